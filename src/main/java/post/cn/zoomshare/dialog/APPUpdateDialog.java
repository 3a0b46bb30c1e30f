/*
 * Shows an app-update prompt with the update text and version number, and reports which of two
 * buttons the user pressed through OnCloseListener. The values are stored in fields by the
 * constructors and fluent setters, then copied into the views by initView, which runs from
 * onCreate when the dialog is first shown. Tapping outside does not close it. Only the cancel
 * button dismisses the dialog itself; after submit the dialog stays open and the listener decides
 * what happens next.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class APPUpdateDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private String title;
    private String content;
    private String version;
    private String positiveName;
    private String negativeName;
    private TextView contentTxt;
    private TextView tv_version;
    private TextView submitTxt;
    private ImageView cancelTxt;
    private View cout;

    private OnCloseListener listener;

    public APPUpdateDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public APPUpdateDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    /**
     * Only this constructor sets version and listener. With the other constructors the version
     * view gets a null text and button presses reach no listener.
     */
    public APPUpdateDialog(Context context, int themeResId, String content, String version, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.version = version;
        this.listener = listener;
    }

    protected APPUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Returns this so calls can be chained. The value is only kept in the field, because initView
     * never puts a title on screen.
     */
    public APPUpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Must be called before the dialog is first shown, because initView reads positiveName only
     * once.
     */
    public APPUpdateDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }

    public APPUpdateDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }


    private void initView() {
        contentTxt = findViewById(R.id.content);
        tv_version = findViewById(R.id.version);
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        cout = findViewById(R.id.cout);

        contentTxt.setText(content);
        tv_version.setText(version);
        // An empty or null name keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if (listener != null) {
                    // Submit passes true and does not call dismiss, so the dialog stays visible
                    // until the listener closes it.
                    listener.onClick(this, true);
                }
                break;

            case R.id.cancel:
                if (listener != null) {
                    // Cancel reports false before dismissing, so the listener sees the dialog
                    // while it is still showing.
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }

    }


    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean submit);
    }

}
