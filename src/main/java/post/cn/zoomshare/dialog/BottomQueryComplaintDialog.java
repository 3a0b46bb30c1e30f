/*
 * Shows a bottom-anchored filter sheet for querying complaints by date range, status, company and
 * order number, and reports the chosen filter through OnDialogClickListener.sure. A caller creates
 * the dialog, may call setData before show so that onCreate can pre-fill the widgets, then the
 * user edits the fields and taps confirm. Dates arrive from setData with dashes, are held
 * internally with slashes (the form the date picker returns and the validation splits on), and go
 * back out with dashes. Validation failures show a toast and keep the dialog open, while a
 * successful confirm calls the listener and dismisses.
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

public class BottomQueryComplaintDialog extends Dialog {

    private Context mContext;
    private OnDialogClickListener listener;
    private LinearLayout ll_close;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LinearLayout ll_pink_type;
    private LinearLayout ll_status;
    private TextView tv_status;
    private EditText et_company;//公司
    private EditText et_order;//订单号
    private TextView tv_sure;
    private TextView tv_reset;
    /**
     * Held as "year/month/day" with slash separators, because the confirm handler splits on "/"
     * and indexes three parts; empty means no start date is chosen.
     */
    private String startTime = "";//查询开始时间
    private String endTime = "";//查询结束时间
    /**
     * Compared against the chosen range on confirm: when both the start and end match these, empty
     * strings are sent in place of the dates.
     */
    private String defaultStartTime = "";//初始化时的开始时间
    private String defaultEndTime = "";//初始化时的结束时间
    private Calendar calendar;
    /**
     * Read once in initData and used on confirm to limit how far back the start year may go.
     */
    private int currentYear;
    private String contacts;
    private String tel;
    private String orderNum;
    /**
     * The code sent to the listener: "" for all, otherwise "0", "1" or "2"; kept in step with
     * statusStr, which is the label shown and preselected in the wheel.
     */
    private String status = "";
    private String company;
    private String applyState;
    private String statusStr = "全部";
    /**
     * Filled in initData in the order the wheel lists them; the wheel callback maps these exact
     * labels back to status codes.
     */
    private List<String> statusList = new ArrayList<>();
    /**
     * Holds the last gap computed by DateUtil.getGapCount while a date is being picked; only its
     * sign is checked.
     */
    private int day;
    private int type;

    public BottomQueryComplaintDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }


    /**
     * The order matters: the views must be found before initData writes the preset values into
     * them, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_complaint, null);
        setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Forces the sheet to the full screen width, because the inflated layout otherwise keeps
        // the width from its layout parameters.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        initView(contentView);
        initData();
        initEvent();
    }

    /**
     * Must run before the dialog is first shown, because initData reads these fields during
     * onCreate; a later call changes only the fields, not the visible widgets. Dates are set only
     * when both are non-empty, and each must have at least three dash-separated parts, which are
     * rejoined with slashes, so "a-b-c" becomes "a/b/c".
     */
    public void setData(String startTime, String endTime, String applyState, String company, String orderNum) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            this.startTime = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
            this.endTime = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
        }
        this.applyState = applyState;
        this.company = company;
        this.orderNum = orderNum;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_order = (EditText) view.findViewById(R.id.et_order);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
    }

    /**
     * Copies the values given to setData into the widgets. Any exception is printed and the
     * remaining presets are skipped.
     */
    private void initData() {
        statusList.add("全部");
        statusList.add("未处理");
        statusList.add("已处理");
        statusList.add("已完结");
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            // Only "0", "1" and "2" are recognised; any other non-empty applyState leaves the
            // status label as the layout set it and status as "".
            if (!TextUtils.isEmpty(applyState)) {
                if ("0".equals(applyState)) {
                    tv_status.setText("未处理");
                    statusStr = "未处理";
                    status = "0";
                } else if ("1".equals(applyState)) {
                    tv_status.setText("已处理");
                    statusStr = "已处理";
                    status = "1";
                } else if ("2".equals(applyState)) {
                    tv_status.setText("已完结");
                    statusStr = "已完结";
                    status = "2";
                }
            } else {
                tv_status.setText("全部");
                statusStr = "全部";

            }
            if (!TextUtils.isEmpty(orderNum)) {
                et_order.setText(orderNum);
            }
            if (!TextUtils.isEmpty(company)) {
                et_company.setText(company);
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
            public void onClick(View v) {
                dismiss();
            }
        });
        // Opens the date picker on the current start date; a picked start date is accepted only if
        // it does not come after an already chosen end date.
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String dateStr) {
                        if (confirm) {
                            if (null != dateStr) {
                                try {
                                    if (!TextUtils.isEmpty(endTime)) {
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(dateStr), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                        // A negative gap means the picked start lies after the end
                                        // date, so the pick is dropped with a toast and startTime
                                        // keeps its old value.
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    startTime = dateStr;
                                    tv_start_time.setText(startTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).setCurrentDate(startTime).show();
            }
        });
        // Mirrors the start handler: the picked end date is checked against the chosen start, with
        // the arguments in start-then-end order so a negative gap again means end before start.
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String dateStr) {
                        if (confirm) {
                            if (null != dateStr) {
                                try {
                                    if (!TextUtils.isEmpty(startTime)) {
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(dateStr));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    endTime = dateStr;
                                    tv_end_time.setText(endTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).setCurrentDate(endTime).show();
            }
        });
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh wheel each time the row is tapped, from the same four labels.
                WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, statusList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String wheel) {
                        // A label that matches none of these branches leaves status and statusStr
                        // as they were, but the label is still rewritten from statusStr.
                        if ("全部".equals(wheel)) {
                            status = "";
                            statusStr = "全部";
                        } else if ("未处理".equals(wheel)) {
                            status = "0";
                            statusStr = "未处理";
                        } else if ("已处理".equals(wheel)) {
                            status = "1";
                            statusStr = "已处理";
                        } else if ("已完结".equals(wheel)) {
                            status = "2";
                            statusStr = "已完结";
                        }
                        tv_status.setText(statusStr);
                    }
                });
                wheelViewDialog.show();
                // The current label is selected after show, so the wheel opens on the status
                // already in effect.
                wheelViewDialog.setSelectItem(statusStr);
            }
        });

        // Clears every filter back to "all" and empty dates and texts, but neither notifies the
        // listener nor closes the dialog; the cleared values are sent only on a later confirm.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    endTime = "";
                    startTime = "";
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et_company.setText("");
                status = "";
                statusStr = "全部";
                tv_status.setText(statusStr);
                et_order.setText("");
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener nothing is validated and the tap only dismisses the dialog.
                if (null != listener) {
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        String startYear = startTime.split("/")[0];
                        String startMonth = startTime.split("/")[1];
                        String startDay = startTime.split("/")[2];
                        String endYear = endTime.split("/")[0];
                        String endMonth = endTime.split("/")[1];
                        String endDay = endTime.split("/")[2];
                        // Only the start year is checked against the current year: with current
                        // year Y, a start year of Y-10 passes and Y-11 is rejected.
                        if (Integer.parseInt(startYear) < currentYear) {
                            if (currentYear - Integer.parseInt(startYear) > 10) {
                                Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        //强制一年
                        if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 0) {
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0) {
                                if ((Integer.parseInt(endDay) - Integer.parseInt(startDay)) < 0) {
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 1) {
                            if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) == 0) {
                                if ((Integer.parseInt(endDay) - Integer.parseInt(startDay)) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endMonth) - Integer.parseInt(startMonth) < 0) {

                            }
                        } else {
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The slash form used inside the dialog is turned back into dashes for the
                    // listener, so "a/b/c" leaves as "a-b-c".
                    String newStartTime = "";
                    String newEndTime = "";
                    if (TextUtils.isEmpty(startTime)) {
                        newStartTime = "";
                    } else {
                        if (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime)) {
                            newStartTime = "";
                        } else {
                            newStartTime = startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                        }
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        newEndTime = "";
                    } else {
                        if (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime)) {
                            newEndTime = "";
                        } else {
                            newEndTime = endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                        }
                    }
                    // The text fields are read only now, so edits are not kept unless confirm gets
                    // past every check above; an empty field is sent as "".
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum)) {
                        orderNum = "";
                    }
                    // Input that StringUtils.inputJudge flags is rejected with a toast and the
                    // dialog stays open; the order number is checked before the company.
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
                    // status is "" for all, or "0", "1", "2". It is set only by the wheel and
                    // reset, and initially from applyState in initData.
                    listener.sure(newStartTime, newEndTime, status, orderNum, company);
                }
                // Reached after a successful confirm or when no listener is set; every validation
                // failure above returns before this point.
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener passed to the constructor; the confirm handler reads the field on each
     * tap, so a change takes effect on the next confirm.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the confirmed filter: dates as dash-separated strings or empty, status as "" or
     * "0", "1" or "2", and the order number and company text, empty when left blank.
     */
    public interface OnDialogClickListener {
        public void sure(String startTime, String endTime, String status, String orderNum, String company);
    }
}
