/*
 * Shows a full-width popup that lists express companies in a vertical RecyclerView, and the
 * adapter marks the entry at the given position as the current one. When the user taps an entry,
 * its index goes to the listener and the popup closes. The caller maps that index back into the
 * list it passed in.
 */
package post.cn.zoomshare.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.PopupSelectCompanyAdapter;
import post.cn.zoomshare.bean.DriverMailDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 选择快递公司的弹出框
 */
public class SelectPopupCompanyWindowDialog extends PopupWindow {
    private OnSelectPostionListener mListener;
    private RecyclerView recycleView;

    /**
     * currentPosition is an index into companyList, and the adapter receives both unchanged.
     */
    public SelectPopupCompanyWindowDialog(Context context, List<DriverMailDetailBean.DataBean.ExpressListBean> companyList, int currentPosition, OnSelectPostionListener mListener) {
        super(context);
        this.mListener = mListener;
        View layout = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_company, null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_white));
        // A background is set together with outside-touchable because PopupWindow needs one on
        // older platform versions for outside taps to close it.
        setOutsideTouchable(true);

        recycleView = layout.findViewById(R.id.recycleView);


        PopupSelectCompanyAdapter companyAdapter = new PopupSelectCompanyAdapter(context, companyList, R.layout.popup_select_company);
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        companyAdapter.setCurrentPosition(currentPosition);
        recycleView.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If no listener is set, a tap does nothing and the popup stays open. Otherwise
                // the index is reported first and the popup is then dismissed.
                if (mListener != null) {
                    mListener.onSelectPosition(position);
                    dismiss();
                }
            }
        });


    }


    public interface OnSelectPostionListener {
        void onSelectPosition(int position);
    }

}
