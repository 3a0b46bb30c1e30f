/*
 * Shows the account-cancellation confirmation screen and, when the user confirms, records the
 * cancellation locally and moves on to the success screen. onCreate sets the layout, then initUI
 * looks up the views and initDate wires their clicks, so initUI must run first or the listeners
 * would be set on null fields.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class UnsubscribeActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title, tv_sure;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe2);
        this.addActivity(this);
        this.setStatusBarColor(this, getResources().getColor(R.color.white));
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_sure = findViewById(R.id.tv_sure);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("账户注销");

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent to the server from this screen; confirming only stores true
                // under this key in shared preferences.
                SpUtils.setBooolean(context,"isUnsubscribe_warehouse",true);
                startActivity(new Intent(context,UnsubscribeSuccessActivity.class));
                // Finishing after the start keeps the confirmation screen off the back stack, so
                // Back on the success screen does not return here.
                finish();
            }
        });
    }

}
