/*
 * Lets the user pick a province, city and district in a bottom sheet, loading each level's regions
 * from the GETREGIONS endpoint. It returns the three names plus the district's region id through
 * OnCloseListener. SortingorderDetail requests the children of a parent id and, on a good reply,
 * rebuilds DetailData and a new list adapter. The item click handler reads DetailData to fill the
 * next level and sends the next request. The shen, shi and qu tabs with the isShen, isShi and isQu
 * flags decide which level the next list tap fills, while the three region id fields carry the
 * chain of choices. Picking a district notifies the listener and dismisses; the close icon reports
 * confirm=false with empty strings.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 最下方，省市区部分对话框
 */
public class EssentialTheBottomProvincesListDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView  shen, shi,qu;
    private ImageView cancelTxt;
    private LinearLayout ll_shen,ll_shi,ll_qu;
    private OnCloseListener listener;
    private TheBottomProvincesListAdapter thebottomprovinceslistadapter;
    private Get2Api server;
    private ListView express_list;
    protected LoadingDialogWhole loadingDialogWhole;
    /**
     * Rows for the current request; replaced with a new empty list at the start of every request
     * and filled when the reply arrives.
     */
    private ArrayList<HashMap<String, Object>> DetailData;
    /**
     * Ids chosen at each level; an empty string means that level has no choice yet, and the first
     * request sends an empty parent id.
     */
    private String shenRegionId ="",shiRegionId="",quRegionId="";
    /**
     * After any tab tap, province pick or city pick, exactly one flag is true; a true flag makes
     * the next list tap overwrite that level even if it already has an id.
     */
    private Boolean isShen = false,isShi = false,isQu = false;
    private Dialog dialog;

    public EssentialTheBottomProvincesListDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_provinces_list);
        setCanceledOnTouchOutside(false);
        // Kept so the anonymous listeners below can pass this dialog to the callback, because
        // inside them this names the listener object.
        dialog = this;
        setCanceledOnTouchOutside(true);
        setCancelable(true);

         //获取Dialog布局
        Window window = this.getWindow();

         // 设置Dialog弹出位置
        window.setGravity(Gravity.BOTTOM);

         // 获取布局参数
        WindowManager.LayoutParams lp = window.getAttributes();

         // 设置Dialog占屏幕的宽高
        lp.width = ScreenUtils.getScreenWidth(mContext);

         // 为获取设置到Dialog
        window.setAttributes(lp);

        initView();

    }

    private void initView() {
        cancelTxt = findViewById(R.id.cancelTxt);
        cancelTxt.setOnClickListener(this);
        express_list = findViewById(R.id.express_list);
        shen = findViewById(R.id.shen);
        shi = findViewById(R.id.shi);
        qu = findViewById(R.id.qu);
        ll_shen = findViewById(R.id.ll_shen);
        ll_shi = findViewById(R.id.ll_shi);
        ll_qu = findViewById(R.id.ll_qu);
        shen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The province tab reloads the first level and passes the chosen province id to
                // the adapter as the current one.
                SortingorderDetail("",shenRegionId);
                isShen = true;
                isShi = false;
                isQu = false;
            }
        });

        shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city tab lists the children of the chosen province; the district tab below
                // likewise lists the children of the chosen city.
                SortingorderDetail(shenRegionId,shiRegionId);
                isShen = false;
                isShi = true;
                isQu = false;

            }
        });

        qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortingorderDetail(shiRegionId,quRegionId);
                isShen = false;
                isShi = false;
                isQu = true;
            }
        });

        // Both ids are still empty here, so the first request loads the top level with no current
        // id.
        SortingorderDetail(shenRegionId,shiRegionId);

        //list弹窗
        express_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Covers taps between a request and its reply, when DetailData has just been
                // replaced by an empty list; a failed parse or a non-zero code also leave it
                // empty.
                if (DetailData.size() == 0){
                    return;
                }
                // Province level, used when no province is chosen yet or the province tab was
                // tapped. The city and district ids are cleared and the district row is hidden so
                // a new province cannot keep an old city or district.
                if(shenRegionId.equals("") || isShen){
                    shen.setText(DetailData.get(position).get("regionName").toString());
                    shenRegionId = DetailData.get(position).get("regionId").toString();
                    shiRegionId = "";
                    quRegionId = "";
                    ll_qu.setVisibility(View.GONE);
                    // Passing the same id twice requests the new province's cities and marks it as
                    // current for the adapter.
                    SortingorderDetail(shenRegionId,shenRegionId);
                    ll_shi.setVisibility(View.VISIBLE);
                    isShen = false;
                    isShi = true;
                    isQu = false;
                }else {
                    // City level, one step below the province branch; the district id is not
                    // cleared here, so the isQu flag set below is what lets the next tap replace
                    // it.
                    if(shiRegionId.equals("") || isShi){
                        shi.setText(DetailData.get(position).get("regionName").toString());
                        shiRegionId = DetailData.get(position).get("regionId").toString();
                        SortingorderDetail(shiRegionId,shiRegionId);
                        ll_qu.setVisibility(View.VISIBLE);
                        isShen = false;
                        isShi = false;
                        isQu = true;
                    }else {
                        // Drops the tap when a district is already set and the district tab is not
                        // the active one.
                        if(!quRegionId.equals("") && !isQu){
                          return;
                        }
                        qu.setText(DetailData.get(position).get("regionName").toString());
                        quRegionId = DetailData.get(position).get("regionId").toString();
                        SortingorderDetail(quRegionId,quRegionId);
                        // The callback receives the names shown on the three tabs and only the
                        // district's region id.
                        listener.onClick(dialog, true, shen.getText().toString(), shi.getText().toString(),qu.getText().toString(), quRegionId);
                        dismiss();
                    }
                }

            }
        });
    }


    /**
     * Sends the region request for parentRegionId through the map built by getregions;
     * presentRegionId goes only to the adapter. The reply is handled later in onSuccess or
     * onError, so callers set their flags right after calling this.
     */
    public void SortingorderDetail(String parentRegionId,String presentRegionId) {
        DetailData = new ArrayList<HashMap<String, Object>>();
        server = BaseApplication.gatService();
        Map<String, String> map = server.getregions(parentRegionId);
        VolleyRequest.requestPost(mContext, IPAPI.GETREGIONS,
                "getregions", map, new VolleyInterface(mContext,
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            JSONObject jsonObject1 = null;
                            try {
                                jsonObject1 = new JSONObject(result);
                                // Only code "0" rebuilds the adapter; any other code shows the
                                // server message and leaves the previous rows on screen while
                                // DetailData stays empty, so taps on them return early.
                                if (jsonObject1.getString("code").equals("0")) {
                                    HashMap<String, Object> map;
                                    JSONArray jsonArray2 = jsonObject1.getJSONObject("data").getJSONArray("regions");
                                    // The adapter is replaced on every reply, so an empty list
                                    // clears the old rows.
                                    if (jsonArray2.length() != 0) {
                                        for (int i = 0; i < jsonArray2.length(); i++) {
                                            // 创建一个 Map 对象
                                            map = new HashMap<String, Object>();
                                            // Each region becomes a map of four string fields; the
                                            // click handler reads only regionName and regionId.
                                            map.put("regionId", jsonArray2.getJSONObject(i).getString("regionId"));
                                            map.put("regionParentId", jsonArray2.getJSONObject(i).getString("regionParentId"));
                                            map.put("regionName", jsonArray2.getJSONObject(i).getString("regionName"));
                                            map.put("regionType", jsonArray2.getJSONObject(i).getString("regionType"));
                                            DetailData.add(map);
                                        }
                                    }
                                    thebottomprovinceslistadapter = new TheBottomProvincesListAdapter(mContext, DetailData,presentRegionId);
                                    express_list.setAdapter(thebottomprovinceslistadapter);
                                } else {
                                    String msg = jsonObject1.getString("message");
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse error can occur partway through the loop, so the partly
                                // filled list is emptied before the toast.
                                DetailData.clear();
                                Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Closes the loading dialog if one was shown; the field is otherwise null,
                        // which dismissLoadingDialog checks.
                        EssentialTheBottomProvincesListDialog.this.dismissLoadingDialog();
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //加载动画
    protected void showLoadingDialog(String content) {
        //这里的this不是上下文

        loadingDialogWhole = new LoadingDialogWhole(mContext, R.style.CustomDialog, content);
        loadingDialogWhole.setCancelable(false);
        // Returning true for every key, back included, means only dismissLoadingDialog closes it;
        // each call creates a new instance and overwrites the field, so only the latest one can be
        // dismissed that way.
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //这个是dialog的按键监听器；
                // 这儿表示即使是点击了返回键，dialog也不会消失，除非dialog自己调用dismiss方法
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        loadingDialogWhole.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialogWhole != null) {
            loadingDialogWhole.dismiss();
        }
    }



    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTxt:
                if (listener != null) {
                    //这里的dialog参数相当于把当前的Dialog从这里面传出去;
                    listener.onClick(this, false,"", "", "", "");
                }
                dismiss();
                break;
        }
    }


    /**
     * confirm is true only after a district pick, with three names and the district's region id;
     * false comes with four empty strings.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String shen, String shi,String qu, String regionId);
    }
}
