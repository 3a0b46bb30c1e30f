/*
 * Shows the withdrawal rules page from its layout, with a back row that closes it and a title set
 * in code.
 */
package post.cn.zoomshare.shop.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 提现规则页面
 */
public class WithdrawRuleActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // White status bar through the BaseActivity helper.
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_withdraw_rule);
        initUI();
        initData();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
    }

    public void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title text is set here, replacing whatever the shared title view holds in the
        // layout.
        title.setText("提现规则");
    }
}
