/*
 * Shows a shop's freight templates under three tabs (send, receive and same-city), loading each
 * tab's data from the server and showing the view that fits it. onCreate finds the views, binds
 * three empty lists to their adapters, starts the load for tab 1 and then sets the listeners. The
 * templateType field is the shared state: onClick changes it and reloads, getTemplateInfo keeps
 * the value each request was made with and drops replies for a tab no longer selected, and the
 * success handler uses it to choose which list to fill and show. Tapping a row of the send list
 * opens TemplateDetailsActivity with that row's id, name and the current type.
 */
package post.cn.zoomshare.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import post.cn.zoomshare.views.HRecyclerView;
import post.cn.zoomshare.zoomsharepost.R;

public class FreightTemplateActivity extends BaseActivity implements View.OnClickListener {
    private Get2Api server;
    private LinearLayout img_back;
    private TextView tv_title, tv_sortingModel;
    private ListView freight_list, receivelist;
    private RelativeLayout rl_send, rl_addressee, rl_city_send;
    private TextView tv_xia_send, tv_xia_addressee, tv_xia_city;
    private HRecyclerView hRecycleView;
    private TextView tv_post_send, tv_post;
    private LinearLayout ll_city_info, ll_layout_receive;

    //发货运费模板
    private TemplateInfoAdapter templateInfoAdapter;
    /**
     * Backs templateInfoAdapter; each load clears and refills this same instance rather than
     * replacing it, then calls notifyDataSetChanged.
     */
    private List<TemplateUpDownExpressList> mDataList;

    //同城模板
    private CityTemplateAdapter cityTemplateAdapter;
    /**
     * Rows of the same-city fee table shown in hRecycleView; like the other two lists, it is
     * filled in place.
     */
    private List<TemplateFreightInfoBean> cityTemplateList;

