/*
 * Wraps Glide image loading into an ImageView with fixed option sets. Each overload sets
 * placeholder, error image and scaling, with or without cropping, caches both source and
 * transformed images under DiskCacheStrategy.ALL, and starts an asynchronous load into the view.
 * Four of the five overloads load through the application context, so the request follows the
 * application's lifecycle rather than the screen's; the three-argument overload uses the given
 * context.
 */
package post.cn.zoomshare.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import post.cn.zoomshare.zoomsharepost.R;

public class GlideUtils {
    public static void loadImage(Context context, String imageUrl, int defaultErrorRid, ImageView imageView) {
        // The placeholder is a fixed drawable; only the error image is chosen by the caller, and
        // circleCrop makes the shown result circular.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_defalut_picture)
                .error(defaultErrorRid)
                .fitCenter()//指定图片的缩放类型为fitCenter （等比例缩放图片，宽或者高等于ImageView的宽或者高。）
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImage(Context context, String imageUrl, int defaultErrorRid, int defaultLoadingRid, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultLoadingRid)
                .error(defaultErrorRid)
                .fitCenter()//指定图片的缩放类型为fitCenter （等比例缩放图片，宽或者高等于ImageView的宽或者高。）
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The placeholder is set here and again inside options; both name the same resource.
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .placeholder(defaultLoadingRid)
                .apply(options)
                .into(imageView);
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        // No placeholder or cropping; on failure the view shows the white color resource.
        Glide.with(context)
                .load(imageUrl)
                .error(R.color.white)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadImageNoRound(Context context, String imageUrl, int defaultErrorRid, ImageView imageView) {
        // Same as the first overload but without circleCrop, so the image keeps its rectangular
        // shape.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_defalut_picture)
                .error(defaultErrorRid)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param imageUrl
     * @param defaultErrorRid
     */
    public static void loadImageRound(Context context, String imageUrl, int defaultErrorRid, int RoundRid, ImageView imageView) {
        // The corner shape comes from GlideRoundTransform built with RoundRid; its effect is
        // defined in that class.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_defalut_picture)
                .error(defaultErrorRid)
                .fitCenter()
                .transform(new GlideRoundTransform(context, RoundRid))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }
}
