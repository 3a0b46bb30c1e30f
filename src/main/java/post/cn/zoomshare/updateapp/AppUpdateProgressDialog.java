/*
 * A non-cancelable update dialog that shows a version label, release text and a numeric progress
 * bar, and forwards taps on its continue and close controls to one OnCloseListener. Both
 * constructors inflate the layout immediately, so the show/hide setters and setProgress may be
 * called right after construction. Clicks do nothing until a listener is set, and setting a new
 * one replaces the old.
 */
package post.cn.zoomshare.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

/**
 *
 *
 *安装包下载监听例子
 */
public class AppUpdateProgressDialog extends Dialog {

    private NumberProgressBar numberProgressBar;
    private String msg;
    private String mversion;
    private LinearLayout ll_continue;
    private LinearLayout ll_cancel;
    private ImageView iv_cancel;
    private OnCloseListener mCloseListener;
    private TextView version;
    private TextView Release_content;


    /**
     * msg and mversion must be assigned before initLayout, which copies them into the TextViews.
     */
    public AppUpdateProgressDialog(Context context, String msg, String version) {
        super(context, R.style.Custom_Progress);
        this.msg = msg;
        this.mversion = version;
        initLayout();

    }

    /**
     * alertActive is not read; version and release text stay null, so both TextViews show empty
     * text.
     */
    public AppUpdateProgressDialog(Context context, int alertActive) {
        super(context, R.style.Custom_Progress);
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.update_progress_layout);
        // The transparent window background leaves only the inflated layout's own shape visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.number_progress);
        setCanceledOnTouchOutside(false);

        version = findViewById(R.id.version);
        version.setText(mversion);
        Release_content = findViewById(R.id.Release_content);
        Release_content.setText(msg);
        ll_continue = findViewById(R.id.ll_continue);
        ll_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps the button inert until setOnCloseListener is called.
                if (mCloseListener != null) {
                    mCloseListener.onContinueDownClick();
                }
            }
        });
        ll_cancel = findViewById(R.id.ll_cancel);
        iv_cancel = findViewById(R.id.iv_cancel);
        // The tap target is iv_cancel, while setHideCloseButton hides or shows its container
        // ll_cancel.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    // Passes this dialog so the listener can dismiss it.
                    mCloseListener.onCloseDownClick(AppUpdateProgressDialog.this);
                }
            }
        });
    }

    public void setProgress(int progress) {
        numberProgressBar.setProgress(progress);
    }

    public void setHideCloseButton(boolean isHide) {
        if (isHide) {
            ll_cancel.setVisibility(View.GONE);
        } else {
            ll_cancel.setVisibility(View.VISIBLE);
        }
    }
    public void setHideContineButton(boolean isHide) {
        if (isHide) {
            ll_continue.setVisibility(View.GONE);
        } else {
            ll_continue.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.mCloseListener = closeListener;
    }

    public interface OnCloseListener {
        void onCloseDownClick(Dialog appUpdateProgressDialog);

        void onContinueDownClick();
    }
}
