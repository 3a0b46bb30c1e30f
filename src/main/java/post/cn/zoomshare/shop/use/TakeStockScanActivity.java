/*
 * Runs a stock-take outbound session. It decodes one-dimensional barcodes with a ZBar camera view,
 * and each new code (or a number typed into a dialog) is posted to the scan endpoint together with
 * the type, floor and shelf values taken from the launching Intent. Each item the server accepts
 * is appended to mList, which the RecyclerView adapter shares, and the counter, tip and
 * confirm-button style are then refreshed. Confirming posts every scanned express number to the
 * out-stock endpoint, then publishes a StockListBean event and ends the session through
 * quitInventory(true). Cancelling or pressing back asks first and then calls quitInventory(false),
 * which also closes the screen.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanListener;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.TakeStockScanAdapter;
import post.cn.zoomshare.bean.ScanStockInfoBean;
import post.cn.zoomshare.bean.StockListBean;
import post.cn.zoomshare.dialog.ManualOutboundDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Implements QRCodeView.Delegate for decode results, ScanListener for the scanner's bitmap
 * callbacks, and View.OnClickListener for the flashlight, manual-input, cancel and confirm views.
 */
public class TakeStockScanActivity extends BaseActivity implements QRCodeView.Delegate, ScanListener,
        View.OnClickListener {
    private static final int PHOTO_REQUEST_CAREMA = 1001;

    private ZBarView mZBarView;

    private Get2Api server;
    private LinearLayout img_back;
    private TextView title;
    private ImageView sgd;
    private boolean vibrate;
    /**
     * Tracks whether the flashlight is on, so a tap on iv_flashlight knows which way to switch it;
     * it starts false with the light off.
     */
    private boolean isSgd = false;

    protected SpeechSynthesizer mSpeechSynthesizer;
    private String outStockImg = "";
    private Context context;


    private boolean isInputYdh = false;
    private RelativeLayout rl_title_container;
    private RecyclerView recycleView;
    private TakeStockScanAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is enough to redraw; its size drives the "已扫描" counter and the
     * confirm-button state.
     */
    private List<ScanStockInfoBean.DataBean.InventoryBean> mList = new ArrayList<>();
    /**
     * Filled from the Intent extras in initUI, with missing keys defaulting to "", and sent with
     * both the scan and the out-stock requests.
     */
    private String inventoryType = "", numbers = "";
    private String floorId = "";
    private String selfNum = "";
    private String floorNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_take_stock_scan);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        initPermission();
        // The order matters: initUI binds the views and reads the extras, initDate creates the
        // adapter, and initEvent attaches a listener to that adapter, so it must run after
        // initDate.
        initUI();
        initDate();
        initEvent();
    }

    public void initUI() {
        rl_title_container = findViewById(R.id.rl_title_container);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        sgd = (ImageView) findViewById(R.id.sgd);
        recycleView = findViewById(R.id.recycleView);
        tv_has_san_num = findViewById(R.id.tv_has_san_num);
        iv_flashlight = findViewById(R.id.iv_flashlight);
        tv_input = findViewById(R.id.tv_input);
        tv_scan_tip = findViewById(R.id.tv_scan_tip);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        // Together with setOnlyDecodeScanBoxArea(false) in onStart, this lets decoding use the
        // whole preview rather than a framed box.
        mZBarView.hiddenScanRect();
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancel = findViewById(R.id.tv_cancel);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏，标题栏下移状态栏高度
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_container.setPadding(0, UIUtils.getInstance().getStatusBarHeight(TakeStockScanActivity.this),
                    0, 0);
        }

        // The launching Intent must carry an extras Bundle; individual keys may be absent and then
        // fall back to "".
        Bundle bundle = getIntent().getExtras();
        inventoryType = bundle.getString("inventoryType", "");
        floorId = bundle.getString("floorId", "");
        selfNum = bundle.getString("selfNum", "");
        floorNum = bundle.getString("floorNum", "");

    }

    public void initDate() {
        //头部返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same messageTipDialog field serves the back, cancel and confirm prompts, so
                // this check stops repeated taps from stacking a second dialog.
                if (messageTipDialog != null && messageTipDialog.isShowing()) {
                    return;
                }
                messageTipDialog = new TowCommomDialog(context, R.style.dialog, "确定要放弃本次盘点吗？",
                        new TowCommomDialog.OnCloseListener() {

                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {

                                if (confirm) {
                                    // Passing false makes quitInventory show its own "放弃成功" toast.
                                    quitInventory(false);
                                }

                                dialog.dismiss();
                            }
                        });
                messageTipDialog.show();
            }
        });
        title.setText("盘点出库");
        adapter = new TakeStockScanAdapter(this, mList, R.layout.item_take_stock_scan);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // The list is empty at this point, so this shows the pink confirm background and the scan
        // tip.
        updateBtn();
    }


    private void initEvent() {

        iv_flashlight.setOnClickListener(this);
        tv_input.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        adapter.setOnActionListener(new TakeStockScanAdapter.OnActionListener() {
            @Override
            public void delete(int position) {
                // The position comes from the adapter. hasHandleCode is not cleared here, so if
                // the deleted code was the last one scanned, scanning it again straight away is
                // ignored until a different code is read.
                mList.remove(position);
                adapter.notifyDataSetChanged();
                tv_has_san_num.setText("已扫描："+mList.size());
                updateBtn();
            }
        });
    }

    /**
     * 放弃盘点
     */

    public void quitInventory(boolean isSuccess) {
        // The quit request carries no parameters at all.
        showLoadingDialog("");

        Map<String, String> map = new HashMap<String, String>();

        VolleyRequest.requestPost(getApplication(), IPAPI.QUITINVENTORY, "quitinventory", map, new VolleyInterface
                (getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The response is parsed only for its code and message; code 0 means success, and
                // any other code shows the server's message and keeps the screen open.
                ScanStockInfoBean addLabelBean = BaseApplication.mGson.fromJson(result, ScanStockInfoBean.class);
                if (addLabelBean.getCode() == 0) {
                    // isSuccess is true when called after a successful out-stock, so only "盘点成功"
                    // is shown and not the abandon toast.
                    if (!isSuccess) {
                        showToast("放弃成功");
                    }
                    finish();
                } else {
                    String meg = addLabelBean.getMessage();
                    showToast(meg);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                        Toast
                                .LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 盘点出库
     */

    public void inventoryOutStock() {
        showLoadingDialog("");

        List<String> orderList = new ArrayList<>();

        // Express numbers are collected in scan order. Manual entries skip the duplicate check, so
        // the same number can appear more than once.
        for(int i=0;i<mList.size();i++){
            orderList.add(mList.get(i).getExpressNumber());
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("inventoryType", inventoryType);
        // The list is sent as one JSON string field, for example ["A1","B2"] for two scanned
        // parcels.
        map.put("numbersArr", BaseApplication.mGson.toJson(orderList));
        map.put("floorId", floorId);
        map.put("selfNum", selfNum);
        map.put("floorNum", floorNum);

        VolleyRequest.requestPost(getApplication(), IPAPI.INVENTORYOUTSTOCK, "inventoryoutstock", map, new
                VolleyInterface
                        (getApplication(),
                                VolleyInterface.mListener,
                                VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        ScanStockInfoBean addLabelBean = BaseApplication.mGson.fromJson(result, ScanStockInfoBean.class);
                        if (addLabelBean.getCode() == 0) {
                            showToast("盘点成功");

                            //发送盘点列表事件
                            EventBus.getDefault().post(new StockListBean());

                            // After a successful out-stock the session is closed on the server as
                            // well, and quitInventory finishes the activity when that call returns
                            // code 0.
                            quitInventory(true);
                        } else {
                            String meg = addLabelBean.getMessage();
                            showToast(meg);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast
                                        .LENGTH_SHORT).show();
                    }
                });
    }

    private void initPermission() {
        // Only the permissions not yet granted are requested, in a single call with request code
        // 123; onRequestPermissionsResult does not look at that code.
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);

            }
        }
        // The array is sized to the pending list so that toArray fills it in place.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner before the base class tears the activity down.
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AudioManager audioservice = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrate = true;

        // The camera is reopened on every onStart because onStop closes it, so returning to this
        // screen restarts the preview and recognition.
        mZBarView.startCamera();     // 打开后置摄像头开始预览，但是并未开始识别
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        mZBarView.changeToScanBarcodeStyle();
        // Restricts decoding to one-dimensional barcodes, with no extra decode hints.
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
        mZBarView.startSpot();      // 开始识别
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleDecode(result);

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void handlerBitmapTask() {
        // Stops recognition while the scanner is handling a bitmap.
        mZBarView.stopSpot();
    }

    @Override
    public void scanReturnBitmap() {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    private TowCommomDialog messageTipDialog;
    /**
     * Holds the last code sent to scanStock, so that an immediate repeat decode of the same
     * barcode does not send a second request.
     */
    private String hasHandleCode = "";

    public void handleDecode(final String result) {
        // An empty decode result counts as a failed scan: it shows a toast and re-arms recognition
        // without any request.
        if (result.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            if (hasHandleCode.equals(result)) {
                // 与上次扫描结果相同，忽略并继续识别
                mZBarView.startSpot();
            } else {
                // The code is recorded before the request is sent, so a repeat of it is ignored
                // even if the request fails. For example, if "A" fails, scanning "A" again does
                // nothing until another code is read or onActivityResult clears the field.
                hasHandleCode = result;
                scanStock(result);
            }
        }
    }


    /**
     * Both camera decodes and manual input go through this method. The server decides whether the
     * number belongs in the stock-take, and it returns the item to display.
     */
    public void scanStock(String numbers) {
        showLoadingDialog("正在加载....");

        Map<String, String> map = new HashMap<String, String>();
        map.put("inventoryType", inventoryType);
        map.put("numbers", numbers);
        map.put("floorId", floorId);
        map.put("floorNum", floorNum);
        map.put("selfNum", selfNum);

        VolleyRequest.requestPost(getApplication(), IPAPI.SCANSTOCK, "scanstock", map, new VolleyInterface
                (getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                ScanStockInfoBean addLabelBean = BaseApplication.mGson.fromJson(result, ScanStockInfoBean.class);
                if (addLabelBean.getCode() == 0) {
                    // The returned inventory item is appended as given, and the counter shows the
                    // new size, for example "已扫描：3" after the third accepted scan.
                    ScanStockInfoBean.DataBean.InventoryBean inventoryBean = addLabelBean.getData().getInventory();
                    mList.add(inventoryBean);
                    adapter.notifyDataSetChanged();

                    tv_has_san_num.setText("已扫描："+mList.size());

                    updateBtn();

                    tv_scan_tip.setVisibility(View.GONE);
                } else {
                    String meg = addLabelBean.getMessage();
                    showToast(meg);
                }
                dismissLoadingDialog();
                // Recognition is re-armed only after the response arrives, in both the success and
                // the error branch, so decodes are handled one request at a time.
                mZBarView.startSpot();
            }

            @Override
            public void onError(VolleyError error) {
                mZBarView.startSpot();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                        Toast
                                .LENGTH_SHORT).show();
            }
        });
    }


    public void updateBtn() {
        // mList is created at field initialisation and never reassigned, so the size check is the
        // one that decides here.
        if (mList != null && mList.size() > 0) {
            tv_sure.setBackgroundResource(R.drawable.bg_round_red_new_3);
            tv_scan_tip.setVisibility(View.GONE);
        } else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
            tv_scan_tip.setVisibility(View.VISIBLE);

        }


    }

    public void getViewfinderView() {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both arrays. When the camera is granted here, it starts the
        // preview and recognition again, because the startCamera call in onStart may have run
        // before permission was given.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mZBarView.startCamera();     // 打开后置摄像头开始预览，但是并未开始识别
                mZBarView.startSpot();      // 开始识别
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the request or result code, this resets the scanning state. Clearing
        // hasHandleCode lets the last code be scanned again.
        isInputYdh = false;
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startSpot();
        hasHandleCode = "";
    }

    private ImageView iv_flashlight;
    private TextView tv_input;
    private TextView tv_scan_tip;
    private TextView tv_has_san_num;

    private TextView tv_cancel;
    private TextView tv_sure;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_flashlight:

                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight(); // 关闭闪光灯
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight(); // 打开闪光灯
                }

                break;
            case R.id.tv_input:

                ManualOutboundDialog manualOutboundDialog = new ManualOutboundDialog(context, R.style.dialog, new
                        ManualOutboundDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String content) {

                        // A confirmed manual entry goes straight to scanStock, bypassing
                        // handleDecode, so the duplicate check is skipped and hasHandleCode is
                        // left unchanged. The dialog content is sent as entered.
                        if (confirm) {

                            scanStock(content);

                            dialog.dismiss();
                        } else {

                            // On cancel, recognition is re-armed so the camera resumes decoding
                            // after the dialog closes.
                            isInputYdh = false;

                            mZBarView.startSpot();
                            dialog.dismiss();
                        }
                    }
                });
                manualOutboundDialog.show();
                break;
            case R.id.tv_cancel:

                if (messageTipDialog != null && messageTipDialog.isShowing()) {
                    return;
                }

                messageTipDialog = new TowCommomDialog(context, R.style.dialog, "确定要放弃本次盘点吗？", new
                        TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {

                        if (confirm) {
                            quitInventory(false);
                        }
                        dialog.dismiss();
                    }
                });

                messageTipDialog.show();
                break;
            case R.id.tv_sure:

                // With nothing scanned, the confirm button only shows a toast and sends no
                // request.
                if (mList != null && mList.size() == 0) {
                    showToast("请扫描包裹");
                    return;
                }

                if (messageTipDialog != null && messageTipDialog.isShowing()) {
                    return;
                }

                // The prompt asks whether to take the unscanned parcels out of stock; confirming
                // sends the scanned list through inventoryOutStock.
                messageTipDialog = new TowCommomDialog(context, R.style.dialog, "确定要出库未扫描到的包裹？", new
                        TowCommomDialog
                                .OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {

                        if (confirm) {
                            inventoryOutStock();
                        }
                        dialog.dismiss();
                    }
                });

                messageTipDialog.show();
                break;
        }
    }
}
