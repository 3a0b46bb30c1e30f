/*
 * A bottom-anchored filter sheet that collects a date range, an approval status and four text
 * fields, then hands them to a listener. Callers construct it with a listener and may call setData
 * before it is first shown, because onCreate copies those fields into the views only once through
 * initView, initData and initEvent, in that order. The date pickers and the status wheel write the
 * shared fields startTime, endTime, status and statusStr. The sure button validates those fields
 * and the text inputs, converts the dates from slash to dash form, calls the listener and
 * dismisses.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
 * 异常信息弹窗
 */
public class BottomQueryAdditionnalInfoDialog extends Dialog {

    /**
     * Used for inflating the layout, showing toasts and building the date and wheel pickers.
     */
    private Context mContext;
    /**
     * May be null, in which case the sure button just dismisses without validating or reporting
     * anything.
     */
    private OnDialogClickListener listener;
    //关闭
    private LinearLayout ll_close;
    //选择时间
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    //选择状态
    private LinearLayout ll_status;
    private TextView tv_status;

    private LinearLayout ll_pink_type;

    private EditText et_order;
    private EditText et_company;
    private EditText et_contacts;
    private EditText et_tel;

    //重置
    private TextView tv_reset;
    //确定
    private TextView tv_sure;

    // 时间
    private int day;
    /**
     * Empty means no bound; when set, the sure handler splits it on "/" and reads three parts as
     * year, month and day.
     */
    private String startTime = "";
    private String endTime = "";
    private String defaultStartTime = "";
    private String defaultEndTime = "";

    // 状态
    private String applyState;
    /**
     * Code passed to the listener: "" for all, or "0", "1" or "2"; statusStr holds the matching
     * label shown in tv_status and used to preselect the wheel.
     */
    private String status = "";
    private String statusStr = "全部";
    /**
     * Filled in initData; these labels must match the strings compared in wheelViewSelect, or a
     * pick changes nothing but the redisplayed label.
     */
    private List<String> statusList = new ArrayList<String>();

    /**
     * Prefill values from setData; the sure handler overwrites them with the current edit text
     * contents.
     */
    private String orderNum;
    private String company;
    private String contacts;
    private String tel;

    /**
     * Reference year for the ten-year limit checked in the sure handler.
     */
    private int currentYear;
    private Calendar calendar;
    private int type;

    public BottomQueryAdditionnalInfoDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView gives the inflated view layout params, which are then widened to the
        // screen width so the sheet spans the full display.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_wrong_info, null);
        setContentView(view);

