/*
 * Shows one stored package looked up by the "id" extra, and lets the clerk edit the recipient,
 * send reminder SMS, mark the package out of the warehouse, call the recipient, copy the waybill
 * number or open the route screen. GetDetails fills the views and caches name, phone, courier,
 * waybill number, picture URL and the reminder count; the click handlers read those cached fields.
 * updateRecipients, Remind and StockRemoval share the server, params, url and tag fields, and each
 * overwrites them before posting. Successful edits and reminders reload the details, and a
 * successful out-of-warehouse request closes the screen. A speech synthesizer is set up at start
 * so that the number of SMS sent can be spoken aloud.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.OperatingRecordAdapter;
import post.cn.zoomshare.bean.InnerPackageDetailBean;
import post.cn.zoomshare.dialog.ModifyPackageInformationDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Detail screen for a single package; it expects string extras "id", "type" and "code" in the
 * starting intent.
 */
public class InventoryPackagesDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    /**
     * Text views filled from the detail response; tx and ck also act as the reminder and
     * out-of-warehouse buttons.
     */
    private TextView title, pattern, kdgs, ydh, sjr, dh, qhm, rktime, rkts, tx, ck;
    private Context mContext;
    /**
     * kdtp shows the package photo, bddh dials the recipient and iv_waybill_copy copies the
     * waybill text shown in ydh.
     */
    private ImageView kdtp, bddh, iv_waybill_copy;
    /**
     * Built from the "ftpPath" preference plus the relative picture path of the last load, and
     * handed to the route screen.
     */
    private String pictureUrl;
    /**
     * id keys every request; name, phone, pname and numbers stay null until the first successful
     * GetDetails; type picks the SMS endpoint and code "2" hides the edit and operation controls.
     */
    private String id, phone, name, pname, numbers, type, code;
    private ListView record_list;
    /**
     * Reminder count taken from the server's note field; it is 0 until details load, and 3 or more
     * blocks further reminders.
     */
    private int noet;
    private LinearLayout ll_cz;
    private OperatingRecordAdapter operatingrecordadapter;
    /**
     * Backing list for the operation record adapter, cleared and refilled on each load.
     */
    private List<InnerPackageDetailBean.DataBean.ListBean> EntryData;
    /**
     * server, params, url and tag are shared by the three action requests; GetDetails uses a local
     * params map instead.
     */
    private Get2Api server;
    private Map<String, String> params;
    private String url;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_inventory_packages_details);
        setStatusBarColor(this,getResources().getColor(R.color.blue_main));
        // getExtras() returns null for an intent without extras, so callers must always supply
        // these three keys.
        id = getIntent().getExtras().getString("id");
                type = getIntent().getExtras().getString("type");
                code = getIntent().getExtras().getString("code");
        // Permissions and speech are set up first; initUI must run before initDate, because
        // initDate attaches listeners to the views it binds.
        initPermission();
        initTTs();
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        kdtp = (ImageView) findViewById(R.id.kdtp);
        bddh = (ImageView) findViewById(R.id.bddh);
        kdgs = (TextView) findViewById(R.id.kdgs);
        ydh = (TextView) findViewById(R.id.ydh);
        sjr = (TextView) findViewById(R.id.sjr);
        dh = (TextView) findViewById(R.id.dh);
        qhm = (TextView) findViewById(R.id.qhm);
        rktime = (TextView) findViewById(R.id.rktime);
        rkts = (TextView) findViewById(R.id.rkts);
        ll_cz = (LinearLayout) findViewById(R.id.ll_cz);
        tx = (TextView) findViewById(R.id.tx);
        ck = (TextView) findViewById(R.id.ck);
        record_list = (ListView) findViewById(R.id.record_list);
        iv_waybill_copy = (ImageView) findViewById(R.id.iv_waybill_copy);

    }

    /**
     * Sets the title, shows or hides controls, attaches every click handler, then starts the first
     * detail load.
     */
    public void initDate() {
        EntryData = new ArrayList<>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("修改");
        // code must not be null; with code "2" both the operation bar and the edit action are
        // hidden, so the screen is read-only.
        if (code.equals("2")){
            ll_cz.setVisibility(View.GONE);
            pattern.setVisibility(View.GONE);
        }else {
            ll_cz.setVisibility(View.VISIBLE);
            pattern.setVisibility(View.VISIBLE);
        }
       pattern.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The dialog is prefilled with the name and phone from the last load; they are null
               // if details have not arrived yet.
               new ModifyPackageInformationDialog(InventoryPackagesDetailsActivity.this.mContext, R.style.dialog,name,phone,
                       new ModifyPackageInformationDialog.OnCloseListener() {
                           @Override
                           public void onClick(Dialog dialog, boolean confirm,String xm,String dh) {
                               // Only a confirmed dialog sends the update; the dialog is dismissed
                               // either way.
                               if(confirm){
                                   updateRecipients(xm,dh);
                                   dialog.dismiss();
                               }else{
                                   dialog.dismiss();
                               }
                           }
                       }).setPositiveButton("保存").setNegativeButton("取消").setIsCheck(false).show();
           }
       });
        bddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly, without a dialer confirmation, and needs
                // the CALL_PHONE permission at runtime.
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" +phone);
                intent.setData(data);
                context.startActivity(intent);
            }
        });
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Example: with noet at 2 the confirmation dialog opens; if the reload after sending
            // reports 3, the next tap only shows this toast.
            if (noet>=3){
                Toast.makeText(getApplication(), "已发送3条不可以继续发送", Toast.LENGTH_SHORT).show();
            }else {
                new TowShopCommomDialog(InventoryPackagesDetailsActivity.this.mContext, R.style.dialog,"确认发送短信给该用户？",
                        new TowShopCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if(confirm){
                                  Remind();
                                    dialog.dismiss();
                                }else{
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("操作").show();
            }

            }
        });
        ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The out-of-warehouse request is sent only after the user confirms.
                new TowShopCommomDialog(InventoryPackagesDetailsActivity.this.mContext, R.style.dialog,"确认该包裹出库？",
                        new TowShopCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if(confirm){
                                StockRemoval();
                                    dialog.dismiss();
                                }else{
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("操作").show();
            }
        });
        ydh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route screen receives the id, courier name, waybill number and picture URL
                // cached by the last load.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("pname",pname);
                bundle.putString("numbers",numbers);
                bundle.putString("pictureUrl",pictureUrl);
                UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesRouteDetailsActivity.class, bundle);
            }
        });
        iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies what is currently displayed, and the success toast appears only when
                // AppUtils.copy reports true.
                String number = ydh.getText().toString();
                if (number != null && AppUtils.copy(InventoryPackagesDetailsActivity.this, number)) {
                    showToast("复制成功");
                }
            }
        });
        // Initial load; the details are loaded again after a successful edit and after a
        // successful reminder.
        GetDetails();
    }

    /**
     * Posts the user id from the "userId" preference, the package id and the new name and phone;
     * code "0" reloads details so the views show the saved values, and any other code shows the
     * server message.
     */
    public void updateRecipients( String xm,String dh) {
        server = BaseApplication.gatService();
        JSONArray arr = new JSONArray();
        arr.put(id);
        params = server.updaterecipients(SpUtils.getString(getApplication(),"userId",null),id,xm,dh);
        url = IPAPI.UPDATERECIPIENTS;
        tag = "updaterecipients";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        // The reply code is compared as a string here, while GetDetails reads it
                        // as an int through the bean.
                        if (res.equals("0")) {
                            Toast.makeText(getApplication(), "修改成功！", Toast.LENGTH_SHORT).show();
                        GetDetails();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the screen stays unchanged and no
                        // toast appears.
                        e.printStackTrace();
                    }
                }
            }


            /**
             * 请求失败
             * @param error
             */
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Wraps the package id in a one-element JSON array string, e.g. id "88" becomes ["88"]; type
     * "1" uses the forget-exists SMS endpoint and every other type uses the retention endpoint, so
     * type must not be null.
     */
    public void Remind() {
        server = BaseApplication.gatService();
        JSONArray arr = new JSONArray();
        arr.put(id);
        if (type.equals("1")){
            params = server.sendforgetexistsms(SpUtils.getString(getApplication(),"userId",null),arr.toString());
            url = IPAPI.SENDFORGETEXISTSMS;
            tag = "sendforgetexistsms";
        }else {
            params = server.sendforgetretentionsms(SpUtils.getString(getApplication(),"userId",null),arr.toString());
            url = IPAPI.SENDFORGETRETENTIONSMS;
            tag = "sendforgetretentionsms";
        }
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        if (res.equals("0")) {
                            // data.value is the number of messages the server sent; it is shown in
                            // a toast and also spoken when a synthesizer exists.
                            JSONObject jsonObject = results.getJSONObject("data");
                            Toast.makeText(getApplication(), "成功发送" + jsonObject.getInt("value") + "条" , Toast.LENGTH_SHORT).show();
                            // mSpeechSynthesizer stays null when initTTs returns early or after
                            // onDestroy, and speech is then skipped.
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak("成功发送"+jsonObject.getInt("value")+"条");
                            }
                            // The reload refreshes noet, so the three-reminder limit reflects this
                            // send.
                            GetDetails();
                        } else {

                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            /**
             * 请求失败
             * @param error
             */
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows a loading dialog, posts the id as a one-element JSON array and, on code "0", closes
     * the screen or first asks about an SMS top-up.
     */
    public void StockRemoval() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        JSONArray arr = new JSONArray();
        arr.put(id);
        params = server.amendcomewarehouse(SpUtils.getString(getApplication(),"userId",null),arr.toString());
        url = IPAPI.AMENDCOMEWAREHOUSE;
        tag = "amendcomewarehouse";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        // "status" is read before "code" is checked; a reply without "status"
                        // is treated as status 0.
                        int status = results.optInt("status");
                        if (res.equals("0")) {
                            Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();
                            // With status 201 and the "message_kg" switch on, the top-up dialog
                            // closes the screen on either answer, and a confirm opens
                            // MyMessageActivity first; with status 201 and the switch off, only
                            // the toast appears and the screen stays open.
                            if (status==201){
                                if (SpUtils.getBooolean(getApplication(),"message_kg",false)){
                                 new TowShopCommomDialog(InventoryPackagesDetailsActivity.this.context,R.style.dialog,"短信余额不足，是否充值？",
                                     new TowShopCommomDialog.OnCloseListener() {
                                         @Override
                                         public void onClick(Dialog dialog, boolean confirm) {
                                             if (confirm){
                                                 UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                                 dialog.dismiss();
                                                 finish();
                                             }else {
                                                 dialog.dismiss();
                                                 finish();
                                             }

                                         }
                                     }).setTitle("操作提示").show();
                                }

                            }else {
                                // Any other status ends the screen right after the success toast.
                                finish();
                            }


                        } else {

                            // A non-zero code keeps the screen open and shows the server message.
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every success callback, including a null result or a parse failure,
                // so the loading dialog is not left showing.
                dismissLoadingDialog();
            }


            /**
             * 请求失败
             * @param error
             */
            @Override
            public void onError(VolleyError error) {
                // The loading dialog is dismissed before the error toast so the user can retry.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches package details by id, fills the views, caches the fields used by the click handlers
     * and rebuilds the operation record list.
     */
    public void GetDetails() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquireretentiondetails(id);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRERETENTIONDETAILS, "inquireretentiondetails", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                    // Parsing and every getter below sit inside a catch of Exception, so a
                    // malformed reply or missing data leaves the previous views in place.
                    InnerPackageDetailBean bean = BaseApplication.mGson.fromJson(result,InnerPackageDetailBean.class);
                        int res = bean.getCode();
                        if (res == 0) {
                         InnerPackageDetailBean.DataBean.ValueBean value = bean.getData().getValue();
                            kdgs.setText(value.getPname());
                            ydh.setText(value.getNumbers());
                            sjr.setText(value.getLinker());
                            dh.setText(value.getTelphone());
                            qhm.setText(value.getTakecode());
                            rktime.setText(value.getPeopletime());
                            rkts.setText(value.getRetentionTime());
                            name = value.getLinker();
                            phone = value.getTelphone();
                            pname = value.getPname();
                            numbers = value.getNumbers();
                            // The "ftpPath" preference and the relative path are joined as-is;
                            // pictureUrl and ftpPath below hold the same string.
                            pictureUrl = SpUtils.getString(getApplication(),"ftpPath",null)+value.getPictureUrl();
                            noet=value.getNote();
                            // Once the count reaches 3 the reminder button's background changes;
                            // nothing here restores it for this screen instance.
                            if (noet>=3){
                                tx.setBackgroundResource(R.drawable.amap_navi_navigation_close);
                            }
                            String ftpPath = SpUtils.getString(getApplication(),"ftpPath",null)+value.getPictureUrl();
                            GlideUtils.loadImage(kdtp.getContext(),ftpPath,R.drawable.btn_broadcast_detail_day,kdtp);
                            // Clearing before the refill keeps repeated loads from duplicating
                            // records; if the new list is null or empty, no new adapter is set.
                            EntryData.clear();
                            List<InnerPackageDetailBean.DataBean.ListBean> list = bean.getData().getList();
                            if (list != null && list.size() > 0) {
                                EntryData.addAll(list);
                                // A new adapter over EntryData is created on each load that has
                                // records.
                                operatingrecordadapter = new OperatingRecordAdapter(getApplication(), EntryData);
                                record_list.setAdapter(operatingrecordadapter);
                            }
                        }else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }


            /**
             * 请求失败
             *
             * @param error
             */
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Created in initTTs, and null when the mix-mode resource check fails; released in onDestroy.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop, release, then null, so success callbacks that arrive later see null and skip
        // speaking.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }
    /**
     * 初始化语音合成引擎
     */
    private void initTTs() {
        // Sends the speech engine's logs to logcat.
        LoggerProxy.printable(true); // 日志打印在logcat中
        // In mix mode both offline model files must be readable, otherwise the method returns
        // before an instance is obtained and mSpeechSynthesizer stays null.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {

                return;
            }
        }

        // 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);

        // 设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);

        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        // If the mix-mode auth check fails, the method returns after the instance is set but
        // before the parameters and initTts.
        if (isMix) {
            // 检查离线授权文件
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            // 文本模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置播放语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置播放音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置Mix模式的合成策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // A local map, separate from the params field, that carries the model file paths to
        // InitConfig for the AutoCheck run.
        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        // AutoCheck checks the configuration; on message 100 the handler fetches its debug message
        // while holding the AutoCheck object's lock, and the text is not used.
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
        // 初始化tts
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);

    }


    /**
     * Returns whether auth for the configured mode succeeded; the error detail is read and then
     * discarded.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when both model files are readable; the first unreadable one returns
     * false.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat", "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
    private void initPermission() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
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

        // Collects only the permissions not yet granted, so a second start asks only for what is
        // still missing.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // The array is sized to the missing count so toArray fills it in place; nothing is
        // requested when the list is empty, and 123 is the request code.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
    /**
     * Permission answers do not change this screen's state; initTTs has already run by the time
     * they arrive.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
