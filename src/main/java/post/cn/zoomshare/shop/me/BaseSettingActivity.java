/*
 * Shows a settings menu screen: its back row closes it, and two other rows open the reminder
 * settings and goods settings screens. onCreate registers the activity with the base class, sets a
 * white status bar and inflates the layout. It then binds the views in initUI, and initDate
 * attaches click handlers to them.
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
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class BaseSettingActivity extends BaseActivity {
    private LinearLayout img_back;
      private LinearLayout rl_remind;
      private TextView title;
      private Context context;
      private LinearLayout ll_goods_setting;
      private Get2Api server;
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          addActivity(this);
          setStatusBarColor(this, Color.parseColor("#FFFFFF"));
          setContentView(R.layout.activity_base_setting);
          context=this;
          initUI();
          // initDate must run after initUI because the listeners are set on the fields initUI
          // fills; reversing the calls would throw a NullPointerException.
          initDate();
      }

    public void initUI(){
        img_back= (LinearLayout)findViewById(R.id.img_back);
        title= (TextView)findViewById(R.id.title);
        ll_goods_setting= (LinearLayout)findViewById(R.id.ll_goods_setting);
        rl_remind= (LinearLayout)findViewById(R.id.rl_remind);
    }


    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        rl_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the target screen through the application context with no extras; this
                // screen does not call finish, so it is left in place.
                UiStartUtil.getInstance().startToActivity(getApplication(), RemindSettingActivity.class,null);
            }
        });
        ll_goods_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UiStartUtil.getInstance().startToActivity(getApplication(), GoodsSettingActivity.class,null);
            }
        });
}

}
