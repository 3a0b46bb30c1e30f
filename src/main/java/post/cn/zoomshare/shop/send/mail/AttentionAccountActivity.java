/*
 * Shows a fixed QR code image for following the official account, with a back button. Tapping the
 * image opens OpenImageActivity with the same drawable for a full-screen view.
 */
package post.cn.zoomshare.shop.send.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.OpenImageActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 关注公众号: the WeChat official account's QR code, which the send-mail tab's tip points to, so
 * that order notices reach the station keeper. Tapping the code opens it full screen.
 */
public class AttentionAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen in BaseActivity's activity list, as MapForChoosing also does.
        addActivity(this);
        setContentView(R.layout.activity_attention_account);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        LinearLayout img_back = findViewById(R.id.img_back);
        TextView title = findViewById(R.id.title);
        ImageView iv_qr_code = findViewById(R.id.iv_qr_code);
        title.setText("关注公众号");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_qr_code.setImageResource(R.drawable.dyh);
        iv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // OpenImageActivity receives the drawable's resource id under the key image, not a
                // bitmap.
                bundle.putInt("image", R.drawable.dyh);
                // Started from the application context rather than from this activity.
                UiStartUtil.getInstance().startToActivity(getApplication(), OpenImageActivity.class, bundle);
            }
        });
    }
}
