/*
 * Shows a titled date picker dialog that starts at today and reports the chosen date as a
 * year-month-day string joined by dashes. The window keeps the placement given by its theme.
 * initView fills in the title and sets up the picker. onClick turns the picker values into the
 * string, clamping the day to the month's length. Neither button dismisses the dialog here, so
 * closing it is left to the listener through the Dialog argument.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Calendar;

import post.cn.zoomshare.views.PickerView;
import post.cn.zoomshare.zoomsharepost.R;

public class TheDateFilterDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private Calendar calendar;
    private TextView cancelTxt;
    private TextView submitTxt;
    private OnCloseListener listener;
    private PickerView z_time;
    private String Title;
    private TextView title;

    public TheDateFilterDialog(@NonNull Context context, int themeResId, String title, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext=context;
        this.listener=listener;
        // The title is only stored here. It is applied in initView because the TextView exists
        // only after setContentView.
        Title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_formstime);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();

    }

    private void initView() {
        z_time=findViewById(R.id.z_time);
        title=findViewById(R.id.title);
        title.setText(Title);
        z_time.setNameFormat("年", "月", "日", (String)null,null,null,null);
        z_time.setFontSize(26, 46);
        z_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        z_time.setSeparateTvStyle(12, Color.parseColor("#000000"));
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        calendar=Calendar.getInstance();
        z_time.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so 1 is added to give the picker a 1–12 month.
        z_time.setMonth(calendar.get(Calendar.MONTH) + 1);
        z_time.setDay(calendar.get(Calendar.DATE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this,false,"");
                }
                break;
            case R.id.submit:
                // Removes the same label characters passed to setNameFormat. The value is then
                // pure digits for the padding and Integer.parseInt that follow.
                String month=(z_time.getMonth()+"").replace("月","");;
                String day= (z_time.getDay()+"").replace("日","");;

                if (month.length()==1){
                    month="0"+month;
                }
                if (day.length()==1){
                    day="0"+day;
                }
                String datetime=z_time.getYear()+"-"+month+"-"+day;
                // clear() resets every field first, so only the year, the zero-based month and day
                // 1 determine the month. getActualMaximum then gives that month's length, such as
                // 31 for month 01.
                Calendar monthCal=Calendar.getInstance();
                monthCal.clear();
                monthCal.set(Integer.parseInt((z_time.getYear()+"").replace("年","")), Integer.parseInt(month)-1, 1);
                int maxDay=monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Replaces a day that does not exist with the month's last day. For example, month
                // 02 with day 30 becomes 28 or 29.
                if(Integer.parseInt(day)>maxDay) {
                    datetime=z_time.getYear()+"-"+month+"-"+maxDay;
                }
                if (Integer.parseInt(month)<12){
                    // The year label character is removed from the final string as well, so the
                    // listener receives only digits and dashes.
                    listener.onClick(this,true,datetime.replace("年",""));
                }else {
                    listener.onClick(this,true,datetime.replace("年",""));
                }
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String time);
    }
}
