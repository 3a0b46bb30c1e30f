/*
 * Collects the remaining details of a mailing order: the send type, the courier, a business-type
 * price chip and the package list, then hands the package list and chip list back to the caller.
 * The recipient and any earlier packages arrive as JSON extras, and their totals are recomputed on
 * entry. Every handler reads and rewrites the same shared state: mSendInfoList, templateList,
 * upExpressId, biztypeId and sendType. Changing the send type wipes the courier, chips and
 * packages and reloads the courier list; changing the courier clears the chips and requests new
 * estimates; edited packages come back through onActivityResult and are summed into the chip
 * prices. Submit returns result code 1 only when checkSubmitButtonStatus passes.
 */
package post.cn.zoomshare.shop.send.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.ExpressCostAdapter;
import post.cn.zoomshare.bean.ExpressEstimatedCostBean;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.dialog.BottomCompanyListDialog;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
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

public class SendMaiInfolActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tv_received_name, tv_received_address, tv_send_type;
    private LinearLayout ll_send_type, ll_company, ll_package, ll_detail, ll_detail_layout, ll_close, img_back, ll_biztype;
    private TextView tv_submit, tv_company, tv_package_info, title, tv_total_price, tv_weight, tv_estimated, tv_rule;
    private TextView tv_risk_client_received;
    private Get2Api server;
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    private final int REQUEST_SEND_MAIL_ADDRESS = 1;
    private final int REQUEST_RECIPIENTS_MAIL_ADDRESS = 2;
    /**
     * Only this request code is checked in onActivityResult, and only together with result code 1,
     * before the edited package list is read.
     */
    private final int REQUEST_EDIT_PACKAGEINFO = 3;
    private final int REQUEST_ADD_SENDER = 4;
    private final int REQUEST_ADD_RECIPIENTER = 5;
    private final int REQUEST_UPDATE_RECIPIENTER = 6;
    private final static int REQUEST_ADD_GOODS = 7;
    /**
     * Recipient fields come from the starting intent. recipientsProvince goes into every estimate
     * request and must be non-empty for checkSubmitButtonStatus to pass, and recipientsId is
     * stamped onto each package when the package screen returns.
     */
    private String recipientsAreaid;
    private String recipientsProvince;
    private String recipientsCity;
    private String recipientsCounty;
    private String recipientsId = "";
    private String recipientsAddress;
    private String recipientsName;
    private String recipientsPhone;
    /**
     * Filled by queryExpresslist and marked selected where upExpressId matches. Both lists are
     * handed to the courier dialog and, as JSON, to the package screens.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    private ExpressCostAdapter expressCostAdapter;
    private int selectPosition;
    private int editAddressItemPosition = 0;
    /**
     * One entry per package line, each with its own packageNum, weight, prices and templateResult
     * list. The whole list is replaced when the package screen returns and is cleared when the
     * send type changes.
     */
    private List<MailSendInfoBean> mSendInfoList = new ArrayList<>();
    private boolean isUpdateType = false;
    /**
     * Selected courier template id; an empty value blocks package editing and submit.
     */
    private String upExpressId = "";
    private String companyName = "";
    private List<String> sendTypeList = new ArrayList<>();
    private RecyclerView recycleView;
    private String sendId;
    //0:常规寄，1：生鲜寄，2:冷链寄 3：寄大件
    private String sendType = "0";
    private boolean hasUpdate = false;
    /**
     * Price chips shown in the horizontal list. getEstimatedCost only fills it while it is empty,
     * so callers clear it first; onActivityResult overwrites each chip's prices with sums over all
     * packages.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateList = new ArrayList<>();
    private boolean isShowDetail = false;
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    /**
     * Business type of the selected chip; empty means no chip is chosen, which blocks package
     * editing and submit.
     */
    private String biztypeId;
    private String biztypeName;

    /**
     * The order of the three init calls matters: initData writes to the views that initView looks
     * up, and initEvent attaches a listener to the adapter that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_mail_info);
        setStatusBarColor(SendMaiInfolActivity.this, Color.parseColor("#FFFFFF"));
        mContext = SendMaiInfolActivity.this;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_risk_client_received = findViewById(R.id.tv_risk_client_received);
        tv_received_name = findViewById(R.id.tv_received_name);
        tv_received_address = findViewById(R.id.tv_received_address);
        ll_send_type = findViewById(R.id.ll_send_type);
        tv_send_type = findViewById(R.id.tv_send_type);
        ll_detail_layout = findViewById(R.id.ll_detail_layout);
        ll_close = findViewById(R.id.ll_close);
        ll_detail = findViewById(R.id.ll_detail);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_submit = findViewById(R.id.tv_submit);
        ll_company = findViewById(R.id.ll_company);
        tv_company = findViewById(R.id.tv_company);
        ll_package = findViewById(R.id.ll_package);
        tv_package_info = findViewById(R.id.tv_package_info);
        ll_biztype = findViewById(R.id.ll_biztype);
        recycleView= findViewById(R.id.recycleView);
        tv_estimated = findViewById(R.id.tv_estimated);
        tv_weight = findViewById(R.id.tv_weight);
        tv_rule = findViewById(R.id.tv_rule);

    }

    /**
     * Sets the default send type, then restores the recipient, earlier packages and chips from the
     * extras, and finally starts the courier query and builds the chip list.
     */
    private void initData() {
        title.setText("补充信息");
        sendTypeList.add("常规寄");//  常规
        sendTypeList.add("生鲜寄");//    1
        sendTypeList.add("冷链寄");//    2
        sendTypeList.add("寄大件");//    3
        sendType = "0";
        tv_send_type.setText("常规寄");

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Missing keys fall back to "", so the emptiness checks later on treat an absent
            // province as an incomplete order.
            recipientsId = mBundle.getString("recipientsId", "");
            recipientsAreaid = mBundle.getString("province", "");
            recipientsProvince = mBundle.getString("province", "");
            String recipientsNames = mBundle.getString("clientName");
            String recipientsAddres = mBundle.getString("clientAddress");
            tv_received_name.setText(recipientsNames);
            tv_received_address.setText(recipientsAddres);

            // The first restored package decides the screen state: its send type, courier,
            // business type and name are taken as the selection for the whole order.
            String jsonData = mBundle.getString("selectData");
            if (jsonData != null) {
                List<MailSendInfoBean> list = BaseApplication.mGson.fromJson(jsonData,
                        new TypeToken<List<MailSendInfoBean>>() {
                        }.getType());
                if (list != null && list.size() > 0) {
                    this.mSendInfoList = list;
                    // If the restored value is not one of "0" to "3", the label keeps its default
                    // text while sendType holds the restored value.
                    sendType = mSendInfoList.get(0).getSendType();
                    if ("0".equals(sendType)) {
                        tv_send_type.setText("常规寄");
                    } else if ("1".equals(sendType)) {
                        tv_send_type.setText("生鲜寄");
                    } else if ("2".equals(sendType)) {
                        tv_send_type.setText("冷链寄");
                    } else if ("3".equals(sendType)) {
                        tv_send_type.setText("寄大件");
                    }
                    upExpressId = mSendInfoList.get(0).getUpExpressId();
                    companyName = mSendInfoList.get(0).getExpressName();
                    biztypeId = mSendInfoList.get(0).getBiztypeId();
                    biztypeName = mSendInfoList.get(0).getBiztypeName();
                    tv_company.setText(companyName);
                    ll_biztype.setVisibility(View.VISIBLE);
                    double totalWeight = 0;
                    int totalNum = 0;
                    double firstHeavyWeight = 0;
                    double firstHeavyPrice = 0;
                    double continuedHeavyPrice = 0;
                    double totalEstimated = 0;
                    // Total weight is the sum of packageNum × weight, formed as a product with
                    // trailing zeros stripped and then turned back into a double. For example, 2 ×
                    // "1.5" plus 1 × "3" gives 6.0. The rule fields are overwritten on each pass,
                    // so the rule text shows the last package's values.
                    for (int i = 0; i < mSendInfoList.size(); i++) {
                        totalWeight = MathUtils.add(totalWeight, MathUtils.multiply(mSendInfoList.get(i).getPackageNum(), Double.parseDouble(mSendInfoList.get(i).getWeight()), 3).stripTrailingZeros().doubleValue());
                        totalNum = totalNum + mSendInfoList.get(i).getPackageNum();
                        firstHeavyWeight = mSendInfoList.get(i).getFirstHeavyWeight();
                        firstHeavyPrice = mSendInfoList.get(i).getFirstHeavyPrice();
                        continuedHeavyPrice = mSendInfoList.get(i).getContinuedHeavyPrice();
                        // A package with no estimated cost adds nothing to the price total,
                        // although its weight and count are still counted.
                        if (!TextUtils.isEmpty(mSendInfoList.get(i).getEstimatedCost())) {
                            totalEstimated = MathUtils.add(totalEstimated, MathUtils.multiply(mSendInfoList.get(i).getPackageNum(), Double.parseDouble(mSendInfoList.get(i).getEstimatedCost()), 3).stripTrailingZeros().doubleValue());
                        }
                    }
                    tv_total_price.setText("¥" + totalEstimated);
                    tv_weight.setText(totalWeight + "kg");
                    // The detail panel repeats the total price text exactly as it was just set.
                    tv_estimated.setText("" + tv_total_price.getText().toString());
                    tv_rule.setText("首重（" + firstHeavyWeight + "kg）" + firstHeavyPrice + "元，续重" + continuedHeavyPrice + "元/kg");
                    tv_package_info.setText("包裹数量" + totalNum + "," + totalWeight + "KG");
                }
            }
            // Restored chips are appended, and the first whose upExpressId matches the restored
            // courier is marked selected. The business type is not compared at this point.
            String jsonData2 = mBundle.getString("templateListData");
            if (!TextUtils.isEmpty(jsonData2)) {
                List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> list = BaseApplication.mGson.fromJson(jsonData2,
                        new TypeToken<List<ExpressEstimatedCostBean.DataBean.TemplateResultBean>>() {
                        }.getType());

                if (list != null) {
                    templateList.addAll(list);
                }
                for (int i = 0; i < templateList.size(); i++) {
                    if (templateList.get(i).getUpExpressId().equals(upExpressId)) {
                        templateList.get(i).setSelect(true);
                        break;
                    }
                }
            }

        }
        // queryExpresslist completes asynchronously, so the courier lists are still empty until
        // its callback runs. checkSubmitButtonStatus paints the submit button for the restored
        // state.
        queryExpresslist();
        checkSubmitButtonStatus();
        expressCostAdapter = new ExpressCostAdapter(SendMaiInfolActivity.this,templateList, R.layout.item_express_cost_type);
        recycleView.setLayoutManager(new LinearLayoutManager(SendMaiInfolActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recycleView.setAdapter(expressCostAdapter);

    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_send_type.setOnClickListener(this);
        ll_package.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_detail.setOnClickListener(this);
        ll_detail_layout.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        // Selecting a chip clears every select flag and marks only the tapped one. Its courier,
        // business type and name become the current selection, and each package then copies in the
        // prices from its own templateResult entry with the same biztypeId.
        expressCostAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                for (ExpressEstimatedCostBean.DataBean.TemplateResultBean resultBean : templateList) {
                    resultBean.setSelect(false);
                }
                ExpressEstimatedCostBean.DataBean.TemplateResultBean costTypeBean = templateList.get(position);
                costTypeBean.setSelect(true);
                upExpressId = costTypeBean.getUpExpressId();
                biztypeId = costTypeBean.getBiztypeId();
                biztypeName = costTypeBean.getBiztypeName();

                expressCostAdapter.notifyDataSetChanged();
                // Without packages only the selection changes, and the price label is left as it
                // was.
                if(mSendInfoList.size()>0){
                    for (int i = 0; i < mSendInfoList.size(); i++) {
                        MailSendInfoBean mailInfoBean = mSendInfoList.get(i);
                        List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult = mailInfoBean.getTemplateResult();
                        // Each package's templateResult is walked in full. If several entries
                        // share the biztypeId, the last one wins.
                        for (int j = 0; j < templateResult.size(); j++) {
                            if(templateResult.get(j).getBiztypeId().equals(biztypeId)){
                                mailInfoBean.setCostPrice(templateResult.get(j).getCostPrice()+"");
                                mailInfoBean.setEstimatedCost(templateResult.get(j).getEstimatedCost()+"");
                                mailInfoBean.setActualPrice(templateResult.get(j).getEstimatedCost()+"");
                                mailInfoBean.setUpExpressId(upExpressId);
                                mailInfoBean.setBiztypeId(biztypeId);
                                mailInfoBean.setBiztypeName(biztypeName);
                            }
                        }
                    }
                    // The chip's estimatedCost is shown directly, because onActivityResult has
                    // already stored it there as a sum over all packages.
                    tv_total_price.setText(mContext.getResources().getString(R.string.rmb)+costTypeBean.getEstimatedCost());
                }
                checkSubmitButtonStatus();

            }
        });
    }

    /**
     * Posts the user id and the current sendType. On code "0" it rebuilds the full and hot courier
     * lists and marks the entry matching upExpressId in each.
     */
    public void queryExpresslist() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryexpresslist(SpUtils.getString(mContext, "userId", ""));
        // sendType must already hold the new value before this call, because the courier list is
        // filtered by it.
        params.put("sendType", sendType);
        VolleyRequest.requestPost(mContext, IPAPI.QUERYEXPRESSLIST, "queryexpresslist", params, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressListBean expressListBean = BaseApplication.mGson.fromJson(result, ExpressListBean.class);
                        if ((expressListBean.getCode().equals("0"))) {
                            // The lists are cleared only after a successful response, so after an
                            // error or a non-zero code the previous contents stay in place.
                            expressList.clear();
                            List<ExpressListBean.DataBean.FreightTemplateListBean> list = expressListBean.getData().getFreightTemplateList();
                            if (list != null && list.size() > 0) {
                                expressList.addAll(list);
                                if (!TextUtils.isEmpty(upExpressId)) {
                                    for (int i = 0; i < expressList.size(); i++) {
                                        if (expressList.get(i).getUpExpressId().equals(upExpressId)) {
                                            expressList.get(i).setSelect(true);
                                            break;
                                        }
                                    }
                                }

                            }
                            List<ExpressListBean.DataBean.FreightTemplateListBean> hotList = expressListBean.getData().getHotExpress();
                            hotExpressList.clear();
                            if (hotList != null) {
                                hotExpressList.addAll(hotList);
                                if (!TextUtils.isEmpty(upExpressId)) {
                                    for (int i = 0; i < hotExpressList.size(); i++) {
                                        if (hotExpressList.get(i).getUpExpressId().equals(upExpressId)) {
                                            hotExpressList.get(i).setSelect(true);
                                            break;
                                        }
                                    }
                                }
                            }

                        } else {
                            String msg = expressListBean.getMessage();
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_close:
                isShowDetail = false;
                ll_detail_layout.setVisibility(View.GONE);
                break;
            // The dialog returns the courier id and display name. Both are copied into every
            // package, biztypeId and the chips are reset, and fresh estimates are requested for
            // the new courier.
            case R.id.ll_company://快递公司
                BottomCompanyListDialog bottomCompanyListDialog = new BottomCompanyListDialog(mContext, expressList, hotExpressList);
                bottomCompanyListDialog.setOnItemClickListener(new BottomCompanyListDialog.OnDialogSureClickListener() {
                    @Override
                    public void onSure(String utype, String resourceName) {
                        ll_biztype.setVisibility(View.VISIBLE);
                        upExpressId = utype;
                        tv_company.setText(resourceName);
                        companyName = resourceName;
                        if (mSendInfoList.size() > 0) {
                            for (int i = 0; i < mSendInfoList.size(); i++) {
                                mSendInfoList.get(i).setUpExpressId(upExpressId);
                                mSendInfoList.get(i).setExpressName(companyName);
                            }
                        }
                        biztypeId = "";
                        // Clearing is required: getEstimatedCost only adds chips while
                        // templateList is empty, so without this the old courier's chips would
                        // stay.
                        templateList.clear();
                        expressCostAdapter.notifyDataSetChanged();
                        //每次更换快递公司都需要重新获取价格，获取不到价格就不显示
                        if (mSendInfoList.size() > 0) {
                            getEstimatedCost(mSendInfoList);
                        } else {
                            // With no packages, getEstimatedCost sends a single placeholder entry
                            // with weight "0", so chips can still be listed before any package
                            // exists.
                            getEstimatedCost(null);
                        }
                        hasUpdate = true;
                    }
                });
                bottomCompanyListDialog.show();
                break;
            case R.id.ll_detail:
                // The same control both opens and closes the panel; tapping the panel itself or
                // the close control always hides it.
                isShowDetail = !isShowDetail;
                if (isShowDetail) {
                    ll_detail_layout.setVisibility(View.VISIBLE);
                } else {
                    ll_detail_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_detail_layout:
                isShowDetail = false;
                ll_detail_layout.setVisibility(View.GONE);
                break;
            case R.id.ll_package://物品信息
                // Package editing needs both a courier and a business type, because the package
                // screens price against that selection.
                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("请选择快递公司");
                    return;
                }
                if (TextUtils.isEmpty(biztypeId)) {
                    showToast("请选择业务类型");
                    return;
                }
                Intent intent = null;
                // One package screen per send type, matching the mapping on sendType.
                if ("0".equals(sendType)) {
                    intent = new Intent(mContext, PackageInfoActivity.class);
                } else if ("1".equals(sendType)) {
                    intent = new Intent(mContext, PackageFreshInfoActivity.class);
                } else if ("2".equals(sendType)) {
                    intent = new Intent(mContext, PackageColdInfoActivity.class);
                } else if ("3".equals(sendType)) {
                    intent = new Intent(mContext, PackageBigInfoActivity.class);
                }
                //跳转携带快递公司对象数组和记录的模板id，后面的页面根据传递过来的模板id判断当前选中项
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(expressList));
                intent.putExtra("jsonData2", BaseApplication.mGson.toJson(hotExpressList));
                //选中的物品信息
                intent.putExtra("selectData", BaseApplication.mGson.toJson(mSendInfoList));
                // Both selected ids and the send type are passed so the package screen prices
                // packages for the same courier and business type shown here.
                intent.putExtra("isUpdateType", isUpdateType);
                intent.putExtra("biztypeId", biztypeId);
                intent.putExtra("province", recipientsProvince);
                intent.putExtra("sendType",sendType);
                intent.putExtra("upExpressId",upExpressId);
                startActivityForResult(intent, REQUEST_EDIT_PACKAGEINFO);
                break;
            case R.id.ll_send_type:
                // The label chosen in the dialog is not applied directly; getSendTemplateCount
                // first checks that templates exist for it.
                new BottomFourAndThreeItemChooseDialog(mContext, sendTypeList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String name) {
                        getSendTemplateCount(name);
                    }
                }).show();

                break;

            case R.id.tv_submit:
                // The checks run in order, so the first missing item sets the toast text;
                // checkSubmitButtonStatus also repaints the button as a side effect.
                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("请选择快递公司");
                    return;
                }
                if (TextUtils.isEmpty(biztypeId)) {
                    showToast("请选择业务类型");
                    return;
                }
                if (!checkSubmitButtonStatus()) {
                    showToast("请完善寄件信息");
                    return;
                }
                if (mSendInfoList.size() == 0) {
                    showToast("请填写物品信息");
                    return;
                }
                // Returns result code 1 with the packages under "jsonData" and the chips under
                // "templateListData", then closes.
                Intent inte = new Intent();
                inte.putExtra("jsonData", BaseApplication.mGson.toJson(mSendInfoList));
                inte.putExtra("templateListData", BaseApplication.mGson.toJson(templateList));
                setResult(1, inte);
                finish();
                break;
        }
    }

    /**
     * Fetches how many templates exist for each send type. It switches sendType only when the
     * chosen label has a non-zero count; otherwise it shows a toast and returns with the state
     * unchanged.
     */
    public void getSendTemplateCount(String name) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> inquireCountService = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDTEMPLATECOUNT, "getSendTemplateCount", inquireCountService, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        if (homeMailBean.getCode() == 0) {
                            int ruleCount = homeMailBean.getData().getRuleTemplateCount();
                            int coldCount = homeMailBean.getData().getColdTemplateCount();
                            int freshCount = homeMailBean.getData().getFreshTemplateCount();
                            int biggerCount = homeMailBean.getData().getBiggerTemplateCount();
                            // A name that matches none of the four labels skips every branch and
                            // still reaches the reset below with sendType unchanged.
                            if ("常规寄".equals(name)) {
                                if (ruleCount == 0) {
                                    showToast("未配置常规寄模板");
                                    return;
                                } else {
                                    sendType = "0";
                                }
                            } else if ("生鲜寄".equals(name)) {
                                if (freshCount == 0) {
                                    showToast("暂未开放");
                                    return;
                                } else {
                                    sendType = "1";
                                }
                            } else if ("冷链寄".equals(name)) {
                                if (coldCount == 0) {
                                    showToast("暂未开放");
                                    return;
                                } else {
                                    sendType = "2";
                                }
                            } else if ("寄大件".equals(name)) {
                                if (biggerCount == 0) {
                                    showToast("暂未开放");
                                    return;
                                } else {
                                    sendType = "3";
                                }
                            }
                            // A successful switch wipes the courier, business type, chips and
                            // packages, because prices and templates from the old send type no
                            // longer apply.
                            tv_send_type.setText(name);
                            ll_biztype.setVisibility(View.GONE);
                            upExpressId = "";
                            biztypeId = "";
                            templateList.clear();
                            expressCostAdapter.notifyDataSetChanged();
                            tv_company.setText("");
                            tv_company.setHint("请选择");
                            companyName = "";
                            mSendInfoList.clear();
                            tv_package_info.setText("");
                            // This runs after sendType is assigned, so the courier list is fetched
                            // for the new send type.
                            queryExpresslist();
                        } else {
                            String msg = homeMailBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PACKAGEINFO && resultCode == 1) {
            String jsonData = data.getExtras().getString("jsonData");
            data.getExtras().getString("template", "");
            if (!TextUtils.isEmpty(jsonData)) {
                // Replaces the list wholesale instead of merging, so packages removed on the
                // package screen disappear here too.
                this.mSendInfoList = BaseApplication.mGson.fromJson(jsonData,
                        new TypeToken<List<MailSendInfoBean>>() {
                        }.getType());
                double totalWeight = 0;
                int totalNum = 0;
                double firstHeavyWeight = 0;
                double firstHeavyPrice = 0;
                double continuedHeavyPrice = 0;
                double totalEstimated = 0;
                // Stamping the courier, business type, send type and recipient onto each package
                // keeps the list that submit returns consistent with what this screen shows.
                for (int i = 0; i < mSendInfoList.size(); i++) {
                    //所有包裹都传同一个模板 id
                    mSendInfoList.get(i).setUpExpressId(upExpressId);
                    mSendInfoList.get(i).setRecipientsId(recipientsId);
                    mSendInfoList.get(i).setExpressName(companyName);
                    mSendInfoList.get(i).setBiztypeId(biztypeId);
                    mSendInfoList.get(i).setBiztypeName(biztypeName);
                    mSendInfoList.get(i).setSendType(sendType);
                    // The totals use the same packageNum × value summing as initData, and the rule
                    // text again comes from the last package.
                    totalWeight = MathUtils.add(totalWeight, MathUtils.multiply(mSendInfoList.get(i).getPackageNum(), Double.parseDouble(mSendInfoList.get(i).getWeight()), 3).stripTrailingZeros().doubleValue());
                    totalNum = totalNum + mSendInfoList.get(i).getPackageNum();
                    firstHeavyWeight = mSendInfoList.get(i).getFirstHeavyWeight();
                    firstHeavyPrice = mSendInfoList.get(i).getFirstHeavyPrice();
                    continuedHeavyPrice = mSendInfoList.get(i).getContinuedHeavyPrice();
                    if (!TextUtils.isEmpty(mSendInfoList.get(i).getEstimatedCost())) {
                        totalEstimated = MathUtils.add(totalEstimated, MathUtils.multiply(mSendInfoList.get(i).getPackageNum(), Double.parseDouble(mSendInfoList.get(i).getEstimatedCost()), 3).stripTrailingZeros().doubleValue());
                    }
                }
                // Recomputes each chip's price as a total over all packages. For every package it
                // adds packageNum × that package's per-piece estimate whose upExpressId and
                // biztypeId match the chip. For example, packages 2 × 8.5 and 1 × 12 give 29.0.
                // The match here is on both upExpressId and biztypeId.
                for (int i = 0; i < templateList.size(); i++) {
                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateList.get(i);
                    if (templateResultBean != null) {
                        double cost = 0;
                        double costPrice = 0;
                        for (int j = 0; j < mSendInfoList.size(); j++) {
                            List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> list = mSendInfoList.get(j).getTemplateResult();
                            for (int k = 0; k < list.size(); k++) {
                                if (templateResultBean.getUpExpressId().equals(list.get(k).getUpExpressId())
                                        && TextUtils.equals(templateResultBean.getBiztypeId(), list.get(k).getBiztypeId())) {
                                    cost = MathUtils.add(cost, MathUtils.multiply(mSendInfoList.get(j).getPackageNum(), list.get(k).getEstimatedCost(), 3).stripTrailingZeros().doubleValue());
                                    costPrice = MathUtils.add(costPrice, MathUtils.multiply(mSendInfoList.get(j).getPackageNum(), list.get(k).getCostPrice(), 3).stripTrailingZeros().doubleValue());
                                }
                            }
                        }
                        templateResultBean.setEstimatedCost(cost);
                        templateResultBean.setCostPrice(costPrice);
                    }
                }
                // The adapter is refreshed once after every chip price is recomputed, and
                // refreshed again below if a chip gets marked.
                expressCostAdapter.notifyDataSetChanged();
                for (int i = 0; i < templateList.size(); i++) {
                    ExpressEstimatedCostBean.DataBean.TemplateResultBean costTypeBean = templateList.get(i);
                    // Only the first chip with the current upExpressId and biztypeId is marked, and only when
                    // the summed estimate is not 0.0. Select flags set earlier are not cleared
                    // here.
                    if (costTypeBean.getUpExpressId().equals(upExpressId)&&TextUtils.equals(costTypeBean.getBiztypeId(), biztypeId)&&totalEstimated!=0.0) {
                        costTypeBean.setSelect(true);
                        expressCostAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The labels use the total of each package's own estimatedCost, not the chip sum
                // computed above.
                tv_total_price.setText("¥" + totalEstimated);
                tv_weight.setText(totalWeight + "kg");
                tv_rule.setText("首重（" + firstHeavyWeight + "kg）" + firstHeavyPrice + "元，续重" + continuedHeavyPrice + "元/kg");
                tv_package_info.setText("包裹数量" + totalNum + "," + totalWeight + "KG");
                tv_estimated.setText("" + tv_total_price.getText().toString());
            }
            // Runs for every result code 1 from the package screen, even when no package JSON came
            // back.
            checkSubmitButtonStatus();
        }

    }

    /**
     * Builds one JSON entry per package with province, weight, courier id and sendType, or a
     * single zero-weight entry when there are no packages. It posts them and turns the response
     * into chips, pricing every package from the chip whose biztypeId matches the current one.
     */
    public void getEstimatedCost(List<MailSendInfoBean> sendInfoBeans) {
        JSONArray jsonArray = new JSONArray();
        try {
            // A null list and an empty list are treated the same way.
            if (sendInfoBeans == null || sendInfoBeans.size() == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("province", recipientsProvince);
                jsonObject.put("weight", "0");
                jsonObject.put("upExpressId", upExpressId);
                jsonObject.put("sendType", sendType);
                jsonArray.put(jsonObject);
            } else {
                // If the first package has an empty or zero weight, the method returns before the
                // loading dialog or the request, and the chips stay cleared.
                if (sendInfoBeans.size() > 0) {
                    sendInfoBeans.get(0).getUpExpressId();
                    String weight = sendInfoBeans.get(0).getWeight();
                    if (TextUtils.isEmpty(weight)) {
                        return;
                    }
                    if (Double.parseDouble(weight) == 0) {
                        return;
                    }
                }

                for (int i = 0; i < sendInfoBeans.size(); i++) {
                    MailSendInfoBean infoBean = sendInfoBeans.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("province", recipientsProvince);
                    jsonObject.put("weight", infoBean.getWeight());
                    jsonObject.put("upExpressId", upExpressId);
                    jsonObject.put("sendType", sendType);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> inquireCountService = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), jsonArray.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "queryEstimatedCost", inquireCountService, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean bean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        if (bean.getCode() == 0) {
                            List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> list = bean.getData().getTemplateResult();
                            if (list != null) {
                                // Chips are only added into an empty list; a non-empty list keeps
                                // its entries, and only the response's own objects get select
                                // flags below.
                                if (templateList.size() == 0) {
                                    templateList.addAll(list);
                                    expressCostAdapter.notifyDataSetChanged();
                                    // With no business type chosen yet, the price comes from the
                                    // packages' existing actualPrice values, and the detail fields
                                    // show "-".
                                    if(TextUtils.isEmpty(biztypeId)){
                                        calculatePackageTotalPrice();
                                        tv_weight.setText("-");
                                        tv_estimated.setText("-");
                                        tv_rule.setText("-");
                                    }
                                }

                                // The matching response chip gives one estimate, which is copied
                                // as both estimated and actual price into every package. For
                                // example, an estimate of 10.0 with packages of count 2 and 3
                                // gives a total of 50.0.
                                for (int i = 0; i < list.size(); i++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = list.get(i);
                                    if(templateResultBean.getBiztypeId().equals(biztypeId)){
                                        templateResultBean.setSelect(true);
                                        double totalWeight = 0;
                                        int totalNum = 0;
                                        double totalEstimated = 0;
                                        for (int j = 0; j < mSendInfoList.size(); j++) {
                                            mSendInfoList.get(j).setEstimatedCost(templateResultBean.getEstimatedCost() + "");
                                            mSendInfoList.get(j).setActualPrice(templateResultBean.getEstimatedCost() + "");
                                            mSendInfoList.get(j).setCostPrice(templateResultBean.getCostPrice() + "");
                                            mSendInfoList.get(j).setUpExpressId(upExpressId);
                                            mSendInfoList.get(j).setRecipientsId(recipientsId);
                                            mSendInfoList.get(j).setExpressName(companyName);
                                            mSendInfoList.get(j).setBiztypeId(biztypeId);
                                            mSendInfoList.get(j).setBiztypeName(templateResultBean.getBiztypeName());
                                            // Weight and count are summed exactly as in initData,
                                            // so the package summary matches the newly applied
                                            // chip.
                                            totalWeight = MathUtils.add(totalWeight, MathUtils.multiply(mSendInfoList.get(j).getPackageNum(), Double.parseDouble(mSendInfoList.get(j).getWeight()), 3).stripTrailingZeros().doubleValue());
                                            totalNum = totalNum + mSendInfoList.get(j).getPackageNum();
                                            if (!TextUtils.isEmpty(mSendInfoList.get(j).getEstimatedCost())) {
                                                totalEstimated = MathUtils.add(totalEstimated, MathUtils.multiply(mSendInfoList.get(j).getPackageNum(), Double.parseDouble(mSendInfoList.get(j).getEstimatedCost()), 3).stripTrailingZeros().doubleValue());
                                            }

                                        }
                                        tv_total_price.setText("¥" + totalEstimated);
                                        tv_rule.setText("首重（" + templateResultBean.getFirstHeavyWeight() + "kg）" + templateResultBean.getFirstHeavyPrice() + "元，续重" + templateResultBean.getContinuedHeavyPrice() + "元/kg");
                                        tv_weight.setText(totalWeight + "kg");
                                        tv_estimated.setText("" + tv_total_price.getText().toString());
                                        tv_package_info.setText("包裹数量" + totalNum + "," + totalWeight + "KG");
                                    }
                                }
                                expressCostAdapter.notifyDataSetChanged();
                                checkSubmitButtonStatus();
                            }
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismisses the dialog on every success path, including a null result, a non-zero
                // code and a parse failure.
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
     * Sums packageNum × actualPrice over packages that have an actual price. For example, 2 ×
     * "7.5" plus 1 × "5" shows 20.0. A zero total is shown as a dash placeholder after the
     * currency sign.
     */
    private void calculatePackageTotalPrice() {
        double totalPrice = 0;
        for (int i = 0; i < mSendInfoList.size(); i++) {
            MailSendInfoBean sendBean = mSendInfoList.get(i);
            if (!TextUtils.isEmpty(sendBean.getActualPrice())) {
                totalPrice = MathUtils.add(totalPrice, MathUtils.multiply(sendBean.getPackageNum(), Double.parseDouble(sendBean.getActualPrice()), 3).stripTrailingZeros().doubleValue());
            }
        }
        if(totalPrice==0){
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb)+"--");
        }else {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb)+totalPrice);
        }
    }

    /**
     * Submit is complete only with a recipient province, a business type, a courier and at least
     * one package. The button background is repainted on every call, and the result is reused by
     * the submit check.
     */
    private boolean checkSubmitButtonStatus() {
        //对物品数量对判断
        if (!TextUtils.isEmpty(recipientsProvince)&&!TextUtils.isEmpty(biztypeId) && !TextUtils.isEmpty(upExpressId) &&
                mSendInfoList.size() != 0) {
            tv_submit.setBackgroundResource(R.drawable.bg_round_btn_red_sure_25);//已完善
            return true;
        } else {
            tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_gray_25);//未完善
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
