/*
 * Lets the user edit the packages to mail (goods type, weight, price, count) and hands the list
 * back to the caller. onCreate reads intent extras into packageList, which PackageInfoAdapter
 * renders. Adapter callbacks and keyboard hiding post delayed messages to MyHandler, which calls
 * getEstimatedCost to fetch a freight estimate for one row and write the matching template's
 * prices back into it. The confirm button is restyled by checkPackageSilently after edits. On tap
 * it validates with checkPackage, caps the total count at 20, and finishes with result code 1
 * carrying the list and the last estimate templates as JSON.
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
import post.cn.zoomshare.adapter.PackageInfoAdapter;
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
 * 物品信息页面
 */
public class PackageInfoActivity extends BaseActivity {

    /**
     * Confirm button; its background switches between two drawables to show whether every package
     * passes checkPackageSilently().
     */
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private RecyclerView recycleView_express;
    private LinearLayout ll_company;
    private TextView tv_company;

    private TextView tv_add;
    private TextView tv_sure;

    private Context mContext;

    /**
     * Packages passed in through the selectData extra; only set when the JSON yields at least one
     * entry, and then copied into packageList.
     */
    private List<MailSendInfoBean> selectPackageList;

    /**
     * Message.what codes for MyHandler: 1001 re-estimates after a weight edit closes the keyboard,
     * 1002 after the adapter's addWeight callback.
     */
    private final int REQUEST_CHANGE_PRICE = 1001;
    private final int REQUEST_ADD_PRICE = 1002;

    private Get2Api server;
    private PackageInfoAdapter adapter;
    /**
     * Rows backing the package adapter; validation, estimate requests and the returned jsonData
     * all read from this list.
     */
    private List<MailSendInfoBean> packageList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private ExepressListAdapter exepressListAdapter;
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    private MyHandler myHandler = new MyHandler(this);

    private String province;
    /**
     * Courier id from the extras; sent in every estimate request, stamped onto every row on
     * confirm, and used to pick the matching entry from the estimate response.
     */
    private String upExpressId = "";
    private TextView tv_express_tip;
    /**
     * Latest template list from a successful estimate; returned to the caller as the template
     * extra.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    private int selectExpressPosition = 0;
    private boolean isUpdateType = false;
    /**
     * Counter handed to each new row's setViewType and then incremented, so rows created here get
     * 0, 1, 2 and so on.
     */
    private int viewType;
    /**
     * Set by the adapter's changeWeight callback; keyBoardHide only requests an estimate while it
     * is true, for the row in changeWeightPosition.
     */
    private boolean isChangeWeight = false;
    private int changeWeightPosition = 0;
    private TowCommomDialog commitDialog;
    private List<String> sendTypeList = new ArrayList<>();
    private String sendType = "0";
    private String biztypeId = "";
    /**
     * Weight carried by a REQUEST_CHANGE_PRICE message; used for that single-row estimate.
     */
    private String changedWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_package_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        mContext = this;

        // initView must run first because initData writes to title, tv_add and tv_sure, and
        // initData must precede initEvent, which registers a listener on the adapter that initData
        // creates.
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