    private TmpInfoAdapter tmpInfoAdapter;
    /**
     * Rows for the receive tab, taken from the tmpInfo part of the response.
     */
    private List<TemplateInfoBean.DataEntity.SpecsFeeListBean> specsFeeList;
    /**
     * Selected tab: 1 is the send list, 2 the receive fee list, and any other value (3 from
     * onClick) the same-city table. Starting at 1 makes the first load show the send tab.
     */
    private int templateType = 1;//默认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_freight_template);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();
        initEvent();

    }


    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        freight_list = (ListView) findViewById(R.id.freight_list);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        tv_xia_send = (TextView) findViewById(R.id.tv_xia_send);
        rl_addressee = (RelativeLayout) findViewById(R.id.rl_addressee);
        tv_xia_addressee = (TextView) findViewById(R.id.tv_xia_addressee);
        rl_city_send = (RelativeLayout) findViewById(R.id.rl_city_send);
        tv_xia_city = (TextView) findViewById(R.id.tv_xia_city);
        hRecycleView = (HRecyclerView) findViewById(R.id.hRecycleView);
        tv_post_send = (TextView) findViewById(R.id.tv_post_send);
        tv_post = (TextView) findViewById(R.id.tv_post);
        ll_city_info = (LinearLayout) findViewById(R.id.ll_city_info);
        ll_layout_receive = (LinearLayout) findViewById(R.id.ll_layout_receive);
        receivelist = (ListView) findViewById(R.id.receivelist);
        tv_sortingModel = (TextView) findViewById(R.id.tv_sortingModel);

    }

    /**
     * Sets the title and the back button, which finishes the activity. It creates each list with
     * its adapter, gives the same-city table its four column headers (start kg, max kg, base fee,
     * fee per kg) and then loads the tab 1 data.
     */
    private void initDate() {
        tv_title.setText("运费模板");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDataList = new ArrayList<>();
        templateInfoAdapter = new TemplateInfoAdapter(this, mDataList);
        freight_list.setAdapter(templateInfoAdapter);

        cityTemplateList = new ArrayList<>();
        hRecycleView.setHeaderListData(new String[]{"起始公斤数", "最高公斤数", "基础运费", "运费/1公斤"});
        cityTemplateAdapter = new CityTemplateAdapter(this, cityTemplateList, R.layout.move_layout);
        hRecycleView.setAdapter(cityTemplateAdapter);

        specsFeeList = new ArrayList<>();
        tmpInfoAdapter = new TmpInfoAdapter(this, specsFeeList);
        receivelist.setAdapter(tmpInfoAdapter);

        getTemplateInfo();
    }

    /**
     * Sets the row tap on the send list and routes all three tab headers to onClick.
     */
    private void initEvent() {
        freight_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes mDataList directly, so a row's data always comes from the list
                // the adapter was last told about.
                bundle.putString("expressId", mDataList.get(position).getId());
                bundle.putString("expressName", mDataList.get(position).getExpressName());
                // The type goes into the bundle as a string, for example "1".
                bundle.putString("templateType", "" + templateType);
                UiStartUtil.getInstance().startToActivity(getApplication(), TemplateDetailsActivity.class, bundle);
            }
        });

        rl_send.setOnClickListener(this);
        rl_addressee.setOnClickListener(this);
        rl_city_send.setOnClickListener(this);
    }


    /**
     * Shows the loading dialog, builds the request parameters from the stored userId and the
     * current templateType, and posts them to GETTEMPLATEINFO. The callbacks below fill the lists
     * and switch the visible view.
     */
    public void getTemplateInfo() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        final Map<String, String> params = server.getTemplateInfo(SpUtils.getString(getApplication(), "userId", null), "" + templateType);
        // Keeps the tab this request was made for. Example: tap receive (2), then same-city (3)
        // before the first reply arrives; that reply carries requestType 2 while templateType is
        // 3, so it is dropped and only the type 3 reply fills the screen.
        final int requestType = templateType;
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTEMPLATEINFO,
                "getTemplateInfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A response for a tab that is no longer selected is ignored.
                        if (requestType != templateType) {
                            return;
                        }
                        // All three lists are emptied before parsing, so rows from an earlier tab
                        // never stay next to this tab's data. If the code is not "0" or parsing
                        // throws, the lists stay empty.
                        if (result != null) {
                            mDataList.clear();
                            templateInfoAdapter.notifyDataSetChanged();

                            cityTemplateList.clear();
                            cityTemplateAdapter.notifyDataSetChanged();

                            specsFeeList.clear();
                            tmpInfoAdapter.notifyDataSetChanged();

                            try {
                                JSONObject results = new JSONObject(result);
                                // A code of "0" marks success; any other code shows the server's
                                // message field as a toast.
                                if (results.getString("code").equals("0")) {
                                    // The whole response is parsed a second time with Gson into
                                    // the typed bean that the branches below read.
                                    TemplateInfoBean templateInfoBean = BaseApplication.mGson.fromJson(result, TemplateInfoBean.class);
                                    // templateType equals requestType here because of the check
                                    // above, so the branch matches the request.
                                    if (templateType == 1) {
                                        mDataList.addAll(templateInfoBean.getData().getUpExpressList());
                                        templateInfoAdapter.notifyDataSetChanged();
                                        // Each branch makes one result view visible and hides the
                                        // others.
                                        freight_list.setVisibility(View.VISIBLE);
                                        ll_layout_receive.setVisibility(View.GONE);
                                        hRecycleView.setVisibility(View.GONE);
                                        ll_city_info.setVisibility(View.GONE);
                                    } else if (templateType == 2) {
                                        TemplateInfoBean.DataEntity.TmpInfoBean tmpInfo = templateInfoBean.getData().getTmpInfo();
                                        // A sortingModel of "0" shows the normal-mode label; any
                                        // other value, including null, shows the large/small item
                                        // mode label.
                                        if ("0".equals(tmpInfo.getSortingModel())) {
                                            tv_sortingModel.setText("普通模式");
                                        } else {
                                            tv_sortingModel.setText("大小件模式");
                                        }

                                        List<TemplateInfoBean.DataEntity.SpecsFeeListBean> list = tmpInfo.getSpecsFeeList();
                                        // With no specs fee list, the receive table stays empty
                                        // after the clear above.
                                        if (list != null) {
                                            specsFeeList.addAll(list);
                                            tmpInfoAdapter.notifyDataSetChanged();
                                        }
                                        ll_layout_receive.setVisibility(View.VISIBLE);
                                        freight_list.setVisibility(View.GONE);
                                        hRecycleView.setVisibility(View.GONE);
                                        ll_city_info.setVisibility(View.GONE);

                                    } else {//同城
                                        // Covers type 3 and any other value: the same-city table
                                        // and its info row are shown, and the other views are
                                        // hidden.
                                        freight_list.setVisibility(View.GONE);
                                        hRecycleView.setVisibility(View.VISIBLE);
                                        ll_layout_receive.setVisibility(View.GONE);
                                        cityTemplateList.addAll(templateInfoBean.getData().getFreightInfo());
                                        cityTemplateAdapter.notifyDataSetChanged();

                                        ll_city_info.setVisibility(View.VISIBLE);
                                        TemplateInfoBean.DataEntity.TemplateBean template = templateInfoBean.getData().getTemplate();
                                        // With no template, the two percentage texts keep what
                                        // they showed before; with a tookProportion of 10, tv_post
                                        // reads "10%".
                                        if (template != null) {
                                            tv_post.setText(template.getTookProportion() + "%");
                                            tv_post_send.setText(template.getDeliveryProportion() + "%");
                                        }

                                    }

                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Catches JSON errors and errors from missing fields, such as a
                                // null data or tmpInfo, and prints them. The lists stay cleared
                                // and the dialog is still closed below.
                                e.printStackTrace();
                            }
                        }
                        // Runs after every successful response for the selected tab, including a
                        // null result or a caught exception, so the loading dialog is closed.
                        dismissLoadingDialog();

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Closes the dialog and shows Volley's error as a toast. The lists are
                        // left as they were, and this path does not compare requestType.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Each tab acts only when it is not already selected, so repeated taps do not reload. It moves
     * the underline marker (tv_xia_*), hides the city info row and reloads. The result views
     * switch only once the reply arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_send:
                if (templateType != 1) {
                    templateType = 1;
                    tv_xia_send.setVisibility(View.VISIBLE);
                    tv_xia_addressee.setVisibility(View.GONE);
                    tv_xia_city.setVisibility(View.GONE);
                    ll_city_info.setVisibility(View.GONE);
                    getTemplateInfo();
                }
                break;
            case R.id.rl_addressee:
                if (templateType != 2) {
                    templateType = 2;
                    tv_xia_send.setVisibility(View.GONE);
                    tv_xia_addressee.setVisibility(View.VISIBLE);
                    tv_xia_city.setVisibility(View.GONE);
                    ll_city_info.setVisibility(View.GONE);
                    getTemplateInfo();
                }
                break;
            case R.id.rl_city_send:
                if (templateType != 3) {
                    templateType = 3;
                    tv_xia_send.setVisibility(View.GONE);
                    tv_xia_addressee.setVisibility(View.GONE);
                    tv_xia_city.setVisibility(View.VISIBLE);
                    ll_city_info.setVisibility(View.GONE);
                    getTemplateInfo();
                }
                break;
        }
    }
}
