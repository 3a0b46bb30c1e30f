/*
 * Shows a bottom-anchored, full-width dialog where the user picks a province, then a city, then a
 * county from three lists, each filled by a POST to the same regions endpoint keyed by the parent
 * region's id. Choosing a row at one level stores its name and id, resets every level below it and
 * requests the next level's list. The names live in three text views and the ids in three string
 * fields, which together form the current selection. A caller may prefill the selection with
 * setData before the dialog is shown, because onCreate reads those fields to preload lists.
 * Confirming with all three levels chosen, cancelling, or picking a hit from a separate search
 * dialog each report through OnCloseListener and then dismiss.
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

public class TheBottomRegisterProvincesListDialog  extends Dialog implements View.OnClickListener{
    private Context mContext;
    private OnCloseListener listener;
    private ImageView cancelTxt;
    /**
     * Points at this dialog itself once onCreate runs, so the anonymous click listeners can pass
     * it to the close listener.
     */
    private Dialog dialog;
    private ListView express_list;
    private ListView listView_city;
    private ListView listView_county;
    private TextView tv_sure;
    private TextView tv_shen;
    private TextView tv_shi;
    private TextView tv_qu;

    private RelativeLayout rl_search;
    private LinearLayout ll_shen;
    private LinearLayout ll_shi;
    private LinearLayout ll_qu;

    /**
     * Row data for the province list; each row is a map with the string keys regionId,
     * regionParentId, regionName and regionType, read back by the click handlers.
     */
    private ArrayList<HashMap<String, Object>> DetailData;
    /**
     * City rows in the same four-key form; replaced with a new list each time a city request
     * starts.
     */
    private ArrayList<HashMap<String, Object>> DetailData_city;
    /**
     * County rows in the same form; cleared in place when a higher level changes so the county
     * adapter built on it shows nothing.
     */
    private ArrayList<HashMap<String, Object>> DetailData_county;


    private TheBottomProvincesListAdapter thebottomprovinceslistadapter;
    private TheBottomProvincesListAdapter thebottomprovinceslistadapter_city;
    private TheBottomProvincesListAdapter thebottomprovinceslistadapter_county;
    private String provincesStr;
    private String cityStr;
    private String countyStr;
    /**
     * The three region ids start empty, and an empty id is how the confirm button knows a level
     * has not been chosen yet.
     */
    private String quRegionId="";
    private String shiRegionId="";
    private String shenRegionId="";
    protected LoadingDialogWhole loadingDialogWhole;
    private Get2Api server;

    public TheBottomRegisterProvincesListDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_bottom_provinces_list);
        this.setCanceledOnTouchOutside(false);

        // Kept so inner listeners can report this dialog rather than the anonymous class they run
        // in.
        dialog =this;
        //按返回键是否取消
        this.setCanceledOnTouchOutside(true); //设置点击Dialog外部任意区域关闭Dialog
        // The later call with true is the one in effect, so touching outside and pressing back
        // both close the dialog without notifying the listener.
        this.setCancelable(true);

        //设置 dialog 位置和宽度
        Window window =this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        // Stretches the window to the screen width so the sheet spans the bottom edge.
        layoutParams.width= ScreenUtils.getScreenWidth(mContext);
        window.setAttributes(layoutParams);
        initView();

    }

    /**
     * Stores a prior selection and returns this for chaining; it must run before show, since
     * initView reads these fields only once during onCreate. Each level is kept only when its name
     * is non-empty, and its id is stored alongside even if that id is empty, so setData with a
     * province and an empty city keeps the city fields at their defaults.
     */
    public TheBottomRegisterProvincesListDialog setData(String provincesStr, String cityStr, String countyStr,String shenRegionId,String shiRegionId,String quRegionId) {
        if(!TextUtils.isEmpty(provincesStr)) {
            this.shenRegionId = shenRegionId;
            this.provincesStr = provincesStr;
        }
        if(!TextUtils.isEmpty(cityStr)) {
            this.shiRegionId = shiRegionId;
            this.cityStr=cityStr;
        }
        if(!TextUtils.isEmpty(countyStr)) {
            this.quRegionId = quRegionId;
            this.countyStr=countyStr;
        }
        return this;
    }

    private void initView() {
        cancelTxt = this.findViewById(R.id.cancelTxt);
        cancelTxt.setOnClickListener(this);
        express_list = (ListView) findViewById(R.id.express_list);
        listView_city = (ListView) findViewById(R.id.listView_city);
        listView_county = (ListView) findViewById(R.id.listView_county);
        tv_sure = findViewById(R.id.tv_sure);
        tv_shen = findViewById(R.id.shen);
        tv_shi = findViewById(R.id.shi);
        tv_qu = findViewById(R.id.qu);
        ll_shen = findViewById(R.id.ll_shen);
        ll_shi = findViewById(R.id.ll_shi);
        ll_qu = findViewById(R.id.ll_qu);
        rl_search = findViewById(R.id.rl_search);


        // An empty parent id asks the server for the top level, which fills the province list.
        SortingorderDetail("","");

        if(!TextUtils.isEmpty(provincesStr)) {
            tv_shen.setText(provincesStr);
            // With a prefilled province id, its city list is loaded at once; the id goes in as
            // both the parent to query and the value handed to the adapter.
            if(!TextUtils.isEmpty(shenRegionId)) {
                SortingCityDetail(shenRegionId, shenRegionId);
            }
        }
        if(!TextUtils.isEmpty(cityStr)) {
            tv_shi.setText(cityStr);
            // Likewise a prefilled city id loads its county list, so all three columns are
            // populated when reopening with a full selection.
            if(!TextUtils.isEmpty(shiRegionId)) {
                SortingCountyDetail(shiRegionId,shiRegionId );
            }
        }
        if(!TextUtils.isEmpty(countyStr)) {
            tv_qu.setText(countyStr);
        }
        // 设置省份列表监听事件
        express_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No rows means nothing to read at this position, so the click is ignored.
                if (DetailData.size() == 0) {
                    return;
                }
                if(!TextUtils.isEmpty(tv_shen.getText().toString())) {
                    // Tapping the province already shown does nothing, which keeps the chosen city
                    // and county instead of wiping them and refetching the same cities.
                    if (tv_shen.getText().toString().equals(DetailData.get(position).get("regionName").toString())) {
                        return;
                    }
                }

                tv_shen.setText(DetailData.get(position).get("regionName").toString());
                shenRegionId = DetailData.get(position).get("regionId").toString();
                // The city request is asynchronous; the old city rows stay visible until the
                // response builds a new adapter.
                SortingCityDetail(shenRegionId, shenRegionId);
                tv_shi.setText("");
                tv_qu.setText("");
                // Lower ids are emptied so confirm cannot send a city or county that belongs to
                // the previous province.
                shiRegionId = "";
                quRegionId = "";
                // The county adapter only exists after a county response has arrived; clearing its
                // list and notifying blanks the county column straight away.
                if(thebottomprovinceslistadapter_county!=null){
                    tv_qu.setText("");
                    DetailData_county.clear();
                    thebottomprovinceslistadapter_county.notifyDataSetChanged();
                }
                // Reveals the city column once a province has been chosen.
                ll_shi.setVisibility(View.VISIBLE);
            }
        });
        // 设置城市列表监听事件
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an empty city list before reading the tapped row.
                if (DetailData_city.size() == 0) {
                    return;
                }
                tv_shi.setText(DetailData_city.get(position).get("regionName").toString());
                shiRegionId = DetailData_city.get(position).get("regionId").toString();
                tv_qu.setText("");
                quRegionId = "";
                // Same reset of the county column as for a province change, done before the new
                // county request so stale counties do not linger.
                if(thebottomprovinceslistadapter_county!=null){
                    tv_qu.setText("");
                    DetailData_county.clear();
                    thebottomprovinceslistadapter_county.notifyDataSetChanged();
                }
                SortingCountyDetail(shiRegionId, shiRegionId);
            }
        });
        listView_county.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DetailData_county.size() == 0) {
                    return;
                }
                // The county is the last level, so a tap only records the name and id and makes no
                // request.
                tv_qu.setText(DetailData_county.get(position).get("regionName").toString());
                quRegionId = DetailData_county.get(position).get("regionId").toString();
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a search dialog on top; a chosen hit carries all six values, which are
                // forwarded with confirm true before this dialog closes, bypassing the three
                // lists.
                new TheBottomProvincesListSearchDialog(mContext, R.style.dialog, new TheBottomProvincesListSearchDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, QueryProvinceListBean.DataBean.ListBean listBean) {
                        listener.onClick(dialog, true, listBean.getProvince(),
                                listBean.getCity(),
                                listBean.getCounty(),
                                listBean.getProvinceCode(),
                                listBean.getCityCode(),
                                listBean.getCountyCode());
                        dismiss();
                    }
                }).show();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top down, so with nothing chosen only the province toast appears, and
                // the city and county checks are reached only once higher ids are set.
                if(TextUtils.isEmpty(shenRegionId)){
                    Toast.makeText(mContext,"\u8bf7\u9009\u62e9\u7701\u4efd",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(shiRegionId)){
                    Toast.makeText(mContext,"\u8bf7\u9009\u62e9\u57ce\u5e02",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(quRegionId)){
                    Toast.makeText(mContext,"\u8bf7\u9009\u62e9\u533a\u53bf",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Names come from the text views and ids from the fields, both set together by the
                // list clicks, setData or the resets above.
                listener.onClick(dialog,true,tv_shen.getText().toString(),tv_shi.getText().toString(),tv_qu.getText().toString(),shenRegionId,shiRegionId,quRegionId);

                dismiss();
            }
        });

    }


    /**
     * 请求省级列表
     */
    public void SortingorderDetail(String parentRegionId, final String presentRegionId) {
        // A fresh list is created before the request so rows from an earlier response are not
        // appended to; the adapter is only rebuilt in the callback.
        DetailData = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        // The service builds the POST parameters from the parent id; an empty id yields the top
        // level.
        Map<String, String> params = server.getregions(parentRegionId);
        // The tag string differs for each of the three levels so their requests stay
        // distinguishable in the request queue.
        VolleyRequest.requestPost(mContext, IPAPI.REGISTER_GETREGIONS, "getregions", params, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returncode = jsonObject.getString("code");
                        // Only code "0" counts as success; any other code shows the server's
                        // message field as a toast.
                        if (returncode.equals("0")) {
                            JSONObject mJsonObject = jsonObject.getJSONObject("data");
                            JSONArray mJsonArray = mJsonObject.getJSONArray("regions");
                            // An empty regions array leaves the current adapter in place, so the
                            // list keeps whatever it showed before.
                            if (mJsonArray.length() != 0) {
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // Every value is read with getString, so a missing key throws
                                    // JSONException and stops the loop, leaving the rows parsed so
                                    // far unshown.
                                    map.put("regionId", mJsonArray.getJSONObject(i).getString("regionId"));
                                    map.put("regionParentId", mJsonArray.getJSONObject(i).getString("regionParentId"));
                                    map.put("regionName", mJsonArray.getJSONObject(i).getString("regionName"));
                                    map.put("regionType", mJsonArray.getJSONObject(i).getString("regionType"));
                                    DetailData.add(map);
                                }
                                // The adapter is built on the same list instance the click
                                // handlers read, so positions in the list view match indexes into
                                // DetailData.
                                thebottomprovinceslistadapter = new TheBottomProvincesListAdapter(mContext, DetailData,presentRegionId);
                                express_list.setAdapter(thebottomprovinceslistadapter);
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse failures are only printed; the user sees no message and the list
                        // is unchanged.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Safe to call even when no loading dialog was ever created, since
                // dismissLoadingDialog checks for null.
                dismissLoadingDialog();
                // VolleyErrorHelper turns the network error into a user-facing message for the
                // toast.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求市级列表
     */
    public void SortingCityDetail(String parentRegionId, final String presentRegionId) {
        // Creating the new list here means DetailData_city no longer matches the adapter's list
        // until the response arrives, so a city tap meanwhile sees the new, still empty list and
        // returns early.
        DetailData_city = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        Map<String, String> params = server.getregions(parentRegionId);
        VolleyRequest.requestPost(mContext, IPAPI.REGISTER_GETREGIONS, "getregionscity", params, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returncode = jsonObject.getString("code");
                        if (returncode.equals("0")) {
                            JSONObject mJsonObject = jsonObject.getJSONObject("data");
                            JSONArray mJsonArray = mJsonObject.getJSONArray("regions");
                            if (mJsonArray.length() != 0) {
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("regionId", mJsonArray.getJSONObject(i).getString("regionId"));
                                    map.put("regionParentId", mJsonArray.getJSONObject(i).getString("regionParentId"));
                                    map.put("regionName", mJsonArray.getJSONObject(i).getString("regionName"));
                                    map.put("regionType", mJsonArray.getJSONObject(i).getString("regionType"));
                                    DetailData_city.add(map);
                                }
                                // The province id passed as presentRegionId is handed to the
                                // adapter along with the city rows.
                                thebottomprovinceslistadapter_city = new TheBottomProvincesListAdapter(mContext, DetailData_city,presentRegionId);
                                listView_city.setAdapter(thebottomprovinceslistadapter_city);
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求区县列表
     */
    public void SortingCountyDetail(String parentRegionId, final String presentRegionId) {
        // Same pattern as the city request, keyed by the chosen city id.
        DetailData_county = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        Map<String, String> params = server.getregions(parentRegionId);
        VolleyRequest.requestPost(mContext, IPAPI.REGISTER_GETREGIONS, "getregions_county", params, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returncode = jsonObject.getString("code");
                        // The response layout for counties is identical to the other two levels:
                        // code, then data.regions.
                        if (returncode.equals("0")) {
                            JSONObject mJsonObject = jsonObject.getJSONObject("data");
                            JSONArray mJsonArray = mJsonObject.getJSONArray("regions");
                            if (mJsonArray.length() != 0) {
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("regionId", mJsonArray.getJSONObject(i).getString("regionId"));
                                    map.put("regionParentId", mJsonArray.getJSONObject(i).getString("regionParentId"));
                                    map.put("regionName", mJsonArray.getJSONObject(i).getString("regionName"));
                                    map.put("regionType", mJsonArray.getJSONObject(i).getString("regionType"));
                                    DetailData_county.add(map);
                                }
                                // A new county adapter replaces the earlier one, and it is this
                                // adapter the click handlers later clear.
                                thebottomprovinceslistadapter_county = new TheBottomProvincesListAdapter(mContext, DetailData_county,presentRegionId);
                                listView_county.setAdapter(thebottomprovinceslistadapter_county);
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Errors at any level close the loading dialog and show a toast, without touching
                // the selection state.
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showLoadingDialog(String msg) {
        // Each call builds a new loading dialog and overwrites the field, so only the latest one
        // is reachable by dismissLoadingDialog.
        loadingDialogWhole = new LoadingDialogWhole(mContext, R.style.CustomDialog, msg);
        loadingDialogWhole.setCancelable(false);
        // 屏蔽按键，加载期间不可关闭
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Returning true consumes every key, including back, so the loading dialog cannot
                // be closed from the keyboard.
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        loadingDialogWhole.show();
    }

    protected void dismissLoadingDialog() {
        // The field is null until showLoadingDialog has run at least once.
        if (loadingDialogWhole != null) {
            loadingDialogWhole.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so any other view id is ignored.
        if (v.getId() == R.id.cancelTxt) {
            if (listener != null) {
                // Cancel reports confirm false with six empty strings, letting the caller tell it
                // apart from a real selection.
                listener.onClick(this, false, "","","","","","");
            }
            this.dismiss();
        }
    }
    /**
     * Callback for every way the dialog closes with a result: names come first in province, city,
     * county order, followed by their ids in the same order.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String provinces, String city,String quyu,String pId, String cId,String qId);
    }
}
