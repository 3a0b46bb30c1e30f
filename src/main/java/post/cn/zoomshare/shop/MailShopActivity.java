/*
 * Shows two order counts fetched from the send-order-count endpoint, and opens one of three
 * screens when its row is tapped. Those screens are the waiting list with type "1", the send entry
 * screen with no extras, and the received list with type "2". The counts are requested on create
 * through initDate and again on every onRestart, so returning from those screens shows fresh
 * numbers. A loading dialog covers each count request and is dismissed whether the reply succeeds,
 * carries an error code or fails on the network.
 */
package post.cn.zoomshare.shop;

import android.graphics.Color;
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
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class MailShopActivity extends BaseActivity {
    private LinearLayout djd;
    private LinearLayout jjlr;
    private LinearLayout yjd;
    private TextView djd_sl;
    private TextView yjd_sl;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_shop);
        initShopview(MailShopActivity.class);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }

    public void initUI() {
        djd = (LinearLayout) findViewById(R.id.djd);
        jjlr = (LinearLayout) findViewById(R.id.jjlr);
        yjd = (LinearLayout) findViewById(R.id.yjd);
        djd_sl = (TextView) findViewById(R.id.djd_sl);
        yjd_sl = (TextView) findViewById(R.id.yjd_sl);
    }

    public void initDate() {
        // The type value in the bundle is the only thing that differs between the two list screens
        // opened here.
        djd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                UiStartUtil.getInstance().startToActivity(getApplication(), MailWaitingListActivity.class, bundle);
            }
        });
        jjlr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), MailSendEntryActivity.class, null);
            }
        });
        yjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                UiStartUtil.getInstance().startToActivity(getApplication(), MailHasReceivingListActivity.class, bundle);
            }
        });
        MailShopDate();
    }

    /**
     * Posts the stored user id and, when code is "0", fills the two count labels from
     * waitingListCount and haveOrderCount. Any other code shows the server's message as a toast. A
     * JSON parse failure is only logged, and the labels keep their previous text.
     */
    public void MailShopDate() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendordercount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDORDERCOUNT, "sendordercount", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    JSONObject data = results.getJSONObject("data");
                                    djd_sl.setText(data.getString("waitingListCount"));
                                    yjd_sl.setText(data.getString("haveOrderCount"));
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissed after every path through onSuccess, including a null body or a
                        // parse error, so the dialog closes whatever the reply held.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error closes the dialog and shows Volley's error message, and
                        // the labels keep their previous text.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT)
                                .show();
                    }

                });

    }

    /**
     * Runs when this screen comes back after being stopped, such as after leaving one of the three
     * opened screens, so the counts are fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        MailShopDate();
    }
}
