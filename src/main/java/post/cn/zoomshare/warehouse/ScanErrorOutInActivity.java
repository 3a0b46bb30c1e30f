package post.cn.zoomshare.warehouse;

import android.app.Dialog;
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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ScanErrorOutInAdapter;
import post.cn.zoomshare.bean.ScanBillNoBean;
import post.cn.zoomshare.bean.ScanNumberBean;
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
 * 异常出入库（摄像头扫码）：每个单号经 unusualScan 校验，返回的 unusualId 一起由 unusualInOutStock 提交
 */
public class ScanErrorOutInActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    protected ZBarView mZBarView;
    private ImageView sdt;
    private boolean isSdt = false;
    private List<ScanNumberBean> OrderData = new ArrayList<>();
    private ScanErrorOutInAdapter adapter;
    private ScanlnManuallyDialog scanlnManuallyDialog;
    protected SpeechSynthesizer mSpeechSynthesizer;
    /** 上次处理的单号，删除行后清空，以便重扫 */
    private String hasHandleCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(layoutId());
        initTTs();
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        if (mZBarView != null) {
            mZBarView.setDelegate(this);
            sdt = (ImageView) findViewById(R.id.sdt);
            sdt.setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.title)).setText(titleText());
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.pattern).setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.tx_fj).setOnClickListener(this);
        adapter = new ScanErrorOutInAdapter(getApplication(), OrderData);
        ((ListView) findViewById(R.id.list_fj)).setAdapter(adapter);
        adapter.setOnItemDeleteClickListener(new ScanErrorOutInAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int i) {
                hasHandleCode = "";
                OrderData.remove(i);
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected int layoutId() {
        return R.layout.activity_scan_reject_out_in;
    }

    protected String titleText() {
        return "异常出入库";
    }

    protected String scanUrl() {
        return IPAPI.UNUSUALSCAN;
    }

    protected String submitUrl() {
        return IPAPI.UNUSUALINOUTSTOCK;
    }

    /** 提交时 id 列表的参数名 */
    protected String idsKey() {
        return "unusualIds";
    }

    protected String idOf(ScanBillNoBean.DataBean data) {
        return data.getUnusualId();
    }

    private void initTTs() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    protected void speak(String text) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text);
        }
    }

    /** 摄像头继续识别（PDA 页面没有摄像头） */
    protected void spot() {
        if (mZBarView != null) {
            mZBarView.startSpot();
        }
    }

    /** 扫到的单号，相同单号连续扫到只处理一次 */
    public void handleDecode(String code) {
        if (code.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            spot();
            return;
        }
        if (StringUtils.inputJudge2(code)) {
            code = StringUtils.format(code);
        }
        if (hasHandleCode.equals(code)) {
            spot();
            return;
        }
        hasHandleCode = code;
        scanWaibillNo(code);
    }

    /** 扫描校验，成功后加入列表 */
    public void scanWaibillNo(final String numbers) {
        showLoadingDialog("正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        map.put("numbers", numbers);
        VolleyRequest.requestPost(getApplication(), scanUrl(), "scanWaibillNo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                spot();
                try {
                    ScanBillNoBean bean = BaseApplication.mGson.fromJson(result, ScanBillNoBean.class);
                    if ("0".equals(bean.getCode())) {
                        for (ScanNumberBean row : OrderData) {
                            if (row.getNumbers().equals(numbers)) {
                                showToast("该运单号已在列表中");
                                return;
                            }
                        }
                        ScanNumberBean row = new ScanNumberBean();
                        row.setNumbers(numbers);
                        row.setPname("");
                        row.setSendId(idOf(bean.getData()));
                        row.setErr("0");
                        OrderData.add(0, row);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(bean.getMessage());
                        speak(bean.getMessage());
                    }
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

    /** 提交出入库，只提交 err 不为 "1" 的行 */
    public void togetherGotoDown() {
        List<String> ids = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            if (!"1".equals(row.getErr())) {
                ids.add(row.getSendId());
            }
        }
        showLoadingDialog("正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        map.put(idsKey(), BaseApplication.mGson.toJson(ids));
        VolleyRequest.requestPost(getApplication(), submitUrl(), "togetherGotoDown", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    OrderData.clear();
                    adapter.notifyDataSetChanged();
                    showToast(object.getString("message"));
                    speak(object.getString("message"));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                leave();
                break;
            case R.id.pattern:
                confirm("确定清空已扫描的运单吗？", new Runnable() {
                    @Override
                    public void run() {
                        OrderData.clear();
                        hasHandleCode = "";
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.iv_edit:
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String waybillNo, String weight) {
                        dialog.dismiss();
                        if (confirm) {
                            scanWaibillNo(waybillNo);
                        }
                    }
                });
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
                break;
            case R.id.sdt:
                isSdt = !isSdt;
                sdt.setImageResource(isSdt ? R.drawable.icon_flashlight_on : R.drawable.icon_light_on);
                if (isSdt) {
                    mZBarView.openFlashlight();
                } else {
                    mZBarView.closeFlashlight();
                }
                break;
            case R.id.tx_fj:
                int err = 0;
                for (ScanNumberBean row : OrderData) {
                    if ("1".equals(row.getErr())) {
                        err++;
                    }
                }
                if (OrderData.size() == 0) {
                    showToast("请扫描运单号！");
                } else if (err == OrderData.size()) {
                    showToast("包裹都已出入库或异常件，请勿重复提交");
                } else {
                    confirm("确认出入库吗？", new Runnable() {
                        @Override
                        public void run() {
                            togetherGotoDown();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mZBarView != null) {
            mZBarView.startCamera();
            mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
            mZBarView.changeToScanBarcodeStyle();
            mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
            mZBarView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        if (mZBarView != null) {
            mZBarView.stopCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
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

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleDecode(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }
}
