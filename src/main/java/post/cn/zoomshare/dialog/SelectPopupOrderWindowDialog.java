/*
 * Shows a two-choice popup for stored versus not-yet-stored orders ("已入库" / "未入库"). The first row
 * reports 1 and the second row reports 2 through the listener. Before showing it, a caller marks
 * the current choice either by label with setDataStr or by number with setSelect. Marking colours
 * the chosen row's text and shows only that row's image.
 */
package post.cn.zoomshare.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 已入库、未入库选择的弹出框
 */
public class SelectPopupOrderWindowDialog extends PopupWindow {
    private OnSelectPostionListener mListener;
    /**
     * The text rows and their images share the suffixes 1 and 2, and these match the numbers
     * reported to the listener.
     */
    private TextView tv_date1, tv_date2;
    private ImageView iv_data1, iv_data2;

    public SelectPopupOrderWindowDialog(Context context, OnSelectPostionListener mListener) {
        super(context);
        this.mListener = mListener;
        View layout = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_select_order, null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_white));
        setOutsideTouchable(true);

        tv_date1 = layout.findViewById(R.id.tv_data1);
        tv_date2 = layout.findViewById(R.id.tv_data2);
        iv_data1 = layout.findViewById(R.id.iv_data1);
        iv_data2 = layout.findViewById(R.id.iv_data2);


        // Row one reports position 1 and closes the popup only when a listener is set.
        tv_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(1);
                    dismiss();
                }
            }
        });

        // Row two reports position 2, and the popup closes whether or not a listener is set.
        tv_date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(2);
                }
                dismiss();
            }
        });
    }

    /**
     * Takes the row label itself. Any other string, null included, changes nothing, because equals
     * is called on the literal. Example: setDataStr("未入库") colours row two's text and shows only
     * iv_data2.
     */
    public void setDataStr(String str) {
        if ("已入库".equals(str)) {
            tv_date1.setTextColor(Color.parseColor("#3CA4F5"));
            iv_data1.setVisibility(View.VISIBLE);
            iv_data2.setVisibility(View.GONE);
        } else if ("未入库".equals(str)) {
            tv_date2.setTextColor(Color.parseColor("#3CA4F5"));
            iv_data1.setVisibility(View.GONE);
            iv_data2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same marking as setDataStr but is keyed by the numbers the click handlers report,
     * so a value received in onSelectPosition can be passed straight back. Numbers other than 1
     * and 2 leave the views unchanged.
     */
    public void setSelect(int postion) {
        switch (postion) {
            case 1:
                tv_date1.setTextColor(Color.parseColor("#3CA4F5"));
                iv_data1.setVisibility(View.VISIBLE);
                iv_data2.setVisibility(View.GONE);
                break;
            case 2:
                tv_date2.setTextColor(Color.parseColor("#3CA4F5"));
                iv_data1.setVisibility(View.GONE);
                iv_data2.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Receives 1 for the first row or 2 for the second.
     */
    public interface OnSelectPostionListener {
        void onSelectPosition(int position);
    }

}
