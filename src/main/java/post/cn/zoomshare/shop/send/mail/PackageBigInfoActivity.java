/*
 * Collects item rows for a shipment (goods type, price, weight from 20 to 500 kg, count), prices
 * each row with the server and returns the rows to the caller. The extras supply the province,
 * carrier id, send type and any earlier rows. initData builds the row list and its adapter, and
 * initEvent wires the adapter callbacks, the add and confirm buttons and a keyboard listener.
 * Weight edits reach getEstimatedCost through delayed Handler messages, so a burst of edits
 * becomes one request. Each successful reply writes the matching carrier's estimate into that row.
 * checkPackageSilently sets the confirm button's look after changes, and checkPackage runs on
 * confirm, showing a toast for the first rule that fails.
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
import post.cn.zoomshare.adapter.PackageBigInfoAdapter;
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

public class PackageBigInfoActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView, recycleView_express;
    /**
     * packageList is the adapter's backing list, so every change to it needs a notify call to
     * show. selectPackageList holds the rows passed in by the caller. It stays null when none are
     * given or the parsed JSON list is empty.
     */
    private List<MailSendInfoBean> packageList = new ArrayList<>(), selectPackageList;
    /**
     * When adding a row, tv_add copies the carrier from the first entry of expressList that is
     * marked selected.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>(), hotExpressList = new ArrayList<>();
    private LinearLayout ll_company;
    private TextView tv_company;
    private TowCommomDialog commitDialog;
    /**
     * Carrier id from the extras. It is sent in each estimate request, picks this carrier's entry
     * out of the reply, and is stamped onto every row as its express name on confirm.
     */
    private String upExpressId = "";
    private Get2Api server;
    /**
     * isUpdateType hides the add button and is passed to the adapter. isChangeWeight and
     * changeWeightPosition record the row whose weight the adapter reported as edited, and are
     * read when the soft keyboard hides.
     */
    private boolean isUpdateType, isChangeWeight;
    private int changeWeightPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_package_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        this.mContext = this;

        // Order matters: initData needs the views found by initView, and initEvent must come last
        // because it sets a listener on the adapter created in initData.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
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

    /**
     * province goes into every estimate request entry. viewType is a counter given to each new row
     * and then incremented, so rows get 0, 1, 2 and so on. templateResult is the template list
     * from the last successful reply and is returned on confirm.
     */
    private String province;
    private int viewType;
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString with a default gives an empty string for a missing key, so the field
            // initializers only survive when no extras bundle exists at all.
            sendType = bundle.getString("sendType", "");
            upExpressId = bundle.getString("upExpressId", "");
            biztypeId = bundle.getString("biztypeId", "");
            province = bundle.getString("province", "");
            isUpdateType = bundle.getBoolean("isUpdateType", false);
            // selectData is a JSON array of rows from an earlier visit. A null or empty parse
            // result leaves selectPackageList null, so a fresh default row is created below.
            String selectData = bundle.getString("selectData");
            if (selectData != null) {
                List<MailSendInfoBean> infoList = BaseApplication.mGson.fromJson(selectData,
                        new TypeToken<List<MailSendInfoBean>>() {
                        }.getType());
                if (infoList != null && infoList.size() > 0) {
                    selectPackageList = infoList;
                }
            }
            if (isUpdateType) {
                tv_add.setVisibility(View.GONE);
            }

            // packageList is still empty here, so checkPackageSilently returns false and this
            // always sets the faded look. The check after the list is filled decides the final
            // look.
            if (checkPackageSilently()) {
                //可以提交
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                //禁止提交按钮点击事件
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        }

        title.setText("物品信息");

        if (selectPackageList != null) {
            packageList.clear();
            packageList.addAll(selectPackageList);
            if (checkPackageSilently()) {
                //可以提交
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                //禁止提交按钮点击事件
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        } else {
            // Default first row with count 1 and weight 20, the lowest weight checkPackage
            // accepts. Its price is filled by the estimate requested at the end of initData.
            MailSendInfoBean bean = new MailSendInfoBean();
            bean.setViewType(viewType++);
            bean.setPackageNum(1);
            bean.setWeight("20");
            packageList.add(bean);
        }
        // The adapter shares packageList, so edits made inside rows change the same beans that are
        // validated and returned here.
        adapter = new PackageBigInfoAdapter(this, packageList, R.layout.item_package_info_big);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setIsUpdateType(isUpdateType);
        adapter.setSendTypeList(sendTypeList);
        recycleView.setAdapter(adapter);
        // Only row 0 is priced on open, with the loading dialog. Any other rows passed in keep the
        // prices they arrived with.
        getEstimatedCost(0, true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setItemSelectListener(new PackageBigInfoAdapter.OnItemSelectListener() {
            @Override
            public void itemAction(int position) {
                // Runs after any row edit. The background only signals readiness; the click
                // handler still validates with checkPackage.
                if (checkPackageSilently()) {
                    //可以提交
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
                } else {
                    //禁止提交按钮点击事件
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
                }
            }

            @Override
            public void changeWeight(int position, String weight) {
                // This only marks the row. The estimate request is sent from keyBoardHide once the
                // user closes the keyboard.
                isChangeWeight = true;
                changeWeightPosition = position;
            }

            @Override
            public void addWeight(int position, String weight) {
                // This debounces adding per row. Each call cancels that row's pending request and
                // restarts the 500 ms wait, so a burst of calls on a row sends one request for it.
                if (myHandler.hasMessages(REQUEST_ADD_PRICE, packageList.get(position))) {
                    myHandler.removeMessages(REQUEST_ADD_PRICE, packageList.get(position));
                }
                // The row bean is the message obj, so the hasMessages and removeMessages calls
                // above match only this row's pending message. arg1 carries the position that
                // handleMessage passes to getEstimatedCost.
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
                // A new row gets the same defaults as the first row: the next viewType, count 1
                // and weight 20.
                MailSendInfoBean bean = new MailSendInfoBean();
                bean.setViewType(viewType++);
                bean.setPackageNum(1);
                bean.setWeight("20");
                // Takes the carrier from the first entry marked selected. With no selection, the
                // new row has no carrier fields set.
                if (expressList != null && expressList.size() > 0) {
                    for (int j = 0; j < expressList.size(); j++) {
                        if (expressList.get(j).isSelect()) {
                            bean.setExpressName(expressList.get(j).getExpressId());
                            bean.setUpExpressId(expressList.get(j).getUpExpressId());
                            break;
                        }
                    }
                }
                packageList.add(bean);
                // The whole list is refreshed, then the view scrolls to the new last row.
                adapter.notifyDataSetChanged();
                recycleView.smoothScrollToPosition(packageList.size() - 1);

                //禁止提交按钮点击事件
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sums the package counts and overwrites every row's express name with upExpressId
                // before validating. The overwrite stays even if the checks below stop the submit.
                int num = 0;
                if (packageList != null) {
                    for (int i = 0; i < packageList.size(); i++) {
                        MailSendInfoBean bean = packageList.get(i);
                        bean.setExpressName(upExpressId);
                        num = num + bean.getPackageNum();
                    }
                }
                if (!checkPackage()) return;
                // The limit applies to the total, not to each row. Rows with counts 15 and 6 sum
                // to 21 and are rejected; 15 and 5 pass.
                if (num > 20) {
                    showToast("同一收件人寄件数量限制为20");
                    return;
                }
                Intent intent = new Intent();
                // Returns result code 1 with the rows as JSON, plus the template list from the
                // last successful estimate, or an empty string if none arrived.
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(packageList));
                if (templateResult != null) {
                    intent.putExtra("template", BaseApplication.mGson.toJson(templateResult));
                } else {
                    intent.putExtra("template", "");
                }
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
                // Acts only after the adapter reported a weight edit, using the row position
                // stored at that time.
                if (isChangeWeight) {
                    MailSendInfoBean bean = packageList.get(changeWeightPosition);
                    String weight = bean.getWeight(); //文本框中输入的值
                    int quantity = bean.getPackageNum();

                    if (TextUtils.isEmpty(weight)) {
                        //为空则不提交，如果有待执行的异步提交，取消掉
                        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                        }
                        return;
                    }
                    // A value such as ".5" or "007" shows a toast, and the message carries "0" in
                    // its obj. The bean's own weight is not changed here.
                    if (weight.startsWith(".") || weight.startsWith("00")) {
                        Toast.makeText(mContext, "数值输入错误", Toast.LENGTH_SHORT).show();
                        weight = "0";
                    }
                    // Only one change-price message may be pending. Removing by what alone cancels
                    // it, whichever row it targeted.
                    if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                        myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                    }

                    // Sent after 100 ms; arg1 is the row index that handleMessage passes to
                    // getEstimatedCost.
                    Message ms = myHandler.obtainMessage();
                    ms.what = REQUEST_CHANGE_PRICE;
                    ms.arg1 = changeWeightPosition;
                    ms.arg2 = quantity;
                    ms.obj = weight;
                    myHandler.sendMessageDelayed(ms, 100);
                    // Cleared only when a message was queued. An empty weight returns above and
                    // leaves the flag set, so the next keyboard hide retries the same row.
                    isChangeWeight = false;
                }
            }
        });
    }

    /**
     * Checks rows in order and stops at the first failing rule with a toast, so the user sees one
     * message at a time. For each row the goods type must be set, the price must be a non-zero
     * number and the count must not be zero. The weight must be a non-zero number with no "00"
     * prefix when longer than two characters, between 20 and 500. An empty list passes.
     */
    public boolean checkPackage() {
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean bean = packageList.get(i);
            //物品类型
            if (TextUtils.isEmpty(bean.getGoodsType())) {
                showToast("请选择物品类型");
                return false;
            }

            String price = bean.getActualPrice();
            if (TextUtils.isEmpty(price)) {
                showToast("请输入价格");
                return false;
            }
            if (!isNumber(price)) {
                showToast("数值输入错误");
                return false;
            }
            if (Double.parseDouble(price) == 0) {
                showToast("价格不能为零");
                return false;
            }

            String weight = bean.getWeight();
            if (TextUtils.isEmpty(weight)) {
                showToast("请输入重量");
                return false;
            }
            if (!isNumber(weight)) {
                showToast("数值输入错误");
                return false;
            }
            if (Double.parseDouble(weight) == 0) {
                showToast("重量不能为0");
                return false;
            }
            // "0020" parses as 20 and would pass the range checks, so this rule is what rejects
            // it. "00" alone is two characters and has already failed as zero above.
            if (weight.length() > 2 && weight.startsWith("00")) {
                showToast("数值输入错误");
                return false;
            }
            // The bounds are inclusive: "20" and "500" pass, "19.9" and "500.1" fail.
            if (Double.parseDouble(weight) > 500) {
                showToast("重量不能大于500kg");
                return false;
            }
            if (Double.parseDouble(weight) < 20) {
                showToast("重量不能小于20kg");
                return false;
            }

            if (bean.getPackageNum() == 0) {
                showToast("包裹数量不能为零");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same rules as checkPackage in the same order and picks the confirm button's
     * look. Only the under-20 weight rule shows a toast, and an empty list returns false here,
     * unlike in checkPackage.
     */
    public boolean checkPackageSilently() {
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean bean = packageList.get(i);
            //物品类型
            if (TextUtils.isEmpty(bean.getGoodsType())) {
                return false;
            }

            String price = bean.getActualPrice();
            if (TextUtils.isEmpty(price) || !isNumber(price)) {
                return false;
            }
            if (Double.parseDouble(price) == 0) {
                return false;
            }

            String weight = bean.getWeight();
            if (TextUtils.isEmpty(weight) || !isNumber(weight)) {
                return false;
            }
            if (Double.parseDouble(weight) == 0) {
                return false;
            }
            if (weight.length() > 2 && weight.startsWith("00")) {
                return false;
            }
            if (Double.parseDouble(weight) > 500) {
                return false;
            }
            if (Double.parseDouble(weight) < 20) {
                showToast("重量不能小于20kg");
                return false;
            }
            if (bean.getPackageNum() == 0) {
                return false;
            }
        }
        if (packageList.size() == 0) return false;
        return true;
    }

    /**
     * True when Double.parseDouble accepts the whole string. That includes forms such as "1e2",
     * which parses as 100, so callers compare the parsed value rather than the text.
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 查询预估运费
     *
     * @param positionTag   包裹位置，-1 表示全部包裹
     * @param startActicity true 时显示加载框
     */
    public void getEstimatedCost(final int positionTag, boolean startActicity) {
        // Each request entry carries the province, the weight (20 when the row's weight is empty),
        // the carrier id and the send type.
        JSONArray jsonArray = new JSONArray();
        try {
            // -1 builds one entry per row; any other value builds a single entry for that row.
            if (positionTag == -1) {
                for (int i = 0; i < packageList.size(); i++) {
                    MailSendInfoBean bean = packageList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("province", province);
                    jsonObject.put("weight", TextUtils.isEmpty(bean.getWeight())
                            ? "20" : bean.getWeight());
                    jsonObject.put("upExpressId", upExpressId);
                    jsonObject.put("sendType", sendType);
                    jsonArray.put(jsonObject);
                }
            } else {
                MailSendInfoBean bean = packageList.get(positionTag);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("province", province);
                jsonObject.put("weight", !TextUtils.isEmpty(bean.getWeight())
                        ? bean.getWeight() : "20");
                jsonObject.put("upExpressId", upExpressId);
                jsonObject.put("sendType", sendType);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every call made in this class passes true, so each estimate shows the loading dialog.
        if (startActicity) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // The post parameters are built from the stored user id, or an empty string if none is
        // stored, and the JSON array text.
        final Map<String, String> map = server.queryEstimatedCost(
                SpUtils.getString(getApplication(), "userId", ""), jsonArray.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST,
                "queryEstimatedCost", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            try {
                                ExpressEstimatedCostBean estimatedCostBean = BaseApplication.mGson.fromJson(response,
                                        ExpressEstimatedCostBean.class);
                                int code = estimatedCostBean.getCode();
                                if (code == 0) {
                                    // Replaced on every code-0 reply, even when no entry matches
                                    // this carrier. This is the list that confirm returns.
                                    templateResult = estimatedCostBean.getData().getTemplateResult();
                                    if (templateResult != null) {
                                        for (int i = 0; i < templateResult.size(); i++) {
                                            ExpressEstimatedCostBean.DataBean.TemplateResultBean templateBean = templateResult.get(i);
                                            // Only the first entry whose upExpressId matches this
                                            // screen's carrier is used. It is flagged selected,
                                            // and its estimate fills both estimatedCost and
                                            // actualPrice, overwriting any price typed for that
                                            // row. The full list is attached to the row.
                                            if (templateBean.getUpExpressId().equals(upExpressId)) {
                                                templateBean.setSelect(true);
                                                packageList.get(positionTag).setEstimatedCost("" + templateBean.getEstimatedCost());
                                                packageList.get(positionTag).setActualPrice("" + templateBean.getEstimatedCost());
                                                packageList.get(positionTag).setCostPrice("" + templateBean.getCostPrice());

                                                packageList.get(positionTag).setContinuedHeavyPrice(templateBean.getContinuedHeavyPrice());
                                                packageList.get(positionTag).setFirstHeavyPrice(templateBean.getFirstHeavyPrice());
                                                packageList.get(positionTag).setFirstHeavyWeight(templateBean.getFirstHeavyWeight());

                                                packageList.get(positionTag).setTemplateResult(templateResult);
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // On a non-zero code, the server's message is shown and the
                                    // row is left unchanged.
                                    String message = estimatedCostBean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Also reached after parse errors, because the catch sits inside the null
                        // check, so each success callback closes the dialog.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the dialog is closed and a message derived from the
                        // VolleyError is shown, and no row changes.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both message kinds lead to the same call: an estimate with the loading dialog for the row in
     * arg1. MyHandler does not read the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_CHANGE_PRICE:
                int position = msg.arg1;
                getEstimatedCost(position, true);
                break;
            case REQUEST_ADD_PRICE:
                int position2 = msg.arg1;
                getEstimatedCost(position2, true);
                break;
        }
        return false;
    }

    /**
     * Holds the activity weakly so that queued delayed messages do not keep a finished activity in
     * memory. A message that arrives after the activity is gone is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PackageBigInfoActivity> mActivityReference;

        MyHandler(PackageBigInfoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PackageBigInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending debounced requests so none fires after destroy. Removing by what alone
        // clears the add-price messages of every row.
        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
        }
        if (myHandler.hasMessages(REQUEST_ADD_PRICE)) {
            myHandler.removeMessages(REQUEST_ADD_PRICE);
        }

        // Detaches the keyboard listener set in initEvent.
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

    /**
     * Message codes shared by the senders in initEvent, by handleMessage and by onDestroy.
     */
    private final int REQUEST_CHANGE_PRICE = 1001;
    private final int REQUEST_ADD_PRICE = 1002;
    private PackageBigInfoAdapter adapter;
    /**
     * Created by the field initializer when the activity is constructed, so it already exists when
     * onCreate runs.
     */
    private MyHandler myHandler = new MyHandler(this);

    private TextView tv_add, tv_sure, tv_express_tip;

    private int selectExpressPosition = 0;

    private ExepressListAdapter exepressListAdapter;
    private List<String> sendTypeList = new ArrayList<>();

    /**
     * Overwritten from the extras in initData, and sent in every estimate request entry.
     */
    private String sendType = "0";
    private String biztypeId = "";//业务类型Id
}
