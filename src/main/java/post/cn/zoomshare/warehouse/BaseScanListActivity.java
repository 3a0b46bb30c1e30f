/*
 * Shared base for screens that scan waybill numbers into a list. Codes come from the camera
 * ZBarView when the layout has one, or otherwise from a hardware scanner's result broadcast, and
 * both paths end in the subclass's handleDecode. Subclasses turn codes into rows and add them to
 * OrderData through addRow, and their adapter shows that list. Clearing, deleting a row and every
 * submit reply reset hasHandleCode. Submitting passes onSubmitClick's checks and a confirmation
 * before calling the subclass's submit, which can use submit(url, tag, params). That reply either
 * ends the page or replaces the list with the rows the server rejected.
 */
package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 扫单号列表页的共用部分：摄像头或 PDA 识读头扫码、运单列表、手输单号、清空、退出确认和提交
 */
public abstract class BaseScanListActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Null when the layout has no zbarview, and that null is what switches onCreate, spot,
     * onStart, onStop, onResume and onPause into hardware-scanner mode.
     */
    protected ZBarView mZBarView;
    private ImageView sdt;
    /**
     * Flashlight state behind the sdt icon. onStop resets it to off together with the icon, so
     * after the camera restarts the next tap turns the light on.
     */
    private boolean isSdt = false;
    /**
     * Newest row sits at index 0 because addRow inserts at the front. After a rejected submit the
     * list holds only the server's problem rows, each with err "1".
     */
    protected List<ScanNumberBean> OrderData = new ArrayList<>();
    protected BaseAdapter adapter;
    /**
     * Kept so that showManualDialog does not open a second dialog while one is still showing.
     */
    private ScanlnManuallyDialog scanlnManuallyDialog;
    protected SpeechSynthesizer mSpeechSynthesizer;
    /** 上次处理的单号，删除行后清空，以便重扫 */
    protected String hasHandleCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the operator is scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        setContentView(layoutId());
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        // The synthesizer singleton gets its context, app id and keys here, before any speak call
        // can reach it.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
        ((TextView) findViewById(R.id.title)).setText(titleText());
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        // A camera layout gets the decode delegate and the flashlight toggle. Without a camera,
        // the scanner head is set up instead.
        if (mZBarView != null) {
            mZBarView.setDelegate(this);
            sdt = (ImageView) findViewById(R.id.sdt);
            sdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSdt = !isSdt;
                    sdt.setImageResource(isSdt ? R.drawable.icon_flashlight_on : R.drawable.icon_light_on);
                    if (isSdt) {
                        mZBarView.openFlashlight();
                    } else {
                        mZBarView.closeFlashlight();
                    }
                }
            });
        } else {
            // Output is switched to broadcast mode so that results arrive as SEND_SCAN_RESULT
            // intents for mResultReceiver. If the settings cannot be read, the page only shows a
            // toast and still opens.
            ScanManager mScanMgr = ScanManager.getInstance();
            if (mScanMgr != null && mScanMgr.getScanSettings() != null) {
                mScanMgr.setOutpuMode(ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST);
            } else {
                Toast.makeText(this, "获取识读头配置失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Kept in a field because every change to OrderData below is followed by
        // notifyDataSetChanged on it.
        adapter = createAdapter();
        ((ListView) findViewById(R.id.list_fj)).setAdapter(adapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        findViewById(R.id.pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also empties hasHandleCode, so the last code scanned can be scanned
                // again.
                confirm("确定清空已扫描的运单吗？", new Runnable() {
                    @Override
                    public void run() {
                        OrderData.clear();
                        hasHandleCode = "";
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManualDialog();
            }
        });
        findViewById(R.id.tx_fj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    protected abstract int layoutId();

    protected abstract String titleText();

    protected abstract BaseAdapter createAdapter();

    /**
     * Used inside user texts. With "入库" the confirmation reads "确认入库吗？".
     */
    protected abstract String actionName();

    /**
     * Receives every decoded code, from both the camera delegate and the scanner broadcast.
     */
    public abstract void handleDecode(String code);

    /**
     * Called only when the manual dialog is confirmed, with its two input fields.
     */
    protected abstract void onManualInput(String number, String second);

    /**
     * Runs only after onSubmitClick's checks have passed and the user has confirmed.
     */
    public abstract void submit();

    /**
     * i must be a valid index into OrderData, or remove throws. hasHandleCode is reset so the
     * removed number can be scanned again.
     */
    protected void deleteRow(int i) {
        hasHandleCode = "";
        OrderData.remove(i);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing once onDestroy has released the synthesizer and set it to null.
     */
    protected void speak(String text) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text);
        }
    }

    /** 摄像头继续识别（PDA 页面没有摄像头） */
    protected void spot() {
        // In hardware-scanner mode there is nothing to restart, and broadcasts keep arriving.
        if (mZBarView != null) {
            mZBarView.startSpot();
        }
    }

    protected void showManualDialog() {
        if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
            return;
        }
        // Built through createManualDialog so subclasses can supply another dialog. The listener
        // dismisses first and forwards the input only on confirm.
        scanlnManuallyDialog = createManualDialog(new ScanlnManuallyDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm, String number, String second) {
                dialog.dismiss();
                if (confirm) {
                    onManualInput(number, second);
                }
            }
        });
        scanlnManuallyDialog.show();
    }

    protected ScanlnManuallyDialog createManualDialog(ScanlnManuallyDialog.OnCloseListener listener) {
        ScanlnManuallyDialog dialog = new ScanlnManuallyDialog(context, R.style.dialog, listener);
        dialog.setLayoutSizeHidden();
        return dialog;
    }

    /**
     * Counts rows with err "1". The empty check must come first: with zero rows err would also
     * equal size (0 == 0) and show the wrong toast. Example: 3 rows with 2 marked → 2 ≠ 3, so
     * confirm; all 3 marked → toast and no submit.
     */
    protected void onSubmitClick() {
        int err = 0;
        for (ScanNumberBean row : OrderData) {
            if ("1".equals(row.getErr())) {
                err++;
            }
        }
        if (OrderData.size() == 0) {
            showToast("请扫描运单号！");
        } else if (err == OrderData.size()) {
            showToast("包裹都已" + actionName() + "或异常件，请勿重复提交");
        } else {
            confirm("确认" + actionName() + "吗？", new Runnable() {
                @Override
                public void run() {
                    submit();
                }
            });
        }
    }

    /**
     * Duplicates are found by exact string match on getNumbers. A duplicate shows a toast and
     * returns false, and the list is left as it was.
     */
    protected boolean addRow(ScanNumberBean row) {
        for (ScanNumberBean old : OrderData) {
            if (old.getNumbers().equals(row.getNumbers())) {
                showToast("该运单号已在列表中");
                return false;
            }
        }
        OrderData.add(0, row);
        adapter.notifyDataSetChanged();
        return true;
    }

    /** 提交后：成功交给 onSubmitted，失败时列表换成服务端返回的问题件 */
    protected void submit(String url, String tag, Map<String, String> params) {
        showLoadingDialog("正在加载....");
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Camera recognition resumes before the reply is parsed, so scanning continues
                // whatever the outcome.
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    String message = object.getString("message");
                    showToast(message);
                    speak(message);
                    // Emptied on every parsed reply, so any code can be scanned again.
                    hasHandleCode = "";
                    // Code "0" means success. onSubmitted runs (by default it closes the page) and
                    // the list is left untouched.
                    if ("0".equals(object.getString("code"))) {
                        onSubmitted();
                        return;
                    }
                    // On any other code the list is emptied first, even when no data.list comes
                    // back. Example: a list with two entries gives two rows, each marked err "1".
                    OrderData.clear();
                    if (!object.isNull("data") && object.getJSONObject("data").has("list")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            ScanNumberBean row = new ScanNumberBean();
                            row.setNumbers(array.getJSONObject(i).getString("number"));
                            row.setCause(array.getJSONObject(i).getString("cause"));
                            // The hook runs before setErr, so subclasses can fill extra fields
                            // while err still ends up "1".
                            fillFailedRow(row);
                            row.setErr("1");
                            OrderData.add(row);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                spot();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fire-and-forget post with no loading dialog. Both callbacks ignore the outcome.
     */
    protected void send(String url, String tag, Map<String, String> params) {
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    protected void fillFailedRow(ScanNumberBean row) {
    }

    protected void onSubmitted() {
        finish();
    }

    /**
     * The action runs only on confirm, after the dialog has been dismissed.
     */
    protected void confirm(String message, final Runnable action) {
        new TowCommomDialog(context, R.style.dialog, message, new TowCommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    action.run();
                }
            }
        }).setTitle("提示").show();
    }

    /**
     * With an empty list the page closes at once. Otherwise the user must confirm losing the
     * scanned rows.
     */
    private void leave() {
        if (OrderData.size() == 0) {
            finish();
        } else {
            confirm("退出此页面数据将会清空确定要退出吗？", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through leave() and super.onKeyDown is skipped, so the page closes only
        // through leave's checks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The steps run in this order: start the camera, decode only inside the scan box, switch to
     * barcode style, accept one-dimension types only, then start spotting. onStart calls it every
     * time, so the camera comes back after onStop.
     */
    static void startBarcodeSpot(ZBarView zBarView) {
        zBarView.startCamera();
        zBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        zBarView.changeToScanBarcodeStyle();
        zBarView.setType(BarcodeType.ONE_DIMENSION, null);
        zBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mZBarView != null) {
            startBarcodeSpot(mZBarView);
        }
    }

    @Override
    protected void onStop() {
        // sdt exists only when mZBarView does, so it is used only inside this null check.
        if (mZBarView != null) {
            mZBarView.stopCamera();
            isSdt = false;
            sdt.setImageResource(R.drawable.icon_light_on);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The ZBarView is destroyed before super. The synthesizer is released after it and set to
        // null, which turns later speak calls into no-ops.
        if (mZBarView != null) {
            mZBarView.onDestroy();
        }
        super.onDestroy();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * Joins the two byte extras, each decoded as GBK, and a missing extra adds "". Example: one
     * holds "123" and two is null → handleDecode("123"). Exceptions from decoding or from
     * handleDecode both end in the retry toast.
     */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.action.SEND_SCAN_RESULT".equals(intent.getAction())) {
                try {
                    byte[] one = intent.getByteArrayExtra("scan_result_one_bytes");
                    byte[] two = intent.getByteArrayExtra("scan_result_two_bytes");
                    handleDecode((one == null ? "" : new String(one, "GBK")) + (two == null ? "" : new String(two, "GBK")));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "扫码失败请重新扫码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only in hardware-scanner mode and paired with unregisterReceiver in onPause.
        // There an exception, such as a receiver that was never registered, is swallowed.
        if (mZBarView == null) {
            registerReceiver(mResultReceiver, new IntentFilter("com.android.action.SEND_SCAN_RESULT"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mZBarView == null) {
            try {
                unregisterReceiver(mResultReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Camera results take the same path as broadcasts. spot() restarts recognition, and
        // submit's callbacks call it.
        handleDecode(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }
}
