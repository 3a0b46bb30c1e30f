/*
 * Bottom sheet that lets the user pick a start date and an end date with one shared PickerView3
 * wheel and returns both as yyyy-MM-dd strings. isStart records which of the two text fields the
 * wheel is editing. Each wheel change rewrites that field and recomputes day, the gap between the
 * two dates, through DateUtil. On submit, day is checked before the listener receives the two
 * strings, and cancel reports false with empty strings.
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
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.views.PickerView3;
import post.cn.zoomshare.zoomsharepost.R;

public class BothTheDateFilterBottomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private PickerView3 z_time;
    private TextView submitTxt, cancelTxt, title;
    private TextView start_time, end_time;
    /**
     * Each field's tap handler flips this flag, and it decides which TextView the onChange
     * callback writes into.
     */
    private boolean isStart = true;  //true为开始时间，false为结束时间
    /**
     * Caches DateUtil.getGapCount of start against end. Submit reads it, so it must be recomputed
     * after every change to either field.
     */
    private int day;
    private Calendar calendar;

    private String StartDate;
    private String EndDate;

    private OnCloseListener listener;


    public BothTheDateFilterBottomDialog(Context context, int themeResId, String StartDate, String EndDate, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.StartDate = StartDate;
        this.EndDate = EndDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_formstime_both_bottom);

        // The setCanceledOnTouchOutside(true) call a few lines later overrides this one, so
        // tapping outside does close the sheet.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to the full screen width so the sheet spans the bottom edge.
        lp.width = ScreenUtils.getScreenWidth(mContext);
        window.setAttributes(lp);

        initView();
    }


    private void initView() {
        z_time = findViewById(R.id.z_time);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);


        z_time.setNameFormat("年", "月", "日", null, null,
                null, null);
        z_time.setFontSize(26, 46);
        z_time.setFontColor(Color.parseColor("#9c9c9c"), Color.parseColor("#000000"));
        z_time.setSeparateTvStyle(12, Color.parseColor("#000000"));

        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);


        calendar = Calendar.getInstance();

        // With no start date, both fields become today, and this replaces any EndDate that was
        // passed in.
        if (TextUtils.isEmpty(StartDate)) {
            StartDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
            EndDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        }


        // The split assumes yyyy-MM-dd. A start date of "2023-07-09" gives year 2023, month 7 and
        // day 9 on the wheel, and any other shape makes parseInt or the index throw.
        String[] s = StartDate.split("-");
        z_time.setYear(Integer.parseInt(s[0]));
        z_time.setMonthAndYear(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
        z_time.setDay(Integer.parseInt(s[2]));

        start_time.setText(StartDate);
        start_time.setTextColor(Color.parseColor("#0076FF"));

        end_time.setText(EndDate);

        // Computes the initial gap so that submitting without touching the wheel still passes the
        // range checks.
        if (!start_time.getText().toString().equals("选择开始时间") && !end_time.getText().toString().equals("请选择结束时间")) {
            try {
                day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(start_time.getText().toString()), DateUtil.getDateForYYYY_MM_DD(end_time.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = true;
                start_time.setTextColor(Color.parseColor("#0076FF"));
                end_time.setTextColor(Color.parseColor("#BBBBBB"));
                // Moves the wheel to today's date, not to the date already in the field, so the
                // user scrolls from today.
                z_time.setYear(calendar.get(Calendar.YEAR));
                z_time.setMonthAndYear(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
                z_time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStart = false;
                start_time.setTextColor(Color.parseColor("#BBBBBB"));
                end_time.setTextColor(Color.parseColor("#0076FF"));
                z_time.setYear(calendar.get(Calendar.YEAR));
                z_time.setMonthAndYear(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
                z_time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        z_time.setOnPickerViewChangeListener(new PickerView3.OnPickerViewListener() {
            @Override
            public void onChange(PickerView3 pickerView) {
                String Month = "" + pickerView.getMonth();
                String Day = "" + pickerView.getDay();
                // Pads one-digit parts so the text stays yyyy-MM-dd for DateUtil parsing: month 3
                // becomes "03", while 12 stays as it is.
                if (Month.length() == 1) {
                    Month = "0" + Month;
                }
                if (Day.length() == 1) {
                    Day = "0" + Day;
                }


                if (isStart) {
                    start_time.setTextColor(Color.parseColor("#0076FF"));
                    start_time.setText(pickerView.getYear() + "-" + Month + "-" + Day);
                } else {
                    end_time.setTextColor(Color.parseColor("#0076FF"));
                    end_time.setText(pickerView.getYear() + "-" + Month + "-" + Day);
                }

                // The gap is computed only when neither field still shows its prompt text, because
                // parsing a prompt would throw ParseException. A failed parse leaves day at its
                // last value.
                if (!start_time.getText().toString().equals("选择开始时间") && !end_time.getText().toString().equals("请选择结束时间")) {
                    try {
                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(start_time.getText().toString()), DateUtil.getDateForYYYY_MM_DD(end_time.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String startTime = start_time.getText().toString();
                String endTime = end_time.getText().toString();

                if (startTime.equals("选择开始时间")) {
                    Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (endTime.equals("请选择结束时间")) {
                    Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A negative gap means the end date comes before the start date.
                if (day < 0) {
                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The range counts both ends: a gap of 91 gives 92 days and is accepted, and a gap
                // of 92 gives 93 days and is rejected.
                if (day + 1 > 92) {
                    Toast.makeText(getContext(), "开始时间结束时间不能超过三个月", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Unlike the cancel branch, this call has no null check, so this dialog needs a
                // listener.
                listener.onClick(BothTheDateFilterBottomDialog.this, true, startTime, endTime);
                dismiss();
                break;

            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(BothTheDateFilterBottomDialog.this, false, "", "");
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean submit, String startTime, String endTime);
    }
}
