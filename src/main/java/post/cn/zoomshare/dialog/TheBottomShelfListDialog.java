/*
 * Shows a full-width dialog anchored to the bottom of the screen. It fetches the shelf floor stock
 * list from the server, preselects one floor and lets the user choose a single floor to report
 * back to the caller. initView builds the adapter over mList, and mList is the one list that the
 * tap callback, the network callback and the click handler all read or change. The response is
 * appended to mList and the adapter is notified. The confirm button passes the first selected item
 * to OnCloseListener.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ShelfListAdapter;
import post.cn.zoomshare.bean.FloorInStockListBean;
import post.cn.zoomshare.bean.ShelfListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class TheBottomShelfListDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private OnCloseListener listener;
    /**
     * Backing list handed to the adapter. It is created empty in initView and filled only by the
     * request callback, so the list shows nothing until a successful response arrives.
     */
    private List<FloorInStockListBean> mList;
    private ImageView cancelTxt;
    private RecyclerView recycleView;
    private ShelfListAdapter adapter;
    private Get2Api server;
    /**
     * Bar code id of the floor to preselect when the list loads. A null or empty value makes the
     * loader pick the first floor that is not full instead.
     */
    private String currentBarCodeId;
    private LinearLayout ll_close;
    private TextView tv_sure;

    public TheBottomShelfListDialog(@NonNull Context context, int themeResId, String currentBarCodeId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.currentBarCodeId = currentBarCodeId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_shelf_list);
        setCanceledOnTouchOutside(false);
        dialog = this;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        Window win = this.getWindow();
        // Anchors the window to the bottom and sets its width to the screen width reported by
        // ScreenUtils, so the sheet spans edge to edge.
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        win.setAttributes(lp);
        initView();
    }

    private void initView() {
        cancelTxt = findViewById(R.id.cancelTxt);
        cancelTxt.setOnClickListener(this);
        recycleView = findViewById(R.id.recycleView);
         tv_sure = findViewById(R.id.tv_sure);
        ll_close = findViewById(R.id.ll_close);
        ll_close.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        mList = new ArrayList<>();
        adapter = new ShelfListAdapter(mContext,mList,R.layout.item_shelf_list);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // Keeps the selection exclusive by clearing every item before marking the tapped one. For
        // example, tapping position 2 while position 0 was selected leaves only position 2 marked.
        // This is what lets the confirm handler take the first selected item it finds.
        adapter.setOnActionListener(new ShelfListAdapter.OnActionListener() {
            @Override
            public void onAction(int position) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(false);
                }
                mList.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });

        // Runs after the adapter and its listener are set up, so the asynchronous response always
        // has a list and adapter to fill.
        getShelvesFloorStock();
    }

    public void getShelvesFloorStock() {
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        // Posts with an empty parameter map, so the request sends no filters. The success callback
        // parses the raw string with the shared Gson instance.
        VolleyRequest.requestPost(mContext, IPAPI.GETSHELVESFLOORSTOCK, "getshelvesfloorstock", map, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ShelfListBean shelfListBean = BaseApplication.mGson.fromJson(result, ShelfListBean.class);
                        // A code of 0 means the data is usable. Any other code shows the server's
                        // own message and leaves the list as it was.
                        if (shelfListBean.getCode() == 0) {
                            List<FloorInStockListBean> mlist = shelfListBean.getData().getFloorInStockList();
                            if (mlist != null && mlist.size() > 0) {
                                // With no preset id, the loader selects the first floor whose
                                // stock differs from its maximum. For example, with floors at
                                // 10/10, 4/10 and 0/10 stock/max, the second floor is selected. If
                                // every floor is full, none is selected.
                                if (TextUtils.isEmpty(currentBarCodeId)){
                                    // preselect the first floor that is not full yet
                                    for (int j = 0; j < mlist.size(); j++) {
                                        if (mlist.get(j).getFloorStock() != mlist.get(j).getMaxFloorPackages()) {
                                            mlist.get(j).setSelect(true);
                                            break;
                                        }
                                    }
                                }else {
                                    // Selects the first floor whose bar code id equals the preset
                                    // id. If none matches, nothing is preselected, and confirm
                                    // reports nothing until the user taps a row.
                                    for (int i = 0; i < mlist.size(); i++) {
                                        if (mlist.get(i).getBarCodeId().equals(currentBarCodeId)){
                                            mlist.get(i).setSelect(true);
                                            break;
                                        }
                                    }
                                }


                                // The new floors are appended, not swapped in. Because
                                // getShelvesFloorStock is public, calling it again adds the
                                // returned floors after the ones already shown.
                                mList.addAll(mlist);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String message = shelfListBean.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and close behave the same way: they report confirm=false with a null item,
            // then dismiss.
            case R.id.cancelTxt:
            case R.id.ll_close:
                if (listener != null) {
                    listener.onClick(this, false,null);
                }

                dismiss();
                break;
            // Reports the first selected item with confirm=true and stops at it. This branch does
            // not dismiss the dialog, so the listener can close it through the Dialog argument. If
            // no item is selected, nothing is reported.
            case R.id.tv_sure:

                if (mList != null &&mList.size()>0){
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isSelect()){
                            if (listener != null) {
                                listener.onClick(this, true,mList.get(i));
                            }
                            break;
                        }
                    }
                    return;
                }


                break;
        }
    }

    /**
     * Callback for both outcomes. On confirm, itemBean is the chosen floor. On cancel or close,
     * confirm is false and itemBean is null.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,FloorInStockListBean itemBean);
    }
}
