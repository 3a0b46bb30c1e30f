/*
 * Shows one freight template's details: onCreate parses the "jsonData" extra with Gson into a
 * template bean, then initDate fills the text views from it. initUI must run before initDate,
 * since initDate writes to the views it looks up.
 */
package post.cn.zoomshare.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.TemplateDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 运费详情
 */
public class ShippingDetailsActivity extends BaseActivity {

    private TextView title, shen, szjg, szcb, szzl, xzjg, xzcb;
    private LinearLayout img_back;
    private TextView tv_unit;
    private TextView tv_continue_base;
    /**
     * Set once in onCreate from the intent extra and read only by initDate.
     */
    private TemplateDetailBean.DataBean.UpFreightTemplateBean upFreightTemplateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addActivity(this);
        setContentView(R.layout.activity_shiping_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // getExtras() must return a bundle, so the screen has to be started with extras.
        String jsonData = getIntent().getExtras().getString("jsonData");
        if (jsonData != null) {
            upFreightTemplateBean = BaseApplication.mGson.fromJson(jsonData, TemplateDetailBean.DataBean.UpFreightTemplateBean.class);
        }
        initUI();
        initDate();
    }

    public void initUI() {
        this.img_back = (LinearLayout) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.title);
        shen = (TextView) this.findViewById(R.id.shen);
        szjg = (TextView) this.findViewById(R.id.szjg);
        szcb = (TextView) this.findViewById(R.id.szcb);
        szzl = (TextView) this.findViewById(R.id.szzl);
        xzjg = (TextView) this.findViewById(R.id.xzjg);
        xzcb = (TextView) this.findViewById(R.id.xzcb);
        tv_unit = (TextView) this.findViewById(R.id.tv_unit);

    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("运费详情");
        shen.setText(upFreightTemplateBean.getProvince());
        // Money fields are the rmb string resource followed by the value as Java string
        // concatenation renders it, e.g. a price of 5.0 shows as that symbol plus "5.0".
        szjg.setText(getResources().getString(R.string.rmb) + upFreightTemplateBean.getFirstHeavyPrice());
        szcb.setText(getResources().getString(R.string.rmb) + upFreightTemplateBean.getFirstHeavyCost());
        // The first weight gets a "KG" suffix, e.g. 1 becomes "1KG".
        szzl.setText(upFreightTemplateBean.getFirstHeavyWeight() + "KG");
        // Continued-weight price and cost use the same currency prefix as the first-weight fields.
        xzjg.setText(getResources().getString(R.string.rmb) + upFreightTemplateBean.getContinuedHeavyPrice());
        xzcb.setText(getResources().getString(R.string.rmb) + upFreightTemplateBean.getContinuedHeavyCost());
    }
}
