/*
 * A centered, full-width confirmation dialog that lists packages from goBackList in a two-column
 * grid and shows their count. Each button reports to an OnCloseListener. Cancel reports false with
 * "". Submit reports true with every item's abnormal id joined by commas. Neither button dismisses
 * the dialog, so the listener receives the dialog and must close it. goBackList has to be non-null
 * by onCreate, because its size is read there.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.BeforeBlackOrderAdapter;
import post.cn.zoomshare.bean.BeforePutinBean;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class TheBeforeBlackDialog extends Dialog implements View.OnClickListener{
    private OnCloseListener listener;
    private Context mContext;
    private TextView tv_num,tv_cancel,tv_submit;
    private RecyclerView recycle_order;
    /**
     * The list is held by reference, not copied, so later changes by the caller show up in the
     * submit string.
     */
    private List<BeforePutinBean.DataEntity.GoBackListEntity> goBackList;

    public TheBeforeBlackDialog(Context context, int theme, List<BeforePutinBean.DataEntity.GoBackListEntity> goBackList, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
        this.goBackList=goBackList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_before_black);
        this.setCanceledOnTouchOutside(false);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window width comes from ScreenUtils, making the dialog as wide as the screen even
        // though it is centered.
        lp.width = ScreenUtils.getScreenWidth(mContext);
        dialogWindow.setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_num= (TextView)findViewById(R.id.tv_num);
        recycle_order=(RecyclerView) findViewById(R.id.recycle_order);
        tv_cancel=(TextView) findViewById(R.id.tv_cancel);
        tv_submit=(TextView) findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // This shows the item count followed by a fixed suffix. For three entries the text starts
        // with "3".
        tv_num.setText(goBackList.size() + "个包裹");

        //设置RecycleView高度
        if (goBackList.size()>4){
            ViewGroup.LayoutParams layoutParams = recycle_order.getLayoutParams();
            layoutParams.height= ScreenUtils.dip2px(mContext,340);
            recycle_order.setLayoutParams(layoutParams);
        }

        BeforeBlackOrderAdapter beforeBlackOrderAdapter=new BeforeBlackOrderAdapter(mContext,goBackList);

        recycle_order.setLayoutManager(new GridLayoutManager(mContext,2));
        recycle_order.setAdapter( beforeBlackOrderAdapter);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is left open here. The listener decides whether to dismiss.
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onClick(this, false,"");
                }
                break;

            case R.id.tv_submit:
                if(listener!=null){
                    // This builds a comma-separated id list with no trailing comma. Ids 7, 9 and
                    // 12 give "7,9,12", one item gives just its id, and an empty list gives "".
                    StringBuffer stringBuffer=new StringBuffer();
                    int size = goBackList.size();
                    for (int i=0;i<size;i++){
                        stringBuffer.append(goBackList.get(i).getAbnormalId());
                        if(i!=size-1){
                            stringBuffer.append(",");
                        }
                    }

                    // When listener is null, submit does nothing at all, and the ids are not even
                    // built.
                    listener.onClick(this, true,stringBuffer.toString());
                }
                break;
            default:
                break;

        }
    }

    /**
     * 点击退单按钮事件监听器
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,String reason);
    }

}
