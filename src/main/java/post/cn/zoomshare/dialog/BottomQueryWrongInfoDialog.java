/*
 * Presents a bottom-docked, full-width filter form with a start/end date range, a status picker
 * and four free-text fields, then hands the chosen values to a listener. Callers are expected to
 * call setData before the dialog is first shown, because onCreate runs initData, which copies
 * those fields into the views. The date pickers store dates as year/month/day separated by slashes
 * and reject a pick that puts the end before the start; the status wheel keeps a numeric code and
 * its label in step. On confirm the dialog checks the date range and the text fields, converts the
 * dates back to dash form and calls sure, closing only when every check passes.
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
import android.view.Window;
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
 * Keeps the form state in fields shared by all click handlers, so every handler reads and writes
 * the same start, end and status values.
 */
public class BottomQueryWrongInfoDialog extends Dialog {
    private Context mContext;
    private OnDialogClickListener listener;
    private LinearLayout ll_close;//关闭
    private LinearLayout ll_start_time;//开始时间
    private LinearLayout ll_end_time;//结束时间
    private TextView tv_start_time;//开始时间
    private TextView tv_end_time;//结束时间
    private LinearLayout ll_status;
    private TextView tv_status;
    private EditText et_company;
    private EditText et_order,et_contacts,et_tel;
    private TextView tv_sure;//确定
    private TextView tv_reset;//重置
    /**
     * Either empty or year/month/day with slashes; setData converts dash input into this form, the
     * date pickers assign their result here directly, and confirm splits both on "/".
     */
    private String startTime = "", endTime = "";
    /**
     * Both stay empty in this class, so a date pair matching them is a pair of empty strings.
     */
    private String defaultStartTime = "", defaultEndTime = "";
    /**
     * Status code sent to the listener: "" for all, or "0" to "3" matching the labels set in
     * initData and in the wheel handler.
     */
    private String status = "";
    /**
     * Label paired with status; it is passed to the wheel to preselect a row, so it must match one
     * of statusList's entries.
     */
    private String statusStr = "全部";
    private List<String> statusList = new ArrayList<>();

    private LinearLayout ll_pink_type;
    private Calendar calendar;
    private int currentYear;//当前年
    private int day;
    private String applyState;//申请状态
    private String company;
    private String orderNum;
    private String contacts;
    private String tel;

    private int type;

