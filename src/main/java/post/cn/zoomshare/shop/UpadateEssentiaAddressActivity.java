/*
 * Lets the user edit the street part of an address and returns the edited text to the calling
 * screen. initDate reads the address, city, province ("p") and district ("a") extras, and shows
 * province/city/district as a heading. It then pre-fills the edit box with whatever follows the
 * district in the address. Submit returns the text under "tv_nr" with result code 1.
 */
package post.cn.zoomshare.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class UpadateEssentiaAddressActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private TextView tv_submit;
    private EditText nr;
    private String address;
    private String city;
    private String province;
    private String district;
    private TextView tv_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_upadate_essential_address);
        setStatusBarColor(UpadateEssentiaAddressActivity.this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        nr = (EditText) findViewById(R.id.nr);
        tv_city = (TextView) findViewById(R.id.tv_city);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("详细地址");
        // Extras are optional; without them the four fields stay null, and the heading
        // concatenation prints them as "null".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            address = bundle.getString("address", "");
            city = bundle.getString("city", "");
            province = bundle.getString("p", "");
            district = bundle.getString("a", "");
        }
        tv_city.setText(province + "/" + city + "/" + district);


        if (!TextUtils.isEmpty(address)) {
            // split treats district as a regex. For example, address "广东省深圳市南山区科技路1号" with
            // district "南山区" splits into two parts, and "科技路1号" is shown. With an empty district,
            // a district not found, or an address ending in the district (trailing empty parts are
            // dropped), the length is 1 and the whole address is shown.
            String[] split = TextUtils.isEmpty(district) ? new String[]{address} : address.split(district);
            if (split.length > 1) {
                nr.setText(split[1]);
            } else {
                nr.setText(address);
            }
        }


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; text made of spaces alone is returned.
                if (nr.getText().toString().equals("")) {
                    Toast.makeText(getApplication(), "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("tv_nr", nr.getText().toString());
                    // The result code is 1, not RESULT_OK, so the caller must test for 1.
                    setResult(1, intent);
                    finish();
                }
            }
        });


    }
}
