package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.tts.client.SpeechSynthesizer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.SortingAdapter;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.contacts.ContactsActivity;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 扫码入库（摄像头扫码），与 PDA扫码入库 做同样的事
 */
public class ScanIncomingActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZBarView mZBarView;
    private ImageView sdt;
    private boolean isSdt = false;
    private TextView et_kdgs;
    private List<ScanNumberBean> OrderData = new ArrayList<>();
    private SortingAdapter sortingAdapter;
    private ScanlnManuallyDialog scanlnManuallyDialog;
    protected SpeechSynthesizer mSpeechSynthesizer;
    private String hasHandleCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        setContentView(R.layout.activity_scan_incoming);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        sdt = (ImageView) findViewById(R.id.sdt);
        et_kdgs = (TextView) findViewById(R.id.et_kdgs);
        ((TextView) findViewById(R.id.title)).setText("扫码入库");
        sortingAdapter = new SortingAdapter(getApplication(), OrderData);
        ((ListView) findViewById(R.id.list_fj)).setAdapter(sortingAdapter);
        sortingAdapter.setOnItemDeleteClickListener(new SortingAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int i) {
                hasHandleCode = "";
                OrderData.remove(i);
                sortingAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        findViewById(R.id.pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("确定清空已扫描的运单吗？", new Runnable() {
                    @Override
                    public void run() {
                        OrderData.clear();
                        hasHandleCode = "";
                        sortingAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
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
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String number, String pname) {
                        dialog.dismiss();
                        if (confirm) {
                            SortingScanning(number, et_kdgs.getText().toString());
                        }
                    }
                });
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
            }
        });
        findViewById(R.id.tx_fj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int err = 0;
                for (ScanNumberBean row : OrderData) {
                    if ("1".equals(row.getErr())) {
                        err++;
                    }
                }
                if (OrderData.size() == 0) {
                    showToast("请扫描运单号！");
                } else if (err == OrderData.size()) {
                    showToast("包裹都已入库或异常件，请勿重复提交");
                } else {
                    confirm("确认入库吗？", new Runnable() {
                        @Override
                        public void run() {
                            ConfirmTheInventory();
                        }
                    });
                }
            }
        });
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplication(), ContactsActivity.class), 1);
            }
        });
    }

    private void speak(String text) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text);
        }
    }

    /** 校验单号并加入列表，随后发送入库校验 */
    public void SortingScanning(String numbers, String pname) {
        if (numbers.length() == 0) {
            showToast("运单识别失败！");
            return;
        }
        if (numbers.length() < 8 || numbers.length() > 32) {
            speak("入库失败");
            showToast("入库失败");
            return;
        }
        if (numbers.contains("http")) {
            speak("请扫描运单号条形码");
            showToast("请扫描运单号条形码");
            return;
        }
        for (ScanNumberBean row : OrderData) {
            if (row.getNumbers().equals(numbers)) {
                showToast("该运单号已在列表中");
                return;
            }
        }
        ScanNumberBean row = new ScanNumberBean();
        row.setNumbers(numbers);
        row.setPname(pname);
        row.setErr("0");
        OrderData.add(0, row);
        sortingAdapter.notifyDataSetChanged();
        Map<String, String> params = BaseApplication.gatService().ptawaysVerification(SpUtils.getString(getApplication(), "userId", null), numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.PTAWAYSVERIFICATION, "ptawaysVerification", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /** 确认入库：提交 err 不为 "1" 的单号；失败时列表换成服务端返回的问题件 */
    public void ConfirmTheInventory() {
        List<String> numbers = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            if (!"1".equals(row.getErr())) {
                numbers.add(row.getNumbers());
            }
        }
        showLoadingDialog("正在加载....");
        Map<String, String> params = BaseApplication.gatService().insertptaways(SpUtils.getString(getApplication(), "userId", null), BaseApplication.mGson.toJson(numbers), "APP");
        VolleyRequest.requestPost(getApplication(), IPAPI.INSERTPTAWAYSUPGRADE, "insertptaways", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    OrderData.clear();
                    hasHandleCode = "";
                    if ("0".equals(object.getString("code"))) {
                        et_kdgs.setText("");
                    } else if (!object.isNull("data") && object.getJSONObject("data").has("list")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            ScanNumberBean row = new ScanNumberBean();
                            row.setNumbers(array.getJSONObject(i).getString("number"));
                            row.setCause(array.getJSONObject(i).getString("cause"));
                            row.setPname(et_kdgs.getText().toString());
                            row.setErr("1");
                            OrderData.add(row);
                        }
                    }
                    sortingAdapter.notifyDataSetChanged();
                    showToast(object.getString("message"));
                    speak(object.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            et_kdgs.setText(data.getSerializableExtra("expressName").toString());
            et_kdgs.setTextColor(Color.parseColor("#333333"));
        }
    }

    private void confirm(String message, final Runnable action) {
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera();
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /** 扫到的单号：含 ZX 的记为同城件；相同单号连续扫到只处理一次 */
    @Override
    public void onScanQRCodeSuccess(String result) {
        mZBarView.startSpot();
        if (StringUtils.inputJudge2(result)) {
            result = StringUtils.format(result);
        }
        result = result.trim();
        if (result.equals("") || hasHandleCode.equals(result)) {
            return;
        }
        hasHandleCode = result;
        SortingScanning(result, result.contains("ZX") || result.contains("zx") ? "同城" : "");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }
}
