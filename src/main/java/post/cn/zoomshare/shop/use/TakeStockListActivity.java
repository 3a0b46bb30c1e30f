/*
 * Shows a stock-count summary and launches counting scans. Entrylist posts to the stock-list
 * endpoint, writes the total and no-shelf counts into a list header, and refreshes the shelf rows
 * of an ExpandableListView. The header buttons and the adapter's row actions each start
 * TakeStockScanActivity with a different inventoryType extra: "0" for all stock, "1" for no-shelf
 * stock, "2" for a shelf and "3" for a floor. Any StockListBean posted on EventBus triggers a
 * reload without the loading dialog.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.TakeStockListAdapter;
import post.cn.zoomshare.bean.StockListBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 盘点
 */
public class TakeStockListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title;
    private TextView tv_allStock_num;
    private TextView tv_all_stock;
    private TextView tv_noShelvesStock_num;
    private TextView tv_noShelvesStock;
    private ExpandableListView order_list;
    private LinearLayout layout_empty;

    private TakeStockListAdapter adapter;
    /**
     * Handed to the adapter once in initUI; later loads refill it with clear and addAll, then
     * notifyDataSetChanged, rather than assigning a new list.
     */
    private List<StockListBean.DataBean.ShelvesStockListBean> mList;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_take_stock_list);
        setStatusBarColor(TakeStockListActivity.this, getResources().getColor(R.color.white));
        mContext = this;
        // initUI must run first because initData and initEvent use the header views and the
        // adapter it creates. Registering on EventBus last means a posted event can only trigger a
        // reload once those exist.
        initUI();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        order_list = (ExpandableListView) findViewById(R.id.order_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        //头部设置
        View headview = LayoutInflater.from(this).inflate(R.layout.item_stock_list_head, null);
        tv_allStock_num = headview.findViewById(R.id.tv_allStock_num);
        tv_all_stock = headview.findViewById(R.id.tv_all_stock);
        tv_noShelvesStock_num = headview.findViewById(R.id.tv_tv_noShelvesStock_num);
        tv_noShelvesStock = headview.findViewById(R.id.tv_noShelvesStock);
        //绑定adapter
        mList = new ArrayList<>();
        adapter = new TakeStockListAdapter(this, mList);
        // The header is added before setAdapter; older ListView versions reject a header added
        // after an adapter is set.
        order_list.addHeaderView(headview);
        order_list.setAdapter(adapter);
    }

    public void initData() {
        // The first load shows the loading dialog; reloads triggered through EventBus do not.
        Entrylist(true);
    }

    private void initEvent() {
        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeStockListActivity.this.finish();
            }
        });
        //非货位盘点
        tv_noShelvesStock.setOnClickListener(this);
        //全部盘点
        tv_all_stock.setOnClickListener(this);
        // Row actions open the scan screen directly, without the count or camera checks the header
        // buttons perform. A shelf row sends inventoryType "2" with its shelf number as selfNum.
        adapter.setOnActionListener(new TakeStockListAdapter.OnActionListener() {
            @Override
            public void checkSelf(String shelvesno) {
                Intent in = new Intent(context, TakeStockScanActivity.class);
                in.putExtra("inventoryType", "2");
                in.putExtra("selfNum", shelvesno);
                startActivity(in);
            }

            @Override
            public void checkFloor(String floor, String floorDiv, String syscode) {
                // For a floor, selfNum carries floor, the extra "floorId" carries floorDiv, and
                // "floorNum" carries syscode.
                Intent in = new Intent(context, TakeStockScanActivity.class);
                // A floor row sends inventoryType "3".
                in.putExtra("inventoryType", "3");
                in.putExtra("selfNum", floor);
                in.putExtra("floorId", floorDiv);
                in.putExtra("floorNum", syscode);
                startActivity(in);
            }
        });
    }

    /**
     * Sends an empty parameter map under the request tag "getstocklist". showDialog only controls
     * whether the loading spinner appears, and both the success and error callbacks dismiss it.
     */
    public void Entrylist(boolean showDialog) {
        if (showDialog) {
            showLoadingDialog("正在加载....");
        }
        //获取参数值
        HashMap<String, String> queryMap = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTOCKLIST, "getstocklist", queryMap,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        StockListBean stockBean = BaseApplication.mGson.fromJson(result, StockListBean.class);
                        // A code of 0 means success; any other code shows the server's message and
                        // leaves the current header and rows unchanged.
                        if (stockBean.getCode() == 0) {
                            String allStockNum = stockBean.getData().getAllStock();
                            String noShelvesStock = stockBean.getData().getNoShelvesStock();
                            // The counts are shown exactly as received, and onClick later compares
                            // this text with "0".
                            tv_allStock_num.setText(allStockNum);
                            tv_noShelvesStock_num.setText(noShelvesStock);
                            List<StockListBean.DataBean.ShelvesStockListBean> shelvesStockList = stockBean.getData().getShelvesStockList();
                            // A null list keeps the rows from the previous load, while an empty
                            // list clears them.
                            if (shelvesStockList != null) {
                                mList.clear();
                                mList.addAll(shelvesStockList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String msg = stockBean.getMessage();
                            showToast(msg);
                        }
                        // The dialog is dismissed after either branch, so a failed result code
                        // still hides the spinner.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // Network failures show a message from VolleyErrorHelper, and the list
                        // keeps its last contents.
                        Toast toast = Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so a destroyed screen stops
        // reloading.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's contents are ignored; the bean only signals that the list should be fetched
     * again, silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAction(StockListBean bean) {
        Entrylist(false);
    }


    @Override
    public void onClick(View v) {
        // Both header buttons follow the same path: a count guard, a storage and camera permission
        // request with request code 1, a second camera check, and then the scan screen. They
        // differ only in which count they test and the inventoryType they send.
        switch (v.getId()) {
            case R.id.tv_noShelvesStock://非货位盘点
                // The check uses the header text, so it reflects the last successful load. For
                // example, a server value of "0" blocks the scan with a toast, while "3" lets it
                // continue.
                if ("0".equals(tv_noShelvesStock_num.getText().toString())) {
                    showToast("暂无包裹，不可盘点");
                    return;
                }
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //判断摄像头权限是否被打开
                        boolean cameraPermission = AppUtils.checkCameraPermissions();
                        if (!cameraPermission) {
                            Toast.makeText(getApplicationContext(), "扫描需授权摄像头权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent in = new Intent(context, TakeStockScanActivity.class);
                        // "1" selects a count of parcels that are not on a shelf.
                        in.putExtra("inventoryType", "1");
                        startActivity(in);
                    }

                    @Override
                    public void onPermissionDenied() {
                        // A refusal only shows a toast, and the scan screen does not open.
                        Toast.makeText(context, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.tv_all_stock://全部盘点
                //包的数量为0就不能再盘点了
                if ("0".equals(tv_allStock_num.getText().toString())) {
                    showToast("暂无包裹，不可盘点");
                    return;
                }
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //判断摄像头权限是否被打开
                        boolean cameraPermission = AppUtils.checkCameraPermissions();
                        if (!cameraPermission) {
                            Toast.makeText(getApplicationContext(), "扫描需授权摄像头权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent in = new Intent(context, TakeStockScanActivity.class);
                        // "0" selects a count of all stock.
                        in.putExtra("inventoryType", "0");
                        startActivity(in);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(context, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
