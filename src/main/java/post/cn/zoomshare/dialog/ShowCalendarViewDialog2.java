/*
 * Keeps the day picked in a CalendarView as a yyyy-MM-dd string and hands it to the listener when
 * submit is tapped; cancel closes without a report.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Calendar for picking one day; submit hands the day ("yyyy-MM-dd") to the listener and closes.
 */
public class ShowCalendarViewDialog2 extends Dialog {
    private OnCloseDialogListener listener;
    /**
     * Starts as today's date, so submit without touching the calendar reports today.
     */
    private String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    public ShowCalendarViewDialog2(Context context) {
        super(context, R.style.dialog);
    }

    public void setOnCloseDialogListener(OnCloseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_calendar_view2);
        CalendarView calendarView = findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are 0-based like Calendar's, so they pass straight to
                // Calendar.set; month 2, day 5 formats as yyyy-03-05.
                Calendar c = Calendar.getInstance();
                c.set(year, month, dayOfMonth);
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with this dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onItemSelect(date);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnCloseDialogListener {
        void onItemSelect(String date);
    }
}
