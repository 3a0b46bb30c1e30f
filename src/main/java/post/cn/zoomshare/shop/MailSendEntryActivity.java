/*
 * Lets a user enter parcels, choose a sender and a recipient, fetch price estimates, and then
 * place an order or save edits to a loaded one. Each parcel row is a view in viewList and
 * ll_add_container, tied by an integer tag to a MailSendInfoBean in mSendInfoMap; every row
 * listener finds its data through that tag. Fee, waybill and count edits reach the beans through
 * delayed mHandler messages, which also rebuild the yf total and hold all rows to 20 parcels.
 * getEstimatedCost writes server prices back into rows. xd's click checks every bean before
 * calling sendplaceorder or, when sendOrderType is 2, updateSendInfo.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.ResetSendOrderBean;
import post.cn.zoomshare.bean.UpdateSendInfoBean;
import post.cn.zoomshare.dialog.BottomAddPackageInfoDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.SendFreightDialog;
import post.cn.zoomshare.dialog.TheBottomMailExpressListDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Relies on BaseActivity for addActivity, setStatusBarColor, showToast and the loading-dialog
 * helpers. All row and price state below lasts for one screen: onDestroy drops pending fee and
 * waybill messages and empties viewList and mSendInfoMap.
 */
public class MailSendEntryActivity extends BaseActivity {

    /**
     * Message codes for mHandler. 1001 carries a row's fee text after a 500 ms pause, 1002 its
     * waybill text after 1000 ms, and 1003 its parcel count after 50 ms. Every message stores the
     * row's tag in arg1, so the handler can look up the matching bean in mSendInfoMap.
     */
    private static final int HANDLER_FEE_CODE = 1001;
    private static final int HANDLER_WAYBILLNO_CODE = 1002;
    private static final int HANDLER_NUM_CODE = 1003;
    private Context mContext;
    private Bundle bundle;
    private LinearLayout img_back;
    private TextView title;
    private ScrollView scrollView;
    /**
     * Replaced for every new row, because each et_fee gets a fresh EditInputFilter capped at
     * 999999.99. After several rows, this field refers to the filter of the most recently added
     * row.
     */
    private EditInputFilter editInputFilter;
    private BottomAddPackageInfoDialog bottomAddPackageInfoDialog;
    private WheelViewDialog wheelViewDialog;
    /**
     * Both dialogs are kept so that a new one is built only when none is already showing. Without
     * that guard, a quick double tap on delete or submit would stack two confirmation dialogs.
     */
    private CommomDialog deleteCommomDialog;
    private TowCommomDialog commomDialog;
    /**
     * ll_add_container holds the row views in the same order as viewList. ll_add_item is the add
     * control, which is hidden whenever the parcels across all rows reach 20.
     */
    private LinearLayout ll_add_container, ll_add_item;
    private Get2Api server;
    private TextView jj_name, jj_dz, jj_dzb;
    private TextView sj_name, sj_dz, sj_dzb;
    private LinearLayout ll_xjsj, ll_xjjj;
    private TextView yf;
    private TextView xgjg;
    private TextView xd;
    /**
     * Sender data lives in the j-prefixed fields. Recipient data lives in the unprefixed sender*
     * fields plus clientAreaid and recipientsId, as initDate and onActivityResult fill them.
     * clientAreaid is sent as "province" in every estimate request. upExpressId and
     * chooseExpressName hold the express last picked in any row. costPrice keeps the raw
     * costPriceList text. All start as empty strings, so the equals("") and isEmpty checks treat
     * them as unset until data arrives.
     */
    private String clientAreaid = "", jclientAreaid = "",
            upExpressId = "",
            senderName = "", senderPhone = "", senderAreaid = "", senderProvince = "", senderCity = "", senderCounty = "", senderAddress = "",
            jsenderName = "", jsenderPhone = "", jsenderAreaid = "", jsenderProvince = "", jsenderCity = "", jsenderCounty = "", jsenderAddress = "",
            weight = "", recipientsId = "", jrecipientsId = "", costPrice = "", goodsType = "";
    /**
     * Next tag to hand out. addMailInfoItem gives each new row the current value and then
     * increments it, and a tag is never reused after a delete. Tags are therefore unique but are
     * not list positions: with rows tagged 0, 1 and 2 and row 1 deleted, positions 0 and 1 hold
     * tags 0 and 2.
     */
    private int viewTag = 0;
    /**
     * Row views in on-screen order. Every loop that totals parcel counts, renumbers tv_tip_num or
     * builds a request walks this list, so its order decides the order of the sent parcels.
     */
    private List<View> viewList;
    private List<MailSendInfoBean> mSendInfoList;
    /**
     * One bean per row, keyed by the row's tag. Row listeners read and write their bean here. The
     * submit paths and getEstimatedCost visit the beans in viewList order, so a row missing from
     * this map would break those loops.
     */
    private HashMap<Integer, MailSendInfoBean> mSendInfoMap = new HashMap<Integer, MailSendInfoBean>();
    private String totalFee = "0";
    /**
     * Scratch result of calculateOtherPackageTotalPrice. Callers read it right after each call to
     * build the yf total. It is overwritten on every call, so it never carries a value between
     * events.
     */
    private double otherPackageTotalPrice = 0;
    private String estimatedCost;
    /**
     * Set when the user taps or clears et_fee. While it is true, the fee handler marks the row's
     * bean as hand-edited (ischange), so that getEstimatedCost(-2) leaves that row's price alone.
     * It is reset to false when a row is added and when an estimate arrives.
     */
    private boolean isChangePrice = false;
    /**
     * True after an estimate request succeeds, or once initDate loads an order. False after the
     * estimate server answers with a non-zero code. Adding rows and submitting both require it.
     */
    private boolean isSupportSender = false;
    private ArrayList<String> wheelViewListData;
    private String chooseExpressName = "";
    /**
     * 0 for a new entry. 1 or 2 when initDate loads an order from the intent. 2 is the edit mode
     * in which xd saves through updateSendInfo instead of placing an order.
     */
    private int sendOrderType = 0;
    /**
     * Edit-mode change flag. Any sender, recipient, express, package, fee, waybill, mode or delete
     * change sets it while sendOrderType is 2, and switches xd to sou3. xd ignores taps until it
     * is true.
     */
    private boolean isUpdateInfo = false;
    private String sendId;
    /**
     * Baseline price of the loaded order, from addMailInfoItem. The fee handler compares new
     * prices against it to decide whether an edit counts as a change.
     */
    private String futurePrices = "";
    private String waybillNo = "";
    private int generatedType;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity. Its messages therefore run on the same thread as the listeners that
     * post them, and can update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Runs 500 ms after the last keystroke in a fee field. The watcher removes the row's
            // earlier fee message, so only its final value is applied.
            if (msg.what == HANDLER_FEE_CODE) {
                final int viewTag = msg.arg1;
                final String price = (String) msg.obj;
                // Sums every other row first, from their fee fields. This row's share is then
                // added from msg.obj, the value captured when the message was posted.
                calculateOtherPackageTotalPrice(viewTag);
                try {
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        // Finds this row's view by comparing tags. If no view carries the tag,
                        // nothing is updated.
                        if ((Integer) view.getTag() == viewTag) {
                            view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(viewTag);
                            String num = mailSendInfoBean.getPackageNum() + "";
                            // A count of 0 is priced as 1. Example: other rows total 20, this
                            // row's fee is "5" and its count is 3, so yf shows 20 + 15 = 35.0. yf
                            // receives Double text, so whole numbers end in ".0".
                            if (mailSendInfoBean.getPackageNum() == 0) {
                                num = "1";
                            }
                            double inputPrice = MathUtils.multiply(Integer.parseInt(num), Double.parseDouble(TextUtils.isEmpty(price) ? "0" : price));
                            double currentPrice = otherPackageTotalPrice + inputPrice;
                            yf.setText(currentPrice + "");
                            // Actual price and estimated cost both take the typed text.
                            // sendplaceorder later sends these values.
                            mailSendInfoBean.setActualPrice(price);
                            mailSendInfoBean.setEstimatedCost(price);
                            // Only a hand edit flags the bean. Fee text written by
                            // getEstimatedCost reaches this point with isChangePrice already
                            // false, so server prices never count as manual.
                            if (isChangePrice) {
                                mailSendInfoBean.setIschange(true);
                                // In edit mode, a price that differs from the loaded futurePrices
                                // marks the order as changed. In the other modes, xd's background
                                // is recomputed by the variant check that does not require an
                                // estimated cost.
                                if (sendOrderType == 2) {
                                    if (!futurePrices.equals(price) && !isUpdateInfo) {
                                        isUpdateInfo = true;
                                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                                    }
                                } else {
                                    isChangePriceCheckSubmitButtonStatus(viewTag);
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A fee text that Double.parseDouble rejects ends up here, before yf and the
                    // bean are updated.
                    e.printStackTrace();
                }
            } else if (msg.what == HANDLER_WAYBILLNO_CODE) {
                // The waybill text reaches the bean only after 1000 ms without typing. Submit and
                // copy read the bean, so a tap within that second still sees the older number.
                int viewTag = msg.arg1;
                String waybillNo = (String) msg.obj;
                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(viewTag);
                mailSendInfoBean.setWaybillNo(waybillNo);
            } else if (msg.what == HANDLER_NUM_CODE) {
                // Stores the new count and rebuilds yf as the other rows' totals plus count times
                // the fee text sent with the message. Example: count 4, fee "2.5" and others 10
                // give 20.0.
                int viewTag = msg.arg1;
                int num = msg.arg2;
                String price = (String) msg.obj;
                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(viewTag);
                mailSendInfoBean.setPackageNum(num);
                calculateOtherPackageTotalPrice(viewTag);
                double inputPrice = MathUtils.multiply(Integer.parseInt(num + ""), Double.parseDouble(TextUtils.isEmpty(price) ? "0" : price));
                double currentPrice = otherPackageTotalPrice + inputPrice;
                // A zero total is written as "0" rather than "0.0".
                if (currentPrice == 0) {
                    yf.setText("0");
                } else {
                    yf.setText(currentPrice + "");
                }
                // Recounts the parcels across all rows, reading the bean counts that were just
                // updated.
                int selectNum = 0;
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag = (Integer) view.getTag();
                    MailSendInfoBean selectInfo = mSendInfoMap.get(tag);
                    selectNum += selectInfo.getPackageNum();
                }
                // At 20 or more parcels, the add control is hidden and every row's copy and plus
                // controls are switched off. Below 20, they are all switched back on. The same
                // block appears in the wheel listener.
                if (selectNum >= 20) {
                    ll_add_item.setVisibility(View.GONE);
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        LinearLayout view_ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                        ImageView view_iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
                        TextView view_tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                        view_ll_copy.setClickable(false);
                        view_iv_copy.setImageResource(R.drawable.cruise_narrow_right_side);
                        view_tv_copy.setTextColor(Color.parseColor("#AADAFF"));
                        ImageView view_iv_add = (ImageView) view.findViewById(R.id.iv_add);
                        view_iv_add.setEnabled(false);
                        view_iv_add.setImageResource(R.drawable.btn_broadcast_silence_selected);
                    }
                } else {
                    ll_add_item.setVisibility(View.VISIBLE);
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        LinearLayout view_ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                        ImageView view_iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
                        TextView view_tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                        view_ll_copy.setClickable(true);
                        view_iv_copy.setImageResource(R.drawable.cruise_no_passing);
                        view_tv_copy.setTextColor(Color.parseColor("#0091FF"));
                        ImageView view_iv_add = (ImageView) view.findViewById(R.id.iv_add);
                        view_iv_add.setEnabled(true);
                        view_iv_add.setImageResource(R.drawable.bubble_midd);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_mail_send_entry);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Order matters: initUI must run first because initDate and initEvent use the views it
        // looks up. initDate also creates viewList before its first addMailInfoItem call.
        initUI();
        initDate();
        initEvent();
    }

    /**
     * Functions
     */
    //界面初始化
    public void initUI() {
        // Only looks up views. The title and scrollView ids come from library R classes rather
        // than the app's own R.
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.legacy.coreui.R.id.title);
        scrollView = (ScrollView) findViewById(com.google.android.material.R.id.scrollView);
        jj_name = (TextView) findViewById(R.id.jj_name);
        jj_dz = (TextView) findViewById(R.id.jj_dz);
        jj_dzb = (TextView) findViewById(R.id.jj_dzb);
        sj_name = (TextView) findViewById(R.id.sj_name);
        sj_dz = (TextView) findViewById(R.id.sj_dz);
        sj_dzb = (TextView) findViewById(R.id.sj_dzb);
        yf = (TextView) findViewById(R.id.yf);
        xgjg = (TextView) findViewById(R.id.xgjg);
        xd = (TextView) findViewById(R.id.xd);
        ll_xjsj = (LinearLayout) findViewById(R.id.ll_xjsj);
        ll_xjjj = (LinearLayout) findViewById(R.id.ll_xjjj);
        ll_add_container = (LinearLayout) findViewById(R.id.ll_add_container);
        ll_add_item = (LinearLayout) findViewById(R.id.ll_add_item);
    }

