/*
 * Builds and submits a batch mail order made of one sender and a list of recipients, each holding
 * its own packages. Starting data comes from intent extras: a JSON recipient list plus separate
 * sender fields. When those give no sender, it comes from the server through getDefaultUserInfo,
 * with getPostInfo as a fallback. Sender changes trigger getRealNamePhone, whose idcard and
 * realName go into the order. Recipients, sender and packages are edited in child activities whose
 * results come back through onActivityResult by request code, and after each change the total is
 * recomputed and checkSubmitButtonStatus repaints the button. Submitting runs agreement, real-name
 * and completeness checks and a confirm dialog, then calls submitOrder, or updateOrder when a
 * sendId put the screen in edit mode.
 */
package post.cn.zoomshare.shop.send.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.RecipientsBooksAdapter;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.ClientUserInfoBean;
import post.cn.zoomshare.bean.EstimatedCostBean;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.bean.SendMailActivonEvent;
import post.cn.zoomshare.dialog.AlertFinishDialog;
import post.cn.zoomshare.dialog.BottomSubmitProftDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.TowCommomDialog2;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as its own View.OnClickListener, so every view registered in initEvent is handled by the
 * single switch on view id in onClick.
 */
public class SendMailActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;

    private TextView tvTip;

    private TextView tv_risk_client;
    private TextView tv_send_name;
    private TextView tv_send_address;
    private TextView tv_send_book;
    private RecyclerView recycleView;
    private LinearLayout ll_recipients_book;
    private TextView tv_recipients_book;
    private LinearLayout ll_select;
    private ImageView iv_select;
    private TextView tv_profit;

    private RecipientsBooksAdapter adapter;
    private TextView tv_total_price;
    private TextView tv_submit;

    /**
     * Request codes passed to startActivityForResult. onActivityResult matches them and, in every
     * branch, also requires resultCode 1, so RESULT_OK (-1) or RESULT_CANCELED (0) replies change
     * nothing but the clickable flags.
     */
    private final int REQUEST_SEND_MAIL_ADDRESS = 1;
    private final int REQUEST_RECIPIENTS_MAIL_ADDRESS = 2;
    private final int REQUEST_EDIT_PACKAGEINFO = 3;

    /**
     * The add-sender row uses 4 and a recipient row's edit action uses 6. The branch for 5 appends
     * a brand-new recipient built from the returned extras.
     */
    private final int REQUEST_ADD_SENDER = 4;
    private final int REQUEST_ADD_RECIPIENTER = 5;
    private final int REQUEST_UPDATE_RECIPIENTER = 6;

    /**
     * Central state of the screen, passed to the adapter's constructor. After each change the code
     * calls notifyDataSetChanged, calculatePackageTotalPrice and checkSubmitButtonStatus so rows,
     * total and button agree. Each entry holds a recipient and its packages. When a draft is saved
     * on leaving, the first entry also carries the sender fields.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
    /**
     * Sender fields, filled from intent extras, the first saved recipient, a server lookup or a
     * child activity result. They feed the two labels, the order requests and the real-name lookup
     * by phone.
     */
    private String senderId;
    private String senderName;
    private String senderPhone;
    private String senderAreaid;
    private String senderProvince;
    private String senderCity;
    private String senderCounty;
    private String senderAddress;
    private String senderProvinceCode;


    /**
     * Filled by queryExpresslist and handed as JSON to the package editor in itemSelect; the shown
     * code only appends to these lists.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    /**
     * Row index remembered by itemSelect, so the REQUEST_EDIT_PACKAGEINFO result knows which
     * recipient's packages to replace.
     */
    private int selectPosition;
    private LinearLayout ll_add;
    /**
     * Row index remembered by itemEdit, so the REQUEST_UPDATE_RECIPIENTER result rewrites the same
     * row.
     */
    private int editAddressItemPosition = 0;
    private TextView tv_auth;

    /**
     * Rebuilt from recipientList by submitOrder and updateOrder, with one entry per physical
     * piece.
     */
    private List<MailSendInfoBean> mSendInfoList;
    private String isDefault = "0";
    /**
     * Set by any edit to sender, recipients or packages. While true, the back button asks whether
     * to keep the draft instead of closing at once.
     */
    private boolean hasUpdate = false;
    private Get2Api server;
    /**
     * Dialog references kept so that a second tap while one is showing returns early instead of
     * stacking another dialog.
     */
    private BottomSubmitProftDialog proftDialog;
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    /**
     * Real-name data for the sender's phone, set by getRealNamePhone and reset to "" when the
     * phone has no record. Both values are sent with each order. An empty idcard blocks submission
     * while the realNameSwitch preference is on.
     */
    private String idcard = "";
    private String realName = "";
    /**
     * Last successful real-name reply. It stays null until getRealNamePhone succeeds, and both the
     * auth row and the submit checks branch on it.
     */
    private RealNameInfoBean.DataBean realNameInfo;
    private LinearLayout ll_add_sender;
    //更新或更改
    private String sendId;

    private LinearLayout ll_auth;
    /**
     * String returned by the package editor and passed back to it on the next itemSelect, so it
     * makes a round trip through this screen unchanged.
     */
    private String templateListData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_mail);
        this.setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        mContext = this;
        // These three calls must run in this order. initData writes into views found by initView
        // and creates the adapter that initEvent attaches its item listener to.
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up every view used later; it must run before initData, which writes into these views.
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tvTip = (TextView) findViewById(R.id.tv_message);
        tv_risk_client = (TextView) findViewById(R.id.tv_risk_client);
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        tv_send_book = (TextView) findViewById(R.id.tv_send_book);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        ll_recipients_book = (LinearLayout) findViewById(R.id.ll_recipients_book);
        tv_recipients_book = (TextView) findViewById(R.id.tv_recipients_book);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_profit = (TextView) findViewById(R.id.tv_profit);

        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add_sender = (LinearLayout) findViewById(R.id.ll_add_sender);

        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        tv_auth = (TextView) findViewById(R.id.tv_auth);

        //根据开关判断是否进行显示实名入口
        boolean aBoolean = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if (aBoolean){
            ll_auth.setVisibility(View.VISIBLE);
        }else {
            ll_auth.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the starting state from the launching intent: recipients as JSON under "jsonData",
     * the sender as separate client* extras, and an optional sendId for editing an existing order.
     * With no extras at all, senderId stays null, so the default sender is fetched from the server
     * instead.
     */
    private void initData() {
        title.setText("批量寄");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            if (jsonData != null) {
                // Gson needs the TypeToken to keep the element type of the generic list; a null
                // result leaves recipientList empty.
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (list != null) {
                    recipientList.addAll(list);
                }
            }
            // Each extra defaults to "", so an absent key shows as blank text instead of the word
            // null in the labels.
            senderId = extras.getString("clientId", "");
            senderName = extras.getString("clientName", "");
            senderPhone = extras.getString("clientPhone", "");
            senderAreaid = extras.getString("clientAreaid", "");
            senderProvince = extras.getString("clientProvince", "");
            senderCity = extras.getString("clientCity", "");
            senderCounty = extras.getString("clientCounty", "");
            senderAddress = extras.getString("clientAddress", "");

            senderProvinceCode = extras.getString("clientAreaid", "");
            sendId = extras.getString("sendId", "");

            // A saved draft keeps the sender on its first recipient (see the back-button handler).
            // So when that entry has a clientId, its values replace the sender extras just read,
            // and its isRisk_send value decides whether the risk label shows.
            if (recipientList != null && recipientList.size() > 0) {
                //有收件人数据是 就拿收件人数据显示
                MailRecipientsInfoBean recipientsInfoBean = recipientList.get(0);
                if (!TextUtils.isEmpty(recipientsInfoBean.getClientId())) {
                    senderId = recipientsInfoBean.getClientId();
                    senderName = recipientsInfoBean.getClientName();
                    senderPhone = recipientsInfoBean.getClientPhone();
                    senderAreaid = recipientsInfoBean.getClientAreaid();
                    senderProvince = recipientsInfoBean.getClientProvince();
                    senderCity = recipientsInfoBean.getClientCity();
                    senderCounty = recipientsInfoBean.getClientCounty();
                    senderAddress = recipientsInfoBean.getClientAddress();
                    senderProvinceCode = recipientsInfoBean.getClientProvince();

                    //寄件人是否为风险客户,0否,1是
                    if (recipientsInfoBean.getIsRisk_send() == 1) {
                        tv_risk_client.setVisibility(View.VISIBLE);
                    } else {
                        tv_risk_client.setVisibility(View.GONE);
                    }
                }
            }

            // Three spaces separate name and phone. This path shows senderAddress alone, while the
            // server and result paths prefix province, city and county.
            tv_send_name.setText(senderName + "   " + senderPhone);
            tv_send_address.setText("" + senderAddress);
            //获取寄件人实名 可能会与接口重覆
            getRealNamePhone(senderPhone);
            // Prices already stored in restored packages give a total before any network call.
            calculatePackageTotalPrice();
        }

        // senderId is still empty when neither the extras nor the first recipient supplied one,
        // and the default sender is then loaded. A sendId only turns on edit mode when a sender is
        // already known.
        if (TextUtils.isEmpty(senderId)) {
            //获取默认寄件地址
            getDefaultUserInfo();
        } else {
            //更新或者更改寄件人信息
            if (!TextUtils.isEmpty(sendId)) {
                // Edit mode hides the add-recipient row and relabels the button as save.
                // isUpdateType then routes tv_submit to updateOrder and is forwarded to the
                // adapter and the package editor.
                ll_add.setVisibility(View.GONE);
                tv_submit.setText("保存");
                isUpdateType = true;
            } else {
                //新增
                tv_submit.setText("下单");
            }
        }

        // Created only after isUpdateType is settled, because the flag is handed to the adapter
        // right here.
        adapter = new RecipientsBooksAdapter(SendMailActivity.this, recipientList, R.layout.item_recipients_books);
        adapter.setIsUpdateType(isUpdateType);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
        // Templates load asynchronously; until the reply arrives, itemSelect hands empty lists to
        // the package editor.
        queryExpresslist();
        checkSubmitButtonStatus();

        //是否点击了协议
        boolean aBoolean = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);
        // isSelectProfit mirrors the stored "isFirstTipRead" flag, so the checkbox icon reflects
        // agreement given on an earlier visit.
        if (!aBoolean) {
            isSelectProfit = false;
            iv_select.setImageResource(R.drawable.icon_item_unselect);
        } else {
            isSelectProfit = true;
            iv_select.setImageResource(R.drawable.icon_item_select);
        }
    }

    /**
     * isSelectProfit only drives the checkbox icon; the submit checks read the "isFirstTipRead"
     * preference directly.
     */
    private boolean isSelectProfit = false;
    private boolean isUpdateType = false;

    /**
     * Registers with EventBus so onAuthEvent can refresh real-name data; onDestroy unregisters. It
     * uses adapter, so initData must already have run.
     */
    private void initEvent() {
        EventBus.getDefault().register(this);

        img_back.setOnClickListener(this);
        tv_send_book.setOnClickListener(this);
        tv_recipients_book.setOnClickListener(this);
        ll_recipients_book.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_add_sender.setOnClickListener(this);
        tv_profit.setOnClickListener(this);
        ll_select.setOnClickListener(this);
        ll_auth.setOnClickListener(this);//实名
        // Each row callback gets the row's index into recipientList and marks the screen as
        // edited.
        adapter.setItemSelectListener(new RecipientsBooksAdapter.OnItemSelectListener() {
            @Override
            public void itemSelect(int position) {
                // The position is stored before launching, because the REQUEST_EDIT_PACKAGEINFO
                // result reads selectPosition to find the row to update.
                hasUpdate = true;
                selectPosition = position;
                //收件人信息
                MailRecipientsInfoBean recipientsInfoBean = recipientList.get(position);

                // The editor receives several extras: both template lists, the recipient's area id
                // under "province", one-line name/phone and full-address strings for display, the
                // current packages as JSON under "selectData", the edit-mode flag and the last
                // templateListData.
                Intent intent = new Intent(mContext, SendMaiInfolActivity.class);
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(expressList));
                intent.putExtra("jsonData2", BaseApplication.mGson.toJson(hotExpressList));
                intent.putExtra("province", recipientList.get(position).getRecipientsAreaid());
                intent.putExtra("clientName", recipientsInfoBean.getRecipientsName() + " " + recipientsInfoBean.getRecipientsPhone());
                intent.putExtra("clientAddress", recipientsInfoBean.getRecipientsProvince() + recipientsInfoBean.getRecipientsCity() + recipientsInfoBean.getRecipientsCounty() + recipientsInfoBean.getRecipientsAddress());
                intent.putExtra("recipientsId", recipientsInfoBean.getRecipientsId());
                intent.putExtra("selectData", BaseApplication.mGson.toJson(recipientsInfoBean.getPackageInfo()));
                intent.putExtra("isUpdateType", isUpdateType);
                intent.putExtra("templateListData", templateListData);
                startActivityForResult(intent, REQUEST_EDIT_PACKAGEINFO);
            }

            @Override
            public void itemEdit(int position) {
                hasUpdate = true;
                // Stored for the REQUEST_UPDATE_RECIPIENTER result, which rewrites this row and
                // its packages.
                editAddressItemPosition = position;
                //收件人信息
                MailRecipientsInfoBean recipientsInfoBean = recipientList.get(position);
                //编辑收件人信息
                Intent intent = new Intent(mContext, CreateRecipienterAddressActivity.class);
                intent.putExtra("clientName", recipientsInfoBean.getRecipientsName());
                intent.putExtra("clientPhone", recipientsInfoBean.getRecipientsPhone());
                intent.putExtra("clientAddress", recipientsInfoBean.getRecipientsAddress());
                intent.putExtra("clientAreaid", recipientsInfoBean.getRecipientsAreaid());
                intent.putExtra("clientProvince", recipientsInfoBean.getRecipientsProvince());
                intent.putExtra("clientCity", recipientsInfoBean.getRecipientsCity());
                intent.putExtra("clientCounty", recipientsInfoBean.getRecipientsCounty());
                // A missing or empty recipient id is passed as "", so the editor always receives a
                // string for clientId.
                if (!TextUtils.isEmpty(recipientsInfoBean.getRecipientsId())) {
                    intent.putExtra("clientId", recipientsInfoBean.getRecipientsId());
                } else {
                    intent.putExtra("clientId", "");
                }
                // The int risk flag is passed as text, for example 1 becomes "1".
                intent.putExtra("isRisk", "" + recipientsInfoBean.getIsRisk());
                startActivityForResult(intent, REQUEST_UPDATE_RECIPIENTER);
            }

            @Override
            public void itemDelete(int position) {
                hasUpdate = true;
                //移除并刷新
                recipientList.remove(position);
                adapter.notifyDataSetChanged();
                //重新计算总报价
                calculatePackageTotalPrice();
                //检查是否可以正常提交
                checkSubmitButtonStatus();
                if (recipientList.size() == 0) {
                    ll_add.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * app页面获取默认寄件人接口
     */
    public void getDefaultUserInfo() {
        // Asks the server for the user's default client address, keyed by the stored userId. A
        // non-zero code falls back to getPostInfo. On success the sender fields and labels are
        // filled and the real-name lookup for the new phone starts. The dismiss call sits after
        // the try block, so the loading dialog closes even when parsing throws.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> getpostinfo = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETDEFAULTCLIENTUSERDETAIL, "getdefaultclientuserdetail", getpostinfo, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        ClientUserInfoBean bean = BaseApplication.mGson.fromJson(response, ClientUserInfoBean.class);
                        // The code is compared as an int here, whereas getPostInfo reads it as the
                        // string "0".
                        if (bean.getCode() == 0) {
                            ClientUserInfoBean.DataBean data = bean.getData();
                            //邮寄平台寄点信息
                            senderName = data.getClientName();
                            senderPhone = data.getClientPhone();
                            senderAreaid = data.getProvinceCode();
                            senderProvince = data.getClientProvince();
                            senderCity = data.getClientCity();
                            senderCounty = data.getClientCounty();
                            senderAddress = data.getClientAddress();

                            senderProvinceCode = data.getProvinceCode();
                            senderId = data.getClientId();

                            tv_send_name.setText(senderName + "   " + senderPhone);
                            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            //获取寄件人实名信息
                            getRealNamePhone(senderPhone);

                        } else {
                            // getPostInfo opens its own loading dialog before this callback
                            // reaches its dismiss call.
                            getPostInfo();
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

    /**
     * 获取默认寄件人接口
     */
    public void getPostInfo() {
        // Fallback sender source. It parses the reply with JSONObject, reading the keys userName,
        // mobile, provinceCode, province, city, county, address and clientId. getString throws on
        // a missing key, and the catch only logs it, so fields assigned before that key keep their
        // new values. A non-zero code shows the server's message.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> getpostinfo = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTINFO, "getpostinfo", getpostinfo, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("code").equals("0")) {
                            JSONObject getJSonObj = object.getJSONObject("data");
                            //邮寄平台寄点信息
                            senderName = getJSonObj.getString("userName");
                            senderPhone = getJSonObj.getString("mobile");
                            senderAreaid = getJSonObj.getString("provinceCode");
                            senderProvince = getJSonObj.getString("province");
                            senderCity = getJSonObj.getString("city");
                            senderCounty = getJSonObj.getString("county");
                            senderAddress = getJSonObj.getString("address");

                            senderProvinceCode = getJSonObj.getString("provinceCode");
                            senderId = getJSonObj.getString("clientId");

                            tv_send_name.setText(senderName + "   " + senderPhone);
                            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            //获取寄件人实名信息
                            getRealNamePhone(senderPhone);

                        } else {
                            String message = object.getString("message");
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

    /**
     * 获取寄件人实名信息
     */
    public void getRealNamePhone(String phone) {
        // Looks up the real-name record for a phone and stores idcard and realName, which both
        // order requests send and checkSubmitButtonStatus needs while realNameSwitch is on. It
        // runs whenever the sender phone may have changed and on AuthEvent. A record counts only
        // when it has a non-empty realId. Otherwise the label turns red and both values reset to
        // "", so a previous sender's identity is not carried over.
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealnamephone2", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(response, RealNameInfoBean.class);
                        if (bean.getCode().equals("0")) {

                            realNameInfo = bean.getData();
                            // This local realName hides the field of the same name, which is why
                            // the assignments below qualify it with SendMailActivity.this.
                            RealNameInfoBean.DataBean.RealNameBean realName = realNameInfo.getRealName();
                            if (realName == null || TextUtils.isEmpty(realName.getRealId())) {
                                tv_auth.setText("未实名");
                                tv_auth.setTextColor(Color.parseColor("#E02020"));
                                idcard = "";
                                SendMailActivity.this.realName = "";
                            } else {
                                tv_auth.setText("已实名");
                                tv_auth.setTextColor(Color.parseColor("#979797"));
                                idcard = realName.getRealIdcard();
                                SendMailActivity.this.realName = realName.getRealName();
                            }
                            // Re-evaluated because idcard has just changed and gates the button.
                            checkSubmitButtonStatus();

                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Calls dismissLoadingDialog when the reply arrives, although this method never
                // calls showLoadingDialog itself.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取已有模板列表
     */
    public void queryExpresslist() {
        // Loads freight templates for mail sending, with sendType "0", for the stored userId. Both
        // returned lists are appended and null lists are skipped. No loading dialog is shown, and
        // errors only produce a toast.
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryexpresslist(SpUtils.getString(mContext, "userId", ""));
        //邮寄数据
        params.put("sendType", "0");
        VolleyRequest.requestPost(mContext, IPAPI.QUERYEXPRESSLIST, "queryexpresslist", params, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        ExpressListBean bean = BaseApplication.mGson.fromJson(response, ExpressListBean.class);
                        if (bean.getCode().equals("0")) {
                            List<ExpressListBean.DataBean.FreightTemplateListBean> freightTemplateList = bean.getData().getFreightTemplateList();
                            if (freightTemplateList != null) {
                                expressList.addAll(freightTemplateList);
                            }
                            List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpress = bean.getData().getHotExpress();
                            if (hotExpress != null) {
                                hotExpressList.addAll(hotExpress);
                            }
                        } else {
                            String message = bean.getMessage();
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

    /**
     * 下单
     */
    public void submitOrder() {
        //按件数展开每个包裹
        mSendInfoList = new ArrayList<>();
        // Flattens every recipient's packages, repeating each package packageNum times. For
        // example, recipient A with one package of packageNum 2 and recipient B with one of
        // packageNum 1 give [A1, A1, B1], and a package with packageNum 0 is left out. The same
        // bean object is added on each repeat, so the repeats serialize identically.
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean mailSendInfoBean = packageInfo.get(j);
                for (int k = 0; k < mailSendInfoBean.getPackageNum(); k++) {
                    mSendInfoList.add(mailSendInfoBean);
                }
            }
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The stored userId fills both of the first two arguments, "3" is passed as a fixed value,
        // and the flattened list goes as one JSON string.
        Map<String, String> params = server.sendPlaceOrderByPost(SpUtils.getString(getApplication(), "userId", null), SpUtils.getString(getApplication(), "userId", null), senderName, senderPhone, senderAddress, senderAreaid, senderProvince, senderCity, senderCounty, "3", BaseApplication.mGson.toJson(mSendInfoList));
        // Empty strings are sent when the sender's phone has no real-name record.
        params.put("realName", realName);
        params.put("idcard", idcard);
        VolleyRequest.requestPost(getApplication(), IPAPI.PLACESENDORDERBYPOST, "placesendorderbypost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("code").equals("0")) {
                            //下单成功
                            final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(SendMailActivity.this);
                            alertFinishDialog.setSuccessTip2("操作成功后将自动返回列表界面");
                            alertFinishDialog.show();

                            // After one second the timer task closes the success dialog and
                            // cancels the timer, then uses runOnUiThread to empty the list,
                            // recompute, re-show the add row and clear the draft. The screen stays
                            // open for the next batch.
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss();
                                    t.cancel();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //清除选中数据，重置订单列表  没有跳转界面
                                            recipientList.clear();
                                            adapter.notifyDataSetChanged();
                                            //重新计算总报价
                                            calculatePackageTotalPrice();
                                            //检查是否可以正常提交
                                            checkSubmitButtonStatus();
                                            ll_add.setVisibility(View.VISIBLE);
                                            //清空本地数据
                                            SpUtils.setString(SendMailActivity.this, "jsonData", "");
                                        }
                                    });
                                }
                            }, 1000);
                            //清空本地数据
                            SpUtils.setString(mContext, "jsonData", "");
                            // Posted right away, like the draft clearing just above, without
                            // waiting for the one-second reset.
                            EventBus.getDefault().post(new SendMailActivonEvent());
                        } else {
                            String message = object.getString("message");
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

    /**
     * 更新
     */
    public void updateOrder() {
        // Builds the same flattened list as submitOrder but sends only its first element. It is
        // sent with sendId, senderId, name, phone, and the address joined as province + city +
        // county + detail. On success it posts SendMailActivonEvent and closes the screen.
        mSendInfoList = new ArrayList<>();
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean mailSendInfoBean = packageInfo.get(j);
                for (int k = 0; k < mailSendInfoBean.getPackageNum(); k++) {
                    mSendInfoList.add(mailSendInfoBean);
                }
            }
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        //这个有传实名
        Map<String, String> params = server.updateOrderByPost(SpUtils.getString(getApplication(), "userId", null), sendId, senderId, senderName, senderPhone, senderProvince + senderCity + senderCounty + senderAddress, mSendInfoList.get(0));
        params.put("realName", realName);
        params.put("idcard", idcard);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFOBYPOST, "updatesendinfobypost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("code").equals("0")) {

                            EventBus.getDefault().post(new SendMailActivonEvent());
                            finish();
                        } else {
                            String message = object.getString("message");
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

    /**
     * One switch serves every view registered in initEvent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // With no edits recorded, back closes the screen at once.
                if (hasUpdate) {
                    //标记更新了数据，防止数据丢失 返回询问
                    if (commitDialog2 != null && commitDialog2.isShowing()) {
                        return;
                    }
                    // Confirm writes the sender onto the first recipient, where initData looks for
                    // it, and saves the whole list as JSON under "jsonData". Cancel stores ""
                    // there instead. Both choices close the screen. With no recipients, confirm
                    // stores "[]" and the sender is not kept.
                    commitDialog2 = new TowCommomDialog2(mContext, "请确认是否需要保存已编辑的寄件信息？", new TowCommomDialog2.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                //确定
                                //数据更新
                                if (recipientList != null && recipientList.size() > 0) {
                                    MailRecipientsInfoBean recipientsInfoBean = recipientList.get(0);
                                    recipientsInfoBean.setClientId(senderId);
                                    recipientsInfoBean.setClientName(senderName);
                                    recipientsInfoBean.setClientPhone(senderPhone);
                                    recipientsInfoBean.setClientAreaid(senderAreaid);
                                    recipientsInfoBean.setClientProvince(senderProvince);
                                    recipientsInfoBean.setClientCity(senderCity);
                                    recipientsInfoBean.setClientCounty(senderCounty);
                                    recipientsInfoBean.setClientAddress(senderAddress);

                                    // Risk is read back from the label's visibility, which is the
                                    // only place this screen keeps the sender's risk flag.
                                    int risk_send = tv_risk_client.getVisibility() == View.VISIBLE ? 1 : 0;
                                    recipientsInfoBean.setIsRisk_send(risk_send);
                                }
                                SpUtils.setString(mContext, "jsonData", BaseApplication.mGson.toJson(recipientList));
                                dialog.dismiss();
                                finish();

                            } else {
                                //取消
                                SpUtils.setString(SendMailActivity.this, "jsonData", "");
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    commitDialog2.show();
                } else {
                    finish();
                }
                break;
            case R.id.ll_add_sender:
                //添加寄件人
                ll_add_sender.setClickable(false);
                // The row has just been made unclickable and onActivityResult re-enables it, so a
                // double tap cannot open the editor twice.
                Intent createSenderIntent = new Intent(mContext, CreateSenderAddressActivity.class);
                createSenderIntent.putExtra("clientName", senderName);
                createSenderIntent.putExtra("clientPhone", senderPhone);
                createSenderIntent.putExtra("clientAddress", senderAddress);
                createSenderIntent.putExtra("clientAreaid", senderAreaid);
                createSenderIntent.putExtra("clientProvince", senderProvince);
                createSenderIntent.putExtra("clientCity", senderCity);
                createSenderIntent.putExtra("clientCounty", senderCounty);
                if (!TextUtils.isEmpty(senderId)) {
                    createSenderIntent.putExtra("clientId", senderId);
                } else {
                    createSenderIntent.putExtra("clientId", "");
                }
                // isDefault is always "1" here, regardless of what the sender book returned
                // earlier.
                createSenderIntent.putExtra("isDefault", "1");
                createSenderIntent.putExtra("isFromAddMail", true);
                createSenderIntent.putExtra("isSingleMail", true);

                int isRisk_send = tv_risk_client.getVisibility() == View.VISIBLE ? 1 : 0;
                createSenderIntent.putExtra("isRisk", "" + isRisk_send);
                startActivityForResult(createSenderIntent, REQUEST_ADD_SENDER);
                break;
            case R.id.ll_auth:
                // The choice depends only on whether a real-name object exists, not on its realId.
                // Neither screen is started for a result, so fresh data reaches this screen only
                // if an AuthEvent triggers onAuthEvent.
                if (realNameInfo != null && realNameInfo.getRealName() != null) {
                    //进入实名认证信息页
                    Intent certifyNumber = new Intent(mContext, MailAuthInfoActivity.class);
                    certifyNumber.putExtra("phone", senderPhone);
                    certifyNumber.putExtra("showCancel", true);
                    startActivity(certifyNumber);
                } else {
                    //点击进入实名认证
                    Intent certifyNumber = new Intent(mContext, MailAuthRealNameActivity.class);
                    certifyNumber.putExtra("phone", senderPhone);
                    startActivity(certifyNumber);
                }

                break;
            case R.id.tv_recipients_book:
                //添加收件人
                tv_recipients_book.setClickable(false);

                // The current list is passed so the book can spot recipients already chosen, and
                // senderId so it can compare against the sender.
                Intent intent = new Intent(mContext, RecipientsAddressBooksActivity.class);
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                intent.putExtra("senderId", senderId);//选择收件地址时看重复
                startActivityForResult(intent, REQUEST_RECIPIENTS_MAIL_ADDRESS);
                break;
            case R.id.ll_recipients_book:
                //添加收件人
                ll_recipients_book.setClickable(false);

                Intent recipientsBookIntent = new Intent(mContext, RecipientsAddressBooksActivity.class);
                recipientsBookIntent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                recipientsBookIntent.putExtra("senderId", senderId);//选择收件地址时看重复
                startActivityForResult(recipientsBookIntent, REQUEST_RECIPIENTS_MAIL_ADDRESS);
                break;
            case R.id.ll_select:
                //协议选中
                isSelectProfit = !isSelectProfit;
                // The toggle is stored immediately, so unticking it also withdraws the agreement
                // that tv_submit checks.
                if (isSelectProfit) {
                    //点击同意时直接修改为true
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                    iv_select.setImageResource(R.drawable.icon_item_select);
                } else {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", false);
                    iv_select.setImageResource(R.drawable.icon_item_unselect);
                }
                break;
            case R.id.tv_profit:
                //收益赚钱
                if (proftDialog != null && proftDialog.isShowing()) {
                    return;
                }

                // Tapping sure ticks the box and stores the agreement, just as ticking ll_select
                // does.
                proftDialog = new BottomSubmitProftDialog(mContext);
                proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                    @Override
                    public void sure() {
                        isSelectProfit = true;
                        iv_select.setImageResource(R.drawable.icon_item_select);

                        SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                    }
                });
                proftDialog.show();
                break;
            case R.id.tv_send_book:
                //选择寄件人
                tv_send_book.setClickable(false);
                // Only a resultCode of 1 for REQUEST_SEND_MAIL_ADDRESS replaces the sender.
                Intent senderBooksIntent = new Intent(mContext, SendAddressBooksActivity.class);
                startActivityForResult(senderBooksIntent, REQUEST_SEND_MAIL_ADDRESS);
                break;
            case R.id.tv_submit:
                //提交,下单
                //收益赚钱第一次要提示，如果没有提示打开提示框
                boolean aBoolean = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);
                // The checks run in order, and each returns early on failure. First comes
                // agreement, which shows the agreement dialog instead of a toast. Then real-name
                // data while realNameSwitch is on, then completeness, then a confirm dialog that
                // picks updateOrder in edit mode and submitOrder otherwise.
                if (!aBoolean) {
                    if (proftDialog != null && proftDialog.isShowing()) {
                        return;
                    }

                    proftDialog = new BottomSubmitProftDialog(mContext);
                    proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                        @Override
                        public void sure() {
                            isSelectProfit = true;
                            iv_select.setImageResource(R.drawable.icon_item_select);

                            SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                        }
                    });
                    proftDialog.show();
                    return;
                }

                //是否存在实名认证优先实名
                boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                if (realNameSwitch) {
                    // A lookup that never succeeded and a record without an idcard get different
                    // messages.
                    if (realNameInfo == null || realNameInfo.getRealName() == null) {
                        showToast("请优先实名认证");
                        return;
                    }
                    if (TextUtils.isEmpty(idcard)) {
                        showToast("请实名认证");
                        return;
                    }
                }

                // Besides the check, this call repaints the button.
                boolean aBoolean1 = checkSubmitButtonStatus();
                if (!aBoolean1) {
                    showToast("请完善寄件信息");
                    return;
                }
                //数据校验
                boolean aBoolean2 = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);
                if (!aBoolean2) {
                    showToast("请阅读并同意快递服务协议");
                    return;
                }

                if (commitDialog != null && commitDialog.isShowing()) {
                    return;
                }
                //提交弹窗
                commitDialog = new TowCommomDialog(mContext, "您确定要提交信息吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The chosen request shows its own loading dialog; the confirm dialog
                            // is dismissed after the request has started.
                            if (isUpdateType) {
                                updateOrder();
                            } else {
                                submitOrder();
                            }
                            dialog.dismiss();
                        }
                    }
                });
                commitDialog.show();
                break;
        }
    }

    /**
     * Every return, including a cancelled one, first re-enables the four entry views that were
     * disabled before launching.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tv_send_book.setClickable(true);
        tv_recipients_book.setClickable(true);
        ll_recipients_book.setClickable(true);
        ll_add_sender.setClickable(true);
        // Replaces the sender with the book's selection, reading each value with
        // getSerializableExtra(...).toString(), so every key must be present. It also records
        // isDefault and then refreshes the button, the edited flag and the real-name lookup.
        if (requestCode == REQUEST_SEND_MAIL_ADDRESS && resultCode == 1) {
            //选择寄件人
            // 数据传递
            senderName = data.getSerializableExtra("clientName").toString();
            senderPhone = data.getSerializableExtra("clientPhone").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderProvince = data.getSerializableExtra("clientProvince").toString();
            senderCity = data.getSerializableExtra("clientCity").toString();
            senderCounty = data.getSerializableExtra("clientCounty").toString();
            senderAddress = data.getSerializableExtra("clientAddress").toString();
            senderId = data.getSerializableExtra("clientId").toString();
            isDefault = data.getSerializableExtra("isDefault").toString();

            tv_send_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);

            // Without an isRisk extra the risk label keeps its previous state.
            if (data.hasExtra("isRisk")) {
                if ("1".equals(data.getSerializableExtra("isRisk").toString())) {
                    tv_risk_client.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client.setVisibility(View.GONE);
                }
            }
            //检查是否可以正常提交
            checkSubmitButtonStatus();
            // A new sender phone needs a new real-name lookup, which also resets idcard and
            // repaints the button.
            hasUpdate = true;

            //获取实名
            getRealNamePhone(senderPhone);
        } else if (requestCode == REQUEST_RECIPIENTS_MAIL_ADDRESS && resultCode == 1) {
            //选择收件人
            Bundle bundle = data.getExtras();
            // The book returns the full chosen list, which can include recipients already on
            // screen.
            String jsonData = bundle.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                //数据处理 将不匹配的舍去
                if (list != null) {
                    // First pass marks existing recipients for removal. For an existing recipient
                    // with an id, each returned entry with another id adds 1 to count. A returned
                    // entry with the same id is removed from list and takes 1 off count, so that
                    // recipient keeps its packages and is not appended twice. A recipient without
                    // an id leaves count at 0 and is marked only if list is empty by then.
                    List<MailRecipientsInfoBean> beans = new ArrayList<>();
                    for (int i = 0; i < recipientList.size(); i++) {
                        MailRecipientsInfoBean oldInfoBean = recipientList.get(i);
                        int count = 0;
                        for (int j = 0; j < list.size(); j++) {
                            MailRecipientsInfoBean newInfoBean = list.get(j);
                            if (!TextUtils.isEmpty(oldInfoBean.getRecipientsId())) {
                                if (oldInfoBean.getRecipientsId().equals(newInfoBean.getRecipientsId())) {
                                    list.remove(newInfoBean);
                                    count--;
                                } else {
                                    count++;
                                }
                            }
                        }
                        // For example, with returned ids [A, B, C] and an existing recipient D,
                        // three mismatches give count 3, equal to the size, so D is marked. For an
                        // existing A, A is removed from list, leaving size 2, and count ends at 0,
                        // so A is kept.
                        if (count == list.size()) {
                            beans.add(oldInfoBean);
                        }
                    }

                    // Second pass removes each marked bean from recipientList by id, taking the
                    // first match only and skipping null ids. The returned entries still in list
                    // are then appended as new rows.
                    for (int i = 0; i < beans.size(); i++) {
                        MailRecipientsInfoBean oldInfoBean = beans.get(i);
                        for (int j = 0; j < recipientList.size(); j++) {
                            if (oldInfoBean.getRecipientsId() != null && oldInfoBean.getRecipientsId().equals(recipientList.get(j).getRecipientsId())) {
                                recipientList.remove(j);
                                break;
                            }
                        }
                    }
                    recipientList.addAll(list);

                    adapter.notifyDataSetChanged();
                    hasUpdate = true;//标记有更新
                }
            }
            // Total and button are recomputed even when the reply carried no list.
            calculatePackageTotalPrice();
            checkSubmitButtonStatus();//检查是否可以正常提交

        } else if (requestCode == REQUEST_EDIT_PACKAGEINFO && resultCode == 1) {
            //添加邮寄件成功
            Bundle bundle = data.getExtras();
            String jsonData = bundle.getString("jsonData");
            // Stored whenever the editor returns with code 1, even if jsonData is empty.
            templateListData = bundle.getString("templateListData");
            if (!TextUtils.isEmpty(jsonData)) {
                List<MailSendInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                //数据处理
                if (list != null) {
                    // The edited packages replace those of the row stored in selectPosition. Each
                    // package is first stamped with that row's recipient details, so the flattened
                    // order list carries them.
                    MailRecipientsInfoBean mailRecipientsInfoBean = recipientList.get(selectPosition);

                    for (int i = 0; i < list.size(); i++) {
                        MailSendInfoBean mailSendInfoBean = list.get(i);
                        mailSendInfoBean.setRecipientsId(mailRecipientsInfoBean.getRecipientsId());
                        mailSendInfoBean.setRecipientsName(mailRecipientsInfoBean.getRecipientsName());
                        mailSendInfoBean.setRecipientsPhone(mailRecipientsInfoBean.getRecipientsPhone());
                        mailSendInfoBean.setRecipientsProvince(mailRecipientsInfoBean.getRecipientsProvince());
                        mailSendInfoBean.setRecipientsCity(mailRecipientsInfoBean.getRecipientsCity());
                        mailSendInfoBean.setRecipientsCounty(mailRecipientsInfoBean.getRecipientsCounty());
                        mailSendInfoBean.setRecipientsAddress(mailRecipientsInfoBean.getRecipientsAddress());
                        mailSendInfoBean.setRecipientsAreaid(mailRecipientsInfoBean.getRecipientsAreaid());
                        mailSendInfoBean.setRecipientsId(mailRecipientsInfoBean.getRecipientsId());
                    }
                    // Clearing and refilling keeps the recipient's existing package list object
                    // rather than replacing it.
                    mailRecipientsInfoBean.getPackageInfo().clear();
                    mailRecipientsInfoBean.getPackageInfo().addAll(list);

                    adapter.notifyDataSetChanged();
                    calculatePackageTotalPrice();
                }
                hasUpdate = true;
            }
            checkSubmitButtonStatus();//检查是否可以正常提交
        } else if (requestCode == REQUEST_ADD_SENDER && resultCode == 1) {
            //更改寄件人信息
            senderName = data.getSerializableExtra("clientName").toString();
            // Same handling as the sender-book result, except isDefault is not read and the
            // real-name lookup starts before the risk label is updated.
            senderPhone = data.getSerializableExtra("clientPhone").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderProvince = data.getSerializableExtra("clientProvince").toString();
            senderCity = data.getSerializableExtra("clientCity").toString();
            senderCounty = data.getSerializableExtra("clientCounty").toString();
            senderAddress = data.getSerializableExtra("clientAddress").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderId = data.getSerializableExtra("clientId").toString();

            tv_send_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);

            hasUpdate = true;
            getRealNamePhone(senderPhone);

            if (data.hasExtra("isRisk")) {
                if ("1".equals(data.getSerializableExtra("isRisk").toString())) {
                    tv_risk_client.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == REQUEST_ADD_RECIPIENTER && resultCode == 1) {
            //添加收件人信息
            MailRecipientsInfoBean recipientsInfoBean = new MailRecipientsInfoBean();
            // A recipient added this way has no packages set here, so the button stays disabled
            // until every row, this one included, has at least one package.
            recipientsInfoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
            recipientsInfoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
            recipientsInfoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
            recipientsInfoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
            recipientsInfoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
            recipientsInfoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
            recipientsInfoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
            recipientsInfoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
            recipientList.add(recipientsInfoBean);
            adapter.notifyDataSetChanged();
            hasUpdate = true;
            calculatePackageTotalPrice();
            checkSubmitButtonStatus();//检查是否可以正常提交
            //进行当前号码实名认证判断
            getRealNamePhone(senderPhone);

        } else if (requestCode == REQUEST_UPDATE_RECIPIENTER && resultCode == 1) {
            // Rewrites the row stored by itemEdit and copies the same details into each of its
            // packages, so the packages sent in an order match the edited address. An empty
            // clientId is stored as "".
            MailRecipientsInfoBean recipientsInfoBean = recipientList.get(editAddressItemPosition);
            recipientsInfoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
            recipientsInfoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
            recipientsInfoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
            recipientsInfoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
            recipientsInfoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
            recipientsInfoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
            recipientsInfoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
            if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                recipientsInfoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
            } else {
                recipientsInfoBean.setRecipientsId("");
            }

            List<MailSendInfoBean> infoBeans = recipientsInfoBean.getPackageInfo();
            for (int i = 0; i < infoBeans.size(); i++) {
                MailSendInfoBean mailSendInfoBean = infoBeans.get(i);
                mailSendInfoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
                mailSendInfoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
                mailSendInfoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
                mailSendInfoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
                mailSendInfoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
                mailSendInfoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
                mailSendInfoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
                if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                    mailSendInfoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
                } else {
                    mailSendInfoBean.setRecipientsId("");
                }
            }

            adapter.notifyDataSetChanged();
            hasUpdate = true;
            calculatePackageTotalPrice();
            checkSubmitButtonStatus();//检查是否可以正常提交
        }
    }

    /**
     * 实时价格查询接口
     */
    public void getEstimatedCost(final List<MailSendInfoBean> packageList) {
        //组装条件
        JSONArray params = new JSONArray();
        // Prices a list of packages on the server, writes the prices back into the same bean
        // objects and refreshes the rows. Nothing is sent when the list is null or empty, or when
        // its first package lacks an upExpressId or weight or has a weight of zero; only the first
        // package is checked. Each package becomes a JSON object of province (taken from
        // recipientsAreaid), weight and upExpressId.
        try {
            if (packageList == null) {
                return;
            }

            if (packageList.size() == 0) {
                return;
            }

            if (packageList.size() > 0) {
                String upExpressId = packageList.get(0).getUpExpressId();
                String weight = packageList.get(0).getWeight();
                if (TextUtils.isEmpty(upExpressId)) {
                    return;
                }

                if (TextUtils.isEmpty(weight)) {
                    return;
                }

                // A non-numeric weight throws here. The catch below logs it, and the request still
                // goes out with the array built so far, which is empty at this point.
                if (Double.parseDouble(weight) == 0) {
                    return;
                }
            }

            for (int i = 0; i < packageList.size(); i++) {
                MailSendInfoBean mailSendInfoBean = packageList.get(i);
                JSONObject param = new JSONObject();
                param.put("province", mailSendInfoBean.getRecipientsAreaid());
                param.put("weight", mailSendInfoBean.getWeight());
                param.put("upExpressId", mailSendInfoBean.getUpExpressId());
                params.put(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params2 = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), params.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", params2, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        EstimatedCostBean bean = BaseApplication.mGson.fromJson(response, EstimatedCostBean.class);
                        if (bean.getCode() == 0) {
                            // Prices are matched by position: package i takes entry i of
                            // estimatedCost as both estimated and actual price, and entry i of
                            // costPrice as its cost price. For example, three packages and a
                            // two-item reply leave the third package's prices as they were. The
                            // total is not recomputed here; the next calculatePackageTotalPrice
                            // call picks up the new actual prices.
                            List<Double> estimatedCost = bean.getData().getEstimatedCostList();
                            List<Double> costPrice = bean.getData().getCostPriceList();

                            //按下标一一对应写入价格
                            for (int i = 0; i < packageList.size(); i++) {
                                MailSendInfoBean mailSendInfoBean = packageList.get(i);
                                for (int j = 0; j < estimatedCost.size(); j++) {
                                    if (i == j) {
                                        mailSendInfoBean.setEstimatedCost("" + estimatedCost.get(j));
                                        mailSendInfoBean.setActualPrice("" + estimatedCost.get(j));
                                        break;
                                    }
                                }
                            }

                            // Same positional matching for the cost-price list, which may be
                            // shorter or longer than the estimate list.
                            for (int i = 0; i < packageList.size(); i++) {
                                MailSendInfoBean mailSendInfoBean = packageList.get(i);
                                for (int j = 0; j < costPrice.size(); j++) {
                                    if (i == j) {
                                        mailSendInfoBean.setCostPrice("" + costPrice.get(j));
                                        break;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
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

    /**
     * 计算总报价
     */
    private void calculatePackageTotalPrice() {
        // Sums packageNum times actualPrice over every package of every recipient, skipping
        // packages with no actual price. For example, packageNum 2 at "12.5" plus packageNum 1 at
        // "8" gives 25 + 8 = 33.0, shown as the currency string followed by 33.0.
        double price = 0;
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean mailSendInfoBean = packageInfo.get(j);
                if (TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {
                    continue;
                }
                // The scale argument 3 goes to MathUtils.multiply. Its result is stripped of
                // trailing zeros and converted to double before MathUtils.add accumulates it.
                double number1 = MathUtils.multiply(mailSendInfoBean.getPackageNum(), Double.parseDouble(mailSendInfoBean.getActualPrice()), 3).stripTrailingZeros().doubleValue();
                price = MathUtils.add(price, number1);
            }
        }

        // A total of exactly 0, which includes the case where no price is known yet, shows "--"
        // after the currency string.
        if (price == 0) {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");
        } else {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + price);
        }
    }

    /**
     * 判断是否可以往下单按钮
     */
    private boolean checkSubmitButtonStatus() {
        // Returns whether an order can be placed and paints tv_submit to match. The result is true
        // only when there is at least one recipient, every recipient has at least one package
        // entry, and, with realNameSwitch on, idcard is non-empty. An empty list returns false
        // early and leaves the button background unchanged.
        boolean aBoolean = false;
        if (recipientList == null || recipientList.size() == 0) {
            return aBoolean;
        } else {
            //每个收件人都需有包裹信息
            boolean allHavePackage = true;
            // A single recipient without packages fails the check, so the loop stops there.
            for (int i = 0; i < recipientList.size(); i++) {
                MailRecipientsInfoBean mailRecipientsInfoBean = recipientList.get(i);
                if (mailRecipientsInfoBean.getPackageInfo().size() == 0) {
                    allHavePackage = false;
                    break;
                }
            }
            aBoolean = allHavePackage;

            // The same preference that shows the auth row decides whether an empty idcard blocks
            // the button.
            boolean aBoolean1 = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
            if (aBoolean1) {
                if (TextUtils.isEmpty(idcard)) {
                    aBoolean = false;
                }
            }
        }

        // Two backgrounds distinguish an enabled from a disabled look; the view stays clickable
        // either way, and onClick re-runs the checks.
        if (aBoolean) {
            tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25);
        } else {
            tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25_b3d7ff);
        }

        return aBoolean;
    }

    /**
     * 实名认证成功时接收通知，做对应处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        // Ignores the event's contents and re-queries with the current sender phone, which
        // refreshes idcard, realName, the label and the button.
        getRealNamePhone(senderPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initEvent. Without it EventBus would keep this destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }
}
