/*
 * Shows the result screen after a failed identity check and offers two exits. One exit finishes
 * with result code 1 so the caller closes too; the other only finishes, leaving the caller's form
 * open.
 */
package post.cn.zoomshare.mail;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class MailAuthFaillActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Window features must be requested before setContentView or Android throws, which is why
        // this call precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auth_faill);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        context=this;
        initUI();
        initDate();
    }

    public void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 matches the check in the identity form's onActivityResult, which
                // then finishes that form as well.
                setResult(1);
                finish();
            }
        });
    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the caller gets the default cancelled code and stays on
                // screen.
                finish();
            }
        });
    }
}
