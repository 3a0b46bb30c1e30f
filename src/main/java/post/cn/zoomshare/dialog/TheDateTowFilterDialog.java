/*
 * Shows a full-width bottom sheet with two date pickers, one for the start of a range and one for
 * its end. Each picker starts at the date string passed to the constructor or to setDate, or at
 * today when that string is empty. On submit, both pickers are formatted as zero-padded
 * dash-separated dates. DateUtil then checks that the end is not before the start and that the
 * range covers at most 92 days counting both ends. Only then are both strings reported to
 * OnCloseListener and the dialog dismissed.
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
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerView;
import post.cn.zoomshare.zoomsharepost.R;

public class TheDateTowFilterDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private Calendar calendar;
    private TextView cancelTxt;
    private TextView submitTxt;
    private OnCloseListener listener;
    private PickerView z_time;
    private PickerView y_time;
    /**
     * Initial dates for the start and end pickers, split on '-' into year, month and day. An empty
     * string means today. They are read only in initView, which runs from onCreate, so setDate
     * moves the pickers only when it is called before the dialog is first shown.
     */
    private String StartDate;
    private String EndDate;
    /**
     * Holds the gap between start and end that DateUtil computed on the latest submit.
     */
    private int day;


    public TheDateTowFilterDialog(@NonNull Context context, int themeResId,String StartDate,String EndDate, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext=context;
        this.listener=listener;
        this.StartDate=StartDate;
        this.EndDate=EndDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tow_hometime);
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
        z_time=findViewById(R.id.z_time);
        y_time=findViewById(R.id.y_time);
        z_time.setNameFormat("年", "月", "日", (String)null,null,null,null);
        z_time.setFontSize(26, 46);
        z_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        z_time.setSeparateTvStyle(12, Color.parseColor("#000000"));
        y_time.setNameFormat("年", "月", "日", (String)null,null,null,null);
        y_time.setFontSize(26, 46);
        y_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        y_time.setSeparateTvStyle(12, Color.parseColor("#000000"));
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        calendar=Calendar.getInstance();
        // Parts 0, 1 and 2 are parsed as year, month and day. The month here counts from 1, unlike
        // Calendar. For example, parts Y, 5 and 9 set month 5 and day 9.
        if (!StartDate.equals("")){
            String[] split = StartDate.split("-");
            z_time.setYear(Integer.parseInt(split[0]));
            z_time.setMonth(Integer.parseInt(split[1]));
            z_time.setDay(Integer.parseInt(split[2]));
        }else {
            // Calendar.MONTH counts from zero, so 1 is added for the picker.
            z_time.setYear(calendar.get(Calendar.YEAR));
            z_time.setMonth(calendar.get(Calendar.MONTH) + 1);
            z_time.setDay(calendar.get(Calendar.DATE));
        }

        if (!EndDate.equals("")){
            String[] split2 = EndDate.split("-");
            y_time.setYear(Integer.parseInt(split2[0]));
            y_time.setMonth(Integer.parseInt(split2[1]));
            y_time.setDay(Integer.parseInt(split2[2]));
        }else {
            y_time.setYear(calendar.get(Calendar.YEAR));
            y_time.setMonth(calendar.get(Calendar.MONTH) + 1);
            y_time.setDay(calendar.get(Calendar.DATE));
        }

    }

    /**
     * Replaces both initial dates. initView reads them only when the dialog is first created.
     */
    public void setDate(String StartDate,String EndDate){
        this.StartDate=StartDate;
        this.EndDate=EndDate;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false,"","");
                }
                dismiss();
                break;
            case R.id.submit:
                String z_month=z_time.getMonth()+"";;
                String z_day= z_time.getDay()+"";;

                // Zero-pads single-digit parts so both strings have the fixed form that DateUtil
                // parses. For example, month 3 and day 7 become "-03-07".
                if (z_month.length()==1){
                    z_month="0"+z_month;
                }
                if (z_day.length()==1){
                    z_day="0"+z_day;
                }

                String y_month=y_time.getMonth()+"";;
                String y_day= y_time.getDay()+"";;

                if (y_month.length()==1){
                    y_month="0"+y_month;
                }
                if (y_day.length()==1){
                    y_day="0"+y_day;
                }
                String start_datetime=z_time.getYear()+"-"+z_month+"-"+z_day;
                String end_datetime=y_time.getYear()+"-"+y_month+"-"+y_day;

                try {
                    Date date_start = DateUtil.getDateForYYYY_MM_DD(start_datetime);
                    Date date_end = DateUtil.getDateForYYYY_MM_DD(end_datetime);
                    // A negative gap means the end date comes before the start date. In that case
                    // a toast is shown and the dialog stays open without notifying the listener.
                    day = DateUtil.getGapCount(date_start, date_end);

                    if (day<0){
                        Toast.makeText(mContext,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Adding 1 counts both end days. A gap of 91 gives 92 days and passes. A gap
                    // of 92 gives 93 days and is rejected with a toast.
                    if (day+1>92){
                        Toast.makeText(mContext,"开始时间结束时间不能超过3个月",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                listener.onClick(this,true,start_datetime,end_datetime);
                dismiss();
                break;
        }
    }

    /**
     * Cancel reports confirm=false with two empty strings. Submit reports confirm=true with the
     * start and end dates.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,String StartDate,String EndDate);
    }
}
