/*
 * Edits a single text field and returns it to the calling screen. The "tv_nr" extra pre-fills the
 * field, and "type" picks the title: "1" gives the station-name title and any other value gives
 * the contact title. Submit sends the text back under the same "tv_nr" key with result code 1.
 */
package post.cn.zoomshare.shop;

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

public class UpadateEssentialInformationActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private TextView tv_submit;
    private EditText nr;
    private ImageView sc;
    private String tv_nr;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_upadate_essential_formation);
        setStatusBarColor(UpadateEssentialInformationActivity.this, Color.parseColor("#FFFFFF"));
        // Both extras are required: missing extras throw here, and a null type throws at its
        // equals check in initDate.
        tv_nr = getIntent().getExtras().getString("tv_nr");
        type = getIntent().getExtras().getString("type");
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        nr = (EditText) findViewById(R.id.nr);
        sc = (ImageView) findViewById(R.id.sc);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only "1" selects the station-name title; any other value, including an empty one, shows
        // the contact title.
        if (type.equals("1")) {
            title.setText("驿站名称");
        } else {
            title.setText("联系人");

        }
        // The clear icon empties the field, after which submit is blocked until text is entered.
        sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nr.setText("");
            }
        });
        nr.setText(tv_nr);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty string is rejected; the caller must check for result code
                // 1 rather than RESULT_OK.
                if (nr.getText().toString().equals("")) {
                    Toast.makeText(getApplication(), "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("tv_nr", nr.getText().toString());
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }
}
