/*
 * Shows the goods-information form for a mail order: it builds a list of package rows, lets the
 * user choose one courier company for all rows, fetches price estimates from the server, and
 * returns the rows as JSON to the caller. Courier lists, the province and any earlier selection
 * arrive as intent extras and are parsed in initData; the package rows in packageList are shared
 * with PackageInfoAdapter, which edits them in place. Weight edits and adds are turned into
 * delayed Handler messages, so that bursts of input produce one estimate request per row. The
 * confirm button validates every row and sends the list back through setResult.
 */
package post.cn.zoomshare.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import post.cn.zoomshare.bean.EstimatedCostBean;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.dialog.BottomCompanyListDialog;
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
 * The fields below are shared between the view callbacks, the Handler and the network callback;
 * all of them run on the main thread.
 */
public class PackageInfoActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private RecyclerView recycleView_express;
    private LinearLayout ll_company;
    private TextView tv_company;
    private TextView tv_add;
    private TextView tv_sure;
    private TextView tv_express_tip;
    /**
     * Counter handed to each newly created row, so every row made on this screen gets a distinct
     * viewType.
     */
    private int viewType;
    private List<MailSendInfoBean> packageList = new ArrayList<>();
    private PackageInfoAdapter adapter;
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    private ExepressListAdapter exepressListAdapter;
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Id of the courier chosen for the whole order; empty means none has been chosen yet, which
     * blocks adding rows and confirming.
     */
    private String upExpressId = "";

    /**
     * Rows passed in through the selectData extra when the screen is reopened with an earlier
     * selection; null when there was none.
     */
    private List<MailSendInfoBean> selectPackageList;
    private int selectExpressPosition = 0;
    private boolean isUpdateType = false;
    /**
     * Set when the adapter reports a weight edit and cleared once a change request is queued or an
     * estimate succeeds; keyBoardHide reads it to decide whether to reprice.
     */
    private boolean isChangeWeight = false;
    private int changeWeightPosition = 0;
    private TowCommomDialog commitDialog;
    /**
     * Send-type labels offered by the adapter for the current courier: the regular and fresh
     * labels when the courier's openFresh is 0, otherwise only the regular one.
     */
    private List<String> sendTypeList = new ArrayList<>();
    private String sendType = "0"; //默认为0 常规寄件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(PackageInfoActivity.this);
        setContentView(R.layout.activity_package_info);
        setStatusBarColor(PackageInfoActivity.this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initView must run first because initData writes to the views, and initEvent must run
        // after initData because it attaches listeners to the adapter created there.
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
        // Extras: jsonData is the full courier list, jsonData2 the hot couriers, selectData
        // earlier rows, plus province and isUpdateType.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            if (jsonData != null) {
                List<ExpressListBean.DataBean.FreightTemplateListBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<ExpressListBean.DataBean.FreightTemplateListBean>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    expressList.addAll(list);
                    tv_company.setText("请选择");
                    sendTypeList.clear();
                    // The send types come from the first courier in the list, since no courier is
                    // chosen yet at this point.
                    if(expressList.get(0).getOpenFresh() == 0){
                        sendTypeList.add("常规寄");
                        sendTypeList.add("生鲜寄");
                    }else {
                        sendTypeList.add("常规寄"); //默认添加常规寄
                    }
                }
            }
            String jsonData2 = extras.getString("jsonData2");
            if (jsonData2 != null) {
                List<ExpressListBean.DataBean.FreightTemplateListBean> list = BaseApplication.mGson.fromJson(jsonData2, new TypeToken<List<ExpressListBean.DataBean.FreightTemplateListBean>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    hotExpressList.addAll(list);
                }
            }
            province = extras.getString("province");
            isUpdateType = extras.getBoolean("isUpdateType", false);
            String selectData = extras.getString("selectData");
            if (selectData != null) {
                List<MailSendInfoBean> list = BaseApplication.mGson.fromJson(selectData, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    selectPackageList = list;
                    // The courier of the restored order is taken from the first restored row. The
                    // loop clears every selection flag, stops at the first courier with that id
                    // and shows its name; if none matches, selectExpressPosition stays 0 and the
                    // first courier is marked selected while the label keeps its prompt text.
                    upExpressId = selectPackageList.get(0).getUpExpressId();
                    if (expressList != null && expressList.size() > 0) {
                        selectExpressPosition = 0;
                        for (int i = 0; i < expressList.size(); i++) {
                            expressList.get(i).setSelect(false);
                            if (expressList.get(i).getUpExpressId().equals(upExpressId)) {
                                selectExpressPosition = i;
                                tv_company.setText(expressList.get(i).getExpressId());
                                break;
                            }
                        }
                        expressList.get(selectExpressPosition).setSelect(true);
                    }

                    // The hot list is marked separately: only a matching entry is selected, and no
                    // entry is when the id is not found.
                    if (hotExpressList != null && hotExpressList.size() > 0) {
                        for (int i = 0; i < hotExpressList.size(); i++) {
                            hotExpressList.get(i).setSelect(false);
                            if (hotExpressList.get(i).getUpExpressId().equals(upExpressId)) {
                                hotExpressList.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                }
            }
            // In update mode the add button is hidden, so the number of rows stays that of the
            // restored selection.
            if (isUpdateType) {
                tv_add.setVisibility(View.GONE);
            }
            // packageList has not been filled yet, so this check sees an empty list and returns
            // false; the block below repeats it once restored rows are added.
            boolean b = checkPackageSilently();
            if (b) {
                tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
            } else {
                tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
            }
        }
        title.setText("物品信息");
        // Restored rows are reused as they are; otherwise the form starts with one empty row
        // holding one package.
        if (selectPackageList != null) {
            packageList.addAll(selectPackageList);
            boolean b = checkPackageSilently();
            if (b) {
                tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
            } else {
                tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
            }
        } else {
            MailSendInfoBean bean = new MailSendInfoBean();
            bean.setViewType(viewType++);
            bean.setPackageNum(1);
            packageList.add(bean);
        }
        // The adapter receives the courier list too and holds the same packageList, so edits in
        // the rows change these beans directly.
        adapter = new PackageInfoAdapter(PackageInfoActivity.this, packageList, R.layout.item_package_info, expressList);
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
        // Picking a courier in the bottom dialog changes the courier of every row at once and
        // reprices the whole list; choosing the courier already in use does nothing.
        ll_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomCompanyListDialog companyListDialog = new BottomCompanyListDialog(mContext, expressList, hotExpressList);
                companyListDialog.setOnItemClickListener(new BottomCompanyListDialog.OnDialogSureClickListener() {
                    @Override
                    public void onSure(String toPostId, String postName) {
                        if (!toPostId.equals(upExpressId)) {
                            upExpressId = toPostId;
                            // The send types are rebuilt from the matching courier's openFresh
                            // flag; if no courier in expressList has the id, the list stays empty.
                            sendTypeList.clear();
                            for(int i = 0; i < expressList.size(); i++){
                               if(expressList.get(i).getUpExpressId().equals(toPostId)){
                                   if(expressList.get(i).getOpenFresh() == 0){
                                       sendTypeList.add("常规寄");
                                       sendTypeList.add("生鲜寄");
                                   }else {
                                       sendTypeList.add("常规寄");
                                       sendType = "0";
                                   }
                                   break;
                               }
                            }

                            adapter.setSendTypeList(sendTypeList);

                            for (int i = 0; i < packageList.size(); i++) {
                                MailSendInfoBean bean = packageList.get(i);
                                bean.setUpExpressId(upExpressId);
                                if (!TextUtils.isEmpty(bean.getWeight())) {
                                }
                            }
                            // -1 asks getEstimatedCost for every row in one request and shows the
                            // loading dialog.
                            getEstimatedCost(-1, true);
                            tv_company.setText(postName);
                        }
                    }
                });
                companyListDialog.show();
            }
        });
        adapter.setItemSelectListener(new PackageInfoAdapter.OnItemSelectListener() {
            @Override
            public void itemAction(int position) {
                // Any change in a row recomputes validity only to switch the confirm button
                // background: the first drawable when all rows pass, the second otherwise.
                boolean b = checkPackageSilently();
                if (b) {
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
                }
            }

            @Override
            public void changeWeight(int position, String weight) {
                isChangeWeight = true;
                changeWeightPosition = position;
            }

            @Override
            public void addWeight(int position, String weight) {
                // A pending add request for the same row is dropped, so only the last one for a
                // row within 500 ms runs. The position and the row travel in the message; the
                // weight argument is not passed on.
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
                // A new row needs a courier, because it copies the selected entry of expressList.
                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("选择快递公司");
                } else {
                    // The new row takes the next viewType and one package, and its courier fields
                    // come from the first courier marked selected.
                    MailSendInfoBean bean = new MailSendInfoBean();
                    bean.setViewType(viewType++);
                    bean.setPackageNum(1);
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
                    recycleView.smoothScrollToPosition(packageList.size() - 1);
                    // A fresh row has no weight, price or goods type yet, so the form cannot be
                    // valid and the button gets the second background without running the check.
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("选择快递公司");
                } else {
                    int packageTotalNum = 0;
                    // The display name is looked up by id, falling back to the id itself when the
                    // courier is not in expressList; it is written into every row before
                    // validation, so the rows keep it even if the check fails.
                    String expressName = upExpressId;
                    for (int i = 0; i < expressList.size(); i++) {
                        if (upExpressId.equals(expressList.get(i).getUpExpressId())) {
                            expressName = expressList.get(i).getExpressName();
                            break;
                        }
                    }
                    if (packageList != null) {
                        for (int i = 0; i < packageList.size(); i++) {
                            MailSendInfoBean bean = packageList.get(i);
                            bean.setExpressName(expressName);
                            // Package counts are summed over all rows; for example rows of 15 and
                            // 6 packages give 21, which is over the limit of 20 and only shows a
                            // toast.
                            packageTotalNum += bean.getPackageNum();
                        }
                    }
                    boolean check = checkPackage();
                    if (check) {
                        if (packageTotalNum > 20) {
                            showToast("同一收件人寄件数量限制为20");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("jsonData", BaseApplication.mGson.toJson(packageList));
                            // The caller receives result code 1 and all rows serialized under the
                            // key jsonData.
                            setResult(1, intent);
                            finish();
                        }
                    }
                }
            }
        });
        // Hiding the soft keyboard is taken as the end of a weight edit and triggers one estimate
        // for the row last reported by changeWeight.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                if (isChangeWeight) {
                    MailSendInfoBean bean = packageList.get(changeWeightPosition);
                    String weight = bean.getWeight();
                    int packageNum = bean.getPackageNum();
                    // An empty weight cancels any queued change request and leaves isChangeWeight
                    // set, so the next hide tries again.
                    if (TextUtils.isEmpty(weight)) {
                        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                        }
                    } else {
                        // A weight such as ".5" or "007" is sent as "0" for the estimate and a
                        // toast is shown; the row's own weight text is left unchanged.
                        if (weight.startsWith(".") || weight.startsWith("00")) {
                            Toast.makeText(mContext, "数值输入错误", Toast.LENGTH_SHORT).show();
                            weight = "0";
                        }
                        // Change requests are removed without matching a row, so at most one
                        // change request is pending at a time and it is for the latest edited row.
                        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
                            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
                        }
                        Message message = myHandler.obtainMessage();
                        message.what = REQUEST_CHANGE_PRICE;
                        message.arg1 = changeWeightPosition;
                        // arg2 is filled, but handleMessage reads only arg1 and obj.
                        message.arg2 = packageNum;
                        message.obj = weight;
                        myHandler.sendMessageDelayed(message, 100);
                        isChangeWeight = false;
                    }
                }
            }
        });
    }


    /**
     * Validates rows in order and stops at the first failure, showing one toast for it. Per row:
     * courier id present, waybill number present when generatedType is 1, goods type chosen, price
     * numeric and non-zero, weight numeric, non-zero, not starting with "00" and at most 500,
     * package count non-zero. An empty list passes.
     */
    public boolean checkPackage() {
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean bean = packageList.get(i);
            String upExpressId = bean.getUpExpressId();
            if (TextUtils.isEmpty(upExpressId)) {
                showToast("请优先添加快递公司");
                return false;
            }


            if (bean.getGeneratedType() == 1 && TextUtils.isEmpty(bean.getWaybillNo())) {
                showToast("请输入快递单号");
                return false;
            }

            String goodsType = bean.getGoodsType();
            if (TextUtils.isEmpty(goodsType)) {
                showToast("请选择物品类型");
                return false;
            }
            String actualPrice = bean.getActualPrice();
            if (TextUtils.isEmpty(actualPrice)) {
                showToast("请输入价格");
                return false;
            } else if (!isNumber(actualPrice)) {
                showToast("数值输入错误");
                return false;
            } else if (Double.parseDouble(actualPrice) == 0) {
                showToast("价格不能为零");
                return false;
            }
            String weight = bean.getWeight();
            if (TextUtils.isEmpty(weight)) {
                showToast("请输入重量");
                return false;
            } else if (!isNumber(weight)) {
                showToast("数值输入错误");
                return false;
            } else if (Double.parseDouble(weight) == 0) {
                showToast("重量不能为0");
                return false;
            } else if (weight.length() > 2 && weight.startsWith("00")) {
                showToast("数值输入错误");
                return false;
            } else if (Double.parseDouble(weight) > 500) {
                showToast("重量不能大于500kg");
                return false;
            }
            int packageNum = bean.getPackageNum();
            if (packageNum == 0) {
                showToast("包裹数量不能为零");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same per-row rules as checkPackage without showing toasts, used only to choose
     * the confirm button background; unlike checkPackage it also rejects an empty list.
     */
    public boolean checkPackageSilently() {
        for (int i = 0; i < packageList.size(); i++) {
            MailSendInfoBean bean = packageList.get(i);
            String upExpressId = bean.getUpExpressId();
            if (TextUtils.isEmpty(upExpressId)) {
                return false;
            }

            if (bean.getGeneratedType() == 1 && TextUtils.isEmpty(bean.getWaybillNo())) {
                return false;
            }
            String goodsType = bean.getGoodsType();
            if (TextUtils.isEmpty(goodsType)) {
                return false;
            }
            String actualPrice = bean.getActualPrice();
            if (TextUtils.isEmpty(actualPrice)) {
                return false;
            } else if (!isNumber(actualPrice)) {
                return false;
            } else if (Double.parseDouble(actualPrice) == 0) {
                return false;
            }
            String weight = bean.getWeight();
            if (TextUtils.isEmpty(weight)) {
                return false;
            } else if (!isNumber(weight)) {
                return false;
            } else if (Double.parseDouble(weight) == 0) {
                return false;
            } else if (weight.length() > 2 && weight.startsWith("00")) {
                return false;
            } else if (Double.parseDouble(weight) > 500) {
                return false;
            }
            int packageNum = bean.getPackageNum();
            if (packageNum == 0) {
                return false;
            }
        }
        if (packageList.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Accepts any text Double.parseDouble accepts, such as "1e2" (100) or "NaN", so later range
     * checks see the parsed value.
     */
    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Message codes for the Handler: a weight change from the keyboard and a row update from the
     * adapter.
     */
    private final int REQUEST_CHANGE_PRICE = 1001;
    private final int REQUEST_ADD_PRICE = 1002;
    /**
     * Destination province from the extras; it is sent with every row in the estimate request.
     */
    private String province;
    private Get2Api server;
    /**
     * Weight carried by a REQUEST_CHANGE_PRICE message; used for that single-row estimate.
     */
    private String changedWeight;

    /**
     * Builds a JSON array of province, weight, courier id and send type, for every row when
     * positionTag is -1 or for the one row at positionTag otherwise, and posts it with the user id
     * stored in SpUtils. The response lists are matched to rows by index. Nothing is sent when the
     * first row has no courier id; an empty list still sends an empty array.
     */
    public void getEstimatedCost(final int positionTag, boolean isShow) {
        JSONArray arr = new JSONArray();
        try {
            if (packageList.size() > 0) {
                String expressId = packageList.get(0).getUpExpressId();
                if (TextUtils.isEmpty(expressId)) {
                    return;
                }
            }
            if (positionTag == -1) {
                for (int i = 0; i < packageList.size(); i++) {
                    MailSendInfoBean bean = packageList.get(i);
                    JSONObject json = new JSONObject();
                    json.put("province", province);
                    // A row with no weight is priced as weight "0".
                    json.put("weight", TextUtils.isEmpty(bean.getWeight()) ? "0" : bean.getWeight());
                    json.put("upExpressId", bean.getUpExpressId());
                    json.put("sendType", bean.getSendType());
                    arr.put(json);
                }
            } else {
                MailSendInfoBean bean = packageList.get(positionTag);
                JSONObject json = new JSONObject();
                json.put("province", province);
                // changedWeight is read only here, while the array is built before the request is
                // sent, so handleMessage can clear it right after this method returns.
                String weight = changedWeight != null ? changedWeight : bean.getWeight();
                json.put("weight", TextUtils.isEmpty(weight) ? "0" : weight);
                json.put("upExpressId", bean.getUpExpressId());
                json.put("sendType", bean.getSendType());
                arr.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isShow only controls the loading dialog; dismissLoadingDialog runs on every success or
        // error callback whether or not it was shown.
        if (isShow) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        EstimatedCostBean bean = BaseApplication.mGson.fromJson(result, EstimatedCostBean.class);
                        if (bean.getCode() == 0) {
                            List<Double> estimatedCostList = bean.getData().getEstimatedCostList();
                            List<Double> costPriceList = bean.getData().getCostPriceList();
                            // Element i of each response list goes to row i; the estimate also
                            // overwrites the actual price. With three rows and two estimates, rows
                            // 0 and 1 are updated and row 2 keeps its old values.
                            if (positionTag == -1) {
                                for (int i = 0; i < packageList.size(); i++) {
                                    MailSendInfoBean packageBean = packageList.get(i);
                                    for (int j = 0; j < estimatedCostList.size(); j++) {
                                        if (i == j) {
                                            packageBean.setEstimatedCost(estimatedCostList.get(j) + "");
                                            packageBean.setActualPrice(estimatedCostList.get(j) + "");
                                            break;
                                        }
                                    }
                                }
                                for (int i = 0; i < packageList.size(); i++) {
                                    MailSendInfoBean packageBean = packageList.get(i);
                                    for (int j = 0; j < costPriceList.size(); j++) {
                                        if (i == j) {
                                            packageBean.setCostPrice(costPriceList.get(j) + "");
                                            break;
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // For a single-row request only element 0 of each list is used,
                                // and only that row is redrawn.
                                MailSendInfoBean packageBean = packageList.get(positionTag);
                                packageBean.setEstimatedCost(estimatedCostList.get(0) + "");
                                packageBean.setActualPrice(estimatedCostList.get(0) + "");
                                packageBean.setCostPrice(costPriceList.get(0) + "");
                                adapter.notifyItemChanged(positionTag);
                            }
                            isChangeWeight = false;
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
     * Holds the activity weakly so queued delayed messages do not keep a closed screen alive;
     * messages that arrive after the activity is collected are dropped.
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

    /**
     * Runs on the main thread when a delayed message comes due. Both codes request an estimate for
     * the row in arg1 with the loading dialog; a change request also passes its weight through
     * changedWeight for that one call.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case REQUEST_CHANGE_PRICE: {
                int position = message.arg1;
                changedWeight = (String) message.obj;
                getEstimatedCost(position, true);
                changedWeight = null;
                break;
            }
            case REQUEST_ADD_PRICE: {
                int position = message.arg1;
                getEstimatedCost(position, true);
                break;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending price requests are removed so no estimate is sent after the screen is gone, and
        // the keyboard listener is detached.
        if (myHandler.hasMessages(REQUEST_CHANGE_PRICE)) {
            myHandler.removeMessages(REQUEST_CHANGE_PRICE);
        }
        if (myHandler.hasMessages(REQUEST_ADD_PRICE)) {
            myHandler.removeMessages(REQUEST_ADD_PRICE);
        }
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
