/*
 * A popup that fills up to three tip lines in a fixed layout, sized to its content. Any tip passed
 * as empty or null keeps the layout's default text. The transparent background together with
 * outside touch lets a tap outside or the back key close it.
 */
package post.cn.zoomshare.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class ProblemPopupWindowDialog extends PopupWindow {
    private TextView tv_tip1,tv_tip2,tv_tip3;
    public ProblemPopupWindowDialog(Context context,String tip1,String tip2,String tip3) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_select_5, null);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //控制返回会调用OnDismissListener接口的onDismiss方法
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //如果在非touchable元素之外点击，诸如outside元素的onTouch事件等将在PopupWindow消失前被触发。
        this.setOutsideTouchable(true);
        // The lookups go through the inflated view, since a PopupWindow has no findViewById of its
        // own.
        tv_tip1 = view.findViewById(R.id.tv_tip1);
        tv_tip2 = view.findViewById(R.id.tv_tip2);
        tv_tip3 = view.findViewById(R.id.tv_tip3);
        // Each tip is applied on its own, so any mix of given and empty tips works.
        if(!TextUtils.isEmpty(tip1)){
            tv_tip1.setText(tip1);
        }
        if(!TextUtils.isEmpty(tip2)){
            tv_tip2.setText(tip2);
        }
        if(!TextUtils.isEmpty(tip3)){
            tv_tip3.setText(tip3);
        }
    }
}
