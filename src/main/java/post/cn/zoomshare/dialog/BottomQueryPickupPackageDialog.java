/*
 * A bottom-anchored dialog collects five filter values (take code, order number, company, contact,
 * phone) and hands them to an OnDialogClickListener. The constructor stores the context and
 * listener, and setData can preload values before the dialog is first shown. onCreate then
 * inflates and sizes the view, and runs initView, initData and initEvent in that order, because
 * the later steps need the views found by initView. The confirm button reads the fields back,
 * checks them, calls the listener and then dismisses the dialog.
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

import java.util.Calendar;

import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 查询揽收订单列表
 */

public class BottomQueryPickupPackageDialog extends Dialog {
    private Context mContext;
    private OnDialogClickListener listener;
    private LinearLayout ll_close;
    private TextView tv_sure;
    private TextView tv_reset;
    private EditText et_takeCode;
    private EditText et_company;
    private EditText et_order;
    private EditText et_contacts;
    private EditText et_tel;
    private Calendar calendar;
    private int currentYear;
    private LinearLayout ll_pink_type;

    private String takeCode;
    private String company;
    private String orderNum;
    private String contacts;
    private String tel;

    /**
     * The listener given here can be replaced later through setOnItemClickListener. If it is null,
     * confirming simply closes the dialog.
     */
    public BottomQueryPickupPackageDialog(Context context, OnDialogClickListener itemsOnClick) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = itemsOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_pinkup_package, null);
        setContentView(view);

        // This comes after setContentView so that the view already has layout params to change.
        // The width is set to the full screen width so the sheet spans the display.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        // Gravity and animation are set on the window so the panel rises from the bottom of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        initView(view);
        initData();
        initEvent();
    }

    /**
     * The arguments are in the order take code, company, order number, contact, phone, which
     * differs from the order of the arguments to sure. The values reach the inputs only through
     * initData, so call this before the dialog is first shown. Calls made later do not change the
     * text already on screen.
     */
    public void setData(String takeCode,String company,String order,String contacts,String tel){
        this.takeCode=takeCode;
        this.company=company;
        this.orderNum=order;
        this.contacts=contacts;
        this.tel=tel;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        et_takeCode = (EditText) view.findViewById(R.id.et_takeCode);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_order = (EditText) view.findViewById(R.id.et_order);
        et_contacts = (EditText) view.findViewById(R.id.et_contacts);
        et_tel = (EditText) view.findViewById(R.id.et_tel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
    }

    /**
     * Only non-empty preset values are copied into the inputs, so empty or null ones leave each
     * field with its layout default.
     */
    private void initData() {
        try{
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);

            if(!TextUtils.isEmpty(takeCode)){
                et_takeCode.setText(takeCode);
            }

            if(!TextUtils.isEmpty(orderNum)){
                et_order.setText(orderNum);
            }

            if(!TextUtils.isEmpty(company)){
                et_company.setText(company);
            }

            if(!TextUtils.isEmpty(contacts)){
                et_contacts.setText(contacts);
            }

            if(!TextUtils.isEmpty(tel)){
                et_tel.setText(tel);
            }

        }catch(Exception e){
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


        // Reset clears only the inputs. The stored fields are overwritten from the inputs on the
        // next confirm anyway.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_tel.setText("");
                et_contacts.setText("");
                et_company.setText("");
                et_takeCode.setText("");
                et_order.setText("");
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, none of these checks run and the dialog just closes.
                if (listener != null) {
                    takeCode = et_takeCode.getText().toString();
                    if(TextUtils.isEmpty(takeCode)){
                        takeCode = "";
                    }

                    orderNum = et_order.getText().toString();
                    if(TextUtils.isEmpty(orderNum)){
                        orderNum = "";
                    }
                    // A true result from inputJudge blocks the submit: a toast is shown and the
                    // method returns, so the dialog stays open. The order number, company, contact
                    // and phone go through this check, but the take code does not.
                    if(StringUtils.inputJudge(orderNum)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    company = et_company.getText().toString();
                    if(TextUtils.isEmpty(company)){
                        company = "";
                    }
                    if(StringUtils.inputJudge(company)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    contacts = et_contacts.getText().toString();
                    if(TextUtils.isEmpty(contacts)){
                        contacts = "";
                    }
                    if(StringUtils.inputJudge(contacts)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    tel = et_tel.getText().toString();
                    if(TextUtils.isEmpty(tel)){
                        tel = "";
                    }
                    if(StringUtils.inputJudge(tel)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Values are passed in the interface's order: take code, order number,
                    // company, contact, phone. Fields left blank arrive as empty strings, never
                    // null.
                    listener.sure(takeCode,orderNum,company,contacts,tel);
                }
                dismiss();
            }
        });
    }
    /**
     * Replaces the listener passed to the constructor. Because the confirm handler reads the field
     * at click time, a change here takes effect immediately.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed filter values once all checks pass.
     */
    public interface OnDialogClickListener {
        void sure(String takeCode, String orderNum, String company, String contacts, String tel);
    }
}
