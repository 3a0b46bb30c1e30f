/*
 * Shows a confirmation screen whose content depends on the integer extra "type". Type 0, or no
 * extras at all, loads the SMS balance; 1 loads the wallet balance; 2 shows a fixed
 * withdraw-success message; any other value leaves the layout text as it is. Each loaded balance
 * is written into tv_count. On leaving, the screen reports a result to its caller: 1 from tv_back,
 * 2 from the back arrow for types 1 and 2, and the default canceled result otherwise.
 */
package post.cn.zoomshare.shop.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BalanceBean;
import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class PayMessageSuccessActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private Get2Api server;
    private TextView tv_message_tip;
    private TextView tv_count;
    private int type;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_pay_success_message);
        // Set before initUI and initDate, so postwalletbalance, which builds its request with
        // context, gets this activity.
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_message_tip = findViewById(R.id.tv_message_tip);
        tv_count = findViewById(R.id.tv_count);
        tv_back = findViewById(R.id.tv_back);
        // tv_back always reports result code 1 before closing, whatever the type, so a caller that
        // checks for code 1 can close itself as well.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(1);
                finish();
            }
        });
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is read when the arrow is tapped, not when the listener is attached, so the
                // check sees the value that is set below from the extras.
                if (type == 1 || type == 2) {
                    setResult(2);
                    finish();
                } else {
                    // No setResult call here, so the caller gets the default canceled result.
                    finish();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "type" key defaults to 0, which selects the SMS balance case.
            type = extras.getInt("type", 0);
            if (type == 0) {
                inquireSmsHomePage();
            } else if (type == 1) {
                postwalletbalance();
            } else if (type == 2) {
                tv_message_tip.setText("提现成功");
                tv_count.setText("预计 1～7 个工作日到账");
            }
        } else {
            // With no extras at all, the screen behaves as type 0.
            inquireSmsHomePage();
        }

    }

    //查询短信首页
    public void inquireSmsHomePage() {
        server = BaseApplication.gatService();
        // userId defaults to null when none was saved; it is passed on unchanged to build the
        // request parameters.
        String userId = SpUtils.getString(getApplication(), "userId", null);
        Map<String, String> params = server.inquiresmshomepage(userId);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESMSHOMEPAGE, "inquiresmshomepage2", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        SmsListBean resultData = BaseApplication.mGson.fromJson(response, SmsListBean.class);
                        if (resultData.getCode() == 0) {
                            SmsListBean.DataBean data = resultData.getData();
                            // For example, a value of 120 is shown as 短信余额：120条.
                            tv_count.setText("短信余额：" + data.getValue() + "条");
                        } else {
                            String message = resultData.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 钱包余额
     */
    public void postwalletbalance() {
        BaseApplication.gatService();
        final HashMap<String, String> params = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.POSTWALLETBALANCE, "postwalletbalance", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        BalanceBean resultInfo = BaseApplication.mGson.fromJson(response, BalanceBean.class);
                        // Code 0 means success; any other code shows the server message, and a
                        // parse failure only prints a stack trace.
                        if (resultInfo.getCode() == 0) {
                            BalanceBean.DataBean data = resultInfo.getData();
                            String walletBalance = data.getPostWallet().getWalletBalance();
                            // The balance is wrapped in a label and unit, so "12.50" becomes
                            // 账户余额12.50元.
                            tv_count.setText("账户余额" + walletBalance + "元");
                        } else {
                            String message = resultInfo.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
