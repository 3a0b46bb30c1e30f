/*
 * Small AsyncTask that shows a placeholder in an ImageView and then hands the image URL to
 * GlideUtils for a rounded load. The placeholder is set and the view size is read on the UI thread
 * in onPreExecute. The background step only checks that the view and its context are still alive
 * and passes the URL through. The actual load is started on the UI thread in onPostExecute.
 */
package post.cn.zoomshare.lateralspreads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ImageLoadTask extends AsyncTask<Void, Void, String> {
    private Context context;
    /**
     * Weak references let the view and its context be collected while the task is pending; a
     * cleared reference makes doInBackground return null, and then nothing is loaded.
     */
    private WeakReference<ImageView> mImageViewWRF;
    private WeakReference<Context> mContextWRF;
    private String mImageUrl;
    private String mImageName;

    private Drawable mDefaultDrawable;

    private int mImageViewWidth;
    private int mImageViewHeight;

    private int defaultImageType = 0;

    public ImageLoadTask(Context context ,ImageView imageView, String imageUrl, Drawable defaultDrawable, int defaultImageType) {
        this.context = context;
        mImageUrl = imageUrl;
        // Name is the text after the last '/'; for example "a/b/c.png" gives "c.png", a string
        // with no '/' is kept whole, and a URL ending in '/' gives an empty name. A null URL
        // throws NullPointerException here.
        mImageName = mImageUrl.substring(mImageUrl.lastIndexOf("/") + 1);
        mImageViewWRF = new WeakReference<>(imageView);
        mContextWRF = new WeakReference<>(imageView.getContext());
        this.defaultImageType = defaultImageType;
        this.mDefaultDrawable = defaultDrawable;
        if (mDefaultDrawable == null) {
            // Without a supplied placeholder, the launcher icon is shown while loading.
            this.mDefaultDrawable = imageView.getContext().getResources().getDrawable(R.drawable.ic_launcher);
        }
    }

    public ImageLoadTask(ImageView imageView, String imageUrl) {
        // This overload passes a null context, so the later GlideUtils call receives null for it.
        this(null,imageView, imageUrl, null, 0);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        ImageView imageView = mImageViewWRF.get();

        if (imageView == null) {
            return;
        }

        imageView.setImageDrawable(mDefaultDrawable);

        if (!TextUtils.isEmpty(mImageName)) {
            mImageViewHeight = imageView.getHeight();
            mImageViewWidth = imageView.getWidth();

            // An unlaid-out view reports 0; measuring with spec 0 (unspecified) yields its wanted
            // size instead.
            if (mImageViewHeight == 0 || mImageViewWidth == 0) {
                imageView.measure(0, 0);
                mImageViewWidth = imageView.getMeasuredWidth();
                mImageViewHeight = imageView.getMeasuredHeight();
            }

        } else {
            // An empty name cancels the task; AsyncTask then calls onCancelled instead of
            // onPostExecute, so only the placeholder remains.
            cancel(false);
        }

        imageView.setTag(mImageName);
    }

    @Override
    protected String doInBackground(Void... params) {

        ImageView imageView = mImageViewWRF.get();
        Context context = mContextWRF.get();
        if (imageView == null || context == null || isCancelled()) {
            return null;
        }

        return mImageUrl;
    }

    @Override
    protected void onPostExecute(String mImagePath) {
        super.onPostExecute(mImagePath);

        ImageView imageView = mImageViewWRF.get();
        if (mImagePath == null) {
            return;
        }
        // All three recognized types make the same call; any other value loads nothing and leaves
        // the placeholder.
        if (defaultImageType == 0) {
            GlideUtils.loadImageRound(context,mImagePath,R.drawable.ic_launcher,2,imageView);
        } else if (defaultImageType == 1) {
            GlideUtils.loadImageRound(context,mImagePath,R.drawable.ic_launcher,2,imageView);
        } else if (defaultImageType == 2) {
            GlideUtils.loadImageRound(context,mImagePath,R.drawable.ic_launcher,2,imageView);
        }

    }

}
