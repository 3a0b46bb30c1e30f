/*
 * Shows a full-width, bottom-anchored date picker that starts at today and reports the chosen date
 * as a year-month-day string joined by dashes. onCreate positions the window and then calls
 * initView, which styles the PickerView and sets it to the current date. On submit, onClick reads
 * the picker's year, month and day, zero-pads the month and day, clamps the day to the length of
 * that month, and then passes the string to OnCloseListener and dismisses.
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

import androidx.annotation.NonNull;

import java.util.Calendar;

import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerView;
import post.cn.zoomshare.zoomsharepost.R;

public class TheBottomTwoDateFilterDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private Calendar calendar;
    private TextView cancelTxt;
    private TextView submitTxt;
    private OnCloseListener listener;
    private PickerView time;

    public TheBottomTwoDateFilterDialog(@NonNull Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_date_time);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        win.setAttributes(lp);
        initView();
    }


    private void initView() {
        time = findViewById(R.id.time);
        time.setNameFormat("年", "月", "日", (String)null,null,null,null);
        time.setFontSize(26, 46);
        time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        time.setSeparateTvStyle(12, Color.parseColor("#000000"));
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        calendar=Calendar.getInstance();
        time.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so 1 is added to give the 1–12 value the picker shows.
        // For example, March is 2 in Calendar and is set as 3.
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DATE));
    }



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
                String month=time.getMonth()+"";;
                String day= time.getDay()+"";;

                // Zero-pads single digits so that every part has a fixed width. For example, month
                // 3 and day 7 become "-03-07".
                if (month.length()==1){
                    month="0"+month;
                }
                if (day.length()==1){
                    day="0"+day;
                }
                String datetime=time.getYear()+"-"+month+"-"+day;
                // GregorianCalendar also counts months from zero, hence the minus 1.
                // getActualMaximum gives the number of days in that month, such as 30 for April,
                // or 28 or 29 for February depending on the year.
                int maxDay=new java.util.GregorianCalendar(Integer.parseInt(time.getYear()+""),Integer.parseInt(month)-1,1).getActualMaximum(Calendar.DAY_OF_MONTH);
                // Replaces a day that does not exist with the month's last day. For example, month
                // 04 with day 31 becomes day 30. maxDay is always at least 28, so it needs no
                // padding.
                if(Integer.parseInt(day)>maxDay) {
                    datetime=time.getYear()+"-"+month+"-"+maxDay;
                }
                if (Integer.parseInt(month)<12){
                    listener.onClick(this,true,datetime);
                    dismiss();
                }else {

                    listener.onClick(this,true,datetime);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Cancel reports confirm=false with an empty string. Submit reports confirm=true with the
     * formatted date.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,String time);
    }
}
