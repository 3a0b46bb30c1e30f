/*
 * Shows a mail-count dashboard with four tiles (pending storage, stored, shipped out, cancelled)
 * and a switch between send mode and local-city mode. The `type` field holds the chosen mode.
 * `itemtType` records which of the first two tiles was tapped, and both fields are read later
 * inside network callbacks to pick the next screen. Counts come from a POST keyed on the stored
 * userId: CheckTheQuantityofMail serves send mode and querylocalsendcount serves local-city mode,
 * run on creation, on each mode switch and on onRestart. The first two tiles ask the server for
 * clock-in status before opening a list, while the last two open their lists directly.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ClockInBean;
import post.cn.zoomshare.bean.LocalSendCountBean;
import post.cn.zoomshare.bean.MailSendCountBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class MailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Reassigned from BaseApplication.gatService() at the start of every request method, so each
     * call builds its parameter map with a freshly fetched service object.
     */
    private Get2Api server;
    private TextView mail_drk_sl, mail_yrk_sl, mail_yck_sl, mail_yqx_sl;// 分别是数量
    private TextView tv_drk, tv_yrk, tv_yck, tv_yqx;// 分别是类型
    private FrameLayout mail_drk, mail_yrk, mail_yck, mail_yqx; // 布局
    /**
     * Changed only in onClick through the two mode labels, and read by the tile handlers, by
     * onRestart and by the success callback of sorterClockInOrNot.
     */
    private int type = 0;// 0是寄件 1是同城
    /**
     * Set just before sorterClockInOrNot is called and read only in its asynchronous success
     * callback, so the value held when the reply arrives decides which list opens.
     */
    private int itemtType = 0;// 0是待入库 1是已入库
    /**
     * The activity itself, used for resource colours and for turning Volley errors into messages.
     */
    private Context mContext;
    private TextView tv_send, tv_local_city;// 寄件，同城
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail);
        setStatusBarColor(this, Color.parseColor("#1A84FF"));
        mContext = this;
        initbntview(MailActivity.class);
        initUI();
        initDate();
        initEvent();
    }

    /**
     * Only the two mode labels route to this activity's own onClick; the four tiles get anonymous
     * listeners in initDate.
     */
    private void initEvent() {
        tv_send.setOnClickListener(this);
        tv_local_city.setOnClickListener(this);
    }

    public void initUI() {
        mail_drk = (FrameLayout) findViewById(R.id.mail_drk);
        mail_yrk = (FrameLayout) findViewById(R.id.mail_yrk);
        mail_yck = (FrameLayout) findViewById(R.id.mail_yck);
        mail_yqx = (FrameLayout) findViewById(R.id.mail_yqx);
        mail_drk_sl = (TextView) findViewById(R.id.mail_drk_sl);
        mail_yrk_sl = (TextView) findViewById(R.id.mail_yrk_sl);
        mail_yck_sl = (TextView) findViewById(R.id.mail_yck_sl);
        mail_yqx_sl = (TextView) findViewById(R.id.mail_yqx_sl);
        tv_drk = (TextView) findViewById(R.id.tv_drk);
        tv_yrk = (TextView) findViewById(R.id.tv_yrk);
        tv_yck = (TextView) findViewById(R.id.tv_yck);
        tv_yqx = (TextView) findViewById(R.id.tv_yqx);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_local_city = (TextView) findViewById(R.id.tv_local_city);
    }

    /**
     * Wires the four tiles and then loads the first counts; since `type` starts at 0, the first
     * load is always the send-mode query.
     */
    public void initDate() {
        mail_drk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //	向服务端发送请求，看快递员当前的上下班状态
                itemtType = 0;
                sorterClockInOrNot();
            }
        });
        mail_yrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemtType = 1;
                sorterClockInOrNot();
            }
        });
        mail_yck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shipped-out tile: send mode opens its own screen with no extras, while
                // local-city mode shares MailLocalCityActivity with the cancelled tile, told apart
                // by the "type" extra "3" here and "4" below.
                if (type == 0) {
                    UiStartUtil.getInstance().startToActivity(getApplication(), MailHaveOutboundActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "3");
                    UiStartUtil.getInstance().startToActivity(getApplication(), MailLocalCityActivity.class, bundle);
                }
            }
        });
        mail_yqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    UiStartUtil.getInstance().startToActivity(getApplication(), MailHaveCancelActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "4");
                    UiStartUtil.getInstance().startToActivity(getApplication(), MailLocalCityActivity.class, bundle);
                }
            }
        });
        // Runs once at setup; later refreshes come from onClick and onRestart.
        CheckTheQuantityofMail();
    }

    /**
     * 查询快递员是否上下班
     */
    public void sorterClockInOrNot() {
        // Closed in both callbacks; on success it is closed after parsing, even when parsing
        // throws, because the catch block falls through to the dismiss.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getstoragepattern(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.SORTERCLOCKINORNOT, "sorterclockinornot", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                // A null body skips parsing but still reaches dismissLoadingDialog below.
                if (response != null) {
                    try {
                        ClockInBean bean = BaseApplication.mGson.fromJson(response, ClockInBean.class);
                        // Compared as an int here, unlike CheckTheQuantityofMail, which compares
                        // its code as the string "0".
                        int code = bean.getCode();
                        if (code == 0) {
                            // The "type" extra encodes the tile ("1" for pending, "2" for stored),
                            // and `type` picks the destination: MailStockPendingActivity for send
                            // mode, MailLocalCityHasReceiveActivity for local city.
                            if (itemtType == 0) {
                                if (type == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), MailStockPendingActivity.class, bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), MailLocalCityHasReceiveActivity.class, bundle);
                                }
                            } else {
                                if (type == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "2");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), MailStockPendingActivity.class, bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "2");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), MailLocalCityHasReceiveActivity.class, bundle);
                                }
                            }
                        } else if (code == 2) {
                            String message = bean.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            UiStartUtil.getInstance().startToActivity(getApplication(), CheckWorkActivity.class, bundle);
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper
                        .getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询邮送数量
     */
    public void CheckTheQuantityofMail() {
        showLoadingDialog("加载中..");
        server = BaseApplication.gatService();
        Map<String, String> map = server.storesendcount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.STORESENDCOUNT, "storesendcount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        MailSendCountBean bean = BaseApplication.mGson.fromJson(response, MailSendCountBean.class);
                        // Any code other than "0" leaves the previously shown numbers unchanged
                        // and shows no message.
                        if (bean.getCode().equals("0")) {
                            MailSendCountBean.DataBean data = bean.getData();
                            mail_drk_sl.setText(data.getNoGodownCount());
                            mail_yrk_sl.setText(data.getGodownCount());
                            mail_yck_sl.setText(data.getTodownCount());
                            mail_yqx_sl.setText(data.getCancelCount());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper
                        .getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询本地城市数量
     */
    public void querylocalsendcount() {
        showLoadingDialog("加载中..");
        server = BaseApplication.gatService();
        Map<String, String> map = server.storesendcount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETLOCALSENDCOUNT, "getLocalSendCount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        LocalSendCountBean bean = BaseApplication.mGson.fromJson(response, LocalSendCountBean.class);
                        if (bean.getCode() == 0) {
                            int godownCount = bean.getData().getGodownCount();
                            int noGodownCount = bean.getData().getNoGodownCount();
                            int todownCount = bean.getData().getTodownCount();
                            int cancelCount = bean.getData().getCancelCount();
                            // Prefixing "" turns each int into text; passing a bare int to
                            // TextView.setText would select the overload that treats it as a
                            // string resource id.
                            mail_drk_sl.setText("" + noGodownCount);
                            mail_yrk_sl.setText("" + godownCount);
                            mail_yck_sl.setText("" + todownCount);
                            mail_yqx_sl.setText("" + cancelCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper
                        .getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs when the activity returns from a stopped state, such as coming back from a list screen,
     * and refreshes the counts for the current mode. Example: with type 1, querylocalsendcount
     * runs.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (type == 0) {
            CheckTheQuantityofMail();
        } else {
            querylocalsendcount();
        }
    }

    /**
     * Both branches set the same tile labels and show the cancelled tile; they differ only in
     * which label is highlighted and which count query runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                if (type == 0) return; //已选中则不处理

//                    切换选中状态的颜色
                type = 0;
                // The selected label gets blue text on a white rounded background, and the other
                // gets white text on a blue one; the local-city branch mirrors this.
                tv_send.setTextColor(mContext.getResources().getColor(R.color.text_color_blue_send));
                tv_send.setBackgroundResource(R.drawable.bg_round_left_white_2);
                tv_local_city.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_local_city.setBackgroundResource(R.drawable.bg_round_right_blue_2_send);
                tv_drk.setText("待入库");
                tv_yrk.setText("已入库");
                tv_yck.setText("已出库");
                mail_yqx.setVisibility(View.VISIBLE);

                // Reloads counts right away so the tiles never show numbers from the other mode.
                CheckTheQuantityofMail();
                break;
            case R.id.tv_local_city:
                if (type == 1) return; //已选中则不处理
                type = 1;
                tv_send.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_send.setBackgroundResource(R.drawable.bg_round_left_blue_2_send);
                tv_local_city.setTextColor(mContext.getResources().getColor(R.color.text_color_blue_send));
                tv_local_city.setBackgroundResource(R.drawable.bg_round_right_white_2);
                tv_drk.setText("待入库");
                tv_yrk.setText("已入库");
                tv_yck.setText("已出库");
                mail_yqx.setVisibility(View.VISIBLE);

                querylocalsendcount();
                break;
        }
    }
}
