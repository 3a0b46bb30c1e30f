/*
 * Shows the app's about page: the installed version name, two tappable images and two links to
 * agreement pages. initui finds the views, wires the back arrow and sets the title; initdate then
 * fills in the version text and attaches the four click handlers. Each handler packs its arguments
 * into a Bundle and hands it to UiStartUtil, which opens either the image viewer or the web page
 * screen with the application context.
 */
package post.cn.zoomshare.zoomsharepost;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.OpenImageActivity;

public class AboutUsActivity extends BaseActivity {
    private LinearLayout img_back;
    private ImageView downloadImage, subscriptionImage;
    private TextView tv_title;
    private TextView versionText,uer_xy,ys_xy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addActivity(this);
        setContentView(R.layout.activity_aboutus);
        this.setStatusBarColor(this, getResources().getColor(R.color.white));
        initui();
        initdate();
    }

    private void initui() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        versionText = findViewById(R.id.bb);
        downloadImage = findViewById(R.id.xz);
        subscriptionImage = findViewById(R.id.dyh);
        uer_xy = findViewById(R.id.uer_xy);
        ys_xy = findViewById(R.id.ys_xy);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("版本信息");
    }

    private void initdate() {
        // The version name is appended with no separator, so a version name of 1.2 shows as
        // Version1.2.
        versionText.setText("Version" + AppUtils.getVersionName(this));
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image viewer receives a drawable resource id under the key image, not a
                // bitmap or path; this handler and the next differ only in which drawable they
                // pass.
                Bundle bundle = new Bundle();
                bundle.putInt("image", R.drawable.xzym);
                UiStartUtil.getInstance().startToActivity(getApplication(), OpenImageActivity.class, bundle);
            }
        });
        subscriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("image", R.drawable.dyh);
                UiStartUtil.getInstance().startToActivity(getApplication(), OpenImageActivity.class, bundle);
            }
        });

        uer_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle hinStrings = new Bundle();
                Bundle bundle = new Bundle();
                // The web screen reads a title and a url from the bundle; the privacy link below
                // follows the same shape with its own title and its own address from IPAPI.
                bundle.putString("title", "服务协议");
                bundle.putString("url", IPAPI.PROTOCOL);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

        ys_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle hinStrings = new Bundle();
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", IPAPI.PRIVARCYINFO);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

    }


}
