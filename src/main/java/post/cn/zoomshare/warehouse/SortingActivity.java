/*
 * Sorts parcels into one post station at a time. A station is chosen first, either through
 * ContactsPostActivity or by scanning the station's barcode; while et_kdgs is empty every decoded
 * code is read as a station code, and after that as a waybill. Each waybill is looked up with
 * scanBySpecs for the chosen postId, added with the current package size, and checked for local
 * delivery when it contains localFlag. requestGetSortingModel, started in onCreate, fills
 * packageSizeList and sortingModel, which size cycling, editing and submit rely on. submit() sends
 * parcel ids with their sizes to storeSortingSpecs.
 */
package post.cn.zoomshare.warehouse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 扫码分拣（摄像头扫码）：先选驿站（选择或扫驿站条码），再扫运单，按规格分拣到该驿站
 */
public class SortingActivity extends BaseScanListActivity {
    private ImageView kdgs_qk, iv_change;
    protected TextView et_kdgs, tv_size;
    /**
     * Size names offered for rows, filled once by requestGetSortingModel: several entries when
     * sortingModel is 1, otherwise one.
     */
    protected List<String> packageSizeList = new ArrayList<>();
    /**
     * Index into packageSizeList of the size shown in tv_size; it wraps round when cycling.
     */
    private int changeSizePosition = 0;
    /**
     * Server id of the chosen station. "" means none, which blocks manual entry and submit.
     */
    protected String postId = "";
    /**
     * Barcode text of a station picked by scanning, kept so that scanning the same barcode again
     * is not sent as a waybill.
     */
    private String ScanPostId = "";
    /**
     * Text from the sorting model that marks numbers to check for local delivery. It stays ""
     * until that reply arrives, and since every string contains "", addRow then checks every
     * number.
     */
    private String localFlag = "";
    /**
     * A value of 1 means several sizes from specsJson; it is also sent as text with submit.
     */
    protected int sortingModel = 0;
    /**
     * Kept so that a second edit tap is ignored while a size dialog is open.
     */
    private BottomPackageSizeChooseDialog bottomPackageSizeChooseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_kdgs = (TextView) findViewById(R.id.et_kdgs);
        kdgs_qk = (ImageView) findViewById(R.id.kdgs_qk);
        tv_size = (TextView) findViewById(R.id.tv_size);
        iv_change = (ImageView) findViewById(R.id.iv_change);
        // Views are bound before the request below, because its callback writes into tv_size and
        // iv_change.
        initEvent();
        requestGetSortingModel();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sorting;
    }

    @Override
    protected String titleText() {
        return "扫码分拣";
    }

    @Override
    protected String actionName() {
        return "分拣";
    }

    @Override
    protected BaseAdapter createAdapter() {
        SortingOrderAdapter sortingAdapter = new SortingOrderAdapter(getApplication(), OrderData);
        // Delete and edit taps on a row both come back with the row's index into OrderData.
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

    /** 修改某行规格，同城件和普通件不可改 */
    protected void editSize(final int i) {
        // Rows tagged 同城 or 普通 keep their size; only other sizes can be changed.
        if ("同城".equals(OrderData.get(i).getSize()) || "普通".equals(OrderData.get(i).getSize())) {
            return;
        }
        if (bottomPackageSizeChooseDialog != null && bottomPackageSizeChooseDialog.isShowing()) {
            return;
        }
        // The row object is captured now, so the choice lands on it even if rows shift while the
        // dialog is open.
        final ScanNumberBean row = OrderData.get(i);
        bottomPackageSizeChooseDialog = new BottomPackageSizeChooseDialog(context, packageSizeList, new BottomPackageSizeChooseDialog.OnDialogClickListener() {
            @Override
            public void sure(String size) {
                bottomPackageSizeChooseDialog.dismiss();
                row.setSize(size);
                adapter.notifyDataSetChanged();
            }
        });
        bottomPackageSizeChooseDialog.show();
    }

    @Override
    protected void showManualDialog() {
        // Manual entry needs a station because scanWaybill sends postId.
        if (postId.equals("")) {
            showToast("请选择驿站");
            return;
        }
        super.showManualDialog();
    }

    @Override
    protected ScanlnManuallyDialog createManualDialog(ScanlnManuallyDialog.OnCloseListener listener) {
        // The dialog gets packageSizeList, and its second value reaches onManualInput as the row's
        // size.
        return new ScanlnManuallyDialog(context, packageSizeList, listener);
    }

    @Override
    protected void onManualInput(String numbers, String size) {
        scanWaybill(numbers, size);
    }

    @Override
    protected void onSubmitClick() {
        // Same station check as for manual entry, because submit sends postId.
        if (postId.equals("")) {
            showToast("请选择驿站！");
        } else {
            super.onSubmitClick();
        }
    }

    private void initEvent() {
        et_kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(getApplication(), ContactsPostActivity.class), 1);
            }
        });
        kdgs_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the station empties et_kdgs, so the next scan is read as a station
                // barcode again.
                clearPost();
            }
        });
        // 点击切换到下一个规格
        findViewById(R.id.ll_change_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one size or none there is nothing to cycle; with three sizes the index goes
                // 0, 1, 2, 0.
                if (packageSizeList.size() > 1) {
                    changeSizePosition = (changeSizePosition + 1) % packageSizeList.size();
                    tv_size.setText(packageSizeList.get(changeSizePosition));
                    // Stops any announcement in progress so the new size is spoken at once.
                    if (mSpeechSynthesizer != null) {
                        mSpeechSynthesizer.stop();
                    }
                    speak("规格已切换为" + packageSizeList.get(changeSizePosition));
                }
            }
        });
    }

    /** 未选驿站时扫到的是驿站条码，否则是运单号 */
    @Override
    public void handleDecode(String code) {
        if (StringUtils.inputJudgeCode(code)) {
            code = StringUtils.format(code);
        }
        // Formatting and trimming come first, so the duplicate and station tests compare the final
        // text.
        code = code.trim();
        if (code.equals("")) {
            showToast("扫描失败!");
            spot();
            return;
        }
        // Only the last code is remembered, so a different code in between lets this one through
        // again.
        if (hasHandleCode.equals(code)) {
            spot();
            return;
        }
        hasHandleCode = code;
        // The station name field sets the mode: when it is empty, the scan picks a station.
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
        // Sends "" rather than null when no user id is stored.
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
                        // Model 1 parses specsJson as a JSON array and takes each specsName in
                        // order. Any other model uses the single specsName, which becomes the text
                        // "null" if it is absent.
                        if (sortingModel == 1) {
                            List<SpecsBean> specs = BaseApplication.mGson.fromJson(bean.getData().getDownTmp().getSpecsJson(), new TypeToken<List<SpecsBean>>() {
                            }.getType());
                            for (SpecsBean spec : specs) {
                                packageSizeList.add(spec.getSpecsName());
                            }
                        } else {
                            packageSizeList.add(bean.getData().getDownTmp().getSpecsName() + "");
                        }
                        // The first size becomes the current one, matching changeSizePosition 0.
                        tv_size.setText(packageSizeList.get(0));
                        // The switch icon shows only when there is more than one size to cycle
                        // through.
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
                // Cleared on any reply, so the same barcode can be scanned again, for example
                // after a failed station lookup.
                hasHandleCode = "";
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        // setPost fills et_kdgs from the reply, which switches later scans to
                        // waybill mode.
                        setPost(data.getString("postNumber"), data.getString("postName"), data.getString("postId"));
                        ScanPostId = postCode;
                    } else {
                        showToast(object.getString("message"));
                    }
                    // The message is spoken for both outcomes but shown as a toast only on
                    // failure.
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
        // Shown as "(number)name"; handleDecode treats non-empty text here as a chosen station.
        et_kdgs.setText("(" + postNumber + ")" + postName);
        et_kdgs.setTextColor(Color.parseColor("#333333"));
        kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
        postId = id;
    }

    /**
     * ScanPostId is left unchanged; postId "" blocks manual entry and submit until a new station
     * is set.
     */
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
        // Caps a batch at 1000 rows: the 1001st scan is refused before any request is made.
        if (OrderData.size() >= 1000) {
            showToast("单次限制分拣1000运单");
            spot();
            return;
        }
        // The second argument is sent empty; postId ties the lookup to the chosen station.
        Map<String, String> params = BaseApplication.gatService().scanBySpecs(number, "", SpUtils.getString(getApplication(), "userId", ""), postId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANBYSPECS, "scanbyspecs", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                spot();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        // Row fields come from the server's ptaway record, so the stored number is
                        // the server's form rather than the scanned text.
                        JSONObject ptaway = object.getJSONObject("data").getJSONObject("ptaway");
                        ScanNumberBean row = new ScanNumberBean();
                        row.setNumbers(ptaway.getString("numbers"));
                        row.setPname(ptaway.getString("pname"));
                        row.setId(ptaway.getString("id"));
                        // The size is the one captured when the scan was made, not the one shown
                        // when the reply arrives.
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
                hasHandleCode = "";
                spot();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 加到列表顶部（重复的单号不加），含同城标识的再查是否同城件 */
    @Override
    protected boolean addRow(ScanNumberBean row) {
        // If the base refuses the row, no local check is made.
        if (!super.addRow(row)) {
            return false;
        }
        // For example, if localFlag were "AB", then "AB12345678" would be checked and "CD12345678"
        // would not.
        if (row.getNumbers().contains(localFlag)) {
            checkIsLocal(row.getNumbers());
        }
        return true;
    }

    private void checkIsLocal(final String number) {
        Map<String, String> params = BaseApplication.gatService().checkIsLocal(number);
        // The reply is matched back to its row by number, because rows may have been added or
        // removed in the meantime. Errors are ignored, and the row keeps its size.
        VolleyRequest.requestPost(getApplication(), IPAPI.CHECKISLOCAL, "checkIsLocal", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    CheckLocalBean bean = BaseApplication.mGson.fromJson(result, CheckLocalBean.class);
                    if (bean.getCode() == 0) {
                        for (ScanNumberBean row : OrderData) {
                            if (row.getNumbers().equals(number)) {
                                // localPack "1" sets the size to 同城, which also stops editSize
                                // from changing it; any other value leaves the size as it was.
                                row.setSize("1".equals(bean.getData().getLocalPack()) ? "同城" : row.getSize());
                                adapter.notifyDataSetChanged();
                                // Only the first row with that number is updated.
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
    @Override
    public void submit() {
        List<RequsetSortingNumberBean> rows = new ArrayList<>();
        for (ScanNumberBean row : OrderData) {
            // Rows marked err "1" are left out; each row kept sends its parcel id and size.
            if (!"1".equals(row.getErr())) {
                RequsetSortingNumberBean bean = new RequsetSortingNumberBean();
                bean.setPtawayId(row.getId());
                bean.setSpecsName(row.getSize());
                rows.add(bean);
            }
        }
        // The rows go as a JSON array of RequsetSortingNumberBean objects, together with the
        // station id, user id and sorting model as text.
        submit(IPAPI.STORESORTINGSPECS, "storesortingspecs", BaseApplication.gatService().storeSortingSpecs(BaseApplication.mGson.toJson(rows), postId, SpUtils.getString(getApplication(), "userId", null), sortingModel + ""));
    }

    @Override
    protected void fillFailedRow(ScanNumberBean row) {
        // Failed rows take the size currently shown in tv_size.
        row.setSize(tv_size.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // A station picked from the list takes its name from the expressName extra; all three
            // extras must be present, or toString() throws.
            setPost(data.getSerializableExtra("postNumber").toString(), data.getSerializableExtra("expressName").toString(), data.getSerializableExtra("postId").toString());
            // Clears the remembered code, so a scan right after a manual pick is not treated as a
            // repeat.
            hasHandleCode = "";
        }
    }
}
