/*
 * Lets the user choose how incoming packages are numbered on shelves, and for the shelf-based
 * rules how many floors and packages per floor each shelf A–H has, then sends the choice to the
 * server. initData reads the current rule and any saved shelf rows from the intent. It builds one
 * eight-bean list per shelf-based rule and copies the saved values into the list that matches the
 * current rule. updateTypeUI refills the shared goodsList, which the adapter renders, from the
 * list for the chosen rule. Submit checks the rows, asks for confirmation, and posts type plus
 * goodsList as JSON; success posts an EventBus event and closes the screen.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
import android.content.Context;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.GoodsSettingUpdateAdapter;
import post.cn.zoomshare.bean.GoodsSettingBean;
import post.cn.zoomshare.bean.ShelvesConfigBean;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class GoodsSettingUpdateActivity extends BaseActivity {
    private Get2Api server;
    private Context context;
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout rl_rule;
    private TextView tv_rule;
    private TextView tv_id;
    private TextView tv_floor;
    private TextView tv_floor_num;
    private TextView tv_date;
    private TextView tv_number;
    private LinearLayout ll_date_type;
    private RecyclerView recycleView;
    private TextView tv_submit;
    /**
     * Set from the intent, changed by the rule dialog, and sent unchanged as shelvesType; a value
     * outside 0..3 matches no branch in updateTypeUI, so the screen is left as it was.
     */
    private int type;//0日期+序号 1货架号+运单尾号 2货架号+序号 3货架号+日期+序号
    private GoodsSettingUpdateAdapter updateAdapter;
    /**
     * The list the adapter shows and the one submitted; updateTypeUI refills it with the beans of
     * one backing list below, and type 0 does not touch it.
     */
    private List<GoodsSettingBean> goodsList = new ArrayList<>();
    /**
     * One backing list per shelf-based rule (1, 2 and 3), each holding its own bean objects, so
     * switching rules shows that rule's beans rather than shared ones.
     */
    private List<GoodsSettingBean> goodsList_billNum = new ArrayList<>();
    private List<GoodsSettingBean> goodsList_serial = new ArrayList<>();
    private List<GoodsSettingBean> goodsList_date = new ArrayList<>();
    private List<String> ruleList = new ArrayList<>();
    /**
     * Saved shelf rows parsed from the intent's jsonData; they are only used to prefill the
     * backing list of the incoming type.
     */
    private List<ShelvesConfigBean.DataBean.ShelvesListBean> selectGoods = new ArrayList<>();
    /**
     * Each backing list gets one bean per letter, in this order, so every list has eight rows.
     */
    private String[] shelvesList = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};
    private TextView tv_date_data;
    private TextView tv_number_data;

    /**
     * initUI must run before initData, which writes to the views and builds the adapter, and
     * initEvent runs last because its listeners call updateTypeUI, which needs that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_goods_setting_update);
        context = this;
        initUI();
        initData();
        initEvent();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        rl_rule = findViewById(R.id.rl_rule);
        tv_rule = findViewById(R.id.tv_rule);
        tv_id = findViewById(R.id.tv_id);
        tv_floor = findViewById(R.id.tv_floor);
        tv_floor_num = findViewById(R.id.tv_floor_num);
        tv_date = findViewById(R.id.tv_date);
        tv_number = findViewById(R.id.tv_number);
        ll_date_type = findViewById(R.id.ll_date_type);
        recycleView = findViewById(R.id.recycleView);
        tv_date_data = findViewById(R.id.tv_date_data);
        tv_number_data = findViewById(R.id.tv_number_data);
        tv_submit = findViewById(R.id.tv_submit);
    }

    /**
     * With no extras or an empty jsonData, type stays 0 and selectGoods stays empty, so every
     * shelf row starts with its default floor values.
     */
    public void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            type = mBundle.getInt("type", 0);
            String jsonData = mBundle.getString("jsonData", "");
            if (!TextUtils.isEmpty(jsonData)) {
                // A TypeToken is needed because Gson cannot infer the element type of a generic
                // List from the class alone.
                List<ShelvesConfigBean.DataBean.ShelvesListBean> shelvesListBeans = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<ShelvesConfigBean.DataBean.ShelvesListBean>>() {
                }.getType());
                if (shelvesListBeans != null) {
                    selectGoods.addAll(shelvesListBeans);
                }
            }
        }
        ruleList.add("日期+序号");
        ruleList.add("货架号+运单尾号");
        ruleList.add("货架号+序号");
        ruleList.add("货架号+日期+序号");
        // Keeps only the third dash-separated part of the current date string, which is the day
        // part for a year-month-day string; it is shown for rule 0 and stored on every bean.
        String date = DateUtil.getCurrentDate().split("-")[2];
        tv_date_data.setText(date);
        tv_number_data.setText("001");
        //构建数据源 货架号+运单尾号
        for (int i = 0; i < shelvesList.length; i++) {
            // A new bean is created per shelf and per list, so the three lists never hold the same
            // object.
            GoodsSettingBean goodsSettingBean = new GoodsSettingBean();
            goodsSettingBean.setDate(date);
            goodsSettingBean.setSelfNum(shelvesList[i]);
            goodsList_billNum.add(goodsSettingBean);
        }
        //构建数据源 货架号+序号
        for (int i = 0; i < shelvesList.length; i++) {
            GoodsSettingBean goodsSettingBean = new GoodsSettingBean();
            goodsSettingBean.setDate(date);
            goodsSettingBean.setSelfNum(shelvesList[i]);
            goodsList_serial.add(goodsSettingBean);
        }
        //构建数据源 货架号+日期+序号
        for (int i = 0; i < shelvesList.length; i++) {
            GoodsSettingBean goodsSettingBean = new GoodsSettingBean();
            goodsSettingBean.setDate(date);
            goodsSettingBean.setSelfNum(shelvesList[i]);
            goodsList_date.add(goodsSettingBean);
        }
        //进来进行过设置 然后赋值给数据源
        if (type == 1) {
            if (selectGoods.size() > 0) {
                for (int i = 0; i < selectGoods.size(); i++) {
                    for (int i1 = 0; i1 < goodsList_billNum.size(); i1++) {
                        GoodsSettingBean goodsSettingBean = goodsList_billNum.get(i1);
                        // Saved rows are matched to beans by shelf letter, and the inner loop
                        // stops at the first match; a saved letter outside A–H changes nothing.
                        // Both saved strings are expected to hold decimal integers, because
                        // parseInt is applied to them without a guard.
                        if (selectGoods.get(i).getSelfNum().equals(goodsSettingBean.getSelfNum())) {
                            goodsSettingBean.setMaxFloor(Integer.parseInt(selectGoods.get(i).getMaxFloor()));
                            goodsSettingBean.setMaxFloorPackages(Integer.parseInt(selectGoods.get(i).getMaxFloorPackages()));
                            break;
                        }
                    }
                }
            }
        } else if (type == 2) {
            if (selectGoods.size() > 0) {
                for (int i = 0; i < selectGoods.size(); i++) {
                    for (int i1 = 0; i1 < goodsList_serial.size(); i1++) {
                        GoodsSettingBean goodsSettingBean = goodsList_serial.get(i1);
                        if (selectGoods.get(i).getSelfNum().equals(goodsSettingBean.getSelfNum())) {
                            goodsSettingBean.setMaxFloor(Integer.parseInt(selectGoods.get(i).getMaxFloor()));
                            goodsSettingBean.setMaxFloorPackages(Integer.parseInt(selectGoods.get(i).getMaxFloorPackages()));
                            break;
                        }
                    }
                }
            }
        } else if (type == 3) {
            if (selectGoods.size() > 0) {
                for (int i = 0; i < selectGoods.size(); i++) {
                    for (int i1 = 0; i1 < goodsList_date.size(); i1++) {
                        GoodsSettingBean goodsSettingBean = goodsList_date.get(i1);
                        if (selectGoods.get(i).getSelfNum().equals(goodsSettingBean.getSelfNum())) {
                            goodsSettingBean.setMaxFloor(Integer.parseInt(selectGoods.get(i).getMaxFloor()));
                            goodsSettingBean.setMaxFloorPackages(Integer.parseInt(selectGoods.get(i).getMaxFloorPackages()));
                            break;
                        }
                    }
                }
            }
        }
        // The adapter wraps goodsList while it is still empty; updateTypeUI fills it below.
        updateAdapter = new GoodsSettingUpdateAdapter(context, goodsList, R.layout.item_goods_setting_update);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        updateAdapter.setType(type);
        recycleView.setAdapter(updateAdapter);
        // Must run after the adapter exists, because the shelf branches call notifyDataSetChanged
        // on it.
        updateTypeUI(type);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog hands back the chosen label, and it is mapped to type by exact text
                // match, so these strings must stay identical to the ruleList entries; a label
                // that matches none keeps the previous type.
                new BottomFourAndThreeItemChooseDialog(context, ruleList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String rule) {
                        tv_rule.setText(rule);
                        if ("日期+序号".equals(rule)) {
                            type = 0;
                        } else if ("货架号+运单尾号".equals(rule)) {
                            type = 1;
                        } else if ("货架号+序号".equals(rule)) {
                            type = 2;
                        } else if ("货架号+日期+序号".equals(rule)) {
                            type = 3;
                        }
                        updateTypeUI(type);
                    }
                }).show();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule 0 has no shelf rows, so the zero check is skipped.
                if (type != 0) {
                    int count = 0;
                    for (int i = 0; i < goodsList.size(); i++) {
                        GoodsSettingBean goodsSettingBean = goodsList.get(i);
                        int maxFloor = goodsSettingBean.getMaxFloor();
                        int maxFloorPackages = goodsSettingBean.getMaxFloorPackages();
                        // A row counts as blank only when both values are 0. The submit is refused
                        // only if every row is blank; for example one shelf with maxFloor 3 and
                        // seven blank shelves passes.
                        if (maxFloor == 0 && maxFloorPackages == 0) {
                            count++;
                        }
                    }
                    if (count == goodsList.size()) {
                        showToast("货架信息不可为0");
                        return;
                    }
                }
                // The request is sent only on confirm, and the dialog is dismissed either way.
                TowCommomDialog towCommomDialog = new TowCommomDialog(context, "新包裹入库将按此规则？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            updateShelvesConfig();
                        }
                        dialog.dismiss();
                    }
                });
                towCommomDialog.show();
            }
        });
    }

    /**
     * Sends every row of goodsList, blank rows included, serialized by Gson, together with the
     * numeric rule as a string.
     */
    public void updateShelvesConfig() {
        showLoadingDialog("");
        BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("shelvesType", type + "");
        map.put("shelvesArr", BaseApplication.mGson.toJson(goodsList));
        VolleyRequest.requestPost(context, IPAPI.UPDATESHELVES, "UPDATESHELVES", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        // Only the code and message of the response are read; code 0 means the
                        // update was accepted.
                        ShelvesConfigBean shelvesConfigBean = BaseApplication.mGson.fromJson(response, ShelvesConfigBean.class);
                        if (shelvesConfigBean.getCode() == 0) {
                            showToast("修改成功");
                            // The posted bean is new and empty, so it carries nothing from the
                            // response; it acts only as a signal to subscribers.
                            EventBus.getDefault().post(new ShelvesConfigBean());
                            finish();
                        } else {
                            showToast(shelvesConfigBean.getMessage());
                        }
                    } catch (Exception e) {
                        // A response that fails to parse is logged and a failure message is shown.
                        // The loading dialog is still dismissed below.
                        e.printStackTrace();
                        showToast("修改失败");
                    }
                }
                // Reached on every success path, including a null response or a parse failure, so
                // the loading dialog is always closed.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. Each shelf branch clears goodsList,
     * refreshes the adapter, refills the list from that rule's backing list, passes the rule to
     * the adapter and refreshes again; rule 0 only hides the list.
     */
    public void updateTypeUI(int type) {
        if (type == 0) {
            //一般没有操作 只显示固定的规则UI
            tv_id.setVisibility(View.GONE);
            tv_floor.setVisibility(View.GONE);
            tv_floor_num.setVisibility(View.GONE);
            tv_date.setVisibility(View.VISIBLE);
            tv_number.setText("初始序号");
            ll_date_type.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
            tv_rule.setText("日期+序号");
        } else if (type == 1) {
            tv_id.setVisibility(View.VISIBLE);
            tv_floor.setVisibility(View.VISIBLE);
            tv_floor_num.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.GONE);
            tv_number.setText("运单尾号");
            ll_date_type.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
            // Clearing first stops beans from the previously shown rule from staying in the
            // submitted list.
            goodsList.clear();
            updateAdapter.notifyDataSetChanged();
            goodsList.addAll(goodsList_billNum);
            updateAdapter.setType(type);
            updateAdapter.notifyDataSetChanged();
            tv_rule.setText("货架号+运单尾号");
        } else if (type == 2) {
            tv_id.setVisibility(View.VISIBLE);
            tv_floor.setVisibility(View.VISIBLE);
            tv_floor_num.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.GONE);
            tv_number.setText("初始序号");
            ll_date_type.setVisibility(View.GONE);
            goodsList.clear();
            updateAdapter.notifyDataSetChanged();
            goodsList.addAll(goodsList_serial);
            updateAdapter.setType(type);
            updateAdapter.notifyDataSetChanged();
            recycleView.setVisibility(View.VISIBLE);
            tv_rule.setText("货架号+序号");
        } else if (type == 3) {
            tv_id.setVisibility(View.VISIBLE);
            tv_floor.setVisibility(View.VISIBLE);
            tv_floor_num.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            tv_number.setText("初始序号");
            ll_date_type.setVisibility(View.GONE);
            goodsList.clear();
            updateAdapter.notifyDataSetChanged();
            goodsList.addAll(goodsList_date);
            updateAdapter.setType(type);
            updateAdapter.notifyDataSetChanged();
            recycleView.setVisibility(View.VISIBLE);
            tv_rule.setText("货架号+日期+序号");
        }
    }
}
