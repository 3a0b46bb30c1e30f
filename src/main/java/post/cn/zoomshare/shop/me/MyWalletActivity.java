/*
 * Shows the wallet balance screen. After inflating the layout it wires taps to balance detail,
 * top-up, withdraw and a tip dialog, then asks the server for the balance and writes it into
 * tv_balance. A second request fetches a key from the server and saves it in shared preferences
 * under "private_key". The balance request runs again when a WxPaytEvent of any type other than 1
 * arrives over EventBus, and on every WithdrawEvent, so the register in onCreate must stay paired
 * with the unregister in onDestroy. A result code of 1 from the top-up or withdraw screen closes
 * this screen as well.
 */
package post.cn.zoomshare.shop.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BalanceBean;
import post.cn.zoomshare.bean.FrontKeyBean;
import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.bean.WithdrawEvent;
import post.cn.zoomshare.dialog.TipCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WxPaytEvent;

public class MyWalletActivity extends BaseActivity {

    private File file;
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_top_up;
    private LinearLayout ll_withdraw;
    private LinearLayout ll_right_btn;
    private TextView tv_balance;
    private ImageView iv_tip;
    private Get2Api server;
    private List<SmsListBean.DataBean.ListBean> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_my_wallet);
        initUI();
        // initDate needs the views that initUI found, because it attaches listeners to them and
        // the balance request writes into tv_balance.
        initDate();
        getFrontKey();
        // Registration comes after the views are set up, so an event that triggers
        // postwalletbalance finds tv_balance ready to write to.
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back=findViewById(R.id.img_back);
        title=findViewById(R.id.title);
        tv_balance=findViewById(R.id.tv_balance);
        ll_top_up=findViewById(R.id.ll_top_up);
        ll_withdraw=findViewById(R.id.ll_withdraw);
        ll_right_btn=findViewById(R.id.ll_right_btn);
        iv_tip=findViewById(R.id.iv_tip);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("余额");
        ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWalletActivity.this, BalanceDetailActivity.class);
                startActivity(intent);
            }
        });
        ll_top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Top-up and withdraw both use request code 1, so onActivityResult handles their
                // results the same way.
                startActivityForResult(new Intent(MyWalletActivity.this, TopUpActivity.class), 1);
            }
        });
        ll_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MyWalletActivity.this, WithdrawActivity.class), 1);

            }
        });
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipCommomDialog tipCommomDialog =new TipCommomDialog(context);
                tipCommomDialog.show();
            }
        });

        // Loads the balance at once, so the screen fills in without waiting for an event.
        postwalletbalance();
    }

    /**
     * 获取加密秘钥
     */
    public void getFrontKey() {
        BaseApplication.gatService();
        final HashMap<String, String> params = new HashMap<>();
        // Sent with an empty parameter map. On code 0 the key is stored; any other code is ignored
        // without a message, unlike the balance request, which toasts the server message.
        VolleyRequest.requestPost(context, IPAPI.GETFRONTKEY, "getFrontKey", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        FrontKeyBean resultInfo = BaseApplication.mGson.fromJson(response, FrontKeyBean.class);
                        if (resultInfo.getCode() == 0) {
                            String frontPrivateKey = resultInfo.getData().getFrontPrivateKey();
                            SpUtils.setString(getApplication(), "private_key", frontPrivateKey);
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

    /**
     * 钱包余额
     */
    public void  postwalletbalance() {
        BaseApplication.gatService();
        final HashMap<String, String> params = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.POSTWALLETBALANCE, "postwalletbalance222", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        BalanceBean resultInfo = BaseApplication.mGson.fromJson(response, BalanceBean.class);
                        // Code 0 means success, and the balance string is shown exactly as the
                        // server returned it, with no formatting.
                        if (resultInfo.getCode() == 0) {
                            BalanceBean.DataBean data = resultInfo.getData();
                            String walletBalance = data.getPostWallet().getWalletBalance();
                            tv_balance.setText(walletBalance + "");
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





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate. Without it this destroyed activity would stay
        // subscribed and events would still call into its views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onWXPayEvent(WxPaytEvent event){
        // Events of type 1 are skipped; every other type reloads the balance from the server.
        if(event.getType()!=1){
            postwalletbalance();
        }
    }
    @Subscribe
    public void onWithdrawEvent(WithdrawEvent event){
        // Every withdraw event reloads the balance, whatever it contains.
        postwalletbalance();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. A result code of 1 from the child screen closes this
        // screen too, while any other result code leaves it open, so the user returns here.
        if (requestCode == 1) {
            if (resultCode == 1) {
                finish();
            }
        }
    }
}