        ViewGroup.LayoutParams attributes = view.getLayoutParams();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        attributes.width = width;
        view.setLayoutParams(attributes);
        getWindow().setGravity(Gravity.BOTTOM);
        //设置动画
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        // initData and initEvent both use views looked up by initView, so this order must be kept.
        initView(view);
        initData();
        initEvent();

    }

    /**
     * Each date must have at least three dash-separated parts, for example "a-b-c" becomes
     * "a/b/c"; parts past the third are dropped and fewer parts throw. Dates are taken only when
     * both are non-empty, otherwise the previous values stay.
     */
    public void setData(String startTime, String endTime, String status, String company,
                        String orderNum, String contacts, String tel) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            this.startTime = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
            this.endTime = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
        }
        // Sets the label shown at start and, for codes "0", "1" and "2", the code passed to the
        // listener; any other value leaves no status filter until the user picks from the wheel.
        this.applyState = status;
        this.status = ("0".equals(status) || "1".equals(status) || "2".equals(status)) ? status : "";
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.tel = tel;
    }

    private void initView(View view) {
        ll_close = view.findViewById(R.id.ll_close);
        ll_start_time = view.findViewById(R.id.ll_start_time);
        ll_end_time = view.findViewById(R.id.ll_end_time);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        ll_status = view.findViewById(R.id.ll_status);
        tv_status = view.findViewById(R.id.tv_status);
        et_company = view.findViewById(R.id.et_company);
        et_order = view.findViewById(R.id.et_order);
        et_contacts = view.findViewById(R.id.et_contacts);
        et_tel = view.findViewById(R.id.et_tel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_reset = view.findViewById(R.id.tv_reset);
    }

    /**
     * Labels are added in wheel order. A non-empty applyState other than "0", "1" or "2" leaves
     * tv_status with its layout text while statusStr keeps its initial "全部".
     */
    private void initData() {
        statusList.add("全部");
        statusList.add("未处理");
        statusList.add("已同意");
        statusList.add("已拒绝");

        // Any exception here is only logged, so the views after the failing step stay unfilled.
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);

            if (!TextUtils.isEmpty(applyState)) {
                if ("0".equals(applyState)) {
                    tv_status.setText("未处理");
                    statusStr = "未处理";
                } else if ("1".equals(applyState)) {
                    tv_status.setText("已同意");
                    statusStr = "已同意";
                } else if ("2".equals(applyState)) {
                    tv_status.setText("已拒绝");
                    statusStr = "已拒绝";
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
            if (!TextUtils.isEmpty(contacts)) {
                et_contacts.setText(contacts);
            }
            if (!TextUtils.isEmpty(tel)) {
                et_tel.setText(tel);
            }

            // Empty times clear the labels, showing no range.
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
        //选择开始时间
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen start is compared with the current end only when an end exists; a
                // negative gap from DateUtil.getGapCount rejects it with a toast and keeps the old
                // start. A ParseException is logged and also leaves the start unchanged.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String currentStartTime) {
                        if (confirm && currentStartTime != null) {
                            try {
                                if (!TextUtils.isEmpty(endTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(currentStartTime),
                                            DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                startTime = currentStartTime;
                                tv_start_time.setText(startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The picker opens on the current start, which may be empty.
                dateDialog.setCurrentDate(startTime).show();
            }
        });
        //选择结束时间
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker: the new end is checked against the current start, and
                // a negative gap or a parse failure keeps the old end.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String currentEndTime) {
                        if (confirm && currentEndTime != null) {

                            try {
                                if (!TextUtils.isEmpty(startTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime),
                                            DateUtil.getDateForYYYY_MM_DD2(currentEndTime));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                endTime = currentEndTime;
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
        //选择状态
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the picked label back to a status code; an unrecognised label leaves status
                // unchanged and just redisplays statusStr.
                WheelViewDialog dialog = new WheelViewDialog(mContext, statusList);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String s) {
                        if ("全部".equals(s)) {
                            status = "";
                            statusStr = "全部";
                        } else if ("未处理".equals(s)) {
                            status = "0";
                            statusStr = "未处理";
                        } else if ("已同意".equals(s)) {
                            status = "1";
                            statusStr = "已同意";
                        } else if ("已拒绝".equals(s)) {
                            status = "2";
                            statusStr = "已拒绝";
                        }
                        tv_status.setText(statusStr);
                    }
                });
                dialog.show();
                // Preselects the wheel on the currently shown label.
                dialog.setSelectItem(statusStr);
            }
        });
        //重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every filter back to empty and "全部" without calling the listener or
                // closing the dialog.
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
        //确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, validation is skipped and the dialog simply closes.
                if (listener != null) {
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        // Both dates are split on "/"; a value without three parts throws here.
                        String sYear = startTime.split("/")[0];
                        String sMonth = startTime.split("/")[1];
                        String sDay = startTime.split("/")[2];
                        String eYear = endTime.split("/")[0];
                        String eMonth = endTime.split("/")[1];
                        String eDay = endTime.split("/")[2];
                        // Rejects a start year more than ten years before the current one: with
                        // current year N, start year N-11 gives a gap of 11 and is refused, while
                        // N-10 passes.
                        if (Integer.parseInt(sYear) < currentYear && (currentYear - Integer.parseInt(sYear)) > 10) {
                            Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Same year: the end month, then the end day, must not be earlier; the
                        // same day for both dates is allowed.
                        if ((Integer.parseInt(eYear) - Integer.parseInt(sYear)) == 0) {
                            if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) == 0) {
                                if ((Integer.parseInt(eDay) - Integer.parseInt(sDay)) < 0) {
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if ((Integer.parseInt(eYear) - Integer.parseInt(sYear)) == 1) {
                            // End year one later: the end may reach the same month and day as the
                            // start but not beyond, so start month 3 day 10 with end month 3 day
                            // 10 passes, day 11 fails, and any later end month fails.
                            if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) == 0) {
                                if ((Integer.parseInt(eDay) - Integer.parseInt(sDay)) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // A year gap of two or more, or an end year before the start year,
                            // gets the one-year message.
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                        // Only one bound chosen: the user is asked for the other and the dialog
                        // stays open.
                        Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // An empty start gives ""; otherwise the slash parts are rejoined with dashes,
                    // the form setData accepts.
                    String start = (TextUtils.isEmpty(startTime)
                            || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) ?
                            "" : startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    String end = (TextUtils.isEmpty(endTime)
                            || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) ?
                            "" : endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];

                    // Each text field is read and checked by StringUtils.inputJudge in turn; a
                    // true result shows a toast and stops, so earlier fields are already stored in
                    // their members while later ones keep old values.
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

                    // The listener gets the status code, not the label, and orderNum comes before
                    // company here, the reverse of setData's parameter order.
                    listener.sure(start, end, status, orderNum, company, contacts, tel);
                }
                // Reached only when every check passed or no listener is set; each early return
                // above keeps the dialog open for correction.
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor; it is read when the sure button is tapped,
     * so it can be changed at any time before that.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives dates in dash form or "" for no range, plus the status code and the four text
     * values, which are empty strings when left blank.
     */
    public interface OnDialogClickListener {
        void sure(String start, String end, String status, String orderNum, String company, String contacts, String tel);
    }
}
