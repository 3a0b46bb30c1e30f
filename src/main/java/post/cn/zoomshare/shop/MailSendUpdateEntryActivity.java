/*
 * Lets a user enter one or more parcels for a send order, or edit a single existing order, and
 * then submits them to the server. Each parcel is an inflated row view whose interactive children
 * all share one integer tag; the same tag keys a MailSendInfoBean in mSendInfoMap, and viewList
 * keeps the rows in display order. The sender and recipient come from the account lookup, from the
 * launching intent's extras, or from picker screens handled in onActivityResult. Courier, weight
 * and recipient area feed queryEstimatedCost, and its per-parcel answers fill the rows. Typed fees
 * reach mHandler after a delay and update the total in yf, while xd validates everything and
 * either places the order or sends the edit.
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
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件录入
 */

public class MailSendUpdateEntryActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private ScrollView scrollView;

    private TextView jj_name, jj_dz, jj_dzb;        //寄件
    private TextView sj_name, sj_dz, sj_dzb;        //收件
    private TextView yf, xgjg, xd;                  //运费
    private LinearLayout ll_xjsj, ll_xjjj;          //新建

    private LinearLayout ll_add_container;          //中间布局容器
    private LinearLayout ll_add_item;                  //添加模块

    /**
     * clientAreaid is sent as the province of every entry in the estimate request and as the
     * recipient area when an order is placed. While it is empty, choosing a courier or a package
     * does not request an estimate.
     */
    private String clientAreaid = ""; //收件人区域id,用来获取邮费
    private String jclientAreaid = "";//寄件人区域ID
    private String upExpressId = ""; //快递公司
    /**
     * The sender* fields hold the recipient, filled from the passed order or from the recipient
     * pickers (request codes 3 and 4). The j-prefixed fields below hold the sender.
     */
    private String senderName = ""; //收件人姓名
    private String senderPhone = ""; //收件人电话
    private String senderAreaid = ""; //收件人区域id
    private String senderProvince = "";//收件人省
    private String senderCity = ""; //收件人城市
    private String senderCounty = ""; //收件人区县
    private String senderAddress = ""; //收件人详细地址
    private String jsenderName = ""; //寄件人姓名
    private String jsenderPhone = ""; //寄件人电话
    private String jsenderAreaid = ""; //寄件人区域id
    private String jsenderProvince = "";//寄件人省
    private String jsenderCity = ""; //寄件人城市
    private String jsenderCounty = ""; //寄件人区县
    private String jsenderAddress = ""; //寄件人详细地址
    private String weight = ""; //包裹重量
    /**
     * An empty recipientsId is what checkSubmitButtonStatus and the submit click treat as no
     * recipient chosen. An empty jsenderName plays the same role for the sender.
     */
    private String recipientsId = "";//收件人id
    private String jrecipientsId = "";//寄件人id
    private String costPrice = "";//定价
    private String goodsType = "";  //物品类型
    /**
     * Next tag handed to a new parcel row. It only grows, so a deleted row's tag is never reused
     * and the map keys stay unique.
     */
    private int viewTag = 0;

    /**
     * Parcel data keyed by row tag. Entries are added in addMailInfoItem and removed when a row is
     * deleted, so each tag in viewList has a bean here.
     */
    private HashMap<Integer,MailSendInfoBean> mSendInfoMap = new HashMap<>();
    private String totalFee = "0";


    /**
     * Row order here decides the index each bean gets in the estimate request and the order of the
     * beans sent when placing an order.
     */
    private List<View> viewList;    //用来存放每次添加的模块
    private Context mContext;
    private Get2Api server;
    /**
     * Kept so that a second submit tap in edit mode does not open another confirm dialog while one
     * is already showing.
     */
    private TowCommomDialog commomDialog;

    private ArrayList<String> wheelViewListData;
    private WheelViewDialog wheelViewDialog;
    private BottomAddPackageInfoDialog bottomAddPackageInfoDialog;
    private Bundle bundle;
    private String estimatedCost;
    private int generatedType;

    /**
     * Sum of the fee fields of all rows except the one being edited.
     * calculateOtherPackageTotalPrice rebuilds it from scratch before each use, so it carries no
     * state between calls.
     */
    private double otherPackageTotalPrice = 0;//除当前已输入的价格外其他输入的总价
    /**
     * Set by tapping a fee field or its clear icon, and cleared when a row is added or an estimate
     * reply arrives. A fee message marks its bean as changed and re-checks the submit state only
     * while this is set.
     */
    private boolean isChangePrice = false;//是否改变了预估价格
    /**
     * Set true by a successful estimate reply or when an order is passed in, and false by a failed
     * reply. Adding rows and submitting are refused while it is false.
     */
    private boolean isSupportSender = false;//是否支持上报地区,用以在寄件人地址数据变更时判断是否上报
    private String chooseExpressName = "";
    private List<MailSendInfoBean> mSendInfoList;//快递列表
    private EditInputFilter editInputFilter;//运费输入过滤
    /**
     * Value 1 also loads the passed order as 2 does, but it keeps row adding possible and
     * re-queries every estimate.
     */
    private int sendOrderType = 0;//寄件订单类型，默认为0 0--自己录入 2--修改寄件信息，不能新增包裹
    /**
     * Never cleared once set. A fee different from futurePrices, a waybill edit, a new courier,
     * package or waybill mode, a row delete, or a new sender or recipient sets it and gives xd the
     * sou3 background. Until then the xd click returns at once.
     */
    private boolean isUpdateInfo = false;//修改模式下是否已经更改过信息  默认为false
    private String sendId;
    private String futurePrices = "";//原包裹费用，修改模式下判断运费是否改变使用
    private String waybillNo = "";//原运单号，修改模式下判断运单号是否改变使用

    /**
     * Message kinds for mHandler. Both carry the row tag in arg1 and the typed text in obj.
     */
    private static final int HANDLER_FEE_CODE = 0x3e9;      //运费输入
    private static final int HANDLER_WAYBILLNO_CODE = 0x3ea;      //运单号输入
    /**
     * Created as a field of the activity, so it runs on the main thread and can touch views
     * directly. The watchers post to it with a delay, so the work runs only after typing pauses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_FEE_CODE) {
                final int tag = msg.arg1;
                String price = (String) msg.obj;

                // The other rows' sum is rebuilt first, and the total below is that sum plus this
                // row's new text. Example: rows 0, 1 and 2 show 5, empty and 7.5, and row 0 now
                // reads 6. The sum of the others is 7.5, so yf shows 13.5.
                calculateOtherPackageTotalPrice(tag);

                try {
                    //当edittext改变 实时修改对应值
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        // The row is found by tag rather than by index because deletions leave
                        // gaps in the tag numbers. The loop returns after the first match.
                        if ((Integer) view.getTag() == tag) {
                            view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);

                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                            // An empty text counts as 0. Text that parseDouble rejects throws and
                            // is caught below, so yf and the bean stay unchanged.
                            double inputPrice = Double.parseDouble(TextUtils.isEmpty(price)?"0":price);
                            double currentPrice = otherPackageTotalPrice + inputPrice;
                            // yf shows the double's string form, so a total of 13 appears as 13.0.
                            yf.setText(currentPrice + "");
                            // The bean keeps the text as posted, which is 0 after a bad leading
                            // '.' or '00'. The submit click later checks this value for at most
                            // two decimals.
                            mailSendInfoBean.setActualPrice(price);
                            if (isChangePrice) {
                                mailSendInfoBean.setIschange(true);
                                //修改模式下价格改变即可提交
                                if (sendOrderType == 2) {
                                    if (!futurePrices.equals(price) && !isUpdateInfo) {
                                        isUpdateInfo = true;
                                        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                                    }
                                    return;
                                }
                                // Unlike checkSubmitButtonStatus, this check does not need an
                                // estimated cost, so a hand-typed fee can make the row complete
                                // even without an estimate.
                                isChangePriceCheckSubmitButtonStatus(tag);//其他寄件模式，判断是否能提交
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == HANDLER_WAYBILLNO_CODE) {
                int tag = msg.arg1;
                String waybillNo = (String) msg.obj;

                // The bean sees the waybill text only when this message runs, one second after the
                // last keystroke in that row.
                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                mailSendInfoBean.setWaybillNo(waybillNo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_mail_send_entry);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run before initDate, which writes into the views it binds. initEvent wires
        // only the top-level views, because row listeners are attached inside addMailInfoItem.
        initUI();
        initDate();
        initEvent();
    }

    /**
     * Binds the views used across the class. Each id must exist in activity_mail_send_entry.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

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

    public void initDate() {
        // viewList must exist before any addMailInfoItem call below.
        viewList = new ArrayList<>();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("寄件录入");

        wheelViewListData = new ArrayList<>();
        // Choices for a row's waybill mode. Picking the first sets generatedType 0 and hides the
        // number field; picking the second sets 1 and shows it.
        wheelViewListData.add("自动");
        wheelViewListData.add("手动");

        Intent intent = getIntent();

        if (intent.getExtras() != null) {//寄件订单类型，默认为0 0--自己录入 2--修改寄件信息
            sendOrderType = intent.getExtras().getInt("sendOrderType", 0);
            // Modes 1 and 2 both carry the order as JSON under sendOrder. Mode 0 skips this block
            // and builds an empty row further down.
            if (sendOrderType == 1 || sendOrderType == 2) {
                String sendOrder = intent.getExtras().getString("sendOrder");
                // The order is parsed with the shared Gson into a SendOrderEntity. That one object
                // fills the single row, the sender, the recipient and the ids used when
                // submitting.
                ResetSendOrderBean.DataEntity.SendOrderEntity sendOrderEntity = BaseApplication.mGson.fromJson(sendOrder, ResetSendOrderBean.DataEntity.SendOrderEntity.class);

                addMailInfoItem(sendOrderEntity);
                // addMailInfoItem has just added the only row, so index 0 is that row and its tag
                // finds the bean that was put in the map.
                View view = viewList.get(0);
                Integer tag = (Integer) view.getTag();
                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);

                // These bean fields were already set inside addMailInfoItem from the same order.
                // Here goods type, weight and remark are set unconditionally, so they are also
                // filled when the order has no goods type.
                chooseExpressName = sendOrderEntity.getExpressName();//快递公司
                upExpressId = sendOrderEntity.getUpExpressId();
                mailSendInfoBean.setUpExpressId(upExpressId);
                mailSendInfoBean.setIschange(false);
                mailSendInfoBean.setGoodsType(sendOrderEntity.getGoodsType());
                mailSendInfoBean.setWeight(sendOrderEntity.getGoodsWeight() + "");
                mailSendInfoBean.setRemark(sendOrderEntity.getRemark());

                mailSendInfoBean.setActualPrice(sendOrderEntity.getFuturePrices() + "");//预估价格也是后台传过来的 实际价格
                mailSendInfoBean.setEstimatedCost(sendOrderEntity.getFuturePrices() + "");//预估价格也是后台传过来的 实际价格
                mailSendInfoBean.setCostPrice(sendOrderEntity.getFuturePrices() + "");//预估价格也是后台传过来的 实际价格


                //寄件人信息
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

                //收件人
                recipientsId = sendOrderEntity.getRecipientsId();
                // clientAreaid and senderAreaid both take the recipient area, and clientAreaid is
                // the one the estimate request sends.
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
                // yf shows the stored price at once. In mode 1 the estimate reply may replace it,
                // while in mode 2 getUpdateEstimatedCost never touches yf or the fee field.
                yf.setText(sendOrderEntity.getFuturePrices() + "");
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                isChangePrice = false;
                isSupportSender = true;
                // Mode 1 keeps the sou3 background set just above. Mode 2 swaps in sou2 and hides
                // row adding, and only a later change through isUpdateInfo turns it back to sou3.
                if (sendOrderType == 2) {//进入修改模式
                    title.setText("修改信息");
                    ll_add_item.setVisibility(View.GONE);
                    xd.setText("提交信息");
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                    // Fetches only the estimate and cost price for the single row, so the stored
                    // fee stays as the actual price.
                    getUpdateEstimatedCost();
                } else {
                    // Re-queries every row and overwrites each row's fee with the fresh estimate.
                    getEstimatedCost(-1);//获取预估运费
                }
            }
        }
        // For a fresh entry: one empty row is added, and getPostInfo fills the sender from the
        // account.
        if (sendOrderType == 0) {
            addMailInfoItem(null);
            getPostInfo();
            xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
        }
    }

    private void initEvent() {
        ll_add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are capped at 20. A tap when 20 rows exist only hides the add view, and
                // deleting a row shows it again.
                if (viewList != null && viewList.size() >= 20) {
                    ll_add_item.setVisibility(View.GONE);
                } else {
                    ll_add_item.setVisibility(View.VISIBLE);
                    // A new row is added only when the current rows are complete and the last
                    // estimate reply succeeded. Without a success, one row gets the
                    // incomplete-entry message and more rows get the area-not-served message.
                    if (isSupportSender) {//是否支持上报地区,用以在寄件人地址数据变更时判断是否上报
                        boolean isCheck = checkSubmitButtonStatus();
                        if (isCheck) {
                            addMailInfoItem(null);
                        } else {
                            Toast.makeText(mContext, "寄件信息未填写完整", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (viewList != null && viewList.size() == 1) {
                            Toast.makeText(mContext, "寄件信息未填写完整", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "快递暂不支持该地区配送", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        jj_dzb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), MailDirectoryInquiriesActivity.class);
                // The picker gets the current sender id as isChooseId. It answers with resultCode
                // 1 and client* extras, handled under request code 1.
                intent.putExtra("isChooseId", jrecipientsId);
                startActivityForResult(intent, 1);
            }
        });

        ll_xjjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until onActivityResult runs, so a double tap cannot
                // open the new-contact form twice.
                ll_xjjj.setClickable(false);
                Intent intent = new Intent(getApplication(), MailTheNewCustomerActivity.class);
                bundle = new Bundle();
                // The form is pre-filled only when a sender is set, detected by the label no
                // longer showing its placeholder text. clientAreaid is put twice, and the second
                // value, jclientAreaid, is the one kept.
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
                    bundle.putString("clientAreaid", jclientAreaid);
                }

                // type tells the shared form which side it is editing: 0 here and 1 in the
                // recipient handler. The result comes back under request code 2.
                bundle.putString("type", "0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        sj_dzb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), MailRecipientsInquiriesActivity.class);
                bundle = new Bundle();
                // Passes the sender id along with the chosen recipient id. The answer returns
                // under request code 3.
                bundle.putString("senderId", jrecipientsId);
                bundle.putString("isChooseId", recipientsId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });

        ll_xjsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the sender form, but with the recipient fields, type 1 and request
                // code 4. The button is re-enabled in onActivityResult.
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
                // Only the yf text is replaced by the entered amount; no row bean or fee field
                // changes. The next fee message or estimate reply sets yf again from the rows.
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

        //运费 提交
        xd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the tap does nothing until some change has set isUpdateInfo.
                if (sendOrderType == 2 && !isUpdateInfo) {//修改模式 默认不可点击
                    return;
                }
                if (jsenderName.equals("")) {
                    Toast.makeText(getApplication(), "请填写寄件人信息!", Toast.LENGTH_SHORT).show();
                } else if (recipientsId.equals("")) {
                    Toast.makeText(getApplication(), "请填写收件人信息!", Toast.LENGTH_SHORT).show();
                } else {
                    // The checks run in a fixed order and stop at the first failure, so the user
                    // sees one message at a time.
                    if (viewList == null) {
                        showToast("请添加包裹");
                        return;
                    }
                    if (viewList.size()!= 0) {
                        for (int i = 0; i < viewList.size(); i++) {
                            View view1 = viewList.get(i);
                            Integer tag = (Integer) view1.getTag();
                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                            // Rows set to manual mode (generatedType 1) need a waybill number,
                            // while automatic rows do not.
                            if (mailSendInfoBean.getGeneratedType() == 1 && TextUtils.isEmpty(mailSendInfoBean.getWaybillNo())) {
                                showToast("请填写运单号");
                                return;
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
                            // Text ending in '.' is not checked. Example: '12.345' gives decimals
                            // '345', which has three digits, and is refused; '12.3' and '12.'
                            // pass.
                            if (mailSendInfoBean.getActualPrice().contains(".") && !mailSendInfoBean.getActualPrice().endsWith(".")) {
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
                        // This runs after the row loop, so a row problem is reported before an
                        // unsupported area.
                        if (!isSupportSender) {
                            showToast( "快递暂不支持该地区配送");
                            return;
                        }
                        if (sendOrderType == 2) {//修改模式
                            // A confirm dialog that is already showing blocks a second one.
                            // Confirming sends the edit through updateSendInfo and then dismisses
                            // the dialog.
                            if (commomDialog != null && commomDialog.isShowing()) {
                                return;
                            }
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
                        } else {
                            // The order is placed only once the isRead flag in SpUtils is true.
                            // Otherwise the agreement screen opens and nothing is submitted on
                            // this tap.
                            boolean isRead = SpUtils.getBooolean(getApplication(), "isRead", false);
                            if (isRead) {
                                sendplaceorder();//下单
                            } else {
                                UiStartUtil.getInstance().startToActivity(getApplication(), MailExpressServiceAgreementActivity.class, null);//协议
                            }
                        }
                    } else {
                        showToast("请添加包裹");
                    }
                }
            }
        });
    }

    /**
     * 计算除当前已输入的价格外其他输入的总价
     */
    private void calculateOtherPackageTotalPrice(int currentTag) {
        // Sums the parsed text of every row's fee field except the row with currentTag, and empty
        // or unparsable text adds nothing. Passing -1, which no row has, sums all rows, as the
        // delete reply does. It reads the EditTexts rather than the beans, so the sum matches what
        // is shown.
        otherPackageTotalPrice = 0;
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            if ((Integer) view.getTag() != currentTag) {
                EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                String packagePrice = etFee.getText().toString();
                if (!TextUtils.isEmpty(packagePrice)) {
                    try {
                        otherPackageTotalPrice += Double.parseDouble(packagePrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 添加寄件信息模块
     */

    private void addMailInfoItem(ResetSendOrderBean.DataEntity.SendOrderEntity sendOrderEntity) {

        // Inflates one parcel row, tags each interactive child with the current viewTag, and wires
        // its listeners; those listeners later read the tag to find the row's bean in
        // mSendInfoMap. With a non-null order, the row and a new bean are pre-filled from it and
        // copy and delete are shown disabled. The row is appended to the container and to
        // viewList, viewTag grows by one, and the bean is stored under the row's tag.
        View view = LayoutInflater.from(this).inflate(R.layout.item_mail_send_info, null);

        final LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        final LinearLayout ll_mail = (LinearLayout) view.findViewById(R.id.ll_mail);
        final TextView tv_mail = (TextView) view.findViewById(R.id.tv_mail);
        final LinearLayout ll_package = (LinearLayout) view.findViewById(R.id.ll_package);
        final TextView tv_package_info = (TextView) view.findViewById(R.id.tv_package_info);
        final EditText et_fee = (EditText) view.findViewById(R.id.et_fee);
        final ImageView iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        // The clear icon stays hidden until a fee arrives from an estimate reply or from the fee
        // message.
        iv_clear.setVisibility(View.GONE);
        // 单号列表条目
        final LinearLayout ll_express_sheet = (LinearLayout) view.findViewById(R.id.ll_express_sheet);
        final TextView tv_express_sheet = (TextView) view.findViewById(R.id.tv_express_sheet);
        final LinearLayout ll_express_sheet_num = (LinearLayout) view.findViewById(R.id.ll_express_sheet_num);
        final EditText et_express_sheet_num = (EditText) view.findViewById(R.id.et_express_sheet_num);

        //继续录入
        LinearLayout ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
        ImageView iv_copy = (ImageView) view.findViewById(R.id.iv_copy);
        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        // Delete stays hidden on a lone row. It is shown on every row once a second row exists,
        // and hidden again when deletes leave one.
        ll_delete.setVisibility(View.GONE);
        ll_delete.setClickable(false);//默认第一次删除不可点击

        LinearLayout ll_package_num = (LinearLayout) view.findViewById(R.id.ll_package_num);

        MailSendInfoBean mailSendInfoBean = new MailSendInfoBean();
        if (sendOrderEntity != null) {
            ll_delete.setClickable(false);//默认第一次删除不可点击
            ll_copy.setClickable(false);//复制不可点击

            iv_delete.setImageResource(R.drawable.cruise_upward_slope);
            tv_delete.setTextColor(Color.parseColor("#F4B2B2"));

            iv_copy.setImageResource(R.drawable.cruise_narrow_right_side);
            tv_copy.setTextColor(Color.parseColor("#98D2FF"));

            // An edited order shows no package-count line. The fee field starts at the stored
            // price, and futurePrices keeps that price as the baseline for the edit-mode
            // comparison.
            ll_package_num.setVisibility(View.GONE);
            tv_mail.setText(sendOrderEntity.getExpressName());
            et_fee.setText("" + sendOrderEntity.getFuturePrices() + "");
            futurePrices = sendOrderEntity.getFuturePrices() + "";
            if (!TextUtils.isEmpty(sendOrderEntity.getGoodsType())) {
                // Five goods types are shown by name, and any other non-empty value is shown as
                // 其他. Example: weight 2.0 with 文件 shows 2.0KG/文件. Weight, type and remark are
                // copied into the bean only when a goods type is present.
                if ("文件".equals(sendOrderEntity.getGoodsType())
                        || "数码产品".equals(sendOrderEntity.getGoodsType())
                        || "生活用品".equals(sendOrderEntity.getGoodsType())
                        || "服饰".equals(sendOrderEntity.getGoodsType())
                        || "食品".equals(sendOrderEntity.getGoodsType())) {
                    tv_package_info.setText(sendOrderEntity.getGoodsWeight() + "KG/" + sendOrderEntity.getGoodsType());
                } else {
                    tv_package_info.setText(sendOrderEntity.getGoodsWeight() + "KG" + "/其他");
                }
                mailSendInfoBean.setGoodsType(sendOrderEntity.getGoodsType());
                mailSendInfoBean.setWeight(sendOrderEntity.getGoodsWeight() + "");
                mailSendInfoBean.setRemark(sendOrderEntity.getRemark());
            }
            mailSendInfoBean.setActualPrice(sendOrderEntity.getFuturePrices() + "");//预估价格也是后台传过来的 实际价格
            mailSendInfoBean.setEstimatedCost(sendOrderEntity.getFuturePrices() + "");//预估价格也是后台传过来的 实际价格
            mailSendInfoBean.setCostPrice(sendOrderEntity.getFuturePrices() + "");//预估价格也是后台传过来的 实际价格
            mailSendInfoBean.setIschange(false);
            mailSendInfoBean.setUpExpressId(sendOrderEntity.getUpExpressId());

            // 单号列表条目设置
            mailSendInfoBean.setGeneratedType(sendOrderEntity.getGeneratedType());
            // Automatic rows hide the waybill field. Manual rows show it filled, and waybillNo
            // keeps the number as the edit-mode baseline.
            if (sendOrderEntity.getGeneratedType() == 0) {
                ll_express_sheet_num.setVisibility(View.GONE);
                tv_express_sheet.setText("自动");
            } else {
                ll_express_sheet_num.setVisibility(View.VISIBLE);
                tv_express_sheet.setText("手动");
                waybillNo = sendOrderEntity.getWaybillNo();
                et_express_sheet_num.setText(sendOrderEntity.getWaybillNo());
                mailSendInfoBean.setWaybillNo(sendOrderEntity.getWaybillNo());
            }
        }

        ll_express_sheet.setTag(viewTag);
        ll_express_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only if none is showing, so repeated taps do not stack
                // dialogs. The chosen text sets generatedType on the bean found by this row's tag,
                // and any choice counts as a change in edit mode.
                if (wheelViewDialog == null || !wheelViewDialog.isShowing()) {
                    wheelViewDialog = new WheelViewDialog(MailSendUpdateEntryActivity.this, wheelViewListData);
                    wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                        @Override
                        public void wheelViewSelect(String str) {
                            tv_express_sheet.setText(str);
                            Integer tag = (Integer) ll_express_sheet.getTag();
                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                            if ("自动".equals(str)) {
                                ll_express_sheet_num.setVisibility(View.GONE);
                                mailSendInfoBean.setGeneratedType(0);
                            } else if ("手动".equals(str)) {
                                ll_express_sheet_num.setVisibility(View.VISIBLE);
                                mailSendInfoBean.setGeneratedType(1);
                            }
                            //修改模式下有改动即可提交
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;//随便动了一个地方就可以提交了。
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                        }
                    });
                    wheelViewDialog.show();
                }
            }
        });
        //单号列表条目设置完毕.
        et_express_sheet_num.setTag(viewTag);//在获取到手动输入的运单号后，需要通过View的tag给到mailsendinfobean中
        // A new row resets the flag, so a fee written in by an estimate reply is not treated as a
        // manual change.
        isChangePrice = false;

        view.setTag(viewTag);//在新增View时，给到view的tag中为viewTag,目前从0开始计算。
        final View tmpView = view;//用于记录当前view,在后面使用 避免重复使用

        ll_delete.setTag(viewTag);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommomDialog(MailSendUpdateEntryActivity.this, false, R.style.dialog, "确认删除该包裹信息？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Pending fee messages for all rows are dropped, and focus leaves the
                            // fee field before the row goes, so no queued update runs against a
                            // removed row.
                            mHandler.removeMessages(HANDLER_FEE_CODE);
                            ll_mail.requestFocus();
                            et_fee.clearFocus();

                            ll_add_container.removeView(tmpView);//移除当前view
                            viewList.remove(tmpView);//移除当前对象
                            // The bean is removed by its tag, so the other rows keep their keys.
                            MailSendInfoBean removeBean = mSendInfoMap.remove((Integer) ll_delete.getTag());//移除map中对象
                            // The total is recomputed right away only when the removed row had a
                            // courier, a weight and an estimate. The -2 request below then
                            // refreshes the unchanged rows and sets yf from all fee fields.
                            if (!TextUtils.isEmpty(clientAreaid) && viewList.size() > 0 && !TextUtils.isEmpty(removeBean.getUpExpressId())
                                    && !TextUtils.isEmpty(removeBean.getWeight()) && !TextUtils.isEmpty(removeBean.getEstimatedCost())) {
                                calculateOtherPackageTotalPrice((Integer) ll_delete.getTag());
                                yf.setText(otherPackageTotalPrice + "");
                            }
                            if (viewList.size() == 1) {
                                final View view1 = viewList.get(0);
                                view1.findViewById(R.id.ll_delete).setVisibility(View.GONE);
                            }
                            if (viewList != null && viewList.size() < 20) {
                                ll_add_item.setVisibility(View.VISIBLE);
                            }

                            // Re-queries the remaining rows. Rows marked as changed keep their
                            // typed fee, and the submit state is checked again on the next line.
                            getEstimatedCost(-2);
                            checkSubmitButtonStatus();

                            //修改模式下有改动即可提交
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;//随便动了一个地方就可以提交了。
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("返回").show();
            }
        });
