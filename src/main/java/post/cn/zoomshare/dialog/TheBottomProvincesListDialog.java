/*
 * A bottom-anchored dialog for picking a province, city and county from three linked lists, each
 * filled by a POST to the regions endpoint keyed by the parent region id. Picking a province
 * reloads the city list and clears the city and county choices. Picking a city reloads the county
 * list and clears the county choice, and picking a county only records it. The confirm button
 * sends names and ids to OnCloseListener once all three ids are set, while the search button opens
 * a separate search dialog whose pick goes straight to the same listener. setData must run before
 * the first show, because onCreate reads its values to preselect and preload the lists.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.TheBottomProvincesListAdapter;
import post.cn.zoomshare.bean.QueryProvinceListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 1、省、市、区三级联动（主要功能）
 * 2、查询地址(辅助用户快速定位地址)
 */
public class TheBottomProvincesListDialog extends Dialog implements View.OnClickListener {
    /**
     * Set to this in onCreate so the anonymous confirm listener can pass the dialog itself to
     * OnCloseListener.
     */
    private Dialog dialog;
    private Context mContext;
    private LinearLayout ll_shen, ll_shi, ll_qu;
    private ListView express_list, listView_city, listView_county;
    private ImageView cancelTxt;
    private TextView tv_shen, tv_shi, tv_qu;
    private RelativeLayout rl_search;
    /**
     * An empty string means that level is not chosen; the confirm handler tests these three ids
     * with isEmpty, and a new pick at a higher level resets the lower ones to "".
     */
    private String shenRegionId = "";
    private String shiRegionId = "";
    private String quRegionId = "";
    /**
     * Each row is a map with the string keys regionId, regionParentId, regionName and regionType.
     * Every fetch replaces the list object before its request goes out.
     */
    private ArrayList<HashMap<String, Object>> DetailData;
    private ArrayList<HashMap<String, Object>> DetailData_city;
    private ArrayList<HashMap<String, Object>> DetailData_county;
    private TheBottomProvincesListAdapter thebottomprovinceslistadapter, thebottomprovinceslistadapter_city,
            thebottomprovinceslistadapter_county;
    private Get2Api server;
    protected LoadingDialogWhole loadingDialogWhole;
    /**
     * Initial names taken from setData and read only once, by initView; later taps update the text
     * views and id fields instead.
     */
    private String provincesStr, cityStr, countyStr;
    private OnCloseListener listener;
    private TextView tv_sure;