    //数据初始化
    public void initDate() {
        // viewList must exist before addMailInfoItem runs further down, because that method
        // appends to it and walks it.
        viewList = new ArrayList<>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("寄件录入");
        // The two entries of the waybill mode wheel. ll_express_sheet's listener maps "自动" to
        // generatedType 0 and "手动" to generatedType 1.
        wheelViewListData = new ArrayList<>();
        wheelViewListData.add("自动");
        wheelViewListData.add("手动");

        Intent intent = getIntent();
        // Without extras, sendOrderType stays 0 and only the new-entry branch at the end runs.
        if (intent.getExtras() != null) {
            sendOrderType = intent.getExtras().getInt("sendOrderType", 0);
            if (sendOrderType == 1 || sendOrderType == 2) {
                // The order arrives as Gson JSON under "sendOrder". addMailInfoItem builds the
                // only row from it, and the lines below refill that row's bean and the shared
                // fields from the same entity.
                String sendOrder = intent.getExtras().getString("sendOrder");
                ResetSendOrderBean.DataEntity.SendOrderEntity sendOrderEntity = BaseApplication.mGson.fromJson(sendOrder, ResetSendOrderBean.DataEntity.SendOrderEntity.class);
                // The new row is at index 0 because viewList was empty. Its bean is fetched
                // through the row's tag.
                addMailInfoItem(sendOrderEntity, null, 0);
                View view = viewList.get(0);
                Integer tag = (Integer) view.getTag();
                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                chooseExpressName = sendOrderEntity.getExpressName();
                upExpressId = sendOrderEntity.getUpExpressId();
                mailSendInfoBean.setUpExpressId(upExpressId);
                mailSendInfoBean.setIschange(false);
                mailSendInfoBean.setGoodsType(sendOrderEntity.getGoodsType());
                mailSendInfoBean.setWeight(sendOrderEntity.getGoodsWeight() + "");
                mailSendInfoBean.setRemark(sendOrderEntity.getRemark());
                mailSendInfoBean.setActualPrice(sendOrderEntity.getFuturePrices() + "");
                mailSendInfoBean.setEstimatedCost(sendOrderEntity.getFuturePrices() + "");
                mailSendInfoBean.setCostPrice(sendOrderEntity.getFuturePrices() + "");
                // Sender fields come from the entity's sender getters. jrecipientsId takes
                // getSenderId: updateSendInfo later sends it as the sender id, and the customer
                // screens receive it.
                jclientAreaid = sendOrderEntity.getSenderAreaid();
                jrecipientsId = sendOrderEntity.getSenderId();
                jsenderName = sendOrderEntity.getSenderName();
                jsenderPhone = sendOrderEntity.getSenderPhone();
                jsenderAddress = sendOrderEntity.getSenderAddress();
                jsenderAreaid = sendOrderEntity.getSenderAreaid();
                jsenderProvince = sendOrderEntity.getSenderProvince();
                jsenderCity = sendOrderEntity.getSenderCity();
                jsenderCounty = sendOrderEntity.getSenderCounty();
                jj_name.setText(jsenderName + "   " + jsenderPhone);
                jj_name.setTextColor(Color.parseColor("#000000"));
                jj_dz.setText(jsenderAddress);
                jj_dz.setTextColor(Color.parseColor("#939393"));
                // Recipient data goes into the unprefixed sender* fields, plus recipientsId and
                // clientAreaid. clientAreaid becomes the province of every later estimate request.
                recipientsId = sendOrderEntity.getRecipientsId();
                clientAreaid = sendOrderEntity.getRecipientsAreaid();
                senderAreaid = sendOrderEntity.getRecipientsAreaid();
                senderName = sendOrderEntity.getRecipientsName();
                senderPhone = sendOrderEntity.getRecipientsPhone();
                senderAddress = sendOrderEntity.getRecipientsAddress();
                senderProvince = sendOrderEntity.getRecipientsProvince();
                senderCity = sendOrderEntity.getRecipientsCity();
                senderCounty = sendOrderEntity.getRecipientsCounty();
                sj_name.setText(sendOrderEntity.getRecipientsName() + "   " + sendOrderEntity.getRecipientsPhone());
                sj_name.setTextColor(Color.parseColor("#000000"));
                sj_dz.setText(sendOrderEntity.getRecipientsAddress());
                sj_dz.setTextColor(Color.parseColor("#939393"));
                generatedType = sendOrderEntity.getGeneratedType();
                sendId = sendOrderEntity.getSendId();
                // yf shows the stored price until getEstimatedCost(-1) answers. That call then
                // rewrites the row's fee field and both bean prices with the server's estimate.
                yf.setText(sendOrderEntity.getFuturePrices() + "");
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                // isSupportSender starts true for a loaded order, so adding rows and submitting
                // are allowed before the estimate returns.
                isChangePrice = false;
                isSupportSender = true;
                getEstimatedCost(-1);
                // Edit mode hides the add control and starts xd on the sou2 background.
                // isUpdateInfo stays false until the first change, so xd ignores taps until then.
                if (sendOrderType == 2) {
                    title.setText("修改信息");
                    ll_add_item.setVisibility(View.GONE);
                    xd.setText("提交信息");
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                }
            }
        }
        // New entry: one empty row, then the sender is fetched from the server by getPostInfo.
        if (sendOrderType == 0) {
            addMailInfoItem(null, null, 0);
            getPostInfo();
            xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
        }
    }

    //点击事件
    private void initEvent() {
        // Adding a row needs fewer than 20 parcels in total and, through checkSubmitButtonStatus,
        // a sender, a recipient and every row complete with express, weight, estimated cost and
        // price. That check also restyles xd as a side effect.
        ll_add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = 0;
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                    num += mailSendInfoBean.getPackageNum();
                }
                // At the limit, the add control is hidden here as well as refused.
                if (num >= 20) {
                    showToast("已超出最大下单数量");
                    ll_add_item.setVisibility(View.GONE);
                } else {
                    // When estimates are unsupported, a single row gets the incomplete-info toast
                    // and several rows get the unsupported-region toast.
                    if (isSupportSender) {
                        if (checkSubmitButtonStatus()) {
                            addMailInfoItem(null, null, 0);
                        } else {
                            Toast.makeText(mContext, "寄件信息未填写完整", Toast.LENGTH_SHORT).show();
                        }
                    } else if (viewList != null && viewList.size() == 1) {
                        Toast.makeText(mContext, "寄件信息未填写完整", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "快递暂不支持该地区配送", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        jj_dzb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request 1 opens the sender directory with the current sender id preselected.
                // onActivityResult reads its result only when resultCode is 1.
                Intent intent = new Intent(getApplication(), MailDirectoryInquiriesActivity.class);
                intent.putExtra("isChooseId", jrecipientsId);
                startActivityForResult(intent, 1);
            }
        });

        ll_xjjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The control is made unclickable until onActivityResult re-enables it, so a
                // double tap cannot launch the screen twice. Request 2 carries the result back.
                ll_xjjj.setClickable(false);
                Intent intent = new Intent(getApplication(), MailTheNewCustomerActivity.class);
                bundle = new Bundle();
                // Existing sender data is passed only when jj_name shows something other than
                // "新建寄件人".
                if (!jj_name.getText().toString().equals("新建寄件人")) {
                    bundle.putString("senderName", jsenderName);
                    bundle.putString("senderPhone", jsenderPhone);
                    bundle.putString("clientAreaid", jsenderAreaid);
                    bundle.putString("clientProvince", jsenderProvince);
                    bundle.putString("clientCity", jsenderCity);
                    bundle.putString("clientCounty", jsenderCounty);
                    bundle.putString("senderSSQ", jsenderProvince + jsenderCity + jsenderCounty);
                    bundle.putString("senderAddress", jsenderAddress);
                    bundle.putString("clientId", jrecipientsId);
                    // The second "clientAreaid" put replaces the first in the Bundle, so
                    // jclientAreaid is the value that arrives.
                    bundle.putString("clientAreaid", jclientAreaid);
                }
                // "type" "0" is sent for the sender side; the recipient listener sends "1".
                bundle.putString("type", "0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        sj_dzb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request 3 opens the recipient directory, passing the sender id and the currently
                // chosen recipient id.
                Intent intent = new Intent(getApplication(), MailRecipientsInquiriesActivity.class);
                bundle = new Bundle();
                bundle.putString("senderId", jrecipientsId);
                bundle.putString("isChooseId", recipientsId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });

