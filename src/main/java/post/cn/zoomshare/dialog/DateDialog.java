/*
 * Bottom date picker that returns the chosen day as a slash-separated year/month/day string.
 * setCurrentDate may seed it before the first show. onCreate widens the window to the screen and
 * places it at the bottom, and initView configures PickerView2 from that date or from today.
 * Submit zero-pads month and day and passes confirm true with the text to OnCloseListener; cancel
 * passes false with an empty string; both dismiss afterwards.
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
import post.cn.zoomshare.views.PickerView2;
import post.cn.zoomshare.zoomsharepost.R;

public class DateDialog extends Dialog implements View.OnClickListener {

    private PickerView2 z_time;
    private TextView submitTxt, cancelTxt;
    // 选择器的时间
    private Calendar calendar;
    /**
     * Stored by setCurrentDate and read only once, in initView; calling setCurrentDate after the
     * dialog was shown has no effect on the picker.
     */
    private String currentDate;
    private Context mContext;
    private OnCloseListener listener;

    public DateDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date);
        setCanceledOnTouchOutside(false);
        // The second call overrides the first, so tapping outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is taken from ScreenUtils, so together with bottom gravity the picker spans the
        // bottom edge.
        params.width = ScreenUtils.getScreenWidth(mContext);
        window.setAttributes(params);
        initView();

    }

    private void initView() {
        z_time = (PickerView2) findViewById(R.id.z_time);
        z_time.setNameFormat("年", "月", "日", null, null, null, null);
        z_time.setFontSize(30, 50);
        z_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        z_time.setSeparateTvStyle(12,Color.parseColor("#000000"));

        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);

        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                // The date string has to match whatever DateUtil.getDateForYYYY_MM_DD2 parses, or
                // the catch below runs.
                calendar.setTime(DateUtil.getDateForYYYY_MM_DD2(currentDate));

                z_time.setYear(calendar.get(Calendar.YEAR));
                // The picker takes 1-based months, so zero-based Calendar.MONTH gets 1 added;
                // updateDay receives the year and that month as strings.
                z_time.setMonth(calendar.get(Calendar.MONTH) + 1);
                z_time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                z_time.updateDay(calendar.get(Calendar.YEAR)+"",(calendar.get(Calendar.MONTH)+1)+"");
            } catch (ParseException e) {
                // When parsing fails the picker setters never run, and the picker keeps its
                // initial values rather than today.
                e.printStackTrace();
            }
        } else {
            z_time.setYear(calendar.get(Calendar.YEAR));
            z_time.setMonth(calendar.get(Calendar.MONTH) + 1);
            z_time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            z_time.updateDay(calendar.get(Calendar.YEAR)+"",(calendar.get(Calendar.MONTH)+1)+"");
        }
    }


    public DateDialog setCurrentDate(String currentDate) {
        // Null or empty input keeps any earlier date; returning DateDialog allows chained calls
        // before show().
        if (TextUtils.isEmpty(currentDate)) {
            return this;
        }
        this.currentDate = currentDate;

        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                String month = "";
                String day = "";
                // A value whose decimal text has one character gets a leading zero: month 7 gives
                // 07 and day 9 gives 09, so year Y yields Y/07/09.
                if ((z_time.getMonth() + "").length() == 1) {
                    month = "0" + z_time.getMonth();
                } else {
                    month = z_time.getMonth() + "";
                }
                if ((z_time.getDay() + "").length() == 1) {
                    day = "0" + z_time.getDay();
                } else {
                    day = z_time.getDay() + "";
                }
                String s = month + "/" + day;

                // Called without a null check, so submit needs the listener passed to the
                // constructor to be non-null.
                listener.onClick(this, true, z_time.getYear() + "/" +s);
                this.dismiss();
                break;
            // Cancel reports false with an empty string; the listener null check applies only on
            // this path.
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false, "");
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String date);
    }
}