    public BottomQueryWrongInfoDialog(Context mContext,OnDialogClickListener listener) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Inflates the layout, stretches it to the screen width and docks the window at the bottom,
     * then finds views, fills them from the setData values and installs handlers in that order,
     * since each later step uses the views found by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_wrong_info, null);
        setContentView(v);
        // The view has layout params only after setContentView has attached it, so these lines
        // must follow that call.
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        v.setLayoutParams(layoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        initView(v);
        initData();
        initEvent();
    }

    /**
     * Stores prefill values; call before the first show, as initData reads them in onCreate. Each
     * date must have at least three dash-separated parts, which are rejoined with slashes; fewer
     * parts throw ArrayIndexOutOfBoundsException. Dates are taken only when both are non-empty,
     * otherwise the earlier values, initially empty, stay.
     */
    public void setData(String startTime, String endTime, String applyState, String company, String orderNum, String contacts,String tel){
        if (startTime != null && !TextUtils.isEmpty(startTime) && (endTime != null && !TextUtils.isEmpty(endTime))){
            this.startTime = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
            this.endTime = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
        }
        this.applyState = applyState;
        // Any applyState other than "0" to "3", including null, leaves the filter status empty,
        // which the form treats as all.
        this.status = ("0".equals(applyState) || "1".equals(applyState) || "2".equals(applyState) || "3".equals(applyState)) ? applyState : "";
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.tel = tel;
    }

    private void initView(View v) {
        ll_close = (LinearLayout) v.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) v.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) v.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) v.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) v.findViewById(R.id.tv_end_time);
        ll_status = (LinearLayout) v.findViewById(R.id.ll_status);
        tv_status = (TextView) v.findViewById(R.id.tv_status);
        et_company = (EditText) v.findViewById(R.id.et_company);
        et_order = (EditText) v.findViewById(R.id.et_order);
        et_contacts = (EditText) v.findViewById(R.id.et_contacts);
        et_tel = (EditText) v.findViewById(R.id.et_tel);
        tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        tv_reset = (TextView) v.findViewById(R.id.tv_reset);
    }

    /**
     * The order of statusList sets the wheel's row order; it lists 已调拨 (code 3) before 已退回 (code
     * 2), so rows do not follow code order.
     */
    private void initData() {
        statusList.add("全部");
        statusList.add("未处理");
        statusList.add("已处理");
        statusList.add("已调拨");
        statusList.add("已退回");

        // Any exception in this block is only printed, leaving the remaining views unfilled.
        try {
            calendar = Calendar.getInstance(); //取得系统日期
            currentYear = calendar.get(Calendar.YEAR);
            // A non-empty code outside 0 to 3 leaves the label as the layout set it. The status
            // field sent on submit is set from the same code in setData.
            if (!TextUtils.isEmpty(applyState)) {
                if ("0".equals(applyState)) {
                    tv_status.setText("未处理");
                    statusStr = "未处理";
                } else if ("1".equals(applyState)) {
                    tv_status.setText("已处理");
                    statusStr = "已处理";
                } else if ("2".equals(applyState)) {
                    tv_status.setText("已退回");
                    statusStr = "已退回";
                } else if ("3".equals(applyState)) {
                    tv_status.setText("已调拨");
                    statusStr = "已调拨";
                }
            }else{
                tv_status.setText("全部");
                statusStr = "全部";
            }
            if (!TextUtils.isEmpty(orderNum)){
                et_order.setText(orderNum);
            }
            if (!TextUtils.isEmpty(company)){
                et_company.setText(company);
            }
            if (!TextUtils.isEmpty(contacts)){
                et_contacts.setText(contacts);
            }
            if (!TextUtils.isEmpty(tel)){
                et_tel.setText(tel);
            }
            // Empty strings here show blank date fields, which is what setData leaves when either
            // date was missing.
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initEvent() {
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result is checked against the other date before being stored; a
                // rejected pick shows a toast and leaves both the field and its label unchanged.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String data) {
                        if (confirm && data != null) {
                            try {
                                if (!TextUtils.isEmpty(endTime)){
                                    // Only a negative gap from the picked start to the current end
                                    // is rejected. A ParseException is only printed and also
                                    // leaves the start date unchanged.
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(data), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0){
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                startTime = data;
                                tv_start_time.setText(startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Opens the picker at the current start date, which may be empty when none is set.
                dateDialog.setCurrentDate(startTime).show();
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String data) {
                        if (confirm && data != null) {
                            try {
                                // Mirror of the start-date check, keeping the arguments in
                                // start-then-end order with the picked value as the end.
                                if (!TextUtils.isEmpty(startTime)){
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(data));
                                    if (day < 0){
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                endTime = data;
                                tv_end_time.setText(endTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dateDialog.setCurrentDate(endTime).show();
            }
        });
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, statusList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String selectStr) {
                        // Maps the wheel label back to its code; a label not in this chain leaves
                        // status and statusStr as they were, and the text view is rewritten with
                        // the old label.
                        if ("全部".equals(selectStr)){
                            status = "";
                            statusStr = "全部";
                        }else if ("未处理".equals(selectStr)){
                            status = "0";
                            statusStr = "未处理";
                        } else if ("已处理".equals(selectStr)) {
                            status = "1";
                            statusStr = "已处理";
                        } else if ("已调拨".equals(selectStr)) {
                            status = "3";
                            statusStr = "已调拨";
                        }else if ("已退回".equals(selectStr)) {
                            status = "2";
                            statusStr = "已退回";
                        }
                        tv_status.setText(statusStr);
                    }
                });
                wheelViewDialog.show();
                wheelViewDialog.setSelectItem(statusStr);
            }
        });
        // Clears every filter back to empty dates and the all status without notifying the
        // listener or closing the dialog.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                tv_status.setText(statusStr);
                et_order.setText("");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener all checks are skipped and the dialog simply closes.
                if (listener != null) {
                    // Each failing check below returns before dismiss, so the dialog stays open
                    // for correction.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        String startYear = startTime.split("/")[0];
                        String startMonth = startTime.split("/")[1];
                        String starDay = startTime.split("/")[2];
                        String endYear = endTime.split("/")[0];
                        String endMonth = endTime.split("/")[1];
                        String endDay = endTime.split("/")[2];

                        // 比较起始和结束日期
                        if (Integer.parseInt(startYear) < currentYear) {
                            if ((currentYear - Integer.parseInt(startYear)) > 10) {
                                Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Compares by year, then month, then day instead of parsing dates. In the
                        // same year, end month 4 after start month 5 fails; in the same month, day
                        // 10 to day 9 fails while day 9 to day 9 passes.
                        if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 0) {// 两年相同
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0) {// 两月相同
                                if (Integer.parseInt(endDay) - Integer.parseInt(starDay) < 0) {
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 1) {// 两年差一年
                            // One year apart, a span is allowed only up to the same month and day:
                            // start 3/15 with end 3/15 of the next year passes, 3/16 fails, 4/1
                            // fails and 2/28 passes.
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0) {// 两月相同
                                if ((Integer.parseInt(endDay) - Integer.parseInt(starDay)) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {// 两年相差超过一年
                            // Any other year difference, whether two or more or negative, is
                            // reported as exceeding one year.
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                        // Exactly one date set is rejected; having neither skips every date check
                        // and sends empty dates.
                        Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // These locals shadow the fields, so the fields are reached through the
                    // outer-instance qualifier; each slash date is turned back into dash form for
                    // the listener.
                    String startTime;
                    // An empty start, or a pair equal to the defaults, is sent as an empty string.
                    if (TextUtils.isEmpty(BottomQueryWrongInfoDialog.this.startTime) || (defaultStartTime.equals(BottomQueryWrongInfoDialog.this.startTime) && defaultEndTime.equals(BottomQueryWrongInfoDialog.this.endTime))) {
                        startTime = "";
                    } else {
                        startTime = BottomQueryWrongInfoDialog.this.startTime.split("/")[0] + "-" + BottomQueryWrongInfoDialog.this.startTime.split("/")[1] + "-" + BottomQueryWrongInfoDialog.this.startTime.split("/")[2];
                    }
                    String endTime;
                    if (TextUtils.isEmpty(BottomQueryWrongInfoDialog.this.endTime) || (defaultStartTime.equals(BottomQueryWrongInfoDialog.this.startTime) && defaultEndTime.equals(BottomQueryWrongInfoDialog.this.endTime))) {
                        endTime = "";
                    } else {
                        endTime = BottomQueryWrongInfoDialog.this.endTime.split("/")[0] + "-" + BottomQueryWrongInfoDialog.this.endTime.split("/")[1] + "-" + BottomQueryWrongInfoDialog.this.endTime.split("/")[2];
                    }
                    // Each text field is read into its field and checked with
                    // StringUtils.inputJudge in the order order number, company, contacts, tel;
                    // the first one for which it returns true stops submission with a toast.
                    // Fields read before the failing one keep their new values.
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum)){
                        orderNum = "";
                    }
                    if (StringUtils.inputJudge(orderNum)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    company = et_company.getText().toString();
                    if (TextUtils.isEmpty(company)){
                        company = "";
                    }
                    if (StringUtils.inputJudge(company)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts)){
                        contacts = "";
                    }
                    if (StringUtils.inputJudge(contacts)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel)){
                        tel = "";
                    }
                    if (StringUtils.inputJudge(tel)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Status goes out as the code, not the label, and the dates go out in dash
                    // form.
                    listener.sure(startTime, endTime, status,orderNum, company, contacts, tel);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor; a null listener makes confirm just close the
     * dialog.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Confirm-button callback; every argument is non-null, with an empty string meaning that
     * filter is not set.
     */
    public interface OnDialogClickListener {
        void sure(String startTime, String endTime, String status, String orderNum, String company, String contacts, String tel);
    }
}
