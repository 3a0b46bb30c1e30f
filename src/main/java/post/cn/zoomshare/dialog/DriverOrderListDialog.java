/*
 * Shows a read-only list of driver order items in a screen-wide dialog at the bottom of the
 * window. In onCreate, the list given to the constructor is bound to DriverDialogDeliverListdapter
 * with the item_driver_dialog_deliver_list row layout inside a RecyclerView. The dialog has no
 * buttons or result callback and closes with the back key or a tap outside.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.DriverDialogDeliverListdapter;
import post.cn.zoomshare.bean.DriverRelevanceOrderInfoBean;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 司机端，配送列表对话框
 */
public class DriverOrderListDialog extends Dialog {
    private Context mContext;
    /**
     * The caller's list is kept by reference and handed to the adapter in initView.
     */
    private List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> mListData;
    private RecyclerView recycleView;


    public DriverOrderListDialog(Context context, List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> mListData) {
        // The theme is fixed to R.style.dialog, whereas the other dialogs here take it as a
        // constructor argument.
        super(context, R.style.dialog);
        this.mContext = context;
        this.mListData = mListData;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_driver_order);
        setCanceledOnTouchOutside(false);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

         //获取Dialog布局
        Window window = this.getWindow();

         // 设置Dialog弹出位置
        window.setGravity(Gravity.BOTTOM);

         // 获取布局参数
        WindowManager.LayoutParams lp = window.getAttributes();

         // 设置Dialog占屏幕的宽高
        lp.width = ScreenUtils.getScreenWidth(mContext);

         // 为获取设置到Dialog
        window.setAttributes(lp);

        initView();

    }

    private void initView() {
        recycleView = findViewById(R.id.recycleView);
        DriverDialogDeliverListdapter dialogDeliverListdapter = new DriverDialogDeliverListdapter(mContext,mListData,R.layout.item_driver_dialog_deliver_list);
        // LinearLayoutManager lays the rows out in a vertical list by default.
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(dialogDeliverListdapter);
        }
    }
