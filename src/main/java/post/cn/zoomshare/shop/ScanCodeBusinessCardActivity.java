/*
 * Shows the signed-in user's QR-code business card: a back button closes the screen, and on
 * creation one POST request fetches the name, phone and QR image for the stored userId. The
 * loading dialog that opens before the request is dismissed on each response path: success, a
 * server-reported error, or a network failure.
 */
package post.cn.zoomshare.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ScanCodeBusinessCardActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title,name,phone;
    /**
     * Target of the Picasso image load; it shows the placeholder drawable until the QR image
     * arrives and the same drawable if loading fails.
     */
    private ImageView ewm;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_business_card);
        setStatusBarColor(this,Color.parseColor("#FFFFFF"));
        initUI();
        // initUI must run first, since initDate sets listeners and text on the views it looks up.
        initDate();
    }

    public void initUI() {
        img_back=(LinearLayout)findViewById(R.id.img_back);
        title=(TextView)findViewById(R.id.title);
        name=(TextView)findViewById(R.id.name);
        phone=(TextView)findViewById(R.id.phone);
        ewm=(ImageView)findViewById(R.id.ewm);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("二维码名片");
        GetSendQRCode();
    }
    public void GetSendQRCode(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The userId saved in preferences becomes the request parameter; null is passed when none
        // was saved.
        Map<String,String> params=server.getsendqrcode(SpUtils.getString(getApplication(),"userId",null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDQRCODE,"getsendqrcode", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // Only code "0" counts as success; any other code shows the server's
                        // message as a toast and leaves the card fields unchanged.
                        if (results.getString("code").equals("0")) {
                           JSONObject jsonObject = results.getJSONObject("data");
                            name.setText(jsonObject.getString("postName"));
                            phone.setText(jsonObject.getString("postPhone"));
                            // The image URL is the saved ftpPath prefix joined directly to the
                            // relative sendQRCode path; memory and network caches are both
                            // bypassed, so a replaced QR image shows on the next visit instead of
                            // a stale copy.
                            Picasso.with(ScanCodeBusinessCardActivity.this.getApplication())
                                    .load(SpUtils.getString(ScanCodeBusinessCardActivity.this.getApplication(), "ftpPath", null) + jsonObject.getString("sendQRCode"))
                                    .fit().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                                    .placeholder(R.drawable.landfront_44).error(R.drawable.landfront_44)
                                    .into(ewm);

                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after parsing whether the result was null, a success, a server error or
                // malformed JSON, so the dialog closes in each of these cases.
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // The Volley error is turned into readable text by VolleyErrorHelper before being
                // shown as a toast.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
