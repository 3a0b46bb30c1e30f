/*
 * Asks the user to accept the service agreement and the privacy policy. initView reads the text
 * already set on the layout's content view and makes two bracketed titles in it clickable. The
 * first 《…》 opens WebViewActivity with IPAPI.PROTOCOL, and the last opens it with
 * IPAPI.PRIVARCYINFO. Agree reports confirm true without closing. Cancel calls the listener's
 * cancel and closes the dialog.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;

public class ServiceAgreementDialog extends Dialog {


    /**
     * Used to start WebViewActivity from the link spans.
     */
    private Context mContext;
    //    标题,内容
    private String title,content;
    private String positiveName,negativeName;

    private TextView submit, cancel,contentTxt;


//    按钮点击监听
    private OnCloseListener listener;

    public ServiceAgreementDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ServiceAgreementDialog(Context context, int themeResId,String content) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Of the four constructors, this is the only one that sets a listener and it applies the
     * dialog style. With any other constructor the buttons report nothing.
     */
    public ServiceAgreementDialog(Context context,OnCloseListener listener) {
        super(context,R.style.dialog);
        mContext = context;
        this.listener = listener;
    }

    protected ServiceAgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_agreement);
        // Outside taps do not dismiss the dialog, so the user has to choose agree or cancel.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);

        // This local variable hides the content field. The spans are built from the text defined
        // in the layout.
        String content = contentTxt.getText().toString();

        SpannableString spannableString = new SpannableString(content);
        // Both spans open WebViewActivity with a "title" and a "url" extra and differ only in
        // these two values.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title","服务协议");
                bundle.putString("url", IPAPI.PROTOCOL);
                Intent detailIntent = new Intent(mContext, WebViewActivity.class);
                detailIntent.putExtras(bundle);
                mContext.startActivity(detailIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the colour is set and super is not called, so the link is drawn without
                // ClickableSpan's default underline.
                ds.setColor(Color.parseColor("#1677FF"));
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title","隐私政策");
                bundle.putString("url", IPAPI.PRIVARCYINFO);
                Intent detailIntent = new Intent(mContext, WebViewActivity.class);
                detailIntent.putExtras(bundle);
                mContext.startActivity(detailIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1677FF"));
            }
        };
        // Expects at least one 《…》 pair in the text. Example: in "请阅读《服务协议》和《隐私政策》" the first span
        // covers indices 3 to 9 and the last covers 10 to 16, each including its brackets. With a
        // single pair, both spans cover the same range.
        spannableString.setSpan(clickableSpan,content.indexOf("《"),content.indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickableSpan1,content.lastIndexOf("《"),content.lastIndexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the spans to receive taps. The transparent highlight
        // removes the tap background.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setHighlightColor(Color.TRANSPARENT);
        contentTxt.setText(spannableString);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Agreeing does not close the dialog. The listener receives the dialog and decides
                // whether to dismiss it.
                if (null !=listener){
                    listener.onClick(ServiceAgreementDialog.this,true);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null !=listener){
                    listener.cancel();
                }
                // Cancel closes the dialog even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * onClick is called with confirm true from the agree button, and cancel is called from the
     * cancel button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
        void cancel();
    }
}
