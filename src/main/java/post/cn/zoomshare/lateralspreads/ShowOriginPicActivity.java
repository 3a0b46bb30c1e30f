/*
 * Pager screen that shows a list of image URL strings and opens on a chosen image. The navigateTo
 * overloads pass the current URL, the list and a type. One overload also stores a listener in a
 * static field that all instances share. onCreate finds the views, reads the extras and builds an
 * ImageAdapter. It then moves the pager to the index of the current URL and wires the back button
 * to finish().
 */
package post.cn.zoomshare.lateralspreads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class ShowOriginPicActivity extends BaseActivity implements ImageAdapter.OnFinishCallBack {

    private ViewPager mViewPager;
    private LinearLayout mPageDotLl;
    private LinearLayout img_back;
    private int mCurPageIndex;
    private int mPageCount;
    private ArrayList<String> photoUrlList;
    private int defaultImageType = 0;
    private String mCurrentImageUrl;

    /**
     * Static, so it outlives any single screen and is replaced by the last caller of
     * navigateTo(..., listener) or setOnFinishPicListener.
     */
    private static OnFinishPicListener mListener;

    /**
     * Same key is used for writing in navigateTo and reading in initWidget; changing one side
     * alone loses the starting image.
     */
    private static final String EXTRA_KEY_ITEM_IMAGE_URL = "extra.imageUrl";

    public static void navigateTo(Activity activity, String curImageUrl, ArrayList<String> imageUrl) {
        Intent intent = new Intent(activity, ShowOriginPicActivity.class);
        intent.putExtra(EXTRA_KEY_ITEM_IMAGE_URL, curImageUrl);
        intent.putExtra("Imageurl", imageUrl);
        intent.putExtra("defaultImageType", 0);
        activity.startActivity(intent);
    }

    public static void navigateTo(Activity activity, String curImageUrl, ArrayList<String> imageUrl,OnFinishPicListener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, ShowOriginPicActivity.class);
        intent.putExtra(EXTRA_KEY_ITEM_IMAGE_URL, curImageUrl);
        intent.putExtra("Imageurl", imageUrl);
        intent.putExtra("defaultImageType", 0);
        activity.startActivity(intent);
    }

    /**
     * Only this overload lets the caller choose the type; the others always pass 0.
     */
    public static void navigateTo(Activity activity, String curImageUrl, ArrayList<String> imageUrl, int defaultImageType) {
        Intent intent = new Intent(activity, ShowOriginPicActivity.class);
        intent.putExtra(EXTRA_KEY_ITEM_IMAGE_URL, curImageUrl);
        intent.putExtra("Imageurl", imageUrl);
        intent.putExtra("defaultImageType", defaultImageType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_show_origin_pic);
        findWidget();
        initWidget();
        // The back view is found in findWidget, which must run first or this call throws on a null
        // field.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void findWidget() {
        mViewPager = (ViewPager) findViewById(R.id.show_origin_pic_vp);
        mPageDotLl = (LinearLayout) findViewById(R.id.show_origin_pic_dot);
        img_back = (LinearLayout) findViewById(R.id.img_back);
    }

    private void initWidget() {
        Intent intent = getIntent();
        mCurrentImageUrl = intent.getStringExtra(EXTRA_KEY_ITEM_IMAGE_URL);
        // The list is read back with getSerializableExtra to match the Serializable putExtra
        // overload; a missing extra makes initData throw on size().
        photoUrlList = (ArrayList<String>) getIntent().getSerializableExtra("Imageurl");
        defaultImageType = intent.getIntExtra("defaultImageType", 0);
        initData();
    }

    private void initData() {
        mPageCount = photoUrlList.size();
        // indexOf gives -1 when the URL is absent or null and not in the list; ViewPager clamps a
        // negative item to 0, so the first image is shown. If the URL appears twice, the first
        // match wins.
        mCurPageIndex = getCurrentIndex(photoUrlList);
        ImageAdapter mAdapter = new ImageAdapter(ShowOriginPicActivity.this, photoUrlList, defaultImageType);
        mAdapter.setOnFinishCallBack(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurPageIndex);
        setOvalLayout();
    }

    public void setOvalLayout() {
        // An empty list registers no page listener, so mCurPageIndex stays at its initial value.
        if (mPageCount <= 0) {
            return;
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so mCurPageIndex follows swipes after the initial
                // positioning.
                mCurPageIndex = position;
            }
        });
    }

    private int getCurrentIndex(ArrayList<String> imageUrl) {
        // Uses equals on the strings, so the URL must match the list entry exactly, including case
        // and query text.
        return imageUrl.indexOf(mCurrentImageUrl);
    }

    @Override
    public void finishShowPic() {
    }

    public void setOnFinishPicListener(OnFinishPicListener listener) {
        // Writes the same static field as the navigateTo overload, so it affects every instance.
        mListener = listener;
    }

    public interface OnFinishPicListener {
        void onFinishShow();
    }
}
