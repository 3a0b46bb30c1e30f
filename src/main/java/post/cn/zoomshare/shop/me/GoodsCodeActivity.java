/*
 * Shows one barcode card per shelf-floor entry for a chosen shelf letter and lets the user save
 * the cards to the gallery. initData reads the starting shelf from the intent extra "selfNum",
 * builds the picker labels and calls getViewBarCode. getViewBarCode posts the shelf letter to the
 * VIEWBARCODE endpoint and inflates a card for each returned entry into ll_container. viewList
 * keeps the inner view of each card so the save-all button can render each one to a bitmap, and
 * choosing another shelf in the wheel dialog clears mList and reloads. Saving runs on background
 * threads and posts its toast back through the application's main-thread handler.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.GoodsBarcodeAdapter;
import post.cn.zoomshare.bean.GoodsBarcodeBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class GoodsCodeActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private LinearLayout rl_rule;
    private TextView tv_rule;
    private LinearLayout ll_container;
    private RecyclerView recycleView;
    private TextView tv_submit;
    private GoodsBarcodeAdapter barcodeAdapter;
    private Context context;
    private Get2Api server;
    /**
     * Fixed shelf letters offered in the picker; each becomes the label "货架" plus the letter in
     * ruleList, in this order.
     */
    private String[] shelvesList = new String[]{"A","B","C","D","E","F","G","H"};
    private List<String> ruleList =new ArrayList<>();
    /**
     * Entries from the response; getViewBarCode appends to this list and then renders everything
     * in it, so a caller must clear it before a reload.
     */
    private List<GoodsBarcodeBean.DataBean.BarCodeListBean> mList =new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shelf letter sent as the request parameter; it starts as "A", may be replaced by the intent
     * extra, and is then replaced by each picker selection.
     */
    private String selfNum="A";
    /**
     * The ll_view of each rendered card in display order, read by the save-all handler; rebuilt on
     * every successful response with code 0.
     */
    private List<View> viewList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_goods_code);
        context=this;
        initUI();
        initData();
        initEvent();
    }

    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        rl_rule = (LinearLayout) findViewById(R.id.rl_rule);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    public void initData(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If there are no extras, or the key is absent, the shelf stays "A".
            selfNum = extras.getString("selfNum","A");

        }
        // For example, "A" becomes "货架A", which the picker shows and the selection handler strips
        // back to "A".
        for (int i = 0; i <shelvesList.length ; i++) {
            ruleList.add("货架"+shelvesList[i]);
        }
        getViewBarCode();

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rl_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelViewDialog wheelViewDialog =new WheelViewDialog(context,ruleList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String selectStr) {
                        // Removing the label prefix recovers the bare letter, e.g. "货架C" gives
                        // "C", which is then both displayed and sent to the server.
                        selfNum = selectStr.replace("货架","");
                        tv_rule.setText(selfNum);
                        // Needed because the success handler appends to mList instead of replacing
                        // it; without the clear, the previous shelf's cards would be drawn again
                        // alongside the new ones.
                        mList.clear();
                        getViewBarCode();

                    }
                });
                wheelViewDialog.show();
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TowCommomDialog towCommomDialog = new TowCommomDialog(context, "确认全部保存", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm){
                            // Starts one thread per card, one after another; each renders its own
                            // card and shows its own toast, so saving three cards gives three
                            // toasts.
                            for (int i = 0; i <viewList.size() ; i++) {
                                View view = viewList.get(i);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Renders the view as it is currently laid out into a
                                        // bitmap, which the helper then writes to the gallery.
                                        Bitmap bitmap = ImageViewUtils.createViewBitmap(view);
                                        ImageViewUtils.saveImageToGallery(context,bitmap);
                                        // The toast is handed to the application's main handler so
                                        // that it is shown on the UI thread and not on this worker
                                        // thread.
                                        BaseApplication.mMainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                        // The dialog closes whether the user confirmed or cancelled.
                        dialog.dismiss();
                    }
                });
                towCommomDialog.show();
            }
        });

    }

    public void getViewBarCode() {
        // The loading dialog is dismissed after the success branch finishes parsing, and also in
        // onError.
        showLoadingDialog("");
        BaseApplication.gatService();
        Map<String,String> map = new HashMap<>();
        // Concatenating with "" means a null selfNum is sent as the text "null" rather than as a
        // null map value.
        map.put("selfNum",""+selfNum);
        VolleyRequest.requestPost(context, IPAPI.VIEWBARCODE, "viewbarcode", map,
                new VolleyInterface(context,VolleyInterface.mListener,VolleyInterface.mErrorListener){
                    @Override
                    public void onSuccess(String result) {
                        if (result!=null){
                            try {
                                GoodsBarcodeBean shelvesConfigBean = BaseApplication.mGson.fromJson(result, GoodsBarcodeBean.class);
                                // Code 0 is success; any other code shows the server message and
                                // leaves the current cards and viewList as they were.
                                if (shelvesConfigBean.getCode()==0){
                                    List<GoodsBarcodeBean.DataBean.BarCodeListBean> barCodeList = shelvesConfigBean.getData().getBarCodeList();
                                    // Old cards and their saved views are dropped together before
                                    // the rebuild, so the container and viewList stay in step.
                                    ll_container.removeAllViews();
                                    viewList.clear();

                                    // A null list leaves the container empty after the clearing
                                    // above.
                                    if (barCodeList!=null){
                                        mList.addAll(barCodeList);
                                        for (int i = 0; i <mList.size() ; i++) {
                                            GoodsBarcodeBean.DataBean.BarCodeListBean barCodeListBean = mList.get(i);
                                            // Inflated without a parent, so the card gets its
                                            // layout params from addView further down.
                                            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_barcode, null);
                                            View viewByBarcode = view.findViewById(R.id.ll_view);
                                            TextView tv_floor = (TextView) view.findViewById(R.id.tv_floor);
                                            TextView tv_floor_num = (TextView) view.findViewById(R.id.tv_floor_num);
                                            ImageView iv_barcode = (ImageView) view.findViewById(R.id.iv_barcode);
                                            tv_floor.setText("货架号："+barCodeListBean.getSelfNum());
                                            tv_floor_num.setText("货架层："+barCodeListBean.getFloorNum());
                                            // The barcode bitmap is generated from the entry's
                                            // barCodeId at 350 by 80 pixels.
                                            iv_barcode.setImageBitmap(ImageViewUtils.creatBarcode(barCodeListBean.getBarCodeId(),350,80));
                                            TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
                                            tv_save.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Renders only the card's ll_view section, the same
                                                                // view that is stored in viewList for save-all.
                                                                Bitmap bitmap = ImageViewUtils.createViewBitmap(viewByBarcode);
                                                                ImageViewUtils.saveImageToGallery(mContext,bitmap);
                                                                BaseApplication.mMainHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(mContext,"保存成功",Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }).start();
                                                }
                                            });
                                            viewList.add(viewByBarcode);
                                            ll_container.addView(view);
                                        }
                                    }


                                }else{
                                    showToast(shelvesConfigBean.getMessage());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // The message shown is the one VolleyErrorHelper derives from the error.
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
