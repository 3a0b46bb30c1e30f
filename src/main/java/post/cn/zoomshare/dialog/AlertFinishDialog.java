package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * "Operation succeeded" notice; the caller closes it after a delay.
 */
public class AlertFinishDialog extends Dialog {
    private String successTip2;

    public AlertFinishDialog(Context context) {
        super(context, R.style.dialog);
    }

    /** Second line under the success title, e.g. where the user is taken next. */
    public void setSuccessTip2(String tip) {
        this.successTip2 = tip;
        if (isShowing()) {
            ((TextView) findViewById(R.id.tv_success_tip2)).setText(tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_finish);
        setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(successTip2)) {
            ((TextView) findViewById(R.id.tv_success_tip2)).setText(successTip2);
        }
    }
}
