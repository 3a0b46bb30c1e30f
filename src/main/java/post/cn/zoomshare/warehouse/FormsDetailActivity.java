/*
 * Shows a per-group summary for one date range: inbound counts per express company when type is
 * "1", or sorting counts per station for any other type. A tapped row opens a record list.
 * onCreate reads type and the two dates from the intent extras, initUI binds the views, and
 * initDate sets the headings, sends a single POST request and wires row clicks. The response fills
 * DetailData, which the adapter holds by reference, so the list only needs a notify after each
 * addAll.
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
import post.cn.zoomshare.adapter.FormsDetailAdapter;
import post.cn.zoomshare.bean.ExpressCountDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 分拣单
 */

public class FormsDetailActivity extends BaseActivity {

    private LinearLayout img_back;
    private ListView shop_list;
    private TextView title;
    private LinearLayout layout_empty;
    /**
     * Rows of the summary list. The same list object is handed to the adapter in initDate, so it
     * is changed in place and never reassigned.
     */
    private List<ExpressCountDetailBean.DataBean.ValueBean> DetailData;
    private FormsDetailAdapter formsDetailAdapter;

    /**
     * Report kind read from the extras. "1" selects inbound data, and any other value selects
     * sorting data, for the headings, the endpoint and the extras sent on a row tap.
     */
    private String type;
    private String StartDate = "";
    private String EndDate = "";
    private TextView name, amount;

    private Get2Api server;
    private Map<String, String> params;
    private String url;
    private String tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_detail);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // getExtras() and the "type" extra must be present, since type.equals(...) is called on it
        // later. A missing date extra replaces the "" default with null.
        type = getIntent().getExtras().getString("type");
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
        formsDetailAdapter = new FormsDetailAdapter(getApplication(), DetailData);
        shop_list.setAdapter(formsDetailAdapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (type.equals("1")) {
            title.setText("入库明细");
            name.setText("快递公司");
            amount.setText("入库数量");

        } else {
            title.setText("分拣明细");
            name.setText("驿站");
            amount.setText("分拣数量");

        }
        //更新数据
        UpdateDetailData();

        // position is used directly as an index into DetailData, whose rows exist only after
        // onSuccess has added them.
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras;
                if (type.equals("1")) {
                    extras = new Bundle();
                    extras.putString("type", "1");
                    extras.putString("StartDate", StartDate);
                    extras.putString("EndDate", EndDate);
                    // Inbound rows identify the express company by its display name, sent as the
                    // "express" extra.
                    extras.putString("express", DetailData.get(position).getName());
                    UiStartUtil.getInstance().startToActivity(getApplication(), FormsDetailRecordActivity.class, extras);
                } else {
                    extras = new Bundle();
                    extras.putString("type", "2");
                    extras.putString("StartDate", StartDate);
                    extras.putString("EndDate", EndDate);
                    // Sorting rows send the row id under the same "express" key. Type is set to
                    // "2", the value FormsDetailRecordActivity checks for this branch.
                    extras.putString("express", DetailData.get(position).getId());
                    UiStartUtil.getInstance().startToActivity(getApplication(), FormsDetailRecordActivity.class, extras);
                }
            }
        });

    }

    //更新数据
    public void UpdateDetailData() {
        // Sends one POST for the whole date range. Endpoint, request tag and parameters are chosen
        // from type, and the user id is null if SpUtils holds none.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        if (type.equals("1")) {
            params = server.getformsallkuai(SpUtils.getString(getApplication(), "userId", null), StartDate, EndDate);
            url = IPAPI.GETFORMSALLKUAI;
            tag = "getformsallkuai";
        } else {
            params = server.getformsallyi(SpUtils.getString(getApplication(), "userId", null), StartDate, EndDate);
            url = IPAPI.GETFORMSALLYI;
            tag = "getformsallyi";
        }
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressCountDetailBean itemBean = BaseApplication.mGson.fromJson(result, ExpressCountDetailBean.class);
                        // Code 0 is the only success case. Any other code hides the list and shows
                        // the empty layout, and so does a parse failure in the catch block.
                        if (itemBean.getCode() == 0) {
                            List<ExpressCountDetailBean.DataBean.ValueBean> list = itemBean.getData().getValue();
                            // Rows are appended, not replaced, and the adapter is notified so the
                            // ListView redraws.
                            if (list.size() != 0) {
                                DetailData.addAll(list);
                                formsDetailAdapter.notifyDataSetChanged();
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
                // Reached after a null result, a parsed result or the catch block, so the dialog
                // opened at the start is closed on each of these paths. A null result leaves the
                // views untouched.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError e) {
                // A Volley error closes the dialog and shows a short toast built by
                // VolleyErrorHelper. The list keeps what it showed before.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(e, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });

    }


}
