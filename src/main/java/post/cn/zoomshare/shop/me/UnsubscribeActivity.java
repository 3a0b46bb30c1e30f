/*
 * Shows the account deactivation confirmation screen. Confirming stores the isUnsubscribe flag as
 * true through SpUtils, opens UnsubscribeSuccessActivity and closes this screen; no server call is
 * made in this class.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.warehouse.UnsubscribeSuccessActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 账户注销
 */
public class UnsubscribeActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    /**
     * Set to this activity in onCreate before initDate attaches the listeners that use it.
     */
    private Context context;
    private TextView tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe);
        addActivity(this);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        context = this;

        initUI();
        initDate();
    }

    public void initUI(){
        img_back = (LinearLayout)findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.title);
        tv_sure = findViewById(R.id.tv_sure);
    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnsubscribeActivity.this.finish();
            }
        });
        title.setText("账户注销");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the success screen starts, and finishing afterwards
                // removes this screen from the back stack so back does not return to it.
                SpUtils.setBooolean(context, "isUnsubscribe", true);
                startActivity(new Intent(context, UnsubscribeSuccessActivity.class));
                UnsubscribeActivity.this.finish();
            }
        });
    }
}
