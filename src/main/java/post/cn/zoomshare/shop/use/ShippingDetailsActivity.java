/*
 * Displays a read-only freight template that arrives as JSON in the "jsonData" extra. onCreate
 * parses the JSON into an UpFreightTemplateBean with the shared Gson instance, then initUI binds
 * the views. initDate fills them with the first-weight price, cost and weight and the
 * continued-weight price, cost and base, each followed by a yuan or kg label.
 */
package post.cn.zoomshare.shop.use;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.TemplateDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ShippingDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;

    private TextView szjg;
    private TextView szcb;
    private TextView szzl;

    private TextView xzjg;
    private TextView xzcb;
    private TextView tv_continue_base;
    /**
     * Set only in onCreate from the "jsonData" extra, and read by initDate.
     */
    private TemplateDetailBean.DataBean.UpFreightTemplateBean upFreightTemplateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shiping_details);
        setStatusBarColor(ShippingDetailsActivity.this, getResources().getColor(R.color.white));
        String jsonData = getIntent().getExtras().getString("jsonData");
        // The JSON is parsed only when the extra is present; otherwise the field stays null.
        if (jsonData != null) {
            upFreightTemplateBean = BaseApplication.mGson.fromJson(jsonData, TemplateDetailBean.DataBean.UpFreightTemplateBean.class);
        }

        initUI();
        // initDate runs after initUI because it writes into the views that initUI binds.
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        szjg =  findViewById(R.id.szjg);
        szcb = findViewById(R.id.szcb);
        szzl = findViewById(R.id.szzl);
        xzjg = findViewById(R.id.xzjg);
        xzcb = findViewById(R.id.xzcb);
        tv_continue_base = findViewById(R.id.tv_continue_base);
    }

    public void initDate() {
        //返回按钮
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        // Each value is the getter's result joined to its unit label by string concatenation. A
        // null getter result therefore shows as "null（元）".
        szjg.setText(upFreightTemplateBean.getFirstHeavyPrice()+ "（元）");
        szcb.setText(upFreightTemplateBean.getFirstHeavyCost()+ "（元）");
        szzl.setText(upFreightTemplateBean.getFirstHeavyWeight()+ "（kg）");

        // The continued-weight rows follow the same pattern. The base is labelled in kg like the
        // first weight.
        xzjg.setText(upFreightTemplateBean.getContinuedHeavyPrice()+ "（元）");
        xzcb.setText(upFreightTemplateBean.getContinuedHeavyCost()+ "（元）");
        tv_continue_base.setText(upFreightTemplateBean.getContinuedHeavyBase() + "（kg）");
    }

}
