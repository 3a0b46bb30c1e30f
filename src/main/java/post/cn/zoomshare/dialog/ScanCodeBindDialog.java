/*
 * Fetches a link for the phone and client set by the caller, draws it as a QR image, and then
 * polls the binding state until the server reports it bound. Both requests send the same three
 * parameters built by params(). Polling runs on a main-looper handler: each status reply, success
 * or error, schedules the next check unless the customer is bound, and onStop removes any pending
 * check. setPhone and setClientId must be called before show, because onCreate reads the phone and
 * fires the first request.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.bean.QrcodeBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * QR code a customer scans to bind their account to the station's notices. The link comes from
 * GETQRCODEURL; while the dialog is open GETBINDSTATUS is asked every few seconds, and once the
 * customer is bound a QrcodeBean event is posted and the dialog closes.
 */
public class ScanCodeBindDialog extends Dialog {
    /**
     * Delay before the first status check after the QR code appears, and between each later reply
     * and the next check. With 3000 ms a check happens about every three seconds plus request
     * time.
     */
    private static final long POLL_MS = 3000;
    /**
     * Uses the main looper, so the scheduled poll runs on the UI thread and may touch views and
     * call dismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String phone;
    private String clientId;
    private ImageView iv_qrcode;

    /**
     * A single Runnable is reused for every scheduled check, so removeCallbacks(poll) in onStop
     * cancels whichever check is pending.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            requestBindStatus();
        }
    };

    public ScanCodeBindDialog(Context context) {
        super(context, R.style.dialog);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_code_bind);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        requestQrCodeUrl();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending check stops the loop once the dialog is hidden. A request already
        // in flight can still reply and reschedule, but the isShowing guard in requestBindStatus
        // then ends the loop.
        handler.removeCallbacks(poll);
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Missing values are sent as empty strings rather than left out, so the server always
        // receives all three keys.
        params.put("userId", SpUtils.getString(getContext(), "userId", ""));
        params.put("clientId", clientId == null ? "" : clientId);
        params.put("clientPhone", phone == null ? "" : phone);
        return params;
    }

    private void requestQrCodeUrl() {
        VolleyRequest.requestPost(getContext(), IPAPI.GETQRCODEURL, "getqrcodeurl", params(),
                new VolleyInterface(getContext(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A code of "0" means success, and data holds the text to encode. The
                            // 480-pixel square image is drawn and polling starts only here, so a
                            // failed fetch shows the server message and never polls.
                            if ("0".equals(jo.optString("code"))) {
                                iv_qrcode.setImageBitmap(TwoDimensionDialog.createQrCode(jo.getString("data"), 480));
                                handler.postDelayed(poll, POLL_MS);
                            } else {
                                Toast.makeText(getContext(), jo.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getContext(), VolleyErrorHelper.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void requestBindStatus() {
        // Handles a poll that fires after the dialog has closed, such as one rescheduled by a
        // reply that arrived after onStop; returning here ends the loop.
        if (!isShowing()) {
            return;
        }
        VolleyRequest.requestPost(getContext(), IPAPI.GETBINDSTATUS, "getbindstatus", params(),
                new VolleyInterface(getContext(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // The customer counts as bound only when code is "0" and data is "1".
                            // The event is posted before dismiss, and the return skips
                            // rescheduling.
                            if ("0".equals(jo.optString("code")) && "1".equals(jo.optString("data"))) {
                                EventBus.getDefault().post(new QrcodeBean());
                                dismiss();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any other answer, including JSON that fails to parse, schedules the next
                        // check after POLL_MS.
                        handler.postDelayed(poll, POLL_MS);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network errors show nothing here; polling simply continues.
                        handler.postDelayed(poll, POLL_MS);
                    }
                });
    }
}
