/*
 * Same content-sized tip popup as TipToastPopupWindowDialog, but it inflates
 * pupup_dialog_tip_toast2. The text in tv_tip1 is replaced only when tipStr is non-empty. The
 * popup closes on any touch outside it.
 */
package post.cn.zoomshare.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class TipToastPopupWindowDialog2 extends PopupWindow {

    private TextView tv_tip1;

    public TipToastPopupWindowDialog2(Context context, String tipStr) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_tip_toast2, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_question_down));
        // This white ColorDrawable overrides the icon drawable set on the previous line, so the
        // icon is never the final background.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        tv_tip1 = view.findViewById(R.id.tv_tip1);
        if (!TextUtils.isEmpty(tipStr)) {
            tv_tip1.setText(tipStr);
        }
    }

}
