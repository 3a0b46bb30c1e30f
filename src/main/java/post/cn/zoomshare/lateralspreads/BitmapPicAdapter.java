package post.cn.zoomshare.lateralspreads;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * One page per local picture (content or file Uri); a tap on a picture asks the viewer to close.
 */
public class BitmapPicAdapter extends PagerAdapter {
    private final Context context;
    private final List<Uri> uris;
    private OnFinishCallBack onFinishCallBack;

    public BitmapPicAdapter(Context context, List<Uri> uris, int defaultImageType) {
        this.context = context;
        this.uris = uris;
    }

    public void setOnFinishCallBack(OnFinishCallBack onFinishCallBack) {
        this.onFinishCallBack = onFinishCallBack;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFinishCallBack != null) {
                    onFinishCallBack.finishShowPic();
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(uris.get(position)).error(R.drawable.ic_launcher).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnFinishCallBack {
        void finishShowPic();
    }
}
