/*
 * Shows one courier's freight template, fetched from the server using the courier id, courier name
 * and template type passed in by the caller. onCreate reads those extras, initUI binds the views,
 * and initDate attaches two list adapters and their click handlers before getTemplateDetail posts
 * the request. A successful response with template type "1" splits the upward entries between two
 * lists by their transport flag. Any other type builds one row per spec in a container, and each
 * row opens a popup with that spec's description. Tapping a list row hands that entry, as JSON, to
 * ShippingDetailsActivity.
 */
package post.cn.zoomshare.shop;

import post.cn.zoomshare.shop.use.ShippingDetailsActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.TemplateDetailsAdapter;
import post.cn.zoomshare.bean.TemplateDetailBean;
import post.cn.zoomshare.dialog.ProblemPopupWindowDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DataTools;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class TemplateDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    /**
     * mail_list shows entries whose isTransport is neither 1 nor 2, and mail_list2 shows entries
     * whose isTransport is 2.
     */
    private ListView mail_list,mail_list2;
    private TextView tv_company, tv_nonsupport, tv_tip2, tv_company_name;
    private LinearLayout layout1, layout2;
    private TemplateDetailsAdapter templatedetailsadapter,templatedetailsadapter2;
    /**
     * The adapters are built on these exact list instances, so the response handler appends to
     * them and then calls notifyDataSetChanged instead of replacing the lists.
     */
    private List<TemplateDetailBean.DataBean.UpFreightTemplateBean> mList;
    private List<TemplateDetailBean.DataBean.UpFreightTemplateBean> mList2;
    private Get2Api server;
    /**
     * These defaults are overwritten in onCreate from the intent extras; templateType "1" selects
     * the two-list layout.
     */
    private String expressId = "";
    private String expressName = "";
    private String templateType = "";
    private TextView tv_model;
    private LinearLayout ll_model_container;
    /**
     * One popup reference is shared by every spec row, so a tap while any popup is showing only
     * dismisses it.
     */
    private ProblemPopupWindowDialog dialog_sale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_template_details);
        setStatusBarColor(TemplateDetailsActivity.this, getResources().getColor(R.color.white));
        // The intent must carry extras, and templateType must not be null, because
        // getTemplateDetail calls equals on it.
        expressId = getIntent().getExtras().getString("expressId");
        expressName = getIntent().getExtras().getString("expressName");
        templateType=getIntent().getExtras().getString("templateType");
        // initUI must run first, because initDate uses the views it binds.
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.legacy.coreui.R.id.title);
        mail_list = (ListView) findViewById(R.id.mail_list);
        mail_list2 = (ListView) findViewById(R.id.mail_list2);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_nonsupport = (TextView) findViewById(R.id.tv_nonsupport);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_model = (TextView) findViewById(R.id.tv_model);
        ll_model_container = (LinearLayout) findViewById(R.id.ll_model_container);


    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The lists are created before their adapters and are never reassigned, which keeps each
        // adapter and its list in step.
        mList = new ArrayList<>();
        templatedetailsadapter = new TemplateDetailsAdapter(getApplication(), mList);
        mail_list.setAdapter(templatedetailsadapter);

        mList2 = new ArrayList<>();
        templatedetailsadapter2 = new TemplateDetailsAdapter(getApplication(), mList2);
        mail_list2.setAdapter(templatedetailsadapter2);
        title.setText("详情");
        tv_company_name.setText(expressName);
        // Row index i maps straight into mList because the adapter is backed by it, and the shared
        // Gson turns the entry into the "jsonData" string extra.
        mail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle=new Bundle();
                bundle.putString("jsonData",BaseApplication.mGson.toJson(mList.get(i)));
                UiStartUtil.getInstance().startToActivity(getApplication(), ShippingDetailsActivity.class,bundle);
            }
        });
        mail_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle=new Bundle();
                bundle.putString("jsonData",BaseApplication.mGson.toJson(mList2.get(i)));
                UiStartUtil.getInstance().startToActivity(getApplication(), ShippingDetailsActivity.class,bundle);
            }
        });


        // The request starts last, after both adapters are attached, so the response can fill
        // them.
        getTemplateDetail();
    }

    public void getTemplateDetail() {
        // The loading dialog is closed in onError and at the end of onSuccess, including when the
        // code is non-zero or the JSON fails to parse.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The userId stored in preferences, or null if none is saved, goes into the params
        // together with the three extras.
        Map<String, String> params = server.getTemplateDetail(SpUtils.getString(getApplication(), "userId", null),
                expressId, expressName,templateType);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTEMPLATEDETAIL, "getTemplateDetail", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject results = null;
                    try {
                        results = new JSONObject(result);
                        // A "code" of "0" means success; any other value shows the server's
                        // "message" in a toast. A missing key throws JSONException, which is
                        // logged and then the dialog is closed.
                        String res = results.getString("code");
                        if (res.equals("0")) {
                            TemplateDetailBean templateDetailBean = BaseApplication.mGson.fromJson(result, TemplateDetailBean.class);

                            // Type "1" shows layout1 with the two lists, and any other type shows
                            // layout2 with the spec rows.
                            if (templateType.equals("1")) {
                                layout1.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.GONE);
                                List<TemplateDetailBean.DataBean.UpFreightTemplateBean> upFreightTemplate = templateDetailBean.getData().getUpFreightTemplate();
                                if (upFreightTemplate != null && upFreightTemplate.size() > 0) {
                                    for (int i = 0; i < upFreightTemplate.size(); i++) {
                                        TemplateDetailBean.DataBean.UpFreightTemplateBean upFreightTemplateBean = upFreightTemplate.get(i);
                                        // With isTransport 1, the entry's province is written into
                                        // tv_nonsupport, so when several entries have 1 the last
                                        // one's province stays. Value 2 goes to mList2, and
                                        // anything else, for example 0, goes to mList.
                                        if (upFreightTemplateBean.getIsTransport() == 1) {
                                            //不支持区域
                                            tv_nonsupport.setText(upFreightTemplateBean.getProvince());
                                        } else if (upFreightTemplateBean.getIsTransport() == 2) {
                                            mList2.add(upFreightTemplateBean);
                                        } else {
                                            mList.add(upFreightTemplateBean);
                                        }


                                    }
                                    // These refreshes run only when upFreightTemplate is non-null
                                    // and non-empty; otherwise tv_tip2 keeps its layout
                                    // visibility.
                                    templatedetailsadapter.notifyDataSetChanged();

                                    // The hint shows when no entry has isTransport 2.
                                    if (mList2.size()==0){
                                        tv_tip2.setVisibility(View.VISIBLE);
                                    }else{
                                        tv_tip2.setVisibility(View.GONE);
                                    }
                                    templatedetailsadapter2.notifyDataSetChanged();
                                }
                            } else {
                                // The downward template is dereferenced directly, so this branch
                                // needs the response to contain it.
                                TemplateDetailBean.DataBean.DownFreightTemplateBean bean = templateDetailBean.getData().getDownFreightTemplate();
                                List<TemplateDetailBean.DataBean.SpecsInfoBean> specsInfo = bean.getSpecsInfo();
                                layout1.setVisibility(View.GONE);
                                layout2.setVisibility(View.VISIBLE);
                                // Writing "1".equals keeps a null sortingModel safe: null or any
                                // value other than "1" shows the normal mode.
                                if("1".equals(bean.getSortingModel())){
                                    tv_model.setText("大小件模式");
                                }else{
                                    tv_model.setText("普通模式");
                                }
                                if (specsInfo != null) {
                                    for (int i = 0; i < specsInfo.size(); i++) {
                                        TemplateDetailBean.DataBean.SpecsInfoBean specsInfoBean = specsInfo.get(i);

                                        // Each spec inflates a fresh row with no parent and
                                        // appends it to the container; existing children are not
                                        // cleared first.
                                        View view = LayoutInflater.from(TemplateDetailsActivity.this).inflate(R.layout.item_template_model_size, null);
                                        ll_model_container.addView(view);
                                        LinearLayout ll_problem_total = (LinearLayout) view.findViewById(R.id.ll_problem_total);
                                        ImageView iv_tip  = (ImageView) view.findViewById(R.id.iv_tip);
                                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                                        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);

                                        tv_name.setText(specsInfoBean.getSpecsName());
                                        // The amount shown is the rmb string resource followed by
                                        // postBrokerage converted to text.
                                        tv_money.setText(getResources().getString(R.string.rmb)+specsInfoBean.getPostBrokerage());

                                        ll_problem_total.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The row stops taking taps at once, so repeated
                                                // taps cannot stack popups; the dismiss listener
                                                // below restores it.
                                                ll_problem_total.setClickable(false);

                                                // When a popup is already showing, this tap only
                                                // closes it, and a later tap opens the description.
                                                if (dialog_sale != null && dialog_sale.isShowing()) {
                                                    dialog_sale.dismiss();
                                                } else {
                                                    // Concatenating with "" converts the spec
                                                    // description to a String before it is passed to the
                                                    // popup.
                                                    dialog_sale = new ProblemPopupWindowDialog(mContext,
                                                            ""+specsInfoBean.getSpecsDesc(), "", "");

                                                    // The popup is anchored under the tip icon, shifted
                                                    // 40dp left and 100dp up, converted to pixels with
                                                    // dip2px.
                                                    dialog_sale.showAsDropDown(iv_tip, -DataTools.dip2px(mContext, 40), -DataTools.dip2px(mContext, 100));
                                                    dialog_sale.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss() {
                                                            // Re-enabling waits 500 ms after dismissal. The
                                                            // TimerTask runs on the Timer's own thread, so the
                                                            // clickable change is posted through runOnUiThread,
                                                            // and cancel ends that thread after its single run.
                                                            Timer t = new Timer();
                                                            t.schedule(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            ll_problem_total.setClickable(true);
                                                                        }
                                                                    });
                                                                    t.cancel();
                                                                }
                                                            }, 500);
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                        } else {
                            // A non-zero code carries its error text in "message".
                            String error = results.getString("message");
                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A network or server failure closes the dialog and toasts the text that
                // VolleyErrorHelper derives from the error.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