    public TheBottomProvincesListDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_provinces_list);
        setCanceledOnTouchOutside(false);
        dialog = this;
        // This later call replaces the false set above, so a tap outside dismisses the dialog;
        // nothing in this class notifies listener on that path.
        setCanceledOnTouchOutside(true); // 外部点击取消
        setCancelable(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); // 设置dialog显示在底部
        WindowManager.LayoutParams lp = window.getAttributes();  // 获取对话框当前的参值
        // Forcing the window width to the screen width makes the bottom-gravity dialog span the
        // full width.
        lp.width = ScreenUtils.getScreenWidth(mContext);
        window.setAttributes(lp);
        initView();
    }


    /**
     * A level is stored only when its name is non-empty, and its id is copied together with that
     * name whether or not the id itself is empty. For example, setData("A", "", "", "1", "2", "3")
     * keeps only the province, so shiRegionId and quRegionId stay "". It returns this so that
     * show() can be chained.
     */
    public TheBottomProvincesListDialog setData(String provincesStr, String cityStr, String countyStr, String shenRegionId, String shiRegionId, String quRegionId) {
        if (!TextUtils.isEmpty(provincesStr)) {
            this.shenRegionId = shenRegionId;
            this.provincesStr = provincesStr;
        }
        if (!TextUtils.isEmpty(cityStr)) {
            this.shiRegionId = shiRegionId;
            this.cityStr = cityStr;
        }
        if (!TextUtils.isEmpty(countyStr)) {
            this.quRegionId = quRegionId;
            this.countyStr = countyStr;
        }
        return this;
    }


    private void initView() {
        cancelTxt = (ImageView) findViewById(R.id.cancelTxt);
        cancelTxt.setOnClickListener(this);
        express_list = (ListView) findViewById(R.id.express_list);
        listView_city = (ListView) findViewById(R.id.listView_city);
        listView_county = (ListView) findViewById(R.id.listView_county);
        tv_sure = findViewById(R.id.tv_sure);
        tv_shen = (TextView) findViewById(R.id.shen);
        tv_shi = (TextView) findViewById(R.id.shi);
        tv_qu = (TextView) findViewById(R.id.qu);
        ll_shen = (LinearLayout) findViewById(R.id.ll_shen);
        ll_shi = (LinearLayout) findViewById(R.id.ll_shi);
        ll_qu = (LinearLayout) findViewById(R.id.ll_qu);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        // An empty parent id requests the top-level list of provinces.
        SortingorderDetail("", "");

        if (!TextUtils.isEmpty(provincesStr)) {
            tv_shen.setText(provincesStr);
            if (!TextUtils.isEmpty(shenRegionId)) {
                // The province id is passed both as the parent for the request and as
                // presentRegionId for the new city adapter.
                SortingCityDetail(shenRegionId, shenRegionId);
            }
        }
        if (!TextUtils.isEmpty(cityStr)) {
            tv_shi.setText(cityStr);
            if (!TextUtils.isEmpty(shiRegionId)) {
                SortingCountyDetail(shiRegionId, shiRegionId);
            }
        }
        if (!TextUtils.isEmpty(countyStr)) {
            tv_qu.setText(countyStr);
        }
        express_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fetch replaces the backing list with an empty one before its response arrives,
                // while the view still shows the previous adapter's rows. This check ignores taps
                // made in that window.
                if (DetailData.size() == 0) {
                    return;
                }
                // Tapping the province already shown is matched by its displayed name, not its id,
                // and returns early, so the city and county choices survive.
                if (!TextUtils.isEmpty(tv_shen.getText().toString())
                        && tv_shen.getText().toString().equals(DetailData.get(position).get("regionName").toString())) {
                    return;
                }
                tv_shen.setText(DetailData.get(position).get("regionName").toString());
                shenRegionId = DetailData.get(position).get("regionId").toString();
                // The city request runs asynchronously, so the clearing below finishes before its
                // response fills the list.
                SortingCityDetail(shenRegionId, shenRegionId);
                tv_shi.setText("");
                tv_qu.setText("");
                // 省份变更后，之前选择的市、区不再有效
                shiRegionId = "";
                quRegionId = "";
                // The county adapter exists only after a county fetch has returned a non-empty
                // list. Clearing the list it holds and notifying it empties the visible county
                // rows.
                if (thebottomprovinceslistadapter_county != null) {
                    tv_qu.setText("");
                    DetailData_county.clear();
                    thebottomprovinceslistadapter_county.notifyDataSetChanged();
                }
                ll_shi.setVisibility(View.VISIBLE);
            }
        });
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DetailData_city.size() == 0) {
                    return;
                }
                // Unlike the province handler, there is no same-name check here, so tapping the
                // current city again still reloads its counties.
                tv_shi.setText(DetailData_city.get(position).get("regionName").toString());
                shiRegionId = DetailData_city.get(position).get("regionId").toString();
                tv_qu.setText("");
                // 城市变更后，之前选择的区县不再有效
                quRegionId = "";
                if (thebottomprovinceslistadapter_county != null) {
                    tv_qu.setText("");
                    DetailData_county.clear();
                    thebottomprovinceslistadapter_county.notifyDataSetChanged();
                }
                // The county list is requested only after the old county rows and id are cleared.
                SortingCountyDetail(shiRegionId, shiRegionId);
            }
        });
        listView_county.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DetailData_county.size() == 0) {
                    return;
                }
                // A county pick sets the last id the confirm check needs and triggers no further
                // request.
                tv_qu.setText(DetailData_county.get(position).get("regionName").toString());
                quRegionId = DetailData_county.get(position).get("regionId").toString();
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog's confirm flag is ignored. Its bean's names and codes go to
                // listener with confirm true, skipping the three-level checks, and this dialog is
                // then dismissed.
                new TheBottomProvincesListSearchDialog(mContext, R.style.dialog, new TheBottomProvincesListSearchDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, QueryProvinceListBean.DataBean.ListBean bean) {
                        listener.onClick(dialog, true, bean.getProvince(), bean.getCity(), bean.getCounty(),bean.getProvinceCode(), bean.getCityCode(), bean.getCountyCode());
                        dismiss();
                    }
                }).show();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run province, then city, then county; the first missing id shows its
                // toast and stops confirmation.
                if (TextUtils.isEmpty(shenRegionId)) {
                    Toast.makeText(mContext, "请选择省份", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(shiRegionId)) {
                    Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(quRegionId)) {
                    Toast.makeText(mContext, "请选择区县", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Names come from the text views and ids from the fields. Both are updated
                // together by each tap, by setData, or reset together when a higher level changes.
                listener.onClick(dialog, true, tv_shen.getText().toString(), tv_shi.getText().toString(), tv_qu.getText().toString(),shenRegionId, shiRegionId, quRegionId);
                dismiss();
            }
        });
    }

    /**
     * Loads the province list. On a response with code "0", it turns data.regions into rows and
     * binds a new adapter. A non-zero code shows the server's message, and a JSON error is only
     * printed. Each level uses its own request tag string.
     */
    public void SortingorderDetail(String regionId, String presentRegionId) {

        DetailData = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        Map<String, String> map = server.getregions(regionId);
        VolleyRequest.requestPost(mContext, IPAPI.GETREGIONS, "getregions", map, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // The code field is read as a string and compared with "0".
                        if (results.getString("code").equals("0")) {
                            JSONArray plist = results.getJSONObject("data").getJSONArray("regions");
                            // An empty array binds no adapter, so the previous rows stay visible
                            // while DetailData stays empty; the click guard then ignores taps on
                            // them.
                            if (plist.length() != 0) {
                                for (int i = 0; i < plist.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("regionId", plist.getJSONObject(i).getString("regionId"));
                                    map.put("regionParentId", plist.getJSONObject(i).getString("regionParentId"));
                                    map.put("regionName", plist.getJSONObject(i).getString("regionName"));
                                    map.put("regionType", plist.getJSONObject(i).getString("regionType"));
                                    DetailData.add(map);
                                }
                                thebottomprovinceslistadapter = new TheBottomProvincesListAdapter(mContext, DetailData, presentRegionId);
                                express_list.setAdapter(thebottomprovinceslistadapter);
                            }
                        } else {
                            String msg = results.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // dismissLoadingDialog checks for null, so this does nothing when no loading
                // dialog has been shown.
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(e, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as SortingorderDetail, but it fills DetailData_city and binds listView_city, with
     * regionId as the chosen province.
     */
    public void SortingCityDetail(String regionId, String presentRegionId) {
        DetailData_city = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        Map<String, String> map = server.getregions(regionId);
        // The "getregionscity" tag separates this request from the province and county requests
        // that use the same endpoint.
        VolleyRequest.requestPost(mContext, IPAPI.GETREGIONS, "getregionscity", map, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            JSONArray plist = results.getJSONObject("data").getJSONArray("regions");
                            if (plist.length() != 0) {
                                for (int i = 0; i < plist.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("regionId", plist.getJSONObject(i).getString("regionId"));
                                    map.put("regionParentId", plist.getJSONObject(i).getString("regionParentId"));
                                    map.put("regionName", plist.getJSONObject(i).getString("regionName"));
                                    map.put("regionType", plist.getJSONObject(i).getString("regionType"));
                                    DetailData_city.add(map);
                                }
                                // A fresh adapter is built on each successful non-empty fetch,
                                // replacing whatever the city list showed before.
                                thebottomprovinceslistadapter_city = new TheBottomProvincesListAdapter(mContext, DetailData_city, presentRegionId);
                                listView_city.setAdapter(thebottomprovinceslistadapter_city);
                            }
                        } else {
                            String msg = results.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(e, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow again for the county level, with regionId as the chosen city. It fills
     * DetailData_county and binds listView_county.
     */
    public void SortingCountyDetail(String regionId, String presentRegionId) {
        DetailData_county = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        Map<String, String> map = server.getregions(regionId);
        VolleyRequest.requestPost(mContext, IPAPI.GETREGIONS, "getregions_county", map, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            JSONArray plist = results.getJSONObject("data").getJSONArray("regions");
                            if (plist.length() != 0) {
                                for (int i = 0; i < plist.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("regionId", plist.getJSONObject(i).getString("regionId"));
                                    map.put("regionParentId", plist.getJSONObject(i).getString("regionParentId"));
                                    map.put("regionName", plist.getJSONObject(i).getString("regionName"));
                                    map.put("regionType", plist.getJSONObject(i).getString("regionType"));
                                    DetailData_county.add(map);
                                }
                                // Assigning this adapter is what makes the clearing code in the
                                // province and city tap handlers take effect on later taps.
                                thebottomprovinceslistadapter_county = new TheBottomProvincesListAdapter(mContext, DetailData_county, presentRegionId);
                                listView_county.setAdapter(thebottomprovinceslistadapter_county);
                            }
                        } else {
                            String msg = results.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(e, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loading
     */
    protected void showLoadingDialog(String msg) {
        // Each call creates a new instance and overwrites the reference, so dismissLoadingDialog
        // reaches only the most recently shown one.
        loadingDialogWhole = new LoadingDialogWhole(mContext, R.style.CustomDialog, msg);
        // Together with the key listener and the outside-touch setting below, this leaves
        // dismissLoadingDialog as the only way to close the loading dialog.
        loadingDialogWhole.setCancelable(false);

        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Returning true consumes every key event, including back, so the loading dialog
            // cannot be closed from the keyboard.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 禁用返回按钮
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        loadingDialogWhole.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialogWhole != null)
            loadingDialogWhole.dismiss();
    }

    /**
     * Callers get confirm false with six empty strings from the cancel icon, and confirm true with
     * names followed by ids from the confirm button or the search dialog.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String provincesStr, String cityStr, String countyStr, String shenRegionId, String shiRegionId, String quRegionId);
    }

    @Override
    public void onClick(View v) {
        // Only cancelTxt registers this dialog as its click listener, so this switch handles that
        // single view.
        switch (v.getId()) {
            case R.id.cancelTxt:
                if (listener != null) {
                    // The listener hears about the cancel before dismiss runs, with every name and
                    // id empty.
                    listener.onClick(this, false, "", "", "", "", "", "");
                }
                dismiss();
                break;
        }
    }
}
