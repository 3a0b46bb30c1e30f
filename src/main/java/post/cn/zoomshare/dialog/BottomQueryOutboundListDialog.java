/*
 * Shows a bottom-anchored, full-width query sheet for outbound records, with a start/end date
 * range and five text filters, and hands the validated values to an OnDialogClickListener. A
 * caller may call setData before the first show to prefill fields; onCreate then binds views,
 * fills defaults through initData and wires handlers through initEvent, in that order. The date
 * fields are kept as slash-separated strings in the instance fields and are shared by the pickers,
 * reset and confirm handlers. On confirm the range is checked, filters are screened, and the range
 * is sent back dash-separated, or as empty strings when it still equals this month's default.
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
import java.util.Calendar;
import java.util.Date;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomQueryOutboundListDialog extends Dialog {

    private Context mContext;

    //开始时间
    private String startTime = "";
    //结束时间
    private String endTime = "";
    //取件码
    private String takeCode;
    //公司
    private String company;
    //单号
    private String orderNum;
    //联系人
    private String contacts;
    //电话
    private String tel;

    /**
     * Read only in initData, to take the current year once when the dialog is created.
     */
    private Calendar calendar;
    /**
     * Reference year for the ten-year limit in the confirm handler, fixed at creation rather than
     * at each confirm.
     */
    private int currentYear;

    /**
     * Holds the last gap from DateUtil.getGapCount in either date picker; a negative value means
     * the end would fall before the start.
     */
    private int day;

    private OnDialogClickListener listener;

    private LinearLayout ll_close;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText et_takeCode;
    private EditText et_company;
    private EditText et_order;
    private EditText et_contacts;
    private EditText et_tel;
    private TextView tv_sure;
    private TextView tv_reset;

    private int type;

    /**
     * Default range of the current month's start (in yyyy/MM/dd) through today; reset restores it,
     * and confirm sends empty dates while the range still equals it.
     */
    private String defaultStartTime = "";
    private String defaultEndTime = "";

    /**
     * The listener may be null, in which case confirm only dismisses without validating or
     * reporting anything.
     */
    public BottomQueryOutboundListDialog(Context mContext, OnDialogClickListener listener) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_inventory_package, null);
        setContentView(view);
        // The inflated root's layout params are widened to the full screen width so the sheet
        // spans the display.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        // initView must run first because initData and initEvent write to and attach handlers on
        // the views it finds.
        initView(view);
        initData();
        initEvent();
    }

    /**
     * Takes dates as three dash-separated parts and stores them slash-separated, so yyyy-MM-dd
     * becomes yyyy/MM/dd; dates are only taken when both are non-empty, otherwise the existing
     * values stay and initData fills defaults. Since initData runs only from onCreate, values set
     * after the dialog has been created do not reach the views. Note the parameter order here
     * (company before orderNum) differs from the listener's sure method.
     */
    public void setData(String startTime, String endTime, String takeCode, String company, String orderNum, String contacts, String tel) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // Splitting needs at least three parts; only the first three are kept.
            this.startTime = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
            this.endTime = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
        }
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.takeCode = takeCode;
        this.tel = tel;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        et_takeCode = (EditText) view.findViewById(R.id.et_takeCode);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_order = (EditText) view.findViewById(R.id.et_order);
        et_contacts = (EditText) view.findViewById(R.id.et_contacts);
        et_tel = (EditText) view.findViewById(R.id.et_tel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
    }

    /**
     * Fills each empty date with its default and copies only non-empty filter values into the edit
     * texts, so prefilled text is left alone for null or empty inputs; any exception is printed
     * and stops the rest of the filling.
     */
    private void initData() {
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
            }
            if (TextUtils.isEmpty(startTime)) {
                startTime = DateUtil.getThisMonthStart("yyyy/MM/dd");
            }
            // Computed unconditionally, so reset returns to this month even when setData supplied
            // a different range.
            defaultStartTime = DateUtil.getThisMonthStart("yyyy/MM/dd");
            defaultEndTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
            if (!TextUtils.isEmpty(takeCode)) {
                et_takeCode.setText(takeCode);
            }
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
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a picker preset to the current start; cancel or a null date leaves
                // everything unchanged.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {
                        if (!confirm || date == null) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(endTime)) {
                                // The gap runs from the picked start to the current end; a
                                // negative gap rejects the pick with a toast and keeps the old
                                // start.
                                day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(date), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                if (day < 0) {
                                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The picked string is stored as is and later split on "/" in the
                            // confirm handler, so it has to be slash-separated.
                            startTime = date;
                            tv_start_time.setText(startTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).setCurrentDate(startTime).show();
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {
                        if (!confirm || date == null) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(startTime)) {
                                // Mirrors the start picker with the roles swapped: the gap runs
                                // from the current start to the picked end.
                                day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(date));
                                if (day < 0) {
                                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            endTime = date;
                            tv_end_time.setText(endTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).setCurrentDate(endTime).show();
            }
        });
        //重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Restores the month-to-date defaults and clears all five filters without
                    // closing the dialog or notifying the listener.
                    startTime = defaultStartTime;
                    endTime = defaultEndTime;
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et_tel.setText("");
                et_contacts.setText("");
                et_company.setText("");
                et_order.setText("");
                et_takeCode.setText("");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation sits inside this check, so with no listener the dialog just
                // closes.
                if (listener != null) {
                    // If exactly one date is empty the user is asked for the other; if both are
                    // empty neither toast fires and empty dates are passed on.
                    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                        if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                            Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // Both dates are assumed to have three slash-separated numeric parts; the
                        // parts are compared numerically below.
                        String startYear = startTime.split("/")[0];
                        String startMonth = startTime.split("/")[1];
                        String startDay = startTime.split("/")[2];
                        String endYear = endTime.split("/")[0];
                        String endMonth = endTime.split("/")[1];
                        String endDay = endTime.split("/")[2];
                        // Rejects starts more than ten years before the current year, e.g. current
                        // year minus 11.
                        if (Integer.parseInt(startYear) < currentYear && (currentYear - Integer.parseInt(startYear) > 10)) {
                            Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Within the same year the end must not come before the start, compared
                        // month first, then day; an equal date passes.
                        if (Integer.parseInt(endYear) - Integer.parseInt(startYear) == 0) {
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0 && (Integer.parseInt(endDay) - Integer.parseInt(startDay) < 0)) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (Integer.parseInt(endYear) - Integer.parseInt(startYear) == 1) {
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0) {
                                if (Integer.parseInt(endDay) - Integer.parseInt(startDay) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) < 0) {

                                }
                            }
                        } else {
                            // A year gap of two or more, or an end year before the start year, is
                            // reported as exceeding one year.
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String start = "";
                    String end = "";
                    // Dates are sent only when the range differs from the default; an unchanged
                    // month-to-date range yields empty start and end strings.
                    if (!TextUtils.isEmpty(startTime) && (!defaultStartTime.equals(startTime) || !defaultEndTime.equals(endTime))) {
                        // Converts back to dash-separated form, e.g. yyyy/MM/dd becomes
                        // yyyy-MM-dd.
                        start = startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    }
                    if (!TextUtils.isEmpty(endTime) && (!defaultStartTime.equals(startTime) || !defaultEndTime.equals(endTime))) {
                        end = endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    }
                    // Each filter is read, empty text is normalised to "", and a true result from
                    // StringUtils.inputJudge stops the submit with a toast and keeps the dialog
                    // open; the fields are checked in this order and the first failure wins.
                    takeCode = et_takeCode.getText().toString();
                    if (TextUtils.isEmpty(takeCode)) {
                        takeCode = "";
                    }
                    if (StringUtils.inputJudge(takeCode)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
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
                    // Reached only when every check passes; the values are also kept in the
                    // fields, though initData will not reapply them since onCreate has already
                    // run.
                    listener.sure(start, end, takeCode, orderNum, company, contacts, tel);
                }
                // Runs after a successful submit or when no listener is set; every rejected case
                // returned earlier and keeps the dialog open.
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener passed to the constructor; passing null makes confirm close without
     * reporting.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives dates as yyyy-MM-dd or empty strings when the default range is kept, and filters as
     * "" when left blank; its parameter order puts orderNum before company.
     */
    public interface OnDialogClickListener {
        /**
         * 确定
         * @param startTime 开始时间
         * @param endTime 结束时间
         * @param takeCode 取件码
         * @param orderNum 单号
         * @param company 公司
         * @param contacts 联系人
         * @param tel 电话
         */
        void sure(String startTime, String endTime, String takeCode,
                  String orderNum, String company, String contacts, String tel);
    }
}
