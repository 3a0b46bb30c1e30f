/*
 * Base for paged list screens. initList wires the layout, adapter and pull-to-refresh. getList
 * asks the subclass for a request, parses the reply and merges it into list. The page counter is
 * shared state: refresh sets it to 1, load-more raises it before fetching, and a failed later page
 * lowers it again so the next load retries the same page. initSelect, called after initList, adds
 * tick-to-select rows, select-all, a scan shortcut and a confirm button, all of which gather ids
 * through the isSelected, setSelected and selectedId hooks.
 */
package post.cn.zoomshare.warehouse;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 下拉刷新、上拉加载（每页 10 条）的列表页，可带勾选批量入库/出库：子类给出列表请求和每页数据
 */
public abstract class PageListActivity<T> extends BatchActionActivity {
    /**
     * Subclasses hand this list to their adapter, as MailStockPendingActivity does, so it is
     * changed in place and never replaced.
     */
    protected ArrayList<T> list = new ArrayList<>();
    protected BaseAdapter adapter;
    protected SmartRefreshLayout mSwipeLayout;
    protected LinearLayout layout_empty;
    protected TextView tv_all;
    /**
     * 1-based page number sent with each request; a page counts as full at 10 rows.
     */
    protected int page = 1;

    /**
     * Must run before initSelect and getList, because both use the views and the adapter set here.
     */
    protected void initList(int layoutId, String title, BaseAdapter listAdapter) {
        addActivity(this);
        setContentView(layoutId);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.title)).setText(title);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        adapter = listAdapter;
        ((ListView) findViewById(R.id.shop_list)).setAdapter(adapter);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to the first page so onSuccess clears the list before adding rows.
                page = 1;
                getList();
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request is sent; when page is above 1, getList's failure paths
                // undo this.
                page++;
                getList();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs the layout from initList. tv_all is assigned only here, so a parseList that touches it
     * needs initSelect to have been called first.
     */
    protected void initSelect(final String mailType, final String type) {
        final String action = "1".equals(type) ? "确认入库" : "确认出库";
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setText(action);
        tv_all = (TextView) findViewById(R.id.tv_all);
        ((ListView) findViewById(R.id.shop_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped row's flag. The default hooks do nothing, so a subclass that
                // calls initSelect has to override isSelected and setSelected.
                setSelected(list.get(position), !isSelected(list.get(position)));
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mailType", mailType);
                // Pending type "1" opens the scanner for stocking in (orderType "1"); any other
                // type opens it for taking out ("2").
                bundle.putString("orderType", "1".equals(type) ? "1" : "2");
                UiStartUtil.getInstance().startToActivity(getApplication(), ScanCodeWeightActivity.class, bundle);
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the state. If it shows the cancel text, this tap unticks
                // every row; otherwise it ticks every row. Either way the label then flips.
                boolean all = !"取消全选".equals(tv_all.getText().toString());
                for (T item : list) {
                    setSelected(item, all);
                }
                tv_all.setText(all ? "取消全选" : "全选");
                adapter.notifyDataSetChanged();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of ticked rows in list order and passes them, with the
                // empty-selection prompt and the action label, to confirmSelected.
                List<String> ids = new ArrayList<>();
                for (T item : list) {
                    if (isSelected(item)) {
                        ids.add(selectedId(item));
                    }
                }
                confirmSelected(ids, "请选择邮件", action);
            }
        });
    }

    protected boolean isSelected(T item) {
        return false;
    }

    protected void setSelected(T item, boolean select) {
    }

    protected String selectedId(T item) {
        return null;
    }

    protected abstract void requestList(VolleyInterface callback);

    protected abstract List<T> parseList(String result);

    public void getList() {
        requestList(new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Both finish calls run on every reply, so whichever gesture started the load
                // stops its spinner.
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                try {
                    JSONObject object = new JSONObject(result);
                    // A code of "0" means success; any other code keeps the current rows and shows
                    // the server's message.
                    if ("0".equals(object.getString("code"))) {
                        // Page 1 replaces the rows; later pages append to them.
                        if (page == 1) {
                            list.clear();
                        }
                        List<T> data = parseList(result);
                        if (data != null) {
                            list.addAll(data);
                        }
                        // Fewer than 10 rows, or none, marks the end. For example, 23 items arrive
                        // as pages of 10, 10 and 3, and the third page turns off load-more.
                        mSwipeLayout.setNoMoreData(data == null || data.size() < 10);
                        adapter.notifyDataSetChanged();
                        layout_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // Undoes the increment from onLoadMore so the next pull asks for the same
                        // page again; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        showToast(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that fails to parse still refreshes the view, so the empty
                    // placeholder matches what is already in list.
                    adapter.notifyDataSetChanged();
                    layout_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                // Same rollback as for an error code: a failed load-more does not skip a page.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActionDone() {
        // After a batch action the whole list reloads from page 1, so processed rows drop out.
        page = 1;
        getList();
    }
}
