package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.SortingOrderAdapter;
import post.cn.zoomshare.bean.CheckLocalBean;
import post.cn.zoomshare.bean.RequsetSortingNumberBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.bean.SortingModelBean;
import post.cn.zoomshare.bean.SpecsBean;
import post.cn.zoomshare.contacts.ContactsPostActivity;
import post.cn.zoomshare.dialog.BottomPackageSizeChooseDialog;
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
 * 扫码分拣（摄像头扫码）：先选驿站（选择或扫驿站条码），再扫运单，按规格分拣到该驿站
 */
public class SortingActivity extends BaseActivity implements QRCodeView.Delegate {
    protected ZBarView mZBarView;
    private ImageView sdt, kdgs_qk, iv_change;
    protected TextView et_kdgs, tv_size;
    protected List<ScanNumberBean> OrderData = new ArrayList<>();
    protected BaseAdapter adapter;
    protected List<String> packageSizeList = new ArrayList<>();
    private int changeSizePosition = 0;
    protected String postId = "";
    private String ScanPostId = "";
    private String localFlag = "";
    protected int sortingModel = 0;
    protected SpeechSynthesizer mSpeechSynthesizer;
    private boolean isSdt = false;
    private String hasHandleCode = "";
    private BottomPackageSizeChooseDialog bottomPackageSizeChooseDialog;
    private ScanlnManuallyDialog scanlnManuallyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        setContentView(layoutId());
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
        ((TextView) findViewById(R.id.title)).setText(titleText());
        et_kdgs = (TextView) findViewById(R.id.et_kdgs);
        kdgs_qk = (ImageView) findViewById(R.id.kdgs_qk);
        tv_size = (TextView) findViewById(R.id.tv_size);
        iv_change = (ImageView) findViewById(R.id.iv_change);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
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
        }
        adapter = createAdapter();
        ((ListView) findViewById(R.id.list_fj)).setAdapter(adapter);
        initEvent();
        requestGetSortingModel();
    }

    protected int layoutId() {
        return R.layout.activity_sorting;
    }

    protected String titleText() {
        return "扫码分拣";
    }

    protected BaseAdapter createAdapter() {
        SortingOrderAdapter sortingAdapter = new SortingOrderAdapter(getApplication(), OrderData);
        sortingAdapter.setOnItemDeleteClickListener(new SortingOrderAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int i) {
                deleteRow(i);
            }

            @Override
            public void onEditClick(int i) {
                editSize(i);
            }
        });
        return sortingAdapter;
    }

    protected void deleteRow(int i) {
        hasHandleCode = "";
        OrderData.remove(i);
        adapter.notifyDataSetChanged();
    }

    /** 修改某行规格，同城件和普通件不可改 */
    protected void editSize(final int i) {
        if ("同城".equals(OrderData.get(i).getSize()) || "普通".equals(OrderData.get(i).getSize())) {
            return;
        }
        if (bottomPackageSizeChooseDialog != null && bottomPackageSizeChooseDialog.isShowing()) {
            return;
        }
        bottomPackageSizeChooseDialog = new BottomPackageSizeChooseDialog(context, packageSizeList, new BottomPackageSizeChooseDialog.OnDialogClickListener() {
            @Override
            public void sure(String size) {
                bottomPackageSizeChooseDialog.dismiss();
                OrderData.get(i).setSize(size);
                adapter.notifyDataSetChanged();
            }
        });
        bottomPackageSizeChooseDialog.show();
    }

    private void initEvent() {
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
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postId.equals("")) {
                    showToast("请选择驿站");
                    return;
                }
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, packageSizeList, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String numbers, String size) {
                        dialog.dismiss();
                        if (confirm) {
                            scanWaybill(numbers, size);
                        }
                    }
                });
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
                if (postId.equals("")) {
                    showToast("请选择驿站！");
                } else if (OrderData.size() == 0) {
                    showToast("请扫描运单号！");
                } else if (err == OrderData.size()) {
                    showToast("包裹都已分拣或异常件，请勿重复提交");
                } else {
                    confirm("确认分拣吗？", new Runnable() {
                        @Override
                        public void run() {
                            submit();
                        }
                    });
                }
            }
        });
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplication(), ContactsPostActivity.class), 1);
            }
        });
        kdgs_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPost();
            }
        });
        // 点击切换到下一个规格
        findViewById(R.id.ll_change_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageSizeList.size() > 1) {
                    changeSizePosition = (changeSizePosition + 1) % packageSizeList.size();
                    tv_size.setText(packageSizeList.get(changeSizePosition));
                    if (mSpeechSynthesizer != null) {
                        mSpeechSynthesizer.stop();
                    }
                    speak("规格已切换为" + packageSizeList.get(changeSizePosition));
                }
            }
        });
    }

    protected void speak(String text) {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text);
        }
    }

    protected void spot() {
        if (mZBarView != null) {
            mZBarView.startSpot();
        }
    }

    /** 未选驿站时扫到的是驿站条码，否则是运单号 */
    public void handleDecode(String code) {
        if (StringUtils.inputJudge2(code)) {
            code = StringUtils.format(code);
        }
        code = code.trim();
        if (code.equals("")) {
            showToast("扫描失败!");
            spot();
            return;
        }
        if (hasHandleCode.equals(code)) {
            spot();
            return;
        }
        hasHandleCode = code;
        if (et_kdgs.getText().toString().equals("")) {
            ScanPostBarcode(code);
        } else if (!ScanPostId.equals(code)) {
            scanWaybill(code, tv_size.getText().toString());
        } else {
            spot();
        }
    }

    /** 获取分拣模式和规格列表 */
    private void requestGetSortingModel() {
        showLoadingDialog("");
        Map<String, String> params = BaseApplication.gatService().getSortingModel(SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSORTINGMODEL, "getsortingmodel", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    SortingModelBean bean = BaseApplication.mGson.fromJson(result, SortingModelBean.class);
                    if (bean.getCode() == 0) {
                        sortingModel = bean.getData().getDownTmp().getSortingModel();
                        localFlag = bean.getData().getDownTmp().getLocalFlag() + "";
                        if (sortingModel == 1) {
                            List<SpecsBean> specs = BaseApplication.mGson.fromJson(bean.getData().getDownTmp().getSpecsJson(), new TypeToken<List<SpecsBean>>() {
                            }.getType());
                            for (SpecsBean spec : specs) {
                                packageSizeList.add(spec.getSpecsName());
                            }
                        } else {
                            packageSizeList.add(bean.getData().getDownTmp().getSpecsName() + "");
                        }
                        tv_size.setText(packageSizeList.get(0));
                        iv_change.setVisibility(packageSizeList.size() > 1 ? View.VISIBLE : View.GONE);
                    } else {
                        showToast(bean.getMessage());
                    }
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

    /** 扫驿站条码选驿站 */
    public void ScanPostBarcode(final String postCode) {
        Map<String, String> params = BaseApplication.gatService().scanpostbarcode(SpUtils.getString(getApplication(), "userId", null), postCode);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTBARCODE, "scanpostbarcode", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                hasHandleCode = "";
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        setPost(data.getString("postNumber"), data.getString("postName"), data.getString("postId"));
                        ScanPostId = postCode;
                    } else {
                        showToast(object.getString("message"));
                    }
                    speak(object.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hasHandleCode = "";
                spot();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setPost(String postNumber, String postName, String id) {
        et_kdgs.setText("(" + postNumber + ")" + postName);
        et_kdgs.setTextColor(Color.parseColor("#333333"));
        kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
        postId = id;
    }

    protected void clearPost() {
        et_kdgs.setText("");
        kdgs_qk.setImageResource(R.drawable.rk_kdgs);
        postId = "";
    }

    /** 查询运单（scanBySpecs），得到包裹 id 后加入列表 */
    public void scanWaybill(final String number, final String size) {
        if (number.length() == 0) {
            showToast("运单识别失败！");
            spot();
            return;
        }
        if (OrderData.size() >= 1000) {
            showToast("单次限制分拣1000运单");
            spot();
            return;
        }
        Map<String, String> params = BaseApplication.gatService().scanBySpecs(number, "", SpUtils.getString(getApplication(), "userId", ""), postId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANBYSPECS, "scanbyspecs", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        JSONObject ptaway = object.getJSONObject("data").getJSONObject("ptaway");
                        ScanNumberBean row = new ScanNumberBean();
                        row.setNumbers(ptaway.getString("numbers"));
                        row.setPname(ptaway.getString("pname"));
                        row.setId(ptaway.getString("id"));
                        row.setSize(size);
                        row.setErr("0");
                        addRow(row);
                    } else {
                        showToast(object.getString("message"));
                        speak(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                spot();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 加到列表顶部（重复的单号不加），含同城标识的再查是否同城件 */
    protected boolean addRow(ScanNumberBean row) {
        for (ScanNumberBean old : OrderData) {
            if (old.getNumbers().equals(row.getNumbers())) {
                showToast("该运单号已在列表中");
                return false;
            }
        }
        OrderData.add(0, row);
        adapter.notifyDataSetChanged();
        if (row.getNumbers().contains(localFlag)) {
            checkIsLocal(row.getNumbers());
        }
        return true;
    }

    private void checkIsLocal(final String number) {
        Map<String, String> params = BaseApplication.gatService().checkIsLocal(number);
        VolleyRequest.requestPost(getApplication(), IPAPI.CHECKISLOCAL, "checkIsLocal", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    CheckLocalBean bean = BaseApplication.mGson.fromJson(result, CheckLocalBean.class);
                    if (bean.getCode() == 0) {
                        for (ScanNumberBean row : OrderData) {
                            if (row.getNumbers().equals(number)) {
                                row.setSize("1".equals(bean.getData().getLocalPack()) ? "同城" : tv_size.getText().toString());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /** 确认分拣（storeSortingSpecs），提交包裹 id 和规格 */
    public void submit() {
        List<RequsetSortingNumberBean> rows = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            if (!"1".equals(row.getErr())) {
                RequsetSortingNumberBean bean = new RequsetSortingNumberBean();
                bean.setPtawayId(row.getId());
                bean.setSpecsName(row.getSize());
                rows.add(bean);
            }
        }
        submit(IPAPI.STORESORTINGSPECS, "storesortingspecs", BaseApplication.gatService().storeSortingSpecs(BaseApplication.mGson.toJson(rows), postId, SpUtils.getString(getApplication(), "userId", null), sortingModel + ""));
    }

    /** 提交后：成功交给 onSubmitted，失败时列表换成服务端返回的问题件 */
    protected void submit(String url, String tag, Map<String, String> params) {
        showLoadingDialog("正在加载....");
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    String message = object.getString("message");
                    showToast(message);
                    speak(message);
                    hasHandleCode = "";
                    if ("0".equals(object.getString("code"))) {
                        onSubmitted();
                        return;
                    }
                    OrderData.clear();
                    if (!object.isNull("data") && object.getJSONObject("data").has("list")) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            ScanNumberBean row = new ScanNumberBean();
                            row.setNumbers(array.getJSONObject(i).getString("number"));
                            row.setCause(array.getJSONObject(i).getString("cause"));
                            row.setSize(tv_size.getText().toString());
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

    protected void onSubmitted() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            setPost(data.getSerializableExtra("postNumber").toString(), data.getSerializableExtra("expressName").toString(), data.getSerializableExtra("postId").toString());
            hasHandleCode = "";
        }
    }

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