//        更改预估费用为实际费用,删除图标实现
        iv_clear.setTag(viewTag);
        // Clearing empties the fee and the bean's actual price and marks the row as changed, so
        // later -2 replies leave it alone. The submit view takes the sou2 background until a fee
        // is typed. The empty setText only cancels pending fee messages through the watcher.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HANDLER_FEE_CODE);

                et_fee.setFocusableInTouchMode(true);
                et_fee.setCursorVisible(true);
                et_fee.setText("");
                et_fee.setSelection(0);

                Integer tag = (Integer) iv_clear.getTag();
                MailSendInfoBean mailSendInfo = mSendInfoMap.get(tag);
                mailSendInfo.setActualPrice("");//实际费用置空
                mailSendInfo.setIschange(true);//标记为预估费用已更改
                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                isChangePrice = true;
            }
        });

        ll_mail.setTag(viewTag);
        // Choosing a courier stores it on this row's bean; the tag comes from ll_package, which
        // carries the same tag. It also clears the changed mark and asks for an estimate for this
        // row alone once a recipient area is set and the weight is not null.
        ll_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HANDLER_FEE_CODE);
                new TheBottomMailExpressListDialog(mContext, R.style.dialog, new TheBottomMailExpressListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String expressName, String upexpressId) {
                        if (confirm) {
                            chooseExpressName = expressName;
                            tv_mail.setText(expressName);
                            upExpressId = upexpressId;
                            Integer tag = (Integer) ll_package.getTag();
                            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                            mailSendInfoBean.setUpExpressId(upexpressId);
                            mailSendInfoBean.setIschange(false);
                            if (!TextUtils.isEmpty(clientAreaid) && viewList.size() > 0 && !TextUtils.isEmpty(mailSendInfoBean.getUpExpressId())
                                    && mailSendInfoBean.getWeight() != null) {
                                getEstimatedCost(tag);
                            }
                            //修改模式下有改动即可提交
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;//随便动了一个地方就可以提交了。
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                        }
                    }
                }).show();
            }
        });

        //包裹信息
        ll_package.setTag(viewTag);
        ll_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HANDLER_FEE_CODE);
                if (bottomAddPackageInfoDialog == null || !bottomAddPackageInfoDialog.isShowing()) {
                    // The dialog is filled from this row's bean. Its confirm copies goods type,
                    // weight and remark back into that bean rather than keeping the object the
                    // dialog returns.
                    bottomAddPackageInfoDialog = new BottomAddPackageInfoDialog(mContext);
                    MailSendInfoBean mailSendInfo = mSendInfoMap.get(ll_package.getTag());
                    bottomAddPackageInfoDialog.setPackageInfo(mailSendInfo);
                    bottomAddPackageInfoDialog.setOnBottomAddPackageInfoDialogListener(new BottomAddPackageInfoDialog.OnBottomAddPackageInfoDialogListener() {
                        @Override
                        public void tipMessage(String message) {
                            Toast.makeText(MailSendUpdateEntryActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void btnSure(MailSendInfoBean mailSendInfoBean, int goodsType) {

                            Integer tag = (Integer) ll_package.getTag();
                            MailSendInfoBean mailSendInfo = mSendInfoMap.get(tag);
                            mailSendInfo.setGoodsType(mailSendInfoBean.getGoodsType());
                            mailSendInfo.setWeight(mailSendInfoBean.getWeight());
                            mailSendInfo.setRemark(mailSendInfoBean.getRemark());
                            mailSendInfo.setIschange(false);
                            // The goodsType index picks the label: 4 shows /其他, 0 shows the weight
                            // only, and any other index shows the type text. Example: weight 1.5,
                            // index 1 and type text 服饰 give 1.5KG/服饰.
                            if (goodsType == 4) {
                                tv_package_info.setText(mailSendInfoBean.getWeight() + "KG/其他");
                            } else if (goodsType == 0) {
                                tv_package_info.setText(mailSendInfoBean.getWeight() + "KG");
                            } else {
                                tv_package_info.setText(mailSendInfoBean.getWeight() + "KG" + "/" + mailSendInfoBean.getGoodsType());
                            }
                            if (!TextUtils.isEmpty(clientAreaid) && viewList.size() > 0 && !TextUtils.isEmpty(mailSendInfo.getUpExpressId())
                                    && mailSendInfo.getWeight() != null) {
                                getEstimatedCost(tag);
                            }
                            checkSubmitButtonStatus();
                            //修改模式下有改动即可提交
                            if (sendOrderType == 2 && !isUpdateInfo) {
                                isUpdateInfo = true;//随便动了一个地方就可以提交了。
                                xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                            }
                        }
                    });
                    bottomAddPackageInfoDialog.show();
                }
            }
        });
        //运费输入
        et_fee.setTag(viewTag);
        // Each row gets its own filter with a ceiling of 999999.99. The field keeps that filter,
        // while editInputFilter points only at the latest one.
        editInputFilter = new EditInputFilter();//设置输入内容过滤
        editInputFilter.setMaxValue(999999.99);
        et_fee.setFilters(new InputFilter[]{editInputFilter});
        et_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the fee field marks the next fee message as a manual change.
                isChangePrice = true;
            }
        });
        // Holds the text last posted for this row. The next keystroke removes that pending message
        // by object identity without touching other rows' messages.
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

                // An emptied field cancels every pending fee message instead of posting one, so yf
                // keeps its last total.
                if (TextUtils.isEmpty(price)) {
                    mHandler.removeMessages(HANDLER_FEE_CODE);
                } else {
                    // A leading '.' or '00' posts 0 instead of the text, but the field keeps what
                    // was typed. Example: typing '00' shows a toast and posts 0.
                    if (price.startsWith(".") || price.startsWith("00")) {//限制非正常开头情况
                        Toast.makeText(mContext, "金额输入错误", Toast.LENGTH_SHORT).show();
                        price = "0";
                    }
                    if (feeToken[0] != null) {
                        mHandler.removeMessages(HANDLER_FEE_CODE, feeToken[0]);
                    }
                    Message message = mHandler.obtainMessage();
                    message.what = HANDLER_FEE_CODE;
                    // arg1 carries the row tag, which the handler uses to find the row and its
                    // bean.
                    message.arg1 = (Integer) et_fee.getTag();
                    message.obj = price;
                    feeToken[0] = price;
                    mHandler.sendMessageDelayed(message, 500);//当输入完成后，0.5秒后再去计算邮费
                }
            }
        });

        //手动单号编辑事件实现
        et_express_sheet_num.setTag(viewTag);
        // Same cancel-and-repost pattern as the fee field, with a one-second delay.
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
                if (waybillToken[0] != null) {
                    mHandler.removeMessages(HANDLER_WAYBILLNO_CODE, waybillToken[0]);
                }
                Message message = mHandler.obtainMessage();
                message.what = HANDLER_WAYBILLNO_CODE;
                message.arg1 = (Integer) et_express_sheet_num.getTag();
                message.obj = s.toString();
                waybillToken[0] = (String) message.obj;
                mHandler.sendMessageDelayed(message, 1000L);
                //修改模式下运单号有改动即可提交
                if (sendOrderType == 2 && !isUpdateInfo && !waybillNo.equals(s.toString())) {
                    isUpdateInfo = true;//随便动了一个地方就可以提交了。
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                }
            }
        });
        // The tag is advanced before the row is added. Everything above has already stored the old
        // value through setTag, and the map key is read back from ll_package.
        viewTag++;
        ll_add_container.addView(view); //把当前view添加到ll_add_container布局中显示出来
        viewList.add(view);             //把当前view添加到viewList集合中

        mSendInfoMap.put((Integer) ll_package.getTag(), mailSendInfoBean);

        // Once a second row exists, the new row and the first row both show delete.
        if (viewList != null && viewList.size() > 1) {
            ll_delete.setVisibility(View.VISIBLE);
            View view1 = viewList.get(0);
            view1.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
        }

        // Each new row gives the submit view the sou2 background. The scroll is posted so it runs
        // after layout has measured the new row.
        xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);//scrollView组件滚动到底部
            }
        });

    }

    /*
    检查寄件信息是否填写完整，并设置提交按钮状态
     */
    private boolean checkSubmitButtonStatus() {
        // Returns true only when a sender name and a recipient id are set, at least one row
        // exists, and every row's bean has courier, weight, estimated cost and actual price. The
        // submit view's background follows the result. Example: with two rows where the second
        // lacks an estimate, the result is false and xd gets the sou2 background.
        boolean isCheck = false;

        if ((!TextUtils.isEmpty(jsenderName)) && !TextUtils.isEmpty(recipientsId)) {// 寄件人、收件人不为空则判断每一个寄件信息是否不为空
            isCheck = true;
            if (viewList.size() != 0) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                    if (TextUtils.isEmpty(mailSendInfoBean.getUpExpressId()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getWeight()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getEstimatedCost()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {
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


    /*
   修改费用后不判断预估费用
    */
    private boolean isChangePriceCheckSubmitButtonStatus(int position) {
        // Same test without the estimated cost. The background also needs isSupportSender, but the
        // returned value does not include it.
        boolean isCheck = false;

        if ((!TextUtils.isEmpty(jsenderName)) && !TextUtils.isEmpty(recipientsId)) {// 寄件人、收件人不为空则判断每一个寄件信息是否不为空
            isCheck = true;
            if (viewList.size() != 0) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tag = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);
                    if (TextUtils.isEmpty(mailSendInfoBean.getUpExpressId()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getWeight()) ||
                            TextUtils.isEmpty(mailSendInfoBean.getActualPrice())) {//这里不同的点在于，不判断预估费用了。
                        isCheck = false;
                        break;
                    }
                }
            } else {
                isCheck = false;
            }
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
     * 获取寄件人的信息
     */
    public void getPostInfo() {
        // Fills the sender from the logged-in account: name, phone, address parts and clientId,
        // with provinceCode used as both area ids. A code other than 0 shows the server message,
        // and a JSON error leaves the sender as it was. The loading dialog closes on every path.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpostinfo(
                SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTINFO, "getpostinfo", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject results;
                    String res;
                    try {
                        results = new JSONObject(result);
                        res = results.getString("code");
                        if (res.equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            jsenderName = jsonObject.getString("userName");
                            jsenderPhone = jsonObject.getString("mobile");
                            jsenderAreaid = jsonObject.getString("provinceCode");//寄件人区域id
                            jsenderProvince = jsonObject.getString("province");
                            jsenderCity = jsonObject.getString("city");
                            jsenderCounty = jsonObject.getString("county");
                            jsenderAddress = jsonObject.getString("address");
                            jclientAreaid = jsonObject.getString("provinceCode");
                            jrecipientsId = jsonObject.getString("clientId");
                            jj_name.setText("" + jsonObject.getString("userName") + "   " + jsonObject.getString("mobile"));
                            jj_name.setTextColor(Color.parseColor("#000000"));
                            jj_dz.setText("" + jsenderAddress);
                            jj_dz.setTextColor(Color.parseColor("#939393"));
                        } else {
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


    /*
    positionTag 为包裹tag时只更新该包裹，-1 更新所有包裹，-2 删除包裹后更新未改价的包裹
     */
    public void getEstimatedCost(final int positionTag) {
        // Posts one JSON entry for each row that has both a weight and a courier, each with the
        // recipient area, and records on the bean its index in that array. The reply's
        // estimatedCostList and costPriceList are then read by those indexes. If no row qualifies,
        // the method returns before any request is made.
        JSONArray arr = new JSONArray();
        int position = 0;
        try {
            // Both branches build the same array. The argument only matters when the reply is
            // applied.
            if (positionTag == -1) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tagKey = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tagKey);

                    // Rows without a weight or a courier are not sent and get position -1.
                    // Example: rows with tags 0, 1 and 2, where tag 1 has no weight, give tag 0
                    // position 0 and tag 2 position 1. The answer [8.0, 12.0] then goes to tags 0
                    // and 2.
                    if (mailSendInfoBean == null || mailSendInfoBean.getWeight() == null || mailSendInfoBean.getUpExpressId() == null) {
                        if (mailSendInfoBean != null) {
                            mailSendInfoBean.setPosition(-1);
                        }
                        continue;
                    }
                    mailSendInfoBean.setPosition(position);
                    position++;
                    JSONObject json = new JSONObject();
                    json.put("province", clientAreaid);
                    json.put("weight", mailSendInfoBean.getWeight());
                    json.put("upExpressId", mailSendInfoBean.getUpExpressId());
                    arr.put(json);

                }
            } else {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    Integer tagKey = (Integer) view.getTag();
                    MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tagKey);
                    if (mailSendInfoBean == null || mailSendInfoBean.getWeight() == null || mailSendInfoBean.getUpExpressId() == null) {
                        if (mailSendInfoBean != null) {
                            mailSendInfoBean.setPosition(-1);
                        }
                        continue;
                    }
                    mailSendInfoBean.setPosition(position);//存放当前数据自定义下标
                    position++;
                    JSONObject json = new JSONObject();
                    json.put("province", clientAreaid);
                    //省id
                    json.put("weight", mailSendInfoBean.getWeight());//重量
                    json.put("upExpressId", mailSendInfoBean.getUpExpressId());//速运公司
                    arr.put(json);
                }
            }
            // No row qualified, so there is no request and no loading dialog.
            if (position == 0) {
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");


        server = BaseApplication.gatService();

        // The request carries the user id from SpUtils and the array as text.
        Map<String, String> params = server.queryEstimatedCost(
                SpUtils.getString(getApplication(), "userId", null), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            JSONObject results;
                            String res;
                            try {
                                results = new JSONObject(result);
                                res = results.getString("code");
                                if (res.equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");
                                    // yf first gets the server total. In the -1 and single-tag
                                    // cases, the setText calls below post fee messages that
                                    // replace it half a second later with the sum of the fields.
                                    yf.setText("" + jsonObject.getString("estimatedCost"));

                                    estimatedCost = jsonObject.getString("estimatedCost");
                                    costPrice = jsonObject.getString("costPriceList");
                                    // A successful reply clears the manual-change flag and marks
                                    // the area as served, which allows row adding and submission
                                    // again.
                                    isChangePrice = false;
                                    isSupportSender = true;
                                    String estimatedCostListJson = jsonObject.getString("estimatedCostList");

                                    // The per-row answers arrive as JSON text inside data. They
                                    // are parsed as a list of doubles, one per array entry, in
                                    // request order.
                                    List<Double> estimatedCostList = BaseApplication.mGson.fromJson(estimatedCostListJson, new TypeToken<List<Double>>() {
                                    }.getType());

                                    // Every row with a matching index gets the estimate as both
                                    // estimated and actual price, which overwrites any fee the
                                    // user typed. Rows with index -1 match nothing and keep their
                                    // values.
                                    if (positionTag == -1) {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);

                                            Integer tag = (Integer) view.getTag();
                                            int position = mSendInfoMap.get(tag).getPosition();
                                            for (int j = 0; j < estimatedCostList.size(); j++) {
                                                if (position == j) {
                                                    double estimatedCost = estimatedCostList.get(j);
                                                    mSendInfoMap.get(tag).setEstimatedCost(estimatedCost + "");
                                                    mSendInfoMap.get(tag).setActualPrice(estimatedCost + "");//赋值预估费用
                                                    view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                                                    EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                                                    // Each setText replaces only this row's pending fee
                                                    // message; the handler recomputes yf over all rows.
                                                    etFee.setText(estimatedCost + "");//预估费用赋值
                                                    etFee.clearFocus();
                                                    break;
                                                }
                                            }

                                        }
                                    } else if (positionTag == -2) {//删除后处理每一个item的显示
                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);

                                            Integer tag = (Integer) view.getTag();
                                            int position = mSendInfoMap.get(tag).getPosition();
                                            for (int j = 0; j < estimatedCostList.size(); j++) {
                                                if (position == j) {
                                                    if (!mSendInfoMap.get(tag).getIschange()) {//如果更改过金额则价格不变
                                                        double estimatedCost = estimatedCostList.get(j);
                                                        mSendInfoMap.get(tag).setEstimatedCost(estimatedCost + "");
                                                        mSendInfoMap.get(tag).setActualPrice(estimatedCost + "");//赋值预估费用
                                                        view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                                                        EditText etFee = (EditText) view.findViewById(R.id.et_fee);
                                                        etFee.setText(estimatedCost + "");//预估费用赋值
                                                        etFee.clearFocus();
                                                    }
                                                    break;
                                                }
                                            }

                                        }
                                        // -1 matches no tag, so this sums every fee field. yf is
                                        // set now instead of waiting for fee messages.
                                        calculateOtherPackageTotalPrice(-1);
                                        yf.setText(otherPackageTotalPrice + "");
                                    } else {

                                        for (int i = 0; i < viewList.size(); i++) {
                                            View view = viewList.get(i);

                                            Integer tag = (Integer) view.getTag();
                                            // Only the row whose tag was passed is updated, and
                                            // the outer break stops the loop after it.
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
                                    if (sendOrderType != 2) {//修改模式不需要及时验证状态
                                        checkSubmitButtonStatus();
                                    }

                                    String costPriceListJson = jsonObject.getString("costPriceList");
                                    List<Double> costPriceList = BaseApplication.mGson.fromJson(costPriceListJson, new TypeToken<List<Double>>() {
                                    }.getType());

                                    //设置综合成本
                                    if (positionTag != -1) {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            Integer tag = (Integer) viewList.get(i).getTag();
                                            if (tag != positionTag) continue;

                                            int position2 = mSendInfoMap.get(tag).getPosition();//当前包裹下标
                                            for (int j = 0; j < costPriceList.size(); j++) {
                                                if (position2 == j) {
                                                    double costPrice = costPriceList.get(j);
                                                    mSendInfoMap.get(tag).setCostPrice(costPrice + "");
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    } else {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            Integer tag = (Integer) viewList.get(i).getTag();

                                            int position2 = mSendInfoMap.get(tag).getPosition();//当前包裹下标
                                            for (int j = 0; j < costPriceList.size(); j++) {
                                                if (position2 == j) {
                                                    double costPrice = costPriceList.get(j);
                                                    mSendInfoMap.get(tag).setCostPrice(costPrice + "");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A code other than 0 marks the area as not served. Adding
                                    // rows and submitting are refused until a later reply
                                    // succeeds.
                                    isSupportSender = false;
                                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any parse failure is only logged, and the loading dialog still
                                // closes below.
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
     * Edit-mode variant: it builds the same request, but the reply only sets the estimated cost
     * and cost price of the first row. The actual price, the fee field and yf keep the stored
     * order price, so opening an order for editing does not change its fee. It still sets
     * isSupportSender from the reply code.
     */
    public void getUpdateEstimatedCost() {
        JSONArray arr = new JSONArray();
        int position = 0;
        try {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                Integer tagKey = (Integer) view.getTag();
                MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tagKey);

                // Unlike getEstimatedCost, a skipped row keeps whatever position it had before.
                if (mailSendInfoBean == null || mailSendInfoBean.getWeight() == null || mailSendInfoBean.getUpExpressId() == null) {
                    continue;
                }
                mailSendInfoBean.setPosition(position);
                position++;
                JSONObject json = new JSONObject();
                json.put("province", clientAreaid);
                json.put("weight", mailSendInfoBean.getWeight());
                json.put("upExpressId", mailSendInfoBean.getUpExpressId());
                arr.put(json);

            }
            if (position == 0) {
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");


        server = BaseApplication.gatService();

        Map<String, String> params = server.queryEstimatedCost(
                SpUtils.getString(getApplication(), "userId", null), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            JSONObject results;
                            String res;
                            try {
                                results = new JSONObject(result);
                                res = results.getString("code");
                                if (res.equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");
                                    estimatedCost = jsonObject.getString("estimatedCost");
                                    costPrice = jsonObject.getString("costPriceList");
                                    isChangePrice = false;
                                    isSupportSender = true;
                                    String estimatedCostListJson = jsonObject.getString("estimatedCostList");
                                    List<Double> estimatedCostList = BaseApplication.mGson.fromJson(estimatedCostListJson, new TypeToken<List<Double>>() {
                                    }.getType());

                                    //只处理第一个包裹
                                    if (viewList.size() > 0) {
                                        View view = viewList.get(0);
                                        Integer tag = (Integer) view.getTag();
                                        int position = mSendInfoMap.get(tag).getPosition();
                                        for (int j = 0; j < estimatedCostList.size(); j++) {
                                            if (position == j) {
                                                Double estimatedCost = estimatedCostList.get(j);
                                                mSendInfoMap.get(tag).setEstimatedCost(estimatedCost + "");
                                                break;
                                            }
                                        }

                                    }

                                    if (sendOrderType != 2) {//修改模式不需要及时验证状态
                                        checkSubmitButtonStatus();
                                    }

                                    String costPriceListJson = jsonObject.getString("costPriceList");
                                    List<Double> costPriceList = BaseApplication.mGson.fromJson(costPriceListJson, new TypeToken<List<Double>>() {
                                    }.getType());

                                    //设置综合成本
                                    if (viewList.size() > 0) {
                                        Integer tag = (Integer) viewList.get(0).getTag();
                                        int position2 = mSendInfoMap.get(tag).getPosition();//当前包裹下标
                                        for (int j = 0; j < costPriceList.size(); j++) {
                                            if (position2 == j) {
                                                double costPrice = costPriceList.get(j);
                                                mSendInfoMap.get(tag).setCostPrice(costPrice + "");
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    isSupportSender = false;
                                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou2);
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


    /*
    下单
     */
    public void sendplaceorder() {
        // Copies the recipient into every row bean, makes the estimated and actual prices equal,
        // and posts all beans as one JSON list with the sender fields; the user id is passed
        // twice. On code 0 the waiting list opens with type 1 and this screen closes. Otherwise
        // the submit view gets the sou2 background and the server message is shown.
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
            // A null actual price falls back to the estimate; otherwise the estimate is
            // overwritten by the actual price, so the server gets the same value in both. Example:
            // an estimate of 12.0 with an actual price of 10 sends 10 for both.
            if (mailSendInfoBean.getActualPrice() == null) {
                mailSendInfoBean.setActualPrice(mailSendInfoBean.getEstimatedCost());
            } else {
                mailSendInfoBean.setEstimatedCost(mailSendInfoBean.getActualPrice());
            }

            mSendInfoList.add(mailSendInfoBean);
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        Map<String, String> params = server.sendPlaceOrderByPost(
                SpUtils.getString(getApplication(), "userId", null),
                SpUtils.getString(getApplication(), "userId", null),
                jsenderName, jsenderPhone, jsenderAddress, jsenderAreaid, jsenderProvince, jsenderCity, jsenderCounty, "3",
                BaseApplication.mGson.toJson(mSendInfoList));
        VolleyRequest.requestPost(getApplication(), IPAPI.PLACESENDORDERBYPOST, "placesendorderbypost", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            JSONObject results;
                            String res;
                            try {
                                results = new JSONObject(result);
                                res = results.getString("code");
                                if (res.equals("0")) {
                                    showToast("下单成功");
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

    /*
    修改寄件信息
     */
    public void updateSendInfo() {
        // Builds one UpdateSendInfoBean from the order id, the sender, the recipient and the row
        // data. Each loop pass sets the same fields, so the last row in viewList supplies them.
        // Edit mode hides row adding, so that is the single row loaded from the order. Success
        // opens the waiting list and closes the screen, as after placing an order.
        UpdateSendInfoBean updateSendInfoBean = new UpdateSendInfoBean();
        updateSendInfoBean.setUserId(SpUtils.getString(getApplication(), "userId", null));
        updateSendInfoBean.setSendId(sendId);

        updateSendInfoBean.setSenderId(jrecipientsId);//寄件人id
        updateSendInfoBean.setSenderName(jsenderName); //寄件人姓名
        updateSendInfoBean.setSenderPhone(jsenderPhone);//寄件人phone
        updateSendInfoBean.setSenderAddress(jsenderAddress);//寄件人地址

        updateSendInfoBean.setRecipientsId(recipientsId);//收件人id
        updateSendInfoBean.setRecipientsName(senderName);//收件人名字
        updateSendInfoBean.setRecipientsPhone(senderPhone);//收件人phone
        updateSendInfoBean.setRecipientsAddress(senderAddress);//收件人地址

        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            Integer tag = (Integer) view.getTag();
            MailSendInfoBean mailSendInfoBean = mSendInfoMap.get(tag);


            // Same price reconciliation as in sendplaceorder: both prices end up equal before they
            // are copied into the request.
            if (mailSendInfoBean.getActualPrice() == null) {
                mailSendInfoBean.setActualPrice(mailSendInfoBean.getEstimatedCost());
            } else {
                mailSendInfoBean.setEstimatedCost(mailSendInfoBean.getActualPrice());
            }
            updateSendInfoBean.setGeneratedType(mailSendInfoBean.getGeneratedType() + "");//运单号类型
            updateSendInfoBean.setWaybillNo(mailSendInfoBean.getWaybillNo() + "");//运单号
            updateSendInfoBean.setUpExpressId(mailSendInfoBean.getUpExpressId());//快递公司
            updateSendInfoBean.setGoodsType(mailSendInfoBean.getGoodsType());//物品类型
            updateSendInfoBean.setWeight(mailSendInfoBean.getWeight());
            updateSendInfoBean.setEstimatedCost(mailSendInfoBean.getEstimatedCost());
            updateSendInfoBean.setActualPrice(mailSendInfoBean.getActualPrice());
            updateSendInfoBean.setCostPrice(mailSendInfoBean.getCostPrice());
            updateSendInfoBean.setRemark(mailSendInfoBean.getRemark());
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        Map<String, String> params = server.updateSendInfo(updateSendInfoBean);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUPDATESENDINFO, "updateSendInfo", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            JSONObject results;
                            String res;
                            try {
                                results = new JSONObject(result);
                                res = results.getString("code");
                                if (res.equals("0")) {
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
     * Re-enables the two new-contact buttons on every return, including a cancelled one. Request
     * codes 1 and 2 set the sender, and 3 and 4 set the recipient, each only with resultCode 1;
     * codes 2 and 4 come from the new-contact form. Any result with data then requests fresh
     * estimates for all rows, which replaces typed fees, and re-checks the submit state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ll_xjjj.setClickable(true);
        ll_xjsj.setClickable(true);
        if (data != null) {
            if (requestCode == 1 && resultCode == 1) {
                // Extras are read with toString, so every key read here must be present in a
                // resultCode 1 reply.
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
                if (sendOrderType == 2 && !isUpdateInfo) {
                    isUpdateInfo = true;//随便动了一个地方就可以提交了。
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                }
            } else if (requestCode == 3 && resultCode == 1) {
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
                // clientAreaid changes here, so the estimate request below prices every row for
                // the new recipient area.
                clientAreaid = data.getSerializableExtra("clientAreaid").toString();
                recipientsId = data.getSerializableExtra("clientId").toString();
                if (sendOrderType == 2 && !isUpdateInfo) {
                    isUpdateInfo = true;//随便动了一个地方就可以提交了。
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                }
            } else if (requestCode == 2 && resultCode == 1) {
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


                jj_dz.setText(jsenderAddress);
                jj_dz.setTextColor(Color.parseColor("#939393"));
                if (sendOrderType == 2 && !isUpdateInfo) {
                    isUpdateInfo = true;//随便动了一个地方就可以提交了。
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                }
            } else if (requestCode == 4 && resultCode == 1) {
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
                    isUpdateInfo = true;//随便动了一个地方就可以提交了。
                    xd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
                }
            }
            getEstimatedCost(-1);


            checkSubmitButtonStatus();
        }
    }

    /**
     * Drops pending fee and waybill messages so they cannot run after the views are gone, then
     * releases the handler and clears the rows and beans.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler.hasMessages(HANDLER_FEE_CODE)) {
            mHandler.removeMessages(HANDLER_FEE_CODE);
        }
        if (mHandler.hasMessages(HANDLER_WAYBILLNO_CODE)) {
            mHandler.removeMessages(HANDLER_WAYBILLNO_CODE);
        }
        mHandler = null;
        viewList.clear();
        mSendInfoMap.clear();
    }
}
