package post.cn.zoomshare.lateralspreads;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per picture address; a tap on a picture asks the viewer to close.
 */
public class ImageAdapter extends PicPagerAdapter<String> {
    private final int defaultImageType;

    public ImageAdapter(Context context, List<String> urls, int defaultImageType) {
        super(context, urls);
        this.defaultImageType = defaultImageType;
    }

    @Override
    protected void load(ImageView imageView, String url) {
        new ImageLoadTask(context, imageView, url, null, defaultImageType).execute();
    }
}
