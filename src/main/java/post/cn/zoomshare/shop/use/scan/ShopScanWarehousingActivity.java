/*
 * Check-in scanning that reuses ShopScanDeliveryActivity's screen and overrides its decision
 * points. A scanned or typed number goes through verifyNumbers, which asks SCANPOSTWAREHOUSE about
 * it and keeps any recipient name and phone it returns in linker and telphone. queryCompany then
 * fetches the courier name and fills any gaps in the recipient details. A complete parcel waits
 * for the confirm button, which encodes the waybill photo on a background thread and hands it to
 * the twin's uploadimg, whose SweepCodeOutbound override books the parcel in. Each outcome passes
 * through resetScan, which readies the scanner for the next parcel.
 */
package post.cn.zoomshare.shop.use.scan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.GetPnameInfoBean;
import post.cn.zoomshare.bean.ScanPostWareHouseBean;
import post.cn.zoomshare.dialog.OneCommomDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 入库扫描: the check-in twin of ShopScanDeliveryActivity, sharing its camera, layout, manual entry
 * and waybill photo. A number is checked with SCANPOSTWAREHOUSE; a parcel whose courier
 * (GETPNAMEBYNUMBERS) and recipient are known is shown for confirmation, and confirming uploads the
 * photo and books it in with EWMBEPUTINSTORAGE, which answers with the pickup code. A parcel that
 * lacks them goes to the supplementary check-in form, and an unknown number to the missed-parcel
 * entry.
 */
public class ShopScanWarehousingActivity extends ShopScanDeliveryActivity {
    /**
     * True while handleDecode runs, so verifyNumbers can tell a scanned number from a typed one.
     */
    private boolean fromScan = false;
    /**
     * Recipient name for the current parcel: set by verifyNumbers from the sorting record, filled
     * by queryCompany only if it is still empty, and sent with the check-in.
     */
    private String linker = "";
    /**
     * Recipient phone, kept the same way as linker.
     */
    private String telphone = "";
    private ZBarView mZBarView;
    private TextView tv_sure;

