/*
 * Shows a person's name and ID-card number, passed to the constructor, in a read-only dialog. The
 * dialog closes only through its close area, because tapping outside is turned off.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class AuthNameInfoDialog extends Dialog {
    private Context mContext;
    private String name,idCard;
    private  TextView tv_name,tv_idCard;
    private LinearLayout ll_close;
    public AuthNameInfoDialog(Context context){
        super(context);
        mContext = context;
    }

    public AuthNameInfoDialog(Context context,String name,String idCard){
        super(context, R.style.dialog);
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_auth_name);

        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView(){
        tv_name = findViewById(R.id.tv_name);
        tv_idCard = findViewById(R.id.tv_idCard);
        ll_close = findViewById(R.id.ll_close);

        // A null or empty value leaves the text that the layout defines, so an absent field never
        // blanks the view.
        if (!TextUtils.isEmpty(name)){
            tv_name.setText(name);
        }

        if (!TextUtils.isEmpty(idCard)){
            tv_idCard.setText(idCard);
        }

        // Closing is wired only here, since setCanceledOnTouchOutside(false) stops taps outside
        // from closing the dialog.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
