/*
 * Shows one shelf label per row: the shelf number, the floor number and a barcode image drawn from
 * the barcode id. The save button renders the row's ll_view container to a bitmap on a new thread
 * and writes it to the gallery. It then posts a success or failure toast back through
 * BaseApplication's main-thread handler.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.GoodsBarcodeBean;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   货架条码
 */
public class GoodsBarcodeAdapter extends BaseAdapter<GoodsBarcodeBean.DataBean.BarCodeListBean> {

    public GoodsBarcodeAdapter(Context mContext, List<GoodsBarcodeBean.DataBean.BarCodeListBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, GoodsBarcodeBean.DataBean.BarCodeListBean itemBean, int itemPosition) {

        holder.setText(R.id.tv_floor,"货架号："+itemBean.getSelfNum());
        holder.setText(R.id.tv_floor_num,"货架层："+itemBean.getFloorNum());
        // The barcode bitmap is generated at 350 by 80 on every bind, on the calling thread.
        holder.setImageBitmap(R.id.iv_barcode,ImageViewUtils.creatBarcode(itemBean.getBarCodeId(),350,80));

        holder.getView(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up at tap time from this holder, so the snapshot is of whatever the row
                // shows when it is tapped.
                View llView = holder.getView(R.id.ll_view);
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = ImageViewUtils.createViewBitmap(llView);
                                    ImageViewUtils.saveImageToGallery(mContext, bitmap);
                                    // The toasts are posted to the main handler because this code
                                    // runs on the worker thread, and Toast expects a thread with a
                                    // Looper.
                                    BaseApplication.mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext,"保存成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BaseApplication.mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext,"保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
            }
        });

    }

}
