/*
 * Shows a three-choice popup for all, printed and unprinted items. The rows report 1, 2 and 3
 * through the listener. The current choice is marked before showing, either by label with
 * setDataStr or by number with setSelect. Marking colours that row's text and makes its image the
 * only one visible out of the three.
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
 * 全部、已打印、未打印选择的弹出框
 */
public class SelectPopupWindowDialog extends PopupWindow {
    private OnSelectPostionListener mListener;
    /**
     * tv_dateN and iv_dataN belong to the same row N, and N is also the number that row reports.
     */
    private TextView tv_date1, tv_date2, tv_date3;
    private ImageView iv_data1, iv_data2, iv_data3;

    public SelectPopupWindowDialog(Context context, OnSelectPostionListener mListener) {
        super(context);
        this.mListener = mListener;
        View layout = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_select_3, null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_white));
        setOutsideTouchable(true);

        tv_date1 = layout.findViewById(R.id.tv_data1);
        tv_date2 = layout.findViewById(R.id.tv_data2);
        tv_date3 = layout.findViewById(R.id.tv_data3);
        iv_data1 = layout.findViewById(R.id.iv_data1);
        iv_data2 = layout.findViewById(R.id.iv_data2);
        iv_data3 = layout.findViewById(R.id.iv_data3);

        // Row one reports 1 and dismisses only inside the listener check.
        tv_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(1);
                    dismiss();
                }
            }
        });

        // Row two reports 2, then the popup closes even without a listener.
        tv_date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(2);
                }
                dismiss();
            }
        });

        // Row three reports 3, then the popup closes even without a listener.
        tv_date3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(3);
                }
                dismiss();
            }
        });
    }

    /**
     * Matches the printed label ("已打印") to row two and the unprinted label ("未打印") to row three.
     * Any other string, null included, falls through to the last branch and marks row one, so the
     * first row is the default. Example: setDataStr(null) shows only iv_data1.
     */
    public void setDataStr(String str) {
        if ("已打印".equals(str)) {
            tv_date2.setTextColor(Color.parseColor("#3CA4F5"));
            iv_data1.setVisibility(View.GONE);
            iv_data2.setVisibility(View.VISIBLE);
            iv_data3.setVisibility(View.GONE);
        } else if ("未打印".equals(str)) {
            tv_date3.setTextColor(Color.parseColor("#3CA4F5"));
            iv_data1.setVisibility(View.GONE);
            iv_data2.setVisibility(View.GONE);
            iv_data3.setVisibility(View.VISIBLE);
        } else {
            // The fallback marks row one, the row whose click reports 1.
            tv_date1.setTextColor(Color.parseColor("#3CA4F5"));
            iv_data1.setVisibility(View.VISIBLE);
            iv_data2.setVisibility(View.GONE);
            iv_data3.setVisibility(View.GONE);
        }
    }

    /**
     * Keyed by the same 1-to-3 numbers the click handlers report. Unlike setDataStr there is no
     * default: any other number leaves every view as it was.
     */
    public void setSelect(int postion) {
        switch (postion) {
            case 1:
                tv_date1.setTextColor(Color.parseColor("#3CA4F5"));
                iv_data1.setVisibility(View.VISIBLE);
                iv_data2.setVisibility(View.GONE);
                iv_data3.setVisibility(View.GONE);
                break;
            case 2:
                tv_date2.setTextColor(Color.parseColor("#3CA4F5"));
                iv_data1.setVisibility(View.GONE);
                iv_data2.setVisibility(View.VISIBLE);
                iv_data3.setVisibility(View.GONE);
                break;
            case 3:
                tv_date3.setTextColor(Color.parseColor("#3CA4F5"));
                iv_data1.setVisibility(View.GONE);
                iv_data2.setVisibility(View.GONE);
                iv_data3.setVisibility(View.VISIBLE);
                break;
        }
    }

    public interface OnSelectPostionListener {
        void onSelectPosition(int position);
    }

}
