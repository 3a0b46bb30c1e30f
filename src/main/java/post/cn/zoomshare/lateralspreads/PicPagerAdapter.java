/*
 * Backs a ViewPager with a newly created full-size ImageView for each page, added to the container
 * when instantiated and removed when destroyed. The view itself serves as the page key, and the
 * subclass's load fills it after it is attached.
 */
package post.cn.zoomshare.lateralspreads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per picture; a tap on a picture asks the viewer to close. Subclasses load the picture.
 */
public abstract class PicPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    /**
     * Held by reference, not copied. getCount reads its current size, so any change must be
     * followed by notifyDataSetChanged.
     */
    private final List<T> pics;
    private OnFinishCallBack onFinishCallBack;

    protected PicPagerAdapter(Context context, List<T> pics) {
        this.context = context;
        this.pics = pics;
    }

    protected abstract void load(ImageView imageView, T pic);

    public void setOnFinishCallBack(OnFinishCallBack onFinishCallBack) {
        this.onFinishCallBack = onFinishCallBack;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // True only for the same object, since instantiateItem returns the ImageView itself as the
        // page key.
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
                // The callback is read at tap time, so one set after the page was created still
                // applies; with none set, a tap does nothing.
                if (onFinishCallBack != null) {
                    onFinishCallBack.finishShowPic();
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        load(imageView, pics.get(position));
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
