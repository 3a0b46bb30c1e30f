/*
 * Collects the item details of a cold-chain shipment as a list of package rows, lets the user add
 * rows, fetches a server price estimate for a row after its weight is edited, and returns the rows
 * to the caller. onCreate binds the views, builds the row list from the launching Intent and hands
 * it to PackageColdInfoAdapter, then wires the listeners. Weight edits reach the server through
 * MyHandler: the adapter callbacks and the keyboard-hide listener post delayed messages, and
 * handleMessage turns each one into getEstimatedCost for a single row. The estimate response
 * writes prices back into the shared packageList. The confirm button validates that list and
 * returns it as JSON together with the last template result.
 */
package post.cn.zoomshare.shop.send.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ExepressListAdapter;
import post.cn.zoomshare.adapter.PackageColdInfoAdapter;
import post.cn.zoomshare.bean.ExpressEstimatedCostBean;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 冷链产品 物品信息
 */
public class PackageColdInfoActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView, recycleView_express;
    private PackageColdInfoAdapter adapter;
    private ExepressListAdapter exepressListAdapter;
    private Context mContext;
    /**
     * Rows passed in by the caller as JSON. It stays null when the extra is missing or parses to
     * an empty list, and initData then starts with one blank row.
     */
    private List<MailSendInfoBean> selectPackageList;
    private TowCommomDialog commitDialog;
    private Get2Api server;
    private String province;
    /**
     * Template list from the last successful estimate response. It is returned to the caller as
     * the "template" extra, or as an empty string if no estimate has succeeded yet.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    private LinearLayout ll_company;
    private TextView tv_company;
    private TextView tv_add;
    private TextView tv_sure;
    /**
     * Counter given to each new blank row through setViewType and then incremented, so blank rows
     * get 0, 1, 2 and so on in creation order. Rows restored from selectData do not advance it.
     */
    private int viewType;
    private TextView tv_express_tip;
    /**
     * Message codes for MyHandler; both lead to the same single-row estimate request.
     */
    private final int REQUEST_CHANGE_PRICE = 1001;
    private final int REQUEST_ADD_PRICE = 1002;
    /**
     * The rows shown by the adapter and read by validation, estimation and the confirm button. The
     * adapter holds this same list, so edits made here appear after notifyDataSetChanged.
     */
    private List<MailSendInfoBean> packageList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Express id sent with every estimate request and used to pick the matching template in the
     * response. The confirm button also writes it into each row's express name.
     */
    private String upExpressId = "";
    private int selectExpressPosition = 0;
    private boolean isUpdateType = false;
    /**
     * Set by the adapter's changeWeight callback and cleared once a price request is queued on
     * keyboard hide; changeWeightPosition holds the row to price.
     */
    private boolean isChangeWeight = false;
    private int changeWeightPosition = 0;
    private List<String> sendTypeList = new ArrayList<>();//寄件方式
    /**
     * Delivery mode sent with estimate requests. It stays "0" only when the Intent has no extras,
     * because initData defaults it to an empty string otherwise.
     */
    private String sendType = "0";
    private String biztypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);//添加到Activity管理器
        setContentView(R.layout.activity_package_info);//绑定当前界面的布局文件
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initView must run before initData, which sets text and backgrounds on the bound views.
        // initData must run before initEvent, which registers listeners on the adapter that
        // initData creates.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        //绑定控件到对应控件
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleView_express = (RecyclerView) findViewById(R.id.recycleView_express);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_express_tip = (TextView) findViewById(R.id.tv_express_tip);
    }

    private void initData() {
        // Every extra is optional: missing strings become empty strings and a missing isUpdateType
        // means rows can be added.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sendType = bundle.getString("sendType", "");//配送方式
            upExpressId = bundle.getString("upExpressId", "");//二级快递的id
            biztypeId = bundle.getString("biztypeId", "");//产品类型
            province = bundle.getString("province", "");//省份
            isUpdateType = bundle.getBoolean("isUpdateType", false);//为true时隐藏添加按钮
            String selectData = bundle.getString("selectData");
            if (selectData != null) {
                List<MailSendInfoBean> templates = BaseApplication.mGson.fromJson(selectData, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                if (templates != null && templates.size() > 0) {
                    selectPackageList = templates;
                }
            }
            // Update mode hides the add button so the user cannot add rows; the adapter is told
            // the same through setIsUpdateType below.
            if (isUpdateType) {
                tv_add.setVisibility(View.GONE);
            }
            // packageList is still empty here, so checkPackageSilently returns false and the paler
            // background is set. The background is set again below once the rows are loaded.
            if (checkPackageSilently()) {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        }
        title.setText("物品信息");
        // Restored rows are copied into packageList. Otherwise the screen starts with one blank
        // row whose package count is 1.
        if (selectPackageList != null) {
            packageList.addAll(selectPackageList);
            if (checkPackageSilently()) {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        } else {
            MailSendInfoBean mailSendInfoBean = new MailSendInfoBean();
            mailSendInfoBean.setViewType(viewType++);
            mailSendInfoBean.setPackageNum(1);
            packageList.add(mailSendInfoBean);
        }
        // The adapter is given packageList itself, so row edits made in the adapter are seen by
        // the validation and estimate code here.
        adapter = new PackageColdInfoAdapter(this, packageList, R.layout.item_package_cold_info);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setIsUpdateType(isUpdateType);
        adapter.setSendTypeList(sendTypeList);
        recycleView.setAdapter(adapter);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setItemSelectListener(new PackageColdInfoAdapter.OnItemSelectListener() {
            @Override
            public void itemAction(int position) {
                // After any row edit, the confirm button turns solid blue only when every row
                // passes the silent check, and pale otherwise.
                if (checkPackageSilently()) {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);

                }
            }

            @Override
            public void changeWeight(int position, String msg) {
                //记录修改位置，键盘收起时再计算价格
                isChangeWeight = true;
                changeWeightPosition = position;
            }

            @Override
            public void addWeight(int position, String msg) {
                // Debounce per row: a pending add-price request for the same row is dropped and
                // re-queued, so only the last add for a row within 500 ms triggers its price query.
                if (myHandler.hasMessages(REQUEST_ADD_PRICE, packageList.get(position))) {
                    myHandler.removeMessages(REQUEST_ADD_PRICE, packageList.get(position));
                }
                // arg1 carries the row index that handleMessage passes to getEstimatedCost. obj is
                // the row itself, which Handler matches by reference in hasMessages and
                // removeMessages above.
                Message message = myHandler.obtainMessage();
                message.what = REQUEST_ADD_PRICE;
                message.arg1 = position;
                message.obj = packageList.get(position);
                myHandler.sendMessageDelayed(message, 500);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row takes the express of the first selected entry in expressList, if there
                // is one.
                MailSendInfoBean mailSendInfoBean = new MailSendInfoBean();
                mailSendInfoBean.setViewType(viewType++);
                mailSendInfoBean.setPackageNum(1);
                if (expressList != null && expressList.size() > 0) {
                    for (int i = 0; i < expressList.size(); i++) {
                        if (expressList.get(i).isSelect()) {
                            mailSendInfoBean.setExpressName(expressList.get(i).getExpressId());
                            mailSendInfoBean.setUpExpressId(expressList.get(i).getUpExpressId());
                            break;
                        }
                    }
                }
                packageList.add(mailSendInfoBean);
                adapter.notifyDataSetChanged();
                recycleView.smoothScrollToPosition(packageList.size() - 1);
                // A new row is blank and cannot pass validation, so the button is dimmed without
                // running the check.
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's express name is overwritten with upExpressId and package counts are
                // summed before validation, so the overwrite happens even when validation then
                // fails.
                int sum = 0;
                if (packageList != null) {
                    for (int i = 0; i < packageList.size(); i++) {
                        MailSendInfoBean mailSendInfoBean = packageList.get(i);
                        mailSendInfoBean.setExpressName(upExpressId);
                        sum += mailSendInfoBean.getPackageNum();
                    }
                }
                if (!checkPackage()) {
                    return;
                }
                // The limit applies to the total across all rows: rows of 8, 8 and 5 packages give
                // 21 and are rejected, while a total of exactly 20 passes.
                if (sum > 20) {
                    showToast("同一收件人寄件数量限制为20");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(packageList));
                if (templateResult != null) {
                    intent.putExtra("template", BaseApplication.mGson.toJson(templateResult));
                } else {
                    intent.putExtra("template", "");
                }
                // The caller receives result code 1 with the rows as "jsonData" and the template
                // list as "template".
                setResult(1, intent);
                finish();
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                if (isChangeWeight) {
                    MailSendInfoBean mailSendInfoBean = packageList.get(changeWeightPosition);
                    String msg = mailSendInfoBean.getWeight();
                    int packageNum = mailSendInfoBean.getPackageNum();
                    // An empty weight cancels any pending change request and returns without
                    // clearing isChangeWeight, so the next keyboard hide checks the same row
                    // again.
                    if (TextUtils.isEmpty(msg)) {
                        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                        }
                        return;
                    }
                    // A weight starting with "." or "00" shows an error toast; msg becomes "0"
                    // only in the message object.
                    if (msg.startsWith(".") || msg.startsWith("00")) {
                        Toast toast1 = Toast.makeText(mContext, "数值输入错误", Toast.LENGTH_SHORT);
                        toast1.show();
                        msg = "0";
                    }
                    // removeMessages with only a code drops pending change requests for every row,
                    // so only the most recently edited row gets priced.
                    if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                        myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                    }
                    // handleMessage reads only arg1, and getEstimatedCost takes the weight from
                    // the row itself.
                    Message message = myHandler.obtainMessage();
                    message.what = REQUEST_CHANGE_PRICE;
                    message.arg1 = changeWeightPosition;
                    message.arg2 = packageNum;
                    message.obj = msg;
                    myHandler.sendMessageDelayed(message, 100);
                    isChangeWeight = false;
                }
            }
        });
    }


    //非空校验
    public boolean checkPackage() {
        // Rows are checked in order, and the method stops at the first failing field of the first
        // failing row and shows that field's toast. An empty list passes.
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean mailSendInfoBean = packageList.get(i);
            //物品类型
            if (TextUtils.isEmpty(mailSendInfoBean.getGoodsType())) {
                showToast("请选择物品类型");
                return false;
            }
            String actualPrice = mailSendInfoBean.getActualPrice();
            //金额
            if (TextUtils.isEmpty(actualPrice)) {
                showToast("请输入价格");
                return false;
            }
            // parseNumber turns text it cannot parse into 0, so a price such as "abc" is reported
            // as zero rather than as malformed.
            if (parseNumber(actualPrice) == 0) {
                showToast("价格不能为零");
                return false;
            }
            String weight = mailSendInfoBean.getWeight();
            //重量
            if (TextUtils.isEmpty(weight)) {
                showToast("请输入重量");
                return false;
            }
            if (parseNumber(weight) == 0) {
                showToast("重量不能为0");
                return false;
            }
            // Only weights of three or more characters are caught here, e.g. "005". "00" alone
            // parses to 0 and has already failed the zero check, while "0.5" passes.
            if (weight.length() > 2 && weight.startsWith("00")) {
                showToast("数值输入错误");
                return false;
            }
            //最大限制不能超过500KG
            if (parseNumber(weight) > 500) {
                showToast("重量不能大于500kg");
                return false;
            }
            //包裹数量
            if (mailSendInfoBean.getPackageNum() == 0) {
                showToast("包裹数量不能为零");
                return false;
            }
        }
        return true;
    }

    //非空校验
    public boolean checkPackageSilently() {
        // Runs the same checks in the same order as checkPackage but shows no toast. Its result
        // only chooses the confirm button's background.
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean mailSendInfoBean = packageList.get(i);
            //物品类型
            if (TextUtils.isEmpty(mailSendInfoBean.getGoodsType())) {
                return false;
            }
            String actualPrice = mailSendInfoBean.getActualPrice();
            //金额
            if (TextUtils.isEmpty(actualPrice)) {
                return false;
            }
            if (parseNumber(actualPrice) == 0) {
                return false;
            }
            String weight = mailSendInfoBean.getWeight();
            //重量
            if (TextUtils.isEmpty(weight)) {
                return false;
            }
            if (parseNumber(weight) == 0) {
                return false;
            }
            if (weight.length() > 2 && weight.startsWith("00")) {
                return false;
            }
            //最大限制不能超过500KG
            if (parseNumber(weight) > 500) {
                return false;
            }
            //包裹数量
            if (mailSendInfoBean.getPackageNum() == 0) {
                return false;
            }
        }
        // Unlike checkPackage, an empty list fails here.
        return packageList.size() != 0;
    }

    /**
     * Returns 0 for any text Double.parseDouble rejects, so callers treat malformed input as zero.
     * Every caller checks for empty text first.
     */
    private static double parseNumber(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取预估价格
     *
     * @param positionTag 包裹位置，-1 表示全部包裹
     * @param showDialog  是否显示加载框
     */
    public void getEstimatedCost(int positionTag, boolean showDialog) {
        // Each JSON entry holds the province, the row's weight ("0" when empty), upExpressId and
        // sendType. A positionTag of -1 sends one entry per row; any other value sends one entry
        // for that row.
        JSONArray jsonArray = new JSONArray();
        try {
            if (positionTag == -1) {
                for (int i = 0; i < packageList.size(); i++) {
                    MailSendInfoBean mailSendInfoBean = packageList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("province", province);
                    jsonObject.put("weight", TextUtils.isEmpty(mailSendInfoBean.getWeight()) ? "0" : mailSendInfoBean.getWeight());
                    jsonObject.put("upExpressId", upExpressId);
                    jsonObject.put("sendType", sendType);
                    jsonArray.put(jsonObject);
                }
            } else {
                MailSendInfoBean mailSendInfoBean = packageList.get(positionTag);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("province", province);
                jsonObject.put("weight", TextUtils.isEmpty(mailSendInfoBean.getWeight()) ? "0" : mailSendInfoBean.getWeight());
                jsonObject.put("upExpressId", upExpressId);
                jsonObject.put("sendType", sendType);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (showDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // The request carries the stored userId and the JSON array as a string; the result arrives
        // asynchronously in the callbacks below.
        Map<String, String> params = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), jsonArray.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "queryEstimatedCost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // On code 0 the returned template list replaces templateResult. The first
                        // template whose upExpressId matches is marked selected, and its prices
                        // are copied into the row at positionTag.
                        ExpressEstimatedCostBean bean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        if (bean.getCode() == 0) {
                            templateResult = bean.getData().getTemplateResult();
                            if (templateResult != null) {
                                for (int j = 0; j < templateResult.size(); j++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateResult.get(j);
                                    //判断是否是同一个快递公司  设置快递公司的价格
                                    if (templateResultBean.getUpExpressId().equals(upExpressId)) {
                                        templateResultBean.setSelect(true);
                                        packageList.get(positionTag).setEstimatedCost(templateResultBean.getEstimatedCost() + "");
                                        // The estimate also overwrites actualPrice, replacing any
                                        // price the user typed for this row.
                                        packageList.get(positionTag).setActualPrice(templateResultBean.getEstimatedCost() + "");
                                        packageList.get(positionTag).setCostPrice(templateResultBean.getCostPrice() + "");
                                        packageList.get(positionTag).setContinuedHeavyPrice(templateResultBean.getContinuedHeavyPrice());
                                        packageList.get(positionTag).setFirstHeavyPrice(templateResultBean.getFirstHeavyPrice());
                                        packageList.get(positionTag).setFirstHeavyWeight(templateResultBean.getFirstHeavyWeight());
                                        // The whole template list is also stored on the row, and
                                        // the loop stops at the first match. With no match the row
                                        // keeps its old prices, but templateResult is still
                                        // replaced.
                                        packageList.get(positionTag).setTemplateResult(templateResult);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A non-zero code shows the server's message and leaves the rows
                            // unchanged.
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The loading dialog is dismissed on every success path, including a null result
                // or a parse error caught above.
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
     * Holds the activity through a WeakReference so delayed messages do not keep a finished
     * activity alive; a message that arrives after the activity is collected is dropped. It is
     * bound to the looper of the thread that creates the activity.
     */
    private static class MyHandler extends Handler {
        WeakReference<PackageColdInfoActivity> mActivityReference;

        MyHandler(PackageColdInfoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PackageColdInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Both codes request a single-row estimate with the loading dialog shown. MyHandler ignores
     * the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_CHANGE_PRICE:
                getEstimatedCost(msg.arg1, true);
                break;
            case REQUEST_ADD_PRICE:
                getEstimatedCost(msg.arg1, true);
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending price requests are removed so that none starts a network call after destroy.
        // Removing by code alone also clears the per-row add messages. The keyboard listener
        // registered in initEvent is removed afterwards.
        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
        }
        if (myHandler.hasMessages(REQUEST_ADD_PRICE)) {
            myHandler.removeMessages(REQUEST_ADD_PRICE);
        }
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