    @Override
    public void initDate() {
        // The twin sets up the camera, views and listeners first; the lines below only relabel and
        // rewire them for check-in.
        super.initDate();
        ((TextView) findViewById(R.id.title)).setText("入库扫描");
        // The twin's pay button is hidden on this screen.
        findViewById(R.id.tv_pay).setVisibility(View.GONE);
        mZBarView = findViewById(R.id.zbarview);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setText("确认入库");
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TowShopCommomDialog(ShopScanWarehousingActivity.this, R.style.dialog, "确认该包裹入库？", new TowShopCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        if (confirm) {
                            // Blocks a second tap while the upload runs; SweepCodeOutbound's reply
                            // handlers make the button clickable again.
                            tv_sure.setClickable(false);
                            showLoadingDialog("上传中");
                            // Scanning pauses, so no new number replaces the parcel being booked.
                            mZBarView.stopSpot();
                            Drawable photo = ((ImageView) findViewById(R.id.iv_take_phone)).getDrawable();
                            // Takes whatever the photo view shows; an image that is not a bitmap,
                            // or no image at all, gives null.
                            final Bitmap shot = photo instanceof BitmapDrawable ? ((BitmapDrawable) photo).getBitmap() : null;
                            // Compressing and Base64-encoding the photo is done off the main
                            // thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String img = "";
                                    // Only a bitmap that has not been recycled is encoded, as a
                                    // data URI with a jpg prefix of the image after
                                    // compressImage800; otherwise the upload is sent an empty
                                    // string.
                                    if (shot != null && !shot.isRecycled()) {
                                        img = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(ImageViewUtils.compressImage800(shot));
                                    }
                                    // The twin's upload hands the image URL on to SweepCodeOutbound.
                                    uploadimg(img, "scanImg");
                                }
                            }).start();
                        }
                    }
                }).setTitle("操作").show();
            }
        });
    }

    @Override
    public void handleDecode(String code) {
        // The flag is true only while the twin's handleDecode runs, so a verifyNumbers call
        // reached from it is known to come from the camera.
        fromScan = true;
        super.handleDecode(code);
        fromScan = false;
    }

    /**
     * Code 0 (and 3, mis-sorted, and 12, warned) continue to the courier lookup with the recipient
     * the station knows; code 2 offers the missed-parcel entry; any other code is read out and
     * scanning resumes.
     */
    @Override
    public void verifyNumbers(final String number) {
        // Read now, because fromScan is reset as soon as handleDecode returns, well before the
        // reply arrives.
        final boolean typed = !fromScan;
        showLoadingDialog("正在加载");
        // Sends the same parameters as the courier lookup, the user id and the number; a missing
        // userId is left out of the form by VolleyRequest.
        Map<String, String> map = BaseApplication.gatService().getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), number);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTWAREHOUSE, "scanpostwarehouse", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ScanPostWareHouseBean bean = BaseApplication.mGson.fromJson(result, ScanPostWareHouseBean.class);
                            // A reply without data or without a sorting record leaves linker and
                            // telphone empty, which later sends the parcel to the supplementary
                            // form.
                            ScanPostWareHouseBean.DataBean.PtawaySortingBean sorting = bean.getData() == null ? null : bean.getData().getPtawaySorting();
                            linker = sorting == null || sorting.getLinker() == null ? "" : sorting.getLinker();
                            telphone = sorting == null || sorting.getTelphone() == null ? "" : sorting.getTelphone();
                            // Example: code 3 speaks the server's message and then goes on to
                            // queryCompany just as code 0 does; the loading dialog stays up until
                            // that lookup answers.
                            int code = bean.getCode();
                            if (code == 0 || code == 3 || code == 12) {
                                if (code != 0) {
                                    speak(bean.getMessage());
                                }
                                queryCompany(number, typed);
                            } else if (code == 2) {
                                resetScan();
                                mZBarView.stopSpot();
                                // No waybill photo is taken while the missed-parcel question is
                                // open.
                                mZBarView.setNeedTakeBitmap(false);
                                speak("该单号不存在是否进行补录");
                                acquireExpressCompanyForMissSend(number, "该单号不存在是否进行补录？");
                            } else {
                                dismissLoadingDialog();
                                showToast(bean.getMessage());
                                speak(bean.getMessage());
                                resetScan();
                            }
                        } catch (Exception e) {
                            // Any parse error ends this parcel quietly and scanning starts again.
                            e.printStackTrace();
                            dismissLoadingDialog();
                            resetScan();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        resetScan();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The second step of the check asks GETPNAMEBYNUMBERS for the courier and recipient of the
     * number. It then either opens the supplementary form or shows the parcel for confirmation;
     * typed decides whether a photo is still needed.
     */
    private void queryCompany(final String number, final boolean typed) {
        Map<String, String> map = BaseApplication.gatService().getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), number);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Closes the loading dialog that verifyNumbers opened.
                        dismissLoadingDialog();
                        try {
                            GetPnameInfoBean bean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                            // Only a code-0 reply with data yields a value; otherwise pname stays
                            // empty.
                            GetPnameInfoBean.DataBean.ValueBean value = bean.getCode() == 0 && bean.getData() != null ? bean.getData().getValue() : null;
                            String pname = value == null || value.getPname() == null ? "" : value.getPname();
                            // The sorting record takes precedence: these values only fill a name
                            // or phone that verifyNumbers left empty.
                            if (value != null && TextUtils.isEmpty(linker) && value.getLinker() != null) {
                                linker = value.getLinker();
                            }
                            if (value != null && TextUtils.isEmpty(telphone) && value.getTelphone() != null) {
                                telphone = value.getTelphone();
                            }
                            // All three are needed to book a parcel in. Example: the courier and
                            // name are known but telphone is empty, so the form opens with the
                            // courier and name filled in and the phone left to enter.
                            if (TextUtils.isEmpty(pname) || TextUtils.isEmpty(linker) || TextUtils.isEmpty(telphone)) {
                                // The keeper completes the courier and recipient on the 补入库 form.
                                resetScan();
                                mZBarView.stopSpot();
                                Intent intent = new Intent(ShopScanWarehousingActivity.this, ShopSupplementPackageActivity.class);
                                intent.putExtra("number", number);
                                intent.putExtra("express", pname);
                                intent.putExtra("linker", linker);
                                intent.putExtra("telPhone", telphone);
                                // The form is opened with request code 1 and carries the partial
                                // data as extras.
                                startActivityForResult(intent, 1);
                                return;
                            }
                            ((TextView) findViewById(R.id.tv_order_num)).setText(number);
                            TextView tv_company = findViewById(R.id.tv_company);
                            // The courier name is shown in black, followed by a colon.
                            tv_company.setTextColor(Color.parseColor("#000000"));
                            tv_company.setText(pname + "：");
                            ((TextView) findViewById(R.id.tv_company_sure)).setText(pname);
                            ((TextView) findViewById(R.id.tv_order_num_sure)).setText(number);
                            // As in the twin: a scanned number already has its photo, a typed one
                            // asks for a photo of the waybill first.
                            if (typed) {
                                // For a typed number, the photo area opens and the scanner
                                // restarts with bitmap capture on, to take the waybill picture
                                // before confirmation.
                                findViewById(R.id.rl_take_phone).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_center_tip)).setText("请拍摄面单照片");
                                mZBarView.setNeedTakeBitmap(true);
                                mZBarView.startSpot();
                            } else {
                                // For a scanned number, the confirmation panel opens at once.
                                findViewById(R.id.rl_bottom_info).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            resetScan();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        resetScan();
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    /**
     * Books the parcel in; the twin's upload calls this with the photo's URL.
     */
    @Override
    public void SweepCodeOutbound(final String expressNumber, String stockImg) {
        // The courier name is read back from the confirmation view that queryCompany filled in.
        String pname = ((TextView) findViewById(R.id.tv_company_sure)).getText().toString();
        // linker and telphone hold the values the checks collected for this parcel; stockImg is
        // the uploaded photo's URL.
        Map<String, String> map = BaseApplication.gatService().ewmbeputinstorage(SpUtils.getString(getApplication(), "userId", null),
                expressNumber, pname, linker, telphone, stockImg);
        VolleyRequest.requestPost(getApplication(), IPAPI.EWMBEPUTINSTORAGE, "ewmbeputinstorage", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        // Re-enabled on every reply, so the button works again whatever the
                        // outcome.
                        tv_sure.setClickable(true);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.getString("message");
                            showToast(message);
                            // getString also gives "0" for a numeric 0, so the code may arrive as
                            // a number or as a string.
                            if ("0".equals(jsonObject.getString("code"))) {
                                // Speaking the success message can be turned off with the
                                // message_in setting, which is on by default.
                                if (SpUtils.getBooolean(getApplication(), "message_in", true)) {
                                    speak(message);
                                }
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The pickup code in data.value is shown in a dialog unless the
                                // qjm_kg setting is off; a reply without data shows no dialog.
                                if (data != null && SpUtils.getBooolean(getApplication(), "qjm_kg", true)) {
                                    new OneCommomDialog(ShopScanWarehousingActivity.this, R.style.dialog, data.getString("value"), new OneCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            dialog.dismiss();
                                        }
                                    }).setTitle("取货码").show();
                                }
                            } else {
                                // Failure messages are spoken whatever the message_in setting is.
                                speak(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and failure, readying the scanner for the next
                        // parcel.
                        resetScan();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        tv_sure.setClickable(true);
                        resetScan();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The twin's cancel path: drops the current parcel and its photo, and scans again.
     */
    private void resetScan() {
        // Reuses the twin's cancel button handler, so both screens reset the same way.
        findViewById(R.id.tv_cancel).performClick();
        mZBarView.setInputYdh(false);
        ((ImageView) findViewById(R.id.iv_take_phone)).setImageDrawable(null);
    }

    private void speak(String text) {
        // Does nothing while the synthesizer is not set up; otherwise stop cuts off any message
        // still playing, so the newest one is heard.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.speak(text);
        }
    }
}
