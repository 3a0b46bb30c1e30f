/*
 * Lets the user edit the detailed part of an address and returns it to the caller. The caller's
 * extras supply the full address plus province, city and district under the keys p, city and a.
 * The region is shown read-only as province/city/district, and the part of the address after the
 * district is prefilled for editing. Submitting non-empty text returns it under tv_nr with result
 * code 1.
 */
package post.cn.zoomshare.shop.me;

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
    private TextView tv_city;
    private String address;
    private String province;
    private String city;
    private String district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_upadate_essential_address);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }
    public void initUI(){
        img_back = (LinearLayout)findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.title);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        nr = (EditText)findViewById(R.id.nr);
        tv_city = (TextView)findViewById(R.id.tv_city);
    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpadateEssentiaAddressActivity.this.finish();
            }
        });
        title.setText("详细地址");
        Bundle extras = getIntent().getExtras();
        // Without extras all four fields stay null, so the region label reads "null/null/null" and
        // the edit field is left empty.
        if (extras != null){
            address = extras.getString("address","");
            city = extras.getString("city","");
            province = extras.getString("p","");
            district = extras.getString("a","");
        }
        tv_city.setText(province+"/"+city+"/"+district);
        if (!TextUtils.isEmpty(address)){
            // split treats district as a regular expression; for example address "Guangdong
            // Shenzhen Nanshan 1 Tech Rd" with district "Nanshan" gives two parts, and " 1 Tech
            // Rd" goes into the field. An empty or missing district uses the whole address, and
            // text after a second occurrence of the district is dropped.
            String[] addressParts = TextUtils.isEmpty(district) ? new String[]{address} : address.split(district);
            if (addressParts.length>1){
                nr.setText(addressParts[1]);
            }else {
                nr.setText(address);
            }
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; whitespace alone passes.
                if (nr.getText().toString().equals("")){
                    Toast.makeText(getApplication(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("tv_nr", nr.getText().toString());
                // Result code 1 marks a submitted edit; leaving through img_back finishes without
                // setting a result.
                setResult(1, intent);
                finish();
            }
        });
    }
}
