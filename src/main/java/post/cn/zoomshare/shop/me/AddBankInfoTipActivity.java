/*
 * Displays a static tip screen whose only behaviour is a back button that finishes the activity.
 * onCreate sets the white status bar, the layout and the context, and then calls initUI before
 * initDate.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 添加银行卡信息提示
 */
public class AddBankInfoTipActivity extends BaseActivity {
    private Context context;
    private Get2Api server;
    private LinearLayout img_back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_add_bank_info_tip);
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.title);
    }


    /**
     * Sets no data; it only wires the back button, and must run after initUI because img_back is
     * null until then.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBankInfoTipActivity.this.finish();
            }
        });
    }

}
