/*
 * Edits a list of package entries for one mail send, each with goods type, price, weight and
 * count, and returns the list as JSON to the caller. Starting entries come from the selectData
 * extra, or else one blank entry with a count of 1. Weight edits reach getEstimatedCost through
 * MyHandler in two ways: addWeight waits 500 ms per entry, and a keyboard hide sends one request
 * after 100 ms for the position changeWeight recorded. The success callback copies the matching
 * template's prices into that entry and keeps the template list for the result.
 * checkPackageSilently sets the confirm button's color, and checkPackage, run on confirm, shows a
 * toast for the first rule that fails.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ExepressListAdapter;
import post.cn.zoomshare.adapter.PackageFreshInfoAdapter;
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
 * packageList is the same list instance given to the adapter, so entries added here show up after
 * notifyDataSetChanged, and every check and request reads entries from it by position.
 */
public class PackageFreshInfoActivity extends BaseActivity {

    /**
     * Message code for the request queued when the keyboard hides after a weight edit;
     * REQUEST_ADD_PRICE is the code for the per-entry addWeight path. Both carry the entry
     * position in arg1.
     */
    private final int REQUEST_CHANGE_PRICE = 1001;
    private final int REQUEST_ADD_PRICE = 1002;
    private LinearLayout img_back;
    private TextView title;
    private PackageFreshInfoAdapter adapter;
    private RecyclerView recycleView;
    private RecyclerView recycleView_express;
    private LinearLayout ll_company;
    private TextView tv_company;
    private TextView tv_add;
    private TextView tv_sure;
    private int viewType;
    private Context mContext;
    private TextView tv_express_tip;
    private List<MailSendInfoBean> packageList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();//快递公司
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();//热门快递公司
    private List<MailSendInfoBean> selectPackageList;//包裹
    private ExepressListAdapter exepressListAdapter;
    /**
     * Created during field initialization, on the thread that builds the activity, and holds the
     * activity only weakly.
     */
    private MyHandler myHandler = new MyHandler(PackageFreshInfoActivity.this);
    /**
     * Sent in every estimate request, used to pick the matching template from the response, and
     * written into each entry's expressName on confirm.
     */
    private String upExpressId = "";//快递公司编号
    private int selectExpressPosition = 0;//选中快递公司位置
    /**
     * Replaced by each successful response, so the confirm result carries the template list from
     * the latest success, or an empty string if none succeeded.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;//稍后与包裹一起回传
    private boolean isUpdateType = false;//修改物品清单
    private boolean isChangeWeight = false;//是否修改重量了，需要重新请求预估费用接口
    /**
     * Only the most recent changed position is kept; an earlier edit that no keyboard hide has
     * handled yet is replaced.
     */
    private int changeWeightPosition = 0;//修改重量的位置
    private TowCommomDialog commitDialog;
    private List<String> sendTypeList = new ArrayList<>();


    private Get2Api server;
    private String sendType = "0";
    private String biztypeId = "";
    /**
     * Stays null without an extras bundle; JSONObject.put with a null value leaves the province
     * key out of the request.
     */
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        this.addActivity(this);
        setContentView(R.layout.activity_package_info);
        setStatusBarColor(PackageFreshInfoActivity.this, Color.parseColor("#FFFFFF"));
        mContext = this;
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
        // Every extra is optional; without a bundle the field defaults stay and the single blank
        // entry below is created.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // With a bundle present, a missing sendType becomes "" instead of the field's "0"
            // default.
            sendType = bundle.getString("sendType", "");
            upExpressId = bundle.getString("upExpressId", "");
            biztypeId = bundle.getString("biztypeId", "");
            province = bundle.getString("province", "");
            isUpdateType = bundle.getBoolean("isUpdateType", false);
            // Parsed with Gson as a list of MailSendInfoBean; a null or empty result leaves
            // selectPackageList null, so the blank entry is used instead.
            String jsonData = bundle.getString("selectData");
            if (jsonData != null) {
                Type type = new TypeToken<List<MailSendInfoBean>>() {
                }.getType();
                List<MailSendInfoBean> selectList = BaseApplication.mGson.fromJson(jsonData, type);
                if (selectList != null && selectList.size() > 0) {
                    this.selectPackageList = selectList;
                }
            }

            // In update mode entries can still be edited, but no new one can be added.
            if (isUpdateType) {
                tv_add.setVisibility(View.GONE);
            }

            // packageList is still empty here, so checkPackageSilently always returns false. The check
            // after the entries are added sets the final button state.
            if (checkPackageSilently()) {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        }
        title.setText("物品信息");

