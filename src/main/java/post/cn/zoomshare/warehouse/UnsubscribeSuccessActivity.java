/*
 * Shows the screen that follows a confirmed account cancellation. After the layout is set, initUI
 * finds the views and initDate attaches the handlers; the back arrow and the confirm button both
 * just close the screen and change no other state.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class UnsubscribeSuccessActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title, tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe_success);
        this.addActivity(this);
        this.setStatusBarColor(this, getResources().getColor(R.color.white));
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
                // The same action as the back arrow: the confirm button only finishes, returning
                // to whatever sits below it in the task.
                finish();
            }
        });
    }

}
