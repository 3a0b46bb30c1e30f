/*
 * Bottom sheet dialog that collects inventory package filters: a start and end date, plus pickup
 * code, order number, company, contact and phone. It hands them to an OnDialogClickListener when
 * confirmed. Callers may seed it with setData before it is first shown; onCreate then builds the
 * views, copies the seeded values into them and wires the handlers. Dates are held internally as
 * year/month/day strings and turned back into year-month-day on output. The two date pickers
 * refuse a start later than the end, and the confirm button applies range checks and a per-field
 * special-character check, keeping the dialog open on any failure.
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
import java.util.Calendar;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 功能：快件查询的筛选条件
 */
public class BottomQueryInventoryPackageDialog extends Dialog {
    private Context mContext;
    private LinearLayout ll_close, ll_start_time, ll_end_time;
    private TextView tv_start_time, tv_end_time, tv_sure, tv_reset;
    private Calendar calendar;
    /**
     * currentYear is read in initData and is the reference for the ten-year limit on confirm; day
     * holds the gap from the latest date-picker check.
     */
    private int currentYear, day, type;
    /**
     * startTime and endTime use slash-separated year/month/day form, and an empty string means
     * that bound is unset. The five text fields hold seeded values until initData copies them into
     * the inputs; on confirm they are overwritten with the edited text.
     */
    private String startTime = "", endTime = "", takeCode, company, orderNum, contacts, tel, defaultStartTime = "", defaultEndTime = "";
    private EditText et_takeCode, et_company, et_order, et_contacts, et_tel;
    /**
     * Receives the result from the confirm button; when it is null, confirm just closes the
     * dialog.
     */
    private OnDialogClickListener listener;

    public BottomQueryInventoryPackageDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null root, so the view has no layout params until setContentView
        // attaches it, which is why the width is adjusted only afterwards.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_inventory_package, null);
        setContentView(view);

        /**
         * 宽度设置为屏幕宽度
         */
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Makes the sheet span the full screen width in pixels.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        /**
         * 获取窗体对象
         */
        Window dialogWindow = this.getWindow();

        /**
         * 设置窗口在屏幕底部展示
         */
        dialogWindow.setGravity(Gravity.BOTTOM);

        /**
         * 设置弹出动画
         */
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        /**
         * 设置对话框是否可以取消，当点击外部时对话框消失
         */
        this.setCanceledOnTouchOutside(true);

        /**
         * 初始化控件
         */
        initView(view);

        /**
         * 初始化数据
         */
        initData();

