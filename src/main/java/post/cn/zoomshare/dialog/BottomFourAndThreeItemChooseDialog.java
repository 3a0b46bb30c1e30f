/*
 * Builds a bottom action sheet from a list of one to four strings and hands the tapped string back
 * to the listener. onCreate inflates the layout, initData fills rows and hides unused rows with
 * their separators, and initEvent routes every row to one shared onClick that maps the row id to a
 * list index. A null list, an empty one or one with more than four entries dismisses the dialog
 * right away. The list is read again at click time, so it should not shrink while the sheet is
 * showing.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 最多四个选项，最少一个选项
 */
public class BottomFourAndThreeItemChooseDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnDialogClickListener listener;

    private TextView tv_item1;
    private TextView tv_item2;
    private TextView tv_item3;
    private TextView tv_item4;

    private TextView tv_cancel;
    private View view_last_line1;
    private View view_last_line2;
    private View view_last_line3;

    /**
     * Kept by reference; both the row texts and the values sent to the listener come from it.
     */
    private List<String> itemList;

    /**
     * A listener given here is replaced by any later call to setOnItemClickListener.
     */
    public BottomFourAndThreeItemChooseDialog(Context context, List<String> list,OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.itemList = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_four_choose, null);
        setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        this.setCanceledOnTouchOutside(true);

        initView(contentView);
        initData();
        initEvent();
    }

    private void initView(View view) {
        tv_item1 = view.findViewById(R.id.tv_item1);
        tv_item2 = view.findViewById(R.id.tv_item2);
        tv_item3 = view.findViewById(R.id.tv_item3);
        tv_item4 = view.findViewById(R.id.tv_item4);

        view_last_line1 = view.findViewById(R.id.view_last_line1);
        view_last_line2 = view.findViewById(R.id.view_last_line2);
        view_last_line3 = view.findViewById(R.id.view_last_line3);

        tv_cancel = view.findViewById(R.id.tv_cancel);

    }

    private void initData()  {
        // With n items, rows 1 to n stay and the rest are hidden; each separator is hidden
        // together with the row after it (line1 with row 2, line2 with row 3, line3 with row 4).
        // Example: two items hide rows 3 and 4 along with line2 and line3.
        if (itemList != null && itemList.size() == 4) {
            tv_item1.setText(itemList.get(0));
            tv_item2.setText(itemList.get(1));
            tv_item3.setText(itemList.get(2));
            tv_item4.setText(itemList.get(3));
        } else if (itemList != null && itemList.size() == 3) {
            tv_item1.setText(itemList.get(0));
            tv_item2.setText(itemList.get(1));
            tv_item3.setText(itemList.get(2));
            tv_item4.setVisibility(View.GONE);
            view_last_line3.setVisibility(View.GONE);
        } else if (itemList != null && itemList.size() == 2) {
            tv_item1.setText(itemList.get(0));
            tv_item2.setText(itemList.get(1));
            tv_item3.setVisibility(View.GONE);
            view_last_line2.setVisibility(View.GONE);

            tv_item4.setVisibility(View.GONE);
            view_last_line3.setVisibility(View.GONE);
        } else if (itemList != null && itemList.size() == 1) {
            tv_item1.setText(itemList.get(0));
            tv_item2.setVisibility(View.GONE);
            tv_item3.setVisibility(View.GONE);
            view_last_line2.setVisibility(View.GONE);

            view_last_line1.setVisibility(View.GONE);
            tv_item4.setVisibility(View.GONE);
            view_last_line3.setVisibility(View.GONE);
        }else{
            this.dismiss();
        }

    }

    /**
     * All four rows share this class's onClick; cancel has its own handler that only dismisses.
     */
    private void initEvent() {
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
        tv_item4.setOnClickListener(this);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Hidden rows receive no clicks, so each index used here exists while the list is
        // unchanged. Example: with three items, tapping tv_item3 sends itemList.get(2) and then
        // dismisses.
        switch (view.getId()) {
            case R.id.tv_item1:
                if (listener != null) {
                    listener.sure(itemList.get(0));
                }
                dismiss();

                break;
            case R.id.tv_item2:
                if (listener != null) {
                    listener.sure(itemList.get(1));
                }
                dismiss();

                break;
            case R.id.tv_item3:
                if (listener != null) {
                    listener.sure(itemList.get(2));
                }
                dismiss();

                break;
            case R.id.tv_item4:
                if (listener != null) {
                    listener.sure(itemList.get(3));
                }
                dismiss();

                break;
        }
    }

    public interface OnDialogClickListener {
        void sure(String str);
    }
}
