/*
 * A bottom sheet listing express companies fetched from the server. Tapping a row reports that
 * company's name. onCreate sets up a full-width bottom window and calls initView, which starts the
 * request through SortingorderDetail and attaches the row click handler. Results go into
 * DetailData, one map per company, and are only shown once a successful response builds the
 * adapter. Until then the list is empty. The close icon reports false with "". A row tap reports
 * true with the row's expressName, and both dismiss.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.TheBottomExpressListAdapter;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 自定义底部弹窗浮层
 */
public class TheBottomExpressListDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;
    private ImageView cancelTxt;
    private ListView express_list;
    private Get2Api server;
    /**
     * Each map has two keys, "expressName" and "expressLogo". The row click and the adapter both
     * read from this same list by position.
     */
    private ArrayList<HashMap<String, Object>> DetailData;
    private TheBottomExpressListAdapter thebottomexpresslistadapter;
    private String expressName;
    /**
     * This holds the dialog itself, because inside the anonymous item listener `this` refers to
     * the listener rather than the dialog.
     */
    private Dialog dialog;

    public TheBottomExpressListDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_bottom_express_time);
        this.setCanceledOnTouchOutside(false);
        dialog=this;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        dialogWindow.setAttributes(lp);
        initView();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // The list is created fresh here, before the request starts. Without that, the success
        // callback would add to a null list.
        DetailData = new ArrayList<HashMap<String, Object>>();
        cancelTxt = (ImageView) findViewById(R.id.cancelTxt);
        cancelTxt.setOnClickListener(this);

        express_list=(ListView) findViewById(R.id.express_list);

        // A request goes out each time onCreate runs. Responses arrive asynchronously on the
        // Volley callback, so the list fills in after the sheet is already visible.
        SortingorderDetail();

        express_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The position is used directly as an index into DetailData, which matches because
                // the adapter is built from that same list.
                listener.onClick(dialog,true,DetailData.get(position).get("expressName").toString());
                dismiss();

            }
        });


    }

    /**
     * The name only reaches the adapter when the response is handled, so it must be set before a
     * successful response arrives to have any effect.
     */
    public void setExpressName(String expressName) {
        this.expressName=expressName;
    }


    /***
     * 加载快递公司列表
     */
    public void SortingorderDetail() {
        server = BaseApplication.gatService();
        // The request parameters are built from the stored "userId" preference. When that
        // preference is absent, null is passed to inquireexpressname.
        Map<String, String> inquireexpressname = server.inquireexpressname(SpUtils.getString(mContext, "userId", null));
        VolleyRequest.requestPost(mContext, IPAPI.INQUIREEXPRESSNAME, "inquireexpressname",
                inquireexpressname,
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.getString("code");
                                // Only code "0" counts as success. Any other code shows the
                                // server's "message" text in a toast and leaves the list empty.
                                if (code.equals("0")) {
                                    JSONObject joo = jo.getJSONObject("data");
                                    JSONArray jsonArraypackage = joo.getJSONArray("list");
                                    // When the returned list is empty, no adapter is set at all,
                                    // so the ListView stays blank and no rows can be tapped.
                                    if (jsonArraypackage.length() != 0) {
                                        for (int i = 0; i < jsonArraypackage.length(); i++) {
                                            HashMap<String, Object> hashMapdetail = new HashMap<String, Object>();
                                            hashMapdetail.put("expressName", jsonArraypackage.getJSONObject(i).getString("expressName"));
                                            // The logo value is stored as the "ftpPath" preference
                                            // string with the server's relative logo path
                                            // appended, so the adapter receives a complete
                                            // location.
                                            hashMapdetail.put("expressLogo", SpUtils.getString(mContext,"ftpPath",null)+jsonArraypackage.getJSONObject(i).getString("expressLogo"));
                                            DetailData.add(hashMapdetail);
                                        }
                                        // A new adapter is created per response and receives the
                                        // selected expressName, for example to mark the current
                                        // company.
                                        thebottomexpresslistadapter = new TheBottomExpressListAdapter(mContext, DetailData);
                                        thebottomexpresslistadapter.setExpressName(expressName);
                                        express_list.setAdapter(thebottomexpresslistadapter);
                                    }

                                } else {
                                    String message = jo.getString("message");
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed body, or a missing "data", "list" or field key, ends
                                // parsing here. Entries added before the failure stay in
                                // DetailData but are never shown.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                        // Network failures show a toast with VolleyErrorHelper's message. The
                        // sheet stays open with no rows.
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancelTxt:

                if (listener != null) {
                    listener.onClick(this, false, "");
                }
                // Dismissing happens after the listener call, so the listener sees the dialog
                // still showing.
                dismiss();
                break;

            default:
                break;

        }
    }

    /**
     * 点击确定按钮事件监听器
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String expressName);
    }
}
