/*
 * Loads the user's express companies for sending and shows them in a bottom sheet list that fills
 * in when the reply arrives. The list field is shared: the adapter displays it, the network
 * callback refills it, and the item tap reads from it by position, so all three see the same
 * entries. A company tap or the cancel row reports to the listener and then dismisses, so the
 * listener need not close the sheet. The request is sent once, from onCreate.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.DialogExpressListdapter;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Bottom sheet listing the express companies the station sends with (QUERYEXPRESSLIST). Tapping
 * one reports its name and upExpressId and closes; the close button reports false.
 */
public class TheBottomMailExpressListDialog extends Dialog {
    private final OnCloseListener listener;
    /**
     * This is the same instance the adapter was built with. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps pointing at the live data.
     */
    private final List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private DialogExpressListdapter adapter;

    public TheBottomMailExpressListDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_mail_express_list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DialogExpressListdapter(getContext(), expressList, R.layout.item_express3);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes expressList directly and matches the adapter's rows,
                // because both use the same list.
                ExpressListBean.DataBean.FreightTemplateListBean bean = expressList.get(position);
                if (listener != null) {
                    listener.onClick(TheBottomMailExpressListDialog.this, true, bean.getExpressName(), bean.getUpExpressId());
                }
                dismiss();
            }
        });
        findViewById(R.id.cancelTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel reports false with an empty name and id, so callers can tell it from
                    // a pick by the flag alone.
                    listener.onClick(TheBottomMailExpressListDialog.this, false, "", "");
                }
                dismiss();
            }
        });
        requestExpressList();
    }

    private void requestExpressList() {
        // The base parameters come from the application's service helper, keyed by the stored
        // userId (empty if none is stored); sendType "0" is then added to the returned map.
        Map<String, String> params = BaseApplication.gatService().queryexpresslist(SpUtils.getString(getContext(), "userId", ""));
        params.put("sendType", "0");
        VolleyRequest.requestPost(getContext(), IPAPI.QUERYEXPRESSLIST, "queryexpresslist", params,
                new VolleyInterface(getContext(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ExpressListBean bean = BaseApplication.mGson.fromJson(result, ExpressListBean.class);
                            // Code "0" replaces the whole list. A null company list leaves it
                            // empty, so the sheet shows no rows instead of stale ones.
                            if ("0".equals(bean.getCode())) {
                                expressList.clear();
                                if (bean.getData().getFreightTemplateList() != null) {
                                    expressList.addAll(bean.getData().getFreightTemplateList());
                                }
                                // The adapter must be told about the in-place change to redraw its
                                // rows.
                                adapter.notifyDataSetChanged();
                            } else {
                                // Any other code shows the server message and keeps the current
                                // rows.
                                Toast.makeText(getContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing data object is only logged, and the
                            // list keeps its previous contents.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getContext(), VolleyErrorHelper.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String expressName, String upExpressId);
    }
}
