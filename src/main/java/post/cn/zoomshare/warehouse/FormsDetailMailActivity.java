/*
 * Shows sent-mail counts per express company for a date range and opens the matching record list
 * for a tapped company. onCreate reads the two dates from the intent extras. initUI binds the
 * views of the shared activity_forms_detail layout, and initDate sets fixed headings, sends one
 * POST and wires row clicks. Parsed rows go into DetailData, which the adapter reads by reference,
 * so each change is followed by notifyDataSetChanged.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import post.cn.zoomshare.adapter.FormsDetailMailAdapter;
import post.cn.zoomshare.bean.SendExpressCountDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件单
 */


public class FormsDetailMailActivity extends BaseActivity {

    private LinearLayout img_back;
    private ListView shop_list;
    private TextView title;
    private LinearLayout layout_empty;
    /**
     * Result rows shared with formsdetailmailadapter, filled only by the success callback of
     * UpdateDetailData.
     */
    private List<SendExpressCountDetailBean.DataBean.ResultBean> DetailData;
    private FormsDetailMailAdapter formsdetailmailadapter;


    private String StartDate = "";
    private String EndDate = "";
    private TextView name, amount;

    private Get2Api server;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_detail);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // getExtras() must be non-null. A missing date extra turns the "" default into null, which
        // is then passed to the request and to the next screen.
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
        name = (TextView) findViewById(R.id.name);
        amount = (TextView) findViewById(R.id.amount);
    }

    public void initDate() {
        DetailData = new ArrayList<>();
        formsdetailmailadapter = new FormsDetailMailAdapter(getApplication(), DetailData);
        shop_list.setAdapter(formsdetailmailadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Headings are fixed here because this screen has a single report kind, unlike the type
        // switch in FormsDetailActivity.
        title.setText("寄件明细");
        name.setText("快递公司");
        amount.setText("寄件数量");
        //更新数据
        UpdateDetailData();

        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putString("StartDate", StartDate);
                extras.putString("EndDate", EndDate);
                // Both the company name and its id are forwarded, under "express" and "expressId",
                // together with the unchanged date range.
                extras.putString("express", DetailData.get(position).getExpressName());
                extras.putString("expressId",DetailData.get(position).getExpressId());
                UiStartUtil.getInstance().startToActivity(getApplication(), FormsDetailRecordMailActivity.class, extras);

            }
        });

    }

    //更新数据
    public void UpdateDetailData() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The user id comes from SpUtils, with null as the fallback when nothing is stored.
        Map<String, String> params = server.querysrtorsendexpresscount(SpUtils.getString(getApplication(), "userId", null), StartDate, EndDate);

        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYSRTORSENDEXPRESSCOUNT, "querysrtorsendexpresscount", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        SendExpressCountDetailBean itemBean = BaseApplication.mGson.fromJson(result, SendExpressCountDetailBean.class);
                        // Only code 0 counts as success. Other codes, and exceptions thrown while
                        // parsing, both switch to the empty layout.
                        if (itemBean.getCode() == 0) {
                            List<SendExpressCountDetailBean.DataBean.ResultBean> list = itemBean.getData().getResult();
                            // A non-empty result is appended to DetailData and the adapter is told
                            // to redraw. An empty one hides the list and shows the empty layout.
                            if (list.size() != 0) {
                                DetailData.addAll(list);
                                formsdetailmailadapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                shop_list.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            shop_list.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        shop_list.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after every success path, including a null result and the catch block, so
                // the loading dialog shown at the start is closed.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError e) {
                // On a Volley error the dialog is closed and the message from VolleyErrorHelper is
                // shown as a short toast. The views keep their previous state.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(e, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });

    }


}
