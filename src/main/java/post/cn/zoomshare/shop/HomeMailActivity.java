/*
 * Shows the mail-sending home screen and routes each tile tap to a send page or a list page after
 * server checks. On creation it binds views, requests the city-send switch and the pending send
 * counts, and wires the tiles. Each send tile stores a code in type and calls getStoreSetting,
 * whose callback saves three store switches and then opens a page itself or calls
 * getSendTemplateCount for the template-gated kinds. The type and localSwitch fields are written
 * by taps and responses and read later inside callbacks, so routing uses whatever values hold when
 * a response arrives. EventBus events re-run the count and setting requests while the activity is
 * registered.
 */
package post.cn.zoomshare.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.CityDetailEvent;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.SendMailActivonEvent;
import post.cn.zoomshare.bean.SendMailEvent;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.send.mail.AttentionAccountActivity;
import post.cn.zoomshare.shop.send.mail.MailRouteSeekActivity;
import post.cn.zoomshare.shop.send.mail.SendMailActivity;
import post.cn.zoomshare.shop.send.mail.SendSingleMailActivity;
import post.cn.zoomshare.shop.send.mail.TabMailActivity;
import post.cn.zoomshare.shop.send.mailCity.CityLogisicsAddActivity;
import post.cn.zoomshare.shop.send.mailCity.CityLogisticsActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class HomeMailActivity extends BaseActivity {


    /**
     * View references are filled once by initUI and stay null until it runs; the request callbacks
     * started in initDate write into several of them.
     */
    private RelativeLayout rl_search;
    private TextView tv_check_city_send;
    private RelativeLayout rl_send;
    private RelativeLayout rl_send_batch;
    private ImageView iv_mail_send_city;
    private TextView tv_send_city_tip;
    private RelativeLayout rl_city_send;
    private TextView tv_send_city;
    private RelativeLayout rl_check_send;
    private RelativeLayout rl_check_city_send;
    private TextView tv_attention;
    private RelativeLayout rl_cold;
    private RelativeLayout rl_send_big;
    private RelativeLayout rl_send_fresh;
    private ImageView iv_close;
    private RelativeLayout rl_tip;
    private TextView tv_check_send;
    private TextView tv_check_send_num;
    private TextView tv_check_city_send_num;
    /**
     * Reassigned from BaseApplication.gatService() at the start of every request method, and used
     * there only to build the request parameters from the stored userId.
     */
    private Get2Api server;
    /**
     * Starts at 0, so until getLocalSetting's response arrives a city-send tap is treated as open;
     * each code-0 response overwrites it with the server's value.
     */
    private int localSwitch = 0;//0 正常 其他 暂未开放
    //1 单个寄件 2 批量寄件 3 同城寄件 4 查看邮政寄件 5 查看同城寄件 6 冷链寄件 7 生鲜寄件 8 中大件寄件
    private int type = 1;

    /**
     * The order matters: the layout must be set before initUI looks views up, and initUI must run
     * before initDate, whose listeners and request callbacks use those views. EventBus
     * registration comes last and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_home_mail);
        initShopview(HomeMailActivity.class);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        EventBus.getDefault().register(this);
    }

    /**
     * Every id looked up here must exist in activity_home_mail, since initDate and the callbacks
     * call methods on these fields without null checks.
     */
    public void initUI() {
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        rl_send_batch = (RelativeLayout) findViewById(R.id.rl_send_batch);
        rl_city_send = (RelativeLayout) findViewById(R.id.rl_city_send);
        tv_check_send = (TextView) findViewById(R.id.tv_check_send);
        tv_check_city_send = (TextView) findViewById(R.id.tv_check_city_send);
        rl_send_big = (RelativeLayout) findViewById(R.id.rl_send_big);
        rl_cold = (RelativeLayout) findViewById(R.id.rl_cold);
        rl_send_fresh = (RelativeLayout) findViewById(R.id.rl_send_fresh);
        iv_mail_send_city = (ImageView) findViewById(R.id.iv_mail_send_city);
        tv_send_city_tip = (TextView) findViewById(R.id.tv_send_city_tip);
        tv_send_city = (TextView) findViewById(R.id.tv_send_city);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        tv_check_send_num = (TextView) findViewById(R.id.tv_check_send_num);
        tv_check_city_send_num = (TextView) findViewById(R.id.tv_check_city_send_num);
        rl_check_city_send = (RelativeLayout) findViewById(R.id.rl_check_city_send);
        rl_check_send = (RelativeLayout) findViewById(R.id.rl_check_send);
    }

    /**
     * Fires the two startup requests, then attaches listeners. Send tiles only record a type code
     * and defer everything to getStoreSetting, so a tap never opens a page until the store-setting
     * request returns.
     */
    public void initDate() {
        //判断是否有同城寄件的权限
        getLocalSetting();
        //获取寄件数量
        getPostSendCount();
        rl_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the store check, code 1 goes to getSendTemplateCount, which opens the
                // single-send page only when the regular template count is non-zero.
                type = 1;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_send_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 also goes through getSendTemplateCount, but the batch page opens there
                // without any template-count check.
                type = 2;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_city_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 3 is handled inside getStoreSetting's callback and opens the city add page
                // only when localSwitch is 0; otherwise nothing opens and no message is shown.
                type = 3;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_cold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 6 needs a non-zero cold template count, else the user only sees the 暂未开放
                // toast.
                type = 6;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_send_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 7 is gated by the fresh template count in the same way as code 6.
                type = 7;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_check_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes 4 and 5 still wait for the store-setting response, but their list pages
                // open even when that response has a non-zero code or fails to parse.
                type = 4;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_check_city_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 5 opens CityLogisticsActivity whatever the value of localSwitch.
                type = 5;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_send_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 8 is gated by the bigger template count.
                type = 8;
                //判断是否有权限
                getStoreSetting();
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search page receives the string "2" under the key type, not an int like the
                // type extras given to SendSingleMailActivity.
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                UiStartUtil.getInstance().startToActivity(HomeMailActivity.this.getApplication(), MailRouteSeekActivity.class, bundle);
            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(HomeMailActivity.this.getApplication(), AttentionAccountActivity.class, null);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting false before hiding keeps the banner gone on later visits, because
                // the check below reads the same key.
                SpUtils.setBooolean(context, "mail_tip_show", false);
                rl_tip.setVisibility(View.GONE);
            }
        });
        // The key defaults to true, so with nothing stored yet the banner is shown.
        if (SpUtils.getBooolean(context, "mail_tip_show", true)) {
            rl_tip.setVisibility(View.VISIBLE);
        } else {
            rl_tip.setVisibility(View.GONE);
        }
    }

    //判断是否有同城寄件的权限
    public void getLocalSetting() {
        // Only the city-send tile's look depends on this response: localSwitch 0 gives the normal
        // icon, a black title and the 最快1小时送达 tip, while any other value greys the tile and shows
        // 暂未开放. The stored value also decides in getStoreSetting whether code 3 opens a page.
        server = BaseApplication.gatService();
        // Parameters come from the stored userId, with null when none was saved; all four request
        // methods build them the same way.
        Map<String, String> params = server.inquirehomepagecount(
                SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETLOCALSETTING, "getlocalsetting", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips parsing but still reaches dismissLoadingDialog
                        // below.
                        if (result != null) {
                            try {
                                HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                // Code 0 means success; any other code toasts the server message
                                // and leaves localSwitch and the tile as they were.
                                if (bean.getCode() == 0) {
                                    localSwitch = bean.getData().getLocalSwitch();
                                    if (localSwitch == 0) {
                                        iv_mail_send_city.setImageResource(R.drawable.icon_mail_send_city);
                                        tv_send_city.setTextColor(Color.parseColor("#000000"));
                                        tv_send_city_tip.setTextColor(Color.parseColor("#979797"));
                                        tv_send_city_tip.setText("最快1小时送达");
                                    } else {
                                        iv_mail_send_city.setImageResource(R.drawable.icon_mail_send_city_tip);
                                        tv_send_city.setTextColor(Color.parseColor("#979797"));
                                        tv_send_city_tip.setTextColor(Color.parseColor("#C7C7C7"));
                                        tv_send_city_tip.setText("暂未开放");
                                    }
                                } else {
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A malformed body or a null data object ends up here; the error
                                // is only printed, so the tile keeps its previous look and no
                                // toast appears.
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure dismisses the dialog and toasts the VolleyErrorHelper
                        // message without touching localSwitch.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取门店设置，再跳转对应页面
    public void getStoreSetting() {
        // Every tile except search and attention funnels through here, and the callback reads type
        // when the response arrives; if two tiles are tapped before the first response, both
        // responses route by the second tap's code.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(
                SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Stays false unless a code-0 response was read all the way through, and
                        // it gates the send pages below.
                        boolean saved = false;
                        if (result != null) {
                            try {
                                HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (bean.getCode() == 0) {
                                    // Each of the three switches inverts the server value: 0
                                    // stores true and anything else stores false, e.g. realName 0
                                    // stores realNameSwitch true and realName 1 stores false.
                                    if (bean.getData().getRealName() == 0) {
                                        SpUtils.setBooolean(getApplication(), "realNameSwitch", true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                                    }
                                    if (bean.getData().getTakeOrderImage() == 0) {
                                        SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", false);
                                    }
                                    if (bean.getData().getOnlinePayment() == 0) {
                                        SpUtils.setBooolean(getApplication(), "onlinePayment", true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "onlinePayment", false);
                                    }
                                    // Reached only after all three switches were written; if
                                    // getData() returned null the exception skips this line and
                                    // saved stays false.
                                    saved = true;
                                } else {
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissed before routing, so the dialog closes whether or not a page
                        // opens.
                        dismissLoadingDialog();
                        // Send pages open only after the switches were saved; a non-zero code, a
                        // null result or a parse failure opens only the two view pages.
                        if (!saved && type != 4 && type != 5) {
                            return;
                        }
                        // Code 3 is decided here from localSwitch, 4 and 5 open list pages
                        // directly, and every other code (1, 2, 6, 7, 8) needs a second request
                        // for template counts.
                        if (type == 3) {
                            if (localSwitch == 0) {
                                Intent intent = new Intent(getApplication(), CityLogisicsAddActivity.class);
                                // A saved city form draft under jsonDataCity is forwarded as the
                                // jsonData extra; the empty default, used when nothing was saved,
                                // adds no extra.
                                String savedForm = SpUtils.getString(HomeMailActivity.this, "jsonDataCity", "");
                                if (!TextUtils.isEmpty(savedForm)) {
                                    intent.putExtra("jsonData", savedForm);
                                }
                                startActivity(intent);
                            }
                        } else if (type == 4) {//查看邮政寄件
                            UiStartUtil.getInstance().startToActivity(getApplication(), TabMailActivity.class, null);
                        } else if (type == 5) {//查看同城寄件
                            UiStartUtil.getInstance().startToActivity(getApplication(), CityLogisticsActivity.class, null);
                        } else {//判断是否有常规寄件的权限
                            // Reached for codes 1, 2, 6, 7 and 8 only when saved is true, since
                            // those codes return early otherwise.
                            getSendTemplateCount();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error no page opens for any code, including the list pages
                        // for 4 and 5.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取寄件数量
    public void getPostSendCount() {
        // Drives the two badges on the list tiles and is rerun by all three EventBus handlers, so
        // the counts refresh after sends made elsewhere without reopening this screen.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(
                SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTSENDCOUNT, "getpostsendcount", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (bean.getCode() == 0) {
                                    // If getData() returns null this throws inside the try, and
                                    // both badges keep their previous state and text.
                                    int localSendCount = bean.getData().getLocalSendCount();
                                    int postSendCount = bean.getData().getPostSendCount();
                                    // INVISIBLE rather than GONE keeps the badge's space in the
                                    // layout, so the tile does not shift when a count drops to
                                    // zero.
                                    if (localSendCount > 0) {
                                        tv_check_city_send_num.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_check_city_send_num.setVisibility(View.INVISIBLE);
                                    }
                                    if (postSendCount > 0) {
                                        tv_check_send_num.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_check_send_num.setVisibility(View.INVISIBLE);
                                    }
                                    // Text is set even when the badge is hidden: postSendCount 0
                                    // puts "0" on an invisible view, while 3 puts "3" on a visible
                                    // one.
                                    tv_check_send_num.setText(postSendCount + "");
                                    tv_check_city_send_num.setText(localSendCount + "");
                                } else {
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //判断是否有常规寄件的权限
    public void getSendTemplateCount() {
        // Called only from getStoreSetting's callback once the store switches were saved, and
        // reads the same type field to choose which template count to check and which page to
        // open.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(
                SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDTEMPLATECOUNT, "getSendTemplateCount", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Dismissed first so the early returns after a zero template count do not
                        // leave the dialog on screen.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (bean.getCode() == 0) {
                                    // All four counts come from one response, though each branch
                                    // checks at most one; for code 7 only freshTemplateCount
                                    // matters, and 0 there gives the 暂未开放 toast with no page.
                                    int ruleTemplateCount = bean.getData().getRuleTemplateCount();
                                    int coldTemplateCount = bean.getData().getColdTemplateCount();
                                    int freshTemplateCount = bean.getData().getFreshTemplateCount();
                                    int biggerTemplateCount = bean.getData().getBiggerTemplateCount();
                                    // Codes 1, 6, 7 and 8 all open SendSingleMailActivity; 6, 7
                                    // and 8 add an int type extra while 1 adds none, and each
                                    // reads its own draft key so drafts of different kinds are
                                    // kept apart.
                                    if (type == 1) {
                                        if (ruleTemplateCount == 0) {
                                            showToast("未配置常规寄模板");
                                            return;
                                        }
                                        Intent intent = new Intent(HomeMailActivity.this, SendSingleMailActivity.class);
                                        // The draft string is passed as jsonData only when
                                        // non-empty; a key never written yields the empty default
                                        // and adds nothing.
                                        String savedForm = SpUtils.getString(HomeMailActivity.this, "jsonDataSingle", "");
                                        if (!TextUtils.isEmpty(savedForm)) {
                                            intent.putExtra("jsonData", savedForm);
                                        }
                                        startActivity(intent);
                                    } else if (type == 2) {
                                        // The batch page reads its draft from the plain jsonData
                                        // key and opens without checking any template count.
                                        Intent intent = new Intent(HomeMailActivity.this, SendMailActivity.class);
                                        String savedForm = SpUtils.getString(HomeMailActivity.this, "jsonData", "");
                                        if (!TextUtils.isEmpty(savedForm)) {
                                            intent.putExtra("jsonData", savedForm);
                                        }
                                        startActivity(intent);
                                    } else if (type == 6) {
                                        if (coldTemplateCount == 0) {
                                            showToast("暂未开放");
                                            return;
                                        }
                                        Intent intent = new Intent(HomeMailActivity.this, SendSingleMailActivity.class);
                                        String savedForm = SpUtils.getString(HomeMailActivity.this, "jsonDataSingle_cold", "");
                                        if (!TextUtils.isEmpty(savedForm)) {
                                            intent.putExtra("jsonData", savedForm);
                                        }
                                        intent.putExtra("type", 6);
                                        startActivity(intent);
                                    } else if (type == 7) {
                                        if (freshTemplateCount == 0) {
                                            showToast("暂未开放");
                                            return;
                                        }
                                        Intent intent = new Intent(HomeMailActivity.this, SendSingleMailActivity.class);
                                        String savedForm = SpUtils.getString(HomeMailActivity.this, "jsonDataSingle_fresh", "");
                                        if (!TextUtils.isEmpty(savedForm)) {
                                            intent.putExtra("jsonData", savedForm);
                                        }
                                        intent.putExtra("type", 7);
                                        startActivity(intent);
                                    } else if (type == 8) {
                                        if (biggerTemplateCount == 0) {
                                            showToast("暂未开放");
                                            return;
                                        }
                                        Intent intent = new Intent(HomeMailActivity.this, SendSingleMailActivity.class);
                                        String savedForm = SpUtils.getString(HomeMailActivity.this, "jsonDataSingle_big", "");
                                        if (!TextUtils.isEmpty(savedForm)) {
                                            intent.putExtra("jsonData", savedForm);
                                        }
                                        intent.putExtra("type", 8);
                                        startActivity(intent);
                                    }
                                } else {
                                    // A non-zero code shows the server message and opens no page.
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure here opens nothing and shows only the
                        // VolleyErrorHelper message.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Delivered on the main thread; refreshes both the city-send switch and the counts, so a
     * change to the store's city setting shows on the tile as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMailEvent(SendMailEvent event) {
        getLocalSetting();
        getPostSendCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityDetailEvent(CityDetailEvent event) {
        // Refreshes only the two badges.
        getPostSendCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMailActivonEvent(SendMailActivonEvent event) {
        // Same badge refresh as for CityDetailEvent; the city-send switch is left as it was.
        getPostSendCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this activity and from delivering events whose
        // handlers would start requests for a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
