/*
 * Lets the user pick a feedback category from six text buttons. Each button posts a FeedBookEvent
 * on the default EventBus, carrying 0 and the chosen category label, and then closes the screen.
 * The choice therefore reaches other screens only through that event, not through an activity
 * result.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.bean.FeedBookEvent;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 意见反馈类型
 */

public class FeedbackTypeActivity extends BaseActivity {

    private LinearLayout img_back;//返回
    private TextView tv_title;
    private android.content.Context mContext;
    private Get2Api server;
    private TextView tv_in_warehouse,tv_out_warehouse,tv_send,tv_check,tv_pay,tv_other;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_feedback_type);
        //白色状态栏
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initUI();
        // initUI must run first, because initDate attaches listeners to the views it finds.
        initDate();
    }


    /**
     * 初始化ui
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        // The title is looked up through androidx.loader's generated R class. Resource ids with
        // the same name share one value in the built app, so this finds the layout's view whose id
        // is title.
        tv_title = (TextView) findViewById(androidx.loader.R.id.title);
        tv_in_warehouse = findViewById(R.id.tv_in_warehouse);
        tv_out_warehouse = findViewById(R.id.tv_out_warehouse);
        tv_send = findViewById(R.id.tv_send);
        tv_check = findViewById(R.id.tv_check);
        tv_pay = findViewById(R.id.tv_pay);
        tv_other = findViewById(R.id.tv_other);
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("反馈类型");

        // All six handlers send the same 0 with a different label, so a receiver can tell the
        // choices apart only by their text.
        tv_in_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish(). If no subscriber for FeedBookEvent is
                // registered at that moment, the choice is lost when the screen closes.
                EventBus.getDefault().post(new FeedBookEvent(0, "入库失败"));
                finish();
            }
        });

        tv_out_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FeedBookEvent(0, "出库失败"));
                finish();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FeedBookEvent(0, "无法寄件"));
                finish();
            }
        });

        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FeedBookEvent(0, "订单查询失败"));
                finish();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FeedBookEvent(0, "短信充值失败"));
                finish();
            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same pattern as the other five buttons; the label is the only
                // part of the event that differs.
                EventBus.getDefault().post(new FeedBookEvent(0, "其他问题"));
                finish();
            }
        });

    }

}
