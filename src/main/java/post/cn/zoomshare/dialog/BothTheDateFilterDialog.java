/*
 * Shows a dialog for picking a date range with one shared PickerView: tapping the start or end
 * label sets isStart, which decides the label that later picker scrolls are written into. Whenever
 * the dialog is built or the picker changes, the gap between the two yyyy-MM-dd labels is
 * recomputed into day and shown as an inclusive day count. Submitting checks the labels and day,
 * then hands both strings to the OnCloseListener; cancelling hands it confirm=false. initView runs
 * from onCreate and must come before any click handler, since it finds the views and sets
 * calendar.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.views.PickerView;
import post.cn.zoomshare.zoomsharepost.R;

public class BothTheDateFilterDialog extends Dialog implements View.OnClickListener {

    private PickerView z_time;

    private Context mContext;
    private OnCloseListener listener;
    private TextView submitTxt, cancelTxt, title, ts;

    private TextView start_time, end_time;
    private Calendar calendar;
    /**
     * Chooses the label that picker changes write into; it starts true, so scrolling edits the
     * start label first.
     */
    private boolean isStart = true;
    /**
     * Signed gap from DateUtil.getGapCount between the start and end labels, read by the checks in
     * onClick; it stays 0 until a gap is computed, and 0 passes both range checks.
     */
    private int day;
    private String StartDate, EndDate; // 开始 结束 时间

    /**
     * start and end are expected as yyyy-MM-dd strings; an empty start makes initView replace both
     * with today's date.
     */
    public BothTheDateFilterDialog(Context context, int themeResId, String start, String end, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        StartDate = start;
        EndDate = end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_formstime_both);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }


    private void initView() {
        z_time = (PickerView) findViewById(R.id.z_time);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        ts = (TextView) findViewById(R.id.ts);
        z_time.setNameFormat("年", "月", "日", null, null, null, null);
// 字体大小
        z_time.setFontSize(26, 46);
//字体颜色：未选中字体颜色，选中字体颜色
        z_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
//        设置空隙1，2的颜色，和padding
        z_time.setSeparateTvStyle(12, Color.parseColor("#000000"));


        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        calendar = Calendar.getInstance();

        // Only the start string is tested, but both are overwritten with today, so an end passed
        // with an empty start is dropped.
        if (TextUtils.isEmpty(StartDate)) {
            StartDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
            EndDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        }

        // The picker is seeded from the start date split on dashes into year, month and day; a
        // start without two dashes makes times[2] throw.
        String[] times = StartDate.split("-");

        z_time.setYear(Integer.parseInt(times[0]));
        z_time.setMonth(Integer.parseInt(times[1]));
        z_time.setDay(Integer.parseInt(times[2]));

        start_time.setText(StartDate);
        start_time.setTextColor(Color.parseColor("#0076FF"));
        end_time.setText(EndDate);

        // The gap is computed only while neither label shows its placeholder text; a parse failure
        // is logged and leaves day and the ts label unchanged.
        if (!start_time.getText().toString().equals("选择开始时间")) {
            if (!end_time.getText().toString().equals("请选择结束时间")) {
                try {
                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(start_time.getText().toString()), DateUtil.getDateForYYYY_MM_DD(end_time.getText().toString()));
                    // abs(day) + 1 counts both ends: equal dates give day 0 and show 1天, and a gap
                    // of 6 shows 7天.
                    ts.setText(Math.abs(day) + 1 + "天");

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Highlights the start label, dims the end label and moves the picker to the calendar
        // taken in initView, not to the date the label shows.
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = true;
                start_time.setTextColor(Color.parseColor("#0076FF"));
                end_time.setTextColor(Color.parseColor("#BBBBBB"));
                z_time.setYear(calendar.get(Calendar.YEAR));
                z_time.setMonth(calendar.get(Calendar.MONTH) + 1);
                z_time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        // Mirror of the start handler: later picker changes now write into the end label.
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = false;
                start_time.setTextColor(Color.parseColor("#BBBBBB"));
                end_time.setTextColor(Color.parseColor("#0076FF"));
                z_time.setYear(calendar.get(Calendar.YEAR));
                z_time.setMonth(calendar.get(Calendar.MONTH) + 1);
                z_time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        // 滚动监听
        z_time.setOnPickerViewChangeListener(new PickerView.OnPickerViewListener() {
            @Override
            public void onChange(PickerView pickerView) {
                // Month and day are zero-padded so the label keeps the yyyy-MM-dd form DateUtil
                // parses; month 3 becomes 03, while day 12 stays 12.
                String monthTime = pickerView.getMonth() + "";
                String dayTime = pickerView.getDay() + "";

                if (monthTime.length() == 1) {
                    monthTime = "0" + monthTime;
                }
                if (dayTime.length() == 1) {
                    dayTime = "0" + dayTime;
                }

                if (isStart) {
                    start_time.setTextColor(Color.parseColor("#0076FF"));
                    start_time.setText(pickerView.getYear() + "-" + monthTime + "-"+ dayTime);
                } else {
                    end_time.setTextColor(Color.parseColor("#0076FF"));
                    end_time.setText(pickerView.getYear() + "-" + monthTime + "-" + dayTime);
                }

                // Same recomputation as in initView, so day follows the labels after each scroll.
                if (!start_time.getText().toString().equals("选择开始时间")) {
                    if (!end_time.getText().toString().equals("请选择结束时间")) {
                        try {
                            day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(start_time.getText().toString()), DateUtil.getDateForYYYY_MM_DD(end_time.getText().toString()));
                            ts.setText(Math.abs(day) + 1 + "天");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel reports confirm=false with empty strings, and dismisses even when no listener
            // is set.
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false, "", "");

                }
                dismiss();
                break;
            case R.id.submit:
                String start = start_time.getText().toString();
                String end = end_time.getText().toString();

                if (start.equals("选择开始时间")) {
                    Toast.makeText(mContext,"请选择开始时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (end.equals("请选择结束时间")) {
                    Toast.makeText(mContext,"请选择结束时间",Toast.LENGTH_SHORT).show();
                    return;
                }

                // A negative gap is refused with a toast, and the dialog stays open.
                if (day < 0){
                    Toast.makeText(mContext,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                    return;
                }

                // day + 1 is the inclusive length: a gap of 91 gives 92 and passes, while a gap of
                // 92 gives 93 and is refused.
                if ((day + 1) > 92){
                    Toast.makeText(getContext(),"开始时间结束时间不能超过3个月",Toast.LENGTH_SHORT).show();
                    return;
                }

                listener.onClick(this, true, start, end);
                dismiss();
                break;
        }
    }

    /**
     * Receives the dialog, whether the user confirmed, and the start and end label texts, which
     * are empty on cancel.
     */
    public interface OnCloseListener {

        void onClick(Dialog dialog, boolean confirm, String start, String end);

    }

}
