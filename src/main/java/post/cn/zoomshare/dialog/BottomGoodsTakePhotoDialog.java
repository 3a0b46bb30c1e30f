/*
 * Collects up to three goods photos plus a remark in a bottom sheet and drives their processing
 * and upload through OnDialogTakePhotoClickListener. Tapping the add tile calls takePhone, and the
 * host then calls addPicView. The Bitmap variant stamps time, date and a stored address on the
 * image in a pool task and passes it to uploadImage as a base64 data URI, along with its index in
 * picViewList. picViewList records which thumbnails exist, and each delete path keeps it in step
 * with the container. Confirm requires at least one picture and returns the remark.
 */
package post.cn.zoomshare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import post.cn.zoomshare.lateralspreads.ShowBitmapPicActivity;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.ThreadManager;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomGoodsTakePhotoDialog extends Dialog {
    /**
     * New thumbnails go in at child index 0, so the newest shows first while picViewList keeps the
     * order they were added in.
     */
    private LinearLayout ll_container_pic;
    private LinearLayout ll_add_pic;
    private LinearLayout ll_remark;
    private EditText et_remark;
    private Context mContext;
    /**
     * Synchronized because the upload task reads it on a pool thread while clicks change it on the
     * UI thread; its indices are the ones uploadImage and deleteImage use.
     */
    private List<View> picViewList;


    private OnDialogTakePhotoClickListener listener;

    private TextView tv_cancel;
    private TextView tv_sure;

    private String remark = "";
    /**
     * Holds the task from the latest Bitmap addPicView call; each call overwrites it, and cancel
     * passes this reference to the pool.
     */
    private Runnable imageRunnable;

    public BottomGoodsTakePhotoDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        picViewList = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_goods_take_photo, null);
        setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // A touch outside leaves the sheet open.
        this.setCanceledOnTouchOutside(false);
        initView(contentView);
        initData();
        fitScreen();
        initEvent();
    }

    private void initView(View view) {
        ll_container_pic = view.findViewById(R.id.ll_container_pic);
        ll_add_pic = view.findViewById(R.id.ll_add_pic);
        ll_remark = view.findViewById(R.id.ll_remark);
        et_remark = view.findViewById(R.id.et_remark);

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        ll_remark.setVisibility(View.VISIBLE);
    }

    private void initData() {
    }

    private void initEvent() {
        ll_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.takePhone();
                }
            }
        });

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Removes each thumbnail view from the container; any error is logged and the
                    // list is still cleared below.
                    for (int i = 0; i < picViewList.size(); i++) {
                        View contView = picViewList.get(i);
                        ll_container_pic.removeView(contView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                picViewList.clear();
                //取消尚未完成的图片处理任务
                if (imageRunnable != null) {
                    ThreadManager.getInstance().createLongPool().cancel(imageRunnable);
                }
                dismiss();
            }
        });
        //确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once to block a double tap; it is re-enabled only in the empty case,
                // since otherwise the dialog closes.
                tv_sure.setClickable(false);
                if (picViewList.size() == 0) {
                    tv_sure.setClickable(true);
                    Toast.makeText(mContext, "请上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read at confirm time; an empty field gives "".
                remark = et_remark.getText().toString();
                if (listener != null) {
                    listener.surePicture(remark);
                }
                dismiss();
            }
        });
    }

    private void fitScreen() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public void addPicView(Bitmap bitmap, Uri uri) {
        // The corner radius of 10 is in pixels, the unit RoundedBitmapDrawable takes.
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        dr.setCornerRadius(10);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(dr);
        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                ll_container_pic.removeView(view);
                // The index is read before removal so the listener learns which slot was freed.
                // Example: deleting the first of three added pictures sends 0, and the other two
                // shift to indices 0 and 1.
                int posi = picViewList.indexOf(view);
                picViewList.remove(view);
                if (listener != null) {
                    listener.deleteImage(posi);
                }
                // The add tile hides at three or more pictures, so deleting one of three shows it
                // again.
                if (picViewList.size() >= 3) {
                    ll_add_pic.setVisibility(View.GONE);
                } else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        // The source Uri rides on the view's tag, so the preview opens the original image rather
        // than the stamped one.
        iv_pic.setTag(uri);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri tagUri = (Uri) view.getTag();
                ArrayList<Uri> list = new ArrayList<>();
                list.add(tagUri);
                if (list != null && list.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext,list);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Inserted at the front of the container but appended to picViewList, so the order on
        // screen is the reverse of the list indices.
        ll_container_pic.addView(view, 0);
        picViewList.add(view);
        // Example: adding the third picture hides the add tile.
        if (picViewList.size() >= 3) {
            ll_add_pic.setVisibility(View.GONE);
        } else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }

        // Built for each picture and captures that picture's uri and view, so the index lookup
        // below finds its own thumbnail.
        imageRunnable = new Runnable() {
            @Override
            public void run() {
                //处理并上传图片
                Bitmap compressImage = null;
                Bitmap sourceBitmap = null;
                String imageStr = "";
                // Without a listener, nothing is processed or uploaded.
                if (listener != null) {
                    try {
                        // Called from the task's thread before decoding starts.
                        listener.showDialog();
                        //获取bitmap
                        sourceBitmap = ImageUtils.getScaledBitmapFormUri(mContext, uri);
                        compressImage = sourceBitmap;
                        //添加时间戳到图片上
                        compressImage = ImageUtil.drawTextToCenter(mContext, compressImage, DateUtil.getStringForHH_MI(new Date()), 6, Color.WHITE, 15);
                        compressImage = ImageUtil.drawTextToCenter(mContext, compressImage, DateUtil.getStringForYYYY_MM_DD(new Date()) + " " + DateUtil.getWeekday(new Date()), 4, Color.WHITE, 25);
                        //添加地址到图片上，超过12个字时分两行
                        String gps_addrstr = SpUtils.getString(mContext, "gps_addrstr", "");
                        String gps_address = "";
                        String gps_address2 = "";
                        if (!TextUtils.isEmpty(gps_addrstr)) {
                            // Addresses over 12 characters are split across two stamped lines: 20
                            // characters give 12 on the first line and 8 on the second. Addresses
                            // of 12 or fewer stay on one line, and the second draw is skipped.
                            if (gps_addrstr.length() > 12) {
                                gps_address = gps_addrstr.substring(0, 12);
                                gps_address2 = gps_addrstr.substring(12, gps_addrstr.length());
                            } else {
                                gps_address = gps_addrstr;
                            }
                        }
                        // The first address line is drawn even when gps_addrstr is empty, as an
                        // empty string.
                        compressImage = ImageUtil.drawTextToCenter(mContext, compressImage, gps_address, 4, Color.WHITE, 30);
                        if (!TextUtils.isEmpty(gps_address2)) {
                            compressImage = ImageUtil.drawTextToCenter(mContext, compressImage, gps_address2, 4, Color.WHITE, 35);
                        }

                        // If decoding threw an IOException, imageStr keeps its initial "" and the
                        // steps below still run.
                        imageStr = AppUtils.bitmapToString(compressImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The index is looked up when the task runs, not when it was created. If the
                    // view was deleted meanwhile, indexOf returns -1 and nothing is uploaded.
                    int posi = picViewList.indexOf(view);
                    if (posi >= 0) {
                        listener.uploadImage("data:image/jpg;base64," + imageStr, posi);
                    }
                    //释放内存
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                    }
                }
            }
        };
        // Queued on the pool from ThreadManager, so addPicView returns before the image is
        // processed.
        ThreadManager.getInstance().createLongPool().execute(imageRunnable);

    }

    /**
     * For an image already held as a string uri, GlideUtils loads the thumbnail and no processing
     * or upload task starts. The view still joins picViewList, so it takes up an index and counts
     * toward the three-picture cap.
     */
    public void addPicView(String img_uri) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        GlideUtils.loadImage(mContext, img_uri, iv_pic);
        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                ll_container_pic.removeView(view);
                //同时移除list中的数据
                int posi = picViewList.indexOf(view);
                picViewList.remove(view);
                if (listener != null) {
                    listener.deleteImage(posi);
                }
                if (picViewList.size() >= 3) {
                    ll_add_pic.setVisibility(View.GONE);
                } else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        // The string uri is kept on the tag for the preview, which opens ShowOriginPicActivity
        // with it as the only entry.
        iv_pic.setTag(img_uri);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tagUri = (String) view.getTag();
                ArrayList<String> list = new ArrayList<>();
                list.add(tagUri);
                if (list != null && list.size() > 0) {
                    ShowOriginPicActivity.navigateTo((Activity) mContext,tagUri ,list);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        ll_container_pic.addView(view, 0);
        picViewList.add(view);
        if (picViewList.size() >= 3) {
            ll_add_pic.setVisibility(View.GONE);
        } else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes by picViewList index, the same posi passed to uploadImage. An out-of-range index
     * throws inside the try and is only logged. The toast below shows in either case.
     */
    public void deleteImage(int posi) {
        try {
            View view1 = picViewList.remove(posi);
            ll_container_pic.removeView(view1);
            // The same three-picture cap check as in addPicView.
            if (picViewList.size() >= 3) {
                ll_add_pic.setVisibility(View.GONE);
            } else {
                ll_add_pic.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(mContext, "抱歉图片上传出现问题，请重新上传", Toast.LENGTH_SHORT).show();
    }

    public void setOnItemClickListener(OnDialogTakePhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * takePhone is called for capture; showDialog and uploadImage are called from the processing
     * task. deleteImage is called when a thumbnail is removed, and surePicture on confirm.
     */
    public interface OnDialogTakePhotoClickListener {
        void surePicture(String remark);

        void takePhone();

        /**
         * path is a base64 data URI string rather than a file path, and posi is the picViewList
         * index when the task ran.
         */
        void uploadImage(String path, int posi);

        void uploadByte(byte[] bytes, int posi);

        void deleteImage(int posi);

        void showDialog();
    }

}
