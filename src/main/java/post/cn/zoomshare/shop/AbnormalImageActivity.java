/*
 * Shows one image passed in by the launching intent. onCreate reads both extras before initui
 * binds the views and initdate fills them, so the image source is known when the views are set up.
 * A local image URI is shown directly when present; otherwise the "url" extra is loaded through
 * Picasso.
 */
package post.cn.zoomshare.shop;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.util.PicassoRoundTransform;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class AbnormalImageActivity extends BaseActivity {

    private LinearLayout backLayout;
    private ImageView pictureView;
    private String url;
    private Uri takeAndChooseImageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_openimage);
        // Both extras come from the intent's extras bundle, and the URI is read as a Parcelable.
        url=getIntent().getExtras().getString("url");
        takeAndChooseImageUri=getIntent().getExtras().getParcelable("takeAndChooseImageUri");
        initui();
        initdate();
    }
    private  void  initui(){
        backLayout=(LinearLayout)findViewById(R.id.fh);
        pictureView=(ImageView)findViewById(R.id.tx);
    }
    private  void initdate(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A non-null URI wins, so url is ignored whenever a local image is passed in.
        if(takeAndChooseImageUri!=null){
            pictureView.setImageURI(takeAndChooseImageUri);
        }else {
            // Picasso resizes to a square a quarter of the screen width, e.g. 1080 px wide gives
            // 270 by 270 after rounding. The same drawable shows while loading and on failure.
            Picasso.with(getApplication()).load(url).placeholder(R.drawable.navi_icon_voice_open_day)
                    .error(R.drawable.navi_icon_voice_open_day).transform(new PicassoRoundTransform()).resize((int)(ScreenUtils.getScreenWidth(getApplication())*0.25), (int)(ScreenUtils.getScreenWidth(getApplication())*0.25)).into(pictureView);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
