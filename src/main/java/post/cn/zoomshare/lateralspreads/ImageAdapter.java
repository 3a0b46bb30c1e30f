package post.cn.zoomshare.lateralspreads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per picture address; a tap on a picture asks the viewer to close.
 */
public class ImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls;
    private final int defaultImageType;
    private OnFinishCallBack onFinishCallBack;

    public ImageAdapter(Context context, List<String> urls, int defaultImageType) {
        this.context = context;
        this.urls = urls;
        this.defaultImageType = defaultImageType;
    }

    public void setOnFinishCallBack(OnFinishCallBack onFinishCallBack) {
        this.onFinishCallBack = onFinishCallBack;
    }

    @Override
    public int getCount() {
        return urls.size();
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
        new ImageLoadTask(context, imageView, urls.get(position), null, defaultImageType).execute();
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
