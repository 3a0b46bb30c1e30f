/*
 * Shows a paged list of the records behind one summary row, for inbound data when type is "1" or
 * sorting data when type is "2". The same response also supplies a group label and a count. Pages
 * of 20 are fetched with nuber as the page number. isxia tells whether a request came from the
 * first load or pull-to-refresh, or from load-more, and clearRefreshUi uses that flag to end the
 * matching gesture. A refresh resets nuber to 1, and the success callback clears DetailData only
 * for page 1, so later pages append to the rows already shown.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.FormsSortingDetailAdapter;
import post.cn.zoomshare.bean.SortingListDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 分拣单详情
 */
public class FormsDetailRecordActivity extends BaseActivity {

    private LinearLayout img_back;
    private ListView shop_list;
    private TextView title;
    private LinearLayout layout_empty;
    private List<SortingListDetailBean.DataBean.ListBean> DetailData;
    private FormsSortingDetailAdapter formsSortingDetailAdapter;
    private TextView title1, title2, tv_fjy, title1_vlue, title2_vlue;

    private String type;
    private String express;
    private String StartDate = "";
    private String EndDate = "";
    private Get2Api server;
    /**
     * 1-based page number sent with each request. The refresh and load-more listeners move it, and
     * onError rolls it back after a failed load-more.
     */
    private int nuber = 1;
    /**
     * True for the first load and pull-to-refresh, false for load-more. It decides which gesture
     * clearRefreshUi finishes and whether onError undoes the page increment.
     */
    private boolean isxia = true;
    private String url, tag;
    private Map<String, String> params;
    private SmartRefreshLayout mSwipeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_detail_record);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        type = getIntent().getExtras().getString("type");
        // Filter value for the record query, as sent by FormsDetailActivity: an express company
        // name for type "1", or a row id for type "2".
        express = getIntent().getExtras().getString("express");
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
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title1_vlue = (TextView) findViewById(R.id.title1_vlue);
        title2_vlue = (TextView) findViewById(R.id.title2_vlue);
        tv_fjy = (TextView) findViewById(R.id.tv_fjy);
    }

    public void initDate() {
        DetailData = new ArrayList<>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        // Any type other than "1" or "2" leaves the headings from the layout unchanged.
        if (type.equals("1")) {
            title1.setText("快递公司");
            title2.setText("快递总数");
            tv_fjy.setText("入库员");
        } else if (type.equals("2")) {
            title1.setText("驿站编号");
            title2.setText("快递总数");
            tv_fjy.setText("分拣员");
        }

        //刷新控件
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(FormsDetailRecordActivity.this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1. The old rows stay on screen until the response
                // arrives and clears them.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);

                UpdateDetailData(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Load-more advances the page before the request, for example from 1 to 2. If the
                // request fails, onError moves it back to 1, so the next attempt asks for page 2
                // again.
                isxia = false;
                nuber++;
                UpdateDetailData(false);
            }
        });

        // The adapter is attached before the first request, so responses only need to fill
        // DetailData and notify.
        formsSortingDetailAdapter = new FormsSortingDetailAdapter(getApplication(), DetailData);
        shop_list.setAdapter(formsSortingDetailAdapter);

        //更新数据
        UpdateDetailData(true);
    }

    //得到数据
    public void UpdateDetailData(boolean showDialog) {
        // The blocking dialog is shown only for the first load. Refresh and load-more rely on the
        // refresh layout's own header and footer.
        if (showDialog) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        if (type.equals("1")) {
            // Both branches send the same arguments: user id, date range, the express filter, the
            // page number as text and a fixed page size of "20".
            params = server.insertexpressparticulars(SpUtils.getString(getApplication(), "userId", null), StartDate, EndDate, express, nuber + "", "20");
            url = IPAPI.INSERTEXPRESSPARTICULARS;
            tag = "insertexpressparticulars";
        } else if (type.equals("2")) {
            params = server.insertpostparticulars(SpUtils.getString(getApplication(), "userId", null), StartDate, EndDate, express, nuber + "", "20");
            url = IPAPI.INSERTPOSTPARTICULARS;
            tag = "insertpostparticulars";
        }


        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The dialog and the refresh gesture are both ended before parsing, so they close
                // even when the body is null or fails to parse.
                dismissLoadingDialog();
                clearRefreshUi();
                if (result != null) {
                    // Page 1 replaces the list. Old rows are removed here, before parsing, so a
                    // failed first page leaves an empty list.
                    if (nuber == 1) {
                        DetailData.clear();
                        formsSortingDetailAdapter.notifyDataSetChanged();
                    }
                    try {
                        SortingListDetailBean itemBean = BaseApplication.mGson.fromJson(result, SortingListDetailBean.class);
                        if (itemBean.getCode() == 0) {
                            SortingListDetailBean.DataBean dataBean = itemBean.getData();
                            if (type.equals("1")) {
                                // The header label comes from the express field for inbound
                                // records and from the station number otherwise. title2_vlue shows
                                // getCount() as text.
                                title1_vlue.setText(dataBean.getExpress());
                            } else {
                                title1_vlue.setText(dataBean.getPostnumber());
                            }
                            title2_vlue.setText(dataBean.getCount() + "");
                            List<SortingListDetailBean.DataBean.ListBean> list = dataBean.getList();
                            if (list != null) {
                                DetailData.addAll(list);
                                if (DetailData != null && DetailData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // A page shorter than 20 rows marks the end. With 20 rows on page
                                // 1, load-more stays enabled. If page 2 then brings 7 rows, the
                                // list holds 27 and load-more is switched off.
                                if (list == null || list.size() < 20) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }

                                formsSortingDetailAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // A non-zero code hides the list, even if earlier pages are loaded,
                            // and shows the server message as a toast.
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            showToast(itemBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure swaps in the empty layout only when no rows are loaded,
                        // so a bad later page keeps the rows already shown.
                        if (DetailData.isEmpty()) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onError(VolleyError e) {
                dismissLoadingDialog();
                clearRefreshUi();
                // Only a load-more request advanced the page, so only it is rolled back. Refresh
                // has already reset nuber to 1.
                if (!isxia) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(e, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });


    }

    //清楚刷新控件的状态
    private void clearRefreshUi() {
        // Ends the pull-to-refresh animation for refresh requests and the first load, or the
        // load-more footer otherwise.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);

        } else {
            mSwipeLayout.finishLoadMore(true);
        }


    }


}
