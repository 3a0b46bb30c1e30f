package post.cn.zoomshare.lateralspreads;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * One page per local picture (content or file Uri); a tap on a picture asks the viewer to close.
 */
public class BitmapPicAdapter extends PicPagerAdapter<Uri> {

    public BitmapPicAdapter(Context context, List<Uri> uris, int defaultImageType) {
        super(context, uris);
    }

    @Override
    protected void load(ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).error(R.drawable.ic_launcher).into(imageView);
    }
}
