/*
 * A phone-number entry dialog for sharing. It can prefill the field from a sender or a receiver
 * number and hands a checked 11-character value to an OnCloseListener. Only the four-argument
 * constructor stores the listener and the two numbers. With the other constructors both shortcut
 * labels are hidden and a valid submit just dismisses. onCreate inflates the layout and calls
 * initView, which wires clicks to onClick.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import post.cn.zoomshare.zoomsharepost.R;

public class SharePhoneDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView cancel,submit,tv_send_phone,tv_receive_phone;
    private EditText et_discount;
    private OnCloseListener listener;
    /**
     * The sender and receiver numbers are fixed at construction. An empty or null value hides its
     * shortcut label, and a click on that label then does nothing.
     */
    private String sendPhone,recePhone;


    public SharePhoneDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SharePhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public SharePhoneDialog(Context context,String sendPhone,String recePhone,OnCloseListener listener) {
        // This uses R.style.dialog, unlike the themeResId constructor, where the caller picks the
        // theme.
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener=listener;
        this.sendPhone=sendPhone;
        this.recePhone=recePhone;
    }


    protected SharePhoneDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_phone);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        et_discount=(EditText)findViewById(R.id.et_discount);
        tv_send_phone=(TextView)findViewById(R.id.tv_send_phone);
        tv_receive_phone=(TextView)findViewById(R.id.tv_receive_phone);
        cancel=(TextView)findViewById(R.id.cancel);
        submit=(TextView)findViewById(R.id.submit);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        tv_send_phone.setOnClickListener(this);
        tv_receive_phone.setOnClickListener(this);

        // TextUtils.isEmpty is true for null as well as "", so a missing number hides its label
        // instead of showing a blank one.
        if (TextUtils.isEmpty(recePhone)){
            tv_receive_phone.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sendPhone)){
            tv_send_phone.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.tv_send_phone:
                // This overwrites whatever the user typed, so tapping a label always replaces the
                // field's text.
                if (!TextUtils.isEmpty(sendPhone)){
                    et_discount.setText(sendPhone);
                }
                break;
            case R.id.tv_receive_phone:
                if (!TextUtils.isEmpty(recePhone)){
                    et_discount.setText(recePhone);
                }
                break;
            case R.id.submit:
                String discount = et_discount.getText().toString();
                if (TextUtils.isEmpty(discount)){
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the character count is checked, not whether the characters are digits. A
                // 10-character entry shows the second toast, and the dialog stays open.
                if (discount.length()!=11){
                    Toast.makeText(mContext, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener is called only after both checks pass, and always with confirm
                // true. Cancel dismisses without calling it.
                if(listener!=null){
                    listener.onClick(this, true, discount);
                }
                dismiss();

                break;
        }
    }

    /**
     * 点击确定按钮事件监听器
     */
    public interface OnCloseListener {
        /**
         * The third argument receives the text of et_discount, which at this point is exactly 11
         * characters.
         */
        void onClick(Dialog dialog, boolean confirm, String discount);
    }

}
