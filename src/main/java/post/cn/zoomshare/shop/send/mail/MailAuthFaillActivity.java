/*
 * Shows the real-name verification failure screen with two ways out. The back row only closes it,
 * while tv_back returns result code 1 before closing, so a caller started with
 * startActivityForResult can tell the two apart.
 */
package post.cn.zoomshare.shop.send.mail;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 实名认证失败页面
 */
public class MailAuthFaillActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auth_faill);
        // Translucent status lets the layout draw under the status bar; here it is applied only on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           getWindow().setFlags(
                   WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                   WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        context = this;
        initUI();
        initDate();
    }
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 marks the tv_back exit for the caller.
                setResult(1);
                finish();
            }
        });

    }
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result at RESULT_CANCELED.
                finish();
            }
        });
    }
}
