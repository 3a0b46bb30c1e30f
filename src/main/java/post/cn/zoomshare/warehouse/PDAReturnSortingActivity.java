/*
 * Runs a return-sorting screen for a handheld scanner: the scan engine is switched to broadcast
 * output, and mResultReceiver turns each scan into either a station lookup or a new waybill row.
 * Until a station is chosen (et_kdgs empty), a scan goes to ScanPostBarcode. After that, scans go
 * through SortingScanning into OrderData, which is the list the adapter draws. Each accepted
 * waybill is reported to the server at once, and checkIsLocal may retag its size.
 * addWarehouseSortingUpgrade then submits the rows in one batch. Shared state is OrderData,
 * postId, the size list loaded by requestGetSortingModel with tv_size as the current size, the
 * lock flag and the submit guard. The receiver is registered in onResume and removed in onPause.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.gson.reflect.TypeToken;
import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.WarehouseSortingAdapter;
import post.cn.zoomshare.bean.CheckLocalBean;
import post.cn.zoomshare.bean.RequsetSortingNumberBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.bean.SortingModelBean;
import post.cn.zoomshare.bean.SpecsBean;
import post.cn.zoomshare.contacts.ContactsPostActivity;
import post.cn.zoomshare.dialog.BottomPackageSizeChooseDialog;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.views.DragView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Screen that collects scanned waybills for one chosen station, lets the user fix sizes or delete
 * rows in edit mode, and speaks the server's replies aloud.
 */
public class PDAReturnSortingActivity extends BaseActivity {

