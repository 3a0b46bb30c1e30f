/*
 * Presents the driver account cancellation screen: back closes it, while confirm stores true under
 * "isUnsubscribe_driver" and opens the success screen.
 */
package post.cn.zoomshare.driver;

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

public class UnsubscribeActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView tv_sure;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe3);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // Kept so the click listeners can use this activity as the Context for both the stored
        // flag and the Intent.
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

    }

    /**
     * Must run after initUI, because it attaches listeners to the views that initUI looks up;
     * those fields are still null before that.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        title.setText("账户注销");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定注销
                SpUtils.setBooolean(context, "isUnsubscribe_driver", true);

                // The flag is written before navigating, and finishing afterwards drops this
                // screen from the back stack.
                startActivity(new Intent(context, UnsubscribeSuccessActivity.class));
                finish();
            }
        });
    }
}
