/*
 * Shows a full-width bottom sheet with an hour and minute picker. The picker starts at the hour
 * and minute strings given to the constructor. On submit, the chosen time goes to OnCloseListener
 * as a zero-padded HH:mm string and the dialog is dismissed. Cancel reports an empty string and
 * also dismisses.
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

import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerView;
import post.cn.zoomshare.zoomsharepost.R;

public class TheInfoDateFilterDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView cancelTxt;
    private TextView submitTxt;
    private OnCloseListener listener;
    private PickerView time;
    private  String Hour;
    private  String Minute;

    /**
     * Hour and Minute must be decimal integer strings because initView parses them with
     * Integer.parseInt. A null or non-numeric value throws when the dialog is first shown.
     */
    public TheInfoDateFilterDialog(@NonNull Context context, int themeResId, String Hour, String Minute, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.Hour=Hour;
        this.Minute=Minute;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_date_time);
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
        time.setNameFormat(null, null, null, "时", "分",null,null);
        time.setFontSize(26, 46);
        time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        time.setSeparateTvStyle(12, Color.parseColor("#000000"));
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        // Sets the picker to the time passed in rather than the current time. Any default
        // therefore has to come from the caller.
        time.setHour(Integer.parseInt(Hour));
        time.setMinute(Integer.parseInt(Minute));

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
                // Pads values below 10 with a leading zero. For example, hour 9 and minute 5 give
                // "09:05", and hour 14 and minute 30 give "14:30".
                String h= time.getHour()<10? "0"+time.getHour():""+time.getHour();
                String m= time.getMinute()<10? "0"+time.getMinute():""+time.getMinute();
                String timeStr=h+":"+m;

                listener.onClick(this,true,timeStr);
                dismiss();
                break;
        }
    }

    /**
     * Cancel reports confirm=false with an empty string. Submit reports confirm=true with the
     * HH:mm time.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,String time);
    }
}