    /**
     * Stays null when initTTs returns before getInstance, because the offline model files cannot
     * be read in mix mode; onDestroy releases it and sets it back to null.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Shared scan-engine handle; initDate sets its output to broadcast so results arrive as
     * intents for mResultReceiver rather than as typed text.
     */
    private ScanManager mScanMgr;
    private static final long VIBRATE_DURATION = 200L;// 震动时间
    /* 以下变量为开锁反馈 */
    private boolean playBeep;
    /**
     * Set to true in onStart and read by playLockSoundAndVibrate.
     */
    private boolean vibrate;
    /**
     * Applied to both the left and right channel of the lock sound.
     */
    private static final float BEEP_VOLUME = 0.50f;
    /**
     * Prepared once by initLockTipSound; stays null when playBeep was false at that time or
     * loading failed, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer_lock;
    private Context context;
    private LinearLayout img_back, ll_select, ll_edit_finish, ll_edit, ll_change_size;
    /**
     * et_kdgs holds the chosen station label in the form "(number)name"; an empty text means no
     * station, and the scan, manual-entry and submit paths all test it.
     */
    private TextView title, tv_update_size, tv_delete, pattern, tx_fj, tv_size, et_kdgs;
    private ImageView iv_edit, kdgs_qk,iv_change,iv_select;
    private ListView list_fj;
    private Get2Api server;
    private WarehouseSortingAdapter warehousesortingadapter;
    /**
     * Server id of the chosen station, sent with every verification and with the batch submit;
     * cleared by kdgs_qk and after a successful submit.
     */
    private String postId = "";//驿站id
    /**
     * Raw barcode of the last station scan, kept so that scanning the same station code again is
     * not taken as a waybill.
     */
    private String ScanPostId = "";//扫码得到的驿站条码
    /**
     * Backing list of warehousesortingadapter, newest row first and capped at 1000 by
     * SortingScanning; rows with err "1" are entries the server rejected on the last submit.
     */
    private List<ScanNumberBean> OrderData;
    /**
     * Shared by the submit and the batch-delete confirmations, so its isShowing check keeps either
     * from opening while the other is up.
     */
    private TowCommomDialog towCommomDialog;
    /**
     * Set to true just before addWarehouseSortingUpgrade and reset to false on every response,
     * parse-failure and error path, so a second confirm cannot send the batch twice while one is
     * in flight.
     */
    private boolean isRequestConfirmTheInventory = false;
    /**
     * Filled by requestGetSortingModel; its order is the order in which ll_change_size cycles
     * through sizes.
     */
    private List<String> packageSizeList;
    /**
     * Index into packageSizeList of the size shown in tv_size; it wraps to 0 after the last entry.
     */
    private int changeSizePosition = 0;//切换规格当前位置
    private DragView iv_drag_lock;
    /**
     * While true, taps on ll_change_size are ignored, which keeps the current size fixed during a
     * scanning run.
     */
    private boolean isLockChange = false;
    private TextView tv_edit,tv_edit_finish;
    private boolean isEditItem = false;
    private ScanlnManuallyDialog scanlnManuallyDialog;
    private BottomPackageSizeChooseDialog bottomPackageSizeChooseDialog;
    /**
     * Copied from the server by requestGetSortingModel and sent as text with the batch submit.
     */
    private int sortingModel =0;//0 没有规格 1有规格
    /**
     * Substring from the server. A scanned number that contains it gets size "同城" and a
     * checkIsLocal call; an empty value turns this off.
     */
    private String localFlag = "";
    /**
     * Toggled by ll_select; reset to false when a batch delete leaves the list empty.
     */
    private boolean isAllSelect =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on so the scanner can be used without the screen locking between
        // scans.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_pad_warehouse_sorting);
        setStatusBarColor(this,Color.parseColor("#ffffff"));
        initPermission();
        initTTs();
        // initUI must run before initDate and initEvent, since both use the views it looks up;
        // initEvent also needs the adapter that initDate creates.
        initUI();
        initDate();
        initEvent();
        // Runs last because it fills packageSizeList and tv_size, which the UI built above shows.
        requestGetSortingModel();
    }

    /**
     * 初始化 页面组件
     */
    public void initUI() {
        // Each view is looked up by id from activity_pad_warehouse_sorting; a missing id would
        // leave the field null and fail at the first listener registration.
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        et_kdgs = (TextView) findViewById(R.id.et_kdgs);
        kdgs_qk = (ImageView) findViewById(R.id.kdgs_qk);
        list_fj = (ListView) findViewById(R.id.list_fj);
        tx_fj = (TextView) findViewById(R.id.tx_fj);
        tx_fj = (TextView) findViewById(R.id.tx_fj);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        ll_change_size = (LinearLayout)findViewById(R.id.ll_change_size);
        tv_size = (TextView) findViewById(R.id.tv_size);
        iv_change = (ImageView)findViewById(R.id.iv_change);
        iv_drag_lock = (DragView) findViewById(R.id.iv_drag_lock);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        ll_edit_finish = (LinearLayout) findViewById(R.id.ll_edit_finish);
        tv_edit_finish = (TextView) findViewById(R.id.tv_edit_finish);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_update_size = (TextView) findViewById(R.id.tv_update_size);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        iv_select = (ImageView)findViewById(R.id.iv_select);
    }

    /**
     * 初始化 数据
     */
    public void initDate() {
        // Created before requestGetSortingModel runs, so the server's sizes can be appended to an
        // empty list.
        packageSizeList = new ArrayList<>();
        title.setText("PDA退回分拣");
        mScanMgr = ScanManager.getInstance();
        // The output mode is only changed when the scan settings can be read; otherwise a toast
        // reports that the reader configuration could not be loaded, and scans will not reach
        // mResultReceiver as broadcasts.
        if (mScanMgr.getScanSettings() != null) {
            int output_mode = ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST;
            mScanMgr.setOutpuMode(output_mode);
        } else {
            Toast.makeText(context, "获取识读头配置失败", Toast.LENGTH_SHORT).show();
        }
        OrderData = new ArrayList<>();
        // The adapter shares the OrderData instance, so every change to the list below is followed
        // by notifyDataSetChanged rather than a new adapter.
        warehousesortingadapter = new WarehouseSortingAdapter(getApplication(), OrderData);
        list_fj.setAdapter(warehousesortingadapter);
    }

    /**
     * 初始化 事件
     */
    public void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to lose, so the page closes without asking;
                // otherwise the user must confirm.
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    new TowCommomDialog(context,
                            R.style.dialog, "退出此页面数据将会清空确定要退出吗？",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        finish();
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示").show();
                }
            }
        });
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only empties OrderData; the activity stays open and the chosen
                // station is kept.
                new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    OrderData.clear();
                                    warehousesortingadapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("提示").show();
            }
        });
        //手动输入
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry needs a station first, just as scanning does.
                if (et_kdgs.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择驿站", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stops a second manual-entry dialog from stacking on one that is still showing.
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                } else {
                    scanlnManuallyDialog = new ScanlnManuallyDialog(context, packageSizeList,new ScanlnManuallyDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean isCloce, String numbers,String size) {
                            if (isCloce) {
                                // The typed number goes through the same checks as a scan; a "同城"
                                // size picked in the dialog also asks the server whether the
                                // parcel is really local.
                                SortingScanning(numbers,size);
                                if("同城".equals(size)){
                                    checkIsLocal(numbers);
                                }
                                dialog.dismiss();
                            }else {
                                dialog.dismiss();
                            }
                        }
                    });
                    scanlnManuallyDialog.show();

                }
            }
        });
        //入库操作
        tx_fj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit requires a station, at least one row and at least one row that has not
                // been rejected.
                if (et_kdgs.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择驿站", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (OrderData.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
                    return;
                }else if (OrderData != null && OrderData.size() > 0) {
                    // Counts rows the server rejected earlier; for example 3 rows with err "1" out
                    // of 3 means nothing is left to send, so the submit stops with a toast.
                    int errCount = 0;
                    for (int i = 0; i < OrderData.size(); i++) {
                        if ("1".equals(OrderData.get(i).getErr())) {
                            errCount = errCount + 1;
                        }
                    }
                    if (errCount == OrderData.size()) {
                        showToast("包裹都已入库或异常件，请勿重复提交");
                        return;
                    }
                }
                if (towCommomDialog != null && towCommomDialog.isShowing()) {
                    return;
                } else {
                    towCommomDialog = new TowCommomDialog(context, R.style.dialog, "确认入库分拣吗？",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // The guard is checked here as well as set, so repeated
                                        // confirms during a running request do nothing.
                                        if (!isRequestConfirmTheInventory) {
                                            isRequestConfirmTheInventory = true;
                                            addWarehouseSortingUpgrade();
                                        }
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示");
                    towCommomDialog.show();
                }

            }
        });
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the station picker with request code 1; onActivityResult reads the chosen
                // station.
                Intent intent = new Intent(getApplication(), ContactsPostActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        kdgs_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the station makes the next scan a station lookup again, because
                // mResultReceiver tests et_kdgs for empty text.
                et_kdgs.setText("");
                kdgs_qk.setImageResource(R.drawable.rk_kdgs);
                postId = "";
            }
        });
        warehousesortingadapter.setOnItemDeleteClickListener(new WarehouseSortingAdapter.onItemActionListener() {

            @Override
            public void onDeleteClick(int position) {
                // Removes by adapter position, which matches the OrderData index because the
                // adapter draws that same list.
                OrderData.remove(position);
                warehousesortingadapter.notifyDataSetChanged();
            }

            @Override
            public void onEditClick(final int position) {
                if (bottomPackageSizeChooseDialog != null && bottomPackageSizeChooseDialog.isShowing()) {
                    return;
                } else {
                    // The row is captured before the dialog opens, so the chosen size is written
                    // to that object even if its position changes meanwhile.
                    final ScanNumberBean editItem = OrderData.get(position);
                    bottomPackageSizeChooseDialog = new BottomPackageSizeChooseDialog(context, packageSizeList,new BottomPackageSizeChooseDialog.OnDialogClickListener() {

                        @Override
                        public void sure(String size) {
                            bottomPackageSizeChooseDialog.dismiss();
                            editItem.setSize(size);
                            warehousesortingadapter.notifyDataSetChanged();
                        }
                    });

                    bottomPackageSizeChooseDialog .show();
                }

            }

            @Override
            public void onItemSelect() {
                // Recomputes whether any row is selected to color the delete and resize buttons:
                // grey when none is selected, blue when at least one is.
                boolean isSelect = false;

                if (OrderData != null && OrderData.size() > 0){
                   for (int i=0;i<OrderData.size();i++){
                       if(OrderData.get(i).isSelect()){
                           isSelect = true;
                           break;
                       }
                   }
                }
                if (!isSelect){
                    tv_delete.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                    tv_update_size.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                }else {
                    tv_delete.setBackgroundColor(Color.parseColor("#0076FF"));
                    tv_update_size.setBackgroundColor(Color.parseColor("#3391FF"));
                }
            }
        });
        ll_change_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A locked size cannot be switched.
                if(isLockChange){
                    return;
                }
                // With zero or one size there is nothing to switch to.
                if(packageSizeList.size() <= 1){
                    return;
                }
                // Cycles through the sizes; for example with 3 sizes, position 2 becomes 3, which
                // is out of range, so it wraps to 0.
                changeSizePosition = changeSizePosition+1;
                if(changeSizePosition>=packageSizeList.size()){
                    changeSizePosition = 0;
                }
                tv_size.setText(packageSizeList.get(changeSizePosition));

                if (mSpeechSynthesizer != null) {
                    // Stopping current speech first makes the switch announcement play at once
                    // rather than after earlier speech.
                    mSpeechSynthesizer.stop();
                    mSpeechSynthesizer.speak("规格已切换为"+packageSizeList.get(changeSizePosition));
                }
            }
        });

        iv_drag_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ends a drag of the floating lock button is ignored, so moving the
                // button does not toggle the lock.
                if (iv_drag_lock.isDrag()) {
                } else {
                    isLockChange = !isLockChange;
                    if(isLockChange){
                        iv_drag_lock.setImageResource(R.drawable.icon_lock_off);
                        // The lock icon replaces the switch arrow while locked, showing that size
                        // switching is off.
                        iv_change.setImageResource(R.drawable.icon_lock);
                    }else {
                        iv_drag_lock.setImageResource(R.drawable.icon_lock_on);
                        iv_change.setImageResource(R.drawable.icon_arrow_change);
                    }
                    playLockSoundAndVibrate();

                }
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is only entered when there are rows to edit.
                if (OrderData != null && OrderData.size() > 0) {
                    ll_edit_finish.setVisibility(View.VISIBLE);
                    ll_edit.setVisibility(View.GONE);
                    for(int i=0;i<OrderData.size();i++){
                        // setShowEdit on each row makes the adapter show its per-row edit
                        // controls.
                        OrderData.get(i).setShowEdit(true);
                    }
                    warehousesortingadapter.notifyDataSetChanged();
                    ll_select.setVisibility(View.VISIBLE);
                }

            }
        });
        tv_edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_edit_finish.setVisibility(View.GONE);
                ll_edit.setVisibility(View.VISIBLE);
                for(int i=0;i<OrderData.size();i++){
                    OrderData.get(i).setShowEdit(false);
                }
                warehousesortingadapter.notifyDataSetChanged();
                ll_select.setVisibility(View.GONE);
            }
        });

        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              isAllSelect=!isAllSelect;
              if(isAllSelect){
                  // Select-all marks every current row; the buttons turn blue without the per-row
                  // check in onItemSelect.
                  for(int i=0;i<OrderData.size();i++){
                      OrderData.get(i).setSelect(true);
                  }
                  iv_select.setImageResource(R.drawable.icon_item_select);
                  tv_delete.setBackgroundColor(Color.parseColor("#0076FF"));
                  tv_update_size.setBackgroundColor(Color.parseColor("#3391FF"));
              }else {
                  for(int i=0;i<OrderData.size();i++){
                      OrderData.get(i).setSelect(false);
                  }
                  iv_select.setImageResource(R.drawable.icon_item_unselect);
                  tv_delete.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                  tv_update_size.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
              }
                warehousesortingadapter.notifyDataSetChanged();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Batch delete does nothing unless at least one row is selected.
                    boolean isSelect = false;
                    if (OrderData != null && OrderData.size() > 0){
                        for (int i=0;i<OrderData.size();i++){
                            if(OrderData.get(i).isSelect()){
                                isSelect = true;
                                break;
                            }
                        }
                    }
                    if (!isSelect){
                        return;
                    }

                if (towCommomDialog != null && towCommomDialog.isShowing()) {
                    return;
                } else {
                    towCommomDialog = new TowCommomDialog(context, R.style.dialog, "确定批量删除吗？",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {


                                        // Removing through the iterator allows deleting while
                                        // walking the list; removing from OrderData inside a
                                        // for-each loop would throw
                                        // ConcurrentModificationException.
                                        Iterator it =  OrderData.iterator();
                                        while(it.hasNext()){
                                            ScanNumberBean row = (ScanNumberBean) it.next();
                                            if(row.isSelect()){
                                                it.remove();
                                            }
                                        }
                                        // The page stays in edit mode after deleting so more rows
                                        // can be handled.
                                        ll_edit_finish.setVisibility(View.VISIBLE);
                                        ll_edit.setVisibility(View.GONE);
                                        // When nothing is left, the select-all state and button
                                        // colors are reset and the select-all bar is hidden.
                                        if(OrderData.size()==0){
                                            iv_select.setImageResource(R.drawable.icon_item_unselect);
                                            tv_delete.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                                            tv_update_size.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                                            isAllSelect=false;
                                            ll_select.setVisibility(View.GONE);
                                        }
                                        warehousesortingadapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示");
                    towCommomDialog.show();
                }

            }
        });
        tv_update_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomPackageSizeChooseDialog != null && bottomPackageSizeChooseDialog.isShowing()) {
                    return;
                } else {
                    // The chosen size is written only to selected rows; unselected rows keep their
                    // size.
                    bottomPackageSizeChooseDialog = new BottomPackageSizeChooseDialog(context, packageSizeList,new BottomPackageSizeChooseDialog.OnDialogClickListener() {

                        @Override
                        public void sure(String size) {
                            bottomPackageSizeChooseDialog.dismiss();
                            for(int i=0;i<OrderData.size();i++){
                                if(OrderData.get(i).isSelect()){
                                    OrderData.get(i).setSize(size);
                                }
                            }

                            warehousesortingadapter.notifyDataSetChanged();
                        }
                    });

                    bottomPackageSizeChooseDialog .show();
                }

            }
        });
    }

    private void requestGetSortingModel(){
        // The loading dialog is dismissed in both the success and error callbacks.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> localMap = server.getSortingModel(
                SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSORTINGMODEL, "getsortingmodel", localMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        SortingModelBean bean = BaseApplication.mGson.fromJson(result,SortingModelBean.class);
                        if (bean.getCode() == 0){

                            // The sorting model and localFlag are stored before the sizes are
                            // read, so a scan that contains localFlag is tagged even on the
                            // single-size path.
                            sortingModel = bean.getData().getDownTmp().getSortingModel();
                            localFlag = bean.getData().getDownTmp().getLocalFlag();
                            // Model 1 takes its sizes from a JSON array of spec objects; any other
                            // model gets exactly one size from specsName.
                            if(sortingModel==1){
                                String json = bean.getData().getDownTmp().getSpecsJson();
                                List<SpecsBean> list = BaseApplication.mGson.fromJson(json, new TypeToken<List<SpecsBean>>() {
                                }.getType());
                                if(list!=null){
                                    for(int i=0;i<list.size();i++){
                                        // Only the spec names are kept, in server order; the first
                                        // becomes the default in tv_size. If the array is empty,
                                        // get(0) throws and the catch below swallows it.
                                        packageSizeList.add(list.get(i).getSpecsName());
                                    }
                                    tv_size.setText(packageSizeList.get(0));
                                    if(packageSizeList.size() == 1){
                                        iv_change.setVisibility(View.GONE);
                                    }else {
                                        iv_change.setVisibility(View.VISIBLE);
                                    }
                                }
                            // The lock button is shown only for the multi-size model, since
                            // single-size lists cannot be switched.
                            iv_drag_lock.setVisibility(View.VISIBLE);
                            }else {
                                packageSizeList.add(bean.getData().getDownTmp().getSpecsName()+"");
                                tv_size.setText(packageSizeList.get(0));
                                // Right after the single add the list holds one entry, so
                                // iv_change is hidden on this path.
                                if(packageSizeList.size() == 1){
                                    iv_change.setVisibility(View.GONE);
                                }else {
                                    iv_change.setVisibility(View.VISIBLE);
                                }
                                iv_drag_lock.setVisibility(View.GONE);
                            }
                        }else {
                            showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("数据错误");
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 扫描二维码驿站信息
     */
    public void ScanPostBarcode(final String PostId) {
        // Looks up a scanned code as a station; called by mResultReceiver whenever no station is
        // chosen yet.
        server = BaseApplication.gatService();
        Map<String, String> localMap = server.scanpostbarcode(SpUtils.getString(getApplication(), "userId", null),PostId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTBARCODE, "scanpostbarcode", localMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The server's code is compared as text, so "0" means success.
                        if (object.getString("code").equals("0")) {//成功
                            JSONObject data = object.getJSONObject("data");
                            // Same "(number)name" label format that onActivityResult writes.
                            et_kdgs.setText("(" + data.getString("postNumber") + ")" + data.getString("postName"));
                            kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
                            postId = data.getString("postId");
                            et_kdgs.setTextColor(Color.parseColor("#333333"));
                            // Remembers the raw barcode so a repeat scan of this station is
                            // ignored by mResultReceiver.
                            ScanPostId = PostId;
                        } else {
                            showToast(object.getString("message"));
                        }
                        // The server message is spoken on success and on failure alike.
                        if (mSpeechSynthesizer != null) {
                            mSpeechSynthesizer.speak(object.getString("message"));//语音播报
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError arg0) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 校验运单号并加入列表，已存在于列表中则给出提示。
     *
     * @param number 运单号
     */
    public void SortingScanning(final String number,String size) {
        // Rejects in this order: empty, wrong length, URL, list full, duplicate. Only a number
        // that passes all of them becomes a row.
        if(number.length()==0){
            showToast("运单识别失败");
            return;
        }
        // Length must be from 8 to 32 characters inclusive; for example "1234567" (7) and a
        // 33-character code are both refused.
        if(number.length()<8||number.length()>32){
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.speak("入库失败");//语音播报
            }
            showToast("入库失败");
            return;
        }

        // Text containing "http" is taken as a link-style code rather than a waybill barcode.
        if(number.contains("http")){
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.speak("请扫描运单号条形码");//语音播报
            }
            showToast("请扫描运单号条形码");
            return;
        }

        // The cap is checked before the duplicate test, so at 1000 rows even a repeat gets the
        // limit message.
        if(OrderData.size()>=1000){
            showToast("单次限制分拣1000运单");
            return;
        }
        ScanNumberBean num = new ScanNumberBean();
        num.setNumbers(number);
        num.setErr("0");
        num.setSize(size);
        // A new row follows the current edit mode, so it shows edit controls if the list is
        // already in edit mode.
        if(ll_select.getVisibility() == View.VISIBLE){
            num.setShowEdit(true);
        }else {
            num.setShowEdit(false);
        }
        // Linear duplicate check on the exact number; only the first copy is kept.
        for (int i = 0; i < OrderData.size(); i++) {
            if (OrderData.get(i).getNumbers().equals(number)) {
                showToast("该运单号已在列表中");
                return;
            }
        }
        // Added at the top so the newest scan is shown first.
        OrderData.add(0,num);
        warehousesortingadapter.notifyDataSetChanged();
        // Reports the scan to the server with the size currently shown in tv_size, which may
        // differ from the row's own size.
        sortingVerification2(number);

        // Numbers that contain localFlag are checked with the server to confirm or undo their "同城"
        // tag.
        if(!TextUtils.isEmpty(localFlag) && number.contains(localFlag)){
            checkIsLocal(number);
        }
    }

    /**
     * Asks the server whether a waybill is a local parcel and rewrites the matching row's size
     * from the reply. Rows are matched by number, and a number appears at most once.
     */
    private void checkIsLocal(String number){
        server = BaseApplication.gatService();
        Map<String, String> localMap1 = server.checkIsLocal(number);
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.CHECKISLOCAL, "sortingVerification", localMap1, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {

                    CheckLocalBean bean = BaseApplication.mGson.fromJson(result, CheckLocalBean.class);
                    if (bean.getCode() == 0) {
                        // localPack "1" marks the row "同城" whatever size it had; the loop stops at
                        // the first match.
                        if("1".equals(bean.getData().getLocalPack())){
                            if (OrderData != null) {
                                for(int i=0;i<OrderData.size();i++){
                                    if(OrderData.get(i).getNumbers().equals(number)){
                                        OrderData.get(i).setSize("同城");
                                        warehousesortingadapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        }else {
                            // A non-local reply gives a row still marked "同城" the size that
                            // tv_size shows when the reply arrives; a row with a size of its own
                            // keeps it.
                            if (OrderData != null) {
                                for(int i=0;i<OrderData.size();i++){
                                    if(OrderData.get(i).getNumbers().equals(number) && "同城".equals(OrderData.get(i).getSize())){
                                        OrderData.get(i).setSize(tv_size.getText().toString());
                                        warehousesortingadapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // Errors are ignored, so the row keeps the size it was given when it was scanned, for
            // example "同城" from the receiver.
            @Override
            public void onError(VolleyError arg0) {
            }
        });
    }

    /**
     * 验证运单
     *
     * @param number
     */
    private void sortingVerification(String number) {
        // Sends userId, the number and postId; both callbacks are empty, so the reply does not
        // change the list.
        server = BaseApplication.gatService();
        Map<String, String> localMap1 = server.sortingVerification(SpUtils.getString(getApplication(), "userId", null), number, postId);
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.SORTINGVERIFICATION, "sortingVerification", localMap1, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(VolleyError arg0) {
            }
        });
    }
    /**
     * Per-scan report that also sends the tv_size text; the reply is ignored, so rows are only
     * marked as rejected by the batch submit.
     */
    private void sortingVerification2(String number) {
        server = BaseApplication.gatService();
        Map<String, String> localMap1 = server.sortingScanVerification(SpUtils.getString(getApplication(), "userId", ""), number, postId,tv_size.getText().toString());
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.ABNORMALSCAN, "sortingscan", localMap1, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(VolleyError arg0) {
            }
        });
    }
    /*
     * 提交分拣数据
     */
    public void addWarehouseSortingUpgrade() {
        // Builds the submit payload from rows not yet rejected; for example 5 rows of which 2 have
        // err "1" send 3 entries, each with its number and size.
        List<RequsetSortingNumberBean> mlist = new ArrayList<>();

        for (int i = 0; i < OrderData.size(); i++) {
            if (!"1".equals(OrderData.get(i).getErr())) {
                RequsetSortingNumberBean bean = new RequsetSortingNumberBean();
                bean.setNumbers(OrderData.get(i).getNumbers());
                bean.setSpecsName(OrderData.get(i).getSize());
                mlist.add(bean);
            }
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Sends the entry list as JSON together with its count, the station, the fixed source
        // "APP", the current time from DateUtil and sortingModel as text.
        Map<String, String> localMap = server.addWarehouseSortingNew(SpUtils.getString(getApplication(), "userId", ""), BaseApplication.mGson.toJson(mlist), postId, "" + mlist.size(), "APP", DateUtil.getStringForHHMISS(new Date()),sortingModel+"");
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.ABNORMALSORTING, "abnormalsorting", localMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // On success the station and the list are cleared, so the next scan starts
                        // a new station lookup.
                        if (object.getString("code").equals("0")) {//成功
                            isRequestConfirmTheInventory = false;
                            Toast.makeText(getApplication(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            et_kdgs.setText("");
                            kdgs_qk.setImageResource(R.drawable.rk_kdgs);
                            postId = "";
                            OrderData.clear();
                            warehousesortingadapter.notifyDataSetChanged();
                        } else {
                            isRequestConfirmTheInventory = false;
                            // On failure the list is replaced with the server's rejected entries,
                            // each marked err "1" with its cause and the current tv_size text;
                            // rows the server did not list are dropped.
                            OrderData.clear();
                            // The "data" object is read only when present and holding "list";
                            // otherwise the list is simply left empty.
                            if (!object.isNull("data")&&object.getJSONObject("data") != null && object.getJSONObject("data").has("list")) {
                                JSONArray abjson = object.getJSONObject("data").getJSONArray("list");
                                for (int i = 0; i < abjson.length(); i++) {
                                    ScanNumberBean bb = new ScanNumberBean();
                                    bb.setNumbers(abjson.getJSONObject(i).getString("number"));
                                    bb.setCause(abjson.getJSONObject(i).getString("cause"));
                                    bb.setSize(tv_size.getText().toString());
                                    bb.setErr("1");
                                    OrderData.add(bb);
                                }
                            }
                            warehousesortingadapter.notifyDataSetChanged();
                            showToast(object.getString("message"));

                        }
                        if (mSpeechSynthesizer != null) {
                            mSpeechSynthesizer.speak(object.getString("message"));//语音播报
                        }
                    } catch (Exception e) {
                        // Any parse failure still resets the guard so the user can submit again.
                        isRequestConfirmTheInventory = false;
                        e.printStackTrace();
                    }
                }
                // The loading dialog closes after parsing, including when the result is null.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError arg0) {
                isRequestConfirmTheInventory = false;
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*
     * 提交入库分拣
     */
    public void ConfirmTheInventory() {
        // Sends only the waybill numbers, every row including rejected ones, as a plain JSON
        // array, with no sizes.
        JSONArray array = new JSONArray();
        for (int i = 0; i < OrderData.size(); i++) {
            array.put(OrderData.get(i).getNumbers());
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> localMap = server.addWarehouseSortingUpgrade(SpUtils.getString(getApplication(), "userId", null), array.toString(), postId, "" + array.length(), "APP", DateUtil.getStringForHHMISS(new Date()));
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDWAREHOUSESORTING, "addwarehousesorting", localMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {//成功
                            isRequestConfirmTheInventory = false;
                            Toast.makeText(getApplication(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            et_kdgs.setText("");
                            OrderData.clear();
                            warehousesortingadapter.notifyDataSetChanged();
                        } else {
                            isRequestConfirmTheInventory = false;
                            OrderData.clear();
                            // Failure handling matches addWarehouseSortingUpgrade: the list is
                            // rebuilt from the server's rejected entries marked err "1".
                            if (!object.isNull("data")&&object.getJSONObject("data") != null && object.getJSONObject("data").has("list")) {
                                JSONArray abjson = object.getJSONObject("data").getJSONArray("list");
                                for (int i = 0; i < abjson.length(); i++) {
                                    ScanNumberBean bb = new ScanNumberBean();
                                    bb.setNumbers(abjson.getJSONObject(i).getString("number"));
                                    bb.setCause(abjson.getJSONObject(i).getString("cause"));
                                    bb.setSize(tv_size.getText().toString());
                                    bb.setErr("1");
                                    OrderData.add(bb);
                                }
                            }
                            warehousesortingadapter.notifyDataSetChanged();
                            Toast.makeText(getApplication(), object.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                        mSpeechSynthesizer.speak(object.getString("message"));//语音播报
                    } catch (JSONException e) {
                        isRequestConfirmTheInventory = false;
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError arg0) {
                isRequestConfirmTheInventory = false;
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must answer with result code 1, not RESULT_OK (which is -1), for the station
        // to be taken.
        if (requestCode == 1 && resultCode == 1) {
            // The label uses the "postNumber" and "expressName" extras; a missing extra makes
            // toString throw.
            et_kdgs.setText("(" + data.getSerializableExtra("postNumber").toString() + ")" + data.getSerializableExtra("expressName").toString());
            et_kdgs.setTextColor(Color.parseColor("#333333"));
            postId = data.getSerializableExtra("postId").toString();
            kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The hardware back key behaves like the header back button: it closes at once
                // with no rows and asks for confirmation otherwise.
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    new TowCommomDialog(context, R.style.dialog,
                            "退出此页面数据将会清空确定要退出吗？",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        finish();
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("提示").show();
                }
            }
            break;

            default:
                return super.onKeyDown(keyCode, event);
        }

        // Back never reaches super.onKeyDown, so the default back handling does not close the
        // activity; only the finish calls above do.
        return false;
    }
    /**
     * 初始化 语音播报
     */
    private void initTTs() {
        // 日志打印在logcat中
        LoggerProxy.printable(true);
        // In mix mode the offline model files must be readable before anything else is set up.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) { // 离在线模型，需先检查离线资源文件
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {
                // Returning here leaves mSpeechSynthesizer null, so the rest of the screen runs
                // without speech.
                return;
            }
        }


        // 1. 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);

        // 2. 设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        // The app id and keys come from VoiceParametersUtil and are needed before auth and
        // initTts.
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        if (isMix) {
            // 离线授权检验
            if (checkAuth() != 0) {
                // A failed offline auth returns after getInstance, so the instance exists but
                // initTts is not called on it.
                return;
            }
            // 文本模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            // 声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 3. 设置参数
        // 设置在线发声音人： 0 普通女声（默认） 1 普通男声 2 特别男声 3 情感男声<度逍遥> 4 情感儿童声<度丫丫>
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // 该参数设置为TtsMode.MIX生效。即纯在线模式不生效。
        // MIX_MODE_DEFAULT 默认 ，wifi状态下使用在线，非wifi离线。在线状态下，请求超时6s自动转离线
        // MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI wifi状态下优先尝试在线，失败则使用离线；
        // MIX_MODE_HIGH_SPEED_NETWORK ， 3G 4G wifi状态下优先尝试在线，失败则使用离线；
        // MIX_MODE_HIGH_SPEED_SYNTHESIZE, 2G 3G 4G wifi状态下优先尝试在线，失败则使用离线；
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 4. 调用initTts初始化引擎
        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            // The same two model file paths are passed in the config that AutoCheck inspects.
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            /**
             * 检查在子线程中进行，结果通过handler返回
             * @param msg
             */
            @Override
            public void handleMessage(Message msg) {
                // Only a message with what 100 is handled; its obj is the AutoCheck instance,
                // locked while its debug text is collected.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }
        });
        // Starts the engine in the configured mode; speak calls made before it completes depend on
        // the engine.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        // Permissions that are already granted are filtered out below, so the user is asked only
        // for the rest.
        String permissions[] = {android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.CHANGE_WIFI_STATE,
                android.Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // The array is sized to the missing permissions so toArray fills it exactly.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // Nothing is requested when every permission is already granted; 123 is the request
            // code.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * 安卓6.0 动态申请权限的监听回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before release so no utterance is left playing once the engine is
        // freed.
        super.onDestroy();
        // 释放资源
        if (mSpeechSynthesizer != null){
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if(OrderData != null){
            OrderData.clear();
        }
        // The lock sound player holds a media resource and is released here and set to null.
        if (mediaPlayer_lock != null) {
            mediaPlayer_lock.release();
            mediaPlayer_lock = null;
        }

    }

    /**
     * 判断离线资源文件是否可读
     * @return 可读 true
     */
    private boolean checkOfflineResources() {
        // Both offline model files must be readable; the first unreadable one returns false.
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 授权检验
     * @return 通过返回 0，失败返回 -1
     */
    private int checkAuth() {
        // Checks offline authorization for the configured mode; 0 means passed and -1 means
        // failed.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return -1;
        }
        return 0;
    }
    /**
     * 注册结果广播接收者
     */
    private void registerReceiver() {
        // This action string must match the one mResultReceiver checks, or scans would be dropped.
        IntentFilter filter = new IntentFilter(
                "com.android.action.SEND_SCAN_RESULT");
        registerReceiver(mResultReceiver, filter);
    }

    /**
     * 注销结果广播接收者
     */
    private void unRegisterReceiver() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored.
        try {
            unregisterReceiver(mResultReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // Unregistering on pause keeps scans away from this screen while another one is in front.
        super.onPause();

        // 反注册广播接收者
        unRegisterReceiver();
    }

    @Override
    protected void onResume() {
        // Registering on resume pairs with onPause, so the receiver is active only while this
        // screen is visible.
        super.onResume();
        // 注册广播接收者
        registerReceiver();
    }

    /**
     * 接收扫描结果的广播接收者
     */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.action.SEND_SCAN_RESULT".equals(action)) {
                // The scan engine can send two parts; each is decoded as GBK and a missing part
                // counts as empty, so "AB" plus nothing gives "AB".
                byte[] barcode1 = intent
                        .getByteArrayExtra("scan_result_one_bytes");
                byte[] barcode2 = intent
                        .getByteArrayExtra("scan_result_two_bytes");
                try {
                    String scanResult_1 = null;
                    String scanResult_2 = null;
                    if (barcode1 != null) {
                        scanResult_1 = new String(barcode1, "GBK");
                    }
                    if (barcode2 != null) {
                        scanResult_2 = new String(barcode2, "GBK");
                    }

                    if (scanResult_1 == null) {
                        scanResult_1 = "";
                    }
                    if (scanResult_2 == null) {
                        scanResult_2 = "";
                    }

                    String barcodeScanned = scanResult_1 + scanResult_2;
                    // Only input accepted by inputJudgeCode is reformatted. Anything else goes on
                    // unchanged.
                    if (StringUtils.inputJudgeCode(barcodeScanned)) {
                        barcodeScanned = StringUtils.format(barcodeScanned);
                    }
                    // With no station chosen, any scan is taken as a station barcode.
                    if(et_kdgs.getText().toString().equals("")){
                        ScanPostBarcode(barcodeScanned);
                    }else {
                        // A scan equal to the stored station barcode is ignored so it does not
                        // become a waybill row.
                        if(!ScanPostId.equals(barcodeScanned)){
                            if (TextUtils.isEmpty(barcodeScanned)) {
                                return;
                            }
                            // A code containing localFlag is tagged "同城"; any other code takes the
                            // size currently shown in tv_size.
                            if(!TextUtils.isEmpty(localFlag) && barcodeScanned.contains(localFlag)){
                                SortingScanning(barcodeScanned.trim(),"同城");
                            }else {
                                SortingScanning(barcodeScanned.trim(),tv_size.getText().toString());
                            }

                        }
                    }

                } catch (Exception e) {
                    // Decoding or processing errors end in a retry prompt; the list is left as it
                    // was.
                    e.printStackTrace();
                    Toast.makeText(context, "扫码失败请重新扫码",Toast.LENGTH_SHORT).show();

                }
            }
        }
    };

    private void initLockTipSound() {

        // The player is built only once and only when sound is allowed; later onStart calls do
        // nothing if one already exists.
        if (playBeep && mediaPlayer_lock == null) {
            // Lets the volume keys adjust the music stream that the lock sound plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer_lock = new MediaPlayer();
            mediaPlayer_lock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer_lock.setOnCompletionListener(beepListener);
            // Reads the lock sound from the raw resources; the descriptor is closed once
            // setDataSource has taken it.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.lock);

            try {
                mediaPlayer_lock.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer_lock.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepared synchronously here so start can be called later without waiting.
                mediaPlayer_lock.prepare();

            } catch (IOException e) {
                // On a load failure the player is released and set to null, so
                // playLockSoundAndVibrate plays nothing.
                mediaPlayer_lock.release();
                mediaPlayer_lock = null;
            }
        }
    }

    /**
     * 当MediaPlayer完成播放音频时调用
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Rewinding after each play lets the next lock toggle start the sound from the
            // beginning.
            mp.seekTo(0);
        }
    };
    /**
     * 非正常铃声模式下不播放提示音，并初始化提示音
     */
    @Override
    protected void onStart() {
        super.onStart();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the lock sound off for this session.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is decided, so no player is built when sound is off.
        initLockTipSound();
        vibrate = true;
    }
    /**
     * 切换锁定状态时播放提示音并振动
     */
    private void playLockSoundAndVibrate() {
        // Plays the lock sound only if it is allowed and loaded, then vibrates for
        // VIBRATE_DURATION milliseconds.
        if (playBeep && mediaPlayer_lock != null) {
            mediaPlayer_lock.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }



}
