/*
 * Runs a batch-mailing screen with one sender, a list of recipients that each carry package
 * entries, and a running price total. onCreate binds the views, then takes the sender from the
 * launch extras or the first recipient's saved client fields, and otherwise from two server
 * lookups in turn. It then builds the recipient adapter and fetches express templates. Sub-screens
 * opened with startActivityForResult return sender, recipient and package edits to
 * onActivityResult, which updates the shared recipientList, refreshes the adapter, recomputes the
 * total and rechecks the submit state. Submit expands each package by its count and either places
 * a new order or updates an existing one, chosen by isUpdateType, after optional real-name checks.
 */
package post.cn.zoomshare.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * All clicks on registered views route through the single onClick switch, and the screen's state
 * lives in fields shared by the request callbacks and onActivityResult.
 */
public class SendMailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the Context for intents, dialogs and some requests.
     */
    private Context mContext;
    private LinearLayout img_back;
    private TextView title, tv_send_name, tv_send_address, tv_send_book, tv_recipients_book, tv_total_price, tv_submit, tv_auth;
    private TextView tvTip, tv_risk_client, tv_profit;
    private RecyclerView recycleView;
    private Get2Api server;
    /**
     * Request codes for the sub-screens. onActivityResult compares against the literal values 1 to
     * 6, which match these constants in order, so renumbering them means changing both places.
     */
    private final int REQUEST_SEND_MAIL_ADDRESS = 1, REQUEST_RECIPIENTS_MAIL_ADDRESS = 2, REQUEST_EDIT_PACKAGEINFO = 3,
            REQUEST_ADD_SENDER = 4, REQUEST_ADD_RECIPIENTER = 5, REQUEST_UPDATE_RECIPIENTER = 6;
    private RecipientsBooksAdapter adapter;
    /**
     * Recipients shown by the adapter, which receives this same list reference in initData. Each
     * entry owns a package list that the total, the submit check and the order payload all walk,
     * and each mutation here is followed by notifyDataSetChanged.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
    /**
     * Freight templates and hot expresses from queryExpresslist, appended on success and passed as
     * JSON to the package editor. They stay empty until that reply arrives.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    /**
     * Sender identity and address. They are filled from the launch extras, the first recipient's
     * client fields, a server lookup or a sub-screen result, and most of them go straight into the
     * order parameters.
     */
    private String senderId, senderName, senderPhone, senderAreaid, senderProvince, senderCity, senderCounty, senderAddress, senderProvinceCode;
    /**
     * Row indexes into recipientList, saved when a package edit or an address edit is launched, so
     * the matching result in onActivityResult updates that same row.
     */
    private int selectPosition, editAddressItemPosition = 0;
    private LinearLayout ll_recipients_book, ll_select, ll_add, ll_auth, ll_add_sender;
    private ImageView iv_select;
    /**
     * isSelectProfit mirrors the stored isFirstTipRead flag and drives the agreement check icon.
     * isUpdateType is set in initData when an existing send id arrives, and it switches submit to
     * updateOrder.
     */
    private boolean isSelectProfit = false, isUpdateType = false;
    /**
     * isDefault is overwritten by the sender address-book result. sendId identifies the order to
     * update and is empty for a new order.
     */
    private String isDefault = "0", sendId;
    private BottomSubmitProftDialog proftDialog;
    private List<MailSendInfoBean> mSendInfoList;
    /**
     * Set by accepted edit results; when true, the back button asks whether to save the draft
     * before closing.
     */
    private boolean hasUpdate = false;
    /**
     * Null until getRealNamePhone gets a code-0 reply; the submit and auth handlers treat null as
     * not yet looked up.
     */
    private RealNameInfoBean.DataBean realNameInfo;
    /**
     * Real-name details sent with both order requests. They are reset to empty when the lookup has
     * no real id, which also blocks submit while the real-name switch is on.
     */
    private String idcard = "", realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_mail);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initView must run first because initData writes into the views. initEvent runs last
        // because it attaches a listener to the adapter that initData creates.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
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
        // The stored real-name switch only decides here whether the auth row is shown. The submit
        // path and checkSubmitButtonStatus reread it on every call.
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if (realNameSwitch) {
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            ll_auth.setVisibility(View.GONE);
        }
    }

    private void initData() {
        title.setText("批量寄");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A JSON array of recipients, possibly with packages, from the launcher. Gson fills
            // recipientList with it, and a null result leaves the list empty.
            String jsonData = extras.getString("jsonData");
            if (jsonData != null) {
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (list != null) {
                    recipientList.addAll(list);
                }
            }
            // Sender fields default to the launch extras, with empty strings for absent keys.
            // senderProvinceCode is read from the same clientAreaid key as senderAreaid.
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
            // When the first recipient carries a client id, its client fields replace the extras.
            // This is the shape the back-button save writes, where the sender is copied onto
            // recipient zero before the list is stored. Here the province code is taken from the
            // province name field.
            if (recipientList != null && recipientList.size() > 0) {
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
                }
            }

            // Shows name and phone, then starts the real-name lookup for that phone and sums any
            // prices already present in the loaded packages.
            tv_send_name.setText(senderName + "   " + senderPhone);
            tv_send_address.setText("" + senderAddress);
            getRealNamePhone(senderPhone);
            calculatePackageTotalPrice();
        }
        // With no launch extras senderId stays null, which TextUtils.isEmpty treats as empty, so
        // the default sender is fetched from the server. Only a known sender with a non-empty
        // sendId enters edit mode: the add row is hidden and submit becomes an update. When the
        // sender has to be fetched, neither the submit label nor isUpdateType is changed here.
        if (TextUtils.isEmpty(senderId)) {
            getDefaultUserInfo();
        } else {
            if (!TextUtils.isEmpty(sendId)) {
                ll_add.setVisibility(View.GONE);
                tv_submit.setText("保存");
                isUpdateType = true;
            } else {
                tv_submit.setText("下单");
            }
        }
        // The adapter gets recipientList itself and the edit-mode flag before the RecyclerView is
        // wired. setHasFixedSize tells RecyclerView that item changes do not alter its own size.
        adapter = new RecipientsBooksAdapter(this, recipientList, R.layout.item_recipients_books);
        adapter.setIsUpdateType(isUpdateType);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
        // Express templates load in the background. Until they arrive, the package editor receives
        // empty lists.
        queryExpresslist();
        checkSubmitButtonStatus();

        // The agreement icon starts checked only if the stored isFirstTipRead flag is already
        // true. Both the terms dialog and the checkbox row write that flag.
        boolean isRead = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);
        if (!isRead) {
            isSelectProfit = false;
            iv_select.setImageResource(R.drawable.default_navi_new_location_big);
        } else {
            isSelectProfit = true;
            iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
        }
    }

    private void initEvent() {
        // Registered here and unregistered in onDestroy, so onAuthEvent receives AuthEvent posts
        // only while the screen exists.
        EventBus.getDefault().register(this);
        img_back.setOnClickListener(this);
        tv_send_book.setOnClickListener(this);
        tv_recipients_book.setOnClickListener(this);
        ll_recipients_book.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_add_sender.setOnClickListener(this);
        tv_profit.setOnClickListener(this);
        ll_select.setOnClickListener(this);
        ll_auth.setOnClickListener(this);
        // Row callbacks from the adapter; each receives the row index in recipientList.
        adapter.setItemSelectListener(new RecipientsBooksAdapter.OnItemSelectListener() {
            @Override
            public void itemSelect(int position) {
                // The index is saved before launch because the package editor's result is applied
                // to recipientList.get(selectPosition) in onActivityResult.
                selectPosition = position;
                Intent intent = new Intent(mContext, PackageInfoActivity.class);
                // The editor receives both express lists, the recipient's area id, its current
                // packages as JSON, and the edit-mode flag.
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(expressList));
                intent.putExtra("jsonData2", BaseApplication.mGson.toJson(hotExpressList));
                intent.putExtra("province", recipientList.get(position).getRecipientsAreaid());
                intent.putExtra("selectData", BaseApplication.mGson.toJson(recipientList.get(position).getPackageInfo()));
                intent.putExtra("isUpdateType", isUpdateType);
                SendMailActivity.this.startActivityForResult(intent, REQUEST_EDIT_PACKAGEINFO);
            }

            @Override
            public void itemEdit(int position) {
                // The edited recipient's fields are prefilled. The client id extra is an empty
                // string when the recipient has no id, so the key always holds a string.
                editAddressItemPosition = position;
                MailRecipientsInfoBean bean = recipientList.get(position);
                Intent intent = new Intent(mContext, CreateRecipienterAddressActivity.class);
                intent.putExtra("clientName", bean.getRecipientsName());
                intent.putExtra("clientPhone", bean.getRecipientsPhone());
                intent.putExtra("clientAddress", bean.getRecipientsAddress());
                intent.putExtra("clientAreaid", bean.getRecipientsAreaid());
                intent.putExtra("clientProvince", bean.getRecipientsProvince());
                intent.putExtra("clientCity", bean.getRecipientsCity());
                intent.putExtra("clientCounty", bean.getRecipientsCounty());
                if (!TextUtils.isEmpty(bean.getRecipientsId())) {
                    intent.putExtra("clientId", bean.getRecipientsId());
                } else {
                    intent.putExtra("clientId", "");
                }
                SendMailActivity.this.startActivityForResult(intent, REQUEST_UPDATE_RECIPIENTER);
            }

            @Override
            public void itemDelete(int position) {
                // Removing a row changes the total and may make the submit check pass or fail, so
                // both are recomputed. The add row returns once no recipient is left.
                recipientList.remove(position);
                adapter.notifyDataSetChanged();
                calculatePackageTotalPrice();
                checkSubmitButtonStatus();
                if (recipientList.size() == 0) {
                    ll_add.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the logged-in user's default sender, fills every sender field and label, then starts
     * the real-name lookup. A non-zero code falls back to getPostInfo. A parse failure only prints
     * the stack trace and leaves the sender fields as they were.
     */
    public void getDefaultUserInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));

        VolleyRequest.requestPost(getApplication(), IPAPI.GETDEFAULTCLIENTUSERDETAIL, "getdefaultclientuserdetail", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ClientUserInfoBean bean = BaseApplication.mGson.fromJson(result, ClientUserInfoBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            ClientUserInfoBean.DataBean data = bean.getData();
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
                            // The address label joins province, city, county and street with no
                            // separators.
                            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            getRealNamePhone(senderPhone);
                        } else {
                            getPostInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The loading dialog is dismissed for every non-error reply, including null
                // results and parse failures.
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
     * Fallback sender source when there is no default client. It maps the userName, mobile,
     * provinceCode, province, city, county, address and clientId keys of the post info onto the
     * sender fields. JSONObject.getString throws for an absent key, and the catch then leaves the
     * fields already written in place.
     */
    public void getPostInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));

        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTINFO, "getpostinfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // The code is compared as a string here, while getDefaultUserInfo reads it
                        // as an int from its bean.
                        if (results.getString("code").equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            senderName = jsonObject.getString("userName");
                            senderPhone = jsonObject.getString("mobile");
                            senderAreaid = jsonObject.getString("provinceCode");
                            senderProvince = jsonObject.getString("province");
                            senderCity = jsonObject.getString("city");
                            senderCounty = jsonObject.getString("county");
                            senderAddress = jsonObject.getString("address");
                            senderProvinceCode = jsonObject.getString("provinceCode");
                            senderId = jsonObject.getString("clientId");
                            tv_send_name.setText(senderName + "   " + senderPhone);
                            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            getRealNamePhone(senderPhone);
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Looks up the real-name status for a phone and updates the auth label, realNameInfo, idcard
     * and realName. A record with a non-empty real id counts as verified; otherwise both id fields
     * are cleared. Either way the submit state is rechecked, since it depends on idcard while the
     * real-name switch is on. It runs after each sender change and on every AuthEvent.
     */
    public void getRealNamePhone(String phone) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(phone);

        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealnamephone2", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        if (bean.getCode().equals("0")) {
                            // realNameInfo is set on every code-0 reply, even one without a
                            // real-name record. On a non-zero code it keeps its previous value.
                            realNameInfo = bean.getData();
                            RealNameInfoBean.DataBean.RealNameBean realNameBean = realNameInfo.getRealName();
                            if (realNameBean != null && !TextUtils.isEmpty(realNameBean.getRealId())) {
                                tv_auth.setText("已实名");
                                tv_auth.setTextColor(Color.parseColor("#979797"));
                                idcard = realNameBean.getRealIdcard();
                                realName = realNameBean.getRealName();
                            } else {
                                tv_auth.setText("未实名");
                                tv_auth.setTextColor(Color.parseColor("#E02020"));
                                idcard = "";
                                realName = "";
                            }
                            checkSubmitButtonStatus();
                        } else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Fetches the freight templates and hot expresses for the user and appends them to the two
     * lists without clearing them first; initData calls it once. No loading dialog is shown, and
     * errors only produce a toast.
     */
    public void queryExpresslist() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryexpresslist(SpUtils.getString(mContext, "userId", ""));
        VolleyRequest.requestPost(mContext, IPAPI.QUERYEXPRESSLIST, "queryexpresslist", params, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressListBean expressListBean = BaseApplication.mGson.fromJson(result, ExpressListBean.class);
                        if (expressListBean.getCode().equals("0")) {
                            List<ExpressListBean.DataBean.FreightTemplateListBean> list = expressListBean.getData().getFreightTemplateList();
                            if (list != null) {
                                expressList.addAll(list);
                            }

                            List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpress = expressListBean.getData().getHotExpress();
                            if (hotExpress != null) {
                                hotExpressList.addAll(hotExpress);
                            }

                        } else {
                            String error = expressListBean.getMessage();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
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
     * Places a new order. It flattens every recipient's packages into mSendInfoList and posts that
     * list with the sender fields, the user id in two argument positions and the real-name fields.
     * On success it shows a finish dialog, clears the stored draft and posts SendMailActivonEvent,
     * and after one second it resets the screen to an empty list.
     */
    public void submitOrder() {
        mSendInfoList = new ArrayList<>();
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean bean = packageInfo.get(j);
                // Example: recipient A with P1 (packageNum 2) and P2 (packageNum 1), and recipient
                // B with P3 (packageNum 1), give [P1, P1, P2, P3]. The same object is added each
                // time, and a packageNum of zero or less adds nothing.
                for (int k = 0; k < bean.getPackageNum(); k++) {
                    mSendInfoList.add(bean);
                }
            }
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendPlaceOrderByPost(SpUtils.getString(getApplication(), "userId", null),
                SpUtils.getString(getApplication(), "userId", null),
                senderName, senderPhone, senderAddress, senderAreaid, senderProvince, senderCity,
                senderCounty, "3", BaseApplication.mGson.toJson(mSendInfoList));
        // realName and idcard are added after the builder returns, so they are sent even when
        // empty.
        params.put("realName", realName);
        params.put("idcard", idcard);

        VolleyRequest.requestPost(getApplication(), IPAPI.PLACESENDORDERBYPOST, "placesendorderbypost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(SendMailActivity.this);
                            alertFinishDialog.setSuccessTip2("操作成功后将自动返回列表界面");
                            alertFinishDialog.show();
                            // A one-shot Timer fires after 1000 ms, dismisses the dialog and
                            // cancels itself. The list and view changes are posted to the UI
                            // thread because a TimerTask runs on the timer's own thread.
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss();
                                    t.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clearing recipientList empties the adapter and makes
                                            // calculatePackageTotalPrice show the placeholder. The
                                            // add row is shown for a fresh batch, and the stored
                                            // draft is blanked again.
                                            recipientList.clear();
                                            adapter.notifyDataSetChanged();
                                            calculatePackageTotalPrice();
                                            checkSubmitButtonStatus();
                                            ll_add.setVisibility(View.VISIBLE);
                                            SpUtils.setString(SendMailActivity.this, "jsonData", "");
                                        }
                                    });
                                }
                            }, 1000);
                            // The draft is also cleared right away, so leaving before the timer
                            // fires still leaves no saved draft.
                            SpUtils.setString(mContext, "jsonData", "");
                            EventBus.getDefault().post(new SendMailActivonEvent());
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Saves changes to the existing order sendId. It builds the same expanded package list as
     * submitOrder but passes only its first entry, with the sender's full address joined into one
     * string. On success it posts SendMailActivonEvent and closes the screen. It expects the
     * flattened list to hold at least one entry.
     */
    public void updateOrder() {
        mSendInfoList = new ArrayList<>();
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean bean = packageInfo.get(j);
                for (int k = 0; k < bean.getPackageNum(); k++) {
                    mSendInfoList.add(bean);
                }
            }
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateOrderByPost(SpUtils.getString(getApplication(), "userId", null),
                sendId, senderId, senderName, senderPhone, senderProvince + senderCity + senderCounty + senderAddress, mSendInfoList.get(0));
        params.put("realName", realName);
        params.put("idcard", idcard);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFOBYPOST, "updatesendinfobypost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            EventBus.getDefault().post(new SendMailActivonEvent());
                            finish();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Submit is gated in order: first the accepted terms, then the real-name checks, then
     * checkSubmitButtonStatus, and only then a confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // If the terms flag is not yet stored, a press only shows the terms dialog.
                // Accepting sets the flag and the checkbox icon, and the next press continues.
                boolean isFirstRead = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);
                if (!isFirstRead) {
                    // Returning while the dialog is showing stops repeated taps from stacking
                    // dialogs.
                    if (proftDialog != null && proftDialog.isShowing()) {
                        return;
                    }
                    proftDialog = new BottomSubmitProftDialog(mContext);
                    proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                        @Override
                        public void sure() {
                            isSelectProfit = true;
                            iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                            SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                        }
                    });
                    proftDialog.show();
                } else {
                    // With the real-name switch on, a missing lookup result or record stops with
                    // one message, and a missing id card number stops with another. break leaves
                    // the switch without submitting.
                    boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                    if (realNameSwitch) {
                        if (realNameInfo == null || realNameInfo.getRealName() == null) {
                            showToast("请优先实名认证");
                            break;
                        } else if (TextUtils.isEmpty(idcard)) {
                            showToast("请实名认证");
                            break;
                        }
                    }
                    // The check also repaints the submit background.
                    boolean check = checkSubmitButtonStatus();
                    if (!check) {
                        showToast("请完善寄件信息");
                    } else if (!isFirstRead) {
                        showToast("请阅读并同意快递服务协议");
                    } else {
                        if (commitDialog != null && commitDialog.isShowing()) {
                            return;
                        }
                        commitDialog = new TowCommomDialog(mContext, "您确定要提交信息吗？",
                                new TowCommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            // isUpdateType chooses between updating sendId and
                                            // placing a new order. The dialog is dismissed only on
                                            // confirm.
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
                    }
                }
                break;
            case R.id.img_back:
                // With no accepted edits the screen closes at once. Otherwise the user chooses
                // between saving the draft and discarding it.
                if (hasUpdate) {
                    if (commitDialog2 != null && commitDialog2.isShowing()) {
                        return;
                    }
                    commitDialog2 = new TowCommomDialog2(mContext, "请确认是否需要保存已编辑的寄件信息？",
                            new TowCommomDialog2.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        //保存并退出
                                        if (recipientList != null && recipientList.size() > 0) {
                                            // Saving writes the sender fields onto the first
                                            // recipient, the same fields initData reads back, then
                                            // stores the whole list as JSON under jsonData. With
                                            // an empty list, an empty JSON array is stored.
                                            MailRecipientsInfoBean mailRecipientsInfoBean = recipientList.get(0);
                                            mailRecipientsInfoBean.setClientId(senderId);
                                            mailRecipientsInfoBean.setClientName(senderName);
                                            mailRecipientsInfoBean.setClientPhone(senderPhone);
                                            mailRecipientsInfoBean.setClientAreaid(senderAreaid);
                                            mailRecipientsInfoBean.setClientProvince(senderProvince);
                                            mailRecipientsInfoBean.setClientCity(senderCity);
                                            mailRecipientsInfoBean.setClientCounty(senderCounty);
                                            mailRecipientsInfoBean.setClientAddress(senderAddress);
                                        }
                                        String jsonData = BaseApplication.mGson.toJson(recipientList);
                                        SpUtils.setString(mContext, "jsonData", jsonData);
                                        dialog.dismiss();
                                        finish();
                                    } else {
                                        // Discarding blanks the stored draft before closing.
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
            case R.id.ll_auth:
                // A loaded real-name record opens the info screen with a cancel option. Otherwise,
                // including before the lookup returns, the real-name form opens. Both screens
                // receive the sender phone.
                if (realNameInfo != null && realNameInfo.getRealName() != null) {
                    Intent intent = new Intent(mContext, MailAuthInfoActivity.class);
                    intent.putExtra("phone", senderPhone);
                    intent.putExtra("showCancel", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MailAuthRealNameActivity.class);
                    intent.putExtra("phone", senderPhone);
                    startActivity(intent);
                }
                break;
            case R.id.ll_select:
                // The checkbox row toggles acceptance and writes it to isFirstTipRead. Unchecking
                // makes the next submit show the terms dialog again.
                isSelectProfit = !isSelectProfit;
                if (isSelectProfit) {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                    iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                } else {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", false);
                    iv_select.setImageResource(R.drawable.default_navi_new_location_big);
                }
                break;
            case R.id.tv_profit:
                // Opens the same terms dialog as the first submit, on demand; accepting checks the
                // box.
                if (proftDialog != null && proftDialog.isShowing()) {
                    return;
                }
                proftDialog = new BottomSubmitProftDialog(mContext);
                proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                    @Override
                    public void sure() {
                        isSelectProfit = true;
                        iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                        SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                    }
                });
                proftDialog.show();
                break;
            case R.id.ll_add_sender:
                // Each launcher disables its view until onActivityResult re-enables all four, so a
                // double tap cannot open two screens.
                ll_add_sender.setClickable(false);
                // The sender form is prefilled with the current fields and always opened with
                // isDefault "1", isFromAddMail and isSingleMail set.
                Intent intent = new Intent(mContext, CreateSenderAddressActivity.class);
                intent.putExtra("clientName", senderName);
                intent.putExtra("clientPhone", senderPhone);
                intent.putExtra("clientAddress", senderAddress);
                intent.putExtra("clientAreaid", senderAreaid);
                intent.putExtra("clientProvince", senderProvince);
                intent.putExtra("clientCity", senderCity);
                intent.putExtra("clientCounty", senderCounty);
                if (!TextUtils.isEmpty(senderId)) {
                    intent.putExtra("clientId", senderId);
                } else {
                    intent.putExtra("clientId", "");
                }
                intent.putExtra("isDefault", "1");
                intent.putExtra("isFromAddMail", true);
                intent.putExtra("isSingleMail", true);
                startActivityForResult(intent, REQUEST_ADD_SENDER);
                break;
            case R.id.tv_send_book:
                tv_send_book.setClickable(false);
                // Reuses the intent variable declared in the ll_add_sender case, which stays in
                // scope for the rest of the switch block.
                intent = new Intent(mContext, SendAddressBooksActivity.class);
                startActivityForResult(intent, REQUEST_SEND_MAIL_ADDRESS);
                break;
            case R.id.ll_recipients_book:
                ll_recipients_book.setClickable(false);
                intent = new Intent(mContext, RecipientsAddressBooksActivity.class);
                // The picker gets the current recipients as JSON and the sender id. Its reply is
                // merged in onActivityResult under code 2.
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                intent.putExtra("senderId", senderId);
                startActivityForResult(intent, REQUEST_RECIPIENTS_MAIL_ADDRESS);
                break;
            case R.id.tv_recipients_book:
                tv_recipients_book.setClickable(false);
                intent = new Intent(mContext, RecipientsAddressBooksActivity.class);
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                intent.putExtra("senderId", senderId);
                startActivityForResult(intent, REQUEST_RECIPIENTS_MAIL_ADDRESS);
                break;
        }
    }

    /**
     * Applies sub-screen results; only resultCode 1 is acted on. Each branch calls toString on the
     * extras it reads, so it expects every one of them to be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the launchers disabled in onClick whatever the outcome, including a cancelled
        // sub-screen.
        tv_send_book.setClickable(true);
        tv_recipients_book.setClickable(true);
        ll_recipients_book.setClickable(true);
        ll_add_sender.setClickable(true);
        // Sender picked from the address book replaces all sender fields, including isDefault. The
        // risk label is shown when isRisk is "1", the screen is marked edited, and the real-name
        // lookup reruns for the new phone. senderProvinceCode is left unchanged.
        if (requestCode == 1 && resultCode == 1) {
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
            String isRisk = data.getSerializableExtra("isRisk").toString();
            if ("1".equals(isRisk)) {
                tv_risk_client.setVisibility(View.VISIBLE);
            } else {
                tv_risk_client.setVisibility(View.GONE);
            }
            checkSubmitButtonStatus();
            hasUpdate = true;
            getRealNamePhone(senderPhone);
        } else if (requestCode == 2 && resultCode == 1) {
            // Merges the recipient picker's selection with the current list. For each current
            // recipient with an id, count rises for each returned entry with a different id and
            // falls when an entry matches. A matching entry is removed from the returned list so
            // it is not added twice. A recipient whose count equals the remaining returned size is
            // treated as unselected and dropped.
            String jsonData = data.getExtras().getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (list != null) {
                    List<MailRecipientsInfoBean> unSelectRecipientList = new ArrayList<>();
                    for (int j = 0; j < recipientList.size(); j++) {
                        MailRecipientsInfoBean info = recipientList.get(j);
                        int count = 0;
                        // Example: current [A, C], returned [A, B]. For A, index 0 matches and is
                        // removed (count -1), leaving [B], and the loop ends because index 1 is
                        // now past the size; -1 is not 1, so A stays. For C, B differs (count 1),
                        // which equals size 1, so C is dropped, giving [A, B].
                        for (int i = 0; i < list.size(); i++) {
                            MailRecipientsInfoBean bean = list.get(i);
                            // A current recipient with an empty id never changes count, so it is
                            // marked unselected only if the returned list is empty at that point.
                            if (!TextUtils.isEmpty(info.getRecipientsId())) {
                                if (info.getRecipientsId().equals(bean.getRecipientsId())) {
                                    list.remove(bean);
                                    count--;
                                } else {
                                    count++;
                                }
                            }
                        }
                        if (count == list.size()) {
                            unSelectRecipientList.add(info);
                        }
                    }
                    // Removal matches by id and takes out only the first row with that id.
                    for (int i = 0; i < unSelectRecipientList.size(); i++) {
                        MailRecipientsInfoBean bean = unSelectRecipientList.get(i);
                        for (int j = 0; j < recipientList.size(); j++) {
                            if (bean.getRecipientsId() != null && bean.getRecipientsId().equals(recipientList.get(j).getRecipientsId())) {
                                recipientList.remove(j);
                                break;
                            }
                        }
                    }
                    // Entries still in the returned list are new and go to the end, after the kept
                    // recipients.
                    recipientList.addAll(list);
                    adapter.notifyDataSetChanged();
                    calculatePackageTotalPrice();
                    hasUpdate = true;
                }
            }
            checkSubmitButtonStatus();
        } else if (requestCode == 3 && resultCode == 1) {
            String jsonData = data.getExtras().getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                List<MailSendInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                if (list != null) {
                    // The returned packages replace those of the row saved in selectPosition. Each
                    // one gets that recipient's id, name, phone and address copied in. The list
                    // object held by the recipient is cleared and refilled rather than swapped.
                    MailRecipientsInfoBean bean = recipientList.get(selectPosition);
                    for (int i = 0; i < list.size(); i++) {
                        MailSendInfoBean packageInfoBean = list.get(i);
                        packageInfoBean.setRecipientsId(bean.getRecipientsId());
                        packageInfoBean.setRecipientsName(bean.getRecipientsName());
                        packageInfoBean.setRecipientsPhone(bean.getRecipientsPhone());
                        packageInfoBean.setRecipientsProvince(bean.getRecipientsProvince());
                        packageInfoBean.setRecipientsCity(bean.getRecipientsCity());
                        packageInfoBean.setRecipientsCounty(bean.getRecipientsCounty());
                        packageInfoBean.setRecipientsAddress(bean.getRecipientsAddress());
                        packageInfoBean.setRecipientsAreaid(bean.getRecipientsAreaid());
                        packageInfoBean.setRecipientsId(bean.getRecipientsId());
                    }
                    bean.getPackageInfo().clear();
                    bean.getPackageInfo().addAll(list);
                    adapter.notifyDataSetChanged();
                    calculatePackageTotalPrice();
                }
                // hasUpdate is set whenever the reply carried data, even if Gson returned null for
                // it.
                hasUpdate = true;
            }
            checkSubmitButtonStatus();
        } else if (requestCode == 4 && resultCode == 1) {
            // Result of the sender form. It sets the same fields as the address-book branch except
            // isDefault. Submit is not rechecked directly here; getRealNamePhone rechecks it when
            // its lookup succeeds.
            senderName = data.getSerializableExtra("clientName").toString();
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
            String isRisk = data.getSerializableExtra("isRisk").toString();
            if ("1".equals(isRisk)) {
                tv_risk_client.setVisibility(View.VISIBLE);
            } else {
                tv_risk_client.setVisibility(View.GONE);
            }
        } else if (requestCode == 5 && resultCode == 1) {
            // The new recipient from the form is appended without packages, so
            // checkSubmitButtonStatus turns false until packages are added. The total is not
            // recomputed because the recipient adds nothing to it.
            MailRecipientsInfoBean mailSendInfoBean = new MailRecipientsInfoBean();
            mailSendInfoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
            mailSendInfoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
            mailSendInfoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
            mailSendInfoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
            mailSendInfoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
            mailSendInfoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
            mailSendInfoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
            mailSendInfoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
            recipientList.add(mailSendInfoBean);
            adapter.notifyDataSetChanged();
            hasUpdate = true;
            checkSubmitButtonStatus();
            getRealNamePhone(senderPhone);
        } else if (requestCode == 6 && resultCode == 1) {
            // The row saved in editAddressItemPosition and each of its packages get the new
            // recipient details, with an empty id when the form returned none. Estimates are then
            // requested again, since they send each package's area id.
            MailRecipientsInfoBean bean = recipientList.get(editAddressItemPosition);
            bean.setRecipientsName(data.getSerializableExtra("clientName").toString());
            bean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
            bean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
            bean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
            bean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
            bean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
            bean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
            if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                bean.setRecipientsId(data.getSerializableExtra("clientId").toString());
            } else {
                bean.setRecipientsId("");
            }
            List<MailSendInfoBean> packageInfo = bean.getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean infoBean = packageInfo.get(j);
                infoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
                infoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
                infoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
                infoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
                infoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
                infoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
                infoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
                if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                    infoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
                } else {
                    infoBean.setRecipientsId("");
                }
            }
            adapter.notifyDataSetChanged();
            hasUpdate = true;
            getEstimatedCost(packageInfo);
            checkSubmitButtonStatus();
        }
    }

    /**
     * Requests cost estimates for one recipient's packages and writes them back by position. Each
     * package sends its area id, weight and express id. In the reply, estimatedCostList[i] sets
     * both the estimated cost and the actual price of package i, and costPriceList[i] sets its
     * cost price. Packages beyond the length of a reply list keep their old values; for example,
     * three packages and two estimates leave the third unchanged.
     */
    public void getEstimatedCost(final List<MailSendInfoBean> packageList) {
        JSONArray arr = new JSONArray();
        try {
            if (packageList == null || packageList.size() == 0) {
                return;
            }
            // Only the first package is checked before sending: a null or empty list, or a first
            // package with no express id, no weight or a weight of zero, returns without a
            // request.
            if (packageList.size() > 0) {
                String expressId = packageList.get(0).getUpExpressId();
                String weight = packageList.get(0).getWeight();
                // A non-numeric weight throws NumberFormatException here. The catch only prints
                // it, so the request below is still sent with the array built so far, which at
                // this point is empty.
                if (TextUtils.isEmpty(expressId) || TextUtils.isEmpty(weight) || Double.parseDouble(weight) == 0) {
                    return;
                }
            }
            for (int i = 0; i < packageList.size(); i++) {
                MailSendInfoBean bean = packageList.get(i);
                JSONObject json = new JSONObject();
                json.put("province", bean.getRecipientsAreaid());
                json.put("weight", bean.getWeight());
                json.put("upExpressId", bean.getUpExpressId());
                arr.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), arr.toString());

        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        EstimatedCostBean bean = BaseApplication.mGson.fromJson(result, EstimatedCostBean.class);
                        // EstimatedCostBean reports its code as an int, unlike the string codes
                        // read by the other replies.
                        if (bean.getCode() == 0) {
                            List<Double> estimatedCostList = bean.getData().getEstimatedCostList();
                            List<Double> costPriceList = bean.getData().getCostPriceList();
                            for (int i = 0; i < packageList.size(); i++) {
                                MailSendInfoBean packageBean = packageList.get(i);
                                for (int j = 0; j < estimatedCostList.size(); j++) {
                                    if (i == j) {
                                        // The inner loop stops at j == i, so it works as a
                                        // bounds-checked lookup of index i.
                                        packageBean.setEstimatedCost("" + String.valueOf(estimatedCostList.get(j)));
                                        packageBean.setActualPrice("" + String.valueOf(estimatedCostList.get(j)));
                                        break;
                                    }
                                }
                            }
                            for (int i = 0; i < packageList.size(); i++) {
                                MailSendInfoBean packageBean = packageList.get(i);
                                for (int j = 0; j < costPriceList.size(); j++) {
                                    if (i == j) {
                                        packageBean.setCostPrice("" + String.valueOf(costPriceList.get(j)));
                                        break;
                                    }
                                }
                            }
                            // New actual prices change the total, so it is recomputed after the
                            // adapter refresh.
                            adapter.notifyDataSetChanged();
                            calculatePackageTotalPrice();
                        } else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Sums packageNum times actualPrice over every package of every recipient, skipping packages
     * whose actualPrice is empty. The sum is shown after the currency string.
     */
    private void calculatePackageTotalPrice() {
        double totalPrice = 0;
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean bean = packageInfo.get(j);
                if (!TextUtils.isEmpty(bean.getActualPrice())) {
                    // MathUtils.multiply returns a BigDecimal here, which is trimmed with
                    // stripTrailingZeros and converted back to double before adding. Example:
                    // packageNum 2 at "12.5" plus packageNum 1 at "8" sums to 33.0, shown as the
                    // currency string followed by 33.0. A non-numeric actualPrice throws
                    // NumberFormatException out of this method.
                    totalPrice = MathUtils.add(totalPrice, MathUtils.multiply(bean.getPackageNum(), Double.parseDouble(bean.getActualPrice()), 3).stripTrailingZeros().doubleValue());
                }
            }
        }
        // A sum of exactly zero, from an empty list or no priced packages, shows "--" instead of a
        // number.
        if (totalPrice == 0) {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");
        } else {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + totalPrice);
        }
    }

    /**
     * Returns true only when there is at least one recipient, every recipient has one or more
     * packages, and idcard is set whenever the real-name switch is on. The result also picks the
     * submit background, but the empty-list return comes before that, so the button keeps its
     * previous look in that case.
     */
    private boolean checkSubmitButtonStatus() {
        boolean isCheck = false;
        if (recipientList == null || recipientList.size() == 0) {
            return false;
        }
        for (int i = 0; i < recipientList.size(); i++) {
            MailRecipientsInfoBean bean = recipientList.get(i);
            List<MailSendInfoBean> packageInfo = bean.getPackageInfo();
            // One recipient without packages fails the whole batch, and the loop stops there.
            if (packageInfo.size() == 0) {
                isCheck = false;
                break;
            } else {
                isCheck = true;
            }
        }

        // The switch is reread on each check, so a change to the stored flag applies on the next
        // call.
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if (realNameSwitch && TextUtils.isEmpty(idcard)) {
            isCheck = false;
        }

        if (isCheck) {
            tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou4);
        } else {
            tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou5);
        }
        return isCheck;
    }

    /**
     * Runs on the main thread for each AuthEvent posted while registered. It repeats the real-name
     * lookup for the current sender phone, which updates the label and the submit state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        getRealNamePhone(senderPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initEvent.
        EventBus.getDefault().unregister(this);
    }
}
