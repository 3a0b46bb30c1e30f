/*
 * Shows the send-express records of one courier over a date range, both taken from the launching
 * intent. onCreate reads the extras, initUI binds the views, and initDate builds the adapter over
 * the shared DetailData list and then calls UpdateDetailData. UpdateDetailData posts a query
 * through Volley and refills that same list when the response arrives. After each parsed response,
 * either the list or the empty layout is shown, and the header shows the courier name and the
 * record count.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.FormsDetailRecordAdapter;
import post.cn.zoomshare.bean.SendExpressListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 邮政的详情
 */
public class FormsDetailRecordMailActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private ListView shop_list;
    private FormsDetailRecordAdapter formsdetailrecordadapter;
    private List<SendExpressListBean.DataBean.ResultBean> DetailData;

    private LinearLayout layout_empty;
    private TextView title1, title2, title1_vlue, title2_vlue;

    private String expressId;
    private String express;//快递公司


    private Map<String, String> params;
    private String url;
    private String tag;
    private Get2Api server;


    private String StartDate = "";
    private String EndDate = "";
    /**
     * Nothing shown changes this from 1, so every non-null response clears DetailData before
     * adding rows, which replaces the list instead of appending to it.
     */
    private int nuber = 1;


    private boolean isxia = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_detail_record_2);
        super.setStatusBarColor(this, getResources().getColor(R.color.white));
        // The intent must carry extras, or getExtras() returns null and this call throws. A
        // missing key yields null, and that null is passed into the query unchanged.
        expressId = getIntent().getExtras().getString("expressId");
        express = getIntent().getExtras().getString("express");//快递名字
        StartDate = getIntent().getExtras().getString("StartDate");
        EndDate = getIntent().getExtras().getString("EndDate");
        initUI();
        initDate();
    }

    public void initUI() {

        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        shop_list = (ListView) findViewById(R.id.shop_list);


        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title1_vlue = (TextView) findViewById(R.id.title1_vlue);
        title2_vlue = (TextView) findViewById(R.id.title2_vlue);

    }

    public void initDate() {
        // The adapter is given this same list instance, so it must exist before the adapter is
        // built. Later clear and addAll calls change it in place, and notifyDataSetChanged then
        // redraws the rows.
        this.DetailData = new ArrayList<SendExpressListBean.DataBean.ResultBean>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        formsdetailrecordadapter = new FormsDetailRecordAdapter(getApplication(), DetailData);
        shop_list.setAdapter(formsdetailrecordadapter);
        // Passing true shows the loading dialog for the first query.
        UpdateDetailData(true);
    }

    //查询寄件快递列表
    public void UpdateDetailData(final boolean isShow) {
        // isShow only decides whether the dialog is shown. Both callbacks dismiss it either way.
        if (isShow) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        // The userId comes from shared preferences, with null as the fallback when none is stored.
        params = server.querysrtorsendexpresslist(SpUtils.getString(getApplication(), "userId", null), StartDate, EndDate, expressId);
        url = IPAPI.QUERYSRTORSENDEXPRESSLIST;
        tag = "querysrtorsendexpresslist";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    // The list is emptied before the body is parsed. A response that fails to
                    // parse, or that carries a non-zero code, therefore still leaves the list
                    // empty.
                    if (nuber == 1) {
                        DetailData.clear();
                        formsdetailrecordadapter.notifyDataSetChanged();
                    }

                    try {
                        SendExpressListBean bean = BaseApplication.mGson.fromJson(result,
                                SendExpressListBean.class);
                        // A code of 0 means success. Any other code hides the list, shows the
                        // empty layout and toasts the server's message.
                        if (bean.getCode() == 0) {
                            List<SendExpressListBean.DataBean.ResultBean> result_bean = bean.getData().getResult();
                            if (result_bean.size() != 0) {
                                DetailData.addAll(result_bean);
                                formsdetailrecordadapter.notifyDataSetChanged();

                                if (DetailData != null && DetailData.size() > 0) {
                                    shop_list.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    shop_list.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                title1_vlue.setText(express);
                                title1.setText("快递公司");
                                // The count shown is the number of rows held. For example, a
                                // response with 5 records shows "5", because the list was cleared
                                // first.
                                title2_vlue.setText(DetailData.size() + "");
                            } else {
                                shop_list.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {


                            shop_list.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);

                            showToast(bean.getMessage());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        shop_list.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // On a network error only the message is shown; the list and the empty layout keep
                // whatever state they had.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });


    }

}
