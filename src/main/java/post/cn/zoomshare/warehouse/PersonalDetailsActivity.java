/*
 * Shows the signed-in user's role, name and mobile number, fetched from the server. onCreate binds
 * the views in initUI before initDate uses them; initDate wires the back button and title, then
 * calls updateck. updateck shows a loading dialog, posts the stored userId, and either fills the
 * three text views or shows a toast. Both callbacks close the dialog.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class PersonalDetailsActivity extends BaseActivity{
    private LinearLayout img_back;
    private TextView title,roleText,nameText,phoneText;
    /**
     * Request-parameter builder, taken from the application each time updateck runs.
     */
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        addActivity(PersonalDetailsActivity.this);
        setStatusBarColor(PersonalDetailsActivity.this,getResources().getColor(R.color.white));
        // Must run before initDate, which uses img_back and title, or those calls would hit null
        // fields.
        initUI();
        initDate();
    }
    public void initUI() {
         img_back=(LinearLayout) findViewById(R.id.img_back);
        title=(TextView) findViewById(R.id.title);
        roleText=(TextView) findViewById(R.id.js);//角色
        nameText=(TextView) findViewById(R.id.xm);//姓名
        phoneText=(TextView) findViewById(R.id.dh);//电话

    }
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("个人信息");
        updateck();
    }
    /**
     * Runs once per onCreate and stays asynchronous: the views are filled later, in the Volley
     * callbacks.
     */
    public void updateck(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Falls back to null when no userId was saved, and is passed on unchanged.
        String userId = SpUtils.getString(getApplication(), "userId", null);
        Map<String, String> singMap = server.getuserinfo(userId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", singMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                JSONObject userJSONObject;
                // A null result updates no views and shows no toast, but still reaches the dialog
                // dismissal below.
                if (result != null) {
                    try {
                        JSONObject respOne = new JSONObject(result);
                        String code = respOne.getString("code");
                        // Only code "0" counts as success; any other code shows the server's
                        // message instead.
                        if ("0".equals(code)) {
                            userJSONObject = respOne.getJSONObject("data");
                            roleText.setText(userJSONObject.getString("roleName"));
                            nameText.setText(userJSONObject.getString("userName"));
                            phoneText.setText(userJSONObject.getString("mobile"));
                        } else {
                            String message = respOne.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                          }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs on every success path, including a null result and a parse failure.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