    private void initData() {

        Bundle b = getIntent().getExtras();


        if (b != null) {
            // Missing keys fall back to an empty string, so sendType's default "0" only survives
            // when there are no extras at all.
            sendType = b.getString("sendType", "");
            upExpressId = b.getString("upExpressId", "");
            biztypeId = b.getString("biztypeId", "");
            province = b.getString("province", "");

            isUpdateType = b.getBoolean("isUpdateType", false);

            String selectData = b.getString("selectData");
            if (selectData != null) {
                // The JSON is a MailSendInfoBean array; a null or empty result leaves
                // selectPackageList null so a blank row is created below.
                List<MailSendInfoBean> list = BaseApplication.mGson.fromJson(selectData, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    selectPackageList = list;
                }
            }

            // Editing mode: no further packages can be added.
            if (isUpdateType) {
                tv_add.setVisibility(View.GONE);
            }

            // packageList is still empty here, so this check returns false; the style is set again
            // once the rows are loaded below.
            if (checkPackageSilently()) {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        }

        title.setText("物品信息");

        if (selectPackageList != null) {
            packageList.clear();
            packageList.addAll(selectPackageList);
            if (checkPackageSilently()) {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        } else {
            // With no incoming packages, start with one blank row of count 1 so the form is never
            // empty.
            MailSendInfoBean info = new MailSendInfoBean();
            info.setViewType(viewType++);
            info.setPackageNum(1);
            packageList.add(info);
        }

        adapter = new PackageInfoAdapter(this, packageList, R.layout.item_package_info);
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

        adapter.setItemSelectListener(new PackageInfoAdapter.OnItemSelectListener() {
            @Override
            public void itemAction(int position) {
                // Restyle the confirm button after any row change: the solid drawable when every
                // row passes, the lighter one otherwise.
                if (checkPackageSilently()) {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
                }
            }

            @Override
            public void changeWeight(int position, String msg) {
                // Only records which row is being edited; the estimate waits until the soft
                // keyboard closes.
                isChangeWeight = true;
                changeWeightPosition = position;
            }

            @Override
            public void addWeight(int position, String msg) {
                // Debounce per row: pending messages are matched by their obj, the row bean, so
                // repeated calls for the same row within 500 ms collapse into one estimate while
                // other rows' pending estimates survive.
                if (myHandler.hasMessages(REQUEST_ADD_PRICE, packageList.get(position))) {
                    myHandler.removeMessages(REQUEST_ADD_PRICE, packageList.get(position));
                }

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
                // New rows start with count 1 and take the courier of the first entry flagged
                // selected in expressList, if there is one.
                MailSendInfoBean info = new MailSendInfoBean();
                info.setViewType(viewType++);
                info.setPackageNum(1);

                if (expressList != null && expressList.size() > 0) {
                    for (int j = 0; j < expressList.size(); j++) {
                        if (expressList.get(j).isSelect()) {
                            info.setExpressName(expressList.get(j).getExpressId());
                            info.setUpExpressId(expressList.get(j).getUpExpressId());
                            break;
                        }
                    }

                }

                packageList.add(info);
                adapter.notifyDataSetChanged();
                recycleView.smoothScrollToPosition(packageList.size() - 1);
                // The new row is blank, so the list can no longer pass checkPackageSilently.
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row is stamped with upExpressId and the counts are summed before
                // validation, so even a rejected tap leaves the rows stamped. Example: rows with
                // counts 8, 8 and 5 total 21, which passes checkPackage but hits the 20 limit.
                int totalPackageNum = 0;
                if (packageList != null) {
                    for (int i = 0; i < packageList.size(); i++) {
                        MailSendInfoBean info = packageList.get(i);
                        info.setExpressName(upExpressId);
                        totalPackageNum += info.getPackageNum();
                    }
                }
                if (!checkPackage()) {
                    return;
                }
                if (totalPackageNum > 20) {
                    showToast("同一收件人寄件数量限制为20");
                    return;
                }

                // The caller gets result code 1 with jsonData and template; template is an empty
                // string when no estimate has succeeded yet.
                Intent intent = new Intent();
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
            public void keyBoardHide(int height) {
                // Acts only after a changeWeight callback; isChangeWeight is cleared once the
                // message is posted.
                if (isChangeWeight) {
                    MailSendInfoBean info = packageList.get(changeWeightPosition);
                    String weightStr = info.getWeight();
                    int num = info.getPackageNum();

                    // An empty weight cancels any pending estimate and returns early, leaving
                    // isChangeWeight set so the next keyboard hide checks this row again.
                    if (TextUtils.isEmpty(weightStr)) {
                        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                        }
                        return;
                    }

                    // Weights such as ".5" or "007" show an error and are estimated as "0"; the
                    // row's stored weight is not changed here.
                    if (weightStr.startsWith(".") || weightStr.startsWith("00")) {
                        Toast.makeText(mContext, "数值输入错误", Toast.LENGTH_SHORT).show();
                        weightStr = "0";
                    }

                    // Unlike addWeight, this removal is not keyed by row, so a pending weight
                    // estimate for any row is replaced by this one.
                    if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                        myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                    }

                    // arg1 carries the row and obj the weight string, which handleMessage passes
                    // on through changedWeight.
                    Message message = myHandler.obtainMessage();
                    message.what = REQUEST_CHANGE_PRICE;
                    message.arg1 = changeWeightPosition;
                    message.arg2 = num;
                    message.obj = weightStr;
                    myHandler.sendMessageDelayed(message, 100);

                    isChangeWeight = false;
                }
            }

            @Override
            public void keyBoardShow(int height) {

            }
        });

    }

    /**
     * Checks rows in order and stops at the first failure with a toast naming it: goods type set,
     * price present and non-zero, weight present, numeric, non-zero, not starting with "00" when
     * longer than two characters, at most 500, and count non-zero. An empty list passes.
     */
    public boolean checkPackage() {
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean info = packageList.get(i);

            if (TextUtils.isEmpty(info.getGoodsType())) {
                showToast("请选择物品类型");
                return false;
            }

            String price = info.getActualPrice();

            if (TextUtils.isEmpty(price)) {
                showToast("请输入价格");
                return false;
            }
            if (Double.parseDouble(price) == 0) {
                showToast("价格不能为零");
                return false;
            }

            String weight = info.getWeight();
            if (TextUtils.isEmpty(weight)) {
                showToast("请输入重量");
                return false;
            }
            double weightValue;
            try {
                weightValue = Double.parseDouble(weight);
            } catch (NumberFormatException e) {
                showToast("数值输入错误");
                return false;
            }
            if (weightValue == 0) {
                showToast("重量不能为0");
                return false;
            }
            // Example: "001" is rejected here, while "00" never reaches this test because it
            // parses to 0 and fails above.
            if (weight.length() > 2) {
                if (weight.startsWith("00")) {
                    showToast("数值输入错误");
                    return false;
                }
            }
            // Exactly 500 is accepted; 500.1 is rejected.
            if (Double.parseDouble(weight) > 500) {
                showToast("重量不能大于500kg");
                return false;
            }
            if (info.getPackageNum() == 0) {
                showToast("包裹数量不能为零");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same rules as checkPackage without toasts and only drives the confirm button's
     * style; unlike checkPackage it returns false for an empty list.
     */
    public boolean checkPackageSilently() {

        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean info = packageList.get(i);

            if (TextUtils.isEmpty(info.getGoodsType())) {
                return false;
            }

            String price = info.getActualPrice();

            if (TextUtils.isEmpty(price)) {
                return false;
            }
            if (Double.parseDouble(price) == 0) {
                return false;
            }

            String weight = info.getWeight();
            if (TextUtils.isEmpty(weight)) {
                return false;
            }
            if (Double.parseDouble(weight) == 0) {
                return false;
            }
            if (weight.length() > 2) {
                if (weight.startsWith("00")) {
                    return false;
                }
            }
            if (Double.parseDouble(weight) > 500) {
                return false;
            }
            if (info.getPackageNum() == 0) {
                return false;
            }
        }
        return packageList.size() == 0 ? false : true;
    }

    /**
     * Builds a JSON array of request objects with province, weight, upExpressId and sendType, one
     * per row when positionTag is -1 and otherwise one for that row, and posts it with the stored
     * userId. On response code 0 the matching template's prices are copied into row positionTag.
     */
    public void getEstimatedCost(int positionTag, final boolean showLoading) {
        JSONArray bodyArray = new JSONArray();
        try {
            if (positionTag == -1) {
                for (int i = 0; i < packageList.size(); i++) {
                    MailSendInfoBean info = packageList.get(i);
                    JSONObject bodyObject = new JSONObject();
                    bodyObject.put("province", province);
                    // Empty weights are sent as "0".
                    bodyObject.put("weight", TextUtils.isEmpty(info.getWeight()) ? "0" : info.getWeight());
                    bodyObject.put("upExpressId", upExpressId);
                    bodyObject.put("sendType", sendType);
                    bodyArray.put(bodyObject);
                }
            } else {
                MailSendInfoBean info = packageList.get(positionTag);
                JSONObject bodyObject = new JSONObject();
                bodyObject.put("province", province);
                // A weight carried by a change message takes precedence over the row's stored
                // weight.
                String weight = changedWeight != null ? changedWeight : info.getWeight();
                bodyObject.put("weight", TextUtils.isEmpty(weight) ? "0" : weight);
                bodyObject.put("upExpressId", upExpressId);
                bodyObject.put("sendType", sendType);
                bodyArray.put(bodyObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showLoading) {
            showLoadingDialog("正在加载....");
        }

        server = BaseApplication.gatService();
        // userId comes from SpUtils and is an empty string when none is stored.
        Map<String, String> params = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), bodyArray.toString());

        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "queryEstimatedCost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean bean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        if (bean.getCode() == 0) {
                            // Kept in the field so the confirm button can return the latest
                            // templates.
                            templateResult = bean.getData().getTemplateResult();

                            if (templateResult != null) {
                                for (int i = 0; i < templateResult.size(); i++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateResult.get(i);
                                    // Only the template for the current courier is applied; its
                                    // estimate also overwrites the row's actual price, replacing
                                    // any price typed earlier.
                                    if (templateResultBean.getUpExpressId().equals(upExpressId)) {
                                        templateResultBean.setSelect(true);

                                        packageList.get(positionTag).setEstimatedCost("" + templateResultBean.getEstimatedCost());
                                        packageList.get(positionTag).setActualPrice("" + templateResultBean.getEstimatedCost());
                                        packageList.get(positionTag).setCostPrice("" + templateResultBean.getCostPrice());
                                        packageList.get(positionTag).setContinuedHeavyPrice(templateResultBean.getContinuedHeavyPrice());
                                        packageList.get(positionTag).setFirstHeavyPrice(templateResultBean.getFirstHeavyPrice());
                                        packageList.get(positionTag).setFirstHeavyWeight(templateResultBean.getFirstHeavyWeight());
                                        // The row receives the whole template list, not only the
                                        // matching entry.
                                        packageList.get(positionTag).setTemplateResult(templateResult);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed whether or not a loading dialog was shown.
                dismissLoadingDialog();

            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from MyHandler when a delayed message fires; each message turns into a single-row
     * estimate with a loading dialog.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_CHANGE_PRICE:
                // changedWeight is read while getEstimatedCost builds its request body, which
                // happens before the call returns, so it can be cleared right after.
                changedWeight = (String) msg.obj;
                getEstimatedCost(msg.arg1, true);
                changedWeight = null;
                break;
            case REQUEST_ADD_PRICE:
                getEstimatedCost(msg.arg1, true);
                break;
        }

        return false;
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep a finished activity alive;
     * messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PackageInfoActivity> mActivityReference;

        MyHandler(PackageInfoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PackageInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending estimates are removed so none fires after the screen is gone; the keyboard
        // listener is detached as well.
        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
        }

        if (myHandler.hasMessages(REQUEST_ADD_PRICE)) {
            myHandler.removeMessages(REQUEST_ADD_PRICE);
        }
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
