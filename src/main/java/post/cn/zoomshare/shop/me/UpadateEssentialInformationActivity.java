/*
 * Edits one text value, the station name when type is "1" or the contact person otherwise, and
 * returns it to the caller. The current value arrives in the tv_nr extra and is prefilled; sc
 * clears the field, and submit returns the non-empty text under the same tv_nr key with result
 * code 1.
 */
package post.cn.zoomshare.shop.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class    UpadateEssentialInformationActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView tv_submit;
    private EditText nr;
    private String tv_nr;
    private String type;
    private ImageView sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_upadate_essential_formation);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Both extras are read before the views are set up; the intent must carry extras, and type
        // must be non-null because initDate calls equals on it.
        tv_nr = getIntent().getExtras().getString("tv_nr");
        type = getIntent().getExtras().getString("type");
        initUI();
        initDate();
    }
    public void initUI(){
        img_back = (LinearLayout)findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.title);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        nr = (EditText)findViewById(R.id.nr);
        sc = (ImageView)findViewById(R.id.sc);
    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpadateEssentialInformationActivity.this.finish();
            }
        });
        // Any type other than "1", for example "2", gets the contact person title.
        if (type.equals("1")){
            title.setText("驿站名称");
        }else {
            title.setText("联系人");
        }

        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nr.setText("");
            }
        });

        // Prefilled with the incoming value, so submitting without changes returns that same value
        // under tv_nr.
        nr.setText(tv_nr);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; whitespace-only text is returned as
                // entered.
                if (nr.getText().toString().equals("")){
                    Toast.makeText(getApplication(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("tv_nr", nr.getText().toString());
                setResult(1, intent);
                finish();
            }
        });
    }
}
