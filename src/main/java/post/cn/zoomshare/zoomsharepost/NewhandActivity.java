package post.cn.zoomshare.zoomsharepost;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;

/**
 * 新手引导: shown by MainActivity while "if_zoomshare" is still true; starting marks the guide seen
 * and goes on to the login screen.
 */
public class NewhandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_newhand);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        TextView tv_start = findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.setBooolean(getApplicationContext(), "if_zoomshare", false);
                UiStartUtil.getInstance().startToActivity(getApplicationContext(), LoginActivity.class, null);
                finish();
            }
        });
    }
}
