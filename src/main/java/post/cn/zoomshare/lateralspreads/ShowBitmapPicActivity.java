/*
 * Full-screen pager that shows a list of image Uris passed in the start intent. The navigateTo
 * helpers pack the Uri list under "Imageurl" and type 0, then start this screen with a fade-in.
 * onCreate inflates the layout and reads the extras. The list then goes to a BitmapPicAdapter,
 * which calls finishShowPic to close the screen with a fade-out.
 */
package post.cn.zoomshare.lateralspreads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.navi.R;

import java.util.ArrayList;

import post.cn.zoomshare.Activity.BaseActivity;

public class ShowBitmapPicActivity extends BaseActivity implements BitmapPicAdapter.OnFinishCallBack {

    private ViewPager mViewPager;
    private LinearLayout mPageDotLl;
    private int mCurPageIndex;
    private int mPageCount;
    private ArrayList<Uri> photoUrlList;
    private ArrayList<Bitmap> photoBitmapList;
    private int defaultImageType = 0;
    private String mCurrentImageUrl;

    private static final String EXTRA_KEY_ITEM_IMAGE_URL = "extra.imageUrl";

    /**
     * The ArrayList is stored through the Serializable putExtra overload, which matches
     * getSerializableExtra in initWidget.
     */
    public static void navigateTo(Activity activity, ArrayList<Uri> imageUrl){
        Intent intent = new Intent(activity, ShowBitmapPicActivity.class);
        intent.putExtra("Imageurl", imageUrl);
        intent.putExtra("defaultImageType",0);
        activity.startActivity(intent);
        // A fade-in on entry pairs with the fade-out applied in finishShowPic.
        activity.overridePendingTransition(android.R.anim.fade_in,0);
    }

    public static void navigateTo(Activity activity,Bitmap bitmap, ArrayList<Uri> imageUrl){
        Intent intent = new Intent(activity, ShowBitmapPicActivity.class);
        intent.putExtra("imageBitmap", bitmap);
        intent.putExtra("defaultImageType",0);
        intent.putExtra("Imageurl", imageUrl);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Fullscreen is set before setContentView so the layout is inflated without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(post.cn.zoomshare.zoomsharepost.R.layout.activity_show_origin_pic);
        findWidget();
        initWidget();

    }

    protected void findWidget() {
        mViewPager = (ViewPager) findViewById(post.cn.zoomshare.zoomsharepost.R.id.show_origin_pic_vp);
        mPageDotLl = (LinearLayout) findViewById(post.cn.zoomshare.zoomsharepost.R.id.show_origin_pic_dot);
    }

    private void initWidget() {
        Intent intent = getIntent();
        // A missing "Imageurl" extra leaves the list null, and initData then throws on size().
        photoUrlList = (ArrayList<Uri>) getIntent().getSerializableExtra("Imageurl");
        defaultImageType = intent.getIntExtra("defaultImageType", 0);
        initData();
    }

    private void initData() {
        // The pager always opens on the first image; no current-item extra is read here.
        mPageCount = photoUrlList.size();
        mCurPageIndex = 0;
        BitmapPicAdapter mAdapter = new BitmapPicAdapter(ShowBitmapPicActivity.this, photoUrlList, defaultImageType);
        // The adapter calls back into finishShowPic; this is the only shown path that closes the
        // screen with an animation.
        mAdapter.setOnFinishCallBack(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurPageIndex);
        setOvalLayout();
    }

    public void setOvalLayout() {
    }

    private int getCurrentIndex(ArrayList<String> imageUrl) {
        return imageUrl.indexOf(mCurrentImageUrl);
    }

    @Override
    public void finishShowPic() {
        finish();
        // Called after finish() so the exit uses a fade-out and no incoming animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
