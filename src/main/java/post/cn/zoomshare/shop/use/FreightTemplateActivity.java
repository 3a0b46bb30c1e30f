/*
 * Shows a freight fee screen with three tabs, picked by templateType 1, 2 or 3, and fills each tab
 * from the same template-info request. onCreate binds the views and attaches empty lists to their
 * adapters. It then sends the first request for tab 1 and hooks up the click handlers. A tab click
 * updates templateType and the tab colours, then calls getTemplateInfo again. Its callback clears
 * every list, parses the reply with Gson and shows only the current tab's views. Tapping a row of
 * the tab 1 list opens TemplateDetailsNewActivity with that row's ids and the current
 * templateType.
 */
package post.cn.zoomshare.shop.use;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.CityTemplateAdapter;
import post.cn.zoomshare.adapter.TemplateInfoAdapter;
import post.cn.zoomshare.adapter.TmpInfoAdapter;
import post.cn.zoomshare.adapter.TmpInfoAdapter2;
import post.cn.zoomshare.bean.TemplateFreightInfoBean;
import post.cn.zoomshare.bean.TemplateInfoBean;
import post.cn.zoomshare.bean.TemplateUpDownExpressList;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class FreightTemplateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView tv_title;
    private Get2Api server;
    //文件模板的数据及适配器
    private ListView freight_list;
    /**
     * Rows of tab 1. The request callback fills this list in place and the item-click handler
     * reads it by position, so both must see the same list object.
     */
    private List<TemplateUpDownExpressList> mDataList;
    private TemplateInfoAdapter templateInfoAdapter;
    private RelativeLayout rl_send;//派件
    private TextView tv_send;
    private RelativeLayout rl_addressee;//揽件
    private TextView tv_addressee;
    private RelativeLayout rl_city_send;//本地派送
    private TextView tv_city;

    //本地派送模板
    private RecyclerView hRecycleView;
    private List<TemplateFreightInfoBean> cityTemplateList;
    private CityTemplateAdapter cityTemplateAdapter;
    private TextView tv_post_send;//本地派送占比
    private TextView tv_post;//揽派一体的占比
    private LinearLayout ll_city_info;
    //异形模板
    private LinearLayout ll_layout_receive;
    private ListView receivelist;
    /**
     * Backs both tmpInfoAdapter and tmpInfoAdapter2, so each change to it is followed by a notify
     * on both adapters.
     */
    private List<TemplateInfoBean.DataEntity.SpecsFeeListBean> specsFeeList;
    private TmpInfoAdapter tmpInfoAdapter;
    private TextView tv_sortingModel;//异形模板的模式类型
    private ListView receivelist2;
    private TmpInfoAdapter2 tmpInfoAdapter2;

    /**
     * Selected tab: 1 for 派件, 2 for 揽件 (the 异形 layout), 3 for 本地派送. It is sent to the server as
     * text and checked against each reply.
     */
    private int templateType = 1;
    private String biztypeId;//市内配送id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_freight_template);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        // initDate uses the views that initUI finds and starts the first request, so this order
        // must hold; initEvent then adds the list and tab listeners.
        initDate();
        initEvent();
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        freight_list = findViewById(R.id.freight_list);
        rl_send = findViewById(R.id.rl_send);
        tv_send = findViewById(R.id.tv_send);
        rl_addressee = findViewById(R.id.rl_addressee);
        tv_addressee = findViewById(R.id.tv_addressee);
        rl_city_send = findViewById(R.id.rl_city_send);
        tv_city = findViewById(R.id.tv_city);
        hRecycleView = findViewById(R.id.hRecycleView);
        tv_post_send = findViewById(R.id.tv_post_send);
        tv_post = findViewById(R.id.tv_post);
        ll_city_info = findViewById(R.id.ll_city_info);
        ll_layout_receive = findViewById(R.id.ll_layout_receive);
        receivelist = findViewById(R.id.receivelist);
        tv_sortingModel = findViewById(R.id.tv_sortingModel);
        receivelist2 = findViewById(R.id.receivelist2);
    }

    private void initDate() {
        tv_title.setText("费用信息");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each list is created once here and afterwards only cleared and refilled, never replaced,
        // because its adapter was built around this object.
        mDataList = new ArrayList<>();
        templateInfoAdapter = new TemplateInfoAdapter(this, mDataList);
        freight_list.setAdapter(templateInfoAdapter);

        cityTemplateList = new ArrayList<>();
        hRecycleView.setLayoutManager(new LinearLayoutManager(this));
        cityTemplateAdapter = new CityTemplateAdapter(this, cityTemplateList, R.layout.move_layout);
        hRecycleView.setAdapter(cityTemplateAdapter);

        specsFeeList = new ArrayList<>();
        tmpInfoAdapter = new TmpInfoAdapter(this, specsFeeList);
        receivelist.setAdapter(tmpInfoAdapter);

        // Uses the same list as tmpInfoAdapter and shows it in the second list of the 异形 layout.
        tmpInfoAdapter2 = new TmpInfoAdapter2(this, specsFeeList);
        receivelist2.setAdapter(tmpInfoAdapter2);

        // The first load uses the default templateType of 1.
        getTemplateInfo();
    }

    private void initEvent() {
        freight_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes mDataList directly. Every reply empties the list first, and
                // for the other tabs it stays empty and hidden.
                TemplateUpDownExpressList templateUpDownExpressList = mDataList.get(position);
                bundle.putString("expressId", templateUpDownExpressList.getId());
                bundle.putString("expressName", templateUpDownExpressList.getExpressName());
                // Passed as text, e.g. "1" while the 派件 tab is selected.
                bundle.putString("templateType", templateType + "");
                bundle.putString("bId", templateUpDownExpressList.getBiztypeId());
                bundle.putString("biztypeName", templateUpDownExpressList.getBiztypeName());
                UiStartUtil.getInstance().startToActivity(getApplication(), TemplateDetailsNewActivity.class, bundle);
            }
        });
        rl_send.setOnClickListener(this);
        rl_addressee.setOnClickListener(this);
        rl_city_send.setOnClickListener(this);
    }

    /**
     * 获取当前网点的模板信息
     */
    public void getTemplateInfo() {
        // Every path through the callback for the selected tab dismisses this dialog: null
        // result, parse failure, non-zero code and network error.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The user id comes from stored preferences with a null default. templateType is sent as
        // text, e.g. "2" for the 揽件 tab.
        Map<String, String> registerMap = server.getTemplateInfo(SpUtils.getString(getApplication(), "userId", null), templateType + "");
        // Records which tab this request is for, because templateType can change before the reply
        // arrives if the user taps another tab.
        final int requestType = templateType;
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTEMPLATEINFO, "getTemplateInfo", registerMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A reply for a tab that is no longer selected is ignored.
                if (requestType != templateType) {
                    return;
                }
                if (result != null) {
                    // All three data sets are cleared before parsing. A failed parse or an error
                    // code therefore leaves the screen empty instead of showing rows from the
                    // previous tab.
                    mDataList.clear();
                    templateInfoAdapter.notifyDataSetChanged();
                    cityTemplateList.clear();
                    cityTemplateAdapter.notifyDataSetChanged();
                    specsFeeList.clear();
                    tmpInfoAdapter.notifyDataSetChanged();
                    tmpInfoAdapter2.notifyDataSetChanged();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The code is read as a string. Any value other than "0" shows the
                        // server's message field as a toast and leaves the lists empty.
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            TemplateInfoBean templateInfoBean = BaseApplication.mGson.fromJson(result, TemplateInfoBean.class);
                            if (templateType == 1) {
                                mDataList.addAll(templateInfoBean.getData().getUpExpressList());
                                templateInfoAdapter.notifyDataSetChanged();
                                freight_list.setVisibility(View.VISIBLE);
                                ll_layout_receive.setVisibility(View.GONE);
                                hRecycleView.setVisibility(View.GONE);
                                ll_city_info.setVisibility(View.GONE);
                            } else if (templateType == 2) {//异形
                                TemplateInfoBean.DataEntity.TmpInfoBean tmpInfoBean = templateInfoBean.getData().getTmpInfo();
                                // "0".equals handles a null model without throwing. Any value
                                // other than "0", including null, shows 大小件模式.
                                if ("0".equals(tmpInfoBean.getSortingModel())) {
                                    tv_sortingModel.setText("普通模式");
                                } else {
                                    tv_sortingModel.setText("大小件模式");
                                }
                                List<TemplateInfoBean.DataEntity.SpecsFeeListBean> specsFeeListBeanList = tmpInfoBean.getSpecsFeeList();
                                // A null fee list leaves both 异形 lists empty, while the layout is
                                // still shown.
                                if (specsFeeListBeanList != null) {
                                    specsFeeList.addAll(specsFeeListBeanList);
                                    tmpInfoAdapter.notifyDataSetChanged();
                                    tmpInfoAdapter2.notifyDataSetChanged();
                                }
                                ll_layout_receive.setVisibility(View.VISIBLE);
                                freight_list.setVisibility(View.GONE);
                                hRecycleView.setVisibility(View.GONE);
                                ll_city_info.setVisibility(View.GONE);
                            } else {//本地
                                freight_list.setVisibility(View.GONE);
                                hRecycleView.setVisibility(View.VISIBLE);
                                ll_layout_receive.setVisibility(View.GONE);

                                cityTemplateList.addAll(templateInfoBean.getData().getFreightInfo());
                                cityTemplateAdapter.notifyDataSetChanged();
                                ll_city_info.setVisibility(View.VISIBLE);

                                TemplateInfoBean.DataEntity.TemplateBean templateBean = templateInfoBean.getData().getTemplate();
                                if (templateBean != null) {
                                    // A percent sign is appended to each proportion, e.g. 30
                                    // becomes "30%". With no template object, both labels keep
                                    // their earlier text.
                                    tv_post.setText(templateBean.getTookProportion() + "%");
                                    tv_post_send.setText(templateBean.getDeliveryProportion() + "%");
                                }
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network failure the lists keep what they held before, because they are
                // cleared only when a reply arrives.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case returns early when its tab is already selected, so a repeat tap sends no
        // request. Otherwise it highlights its own tab in blue with white text, greys the other
        // two and reloads.
        switch (v.getId()) {
            case R.id.rl_send://派件
                if (templateType == 1) {
                    return;
                }
                templateType = 1;
                rl_send.setBackgroundResource(R.drawable.bg_round_blue_26);
                tv_send.setTextColor(Color.parseColor("#FFFFFF"));

                rl_addressee.setBackgroundResource(R.drawable.bg_round_white);
                tv_addressee.setTextColor(Color.parseColor("#979797"));
                rl_city_send.setBackgroundResource(R.drawable.bg_round_white);
                tv_city.setTextColor(Color.parseColor("#979797"));
                // Hides the local-delivery summary at once rather than waiting for the reply to
                // hide it.
                ll_city_info.setVisibility(View.GONE);
                getTemplateInfo();
                break;
            case R.id.rl_addressee:
                if (templateType == 2) {
                    return;
                }
                templateType = 2;
                rl_send.setBackgroundResource(R.drawable.bg_round_white);
                tv_send.setTextColor(Color.parseColor("#979797"));

                rl_addressee.setBackgroundResource(R.drawable.bg_round_blue_26);
                tv_addressee.setTextColor(Color.parseColor("#FFFFFF"));
                rl_city_send.setBackgroundResource(R.drawable.bg_round_white);
                tv_city.setTextColor(Color.parseColor("#979797"));
                getTemplateInfo();
                break;
            case R.id.rl_city_send:
                if (templateType == 3) {
                    return;
                }
                templateType = 3;
                rl_send.setBackgroundResource(R.drawable.bg_round_white);
                tv_send.setTextColor(Color.parseColor("#979797"));

                rl_addressee.setBackgroundResource(R.drawable.bg_round_white);
                tv_addressee.setTextColor(Color.parseColor("#979797"));
                rl_city_send.setBackgroundResource(R.drawable.bg_round_blue_26);
                tv_city.setTextColor(Color.parseColor("#FFFFFF"));
                ll_city_info.setVisibility(View.GONE);
                getTemplateInfo();
                break;
        }
    }
}
