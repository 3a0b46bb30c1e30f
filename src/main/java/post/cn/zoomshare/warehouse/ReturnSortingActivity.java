/*
 * Drives a return-sorting screen where a camera scanner reads one-dimensional barcodes into an
 * in-memory waybill list, OrderData, shown through the adapter. While no station is shown, a
 * scanned code is looked up as a station; after that, each code is checked, added to the list,
 * reported to a verification endpoint and, when it contains localFlag, checked for same-city
 * status. The sizes a row can take come from the sorting-model request made at startup, which
 * fills packageSizeList. Confirming submits the non-error rows with their sizes. The fields
 * hasHandleCode and isRequestConfirmTheInventory are shared across callbacks to drop repeated
 * decodes and block a second submission while one is in flight.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.gson.reflect.TypeToken;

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
 * Receives decoded barcodes through the QRCodeView.Delegate callbacks and routes them to station
 * lookup or waybill handling in handleDecode.
 */
public class ReturnSortingActivity extends BaseActivity  implements QRCodeView.Delegate {
    /**
     * The flashlight button flips this flag to choose between opening and closing the light;
     * onStop sets it and the icon back to off so they match after the camera stops.
     */
    private boolean isSgd = false;//闪光灯是否开启
    /**
     * Created by initBeepSound only while playBeep is true, and left null if loading the sound
     * fails, so every play method checks it for null first.
     */
    private MediaPlayer mediaPlayer;//扫描成功播放音频
    private MediaPlayer mediaPlayer_error;//错误提示音
    /**
     * Stays null when initTTs returns before creating it, which is why every speak call in this
     * class checks for null first.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Fetched again from BaseApplication.gatService() right before each request builds its
     * parameter map.
     */
    private Get2Api server;
    /**
     * 震动时长
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * 提示音音量
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Set in onStart to true only when the ringer mode is normal; it decides both whether the
     * sound players are created and whether they are started.
     */
    private boolean playBeep;
    /**
     * Set to true in onStart and read by the three play methods to add a vibration after each
     * sound.
     */
    private boolean vibrate;
    /**
     * Holds the scanned rows, newest first because SortingScanning inserts at index 0, capped at
     * 1000 entries; rows whose err is "1" are rows the server rejected and are left out of the
     * next submission.
     */
    private List<ScanNumberBean> OrderData;//数据源
    private  LinearLayout img_back;//返回
    private TextView title;//标题
    private TextView pattern;//重置
    private ImageView sdt;//闪光灯
    private ZBarView mZBarView;
    private TextView et_kdgs;//驿站
    private ImageView kdgs_qk;
    /**
     * Server id of the chosen station, empty when none is chosen; it is sent with every
     * verification and with the submission, and is cleared by the clear button and by a successful
     * submission.
     */
    private String postId="";
    /**
     * Barcode text of the last station scanned, kept so that scanning the same station label again
     * is not taken as a waybill number.
     */
    private String ScanPostId="";
    private TextView tx_fj;//添加分拣
    private WarehouseSortingAdapter warehousesortingadapter;//分拣适配器
    private ListView list_fj;//分拣列表
    /**
     * Set to true just before the submit request and cleared in every success, failure and
     * exception path of that request, so a second confirm cannot start a parallel submission.
     */
    private boolean isRequestConfirmTheInventory =false;//分拣请求是否进行中
    private ImageView iv_edit;//手动输入单号
    private Context context;
    private TowCommomDialog towCommomDialog;
    private LinearLayout ll_change_size;//规格切换
    private TextView tv_size;//规格显示
    private List<String> packageSizeList;//包裹规格
    /**
     * Index into packageSizeList of the size shown in tv_size; the size button advances it and
     * wraps it back to 0.
     */
    private int changeSizePosition =0;//规格切换位置
    private ImageView iv_change;//规格切换箭头提示
    private DragView iv_drag_lock;//规格切换固定
    /**
     * While true, taps on the size area do nothing, so the current size stays fixed for every new
     * scan.
     */
    private boolean isLockChange =false;//规格切换是否锁定
    private BottomPackageSizeChooseDialog bottomPackageSizeChooseDialog;
    private MediaPlayer mediaPlayer_lock;//锁的声音
    private RelativeLayout mMainLayout;//主布局
    private LinearLayout  ll_edit;//扫描进入批量编辑
    private TextView tv_edit;//扫描进入批量编辑
    private LinearLayout ll_edit_finish;//点击返回普通扫描
    private TextView tv_edit_finish;//返回普通扫描
    private boolean isEditItem = false;//是否是编辑item状态
    private TextView tv_delete;//批量删除
    private TextView tv_update_size;//批量修改规格
    /**
     * Filled from the server at startup; 1 makes the screen load a list of sizes and show the lock
     * button, any other value gives a single size, and the value is also sent with the submission.
     */
    private int sortingModel = 0;//分拣模式，1 时使用规格列表
    /**
     * Any scanned number that contains this text is treated as same-city; when it is empty, no
     * number triggers the same-city check.
     */
    private String localFlag="";//同城标识（同城时固定为同城规格）
    private LinearLayout  ll_select;//扫描进入批量编辑时的全选按钮
    private ImageView  iv_select;//全选状态图标
    /**
     * Toggled by the select-all button, and reset to false when a batch deletion empties the list.
     */
    private boolean isAllSelect = false;//所有列表项 是否被选中
    /**
     * Cleared after the first duplicate toast; no code in this class sets it back to true, so
     * later duplicate scans are dropped without a toast.
     */
    private boolean isTip =true;//重复扫描，toast只提醒一次
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this screen is shown, since the camera scans
        // continuously.
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        addActivity(ReturnSortingActivity.this);
        context=ReturnSortingActivity.this;
        setContentView(R.layout.activity_warehouse_sorting);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        // Only asks for permissions that are missing; the camera is started again in
        // onRequestPermissionsResult once the camera permission is granted.
        initPermission();
        //初始化TTS
        initTTs();
        // The order matters: initUI binds the views that initDate and initEvent use, and
        // requestGetSortingModel runs last because it stops the scanner and writes the first size
        // into tv_size.
        initUI();
        initDate();
        initEvent();
        requestGetSortingModel();
    }
    /**
     * Binds the view fields from the layout; registering the delegate is what makes decoded
     * results arrive in onScanQRCodeSuccess.
     */
    public void  initUI(){
        mMainLayout=(RelativeLayout) findViewById(R.id.main_layout);
        img_back =(LinearLayout)findViewById(R.id.img_back);
        title =(TextView)findViewById(R.id.title);
        pattern = (TextView)findViewById(R.id.pattern);
        sdt=(ImageView)findViewById(R.id.sdt);
        et_kdgs =(TextView)findViewById(R.id.et_kdgs);
        kdgs_qk =(ImageView)findViewById(R.id.kdgs_qk);
        list_fj=(ListView)findViewById(R.id.list_fj);
        iv_edit =(ImageView)findViewById(R.id.iv_edit);
        tx_fj =(TextView)findViewById(R.id.tx_fj);
        ll_change_size =(LinearLayout)findViewById(R.id.ll_change_size);
        tv_size =(TextView)findViewById(R.id.tv_size);
        iv_change =(ImageView)findViewById(R.id.iv_change);
        iv_drag_lock =(DragView)findViewById(R.id.iv_drag_lock);
        ll_edit =(LinearLayout)findViewById(R.id.ll_edit);
        tv_edit =(TextView)findViewById(R.id.tv_edit);
        ll_edit_finish =(LinearLayout)findViewById(R.id.ll_edit_finish);
        tv_edit_finish =(TextView)findViewById(R.id.tv_edit_finish);
        tv_delete =(TextView)findViewById(R.id.tv_delete);
        tv_update_size =(TextView)findViewById(R.id.tv_update_size);
        ll_select =(LinearLayout)findViewById(R.id.ll_select);
        iv_select =(ImageView)findViewById(R.id.iv_select);
        mZBarView=(ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);

    }

    /**
     * Creates the size list and the row list and hands the same OrderData instance to the adapter,
     * so every change to OrderData followed by notifyDataSetChanged redraws the rows.
     */
    public  void  initDate(){
        title.setText("退回分拣");
        packageSizeList =new ArrayList<>();
        OrderData = new ArrayList<>();
        warehousesortingadapter= new WarehouseSortingAdapter(getApplication(), OrderData);
        list_fj.setAdapter(warehousesortingadapter);
        warehousesortingadapter.setOnItemDeleteClickListener(new WarehouseSortingAdapter.onItemActionListener() {
            @Override
            public void onDeleteClick(int i) {
                // Clearing the last-handled code lets the barcode of the deleted row be scanned
                // again at once; otherwise handleDecode would drop it as a repeat.
                hasHandleCode = "";
                OrderData.remove(i);
                warehousesortingadapter.notifyDataSetChanged();
            }
            @Override
            public void onEditClick(final int position) {
                // Rows whose size is 同城 or 普通 keep that size; tapping their edit control does
                // nothing.
                if("同城".equals(OrderData.get(position).getSize()) || "普通".equals(OrderData.get(position).getSize())){
                    return;
                }
                // Prevents a second size dialog from opening on top of one that is still showing.
                if(bottomPackageSizeChooseDialog!=null){
                    if(bottomPackageSizeChooseDialog.isShowing()){
                        return;
                    }
                }
                // Holds the row object rather than its index, so the size chosen in the dialog is
                // written to that object even if other rows are added or removed meanwhile.
                final ScanNumberBean editItem = OrderData.get(position);
                bottomPackageSizeChooseDialog =new BottomPackageSizeChooseDialog(context, packageSizeList, new BottomPackageSizeChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String size) {
                        bottomPackageSizeChooseDialog.dismiss();
                        editItem.setSize(size);
                        warehousesortingadapter.notifyDataSetChanged();
                    }
                });
                bottomPackageSizeChooseDialog.show();

            }
            @Override
            public void onItemSelect() {
                // Recolours the batch delete and batch size buttons: grey when no row is selected,
                // blue once at least one row is selected.
                boolean flag =false;
                if(OrderData!=null&&OrderData.size()>0){
                    for(int i=0;i<OrderData.size();i++){
                        if(OrderData.get(i).isSelect()){
                            flag =true;
                            break;
                        }
                    }
                }
                if(!flag){
                    tv_delete.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                    tv_update_size.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                }else{
                    tv_delete.setBackgroundColor(Color.parseColor("#0076FF"));
                    tv_update_size.setBackgroundColor(Color.parseColor("#3391FF"));
                }
            }
        });
    }
    /**
     * Attaches the click handlers for every control; the actions that clear or remove rows, and
     * the submission, go through a confirmation dialog first.
     */
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With rows present, leaving needs confirmation, because the scanned list exists
                // only in memory and is lost when the screen finishes.
                if (OrderData.size()==0){
                    finish();
                }else{
                    new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？",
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
                new TowCommomDialog(context, R.style.dialog, "重置此页面数据将会清空确定要重置吗？",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Reset empties the list and clears the last-handled code so
                                    // any barcode can be scanned again; the chosen station is
                                    // kept.
                                    OrderData.clear();
                                    hasHandleCode="";
                                    warehousesortingadapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("提示").show();

            }
        });
        //闪灯点击事件
        sdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the icon and the flag together with the light so the next tap switches the
                // other way.
                if (isSgd) {
                    sdt.setImageResource(R.drawable.icon_light_on);
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    sdt.setImageResource(R.drawable.icon_flashlight_on);
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });
        //手动编辑单号事件
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual entry needs a station first, the same way scanned waybills do.
                if (et_kdgs.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择驿站", Toast.LENGTH_SHORT).show();
                }else{
                    new ScanlnManuallyDialog(context,
                            packageSizeList,
                            new ScanlnManuallyDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String as,String size) {
                            if (confirm) {
                                // The size picked in the dialog goes straight into the new row; a
                                // null size makes SortingScanning use the size shown in tv_size.
                                SortingScanning(as,size);
                                // When 同城 is picked by hand, the server is asked too; if it
                                // reports the number as not same-city, checkIsLocal sets the row
                                // back to the current size.
                                if("同城".equals(size)){
                                    checkIsLocal(as);
                                }
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                }
            }


        });
        //分拣
        tx_fj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs a chosen station and at least one row; each check shows a toast
                // and stops.
                if(et_kdgs.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "请选择驿站", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(OrderData.size()==0){
                    Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(towCommomDialog!=null){
                    if( towCommomDialog.isShowing()){
                        return;
                    }
                }
                // Stops when every row is a server-rejected row. Example: 3 rows all with err "1"
                // gives isErrCount 3, equal to the size, so a toast is shown; 3 rows with one err
                // "0" pass, and only that row is sent.
                if (OrderData!=null&&OrderData.size()>0) {
                    int isErrCount =0;
                    for(int i=0;i<OrderData.size();i++){
                        if( "1".equals(OrderData.get(i).getErr())){
                            isErrCount++;
                        }
                    }
                    if(isErrCount==OrderData.size()){
                        showToast("包裹都已入库或异常件，请勿重复提交");
                        return;
                    }
                }
                if(towCommomDialog!=null){
                    if( towCommomDialog.isShowing()){
                        return;
                    }
                }
                towCommomDialog =new TowCommomDialog(context, R.style.dialog, "确认入库分拣吗？",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The flag blocks a second submission while one is in flight,
                                    // and scanning stops so no rows are added during the request;
                                    // the request callbacks restart scanning.
                                    if (!isRequestConfirmTheInventory){
                                        isRequestConfirmTheInventory =true;
                                        mZBarView.stopSpot();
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
        });
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field stays unclickable until onActivityResult runs, so a double tap cannot
                // open the picker twice.
                et_kdgs.setClickable(false);
                Intent intent = new Intent(getApplication(), ContactsPostActivity.class);
                // Request code 1 is the one onActivityResult matches to read the chosen station.
                startActivityForResult(intent, 1);
            }
        });
        //清空驿站选择
        kdgs_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, the field is empty, so handleDecode treats the next scan as a
                // station barcode again; ScanPostId is kept.
                et_kdgs.setText("");
                kdgs_qk.setImageResource(R.drawable.rk_kdgs);
                postId ="";
            }
        });
        //规格切换点击事件
        ll_change_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycling is disabled while locked or with at most one size. Example: sizes A, B,
                // C at position 2 give 3, which is not below 3, so the position wraps to 0 and A
                // is shown.
                if (isLockChange ||packageSizeList.size()<=1){
                    return;
                }
                changeSizePosition =changeSizePosition +1;
                if(changeSizePosition >=packageSizeList.size()){
                    changeSizePosition =0;
                }
                tv_size.setText(packageSizeList.get(changeSizePosition));
                if(mSpeechSynthesizer!=null){
                    // The current announcement is stopped before the new size is spoken.
                    mSpeechSynthesizer.stop();
                    mSpeechSynthesizer.speak("规格已切换为"+packageSizeList.get(changeSizePosition) );
                }

            }
        });
        //规格切换固定点击事件
        iv_drag_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the view reports a drag, the click is ignored, so moving the lock button
                // around does not also toggle the lock.
                if (iv_drag_lock.isDrag()){
                    return;
                }
                isLockChange =!isLockChange;
                if(isLockChange){
                    iv_drag_lock.setImageResource(R.drawable.icon_lock_off);
                    iv_change.setImageResource(R.drawable.icon_lock);
                }else{
                    iv_drag_lock.setImageResource(R.drawable.icon_lock_on);
                    iv_change.setImageResource(R.drawable.icon_arrow_change);
                }
                // Plays the lock sound and vibration for both lock and unlock.
                playLockSoundAndVibrate();
            }
        });
        //点击进入编辑模式
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode opens only when there are rows to edit.
                if(OrderData==null||OrderData.size()==0){
                    return;
                }
                // Swaps the edit bar for the finish bar and sets showEdit on each row so the
                // adapter draws the edit controls; rows scanned later match edit mode through the
                // ll_select visibility check in SortingScanning.
                ll_edit_finish.setVisibility(View.VISIBLE);
                ll_edit.setVisibility(View.GONE);
                for(int i=0;i<OrderData.size();i++){
                    OrderData.get(i).setShowEdit(true);
                }
                warehousesortingadapter.notifyDataSetChanged();
                ll_select.setVisibility(View.VISIBLE);
            }
        });
        //点击取消编辑模式
        tv_edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode by hiding the edit controls on every row and hiding select-all;
                // row selections are left as they are.
                ll_edit_finish.setVisibility(View.GONE);
                ll_edit.setVisibility(View.VISIBLE);
                for(int i=0;i<OrderData.size();i++){
                    OrderData.get(i).setShowEdit(false);
                }
                warehousesortingadapter.notifyDataSetChanged();
                ll_select.setVisibility(View.GONE);
            }
        });
        //编辑模式下全选事件
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from isAllSelect rather than from the rows' own states, then sets every
                // row to the new value and recolours the batch buttons to match.
                isAllSelect =!isAllSelect;
                if(isAllSelect){
                    //全选
                    for(int i=0;i<OrderData.size();i++){
                        OrderData.get(i).setSelect(true);
                    }
                    iv_select.setImageResource(R.drawable.icon_item_select);
                    tv_delete.setBackgroundColor(Color.parseColor("#0076FF"));
                    tv_update_size.setBackgroundColor(Color.parseColor("#3391FF"));
                }else{
                    //全不选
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
        //批量删除数据
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the batch delete does nothing, and no dialog opens.
                boolean flag =false;
                if(OrderData!=null&&OrderData.size()>0){
                    for(int i=0;i<OrderData.size();i++){
                        if(OrderData.get(i).isSelect()){
                            flag =true;
                            break;
                        }
                    }
                }
                if(!flag){
                    return;
                }
                if(towCommomDialog!=null){
                    if( towCommomDialog.isShowing()){
                        return;
                    }
                }
                towCommomDialog =new TowCommomDialog(context, R.style.dialog,"确定批量删除吗？",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Removing through the iterator lets rows be deleted while
                                    // walking the list; removing by index in a counting loop would
                                    // skip the row after each removed one.
                                    Iterator<ScanNumberBean> it = OrderData.iterator();
                                    while (it.hasNext()){
                                        ScanNumberBean row = it.next();
                                        if(row.isSelect()){
                                            it.remove();
                                        }
                                    }
                                    // The screen stays in edit mode after deleting; if the list
                                    // became empty, the select-all icon, the button colours and
                                    // the flag are reset and select-all is hidden.
                                    ll_edit_finish.setVisibility(View.VISIBLE);
                                    ll_edit.setVisibility(View.GONE);
                                    if(OrderData.size()==0){
                                        iv_select.setImageResource(R.drawable.icon_item_unselect);
                                        tv_delete.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                                        tv_update_size.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
                                        isAllSelect =false;
                                        ll_select.setVisibility(View.GONE);
                                    }
                                    // Cleared so the barcodes of the deleted rows can be scanned
                                    // again right away.
                                    hasHandleCode="";
                                    warehousesortingadapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("提示");
                towCommomDialog.show();
            }
        });
        //修改所选规格
        tv_update_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The batch size change also needs at least one selected row and no size dialog
                // already showing.
                boolean flag =false;
                if(OrderData!=null&&OrderData.size()>0){
                    for(int i=0;i<OrderData.size();i++){
                        if(OrderData.get(i).isSelect()){
                            flag =true;
                            break;
                        }
                    }
                }
                if(!flag){
                    return;
                }
                if(bottomPackageSizeChooseDialog!=null){
                    if(bottomPackageSizeChooseDialog.isShowing()){
                        return;
                    }
                }
                bottomPackageSizeChooseDialog =new BottomPackageSizeChooseDialog(context, packageSizeList, new BottomPackageSizeChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String size) {
                        bottomPackageSizeChooseDialog.dismiss();
                        for(int i=0;i<OrderData.size();i++){
                            if(OrderData.get(i).isSelect()){
                                // Selected rows whose size is 同城 keep it; every other selected row
                                // takes the chosen size.
                                if(!"同城".equals(OrderData.get(i).getSize())){
                                    OrderData.get(i).setSize(size);
                                }
                            }
                        }
                        warehousesortingadapter.notifyDataSetChanged();
                    }
                });
                bottomPackageSizeChooseDialog.show();
            }
        });
    }

    /**
     * 获取分拣模式
     */
    private void  requestGetSortingModel() {
        // Scanning stays off while the sizes load, so no row is created before tv_size holds a
        // size; both callbacks turn scanning back on.
        mZBarView.stopSpot();
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getSortingModel(SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSORTINGMODEL, "getsortingmodel", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onError(VolleyError error) {
                        // Both callbacks clear the last-handled code so a barcode decoded before
                        // the load can be scanned again.
                        hasHandleCode = "";
                        mZBarView.startSpot();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        hasHandleCode = "";
                        dismissLoadingDialog();
                        mZBarView.startSpot();
                        if (result != null) {
                            try {
                                SortingModelBean bean = BaseApplication.mGson.fromJson(result, SortingModelBean.class);
                                int code = bean.getCode();
                                if (code == 0) {
                                    // Mode 1 reads the spec list from a JSON string inside the
                                    // response and adds each spec name; any other mode adds the
                                    // single spec name, where a null name becomes the text "null"
                                    // through the string concatenation.
                                    sortingModel =bean.getData().getDownTmp().getSortingModel();
                                    localFlag = bean.getData().getDownTmp().getLocalFlag();
                                    if(sortingModel==1){
                                        String specsJson = bean.getData().getDownTmp().getSpecsJson();
                                        List<SpecsBean> specsBeanList=BaseApplication.mGson.fromJson(specsJson,new TypeToken<List<SpecsBean>>(){}.getType());
                                        if(specsBeanList!=null){
                                            for(int i=0;i<specsBeanList.size();i++){
                                                packageSizeList.add(specsBeanList.get(i).getSpecsName());
                                            }
                                            // The first size becomes current, and the switch arrow
                                            // is hidden when exactly one size exists, since there
                                            // is nothing to cycle to.
                                            tv_size.setText(packageSizeList.get(0));
                                            if(packageSizeList.size() == 1){
                                                iv_change.setVisibility(View.GONE);
                                            }else{
                                                iv_change.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        iv_drag_lock.setVisibility(View.VISIBLE);
                                    }else{
                                        packageSizeList.add(bean.getData().getDownTmp().getSpecsName()+"");
                                        tv_size.setText(packageSizeList.get(0));
                                        if(packageSizeList.size() == 1){
                                            iv_change.setVisibility(View.GONE);
                                        }else{
                                            iv_change.setVisibility(View.VISIBLE);
                                        }
                                        iv_drag_lock.setVisibility(View.GONE);
                                    }
                                } else {
                                    showToast(bean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {
                            showToast("数据错误");
                        }

                    }
                });
    }
    /**
     * 扫描驿站条码
     */
    public void ScanPostBarcode(String postNumber) {
        // Sounds and vibrates as soon as the code is read, before the server answers.
        playBeepSoundAndVibrate();
        server = BaseApplication.gatService();
        Map<String, String> map = server.scanpostbarcode(
                SpUtils.getString(getApplication(), "userId", null),
                postNumber);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTBARCODE, "scanpostbarcode", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Clears the last-handled code and restarts scanning on every answer, so
                        // the same station code can be scanned again after a failed lookup.
                        hasHandleCode = "";
                        mZBarView.startSpot();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // On code "0", the station's number and name are shown as
                                // "(number)name" and its id kept in postId; the scanned text is
                                // stored in ScanPostId so later scans of this label are skipped.
                                if (object.getString("code").equals("0")) {
                                    JSONObject data = object.getJSONObject("data");
                                    String postnumber = data.getString("postNumber");
                                    String postname = data.getString("postName");
                                    et_kdgs.setText("(" + postnumber + ")" + postname);
                                    kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
                                    postId = data.getString("postId");
                                    et_kdgs.setTextColor(Color.parseColor("#333333"));
                                    ScanPostId =postNumber;
                                } else {
                                    String message = object.getString("message");
                                    showToast(message);
                                }
                                // The server message is spoken for both outcomes, after any
                                // failure toast.
                                if(mSpeechSynthesizer!=null){
                                    mSpeechSynthesizer.speak(object.getString("message"));
                                }
                            } catch (JSONException e) {
                                hasHandleCode = "";
                                e.printStackTrace();

                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hasHandleCode = "";
                        mZBarView.startSpot();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * 手动输入单号或扫描单号后的分拣扫描
     * @param number 运单号
     * @param size 规格，为空时取当前规格
     */
    public void SortingScanning(String number,String size) {
        // Accepts numbers of 8 to 32 characters. Example: a 12-character code passes, while a 7-
        // or 40-character code falls to the last branch and is rejected; an empty code gets its
        // own toast.
        if (number.length() == 0) {
            showToast("运单识别失败");
            mZBarView.startSpot();
        } else if (number.length() >= 8 && number.length() <= 32) {
            // A number containing http is taken as a link from a QR-style label, not a waybill,
            // and the user is told to scan the barcode.
            if (number.contains("http")) {
                if (mSpeechSynthesizer != null) {
                    mSpeechSynthesizer.speak("请扫描运单号条形码");
                }
                showToast("请扫描运单号条形码");
                mZBarView.startSpot();
                return;
            }
            // At 1000 rows any further number is refused with the error sound, so the list never
            // grows past 1000.
            if(OrderData.size()>=1000){
                showToast("单次限制分拣1000运单");
                mZBarView.startSpot();
                playErrorSoundAndVibrate();
                return;
            }
            // New rows start with err "0" so the submission includes them.
            ScanNumberBean queryOrder = new ScanNumberBean();
            queryOrder.setNumbers(number);
            queryOrder.setErr("0");
            // A given size wins; with null, the row takes the size shown in tv_size at scan time.
            if(size!=null){
                queryOrder.setSize(size);
            }else{
                queryOrder.setSize(tv_size.getText().toString());
            }
            // Rows added while edit mode is open get their edit controls at once, matching the
            // rows already shown.
            if(ll_select.getVisibility()==View.VISIBLE){
                queryOrder.setShowEdit(true);
            }else{
                queryOrder.setShowEdit(false);
            }
            // A linear search over up to 1000 rows; a number already listed is dropped without a
            // sound, and scanning restarts.
            for (int i = 0; i < OrderData.size(); i++) {
                if (OrderData.get(i).getNumbers().equals(number)) {
                    if(isTip){
                        showToast("该运单号已在列表中");
                        isTip =false;
                    }
                    mZBarView.startSpot();
                    return;
                }
            }
            // Sound, insertion at the top and the adapter refresh happen only after the duplicate
            // check passes.
            playBeepSoundAndVibrate();
            mZBarView.startSpot();
            OrderData.add(0,queryOrder);
            warehousesortingadapter.notifyDataSetChanged();
            // Reports the number with the current station and size; the response is not used to
            // change the row.
            sortingVerification2(number);
            // Numbers containing localFlag are checked with the server, which can then mark the
            // row 同城 or set it back to the current size.
            if(!TextUtils.isEmpty(localFlag) && number.contains(localFlag)){
                checkIsLocal(number);
            }
        }else{
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.speak("入库失败");
            }
            showToast("入库失败");
            mZBarView.startSpot();
        }
    }

    /**
     * 扫描同城单号后进行的请求
     */
    private void checkIsLocal(String number){
        // Asks the server whether a number is same-city and updates the first row with that
        // number: localPack "1" sets the size to 同城, any other value sets a 同城 row back to the
        // size shown when the answer arrives. Failures leave the row unchanged.
        server = BaseApplication.gatService();//数据服务接口
        Map<String, String> map = server.checkIsLocal(number);
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.CHECKISLOCAL, "sortingVerification", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            CheckLocalBean bean = BaseApplication.mGson.fromJson(result, CheckLocalBean.class);
                            if (bean.getCode() == 0) {
                                if("1".equals(bean.getData().getLocalPack())){
                                    if(OrderData!=null){
                                        for(int k=0;k<OrderData.size();k++){
                                            if(OrderData.get(k).getNumbers().equals(number)){
                                                OrderData.get(k).setSize("同城");
                                                warehousesortingadapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }else{
                                    if(OrderData!=null){
                                        for(int k=0;k<OrderData.size();k++){
                                            // Only a row currently marked 同城 is changed here, so a
                                            // size edited by hand to something else is kept.
                                            if(OrderData.get(k).getNumbers().equals(number) && "同城".equals(OrderData.get(k).getSize())){
                                                OrderData.get(k).setSize(tv_size.getText().toString());
                                                warehousesortingadapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * 单号校验接口
     * @param number 运单号
     */
    private void sortingVerification2(String number) {
        // Sends the user id, the number, the current station id and the current size; neither
        // callback acts on the answer.
        server = BaseApplication.gatService();//数据服务接口
        Map<String, String> map = server.sortingScanVerification(SpUtils.getString(getApplication(), "userId", ""),
                number, postId,tv_size.getText().toString());
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.ABNORMALSCAN, "sortingscan", map,
               new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                    }
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }


    /**
     * 按单号查询驿站名称
     */
    public void scanPostwarehouse(String Num) {
        // Spaces are removed before the lookup; only a non-zero code shows a message, and scanning
        // is restarted only in the error callback.
        Num = Num.replace(" ", "");
        server = BaseApplication.gatService();//数据服务接口
        Map<String, String> map = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), Num);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTWAREHOUSE, "scanpostwarehouse", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject data = new JSONObject(result);
                                if (!data.getString("code").equals("0")) {
                                    String message = data.getString("message");
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        mZBarView.startSpot();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 确认分拣
     */
    public void addWarehouseSortingUpgrade() {
        // Builds the payload from rows whose err is not "1", each with its number and size.
        // Example: 5 rows with 2 rejected send 3 entries and a count of "3".
        List<RequsetSortingNumberBean> mRequsetSortingNumberBeanList =new ArrayList<>();
        for(int i =0;i<OrderData.size();i++){
            //过滤已入库的或者异常件
            if( !"1".equals(OrderData.get(i).getErr())){
                RequsetSortingNumberBean bean =new RequsetSortingNumberBean();
                bean.setNumbers(OrderData.get(i).getNumbers());
                bean.setSpecsName(OrderData.get(i).getSize());
                mRequsetSortingNumberBeanList.add(bean);
            }
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();//数据服务接口
        // Sends the user id, the entries as a JSON string, the station id, the entry count, the
        // source label "APP", the current time from DateUtil and the sorting mode as a string.
        Map<String, String> map = server.addWarehouseSortingNew(SpUtils.getString(getApplication(), "userId", ""),
                BaseApplication.mGson.toJson(mRequsetSortingNumberBeanList),
                postId, mRequsetSortingNumberBeanList.size()+"",
                "APP",DateUtil.
                getStringForHHMISS(new Date()),sortingModel+"");
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.ABNORMALSORTING, "abnormalsorting", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Scanning restarts as soon as any answer arrives, before the result is
                        // read.
                        mZBarView.startSpot();
                        if (result != null) {
                            try {
                                JSONObject data = new JSONObject(result);
                                // On code "0", the station, its id and every row are cleared,
                                // leaving the screen ready for the next batch.
                                if (data.getString("code").equals("0")) {
                                    isRequestConfirmTheInventory =false;
                                    //提交成功
                                    Toast.makeText(getApplication(), data.getString("message"), Toast.LENGTH_SHORT).show();
                                    et_kdgs.setText("");
                                    kdgs_qk.setImageResource(R.drawable.rk_kdgs);
                                    postId="";
                                    OrderData.clear();
                                    warehousesortingadapter.notifyDataSetChanged();

                                } else {
                                    // On failure, the list is replaced by the rejected numbers
                                    // from data.list, each with its cause, the current size and
                                    // err "1"; when data or list is missing, the list is simply
                                    // emptied.
                                    isRequestConfirmTheInventory =false;
                                    OrderData.clear();
                                    if(!data.isNull("data") && data.getJSONObject("data")!=null
                                            && data.getJSONObject("data").has("list")){
                                        JSONArray errList= data.getJSONObject("data").getJSONArray("list");
                                        for(int i=0;i<errList.length();i++){
                                            ScanNumberBean queryOrder=new ScanNumberBean();
                                            queryOrder.setNumbers(errList.getJSONObject(i).getString("number"));
                                            queryOrder.setCause(errList.getJSONObject(i).getString("cause"));
                                            queryOrder.setSize(tv_size.getText().toString());
                                            queryOrder.setErr("1");
                                            OrderData.add(queryOrder);
                                        }
                                    }
                                    hasHandleCode="";
                                    warehousesortingadapter.notifyDataSetChanged();
                                    String message = data.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                                // The server message is spoken for both outcomes.
                                if(mSpeechSynthesizer!=null){
                                    mSpeechSynthesizer.speak(data.getString("message"));
                                }

                            } catch (Exception e) {
                                hasHandleCode="";
                                isRequestConfirmTheInventory =false;
                                e.printStackTrace();
                            }
                        }
                        // The loading dialog is closed after every result, including a null one or
                        // one whose handling threw.
                        dismissLoadingDialog();
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // A network error keeps the rows, turns scanning back on and allows
                        // another submission.
                        hasHandleCode="";
                        mZBarView.startSpot();
                        isRequestConfirmTheInventory =false;
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }






    /**
     * 分拣确认揽件
     */
    public void ConfirmTheInventory() {
        // Submits every row's number as a plain JSON array, with no sizes and without skipping
        // rejected rows; on failure the list is replaced by the server's rejected numbers, which
        // get no size here.
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < OrderData.size(); i++) {
            jsonarray.put(OrderData.get(i).getNumbers());
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();//数据服务接口
        Map<String, String> map = server.addWarehouseSortingUpgrade(SpUtils.getString(getApplication(), "userId", null),
                jsonarray.toString(),
                postId, jsonarray.length()+"",
                "APP",DateUtil.getStringForHHMISS(new Date()));
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDWAREHOUSESORTING, "addwarehousesorting", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject data = new JSONObject(result);
                                if (data.getString("code").equals("0")) {
                                    isRequestConfirmTheInventory =false;
                                    //提交成功
                                    Toast.makeText(getApplication(), data.getString("message"), Toast.LENGTH_SHORT).show();
                                    et_kdgs.setText("");
                                    kdgs_qk.setImageResource(R.drawable.rk_kdgs);
                                    postId="";
                                    OrderData.clear();
                                    warehousesortingadapter.notifyDataSetChanged();
                                } else {
                                    isRequestConfirmTheInventory =false;
                                    OrderData.clear();
                                    if(!data.isNull("data") && data.getJSONObject("data")!=null
                                            && data.getJSONObject("data").has("list")){
                                        JSONArray errList= data.getJSONObject("data").getJSONArray("list");
                                        for(int i=0;i<errList.length();i++){
                                            ScanNumberBean queryOrder=new ScanNumberBean();
                                            queryOrder.setNumbers(errList.getJSONObject(i).getString("number"));
                                            queryOrder.setCause(errList.getJSONObject(i).getString("cause"));
                                            queryOrder.setErr("1");
                                            OrderData.add(queryOrder);
                                        }
                                    }
                                    warehousesortingadapter.notifyDataSetChanged();
                                    String message = data.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                                if(mSpeechSynthesizer!=null){
                                    mSpeechSynthesizer.speak(data.getString("message"));
                                }
                            } catch (JSONException e) {
                                isRequestConfirmTheInventory =false;
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }
                    @Override
                    public void onError(VolleyError error) {
                        isRequestConfirmTheInventory =false;
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The station field becomes clickable again after any result, including a cancelled
        // picker.
        et_kdgs.setClickable(true);
        if (requestCode == 1 && resultCode == 1) {

            // Result code 1 means a station was chosen; the picker must put postNumber,
            // expressName and postId into the intent, since each is read and converted to a
            // string.
            String postNumber = data.getSerializableExtra("postNumber").toString();
            String postName = data.getSerializableExtra("expressName").toString();
            et_kdgs.setText("(" + postNumber + ")" + postName);
            et_kdgs.setTextColor(Color.parseColor("#333333"));
            postId = data.getSerializableExtra("postId").toString();
            kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
            // Cleared so a code read before the station was chosen can be scanned again as a
            // waybill.
            hasHandleCode="";
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back asks for confirmation exactly like the back arrow when rows exist.
                if (OrderData.size()==0){
                    finish();
                }else{
                    new TowCommomDialog(context,R.style.dialog, "退出此页面数据将会清空确定要退出吗？",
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
                // Returning false without calling super skips the default back handling, so the
                // screen closes only through the finish calls above.
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initTTs(){
        // In mixed mode the offline model files must be readable; if either is missing, the method
        // returns before creating the synthesizer, so mSpeechSynthesizer stays null and every
        // speak call is skipped.
        LoggerProxy.printable(true); // 日志打印在logcat中
        boolean isMix =VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if(isMix){
            if(!checkOfflineResources()){
                return;
            }
        }
        // 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        // 设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if(isMix){
            // A failed authorisation returns after the instance is created but before the
            // parameters and initTts are applied.
            if(!checkAuth()){
                return;
            }
            // 设置离线文本分析模型路径，请确保此文件存在且可读
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/" + "bd_etts_text" + ".dat");
            // 设置离线声学模型路径，请确保此文件存在且可读；注意该模型为离在线通用模型，仅离线引擎可用
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505" + ".dat");
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // The same two model paths are handed to the configuration check, which needs them only in
        // mixed mode.
        Map<String, String> params = new HashMap<String, String>();
        if(isMix){
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey,
                VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        // Runs the library configuration check; when the handler receives what 100, it reads the
        // checker's debug message while holding the checker's lock.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() { @Override public void handleMessage(Message msg) {
            if (msg.what == 100) {
                AutoCheck autoCheck = (AutoCheck) msg.obj;
                synchronized (autoCheck) {
                    autoCheck.obtainDebugMessage();
                }
            }
        } });
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode); // 此方法为同步方法，并无回调
    }
    private boolean checkAuth() {
        // Reports whether authorisation for the configured mode succeeded.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            // 离线授权需要授权码。该方法不会联网。
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }
    private boolean checkOfflineResources() {
        // Both offline model files must be readable in the fixed directory; the first unreadable
        // one makes the method return false.
        String[] filenames = {"bd_etts_text.dat", "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File("/sdcard/baiduTTS/", path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
    private void initPermission() {
        // Collects the listed permissions that are not yet granted and asks for all of them in one
        // request with code 123; nothing is asked when all are already granted.
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.LOCATION_HARDWARE,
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
            }
        }
        // The array is sized to the list so toArray fills it rather than allocating a new one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
    @Override
    protected void onDestroy() {
        Log.i("kkk","onDestroy");
        // The scanner is torn down first; then speech is stopped and released, and each sound
        // player is released and set to null.
        mZBarView.onDestroy();
        super.onDestroy();
        if(mSpeechSynthesizer!=null){
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mediaPlayer_error!=null){
            mediaPlayer_error.release();
            mediaPlayer_error = null;
        }
        if(mediaPlayer_lock!=null){
            mediaPlayer_lock.release();
            mediaPlayer_lock = null;
        }
    }
    /**
     * Shared by all three players; it rewinds after each playback so the next start plays the
     * sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private void initBeepSound() {
        // Loads the beep once, only when sounds are allowed; the player is prepared right away so
        // start can play it at once, and on IOException it is released and left null so playback
        // is skipped.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = this.getResources()
                    .openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once the data source is set; the player keeps its own
                // reference to the data.
                file.close();
                // The beep plays at 0.10 on both channels, while the error and lock sounds use
                // 0.10 + 0.4 = 0.5.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
    private void initErrorTipSound() {
        // Same loading pattern as the beep, with the error sound at the louder 0.5 volume.
        if (playBeep && mediaPlayer_error == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer_error = new MediaPlayer();
            mediaPlayer_error.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer_error.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = this.getResources()
                    .openRawResourceFd(R.raw.erro_tip);
            try {
                mediaPlayer_error.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer_error.setVolume(BEEP_VOLUME+0.4f, BEEP_VOLUME+0.4f);
                mediaPlayer_error.prepare();
            } catch (IOException e) {
                mediaPlayer_error.release();
                mediaPlayer_error = null;
            }
        }
    }
    private void initLockTipSound() {
        // Same loading pattern again, for the sound played when the size lock is toggled.
        if (playBeep && mediaPlayer_lock == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer_lock = new MediaPlayer();
            mediaPlayer_lock.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer_lock.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = this.getResources()
                    .openRawResourceFd(R.raw.lock);
            try {
                mediaPlayer_lock.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer_lock.setVolume(BEEP_VOLUME+0.4f, BEEP_VOLUME+0.4f);
                mediaPlayer_lock.prepare();
            } catch (IOException e) {
                mediaPlayer_lock.release();
                mediaPlayer_lock = null;
            }
        }
    }
    private void playBeepSoundAndVibrate() {
        // Plays the beep only when sounds are allowed and the player loaded, then vibrates for 200
        // ms when vibration is on.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
    private void playErrorSoundAndVibrate() {
        // Same as the beep method but with the error sound, used when the 1000-row limit is
        // reached.
        if (playBeep && mediaPlayer_error != null) {
            mediaPlayer_error.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
    private void playLockSoundAndVibrate() {
        // Same as the beep method but with the lock sound.
        if (playBeep && mediaPlayer_lock != null) {
            mediaPlayer_lock.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Sounds are allowed only in normal ringer mode. Example: starting in silent mode creates
        // no players; a later start with a normal ringer creates them, since each is created only
        // while still null.
        playBeep = true;
        AudioManager audioService = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        initErrorTipSound();
        initLockTipSound();
        vibrate = true;
        // The camera starts on every start and stops in onStop, so scanning pauses whenever the
        // screen is hidden.
        mZBarView.startCamera();
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true); // 仅识别扫描框中的码
        mZBarView.changeToScanBarcodeStyle(); // 切换成扫描条码样式

        //识别的样式
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null); // 只识别1维条码
        mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }
    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        isSgd = false;
        sdt.setImageResource(R.drawable.icon_light_on);
        super.onStop();
    }

    /**
     * 上次处理的扫描结果，用于过滤重复识别
     */
    private String hasHandleCode="";

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleDecode(result);
    }
    public void handleDecode(String result) {
        // An empty result shows a failure toast and restarts decoding.
        if (result.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            LogUtil.d("Result","Result:"+result);
            // Decoding restarts at once so the next frame can be read while this result is
            // handled.
            mZBarView.startSpot();
            // Results that StringUtils.inputJudge accepts are normalised by StringUtils.format
            // before the repeat check.
            if(StringUtils.inputJudge(result)){
                result=StringUtils.format(result);
            }
            // The same result twice in a row is dropped. Example: A, A gives one call; A, B, A
            // lets the second A through, and SortingScanning then finds it already listed.
            if(hasHandleCode.equals(result)){
                return;
            }
            hasHandleCode=result;
            // While no station is shown, the scan is taken as a station barcode; after that, it is
            // taken as a waybill.
            if(et_kdgs.getText().toString().equals("")){
                ScanPostBarcode(result);
            }else {
                // The station's own barcode is ignored; numbers containing localFlag start as 同城
                // and the rest take the current size.
                if (!ScanPostId.equals(result)&&!TextUtils.isEmpty(result)){
                    if(!TextUtils.isEmpty(localFlag) && result.contains(localFlag)){
                        SortingScanning(result.trim(),"同城");
                    }else{
                        SortingScanning(result.trim(),null);
                    }
                }
            }
        }
    }
    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks only as far as both arrays reach; a granted camera permission starts the camera
        // and decoding, since onStart may have run before the permission was granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mZBarView.startCamera();
                mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }



}
