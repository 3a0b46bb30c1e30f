/*
 * Shows one courier's freight template as three per-category lists (standard, fresh, cold) of
 * province rows that the user switches between with three tabs. onCreate reads the courier and
 * template keys from the Intent extras, then calls initUI and initDate. initDate wires the adapter
 * and listeners and posts the detail request. When the reply succeeds, the three category lists
 * are filled and only the standard list is shown at once. Each tab tap refills the single
 * adapter-backed list from its category and resets the order-status label.
 */
package post.cn.zoomshare.shop.use;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.TemplateProvinceAdapter;
import post.cn.zoomshare.bean.TemplateDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class TemplateDetailsNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private RelativeLayout rl_standard;
    private TextView tv_standard;
    private RelativeLayout rl_fresh;
    private TextView tv_fresh;
    private RelativeLayout rl_cold;
    private TextView tv_cold;
    /**
     * Intent extras land here in onCreate; getString with a "" default keeps these non-null when a
     * key is absent.
     */
    private String expressId="";
    private String expressName="";
    private String templateType="";
    private String biztypeId="";
    private TemplateProvinceAdapter templateProvinceAdapter;
    /**
     * The list handed to the adapter in initDate; it is never reassigned, only cleared and
     * refilled before notifyDataSetChanged, so the RecyclerView follows whichever category was
     * loaded last.
     */
    private List<TemplateDetailBean.DataBean.UpFreightTemplateBean> mList;
    private Get2Api server;
    /**
     * Per-category lists, filled once in the success callback and later copied into mList by
     * onClick; entries with isTransport 0 come first, then at most one isTransport 1 entry.
     */
    private List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upFreightTemplateList=new ArrayList<>();
    private List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upFreshFreightTemplateList=new ArrayList<>();
    private List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upColdFreightTemplateList=new ArrayList<>();
    private TextView tv_company;
    private TextView tv_type;
    private String biztypeName;
    private TextView tv_status;
    /**
     * isTakeOrder of the last entry seen in each category during loading; onClick maps "0" to 开启
     * (open), any other non-empty value to 关闭 (closed), and null or empty to "-".
     */
    private String isTakeOrder_up;
    private String isTakeOrder_fresh;
    private String isTakeOrder_cold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_template_details_new);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        expressId = getIntent().getExtras().getString("expressId","");
        expressName = getIntent().getExtras().getString("expressName","");
        templateType = getIntent().getExtras().getString("templateType","");
        // The business type id arrives under the key "bId" but is sent to the server as
        // "biztypeId" in getTemplateDetail.
        biztypeId = getIntent().getExtras().getString("bId","");
        biztypeName = getIntent().getExtras().getString("biztypeName","");
        initUI();
        initDate();

    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        rl_standard = (RelativeLayout) findViewById(R.id.rl_standard);
        tv_standard = (TextView) findViewById(R.id.tv_standard);
        rl_fresh = (RelativeLayout) findViewById(R.id.rl_fresh);
        tv_fresh = (TextView) findViewById(R.id.tv_fresh);
        rl_cold = (RelativeLayout) findViewById(R.id.rl_cold);
        tv_cold = (TextView) findViewById(R.id.tv_cold);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_status = (TextView) findViewById(R.id.tv_status);
    }

    /**
     * Must run after initUI, since it uses the views that initUI looks up; it ends by starting the
     * network load.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts empty, so the list stays blank until the detail reply arrives.
        mList = new ArrayList<>();
        templateProvinceAdapter = new TemplateProvinceAdapter(this, mList, R.layout.item_province_template);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(templateProvinceAdapter);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
        title.setText("详情");
        tv_company.setText(expressName);
        // An empty or missing business type name shows "-" instead of a blank label.
        if (!TextUtils.isEmpty(biztypeName)){
            tv_type.setText(biztypeName);
        }else {
            tv_type.setText("-");
        }
        templateProvinceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only rows with isTransport 0 open ShippingDetailsActivity, passing the row bean
                // serialized by Gson under "jsonData"; tapping the isTransport 1 row does nothing.
                if (mList.get(position).getIsTransport()==0){
                Bundle bundle=new Bundle();
                bundle.putString("jsonData", BaseApplication.mGson.toJson(mList.get(position)));
                UiStartUtil.getInstance().startToActivity(getApplication(), ShippingDetailsActivity.class,bundle);
            }}
        });
        rl_standard.setOnClickListener(this);
        rl_fresh.setOnClickListener(this);
        rl_cold.setOnClickListener(this);
        getTemplateDetail();
    }

    /**
     * Shows the loading dialog, posts the query and fills the category lists on the response;
     * every success or error path ends by dismissing the dialog.
     */
    public void getTemplateDetail() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getTemplateDetail(SpUtils.getString(getApplication(), "userId", null), expressId,expressName,templateType);
        // biztypeId is added to the parameter map built by getTemplateDetail, so the request
        // carries the user id from SpUtils plus the four template keys.
        map.put("biztypeId",biztypeId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTEMPLATEDETAIL, "getTemplateDetail", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code "0" is parsed into the bean; any other code shows the reply's
                        // "message" field as a toast and leaves all lists untouched.
                        if (jsonObject.getString("code").equals("0")) {
                            TemplateDetailBean templateDetailBean = BaseApplication.mGson.fromJson(result, TemplateDetailBean.class);
                            // the entry with isTransport == 1 is appended after all others
                            TemplateDetailBean.DataBean.UpFreightTemplateBean orginUpFreightTemplate=null;
                            TemplateDetailBean.DataBean.UpFreightTemplateBean orginUpFreshFreightTemplate=null;
                            TemplateDetailBean.DataBean.UpFreightTemplateBean orginUpColdFreightTemplate=null;
                            // Cleared before refilling so the standard tab begins with just this
                            // reply's rows.
                            mList.clear();
                            List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upFreightTemplate = templateDetailBean.getData().getUpFreightTemplate();
                            if (upFreightTemplate!=null&&upFreightTemplate.size()>0){
                                for (int i = 0; i <upFreightTemplate.size() ; i++) {
                                    TemplateDetailBean.DataBean.UpFreightTemplateBean  upFreightTemplateBean = upFreightTemplate.get(i);
                                    // A later isTransport 1 entry replaces an earlier one, and
                                    // values other than 0 and 1 are dropped; for example entries
                                    // A(1), B(0), C(0) end up as [B, C, A].
                                    if (upFreightTemplateBean.getIsTransport()==1){
                                    orginUpFreightTemplate=upFreightTemplateBean;
                                    }else if (upFreightTemplateBean.getIsTransport()==0){
                                        upFreightTemplateList.add(upFreightTemplateBean);
                                    }
                                    // The label is rewritten on every pass, so after the loop it
                                    // reflects the last entry; with isTakeOrder values "0" then
                                    // "1" it ends as 关闭.
                                    isTakeOrder_up = upFreightTemplateBean.getIsTakeOrder();
                                    if (TextUtils.isEmpty(isTakeOrder_up)){
                                        tv_status.setText("-");
                                    }else {
                                        tv_status.setText(upFreightTemplateBean.getIsTakeOrder().equals("0") ? "开启" : "关闭");
                                    }
                                }
                                if (orginUpFreightTemplate!=null){
                                    upFreightTemplateList.add(orginUpFreightTemplate);
                                }
                                // Only the standard category is pushed to the adapter here,
                                // matching the tab that is shown first.
                                mList.addAll(upFreightTemplateList);
                                templateProvinceAdapter.notifyDataSetChanged();
                            }
                            // Fresh and cold entries are split the same way but only stored; they
                            // reach the screen when their tab is tapped, and the status label is
                            // left alone here.
                            List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upFreshFreightTemplate = templateDetailBean.getData().getUpFreshFreightTemplate();
                            if (upFreshFreightTemplate!=null&&upFreshFreightTemplate.size()>0){
                                for (int i = 0; i < upFreshFreightTemplate.size(); i++) {
                                    TemplateDetailBean.DataBean.UpFreightTemplateBean upFreshFreightTemplateBean = upFreshFreightTemplate.get(i);
                                    // Taken from every entry, so the last entry's value is the one
                                    // kept for the fresh tab.
                                    isTakeOrder_fresh = upFreshFreightTemplateBean.getIsTakeOrder();
                                    if (upFreshFreightTemplateBean.getIsTransport()==1){
                                    orginUpFreshFreightTemplate=upFreshFreightTemplateBean;
                                    }else if (upFreshFreightTemplateBean.getIsTransport()==0){
                                        upFreshFreightTemplateList.add(upFreshFreightTemplateBean);
                                    }
                                }
                                if (orginUpFreshFreightTemplate!=null){
                                    upFreshFreightTemplateList.add(orginUpFreshFreightTemplate);
                                }
                            }
                            // Same split as the fresh category, feeding upColdFreightTemplateList
                            // and isTakeOrder_cold.
                            List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upColdFreightTemplate = templateDetailBean.getData().getUpColdFreightTemplate();
                            if (upColdFreightTemplate!=null&&upColdFreightTemplate.size()>0){
                               for (int i = 0; i < upColdFreightTemplate.size(); i++) {
                                    TemplateDetailBean.DataBean.UpFreightTemplateBean upColdFreightTemplateBean = upColdFreightTemplate.get(i);
                                   isTakeOrder_cold = upColdFreightTemplateBean.getIsTakeOrder();
                                    if (upColdFreightTemplateBean.getIsTransport()==1){
                                    orginUpColdFreightTemplate=upColdFreightTemplateBean;
                                    }else if (upColdFreightTemplateBean.getIsTransport()==0){
                                        upColdFreightTemplateList.add(upColdFreightTemplateBean);
                                    }
                                }
                               if (orginUpColdFreightTemplate!=null){
                                   upColdFreightTemplateList.add(orginUpColdFreightTemplate);
                               }
                            }
                        } else {
                            // getString throws if "message" is missing; the catch below then only
                            // prints the stack trace and no toast appears.
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any JSON or Gson failure, or a null data section, ends up here; the
                        // lists may then be partly filled.
                        e.printStackTrace();
                    }
                }
                // Runs for a null result, a non-zero code and a caught exception alike, so the
                // dialog never stays up after a reply.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or server error nothing is loaded, and the user gets the text
                // produced by VolleyErrorHelper.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The three tab cases do the same steps on their own category: highlight the tapped tab, dim
     * the other two, swap the list contents, then set the status label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_standard:
                // Selected tab: orange background with white text; the others go back to a white
                // background with grey #979797 text.
                rl_standard.setBackgroundResource(R.drawable.bg_round_orange_20);
                tv_standard.setTextColor(Color.parseColor("#FFFFFF"));
                rl_fresh.setBackgroundResource(R.drawable.bg_round_white);
                tv_fresh.setTextColor(Color.parseColor("#979797"));
                rl_cold.setBackgroundResource(R.drawable.bg_round_white);
                tv_cold.setTextColor(Color.parseColor("#979797"));
                // An empty category leaves mList empty, so the list shows no rows for that tab.
                mList.clear();
                if (upFreightTemplateList.size()>0){
                    mList.addAll(upFreightTemplateList);
                    if (TextUtils.isEmpty(upFreightTemplateList.get(0).getIsTakeOrder())){
                        tv_status.setText("-");
                    }else {
                        tv_status.setText(upFreightTemplateList.get(0).getIsTakeOrder().equals("0") ? "开启" : "关闭");
                    }
                }
                templateProvinceAdapter.notifyDataSetChanged();
                // This overrides the text set from the first entry just above, so the label shows
                // the value kept from the last entry during loading.
                if (TextUtils.isEmpty(isTakeOrder_up)){
                    tv_status.setText("-");
                }else {
                    tv_status.setText(isTakeOrder_up.equals("0") ? "开启" : "关闭");
                }
                break;
            case R.id.rl_fresh:
                rl_standard.setBackgroundResource(R.drawable.bg_round_white);
                tv_standard.setTextColor(Color.parseColor("#979797"));
                rl_fresh.setBackgroundResource(R.drawable.bg_round_orange_20);
                tv_fresh.setTextColor(Color.parseColor("#FFFFFF"));
                rl_cold.setBackgroundResource(R.drawable.bg_round_white);
                tv_cold.setTextColor(Color.parseColor("#979797"));
                // Fresh tab: same swap as the standard case, using upFreshFreightTemplateList.
                mList.clear();
                if (upFreshFreightTemplateList.size()>0){
                    mList.addAll(upFreshFreightTemplateList);
                    if (TextUtils.isEmpty(upFreshFreightTemplateList.get(0).getIsTakeOrder())){
                        tv_status.setText("-");
                    }else {
                        tv_status.setText(upFreshFreightTemplateList.get(0).getIsTakeOrder().equals("0") ? "开启" : "关闭");
                    }
                }
                templateProvinceAdapter.notifyDataSetChanged();
                // As in the standard case, the last fresh entry's value decides the final label
                // text.
                if (TextUtils.isEmpty(isTakeOrder_fresh)){
                    tv_status.setText("-");
                }else {
                    tv_status.setText(isTakeOrder_fresh.equals("0") ? "开启" : "关闭");
                }
                break;
            case R.id.rl_cold:
                rl_standard.setBackgroundResource(R.drawable.bg_round_white);
                tv_standard.setTextColor(Color.parseColor("#979797"));
                rl_fresh.setBackgroundResource(R.drawable.bg_round_white);
                tv_fresh.setTextColor(Color.parseColor("#979797"));
                rl_cold.setBackgroundResource(R.drawable.bg_round_orange_20);
                tv_cold.setTextColor(Color.parseColor("#FFFFFF"));
                // Cold tab: same swap, using upColdFreightTemplateList.
                mList.clear();
                if (upColdFreightTemplateList.size()>0){
                    mList.addAll(upColdFreightTemplateList);
                    if (TextUtils.isEmpty(upColdFreightTemplateList.get(0).getIsTakeOrder())){
                        tv_status.setText("-");
                    }else {
                        tv_status.setText(upColdFreightTemplateList.get(0).getIsTakeOrder().equals("0") ? "开启" : "关闭");
                    }
                }
                templateProvinceAdapter.notifyDataSetChanged();
                // As in the standard case, the last cold entry's value decides the final label
                // text.
                if (TextUtils.isEmpty(isTakeOrder_cold)){
                    tv_status.setText("-");
                }else {
                    tv_status.setText(isTakeOrder_cold.equals("0") ? "开启" : "关闭");
                }
                break;
        }
    }
}