        // The button color is worked out from the loaded entries, so a list with every field
        // filled opens with the active blue.
        if (selectPackageList != null) {
            packageList.addAll(selectPackageList);
            if (checkPackageSilently()) {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        } else {
            // Each newly created entry takes the next viewType from the counter, which starts at
            // 0.
            MailSendInfoBean bean = new MailSendInfoBean();
            bean.setViewType(viewType++);
            bean.setPackageNum(1);//物品数目默认从1开始
            packageList.add(bean);
        }


        // setIsUpdateType and setSendTypeList are called before setAdapter, so the first binding
        // already sees them.
        adapter = new PackageFreshInfoAdapter(PackageFreshInfoActivity.this, packageList, R.layout.item_package_fresh_info);
        recycleView.setLayoutManager(new LinearLayoutManager(PackageFreshInfoActivity.this));
        adapter.setIsUpdateType(isUpdateType);
        adapter.setSendTypeList(sendTypeList);
        recycleView.setAdapter(adapter);
    }

    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setItemSelectListener(new PackageFreshInfoAdapter.OnItemSelectListener() {
            @Override
            public void itemAction(int position) {
                // Recomputes the button color from all entries, not just the one at position.
                if (checkPackageSilently()) {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
                }
            }

            @Override
            public void changeWeight(int position, String weight) {
                // Only records which entry changed; the request is sent when the keyboard hides,
                // so none goes out while the keyboard is still up.
                isChangeWeight = true;
                changeWeightPosition = position;

            }

            @Override
            public void addWeight(int position, String weight) {
                // Debounce per entry: each weight edit cancels that entry's pending request, so
                // only an edit followed by 500 ms of quiet queries its estimate. arg1 carries the
                // entry position.
                if (myHandler.hasMessages(REQUEST_ADD_PRICE, packageList.get(position))) {
                    myHandler.removeMessages(REQUEST_ADD_PRICE, packageList.get(position));
                }
                // msg.obj is the entry object itself, the token that hasMessages and
                // removeMessages compare by identity, so a pending request for a different entry
                // is left alone.
                Message msg = myHandler.obtainMessage();
                msg.what = REQUEST_ADD_PRICE;
                msg.arg1 = position;
                msg.obj = packageList.get(position);
                myHandler.sendMessageDelayed(msg, 500);
            }
        });


        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailSendInfoBean bean = new MailSendInfoBean();
                bean.setViewType(viewType++);
                bean.setPackageNum(1);//物品数目默认从1开始
                //如果已有选中的快递公司，沿用该快递公司
                if (expressList != null && expressList.size() > 0) {
                    for (int i = 0; i < expressList.size(); i++) {
                        if (expressList.get(i).isSelect()) {
                            bean.setExpressName(expressList.get(i).getExpressId());
                            bean.setUpExpressId(expressList.get(i).getUpExpressId());
                            break;
                        }
                    }
                }
                packageList.add(bean);
                adapter.notifyDataSetChanged();
                //移动到底部
                recycleView.smoothScrollToPosition(packageList.size() - 1);
                // A new entry starts without goods type, price or weight, so the list cannot pass
                // checkPackageSilently and the light color is set without a recheck.
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
            }
        });


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //校验数据
                int totalPackageNum = 0;
                if (packageList != null) {
                    // Every entry's expressName is overwritten with upExpressId and the counts are
                    // summed before validation, so those writes stay even when checkPackage then
                    // fails.
                    for (int i = 0; i < packageList.size(); i++) {
                        MailSendInfoBean bean = packageList.get(i);
                        bean.setExpressName(upExpressId);
                        totalPackageNum += bean.getPackageNum();
                    }
                }

                if (!checkPackage()) {
                    return;
                }

                // The limit applies to the summed counts, not to the number of entries: counts of
                // 8, 8 and 5 give 21 and are rejected, while a total of exactly 20 passes.
                if (totalPackageNum > 20) {
                    showToast("同一收件人寄件数量限制为20");
                    return;
                }

                // Returns result code 1 with jsonData, the whole list, and template, the latest
                // templateResult as JSON or an empty string.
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

        // Registered here and removed in onDestroy with removeGlobalOnLayoutListener.
        SoftKeyBoardListener.setListener(PackageFreshInfoActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Runs only after changeWeight set the flag. With an empty weight the pending
                // request is dropped and the flag stays set, so the next hide checks the same
                // entry again.
                if (isChangeWeight) {
                    MailSendInfoBean bean = packageList.get(changeWeightPosition);
                    String weight = bean.getWeight();
                    int packageNum = bean.getPackageNum();
                    if (TextUtils.isEmpty(weight)) {
                        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                        }
                        return;
                    } else {
                        // A weight like "003" or ".5" only raises a toast here and the request
                        // below is still queued; on confirm checkPackage rejects "003" but accepts
                        // ".5", which parses to 0.5.
                        if (weight.startsWith(".") ||
                                weight.startsWith("00")) {//提示错误
                            Toast.makeText(mContext, "数值输入错误", Toast.LENGTH_SHORT).show();
                            weight = "0";
                        }
                    }
                    // Removing by code alone clears any pending change request, whichever position
                    // it was for.
                    if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                        myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                    }
                    // handleMessage takes the position from arg1, and getEstimatedCost then reads
                    // that entry's weight as it is when the message runs, 100 ms later.
                    Message msg = myHandler.obtainMessage();
                    msg.what = REQUEST_CHANGE_PRICE;
                    msg.arg1 = changeWeightPosition;
                    msg.arg2 = packageNum;
                    msg.obj = weight;
                    myHandler.sendMessageDelayed(msg, 100);
                    isChangeWeight = false;
                }

            }
        });
    }

    /**
     * 校验物品信息填写是否完成
     */
    public boolean checkPackage() {
        // Stops at the first rule that fails, in the first entry that fails it, and shows one
        // toast. In order, each entry needs a goods type, a nonzero price, a weight that is set,
        // numeric and nonzero, no "00" prefix when longer than two characters, at most 500, and a
        // nonzero count. An empty list passes here.
        boolean isPass = true;
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean bean = packageList.get(i);
            String goodsType = bean.getGoodsType();
            //物品类型为空
            if (TextUtils.isEmpty(goodsType)) {
                isPass = false;
                showToast("请选择物品类型");
                break;
            }

            //价格为空
            String actualPrice = bean.getActualPrice();
            if (TextUtils.isEmpty(actualPrice)) {
                isPass = false;
                showToast("请输入价格");
                break;
            }

            //价格为零
            if (Double.parseDouble(actualPrice) == 0) {
                isPass = false;
                showToast("价格不能为零");
                break;
            }

            //重量为空
            String weight = bean.getWeight();
            if (TextUtils.isEmpty(weight)) {
                isPass = false;
                showToast("请输入重量");
                break;
            }

            //重量为0
            double weightValue;
            try {
                weightValue = Double.parseDouble(weight);
            } catch (NumberFormatException e) {
                isPass = false;
                showToast("数值输入错误");
                break;
            }
            if (weightValue == 0) {
                isPass = false;
                showToast("重量不能为0");
                break;
            }

            // "00" itself parses to 0 and was already rejected above; "005" parses to 5 but is
            // caught by this prefix rule, while "0.5" passes.
            if (weight.length() > 2) {
                if (weight.startsWith("00")) {
                    isPass = false;
                    showToast("数值输入错误");
                    break;
                }
            }

            //重量大于500kg
            if (Double.parseDouble(weight) > 500) {
                isPass = false;
                showToast("重量不能大于500kg");
                break;
            }

            //包裹数目为0
            if (bean.getPackageNum() == 0) {
                isPass = false;
                showToast("包裹数量不能为零");
                break;
            }
        }
        return isPass;
    }

    /**
     * Applies the same rules as checkPackage in the same order but shows no toast, and also fails
     * an empty list; its result only chooses the confirm button's background.
     */
    public boolean checkPackageSilently() {
        boolean isPass = true;
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean bean = packageList.get(i);
            String goodsType = bean.getGoodsType();
            //物品类型为空
            if (TextUtils.isEmpty(goodsType)) {
                isPass = false;
                break;
            }


            //价格为空
            String actualPrice = bean.getActualPrice();
            if (TextUtils.isEmpty(actualPrice)) {
                isPass = false;
                break;
            }

            //价格为零
            if (Double.parseDouble(actualPrice) == 0) {
                isPass = false;
                break;
            }

            //重量为空
            String weight = bean.getWeight();
            if (TextUtils.isEmpty(weight)) {
                isPass = false;
                break;
            }

            //重量为0
            if (Double.parseDouble(weight) == 0) {
                isPass = false;
                break;
            }
            if (weight.length() > 2) {
                if (weight.startsWith("00")) {
                    isPass = false;
                    break;
                }
            }

            //重量大于500kg
            if (Double.parseDouble(weight) > 500) {
                isPass = false;
                break;
            }

            //包裹数目为0
            if (bean.getPackageNum() == 0) {
                isPass = false;
                break;
            }
        }
        // Checked after the loop because the loop body never runs for an empty list, which would
        // leave isPass true.
        if (packageList.size() == 0) {
            isPass = false;
        }
        return isPass;
    }

    /**
     * 获取预估费用
     */
    public void getEstimatedCost(int position, boolean isLoading) {
        // Builds a JSON array of objects holding province, weight, upExpressId and sendType: one
        // per entry when position is -1, otherwise one for the entry at position. An empty weight
        // is sent as "0".
        JSONArray jsonArray = new JSONArray();

        try {
            //position == -1 代表会传递全部数据
            if (position == -1) {
                for (int i = 0; i < packageList.size(); i++) {
                    MailSendInfoBean bean = packageList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("province", province);
                    String weight = TextUtils.isEmpty(bean.getWeight()) ? "0" : bean.getWeight();
                    jsonObject.put("weight", weight);
                    jsonObject.put("upExpressId", upExpressId);
                    jsonObject.put("sendType", sendType);
                    jsonArray.put(jsonObject);
                }
            } else {
                MailSendInfoBean bean = packageList.get(position);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("province", province);
                String weight = TextUtils.isEmpty(bean.getWeight()) ? "0" : bean.getWeight();
                jsonObject.put("weight", weight);
                jsonObject.put("upExpressId", upExpressId);
                jsonObject.put("sendType", sendType);
                jsonArray.put(jsonObject);
            }

        } catch (Exception e) {
            // A failure while building the array is only logged; the request still goes out with
            // whatever the array holds.
            e.printStackTrace();
        }
        // isLoading only decides whether the dialog is shown; dismissLoadingDialog is called on
        // both success and error.
        if (isLoading)
            showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        String userId = SpUtils.getString(PackageFreshInfoActivity.this.getApplication(), "userId", "");
        // The userId comes from SpUtils, with an empty string when none is stored, and is sent
        // together with the array text.
        Map<String, String> map = server.queryEstimatedCost(userId, jsonArray.toString());
        VolleyRequest.requestPost(PackageFreshInfoActivity.this.getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "queryEstimatedCost", map, new VolleyInterface(PackageFreshInfoActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                //请求成功
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean costBean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        // Only code 0 counts as success; any other code shows the server message
                        // as a toast and no entry changes.
                        if (costBean.getCode() == 0) {
                            //包裹数据
                            templateResult = costBean.getData().getTemplateResult();
                            if (templateResult != null) {
                                for (int j = 0; j < templateResult.size(); j++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateBean = templateResult.get(j);
                                    // Only the template whose upExpressId equals the current one
                                    // is applied. It is marked selected, its estimate fills both
                                    // estimatedCost and actualPrice, replacing any price already
                                    // entered, and its cost, first-weight and continued-weight
                                    // prices and the whole template list are copied onto the
                                    // entry. If no template matches, the entry stays as it was,
                                    // but templateResult still holds the new list.
                                    if (templateBean.getUpExpressId().equals(upExpressId)) {
                                        templateBean.setSelect(true);
                                        packageList.get(position).setEstimatedCost("" + templateBean.getEstimatedCost());
                                        packageList.get(position).setActualPrice("" + templateBean.getEstimatedCost());
                                        packageList.get(position).setCostPrice("" + templateBean.getCostPrice());
                                        packageList.get(position).setContinuedHeavyPrice(templateBean.getContinuedHeavyPrice());
                                        packageList.get(position).setFirstHeavyPrice(templateBean.getFirstHeavyPrice());
                                        packageList.get(position).setFirstHeavyWeight(templateBean.getFirstHeavyWeight());
                                        packageList.get(position).setTemplateResult(templateResult);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } else {
                            String msg = costBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Errors while parsing or applying the response are only logged; the
                        // loading dialog is still dismissed below.
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                //请求失败
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Both message codes lead to the same request for the entry at arg1, with the loading dialog
     * shown; MyHandler ignores the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_CHANGE_PRICE:
                int position = msg.arg1;
                getEstimatedCost(position, true);
                break;
            case REQUEST_ADD_PRICE:
                getEstimatedCost(msg.arg1, true);
                break;
        }
        return false;
    }

    /**
     * Static and holding only a weak reference, so delayed messages in the queue do not keep a
     * finished activity reachable; once the activity is collected, its messages are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<PackageFreshInfoActivity> mActivityReference;

        MyHandler(PackageFreshInfoActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PackageFreshInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a queued estimate, and its loading dialog, from running
        // after the screen is gone. removeMessages with only a code clears the waiting
        // REQUEST_ADD_PRICE message of every entry.
        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
        }

        if (myHandler.hasMessages(REQUEST_ADD_PRICE)) {
            myHandler.removeMessages(REQUEST_ADD_PRICE);
        }
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
