/*
 * Shows a bottom-sheet filter form with a start and end date and four text fields (order number,
 * company, contacts, phone), and hands the checked values to a listener. A caller may pass earlier
 * values through setData before showing it. onCreate then builds the views, copies those values
 * into them and wires the clicks. The two date rows open a DateDialog and refuse an end date
 * before the start date, and reset clears the form. Confirm checks the date range and the text,
 * sends dash-form dates and the text to the listener, then dismisses. Dates are held internally as
 * slash-separated year/month/day strings and are converted on the way in and out.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Shared state lives in the fields below: startTime and endTime are read and written by setData,
 * both date pickers, reset and confirm, so every path must keep them in the same slash form.
 */
public class BottomQueryHandoverDialog extends Dialog {

    private Context mContext;
    private int type;
    private LinearLayout ll_close, ll_start_time, ll_end_time, ll_pink_type;
    private TextView tv_start_time, tv_end_time, tv_sure, tv_reset;
    private int day;
    private int currentYear;
    private Calendar calendar;

    private String startTime = "", endTime = "";
    private String defaultStartTime = "";//开始日期
    private String defaultEndTime = "";//结束日期
    private String orderNum;//运单号
    private String status = "", statusStr = "全部";//状态
    private List<String> statusList = new ArrayList<>();
    private String company, contacts, tel, applyState;
    private EditText et_order, et_company, et_contacts, et_tel;
    /**
     * May be null; confirm then skips all validation and only dismisses.
     */
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        /**
         * Start and end arrive in dash form, or both empty when no date filter applies; the four
         * text values are never null, empty input being passed as an empty string.
         */
        void sure(String start, String end, String orderNum, String company, String contacts, String tel);
    }

    /**
     * Dates are accepted only as a pair: if either is empty, both stored dates are left unchanged.
     * Each is split on '-' and rejoined with '/', so a dash-form year-month-day string becomes
     * year/month/day. A string with fewer than three dash parts throws
     * ArrayIndexOutOfBoundsException. The values reach the views only in initData, which runs from
     * onCreate, so a call after the dialog was first shown does not refresh the form.
     */
    public void setData(String applyStart, String applyEnd, String company, String orderNum, String contacts, String tel) {
        if (!TextUtils.isEmpty(applyStart) && !TextUtils.isEmpty(applyEnd)) {
            startTime = applyStart.split("-")[0] + "/" + applyStart.split("-")[1] + "/" + applyStart.split("-")[2];
            endTime = applyEnd.split("-")[0] + "/" + applyEnd.split("-")[1] + "/" + applyEnd.split("-")[2];
        }
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.tel = tel;
    }

    /**
     * The style and listener are fixed here; setOnItemClickListener can swap the listener later.
     */
    public BottomQueryHandoverDialog(Context context, OnDialogClickListener l) {
        super(context, R.style.dialog);
        mContext = context;
        this.listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent leaves the view without layout params, so setContentView
        // must run first; it attaches the view and gives it params that the next line can read.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_handover, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stretches the sheet to the full screen width, and the following lines anchor it to the
        // bottom edge.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        // Order matters: initData and initEvent both use the views found by initView.
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        ll_close = view.findViewById(R.id.ll_close);
        ll_start_time = view.findViewById(R.id.ll_start_time);
        ll_end_time = view.findViewById(R.id.ll_end_time);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        et_company = view.findViewById(R.id.et_company);
        et_order = view.findViewById(R.id.et_order);
        et_contacts = view.findViewById(R.id.et_contacts);
        et_tel = view.findViewById(R.id.et_tel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_reset = view.findViewById(R.id.tv_reset);
    }

    /**
     * Records the current year, which confirm's ten-year limit compares against, then fills each
     * text field only when its stored value is non-empty. The date labels are always set, empty
     * when no range was given.
     */
    private void initData() {
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            if (!TextUtils.isEmpty(orderNum)) {
                et_order.setText(orderNum);
            }
            if (!TextUtils.isEmpty(company)) {
                et_company.setText(company);
            }

            if (!TextUtils.isEmpty(contacts)) {
                et_contacts.setText(contacts);
            }
            if (!TextUtils.isEmpty(tel)) {
                et_tel.setText(tel);
            }
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        //关闭
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //开始日期
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String timeStr) {
                        if (confirm) {
                            if (timeStr != null) {
                                try {
                                    // The order check runs only when an end date exists. A
                                    // negative gap from DateUtil rejects the pick with a toast and
                                    // keeps the earlier start date. A ParseException from either
                                    // date also leaves startTime unchanged.
                                    if (!TextUtils.isEmpty(endTime)) {
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(timeStr), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    startTime = timeStr;
                                    tv_start_time.setText(startTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).setCurrentDate(startTime);
                dateDialog.show();
            }
        });

        //结束日期
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String timeStr) {
                        if (confirm) {
                            if (timeStr != null) {
                                try {
                                    // Mirrors the start picker: a negative gap from the stored
                                    // start to the new end date is rejected and endTime keeps its
                                    // old value.
                                    if (!TextUtils.isEmpty(startTime)) {
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(timeStr));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    endTime = timeStr;
                                    tv_end_time.setText(endTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).setCurrentDate(endTime);
                dateDialog.show();
            }
        });

        //重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the form state. It neither notifies the listener nor dismisses, so
                // confirm must still be tapped to send an empty filter.
                try {
                    endTime = "";
                    startTime = "";
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et_tel.setText("");
                et_contacts.setText("");
                et_company.setText("");

                status = "";
                statusStr = "全部";

                et_order.setText("");
            }
        });

        //确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each validation failure below returns before the dismiss at the end, so the
                // dialog stays open for correction.
                if (listener != null) {
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        String startYear = startTime.split("/")[0];
                        String startMonth = startTime.split("/")[1];
                        String startOfDay = startTime.split("/")[2];
                        String endYear = endTime.split("/")[0];
                        String endMonth = endTime.split("/")[1];
                        String endOfDay = endTime.split("/")[2];

                        // Limits how far back the start may be. A start year eleven years before
                        // the current year is rejected, while exactly ten years back passes. Only
                        // the year is compared, not the month or day.
                        if (Integer.parseInt(startYear) < currentYear && currentYear - Integer.parseInt(startYear) > 10) {
                            Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //如果是同一年
                        if (Integer.parseInt(endYear) - Integer.parseInt(startYear) == 0) {
                            int endMonthNum = Integer.parseInt(endMonth);
                            int startMonthNum = Integer.parseInt(startMonth);
                            if (endMonthNum - startMonthNum < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (endMonthNum - startMonthNum == 0) {
                                if (Integer.parseInt(endOfDay) - Integer.parseInt(startOfDay) < 0) {
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        //相差一年
                        else if (Integer.parseInt(endYear) - Integer.parseInt(startYear) == 1) {
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0) {
                                if (Integer.parseInt(endOfDay) - Integer.parseInt(startOfDay) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endMonth) == Integer.parseInt(startMonth)) {
                            }
                        } else {
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // A single chosen date is rejected with a prompt for the other one. When
                        // both are empty, no date check applies and both are sent as empty
                        // strings.
                        if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                            Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    String applyDateStartStr;
                    // When the range equals the stored default range, an empty string is sent
                    // instead of a date. Otherwise the slash form is converted back to the dash
                    // form that setData accepts.
                    if (TextUtils.isEmpty(startTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                        applyDateStartStr = "";
                    } else {
                        applyDateStartStr = startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    }

                    String applyDateEndStr;
                    if (TextUtils.isEmpty(endTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                        applyDateEndStr = "";
                    } else {
                        applyDateEndStr = endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    }

                    // Each field is written back to its member before the check, so after a
                    // rejected confirm the members already hold the typed text. The fields are
                    // checked in this order and stop at the first one StringUtils.inputJudge
                    // flags.
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum)) {
                        orderNum = "";
                    }
                    if (StringUtils.inputJudge(orderNum)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    company = et_company.getText().toString();
                    if (TextUtils.isEmpty(company)) {
                        company = "";
                    }
                    if (StringUtils.inputJudge(company)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts)) {
                        contacts = "";
                    }
                    if (StringUtils.inputJudge(contacts)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel)) {
                        tel = "";
                    }
                    if (StringUtils.inputJudge(tel)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reached only after every check passes. The listener gets the converted dates
                    // and the four text values.
                    listener.sure(applyDateStartStr, applyDateEndStr, orderNum, company, contacts, tel);
                }

                // Runs after a successful callback, and also when no listener is set.
                dismiss();

            }
        });
    }

    /**
     * Replaces the listener given to the constructor; a null value turns confirm into a plain
     * dismiss.
     */
    public void setOnItemClickListener(OnDialogClickListener l) {
        this.listener = l;
    }


}
