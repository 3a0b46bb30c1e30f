/*
 * A centered dialog that shows one image loaded from a URL given at construction. A tap outside
 * closes it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ShowPictureDialog extends Dialog {
    private ImageView iv_image;
    private String url;
    private Context mContext;


    public ShowPictureDialog(Context context, String url) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_show_picture, null);
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
        // 设置弹出的动画效果
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        initView(view);

    }

    private void initView(View view) {
        iv_image= view.findViewById(R.id.iv_image);
        // The launcher icon is passed for both drawable arguments of GlideUtils.loadImage,
        // whatever roles that helper gives them.
        GlideUtils.loadImage(mContext,url,R.drawable.ic_launcher,R.drawable.ic_launcher,iv_image);
    }


}
