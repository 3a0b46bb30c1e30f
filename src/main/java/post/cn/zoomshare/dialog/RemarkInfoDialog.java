/*
 * Shows the caller's remark entries as a read-only vertical list, with a close row that dismisses
 * it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.RemarkInfoAdapter;
import post.cn.zoomshare.bean.RemarkInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Lists the remarks written on a waybill.
 */
public class RemarkInfoDialog extends Dialog {
    /**
     * Stored as given and passed to the adapter in onCreate, so the list must be complete before
     * the dialog is first shown; the dialog never refreshes the adapter itself.
     */
    private final List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkList;

    public RemarkInfoDialog(Context context, List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkList) {
        super(context, R.style.dialog);
        this.remarkList = remarkList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remark_info);
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each entry is bound to the item_remark_info row layout by the adapter.
        recycleView.setAdapter(new RemarkInfoAdapter(getContext(), remarkList, R.layout.item_remark_info));
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
