/*
 * A one-button message dialog that shows the given content, plus an optional title and button
 * label. The fluent setters only store values; initView applies them in onCreate, so they must be
 * called before the dialog is first shown. A tap on the cancel view reports false to the listener,
 * if there is one, and then dismisses.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class OneCommomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String positiveName;
    private String negativeName;
    private String title;
    private String content;
    private OnCloseListener listener;
    private TextView titleTxt;
    private TextView cancelTxt;
    private TextView contentTxt;
    private View cout;

    public OneCommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public OneCommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public OneCommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected OneCommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }
    /**
     * Each setter returns this for chaining and only stores the value; nothing changes on screen
     * until onCreate runs.
     */
    public OneCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public OneCommomDialog setPositiveButton( String name) {
        this.positiveName = name;
        return this;
    }

    public OneCommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_commom);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        cout = findViewById(R.id.cout);
        contentTxt.setText(content);
        // An empty or null label keeps the text from the layout.
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        // Without a title, the layout's own title text is shown.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    listener.onClick(this, false);
                }
                dismiss();
                break;
            case R.id.submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
        }
    }
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
