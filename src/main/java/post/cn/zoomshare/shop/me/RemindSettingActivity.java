/*
 * Shows five notification switches and keeps each one as a boolean in SpUtils under the keys
 * qjm_kg, message_kg, message_in, message_out and message_company. initUI finds the views and
 * paints each switch from its stored value. initDate then attaches click handlers that flip the
 * stored value and repaint the icon. SpUtils is the only state the two methods share. The icon is
 * never read back, so the screen stays in step with storage even if it is reopened.
 */
package post.cn.zoomshare.shop.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class RemindSettingActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private ImageView iv_code,iv_message,iv_in,iv_out,iv_company;
    private Get2Api server;
    private File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_remind_setting);
        // initUI must run before initDate, because every listener is attached to an ImageView that
        // initUI assigns; in the other order, setOnClickListener would be called on null fields.
        initUI();
        initDate();
    }

    public void initUI(){
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        iv_code = findViewById(R.id.iv_code);
        iv_message = findViewById(R.id.iv_message);
        iv_in = findViewById(R.id.iv_in);
        iv_out = findViewById(R.id.iv_out);
        iv_company = findViewById(R.id.iv_company);
        // The default is true, so a key that has never been written reads as on and a fresh
        // install shows all five switches on. The qjm_k drawable stands for true and qjm_g for
        // false, and the other four switches use the same pair.
        boolean qjm_kg = SpUtils.getBooolean(getApplication(), "qjm_kg", true);
        if (qjm_kg){
            iv_code.setImageResource(R.drawable.qjm_k);
        }else {
            iv_code.setImageResource(R.drawable.qjm_g);
        }


        boolean message_kg = SpUtils.getBooolean(getApplication(), "message_kg", true);
        if (message_kg){
            iv_message.setImageResource(R.drawable.qjm_k);
        }else {
            iv_message.setImageResource(R.drawable.qjm_g);
        }
        boolean message_in = SpUtils.getBooolean(getApplication(), "message_in", true);
        if (message_in){
            iv_in.setImageResource(R.drawable.qjm_k);
        }else {
            iv_in.setImageResource(R.drawable.qjm_g);
        }

        boolean message_out = SpUtils.getBooolean(getApplication(), "message_out", true);
        if (message_out){
            iv_out.setImageResource(R.drawable.qjm_k);
        }else {
            iv_out.setImageResource(R.drawable.qjm_g);
        }
        boolean message_company = SpUtils.getBooolean(getApplication(), "message_company", true);
        if (message_company){
            iv_company.setImageResource(R.drawable.qjm_k);
        }else {
            iv_company.setImageResource(R.drawable.qjm_g);
        }
    }


    public void initDate(){
        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //取件码推送
        iv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler reads the value from storage rather than from the icon, so storage
                // decides the state. For example, a stored true paints qjm_g and writes false, and
                // the next tap reads false, paints qjm_k and writes true.
                boolean boolean_qjmkg = SpUtils.getBooolean(getApplication(), "qjm_kg", true);
                if (!boolean_qjmkg){
                    iv_code.setImageResource(R.drawable.qjm_k);
                }else {
                    iv_code.setImageResource(R.drawable.qjm_g);
                }
                // The new value is the negation of the one read on this tap, so the icon painted
                // above and the stored value always agree.
                SpUtils.setBooolean(getApplication(),"qjm_kg",!boolean_qjmkg);
            }
        });

        //消息推送
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same read, repaint and write-negation pattern as the code
                // switch, using the message_kg key.
                boolean boolean_message_kg = SpUtils.getBooolean(getApplication(), "message_kg", true);
                if (!boolean_message_kg){
                    iv_message.setImageResource(R.drawable.qjm_k);
                }else {
                    iv_message.setImageResource(R.drawable.qjm_g);
                }
                SpUtils.setBooolean(getApplication(),"message_kg",!boolean_message_kg);
            }
        });

        //入库推送
        iv_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same toggle pattern on message_in, with the same true default
                // when the key is absent.
                boolean boolean_message_in = SpUtils.getBooolean(getApplication(), "message_in", true);
                if (!boolean_message_in){
                    iv_in.setImageResource(R.drawable.qjm_k);
                }else {
                    iv_in.setImageResource(R.drawable.qjm_g);
                }
                SpUtils.setBooolean(getApplication(),"message_in",!boolean_message_in);
            }
        });


        //出库推送
        iv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same toggle pattern on message_out.
                boolean boolean_message_out = SpUtils.getBooolean(getApplication(), "message_out", true);
                if (!boolean_message_out){
                    iv_out.setImageResource(R.drawable.qjm_k);
                }else {
                    iv_out.setImageResource(R.drawable.qjm_g);
                }
                SpUtils.setBooolean(getApplication(),"message_out",!boolean_message_out);
            }
        });


        //公告推送
        iv_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same toggle pattern on message_company, which is the last of
                // the five keys that initUI paints.
                boolean boolean_message_company= SpUtils.getBooolean(getApplication(), "message_company", true);
                if (!boolean_message_company){
                    iv_company.setImageResource(R.drawable.qjm_k);
                }else {
                    iv_company.setImageResource(R.drawable.qjm_g);
                }
                SpUtils.setBooolean(getApplication(),"message_company",!boolean_message_company);
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
