/*
 * A popup that shows the fixed phone-tip layout, sized to its content. The transparent background
 * together with outside touch lets a tap outside or the back key close it.
 */
package post.cn.zoomshare.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import post.cn.zoomshare.zoomsharepost.R;

public class PhoneTipPopupWindowDialog extends PopupWindow {

    public PhoneTipPopupWindowDialog(Context context) {
        super(context);
        // With no parent view, the layout's root size parameters are ignored, so width and height
        // are set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_phone_tip, null);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //控制返回会调用OnDismissListener接口的onDismiss方法
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //如果在非touchable元素之外点击，诸如outside元素的onTouch事件等将在PopupWindow消失前被触发。
        this.setOutsideTouchable(true);
    }
}
