/*
 * A bottom-anchored, full-width date picker. It starts on today's year, month and day and reports
 * the choice as a year-month-day string to an OnCloseListener. Cancel reports false with "" and
 * submit reports true with the date string. Both then dismiss. The picker view is configured in
 * initView before the current date is pushed into it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Calendar;

import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 自定义底部弹窗日期筛选选择器
 */
public class TheBottomDateFilterDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;
    private PickerView time;
    private Calendar calendar;
    private TextView cancelTxt;
    private TextView submitTxt;

    public TheBottomDateFilterDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_bottom_date_time);
        this.setCanceledOnTouchOutside(false);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);//设置窗口弹出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        dialogWindow.setAttributes(lp);
        initView();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        time = (PickerView) findViewById(R.id.time);
        // The labels are passed for the year, month and day columns only. The other four slots are
        // null.
        time.setNameFormat("年", "月", "日", null, null, null, null);

        // The two sizes and two colors appear to be paired as unselected, then selected: grey text
        // at 26 and black at 46.
        time.setFontSize(26, 46);
        time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        time.setSeparateTvStyle(12, Color.parseColor("#000000"));

        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);

        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        // Calendar.MONTH is zero-based, so 1 is added to match the picker's 1 to 12 months.
        calendar=Calendar.getInstance();
        time.setYear(calendar.get(Calendar.YEAR));
        time.setMonth(calendar.get(Calendar.MONTH)+1);
        time.setDay(calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false,"");
                }
                dismiss();
                break;

            case R.id.submit:

                // Month and day are zero-padded to two characters. Month 4, day 5 becomes "04" and
                // "05", so the result keeps a fixed width.
                String Month=time.getMonth()+"";
                String Day=time.getDay()+"";
                if (Month.length()==1){
                    Month="0"+Month;
                }
                if (Day.length()==1){
                    Day="0"+Day;
                }

                // 只有30天的月份选了31号时改成30号
                String date = Month+"-"+Day;

                // This compares the padded "MM-DD" string. Picking day 31 in month 4, 6, 9 or 11
                // turns Day into "30", so month 4, day 31 is reported as "-04-30" after the year.
                // Other days pass through unchanged.
                if (date.equals("04-31")){
                    Day="30";
                }

                if (date.equals("06-31")){
                    Day="30";
                }

                if (date.equals("09-31")){
                    Day="30";
                }

                if (date.equals("11-31")){
                    Day="30";
                }

                // The final string is year, month and day joined by hyphens. It reuses the
                // possibly corrected Day, not the earlier date string.
                String Year=time.getYear()+"-"+Month+"-"+Day;

                listener.onClick(this, true,Year);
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
        void onClick(Dialog dialog, boolean confirm,String time);
    }
}
