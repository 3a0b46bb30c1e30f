/*
 * Shows a bottom sheet where the user picks a start and end date and types an order number,
 * company, contact and phone filter, then hands the cleaned values to an OnDialogClickListener.
 * Callers call setData before show(), because onCreate runs initView, initData and initEvent in
 * that order and initData copies the stored values into the widgets only once. Dates are kept
 * internally as slash-separated year/month/day strings and converted back to dash-separated
 * strings for the listener. The date pickers check ordering as each date is chosen, and the
 * confirm button runs year-based range and special-character checks before calling sure and
 * dismissing.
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

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomQueryInventoryListDialog extends Dialog {

    private Context mContext;
    private OnDialogClickListener listener;

    public BottomQueryInventoryListDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    private LinearLayout ll_close,  ll_start_time, ll_end_time;

    private EditText et_company, et_order, et_contacts, et_tel;

    private TextView tv_start_time, tv_end_time, tv_sure, tv_reset;

    /**
     * Slash-separated dates shown in the two time labels; an empty string means no date chosen,
     * which the confirm checks rely on.
     */
    private String startTime = "", endTime = "", company, orderNum,contacts,tel;
    private String defaultStartTime = "", defaultEndTime = "";

    private int type;

    private Calendar calendar;
    /**
     * currentYear is set in initData and used as the reference year for the ten-year limit on
     * confirm.
     */
    private int day, currentYear;
    private String takeCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sheet is sized to the full display width in pixels and anchored to the bottom of the
        // window, so it spans the screen like an action sheet.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_inventory_list, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        initView(view);
        initData();
        initEvent();
    }

    /**
     * Dates arrive dash-separated and are rebuilt with slashes; a non-empty value with fewer than
     * two dashes throws an index exception. The dates are replaced only when both are non-empty,
     * otherwise the previous dates stay. Note that the parameter order (company before orderNum)
     * differs from the listener's sure order.
     */
    public void setData(String startTime, String endTime, String company, String orderNum,String contacts,String tel) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            this.startTime = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
            this.endTime = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
        }
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.tel = tel;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_order = (EditText) view.findViewById(R.id.et_order);
        et_contacts = (EditText) view.findViewById(R.id.et_contacts);
        et_tel = (EditText) view.findViewById(R.id.et_tel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
    }

    private void initData() {

        // Any exception while filling the widgets is printed and swallowed, leaving the remaining
        // widgets unfilled.
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);

            // Null or empty filters leave the EditText at its layout default rather than setting
            // an empty string.
            if (!TextUtils.isEmpty(orderNum))
                et_order.setText(orderNum);
            if (!TextUtils.isEmpty(company))
                et_company.setText(company);
            if (!TextUtils.isEmpty(contacts))
                et_contacts.setText(contacts);
            if (!TextUtils.isEmpty(tel))
                et_tel.setText(tel);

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
                // The picker opens on the current startTime; a cancelled pick or a null result
                // changes nothing.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String data) {
                        if (confirm && null != data) {
                            try {
                                // When an end date exists, a negative gap from the picked start to
                                // that end is rejected with a toast and the old start is kept; a
                                // gap of zero, the same day, is allowed. If either string fails to
                                // parse, the ParseException is printed and the pick is silently
                                // dropped.
                                if (!TextUtils.isEmpty(endTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(data), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0) {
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

                }).setCurrentDate(startTime).show();
            }
        });

        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String data) {
                        if (confirm && null != data) {
                            try {
                                // Mirror of the start-date check: the picked end is measured
                                // against the existing start, and a negative gap keeps the old
                                // end.
                                if (!TextUtils.isEmpty(startTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(data));
                                    if (day < 0) {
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

                }).setCurrentDate(endTime).show();
            }
        });

        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset clears only the widgets and the two date fields; the stored text filters
                // are overwritten from the EditTexts only when the user confirms.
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
                et_order.setText("");
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm skips every check and just dismisses.
                if (listener != null) {
                    // the range must lie within the last ten years, end after start, span at most one year
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        String startY = startTime.split("/")[0];
                        String startM = startTime.split("/")[1];
                        String startD = startTime.split("/")[2];
                        String endY = endTime.split("/")[0];
                        String endM = endTime.split("/")[1];
                        String endD = endTime.split("/")[2];

                        // With current year Y, a start year of Y-11 or earlier is rejected, while
                        // Y-10 passes; start years after Y are not limited here.
                        if (Integer.parseInt(startY) < currentYear && currentYear - Integer.parseInt(startY) > 10) {
                            Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Same year: the end must not fall in an earlier month, or on an earlier
                        // day of the same month; equal dates pass.
                        if (Integer.parseInt(endY) - Integer.parseInt(startY) == 0) {
                            if (Integer.parseInt(endM) - Integer.parseInt(startM) < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endM) - Integer.parseInt(startM) == 0) {
                                if (Integer.parseInt(endD) - Integer.parseInt(startD) < 0) {
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (Integer.parseInt(endY) - Integer.parseInt(startY) == 1) {
                            if (Integer.parseInt(endM) - Integer.parseInt(startM) == 0) {
                                if (Integer.parseInt(endD) - Integer.parseInt(startD) > 0) {
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (Integer.parseInt(endM) - Integer.parseInt(startM) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(endM) - Integer.parseInt(startM) < 0) {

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
                    // Each date goes back to dash form, or becomes empty when unset or when both
                    // dates equal the default pair.
                    String start = (TextUtils.isEmpty(startTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime)) ? "" : (startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2]));
                    String end = (TextUtils.isEmpty(endTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime)) ? "" : (endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2]));

                    // Text filters are read fresh from the EditTexts, so the fields now hold what
                    // was submitted; a filter that StringUtils.inputJudge flags stops confirmation
                    // with a toast and keeps the dialog open.
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum))
                        orderNum = "";
                    if (StringUtils.inputJudge(orderNum)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    company = et_company.getText().toString();
                    if (TextUtils.isEmpty(company))
                        company = "";
                    if (StringUtils.inputJudge(company)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts))
                        contacts = "";
                    if (StringUtils.inputJudge(contacts)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel))
                        tel = "";
                    if (StringUtils.inputJudge(tel)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a fully validated query reaches the listener, after which the dialog
                    // dismisses; every failed check returns before dismiss.
                    listener.sure(start, end, orderNum, company,contacts,tel);
                }

                dismiss();
            }
        });
    }

    /**
     * Replaces the listener passed to the constructor; passing null makes confirm dismiss without
     * validating or reporting.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives dash-separated dates or empty strings, followed by the four text filters; the text
     * values come from EditText contents and are empty rather than null when left blank.
     */
    public interface OnDialogClickListener {

        void sure(String startTime, String endTime, String orderNum, String company,String contacts,String tel);

    }

}
