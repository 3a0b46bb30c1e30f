/*
 * Bottom-anchored, full-width dialog that lets the user pick an hour and minute on a
 * PickerViewTwoTime and returns the choice as an "HH:mm" string through OnCloseListener. The
 * starting time depends on timeType. onCreate reads it once, through initView, so setTimeType must
 * be called before the dialog is first shown. A value of "8" starts the picker at 08:00, "20"
 * starts it at 20:00, and anything else starts it at the current time plus one hour. Submit
 * reports confirm=true with the formatted time, cancel reports false with an empty string, and
 * both then dismiss.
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

import java.util.Calendar;

import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerViewTwoTime;
import post.cn.zoomshare.zoomsharepost.R;

public class TimeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnCloseListener listener;
    private PickerViewTwoTime z_time;
    private TextView submitTxt;
    private TextView cancelTxt;
    private Calendar calendar;
    /**
     * Read only in initView; null, empty or any value other than "8" or "20" falls through to the
     * now-plus-one-hour default.
     */
    private String timeType;

    public TimeDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    public interface OnCloseListener {
        /**
         * confirm is true only from the submit view, where time is zero-padded "HH:mm"; from
         * cancel it is false and time is "".
         */
        void onClick(Dialog dialog, boolean confirm, String time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Anchors the window to the bottom edge and stretches it to the full screen width reported
        // by ScreenUtils.
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(mContext);
        win.setAttributes(lp);

        initView();

    }

    private void initView() {
        z_time = findViewById(R.id.z_time);
        // 列名自定义设置
        z_time.setNameFormat(null, null, null, "时", "分", null, null);
        z_time.setFontSize(30, 50);
        z_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        z_time.setSeparateTvStyle(12, Color.parseColor("#000000"));


        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeType) && (timeType.equals("8"))) {
            z_time.setHour(8);
            z_time.setMinute(0);
        } else if (!TextUtils.isEmpty(timeType) && (timeType.equals("20"))) {
            z_time.setHour(20);
            z_time.setMinute(0);
        } else {
            // Calendar.add rolls over into the next day, so 23:40 becomes 00:40 and the picker
            // starts at hour 0, minute 40.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            z_time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            z_time.setMinute(calendar.get(Calendar.MINUTE));
        }
    }

    public void setTimeType(String typeTime) {
        this.timeType = typeTime;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                String hourStr = "";
                // Manual zero padding: hour 7 and minute 5 give "07:05", while values of 10 and
                // above are used as they are, so 20 and 0 give "20:00".
                if (z_time.getHour() < 10) {
                    hourStr = "0" + z_time.getHour();
                } else {
                    hourStr = z_time.getHour() + "";
                }
                String minuteStr = "";
                if (z_time.getMinute() < 10) {
                    minuteStr = "0" + z_time.getMinute();
                } else {
                    minuteStr = z_time.getMinute() + "";
                }
                // The constructor's listener is required for submit, because it is called here
                // directly.
                listener.onClick(this, true, hourStr + ":" + minuteStr);
                dismiss();

                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false, "");
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