        /**
         * 初始化事件绑定
         */
        initEvent();
    }

    /**
     * 刷新数据
     */
    public void setData(String start, String end, String takeCode, String company, String orderNum, String contacts, String tel) {
        // Values are only stored here; initData moves them into the views in onCreate, which runs
        // on the first show, so this must be called before then for them to appear. Dates are
        // rewritten from year-month-day to year/month/day, so "Y-M-D" becomes "Y/M/D". They are
        // applied only when both are non-empty; otherwise the previous times are kept.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            startTime = start.split("-")[0] + "/" + start.split("-")[1] + "/" + start.split("-")[2];
            endTime = end.split("-")[0] + "/" + end.split("-")[1] + "/" + end.split("-")[2];
        }
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.takeCode = takeCode;
        this.tel = tel;
    }

    /************************************************
     * private                                      *
     ***********************************************/

    private void initView(View view) {
        // Every view is looked up here first because initData and initEvent dereference them.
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

    private void initData() {
        try {
            //获取当前年份
            calendar = Calendar.getInstance();
            // Captured on each onCreate; the confirm check measures the start year against this
            // value.
            currentYear = calendar.get(Calendar.YEAR);
            // An empty seeded value leaves the layout's own text in the input.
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
            // Unlike the text inputs, the date labels are always set, so an unset time shows an
            // empty label.
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定事件
     */
    private void initEvent() {

        //关闭
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //选择起始日期
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String currentDate) {
                        // A cancelled picker or a null date leaves the start time unchanged.
                        if (confirm && currentDate != null) {
                            try {
                                // Checked only when an end is already chosen. A getGapCount(start,
                                // end) result below zero means the new start falls after the end,
                                // so the choice is refused with a toast and not stored.
                                if (!TextUtils.isEmpty(endTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(currentDate), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // Reached only after the check passes; a ParseException from
                                // either date conversion skips this assignment, and the selection
                                // is dropped.
                                startTime = currentDate;
                                tv_start_time.setText(startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Opens the picker with the stored start time, which may be empty.
                dateDialog.setCurrentDate(startTime).show();
            }
        });

        //选择结束日期
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String currentDate) {
                        if (confirm && currentDate != null) {
                            try {
                                // Mirrors the start check: when a start is chosen, a new end whose
                                // gap from that start is negative is refused and not stored.
                                if (!TextUtils.isEmpty(startTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(currentDate));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                endTime = currentDate;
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

        //重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reset clears both times and the five inputs, but it neither closes the
                    // dialog nor notifies the listener; callers see the cleared filters only after
                    // confirm.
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
                et_order.setText("");
                et_takeCode.setText("");
            }
        });

        //确定： 将选择的时间和输入的数据回传
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // If both dates are set, the range is validated by comparing year, month and
                    // day numerically. If only one is set, the user is asked for the other and the
                    // dialog stays open. If neither is set, validation is skipped and empty dates
                    // are submitted.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        String startYear = startTime.split("/")[0];
                        String startMonth = startTime.split("/")[1];
                        String startDay = startTime.split("/")[2];
                        String endYear = endTime.split("/")[0];
                        String endMonth = endTime.split("/")[1];
                        String endDay = endTime.split("/")[2];
                        // Refuses a start more than ten years before the current year; for
                        // example, when currentYear is 14 above startYear, the difference 14
                        // exceeds 10 and the ten-year toast is shown.
                        if (!(Integer.parseInt(startYear) < currentYear && currentYear - Integer.parseInt(startYear) > 10)) {
                            // In the same year, the end month may not precede the start month, and
                            // within the same month the end day may not precede the start day; an
                            // equal day passes.
                            if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 0) {
                                if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) < 0) {
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) == 0) {
                                    if ((Integer.parseInt(endDay) - Integer.parseInt(startDay)) < 0) {
                                        Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            } else if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 1) {
                                if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) == 0) {
                                    if ((Integer.parseInt(endDay) - Integer.parseInt(startDay)) > 0) {
                                        Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) < 0) {

                                }
                            } else {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Output dates default to empty strings and are rebuilt from slash form into
                    // year-month-day, the same format setData accepts.
                    String start = "";
                    String end = "";
                    //如果开始时间和结束时间都是默认值，把时间置为空
                    if (!TextUtils.isEmpty(startTime)) {
                        if (!(defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                            start = startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                        }
                    }
                    if (!TextUtils.isEmpty(endTime)) {
                        if (!(defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                            end = endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                        }
                    }

                    // Each input is read and checked with StringUtils.inputJudge. A true result
                    // shows the special-character toast and returns, so the first failing field
                    // stops the confirm and the dialog stays open.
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

                    // The listener receives takeCode, orderNum, company, contacts, tel in that
                    // order, which differs from the company-before-orderNum order of setData.
                    listener.sure(start, end, takeCode, orderNum, company, contacts, tel);
                }
                // Reached after a successful confirm or when no listener is set; every validation
                // failure above returns before this.
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor; with null, confirm closes the dialog without
     * reporting.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the confirm button; dates arrive as year-month-day or empty, and the text
     * values are never null.
     */
    public interface OnDialogClickListener {
        void sure(String startTime, String endTime, String takeCode, String orderNum, String company, String contacts, String tel);
    }
}
