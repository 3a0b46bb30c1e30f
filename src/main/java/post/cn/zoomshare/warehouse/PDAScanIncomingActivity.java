/*
 * Collects waybill numbers on a handheld scanner into a list and submits them for warehouse intake
 * in one request. Codes come from the scan broadcast, which is registered only between onResume
 * and onPause, or from the manual-entry dialog. Both paths go through SortingScanning, which
 * validates the code, rejects duplicates, puts a row at the top of OrderData and posts the code
 * for verification. The confirm button sends every row not flagged err "1"; a failed submit
 * replaces the list with the problem rows the server returns. Spoken feedback needs the
 * synthesizer that initTTs may create, so each speak call checks it for null first.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.SortingAdapter;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.contacts.ContactsActivity;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * PDA扫码入库
 */
public class PDAScanIncomingActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; the dialogs built inside click listeners use it as their
     * window context.
     */
    private Context context;
    private LinearLayout img_back;
    private TextView title, pattern, et_kdgs;                              //标题，清空列表，快递公司
    private ImageView iv_edit;
    private TextView tx_fj;                                                     //确定按钮
    private ScanlnManuallyDialog scanlnManuallyDialog;                            //手动输入运单弹窗
    private ListView list_fj;
    /**
     * Backing list shared with sortingAdapter, newest row first. err is "0" for rows added locally
     * and "1" for rows the server returned as problems. It is created in initDate, so it is null
     * until onCreate has run initDate.
     */
    private List<ScanNumberBean> OrderData;
    private SortingAdapter sortingAdapter;
    /**
     * Re-fetched from BaseApplication before each request and used to build the parameter maps.
     */
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this page is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_pda_scanln);
        setStatusBarColor(PDAScanIncomingActivity.this, Color.parseColor("#ffffff"));
        // initDate must run before any click, key or scan handling because it creates OrderData,
        // which every handler reads.
        initPermission();
        initTTs();
        initUI();
        initDate();
    }
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);                        // 标题
        pattern = findViewById(R.id.pattern);                  // 清空订单列表
        et_kdgs = findViewById(R.id.et_kdgs);                          // 快递公司
        list_fj = findViewById(R.id.list_fj);                         // 订单列表
        iv_edit = findViewById(R.id.iv_edit);                        // 编辑手动输入运单
        tx_fj = findViewById(R.id.tx_fj);                          // 确定按钮
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list exits at once. Otherwise the user must confirm, because leaving
                // discards the rows that have not been submitted.
                if (OrderData.size() == 0){
                    finish();
                }else {
                    TowCommomDialog exitCommomDialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    exitCommomDialog.show();
                }
            }
        });
        title.setText("PDA扫码入库");
        // Clears every row after confirmation, including the problem rows returned by an earlier
        // submit.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TowCommomDialog exitCommomDialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            OrderData.clear();
                            sortingAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示");
                exitCommomDialog.show();
            }
        });
        //手动编辑入库
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a manual-entry dialog is already showing, so only one can be
                // open at a time.
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String number, String pname) {
                        if (confirm) {
                            // A manually typed number goes through the same validation as a scan
                            // and is tagged with the courier text currently in et_kdgs.
                            SortingScanning(number, et_kdgs.getText().toString());
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
            }
        });
        //确定按钮
        tx_fj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the rows already flagged err "1". If every row is flagged, nothing
                // remains to send. Example: three rows all "1" stop with a toast, while two "1"
                // and one "0" open the dialog, and ConfirmTheInventory then sends only the "0"
                // row.
                if (OrderData.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
                } else {
                    if (OrderData != null && OrderData.size() > 0) {
                        int errCount = 0;
                        for (int i = 0; i < OrderData.size(); i++) {
                            String err = OrderData.get(i).getErr();
                            if ("1".equals(err)) {
                                errCount += 1;
                            }
                        }
                        if (errCount == OrderData.size()) {
                            showToast("包裹都已入库或异常件，请勿重复提交");
                            return;
                        }
                    }
                    TowCommomDialog exitCommomDialog = new TowCommomDialog(context, R.style.dialog, "确认入库吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                ConfirmTheInventory();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    exitCommomDialog.show();
                }
            }
        });

        // 快递公司
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the courier picker with request code 1; onActivityResult reads the chosen
                // name when the picker returns result code 1.
                Intent intent = new Intent(getApplication(), ContactsActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Switches the scanner to broadcast output so each decoded code arrives as the
        // SEND_SCAN_RESULT intent handled by mResultReceiver. If the settings cannot be read, only
        // a toast is shown and the output mode is not set.
        if ((mScanMgr = ScanManager.getInstance()).getScanSettings() != null) {
            int outputMode = ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST;
            mScanMgr.setOutpuMode(outputMode);
        } else {
            Toast.makeText(context, "获取识读头配置失败", Toast.LENGTH_SHORT).show();
        }
        // The adapter holds this same list object, so every change to it must be followed by
        // notifyDataSetChanged before the screen shows it.
        OrderData = new ArrayList<>();
        sortingAdapter = new SortingAdapter(getApplication(), OrderData);
        list_fj.setAdapter(sortingAdapter);
        // Removes the tapped row by its position, whatever its err flag.
        sortingAdapter.setOnItemDeleteClickListener(new SortingAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int i) {
                OrderData.remove(i);
                sortingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 分拣扫描
     */
    public void SortingScanning(String numbers, String pname) {
        // 验证用户是否键入了有效订单编号
        if (numbers.length() == 0) {
            Toast.makeText(getApplication(), "运单识别失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only codes of 8 to 32 characters are accepted. Example: a 7- or 33-character code is
        // rejected with "入库失败", and a 20-character code containing "http" is rejected with a
        // prompt to scan the waybill barcode.
        if (numbers.length() >= 8 && numbers.length() <= 32) {
            if (numbers.contains("http")) {
                if (mSpeechSynthesizer != null) {
                    mSpeechSynthesizer.speak("请扫描运单号条形码");
                }
                Toast.makeText(getApplication(), "请扫描运单号条形码", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.speak("入库失败");
            }
            Toast.makeText(getApplication(), "入库失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // New rows start with err "0", so ConfirmTheInventory will include them.
        ScanNumberBean scanNumberBean = new ScanNumberBean();
        scanNumberBean.setNumbers(numbers);
        scanNumberBean.setPname(pname);
        scanNumberBean.setErr("0");
        // Each row, problem rows included, is compared by exact string equality; a match leaves
        // the list unchanged.
        for (int i = 0; i < OrderData.size(); i++) {
            if (OrderData.get(i).getNumbers().equals(numbers)) {
                Toast.makeText(getApplication(), "该运单号已在列表中", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Inserting at index 0 puts the latest scan at the top of the list.
        OrderData.add(0, scanNumberBean);
        sortingAdapter.notifyDataSetChanged();
        ptawaysVerification(numbers);
    }

    /**
     * 入库校验接口
     */
    private void ptawaysVerification(String code) {
        // Posts the stored userId (null when none is saved) and the scanned code through
        // requestPost5Minute under the tag "ptawaysVerification".
        server = BaseApplication.gatService();
        Map<String, String> maptime = server.ptawaysVerification(
                SpUtils.getString(getApplication(), "userId", null), code);
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.PTAWAYSVERIFICATION,
                "ptawaysVerification", maptime, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * 确认入库
     */
    public void ConfirmTheInventory() {
        // Skips rows whose err is "1", so problem rows from an earlier failed submit are not sent
        // again.
        List<String> strings = new ArrayList<>();
        try {
            for (int i = 0; i < OrderData.size(); i++) {
                String err = OrderData.get(i).getErr();
                if ("1".equals(err)) {
                } else {
                    strings.add(OrderData.get(i).getNumbers());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // All numbers go as one JSON array string, for example ["A123","B456"], together with the
        // userId and the source value "APP".
        Map<String, String> maptime = server.insertptaways(
                SpUtils.getString(getApplication(), "userId", null),
                BaseApplication.mGson.toJson(strings), "APP");
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.INSERTPTAWAYSUPGRADE, "insertptaways",
                maptime, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Code "0" means success: the courier field and the list are both
                                // cleared. Any other code also clears the list, then refills it
                                // from data.list with each entry flagged err "1" and given its
                                // cause, so only problem parcels stay visible.
                                if (jsonObject.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    et_kdgs.setText("");
                                    OrderData.clear();
                                    sortingAdapter.notifyDataSetChanged();
                                } else {
                                    OrderData.clear();
                                    // isNull handles a missing or JSON-null data and has handles a
                                    // data object without list; in both cases the list stays
                                    // empty.
                                    if (!jsonObject.isNull("data") && jsonObject.getJSONObject("data") != null) {
                                        if (jsonObject.getJSONObject("data").has("list")) {
                                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                ScanNumberBean scanNumberBean = new ScanNumberBean();
                                                scanNumberBean.setNumbers(jsonArray.getJSONObject(i).getString("number"));//运单号
                                                scanNumberBean.setCause(jsonArray.getJSONObject(i).getString("cause"));//问题件原因
                                                // Problem rows take the courier name shown at that
                                                // moment, not one from the response.
                                                scanNumberBean.setPname(et_kdgs.getText().toString());        // 快递公司
                                                scanNumberBean.setErr("1");
                                                OrderData.add(scanNumberBean);
                                            }
                                        }
                                    }
                                    sortingAdapter.notifyDataSetChanged();
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }

                                // The server's message is spoken after the toast, whatever the
                                // outcome.
                                if (mSpeechSynthesizer != null) {
                                    mSpeechSynthesizer.speak(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Sits after the try block, so the loading dialog closes even when result
                        // is null or parsing throws.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network or server error the list is left unchanged, so the same
                        // rows can be submitted again.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * 请求回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the courier picker's reply (request code 1, result code 1) is handled; data is then
        // read without a null check and the name is shown in the darker text color.
        if (requestCode == 1 && resultCode == 1) {
            String expressName = data.getSerializableExtra("expressName").toString();
            et_kdgs.setText(expressName);
            et_kdgs.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button: an empty list exits at once,
        // otherwise the user must confirm. Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:     //监控/拦截/屏蔽返回键
                if (OrderData.size() == 0){
                    finish();
                }else {
                    TowCommomDialog exitCommomDialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    exitCommomDialog.show();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    //语音播报
    protected SpeechSynthesizer mSpeechSynthesizer;

    /**
     * In MIX mode, setup stops early if an offline resource file is unreadable or authorization
     * fails. Otherwise it sets speaker, volume, speed, pitch and mix strategy, runs AutoCheck on
     * the same configuration and finally calls initTts.
     */
    private void initTTs() {
        // 打印日志
        LoggerProxy.printable(true); // 日志打印在logcat中
        // 设置初始化参数
        boolean is_mix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // The files are checked before getInstance, so a missing file leaves mSpeechSynthesizer
        // null and speech is skipped everywhere.
        if (is_mix && !checkOfflineResources()) {
            return;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        // mix模式下需要鉴权并设置离线资源文件
        if (is_mix) {
            if (!checkAuth()) {
                return;
            }
            // 离线资源的路径
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量、语速、音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置Mix模式的合成策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        Map<String, String> params = new HashMap<>();
        if (is_mix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // 检查配置，完成后读取调试信息
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }

            }

        });
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns false when authorization for the configured mode fails, which ends initTTs before
     * initTts is called.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first of the two files that cannot be read; a file that does not exist
     * counts as unreadable, since canRead is then false.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        // 对应的dat文件不存在或不可读时返回false
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    //申请所需权限
    private void initPermission() {
        // Requests only the permissions not yet granted, all in one call with request code 123; no
        // request is made when all are already granted.
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // The array is sized to the list, so toArray fills it in place rather than allocating a
        // new one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any speech in progress and releases the synthesizer, then nulls the field so later
        // speak checks skip it.
        super.onDestroy();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * Decodes the two byte extras as GBK text, treats a missing one as empty and joins them, e.g.
     * "12345" and "678" give "12345678". Codes accepted by StringUtils.inputJudgeCode are passed
     * through StringUtils.format before the tag is chosen.
     */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.action.SEND_SCAN_RESULT".equals(action)) {
                try {
                    String value1 = null;
                    String value2 = null;
                    byte[] svalue1 = intent.getByteArrayExtra("scan_result_one_bytes");
                    byte[] svalue2 = intent.getByteArrayExtra("scan_result_two_bytes");
                    if (svalue1 != null) {
                        value1 = new String(svalue1, "GBK");
                    }
                    if (svalue2 != null) {
                        value2 = new String(svalue2, "GBK");
                    }
                    if (value1 == null) {
                        value1 = "";
                    }
                    if (value2 == null) {
                        value2 = "";
                    }
                    Log.i("kkk", "svalue1" + value1 + "svalue2" + value2);
                    String code = value1 + value2;
                    if (StringUtils.inputJudgeCode(code)) {
                        code = StringUtils.format(code);
                    }
                    // A code containing "ZX" or "zx" anywhere tags the row with "同城". Every other
                    // scan takes the courier field, as manual entry does.
                    if (code.contains("ZX") || code.contains("zx")) {
                        SortingScanning(code.trim(), "同城");
                    } else {
                        SortingScanning(code.trim(), et_kdgs.getText().toString());
                    }

                } catch (Exception e) {
                    // Any failure, including the checked encoding exception or an error inside
                    // SortingScanning, shows a rescan prompt instead of crashing.
                    e.printStackTrace();
                    Toast.makeText(context, "扫码失败请重新扫码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Assigned in initDate from ScanManager.getInstance.
     */
    private ScanManager mScanMgr;

    /**
     * Called from onResume and undone in onPause, so scans are delivered only while this page is
     * in the foreground.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.android.action.SEND_SCAN_RESULT");
        registerReceiver(mResultReceiver, filter);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; that exception is swallowed
     * so a pause without a prior registration does not crash.
     */
    private void unRegisterReceiver() {
        try {
            unregisterReceiver(mResultReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }
}
