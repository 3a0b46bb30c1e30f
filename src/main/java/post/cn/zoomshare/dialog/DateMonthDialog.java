/*
 * Shows a screen-wide month picker at the bottom of the window and sends the chosen year and month
 * to an OnCloseListener as a "yyyy-MM" string. A caller may pass a start date through
 * setCurrentDate before the dialog is first shown. onCreate then calls initView, which parses that
 * date to preselect the picker, or uses the current month when there is none. The confirm button
 * sends confirm=true with the formatted value, the cancel button sends false with an empty string,
 * and each one then dismisses the dialog.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerViewMonth;
import post.cn.zoomshare.zoomsharepost.R;

public class DateMonthDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submitTxt, cancelTxt;
    private PickerViewMonth z_time;
    private OnCloseListener listener;
    private Calendar calendar;
    /**
     * Read only in initView during onCreate, so a value set after the dialog has been created does
     * not move the picker.
     */
    private String  currentDate;


    public DateMonthDialog(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the picker and buttons
        // with findViewById.
        setContentView(R.layout.dialog_date_month);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // 获取Dialog布局
        Window window = this.getWindow();

        // 设置Dialog弹出位置
        window.setGravity(Gravity.BOTTOM);

        // 获取布局参数
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置Dialog占屏幕的宽高
        lp.width = ScreenUtils.getScreenWidth(mContext);

        // 为获取设置到Dialog
        window.setAttributes(lp);

        initView();

    }

    private void initView() {
        z_time = findViewById(R.id.z_time);
        // Unit labels are given for the first two positions only; the other five slots are passed
        // as null.
        z_time.setNameFormat("年","月",null,null,null,null,null);
        z_time.setFontSize(30, 50);
        z_time.setFontColor(Color.parseColor("#9c9c9c"),Color.parseColor("#000000"));
        z_time.setSeparateTvStyle(12,Color.parseColor("#000000"));
        //获取控件
        submitTxt = findViewById(R.id.submit);
        cancelTxt = findViewById(R.id.cancel);

        //设置监听
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(currentDate)){
            try {
                // On a ParseException the stack trace is printed and both setters are skipped, so
                // the picker keeps its own initial year and month.
                calendar.setTime(DateUtil.getDateForYYYY_MM_DD2(currentDate));
                z_time.setYear(calendar.get(Calendar.YEAR));
                // Calendar.MONTH counts from zero, so adding one gives 1 to 12; a parsed March
                // yields 2, which becomes 3.
                z_time.setMonth(calendar.get(Calendar.MONTH)+1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            z_time.setYear(calendar.get(Calendar.YEAR));
            z_time.setMonth(calendar.get(Calendar.MONTH)+1);
        }
    }

    /**
     * Returns the dialog so the call can be chained before show(); a null or empty string leaves
     * any earlier value in place.
     */
    public Dialog setCurrentDate(String currentDate){
        if(TextUtils.isEmpty(currentDate)){
            return this;
        }else{
            this.currentDate = currentDate;
            return this;
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                //日期格式为yyyy-MM
                String month = z_time.getMonth()+"";
                if(month.length()==1){
                    month = "0"+month;
                }
                listener.onClick(this, true, z_time.getYear()+"-"+month);
               dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false, "");
                }
                dismiss();
                break;
        }
    }


    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String date);
    }
}