        ll_xjsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the sender listener: the control is locked until onActivityResult,
                // recipient data is passed only when sj_name is not "新建收件人", "type" is "1", and
                // request 4 carries the result.
                ll_xjsj.setClickable(false);
                Intent intent = new Intent(getApplication(), MailTheNewCustomerActivity.class);
                bundle = new Bundle();
                if (!sj_name.getText().toString().equals("新建收件人")) {
                    bundle.putString("senderName", senderName);
                    bundle.putString("senderPhone", senderPhone);
                    bundle.putString("clientAreaid", senderAreaid);
                    bundle.putString("clientProvince", senderProvince);
                    bundle.putString("clientCity", senderCity);
                    bundle.putString("clientCounty", senderCounty);
                    bundle.putString("senderSSQ", senderProvince + senderCity + senderCounty);
                    bundle.putString("senderAddress", senderAddress);
                    bundle.putString("clientId", recipientsId);
                    bundle.putString("clientAreaid", clientAreaid);
                }
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
            }
        });

        xgjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmed amount only replaces yf's text. No bean changes, so the prices
                // sent on submit still come from each row's fee, and the next fee edit or estimate
                // overwrites yf.
                new SendFreightDialog(mContext, R.style.dialog, "请输入配送费用", "元", new SendFreightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String quantity) {
                        if (confirm) {
                            yf.setText(quantity);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("运费").show();
            }
        });

        xd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode, taps do nothing until isUpdateInfo has been set by some change.
                if (sendOrderType == 2 && !isUpdateInfo) {
                } else {
                    // Checks run in order and stop at the first failure: sender name, recipient
                    // id, and then each row in list order for waybill (manual rows only), express,
                    // weight and price.
                    if (jsenderName.equals("")) {
                        Toast.makeText(getApplication(), "请填写寄件人信息!", Toast.LENGTH_SHORT).show();
                    } else if (recipientsId.equals("")) {
                        Toast.makeText(getApplication(), "请填写收件人信息!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (viewList != null) {
                            int num = 0;
                            for (int i = 0; i < viewList.size(); i++) {
                                View row = viewList.get(i);
                                Integer tag = (Integer) row.getTag();
                                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                                // Only manual rows (generatedType 1) need a waybill number.
                                // Automatic rows skip this check.
                                if (mailSendInfoBean.getGeneratedType() == 1) {
                                    if (TextUtils.isEmpty(mailSendInfoBean.getWaybillNo())) {
                                        showToast("请填写运单号");
                                        return;
                                    }
                                }
                                if (TextUtils.isEmpty(mailSendInfoBean.getUpExpressId())) {
                                    showToast("请选择快递公司");
                                    return;
                                }
                                if (TextUtils.isEmpty(mailSendInfoBean.getWeight())) {
                                    showToast("请填写包裹信息");
                                    return;
                                }
                                if (TextUtils.isEmpty(mailSendInfoBean.getWeight())) {
                                    showToast("请填写包裹信息");
                                    return;
                                }
                                if (TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {
                                    showToast("请填写实际运费");
                                    return;
                                }
                                // Prices with more than two digits after the point are refused.
                                // For example, "12.345" gives decimals "345", of length 3. A
                                // trailing point such as "12." is not checked.
                                if (mailSendInfoBean.getActualPrice().contains(".")) {
                                    if (!mailSendInfoBean.getActualPrice().endsWith(".")) {
                                        try {
                                            int pointP = mailSendInfoBean.getActualPrice().indexOf(".");
                                            String decimals = mailSendInfoBean.getActualPrice().substring(pointP + 1, mailSendInfoBean.getActualPrice().length());
                                            if (decimals.length() > 2) {
                                                showToast("输入的运费不能超过两位小数");
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                num += mailSendInfoBean.getPackageNum();
                            }
                            // Exactly 20 parcels may be ordered; only more than 20 is refused.
                            // Adding and copying rows already stop at 20.
                            if (num > 20) {
                                showToast("已超出最大下单数量");
                                return;
                            }
                            // Pairwise scan for manual rows sharing a waybill number. With numbers
                            // "A", "B" and "A" in rows 0 to 2, row 0 matches row 2 and the submit
                            // stops.
                            boolean inputCommOrder = false;
                            for (int i = 0; i < viewList.size(); i++) {
                                View row = viewList.get(i);
                                Integer tag = (Integer) row.getTag();
                                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                                if (mailSendInfoBean.getGeneratedType() == 1 && mailSendInfoBean.getWaybillNo() != null) {
                                    for (int j = 0; j < viewList.size(); j++) {
                                        if (j != i) {
                                            View view2 = viewList.get(j);
                                            Integer tag2 = (Integer) view2.getTag();
                                            MailSendInfoBean mailSendInfoBean2 = mSendInfoMap.get(tag2);
                                            if (mailSendInfoBean2.getGeneratedType() == 1 && mailSendInfoBean2.getWaybillNo() != null) {
                                                if (mailSendInfoBean.getWaybillNo().equals(mailSendInfoBean2.getWaybillNo())) {
                                                    inputCommOrder = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (inputCommOrder) {
                                        break;
                                    }
                                }
                            }
                            if (inputCommOrder) {
                                showToast("不能输入相同面单号");
                                return;
                            }
                            // With a supported region, edit mode asks for confirmation before
                            // calling updateSendInfo, and the dialog is guarded so only one shows
                            // at a time.
                            if (isSupportSender) {
                                if (sendOrderType == 2) {
                                    if (commomDialog != null && commomDialog.isShowing()) {
                                    } else {
                                        commomDialog = new TowCommomDialog(mContext, R.style.dialog, "确认保存已更改信息？", new TowCommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                if (confirm) {
                                                    updateSendInfo();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        commomDialog.show();
                                    }
                                } else {
                                    // A new order goes out only once the "isRead" preference is
                                    // true. Until then, each tap opens the agreement screen
                                    // instead.
                                    boolean isRead = SpUtils.getBooolean(getApplication(), "isRead", false);
                                    if (isRead) {
                                        sendplaceorder();
                                    } else {
                                        UiStartUtil.getInstance().startToActivity(getApplication(), MailExpressServiceAgreementActivity.class, null);
                                    }
                                }
                            } else {
                                showToast("快递暂不支持该地区配送");
                            }
                        } else {
                            showToast("请添加包裹");
                        }
                    }
                }
            }
        });
    }

    //计算其他包裹的费用
    private void calculateOtherPackageTotalPrice(int tag) {
        // Sums count times the et_fee text of every row whose tag differs from tag. It reads the
        // field text, not the bean. A tag that no row has, such as -1 or a deleted row's tag,
        // totals all rows: fees 10 with count 2 and 5 with count 1 give 25.
        otherPackageTotalPrice = 0;
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            // Tags are unboxed before comparing, so any int value, including -1, works.
            if ((Integer) view.getTag() != tag) {
                EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                String packagePrice = etFee.getText().toString();
                MailSendInfoBean mailSendInfo = mSendInfoMap.get(view.getTag());
                String packageNum = mailSendInfo.getPackageNum() + "";
                // Empty fees add nothing, and unparsable fees are logged and skipped, so one bad
                // row does not stop the sum.
                if (!TextUtils.isEmpty(packagePrice) && !TextUtils.isEmpty(packageNum)) {
                    try {
                        otherPackageTotalPrice += MathUtils.multiply(Integer.parseInt(packageNum), Double.parseDouble(packagePrice));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //添加包裹布局
    private void addMailInfoItem(ResetSendOrderBean.DataEntity.SendOrderEntity sendOrderEntity, final MailSendInfoBean copyInfoBean, int position) {
        // Builds one parcel row. Its bean starts from sendOrderEntity (a loaded order), from
        // copyInfoBean (a copy placed right after position), or empty. Every child view gets the
        // current viewTag, and listeners find the bean through it. The row is then registered in
        // viewList, ll_add_container and mSendInfoMap, and the delete, numbering and 20-parcel
        // states are refreshed.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_mail_send_info, null);
        LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        final TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        // Delete starts unclickable. It is enabled near the end only when more than one row
        // exists.
        ll_delete.setVisibility(View.VISIBLE);
        ll_delete.setClickable(false);
        //选择快递公司
        final LinearLayout ll_mail = (LinearLayout) view.findViewById(R.id.ll_mail);
        final TextView tv_mail = (TextView) view.findViewById(R.id.tv_mail);
        final LinearLayout ll_package = (LinearLayout) view.findViewById(R.id.ll_package);
        final TextView tv_package_info = (TextView) view.findViewById(R.id.tv_package_info);
        final EditText et_fee = (EditText) view.findViewById(R.id.et_fee);
        final ImageView iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        final LinearLayout ll_express_sheet = (LinearLayout) view.findViewById(R.id.ll_express_sheet);
        final TextView tv_express_sheet = (TextView) view.findViewById(R.id.tv_express_sheet);
        final LinearLayout ll_express_sheet_num = (LinearLayout) view.findViewById(R.id.ll_express_sheet_num);
        final EditText et_express_sheet_num = (EditText) view.findViewById(R.id.et_express_sheet_num);
        final LinearLayout ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        ImageView iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
        final ImageView iv_decrease = (ImageView) view.findViewById(R.id.iv_decrease);
        final EditText et_num = (EditText) view.findViewById(R.id.et_num);
        TextView tv_tip_num = (TextView) view.findViewById(R.id.tv_tip_num);
        LinearLayout ll_package_num = (LinearLayout) view.findViewById(R.id.ll_package_num);
        final MailSendInfoBean mailSendInfoBean = new MailSendInfoBean();
        // Every row starts with one parcel, which the count loops and the 20-parcel limit rely on.
        mailSendInfoBean.setPackageNum(1);
        if (sendOrderEntity != null) {
            iv_clear.setVisibility(View.VISIBLE);
            tv_mail.setText(sendOrderEntity.getExpressName());
            // The fee text is written before the TextWatcher is attached further down, so
            // prefilling does not post a fee message.
            et_fee.setText(sendOrderEntity.getFuturePrices() + "");
            futurePrices = sendOrderEntity.getFuturePrices() + "";
            if (!TextUtils.isEmpty(sendOrderEntity.getGoodsType())) {
                // Only these five goods types are shown by name. Any other type shows as "其他".
                if ("文件".equals(sendOrderEntity.getGoodsType()) || "数码产品".equals(sendOrderEntity.getGoodsType()) ||
                        "生活用品".equals(sendOrderEntity.getGoodsType()) || "服饰".equals(sendOrderEntity.getGoodsType()) ||
                        "食品".equals(sendOrderEntity.getGoodsType())) {
                    tv_package_info.setText(sendOrderEntity.getGoodsWeight() + "KG/" + sendOrderEntity.getGoodsType());
                } else {
                    tv_package_info.setText(sendOrderEntity.getGoodsWeight() + "KG/其他");
                }
                mailSendInfoBean.setGoodsType(sendOrderEntity.getGoodsType());
                mailSendInfoBean.setWeight(sendOrderEntity.getGoodsWeight() + "");
                mailSendInfoBean.setRemark(sendOrderEntity.getRemark());
            }
            // All three bean prices start from the order's stored price, and ischange is false so
            // a later estimate may overwrite it.
            mailSendInfoBean.setActualPrice(sendOrderEntity.getFuturePrices() + "");
            mailSendInfoBean.setEstimatedCost(sendOrderEntity.getFuturePrices() + "");
            mailSendInfoBean.setCostPrice(sendOrderEntity.getFuturePrices() + "");
            mailSendInfoBean.setIschange(false);
            mailSendInfoBean.setUpExpressId(sendOrderEntity.getUpExpressId());
            mailSendInfoBean.setExpressName(sendOrderEntity.getExpressName());
            mailSendInfoBean.setGeneratedType(sendOrderEntity.getGeneratedType());
            mailSendInfoBean.setPackageNum(1);
            // generatedType 0 hides the waybill field and shows the count. Any other value shows
            // the loaded waybill number and hides the count.
            if (sendOrderEntity.getGeneratedType() == 0) {
                ll_express_sheet_num.setVisibility(View.GONE);
                tv_express_sheet.setText("自动");
                ll_package_num.setVisibility(View.VISIBLE);
            } else {
                ll_express_sheet_num.setVisibility(View.VISIBLE);
                tv_express_sheet.setText("手动");
                // waybillNo keeps the loaded number as the baseline that the waybill watcher
                // compares against in edit mode.
                waybillNo = sendOrderEntity.getWaybillNo();
                et_express_sheet_num.setText(sendOrderEntity.getWaybillNo());
                mailSendInfoBean.setWaybillNo(sendOrderEntity.getWaybillNo());
                ll_package_num.setVisibility(View.GONE);
            }
        }
        // A copy takes express, goods, weight, remark and prices from the source bean, but not its
        // count or waybill number: the count resets to 1 and a manual copy starts with an empty
        // waybill.
        if (copyInfoBean != null) {
            tv_mail.setText(copyInfoBean.getExpressName());
            if (copyInfoBean.getEstimatedCost() != null) {
                et_fee.setText(copyInfoBean.getEstimatedCost() + "");
                iv_clear.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(copyInfoBean.getGoodsType())) {
                if ("文件".equals(copyInfoBean.getGoodsType()) || "数码产品".equals(copyInfoBean.getGoodsType()) ||
                        "生活用品".equals(copyInfoBean.getGoodsType()) || "服饰".equals(copyInfoBean.getGoodsType()) ||
                        "食品".equals(copyInfoBean.getGoodsType())) {
                    tv_package_info.setText(copyInfoBean.getWeight() + "KG/" + copyInfoBean.getGoodsType());
                } else {
                    tv_package_info.setText(copyInfoBean.getWeight() + "KG/其他");
                }
                mailSendInfoBean.setGoodsType(copyInfoBean.getGoodsType());
                mailSendInfoBean.setWeight(copyInfoBean.getWeight() + "");
                mailSendInfoBean.setRemark(copyInfoBean.getRemark());
            }
            mailSendInfoBean.setActualPrice(copyInfoBean.getActualPrice());
            mailSendInfoBean.setEstimatedCost(copyInfoBean.getEstimatedCost());
            mailSendInfoBean.setCostPrice(copyInfoBean.getCostPrice());
            mailSendInfoBean.setIschange(false);
            mailSendInfoBean.setUpExpressId(copyInfoBean.getUpExpressId());
            mailSendInfoBean.setExpressName(copyInfoBean.getExpressName());
            mailSendInfoBean.setGeneratedType(copyInfoBean.getGeneratedType());
            mailSendInfoBean.setPackageNum(1);
            // The copy keeps the source's mode and shows the matching fields.
            if (copyInfoBean.getGeneratedType() == 0) {
                ll_express_sheet_num.setVisibility(View.GONE);
                tv_express_sheet.setText("自动");
                ll_package_num.setVisibility(View.VISIBLE);
            } else {
                ll_express_sheet_num.setVisibility(View.VISIBLE);
                tv_express_sheet.setText("手动");
                waybillNo = "";
                et_express_sheet_num.setText("");
                mailSendInfoBean.setWaybillNo("");
                ll_package_num.setVisibility(View.GONE);
            }
            // viewTag is still the new row's tag here and the row is not yet in viewList, so this
            // totals all existing rows, and the copied price is added once. Example: rows total 25
            // and the copied cost is "5", so yf becomes 30.0.
            calculateOtherPackageTotalPrice(viewTag);
            double currentPrice = 0;
            if (!TextUtils.isEmpty(copyInfoBean.getEstimatedCost())) {
                currentPrice = otherPackageTotalPrice + Double.parseDouble(copyInfoBean.getEstimatedCost());
            } else {
                currentPrice = otherPackageTotalPrice;
            }
            yf.setText(currentPrice + "");
        } else {
            // A new empty row defaults to generatedType 0, with the waybill field hidden.
            tv_express_sheet.setText("自动");
            ll_express_sheet_num.setVisibility(View.GONE);
            mailSendInfoBean.setGeneratedType(0);
        }

        // The wheel choice rewrites this row's mode and count and reprices yf from et_fee.
        // Afterwards the rows are renumbered and the 20-parcel controls refreshed.
        ll_express_sheet.setTag(viewTag);
        ll_express_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none is showing, so a quick double tap cannot
                // open a second wheel.
                if (wheelViewDialog == null || !wheelViewDialog.isShowing()) {
                    wheelViewDialog = new WheelViewDialog(MailSendEntryActivity.this, wheelViewListData);
                    wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                        @Override
                        public void wheelViewSelect(String str) {
                            tv_express_sheet.setText(str);
                            // The tag is read from ll_express_sheet, so the listener stays bound
                            // to its own row wherever the row moves in the list.
                            Integer tag = (Integer) ll_express_sheet.getTag();
                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                            String priceStr = et_fee.getText().toString();
                            if ("自动".equals(str)) {
                                ll_express_sheet_num.setVisibility(View.GONE);
                                mailSendInfoBean.setGeneratedType(0);
                                ll_package_num.setVisibility(View.VISIBLE);
                                // The count is reread from et_num because the field was hidden
                                // while the row was manual. Empty text counts as 1.
                                String numStr = et_num.getText().toString();
                                if (TextUtils.isEmpty(numStr)) {
                                    numStr = "1";
                                }
                                mailSendInfoBean.setPackageNum(Integer.parseInt(numStr));
                                calculateOtherPackageTotalPrice(tag);
                                double inputPrice = MathUtils.multiply(Integer.parseInt(numStr), Double.parseDouble(TextUtils.isEmpty(priceStr) ? "0" : priceStr));
                                double currentPrice = otherPackageTotalPrice + inputPrice;
                                yf.setText(currentPrice + "");
                            } else if ("手动".equals(str)) {
                                // Choosing "手动" forces the count to 1 and prices the row as a
                                // single parcel.
                                ll_express_sheet_num.setVisibility(View.VISIBLE);
                                mailSendInfoBean.setGeneratedType(1);
                                ll_package_num.setVisibility(View.GONE);
                                mailSendInfoBean.setPackageNum(1);
                                calculateOtherPackageTotalPrice(tag);
                                double inputPrice = MathUtils.multiply(1, Double.parseDouble(TextUtils.isEmpty(priceStr) ? "0" : priceStr));
                                double currentPrice = otherPackageTotalPrice + inputPrice;
                                yf.setText(currentPrice + "");
                            }

                            // Renumbers tv_tip_num from 1 in list order while summing the parcels.
                            int num = 0;
                            for (int i = 0; i < viewList.size(); i++) {
                                View view = viewList.get(i);
                                TextView viewNum = (TextView) view.findViewById(R.id.tv_tip_num);
                                viewNum.setText((i + 1) + "");
                                Integer tag2 = (Integer) view.getTag();
                                MailSendInfoBean selectInfo = mSendInfoMap.get(tag2);
                                num += selectInfo.getPackageNum();
                            }
                            if (num >= 20) {
                                ll_add_item.setVisibility(View.GONE);
                                for (int i = 0; i < viewList.size(); i++) {
                                    View view = viewList.get(i);
                                    LinearLayout view_ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                                    ImageView view_iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
                                    TextView view_tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                                    view_ll_copy.setClickable(false);
                                    view_iv_copy.setImageResource(R.drawable.cruise_narrow_right_side);
                                    view_tv_copy.setTextColor(Color.parseColor("#AADAFF"));
                                    ImageView view_iv_add = (ImageView) view.findViewById(R.id.iv_add);
                                    view_iv_add.setEnabled(false);
                                    view_iv_add.setImageResource(R.drawable.btn_broadcast_silence_selected);
                                }
                            } else {
                                ll_add_item.setVisibility(View.VISIBLE);
                                for (int i = 0; i < viewList.size(); i++) {
                                    View view = viewList.get(i);
                                    LinearLayout view_ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                                    ImageView view_iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
                                    TextView view_tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                                    view_ll_copy.setClickable(true);
                                    view_iv_copy.setImageResource(R.drawable.cruise_no_passing);
                                    view_tv_copy.setTextColor(Color.parseColor("#0091FF"));
                                    ImageView view_iv_add = (ImageView) view.findViewById(R.id.iv_add);
                                    view_iv_add.setEnabled(true);
                                    view_iv_add.setImageResource(R.drawable.bubble_midd);
                                }
                            }

                            // In edit mode, any mode change counts as a change.
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                        }
                    });
                    wheelViewDialog.show();
                }
            }
        });

        et_express_sheet_num.setTag(viewTag);
        ll_copy.setTag(viewTag);
        // Copy runs the same per-row checks as xd's click, so every row must be complete first,
        // and it is refused at 20 parcels.
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = 0;
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                    // The checks cover every row, not only the one being copied.
                    if (mailSendInfoBean.getGeneratedType() == 1) {
                        if (TextUtils.isEmpty(mailSendInfoBean.getWaybillNo())) {
                            showToast("请填写运单号");
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(mailSendInfoBean.getUpExpressId())) {
                        showToast("请选择快递公司");
                        return;
                    }
                    if (TextUtils.isEmpty(mailSendInfoBean.getWeight())) {
                        showToast("请填写包裹信息");
                        return;
                    }
                    if (TextUtils.isEmpty(mailSendInfoBean.getWeight())) {
                        showToast("请填写包裹信息");
                        return;
                    }
                    if (TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {
                        showToast("请填写实际运费");
                        return;
                    }
                    if (mailSendInfoBean.getActualPrice().contains(".")) {
                        if (!mailSendInfoBean.getActualPrice().endsWith(".")) {
                            try {
                                int pointP = mailSendInfoBean.getActualPrice().indexOf(".");
                                String decimals = mailSendInfoBean.getActualPrice().substring(pointP + 1, mailSendInfoBean.getActualPrice().length());
                                if (decimals.length() > 2) {
                                    showToast("输入的运费不能超过两位小数");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    num += mailSendInfoBean.getPackageNum();
                }
                // At the limit, the add control is hidden and a toast explains.
                if (num >= 20) {
                    ll_add_item.setVisibility(View.GONE);
                    showToast("已超出最大下单数量");
                } else {
                    // Finds the source row's list position by tag, so the copy can be inserted
                    // right after it.
                    int position = 0;
                    Integer tag = (Integer) ll_copy.getTag();
                    for (int i = 0; i < viewList.size(); i++) {
                        View v1 = viewList.get(i);
                        Integer view_tag = (Integer) v1.getTag();
                        if (tag == view_tag) {
                            position = i;
                            break;
                        }
                    }
                    MailSendInfoBean mailSendInfo = mSendInfoMap.get(tag);
                    // The source bean is passed as copyInfoBean. addMailInfoItem copies its values
                    // into a new bean rather than sharing it.
                    addMailInfoItem(null, mailSendInfo, position);
                }
            }
        });
        // Adding a row resets isChangePrice, so a hand-edit flag from an earlier row does not
        // carry over to the next fee message.
        isChangePrice = false;
        view.setTag(viewTag);
        // tmpView lets the delete listener remove this exact view from the container and from
        // viewList.
        final View tmpView = view;
        ll_delete.setTag(viewTag);
        // Delete acts only after confirmation in a CommomDialog, and the dialog is guarded against
        // being shown twice.
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteCommomDialog == null || !deleteCommomDialog.isShowing()) {
                    deleteCommomDialog = new CommomDialog(MailSendEntryActivity.this, false, R.style.dialog,
                            "确认删除该包裹信息？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Pending fee messages of every row are dropped, not only this
                                // row's, so a late message cannot look up the removed row. Focus
                                // moves to ll_mail before the fee field loses it.
                                mHandler.removeMessages(HANDLER_FEE_CODE);
                                ll_mail.requestFocus();
                                et_fee.clearFocus();
                                ll_add_container.removeView(tmpView);
                                viewList.remove(tmpView);
                                // The total is rebuilt from the remaining rows only when a
                                // recipient area is set, rows remain, and the removed row had
                                // express, weight and estimated cost. The removed tag no longer
                                // exists, so every remaining row is summed.
                                MailSendInfoBean removeBean = mSendInfoMap.remove((Integer) ll_delete.getTag());
                                if (removeBean != null && !TextUtils.isEmpty(clientAreaid) && viewList.size() > 0
                                        && !TextUtils.isEmpty(removeBean.getUpExpressId()) && !TextUtils.isEmpty(removeBean.getWeight())
                                        && !TextUtils.isEmpty(removeBean.getEstimatedCost())) {
                                    calculateOtherPackageTotalPrice((Integer) ll_delete.getTag());
                                    yf.setText(otherPackageTotalPrice + "");
                                }
                                // Renumbers the remaining rows from 1 and recounts their parcels.
                                int num = 0;
                                for (int i = 0; i < viewList.size(); i++) {
                                    View view = viewList.get(i);
                                    TextView viewNum = (TextView) view.findViewById(R.id.tv_tip_num);
                                    viewNum.setText((i + 1) + "");
                                    Integer tag = (Integer) view.getTag();
                                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                                    num += mailSendInfoBean.getPackageNum();
                                }
                                // With one row left, its delete control is disabled. ll_delete
                                // here belongs to the removed row; the lines after it act on the
                                // survivor at index 0.
                                if (viewList.size() == 1) {
                                    ll_delete.setClickable(false);
                                    View view = viewList.get(0);
                                    LinearLayout view_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                                    ImageView view_iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                                    TextView view_tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                                    view_delete.setClickable(false);
                                    view_iv_delete.setImageResource(R.drawable.cruise_upward_slope);
                                    view_tv_delete.setTextColor(Color.parseColor("#F4B2B2"));
                                }
                                // Below 20 parcels the add and copy controls come back; at 20 or
                                // more they stay off.
                                if (num < 20) {
                                    ll_add_item.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < viewList.size(); i++) {
                                        View view = viewList.get(i);
                                        LinearLayout view_ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                                        ImageView view_iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
                                        TextView view_tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                                        view_ll_copy.setClickable(true);
                                        view_iv_copy.setImageResource(R.drawable.cruise_no_passing);
                                        view_tv_copy.setTextColor(Color.parseColor("#0091FF"));
                                    }
                                } else {
                                    ll_add_item.setVisibility(View.GONE);
                                    for (int i = 0; i < viewList.size(); i++) {
                                        View view = viewList.get(i);
                                        LinearLayout view_ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                                        ImageView view_iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
                                        TextView view_tv_copy = (TextView) view.findViewById(R.id.tv_copy);
                                        view_ll_copy.setClickable(false);
                                        view_iv_copy.setImageResource(R.drawable.cruise_narrow_right_side);
                                        view_tv_copy.setTextColor(Color.parseColor("#AADAFF"));
                                    }
                                }
                                // Estimates are refreshed for the remaining rows without
                                // overwriting hand-edited prices.
                                getEstimatedCost(-2);
                                checkSubmitButtonStatus();
                                // In edit mode, a deletion counts as a change.
                                if (sendOrderType == 2 && !isUpdateInfo) {
                                    isUpdateInfo = true;
                                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                                }
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("返回");
                    deleteCommomDialog.show();
                }
            }
        });

        iv_clear.setTag(viewTag);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties et_fee. The fee watcher then sees empty text, cancels pending
                // fee messages and hides the clear icon.
                mHandler.removeMessages(HANDLER_FEE_CODE);
                et_fee.setFocusableInTouchMode(true);
                et_fee.setCursorVisible(true);
                et_fee.setText("");
                et_fee.setSelection(0);
                Integer tag = (Integer) iv_clear.getTag();
                MailSendInfoBean mailSendInfo = mSendInfoMap.get(tag);
                // The bean's actual price is blanked and marked hand-edited, so a later -2 refresh
                // keeps it empty until a price is typed again. xd drops to sou2 because a price is
                // now missing.
                mailSendInfo.setActualPrice("");
                mailSendInfo.setIschange(true);
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                isChangePrice = true;
            }
        });

        ll_mail.setTag(viewTag);
        // Choosing an express updates this row's bean and clears its hand-edited flag, so the
        // estimate that follows may overwrite the price.
        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending fee messages are cancelled before the dialog opens, so a late fee
                // message cannot overwrite the bean after the express changes.
                mHandler.removeMessages(HANDLER_FEE_CODE);
                new TheBottomMailExpressListDialog(mContext, R.style.dialog, new TheBottomMailExpressListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String expressName, String upexpressId) {
                        if (confirm) {
                            // chooseExpressName and upExpressId are shared fields and keep the
                            // last express chosen in any row.
                            chooseExpressName = expressName;
                            tv_mail.setText(expressName);
                            upExpressId = upexpressId;
                            // ll_package carries the same tag as ll_mail, so either finds this
                            // row's bean.
                            Integer tag = (Integer) ll_package.getTag();
                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                            mailSendInfoBean.setUpExpressId(upexpressId);
                            mailSendInfoBean.setExpressName(expressName);
                            mailSendInfoBean.setIschange(false);
                            // An estimate for this row alone is requested only when a recipient
                            // area is set and a weight exists.
                            if (!(TextUtils.isEmpty(clientAreaid)) && viewList.size() > 0 && !TextUtils.isEmpty(mailSendInfoBean.getUpExpressId()) && (mailSendInfoBean.getWeight() != null)) {
                                getEstimatedCost(tag);
                            }
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                        }
                    }
                }).show();
            }
        });

        ll_package.setTag(viewTag);
        ll_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the express picker, cancels pending fee messages before opening.
                mHandler.removeMessages(HANDLER_FEE_CODE);
                // The dialog is guarded so only one instance shows at a time.
                if (bottomAddPackageInfoDialog == null || !bottomAddPackageInfoDialog.isShowing()) {
                    bottomAddPackageInfoDialog = new BottomAddPackageInfoDialog(mContext);
                    // The dialog is seeded with this row's bean. On confirm, only goods type,
                    // weight and remark are copied back into that bean.
                    bottomAddPackageInfoDialog.setPackageInfo(mSendInfoMap.get(ll_package.getTag()));
                    bottomAddPackageInfoDialog.setOnBottomAddPackageInfoDialogListener(new BottomAddPackageInfoDialog.OnBottomAddPackageInfoDialogListener() {
                        @Override
                        public void tipMessage(String message) {
                            Toast.makeText(MailSendEntryActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void btnSure(MailSendInfoBean mailSendInfoBean, int goodsType) {
                            // Looks the bean up again by tag rather than using the dialog's bean,
                            // so the row's prices and ids stay untouched.
                            Integer tag = (Integer) ll_package.getTag();
                            MailSendInfoBean mailSendInfo = mSendInfoMap.get(tag);
                            mailSendInfo.setGoodsType(mailSendInfoBean.getGoodsType());
                            mailSendInfo.setWeight(mailSendInfoBean.getWeight());
                            mailSendInfo.setRemark(mailSendInfoBean.getRemark());
                            mailSendInfo.setIschange(false);
                            // goodsType 4 shows "其他", 0 shows the weight alone, and other values
                            // show the weight with the type name.
                            if (goodsType == 4) {
                                String packAgeInfo = mailSendInfoBean.getWeight() + "KG/其他";
                                tv_package_info.setText(packAgeInfo);
                            } else if (goodsType == 0) {
                                String packAgeInfo = mailSendInfoBean.getWeight() + "KG";
                                tv_package_info.setText(packAgeInfo);
                            } else {
                                String packAgeInfo = mailSendInfoBean.getWeight() + "KG/" + mailSendInfoBean.getGoodsType();
                                tv_package_info.setText(packAgeInfo);
                            }
                            // Requests an estimate for this row when a recipient area, an express
                            // and a weight are present.
                            if (!(TextUtils.isEmpty(clientAreaid)) && viewList.size() > 0 && !TextUtils.isEmpty(mailSendInfo.getUpExpressId()) && (mailSendInfo.getWeight() != null)) {
                                getEstimatedCost(tag);
                            }
                            // Restyles xd, which turns sou2 while any row still lacks an estimate
                            // or price.
                            checkSubmitButtonStatus();
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                        }
                    });
                    bottomAddPackageInfoDialog.show();
                }
            }
        });

        et_fee.setTag(viewTag);
        // Each fee field gets its own filter instance capped at 999999.99.
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(999999.99);
        et_fee.setFilters(new InputFilter[]{editInputFilter});
        // A tap on the fee field marks the next fee change as a hand edit.
        et_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChangePrice = true;
            }
        });
        // Holds the obj of this row's pending fee message. Handler.removeMessages(what, object)
        // matches by reference, so keeping the same String instance lets the next keystroke cancel
        // exactly this row's message and leave other rows' messages pending.
        final String[] feeToken = new String[1];
        et_fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAG", "price " + s);
                String price = s.toString();
                // Empty text cancels every row's pending fee message and hides the clear icon. The
                // bean and yf are not updated.
                if (TextUtils.isEmpty(price)) {
                    mHandler.removeMessages(HANDLER_FEE_CODE);
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    // Text starting with "." or "00" shows an error and is priced as "0", while
                    // the field keeps the typed text.
                    if (price.startsWith(".") || price.startsWith("00")) {
                        Toast.makeText(mContext, "金额输入错误", Toast.LENGTH_SHORT).show();
                        price = "0";
                    }
                    // On the first keystroke there is no earlier message to cancel.
                    if (feeToken[0] != null) {
                        mHandler.removeMessages(HANDLER_FEE_CODE, feeToken[0]);
                    }
                    final Message message = mHandler.obtainMessage();
                    message.what = HANDLER_FEE_CODE;
                    message.arg1 = (Integer) et_fee.getTag();
                    message.obj = price;
                    feeToken[0] = price;
                    // A 500 ms debounce: each keystroke replaces the pending message, so only the
                    // last value reaches the handler.
                    mHandler.sendMessageDelayed(message, 500);
                }
            }
        });

        et_express_sheet_num.setTag(viewTag);
        // Same single-message token scheme as the fee watcher, for the waybill field.
        final String[] waybillToken = new String[1];
        et_express_sheet_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replaces this row's pending waybill message only.
                if (waybillToken[0] != null) {
                    mHandler.removeMessages(HANDLER_WAYBILLNO_CODE, waybillToken[0]);
                }
                final Message message = mHandler.obtainMessage();
                message.what = HANDLER_WAYBILLNO_CODE;
                message.arg1 = (Integer) et_express_sheet_num.getTag();
                message.obj = s.toString();
                waybillToken[0] = (String) message.obj;
                // A 1000 ms debounce: the bean receives the text after typing pauses.
                mHandler.sendMessageDelayed(message, 1000);
                // In edit mode, text that differs from the loaded waybillNo counts as a change
                // immediately, without waiting for the debounce.
                if (sendOrderType == 2 && !isUpdateInfo) {
                    if (!waybillNo.equals(s.toString())) {
                        isUpdateInfo = true;
                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                    }
                }
            }
        });

        et_num.setTag(viewTag);
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String numStr = s.toString();
                // Empty text counts as 1 without rewriting the field, and cancels any pending
                // count message.
                if (TextUtils.isEmpty(numStr)) {
                    mHandler.removeMessages(HANDLER_NUM_CODE);
                    numStr = "1";
                    iv_decrease.setImageResource(R.drawable.cruise_slow_down);
                    iv_add.setImageResource(R.drawable.bubble_midd);
                }
                // A leading zero is replaced by "1". The setText re-enters this watcher, and that
                // nested pass posts its own count message.
                if (numStr.startsWith("0")) {
                    numStr = "1";
                    et_num.setText(numStr);
                    iv_decrease.setImageResource(R.drawable.cruise_slow_down);
                    iv_add.setImageResource(R.drawable.bubble_midd);
                    et_num.setSelection(et_num.getText().toString().length());
                }
                int num = Integer.parseInt(numStr);
                // Caps the count so that all rows together stay at or below 20. With 15 parcels
                // elsewhere and 8 typed, 20 - 15 = 5 < 8, so the field becomes "5" and a toast
                // explains the limit.
                int otherSelectNum = 0;
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    if (((Integer) view.getTag()).intValue() != ((Integer) et_num.getTag()).intValue()) {
                        MailSendInfoBean mailSendInfo = mSendInfoMap.get(view.getTag());
                        otherSelectNum += mailSendInfo.getPackageNum();
                    }
                }
                // The cap's setText re-enters the watcher with a value that fits, so the nested
                // pass takes the else branch.
                if (20 - otherSelectNum < num) {
                    numStr = (20 - otherSelectNum) + "";
                    et_num.setText(numStr);
                    Toast.makeText(mContext, "下单的包裹数量不能超过20个", Toast.LENGTH_SHORT).show();
                    iv_decrease.setImageResource(R.drawable.cruise_through_school);
                    iv_add.setImageResource(R.drawable.btn_broadcast_silence_selected);
                    et_num.setSelection(et_num.getText().toString().length());
                } else {
                    iv_decrease.setImageResource(R.drawable.cruise_through_school);
                }
                // Any pending count message is replaced. After 50 ms the handler stores the count
                // and reprices with the fee text captured here.
                mHandler.removeMessages(HANDLER_NUM_CODE);
                final Message message = mHandler.obtainMessage();
                message.what = HANDLER_NUM_CODE;
                message.arg1 = (Integer) et_num.getTag();
                message.arg2 = Integer.parseInt(numStr);
                // The fee text travels with the message because the handler multiplies it by the
                // new count.
                message.obj = et_fee.getText().toString();
                mHandler.sendMessageDelayed(message, 50);
            }
        });

        iv_add.setTag(viewTag);
        // The plus button only rewrites et_num; the count watcher then updates the bean and
        // applies the cross-row cap.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = et_num.getText().toString();
                if (TextUtils.isEmpty(numStr)) {
                    numStr = "1";
                }
                int num = Integer.parseInt(numStr);
                num++;
                // Reaching 20 sets "20" directly and disables plus. The watcher still trims it if
                // other rows hold parcels.
                if (num >= 20) {
                    et_num.setText("20");
                    iv_add.setEnabled(false);
                    iv_decrease.setEnabled(true);
                    iv_decrease.setImageResource(R.drawable.cruise_through_school);
                    iv_add.setImageResource(R.drawable.btn_broadcast_silence_selected);
                } else {
                    // Below 20 the same cross-row cap as the watcher is applied before writing:
                    // with 18 elsewhere and 3 requested, the field becomes "2".
                    int otherSelectNum = 0;
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        if (((Integer) view.getTag()).intValue() != ((Integer) iv_add.getTag()).intValue()) {
                            MailSendInfoBean mailSendInfo = mSendInfoMap.get(view.getTag());
                            otherSelectNum += mailSendInfo.getPackageNum();
                        }
                    }
                    if (20 - otherSelectNum < num) {
                        et_num.setText((20 - otherSelectNum) + "");
                    } else {
                        et_num.setText(num + "");
                    }
                }
                if (!TextUtils.isEmpty(et_num.getText().toString())) {
                    et_num.setSelection(et_num.getText().toString().length());
                }
            }
        });

        // The minus button never goes below 1. The new text passes through the count watcher like
        // any edit.
        iv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = et_num.getText().toString();
                if (TextUtils.isEmpty(numStr)) {
                    numStr = "1";
                }
                int num = Integer.parseInt(numStr);
                num--;
                // At 1, the plus control is re-enabled and the icons switch to their lower-bound
                // images.
                if (num <= 1) {
                    et_num.setText("1");
                    iv_add.setEnabled(false);
                    iv_add.setEnabled(true);
                    iv_add.setImageResource(R.drawable.bubble_midd);
                    iv_decrease.setImageResource(R.drawable.cruise_slow_down);
                } else {
                    et_num.setText(num + "");
                    iv_decrease.setImageResource(R.drawable.cruise_through_school);
                }
                if (!TextUtils.isEmpty(et_num.getText().toString())) {
                    et_num.setSelection(et_num.getText().toString().length());
                }
            }
        });

        // A copy goes right after its source in both the container and viewList, keeping the two
        // in the same order. Other rows are appended at the end.
        if (copyInfoBean != null) {
            tv_tip_num.setTag(viewTag);
            viewTag++;
            ll_add_container.addView(view, position + 1);
            viewList.add(position + 1, view);
            // Scrolls only after the new view is laid out, because post runs once the current
            // layout pass is done, when getTop is valid.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, view.getTop());
                }
            });
        } else {
            tv_tip_num.setTag(viewTag);
            viewTag++;
            ll_add_container.addView(view);
            viewList.add(view);
        }
        // The bean is registered under the row's tag after the view joins viewList. The count loop
        // below looks up every row, so this entry must exist before it runs.
        mSendInfoMap.put((Integer) ll_package.getTag(), mailSendInfoBean);
        // With two or more rows, both the new row's and the first row's delete controls are
        // enabled. Rows in between were enabled when they were added.
        if (viewList != null && viewList.size() > 1) {
            ll_delete.setClickable(true);
            iv_delete.setImageResource(R.drawable.cruise_water_road);
            tv_delete.setTextColor(Color.parseColor("#E02020"));
            View view1 = viewList.get(0);
            LinearLayout view_delete = (LinearLayout) view1.findViewById(R.id.ll_delete);
            ImageView view_iv_delete = (ImageView) view1.findViewById(R.id.iv_delete);
            TextView view_tv_delete = (TextView) view1.findViewById(R.id.tv_delete);
            view_delete.setClickable(true);
            view_iv_delete.setImageResource(R.drawable.cruise_water_road);
            view_tv_delete.setTextColor(Color.parseColor("#E02020"));
        } else {
            ll_delete.setClickable(false);
            iv_delete.setImageResource(R.drawable.cruise_upward_slope);
            tv_delete.setTextColor(Color.parseColor("#F4B2B2"));
        }
        // Renumbers all rows from 1, because a copy can be inserted in the middle of the list.
        int num = 0;
        for (int i = 0; i < viewList.size(); i++) {
            View view1 = viewList.get(i);
            TextView viewNum = (TextView) view1.findViewById(R.id.tv_tip_num);
            viewNum.setText((i + 1) + "");
            Integer tag = (Integer) view1.getTag();
            MailSendInfoBean selectInfo = mSendInfoMap.get(tag);
            num += selectInfo.getPackageNum();
        }
        // Only the limit-reached state is applied here; below 20 the controls keep their current
        // state.
        if (num >= 20) {
            ll_add_item.setVisibility(View.GONE);
            for (int i = 0; i < viewList.size(); i++) {
                View view1 = viewList.get(i);
                LinearLayout view_ll_copy = (LinearLayout) view1.findViewById(R.id.ll_copy);
                ImageView view_iv_copy = (ImageView) view1.findViewById(R.id.iv_copy);
                TextView view_tv_copy = (TextView) view1.findViewById(R.id.tv_copy);
                view_ll_copy.setClickable(false);
                view_iv_copy.setImageResource(R.drawable.cruise_narrow_right_side);
                view_tv_copy.setTextColor(Color.parseColor("#AADAFF"));
                ImageView view_iv_add = (ImageView) view1.findViewById(R.id.iv_add);
                view_iv_add.setEnabled(false);
                view_iv_add.setImageResource(R.drawable.btn_broadcast_silence_selected);
            }
        }
        // Restyles xd for the new row, which usually turns it to sou2 until the row is filled.
        checkSubmitButtonStatus();
    }

    /**
     * Returns true only when the sender name and recipient id are set, at least one row exists,
     * and every row has an express id, weight, estimated cost and actual price. In that case it
     * sets xd to sou3, otherwise to sou2. It both gates adding rows and restyles xd.
     */
    private boolean checkSubmitButtonStatus() {
        boolean isCheck = false;
        if (!TextUtils.isEmpty(jsenderName) && !TextUtils.isEmpty(recipientsId)) {
            isCheck = true;
            if (viewList.size() != 0) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                    if (TextUtils.isEmpty(mailSendInfoBean.getUpExpressId()) || TextUtils.isEmpty(mailSendInfoBean.getWeight()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getEstimatedCost()) || TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {
                        isCheck = false;
                        break;
                    }
                }
            } else {
                isCheck = false;
            }
            if (isCheck) {
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
            } else {
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
            }
        } else {
            xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
        }
        return isCheck;
    }

    /**
     * Variant used after a hand-typed fee. It makes the same checks without requiring an estimated
     * cost, and isSupportSender must also be true for xd to get sou3.
     */
    private boolean isChangePriceCheckSubmitButtonStatus(int tag) {
        boolean isCheck = false;
        if (!TextUtils.isEmpty(jsenderName) && !TextUtils.isEmpty(recipientsId)) {
            isCheck = true;
            if (viewList.size() != 0) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag2 = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag2);
                    if (TextUtils.isEmpty(mailSendInfoBean.getUpExpressId()) || TextUtils.isEmpty(mailSendInfoBean.getWeight()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {
                        isCheck = false;
                        break;
                    }
                }
            } else {
                isCheck = false;
            }
            // Unlike checkSubmitButtonStatus, an unsupported region keeps xd on sou2 even when
            // every row is complete.
            if (isCheck && isSupportSender) {
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
            } else {
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
            }
        } else {
            xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
        }
        return isCheck;
    }

    /**
     * Interfaces
     */
    //获取寄件人信息
    public void getPostInfo() {
        // Fetches the logged-in user's own data by the stored "userId" and fills the sender
        // fields, jj_name and jj_dz. Only the new-entry path in initDate calls it.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTINFO, "getpostinfo",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // The server reports success with code "0". Any missing key throws
                                // JSONException, which is logged; fields assigned before the
                                // failing key keep their new values.
                                if (results.getString("code").equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");
                                    jsenderName = jsonObject.getString("userName");
                                    jsenderPhone = jsonObject.getString("mobile");
                                    jsenderAreaid = jsonObject.getString("provinceCode");
                                    jsenderProvince = jsonObject.getString("province");
                                    jsenderCity = jsonObject.getString("city");
                                    jsenderCounty = jsonObject.getString("county");
                                    jsenderAddress = jsonObject.getString("address");
                                    // Both jsenderAreaid and jclientAreaid take "provinceCode".
                                    // "clientId" becomes jrecipientsId, which the directory
                                    // screens later receive as the selected sender.
                                    jclientAreaid = jsonObject.getString("provinceCode");
                                    jrecipientsId = jsonObject.getString("clientId");
                                    jj_name.setText(jsonObject.getString("userName") + "   " + jsonObject.getString("mobile"));
                                    jj_name.setTextColor(Color.parseColor("#000000"));
                                    jj_dz.setText(jsenderAddress + "");
                                    jj_dz.setTextColor(Color.parseColor("#939393"));
                                } else {
                                    // A non-zero code shows the server's message and leaves the
                                    // sender fields as they were.
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sits outside the try, so the loading dialog closes even when parsing
                        // fails.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures close the dialog and show the message built by
                        // VolleyErrorHelper.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取预估费用
    public void getEstimatedCost(int positionTag) {
        // positionTag selects which rows take the returned prices. -1 means every row is
        // overwritten, -2 means every row except those whose price was edited by hand (ischange
        // true), and a value of 0 or more means only the row with that tag. The request always
        // sends every row that has both a weight and an express id.
        JSONArray arr = new JSONArray();
        // Counts the rows put into the request. Zero means no row has both weight and express id,
        // and the method then returns before any request or loading dialog.
        int position = 0;
        try {
            // Both branches build the request identically; positionTag only matters once the
            // response arrives.
            if (positionTag == -1) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tagKey = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tagKey);
                    if (mailSendInfoBean != null && mailSendInfoBean.getWeight() != null && mailSendInfoBean.getUpExpressId() != null) {
                        // position is the row's index in the request array, which is also its
                        // index in estimatedCostList and costPriceList. Rows without weight or
                        // express id get -1. For example, with rows A, B and C where
                        // B lacks a weight, A becomes 0 and C becomes 1.
                        mailSendInfoBean.setPosition(position);
                        position++;
                        JSONObject json = new JSONObject();
                        // Every row is priced for the same destination, clientAreaid.
                        json.put("province", clientAreaid);
                        json.put("weight", mailSendInfoBean.getWeight());
                        json.put("upExpressId", mailSendInfoBean.getUpExpressId());
                        arr.put(json);
                    } else if (mailSendInfoBean != null) {
                        // A row left out of the request gets position -1, which matches no index
                        // in the returned lists.
                        mailSendInfoBean.setPosition(-1);
                    }
                }
            } else {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tagKey = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tagKey);
                    if (mailSendInfoBean != null && mailSendInfoBean.getWeight() != null && mailSendInfoBean.getUpExpressId() != null) {
                        mailSendInfoBean.setPosition(position);
                        position++;
                        JSONObject json = new JSONObject();
                        json.put("province", clientAreaid);
                        json.put("weight", mailSendInfoBean.getWeight());
                        json.put("upExpressId", mailSendInfoBean.getUpExpressId());
                        arr.put(json);
                    } else if (mailSendInfoBean != null) {
                        mailSendInfoBean.setPosition(-1);
                    }
                }
            }
            // Returning here keeps an empty array from ever being sent.
            if (position == 0) {
                return;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The request carries the stored "userId" and the array as JSON text; the callbacks below
        // run once the server answers.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryEstimatedCost(SpUtils.getString(getApplication(),
                "userId", null), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                String res = results.getString("code");
                                if (res.equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");
                                    // yf immediately takes the server's "estimatedCost" total. The
                                    // -2 branch below later replaces it with the sum of the fee
                                    // fields.
                                    yf.setText(jsonObject.getString("estimatedCost"));
                                    estimatedCost = jsonObject.getString("estimatedCost");
                                    // costPrice keeps the raw "costPriceList" text. Per-row cost
                                    // prices are parsed from the same key further down.
                                    costPrice = jsonObject.getString("costPriceList");
                                    // isChangePrice is cleared before the fee fields are
                                    // rewritten, so the fee messages those writes schedule are not
                                    // treated as hand edits when the handler runs.
                                    isChangePrice = false;
                                    isSupportSender = true;
                                    String estimatedCostListJson = jsonObject.getString("estimatedCostList");
                                    // estimatedCostList is read as doubles. Each row's getPosition
                                    // from the request loop indexes it, and rows at -1 never match
                                    // any j.
                                    List<Double> estimatedCostList = BaseApplication.mGson.fromJson(estimatedCostListJson, new TypeToken<List<Double>>() {
                                    }.getType());
                                    // -1 writes every matched row's estimate into both bean prices
                                    // and its fee field, replacing hand-edited prices as well.
                                    if (positionTag == -1) {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);
                                            Integer tag = (Integer) view.getTag();
                                            int position = mSendInfoMap.get(tag).getPosition();
                                            for (int j = 0; j < estimatedCostList.size(); j++) {
                                                if (position == j) {
                                                    double estimatedCost = estimatedCostList.get(j);
                                                    mSendInfoMap.get(tag).setEstimatedCost(estimatedCost + "");
                                                    mSendInfoMap.get(tag).setActualPrice(estimatedCost + "");
                                                    view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                                                    EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                                                    // Writing the fee field also fires its watcher,
                                                    // which posts the usual delayed fee message for this
                                                    // row.
                                                    etFee.setText(estimatedCost + "");
                                                    etFee.clearFocus();
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (positionTag == -2) {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);
                                            Integer tag = (Integer) view.getTag();
                                            int position = mSendInfoMap.get(tag).getPosition();
                                            for (int j = 0; j < estimatedCostList.size(); j++) {
                                                if (position == j) {
                                                    // Rows whose bean has ischange set keep their typed
                                                    // price.
                                                    if (!mSendInfoMap.get(tag).getIschange()) {
                                                        double estimatedCost = estimatedCostList.get(j);
                                                        mSendInfoMap.get(tag).setEstimatedCost(estimatedCost + "");
                                                        mSendInfoMap.get(tag).setActualPrice(estimatedCost + "");
                                                        view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                                                        EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                                                        etFee.setText(estimatedCost + "");
                                                        etFee.clearFocus();
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        // After the fee fields are rewritten, yf becomes the sum
                                        // of all rows, because -1 matches no tag.
                                        calculateOtherPackageTotalPrice(-1);
                                        yf.setText(otherPackageTotalPrice + "");
                                    } else {
                                        // A tag of 0 or more updates only that row, and the outer
                                        // loop stops once the row is found.
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);
                                            Integer tag = (Integer) view.getTag();
                                            if (tag == positionTag) {
                                                int position = mSendInfoMap.get(tag).getPosition();
                                                for (int j = 0; j < estimatedCostList.size(); j++) {
                                                    if (position == j) {
                                                        double estimatedCost = estimatedCostList.get(j);
                                                        mSendInfoMap.get(tag).setEstimatedCost(estimatedCost + "");
                                                        mSendInfoMap.get(tag).setActualPrice(estimatedCost + "");
                                                        view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                                                        EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                                                        etFee.setText(estimatedCost + "");
                                                        etFee.clearFocus();
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // In edit mode, xd's background is driven by isUpdateInfo, so
                                    // it is not recomputed here.
                                    if (sendOrderType == 2) {
                                    } else {
                                        checkSubmitButtonStatus();
                                    }

                                    String costPriceListJson = jsonObject.getString("costPriceList");
                                    List<Double> costPriceList = BaseApplication.mGson.fromJson(costPriceListJson, new TypeToken<List<Double>>() {
                                    }.getType());
                                    // Cost prices go to the single matching row for a tag of 0 or
                                    // more, and to every matched row for -1.
                                    if (positionTag != -1) {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);
                                            Integer tag = (Integer) view.getTag();
                                            if (tag == positionTag) {
                                                int position = mSendInfoMap.get(tag).getPosition();
                                                for (int j = 0; j < costPriceList.size(); j++) {
                                                    if (position == j) {
                                                        double costPrice = costPriceList.get(j);
                                                        mSendInfoMap.get(tag).setCostPrice(costPrice + "");
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);
                                            Integer tag = (Integer) view.getTag();
                                            int position = mSendInfoMap.get(tag).getPosition();
                                            for (int j = 0; j < costPriceList.size(); j++) {
                                                if (position == j) {
                                                    double costPrice = costPriceList.get(j);
                                                    mSendInfoMap.get(tag).setCostPrice(costPrice + "");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A non-zero code marks the region unsupported, which blocks
                                    // adding rows and submitting until a later estimate succeeds.
                                    isSupportSender = false;
                                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any parse failure, including a list Gson cannot read, is logged;
                                // values written before the failure remain.
                                e.printStackTrace();
                            }
                        }
                        // Closes the loading dialog on every success path, parsed or not.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On network failure the rows keep their current prices and
                        // isSupportSender is left unchanged.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //下单
    public void sendplaceorder() {
        // Flattens the rows into mSendInfoList for the order request. Each bean first receives the
        // recipient fields, then appears once per parcel.
        mSendInfoList = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            Integer tag = (Integer) view.getTag();
            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
            mailSendInfoBean.setRecipientsName(senderName);
            mailSendInfoBean.setRecipientsPhone(senderPhone);
            mailSendInfoBean.setRecipientsProvince(senderProvince);
            mailSendInfoBean.setRecipientsCity(senderCity);
            mailSendInfoBean.setRecipientsCounty(senderCounty);
            mailSendInfoBean.setRecipientsAddress(senderAddress);
            mailSendInfoBean.setRecipientsAreaid(clientAreaid);
            // Makes actual price and estimated cost equal. A null actual price takes the estimate;
            // otherwise the estimate is overwritten with the price the user confirmed.
            if (mailSendInfoBean.getActualPrice() == null) {
                mailSendInfoBean.setActualPrice(mailSendInfoBean.getEstimatedCost());
            } else {
                mailSendInfoBean.setEstimatedCost(mailSendInfoBean.getActualPrice());
            }
            // A count of 3 adds the same bean object three times, so Gson writes three identical
            // parcels. A count of 1 or less adds it once. Example: counts 3 and 1 give four
            // entries.
            if (mailSendInfoBean.getPackageNum() > 1) {
                for (int j = 0; j < mailSendInfoBean.getPackageNum(); j++) {
                    mSendInfoList.add(mailSendInfoBean);
                }
            } else {
                mSendInfoList.add(mailSendInfoBean);
            }
        }
        // The loading dialog stays up until one of the callbacks below closes it.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The stored "userId" is passed in two parameters, followed by the sender fields and the
        // literal "3". The parcel list goes as Gson JSON.
        Map<String, String> params = server.sendPlaceOrderByPost(SpUtils.getString(getApplication(), "userId", null),
                SpUtils.getString(getApplication(), "userId", null), jsenderName, jsenderPhone, jsenderAddress,
                jsenderAreaid, jsenderProvince, jsenderCity, jsenderCounty, "3", BaseApplication.mGson.toJson(mSendInfoList));
        VolleyRequest.requestPost(getApplication(), IPAPI.PLACESENDORDERBYPOST, "placesendorderbypost", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // On success, opens MailWaitingListActivity with "type" "1" and
                                // closes this screen.
                                if (results.getString("code").equals("0")) {
                                    showToast("下单成功");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), MailWaitingListActivity.class, bundle);
                                    finish();
                                } else {
                                    // A rejected order restores xd's sou2 background and shows the
                                    // server's message. The rows stay as entered, so the user can
                                    // submit again.
                                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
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

    //确认保存
    public void updateSendInfo() {
        // Builds one UpdateSendInfoBean for the edited order from the shared sender and recipient
        // fields and the row beans. Only the edit-mode confirmation dialog calls it.
        UpdateSendInfoBean updateSendInfoBean = new UpdateSendInfoBean();
        updateSendInfoBean.setUserId(SpUtils.getString(getApplication(), "userId", null));
        updateSendInfoBean.setSendId(sendId);
        updateSendInfoBean.setSenderId(jrecipientsId);
        updateSendInfoBean.setSenderName(jsenderName);
        updateSendInfoBean.setSenderPhone(jsenderPhone);
        updateSendInfoBean.setSenderAddress(jsenderAddress);
        updateSendInfoBean.setRecipientsId(recipientsId);
        updateSendInfoBean.setRecipientsName(senderName);
        updateSendInfoBean.setRecipientsPhone(senderPhone);
        updateSendInfoBean.setRecipientsAddress(senderAddress);
        // The parcel setters run once per row, and each pass replaces the previous row's values,
        // so the bean carries the data of the last row in viewList.
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            Integer tag = (Integer) view.getTag();
            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
            // Equalises the two prices the same way sendplaceorder does before they are copied.
            if (mailSendInfoBean.getActualPrice() == null) {
                mailSendInfoBean.setActualPrice(mailSendInfoBean.getEstimatedCost());
            } else {
                mailSendInfoBean.setEstimatedCost(mailSendInfoBean.getActualPrice());
            }
            updateSendInfoBean.setGeneratedType(mailSendInfoBean.getGeneratedType() + "");
            updateSendInfoBean.setWaybillNo(mailSendInfoBean.getWaybillNo());
            updateSendInfoBean.setUpExpressId(mailSendInfoBean.getUpExpressId());
            updateSendInfoBean.setGoodsType(mailSendInfoBean.getGoodsType());
            updateSendInfoBean.setWeight(mailSendInfoBean.getWeight());
            updateSendInfoBean.setEstimatedCost(mailSendInfoBean.getEstimatedCost());
            updateSendInfoBean.setActualPrice(mailSendInfoBean.getActualPrice());
            updateSendInfoBean.setCostPrice(mailSendInfoBean.getCostPrice());
            updateSendInfoBean.setRemark(mailSendInfoBean.getRemark());
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The whole bean is turned into request parameters by the service helper and posted.
        Map<String, String> params = server.updateSendInfo(updateSendInfoBean);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUPDATESENDINFO, "updateSendInfo", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // On success, the same waiting list screen opens and this activity
                                // finishes. A non-zero code restores sou2 and shows the server's
                                // message.
                                if (results.getString("code").equals("0")) {
                                    showToast("修改成功");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), MailWaitingListActivity.class, bundle);
                                    finish();
                                } else {
                                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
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
     * override Methods
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the four customer screens.
        super.onActivityResult(requestCode, resultCode, data);
        // Both new-customer controls are made clickable again before anything else, even when no
        // data came back, releasing the lock taken before launching.
        ll_xjjj.setClickable(true);
        ll_xjsj.setClickable(true);
        // Only results with resultCode 1 change fields. Requests 1 and 2 fill the sender, and
        // requests 3 and 4 fill the recipient.
        if (data != null) {
            if (requestCode == 1) {//寄件人
                if (resultCode == 1) {
                    jj_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
                    jj_name.setTextColor(Color.parseColor("#000000"));
                    jj_dz.setText(data.getSerializableExtra("clientAddress").toString());
                    jj_dz.setTextColor(Color.parseColor("#939393"));
                    jsenderName = data.getSerializableExtra("clientName").toString();
                    jsenderPhone = data.getSerializableExtra("clientPhone").toString();
                    jsenderAreaid = data.getSerializableExtra("clientAreaid").toString();
                    jsenderProvince = data.getSerializableExtra("clientProvince").toString();
                    jsenderCity = data.getSerializableExtra("clientCity").toString();
                    jsenderCounty = data.getSerializableExtra("clientCounty").toString();
                    jsenderAddress = data.getSerializableExtra("clientAddress").toString();
                    jclientAreaid = data.getSerializableExtra("clientAreaid").toString();
                    jrecipientsId = data.getSerializableExtra("clientId").toString();
                    // In edit mode, picking a sender counts as a change.
                    if (sendOrderType == 2 && !isUpdateInfo) {
                        isUpdateInfo = true;
                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                    }
                }
            } else if (requestCode == 3) {
                if (resultCode == 1) {//收件人
                    sj_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
                    sj_name.setTextColor(Color.parseColor("#000000"));
                    sj_dz.setText(data.getSerializableExtra("clientAddress").toString());
                    sj_dz.setTextColor(Color.parseColor("#939393"));
                    senderName = data.getSerializableExtra("clientName").toString();
                    senderPhone = data.getSerializableExtra("clientPhone").toString();
                    senderAreaid = data.getSerializableExtra("clientAreaid").toString();
                    senderProvince = data.getSerializableExtra("clientProvince").toString();
                    senderCity = data.getSerializableExtra("clientCity").toString();
                    senderCounty = data.getSerializableExtra("clientCounty").toString();
                    senderAddress = data.getSerializableExtra("clientAddress").toString();
                    clientAreaid = data.getSerializableExtra("clientAreaid").toString();
                    recipientsId = data.getSerializableExtra("clientId").toString();
                    if (sendOrderType == 2 && !isUpdateInfo) {
                        isUpdateInfo = true;
                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                    }
                }
            } else if (requestCode == 2) {//寄件人
                // A new or edited sender returns the same extras as the directory. jj_dz is set
                // after the fields, from jsenderAddress.
                if (resultCode == 1) {
                    jj_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
                    jj_name.setTextColor(Color.parseColor("#000000"));
                    jsenderName = data.getSerializableExtra("clientName").toString();
                    jsenderPhone = data.getSerializableExtra("clientPhone").toString();
                    jsenderAreaid = data.getSerializableExtra("clientAreaid").toString();
                    jsenderProvince = data.getSerializableExtra("clientProvince").toString();
                    jsenderCity = data.getSerializableExtra("clientCity").toString();
                    jsenderCounty = data.getSerializableExtra("clientCounty").toString();
                    jsenderAddress = data.getSerializableExtra("clientAddress").toString();
                    jclientAreaid = data.getSerializableExtra("clientAreaid").toString();
                    jrecipientsId = data.getSerializableExtra("clientId").toString();
                    // Shows the address that was just stored, keeping jj_dz and jsenderAddress in
                    // step.
                    jj_dz.setText(jsenderAddress);
                    jj_dz.setTextColor(Color.parseColor("#939393"));
                    if (sendOrderType == 2 && !isUpdateInfo) {
                        isUpdateInfo = true;
                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                    }
                }
            } else if (requestCode == 4) {//收件人
                if (resultCode == 1) {
                    sj_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
                    sj_name.setTextColor(Color.parseColor("#000000"));
                    senderName = data.getSerializableExtra("clientName").toString();
                    senderPhone = data.getSerializableExtra("clientPhone").toString();
                    senderAreaid = data.getSerializableExtra("clientAreaid").toString();
                    senderProvince = data.getSerializableExtra("clientProvince").toString();
                    senderCity = data.getSerializableExtra("clientCity").toString();
                    senderCounty = data.getSerializableExtra("clientCounty").toString();
                    senderAddress = data.getSerializableExtra("clientAddress").toString();
                    clientAreaid = data.getSerializableExtra("clientAreaid").toString();
                    recipientsId = data.getSerializableExtra("clientId").toString();
                    sj_dz.setText(senderAddress);
                    sj_dz.setTextColor(Color.parseColor("#939393"));
                    if (sendOrderType == 2 && !isUpdateInfo) {
                        isUpdateInfo = true;
                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                    }
                }
            }
            // Any returned data, even with another result code, triggers a full re-estimate that
            // overwrites every row's price, including hand-edited ones, and then restyles xd.
            getEstimatedCost(-1);
            checkSubmitButtonStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending fee and waybill messages are removed before the handler reference is dropped, so
        // they cannot run against the emptied collections.
        if (mHandler.hasMessages(HANDLER_FEE_CODE)) {
            mHandler.removeMessages(HANDLER_FEE_CODE);
        }
        if (mHandler.hasMessages(HANDLER_WAYBILLNO_CODE)) {
            mHandler.removeMessages(HANDLER_WAYBILLNO_CODE);
        }
        // mHandler is nulled and both row collections are emptied after the messages are removed.
        mHandler = null;
        viewList.clear();
        mSendInfoMap.clear();
    }
}
