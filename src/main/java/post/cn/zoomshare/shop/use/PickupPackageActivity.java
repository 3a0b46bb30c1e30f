/*
 * Shows a paged, expandable list of parcels waiting in a pickup queue. The user can filter it,
 * tick parcels, and release the ticked ones from stock in one request, and the result is then
 * spoken aloud. onCreate wires the views, attaches the adapter and starts text-to-speech.
 * Entrylist fetches the list using shared fields: the page counter nuber, the direction flag isxia
 * and five filter strings, which the refresh, load-more, filter-dialog and stock-out paths set
 * before each call. Page 1 results replace the list, later pages append, and a failed load-more
 * rolls the counter back; oneKeyOutStock posts the ticked ids as JSON and reloads page 1 on
 * success.
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.PickupPackageAdapter;
import post.cn.zoomshare.bean.PickupBean;
import post.cn.zoomshare.dialog.BottomQueryPickupPackageDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Request callbacks read the paging and filter fields when the response arrives, not as they were
 * when the request was sent, so these fields act as shared state for the whole screen.
 */
public class PickupPackageActivity extends BaseActivity {

    private LinearLayout img_back, ll_query;
    private TextView title;
    private ImageView iv_image;

    private ExpandableListView expandListView;
    private SmartRefreshLayout mSwipeLayout;

    /**
     * Shared with the adapter by reference and only assigned in initData, so it is always changed
     * in place with clear and addAll; the adapter redraws only after notifyDataSetChanged.
     */
    private List<PickupBean.DataBean.ListBean> pickupList;//物流列表数据
    private PickupPackageAdapter pickupPackageAdapter;

    private LinearLayout layout_empty;

    private Get2Api server;
    /**
     * One-based page index sent as pageIndex. Load-more raises it before requesting, and a failed
     * load-more lowers it again so the next pull retries the same page.
     */
    private int nuber = 1;
    /**
     * True for a pull-to-refresh or a fresh query, false for load-more. It selects the animation
     * clearRefreshUi ends and decides whether a failure rolls nuber back.
     */
    private boolean isxia = true;
    private String keyWord = "";

    private TextView tv_sure;

    /**
     * Rebuilt from scratch on every confirm tap from the ticked child rows, then serialised to
     * JSON for oneKeyOutStock.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Recomputed in full on every tick change rather than updated incrementally.
     */
    private boolean hasItemSelect = false;
    /**
     * The filters default to empty strings, so Entrylist always puts a non-null value under each
     * of the five filter keys.
     */
    private String expressName = "";
    private String numbers = "";//单号
    private String linker = "";
    private String telephone = "";//手机号
    private String takeCode = "";//取件码

    private Context mContext;
    /**
     * Keeps the last filter dialog so a second tap on the query area while it is showing does
     * nothing.
     */
    private BottomQueryPickupPackageDialog bottomQueryRetentionOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_pickup_package);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = PickupPackageActivity.this;
        // initUI starts the first load before initData creates pickupList and the adapter. The
        // response callback relies on both existing by the time it runs.
        initUI();
        initData();
        // Speech is set up last. If setup returns early, mSpeechSynthesizer stays null and the
        // stock-out success path skips speaking.
        initTTs();
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        ll_query = findViewById(R.id.ll_query);
        title = findViewById(R.id.title);
        iv_image = findViewById(R.id.iv_image);
        expandListView = findViewById(R.id.expandListView);
        tv_sure = findViewById(R.id.tv_sure);

        layout_empty = findViewById(R.id.layout_empty);

        // 初始化view
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets to page 1 but does not clear the list here; rows are replaced
                // only when page 1 succeeds, so a failed refresh keeps the old rows on screen.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more moves the page forward before the request. For example, from page 2
                // nuber becomes 3, and if that request fails onError sets it back to 2.
                isxia = false;
                nuber++;
                // 分页
                Entrylist(false);
            }
        });

        // 加载数据
        Entrylist(true);
    }

    private void initData() {
        title.setText("排队取件");
        pickupList = new ArrayList<>();
        pickupPackageAdapter = new PickupPackageAdapter(this, pickupList);
        expandListView.setAdapter(pickupPackageAdapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomQueryRetentionOrderDialog != null && bottomQueryRetentionOrderDialog.isShowing()) {
                    return;
                }
                bottomQueryRetentionOrderDialog = new BottomQueryPickupPackageDialog(mContext, new BottomQueryPickupPackageDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String takeCode, String numbers, String expressName, String linker, String telephone) {
                        // The search icon turns red whenever at least one of the five filters is
                        // non-empty, marking that a filter is in force.
                        if (!TextUtils.isEmpty(numbers) || !TextUtils.isEmpty(takeCode) || !TextUtils.isEmpty(expressName)
                                || !TextUtils.isEmpty(linker) || !TextUtils.isEmpty(telephone)) {
                            updateSearchBtn(true);
                        } else {
                            updateSearchBtn(false);
                        }
                        PickupPackageActivity.this.takeCode = takeCode;
                        PickupPackageActivity.this.numbers = numbers;
                        PickupPackageActivity.this.expressName = expressName;
                        PickupPackageActivity.this.linker = linker;
                        PickupPackageActivity.this.telephone = telephone;
                        // Clearing and notifying before the request empties the screen at once,
                        // instead of showing rows matched by the old filters while the new query
                        // loads.
                        pickupList.clear();
                        nuber = 1;
                        pickupPackageAdapter.notifyDataSetChanged();
                        isxia = true;
                        Entrylist(true);
                    }
                });
                // Prefills the dialog with the filters currently in force, so reopening it shows
                // them.
                bottomQueryRetentionOrderDialog.setData(takeCode, expressName, numbers, linker, telephone);
                bottomQueryRetentionOrderDialog.show();
            }
        });

        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks stops groups from collapsing. Together with expandGroup
                // after each load, every group stays open.
                return true;//点击无反应
            }
        });

        pickupPackageAdapter.setOnItemCheckListener(new PickupPackageAdapter.OnItemCheckListener() {
            @Override
            public void itemCheck() {
                // Scans groups and their children, leaving both loops at the first ticked child.
                // The confirm button turns blue if any child is ticked and brown otherwise.
                hasItemSelect = false;
                for (int i = 0; i < pickupList.size(); i++) {
                    PickupBean.DataBean.ListBean listBean = pickupList.get(i);
                    for (int j = 0; j < listBean.getLinePickupList().size(); j++) {
                        PickupBean.DataBean.ListBean.LinePickupListBean linePickupListBean = listBean.getLinePickupList().get(j);
                        if (linePickupListBean.isChildSelect()) {
                            hasItemSelect = true;
                            break;
                        }
                    }
                    if (hasItemSelect) {
                        break;
                    }
                }
                if (hasItemSelect) {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_blue_main_6);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_round_brownness_6);
                }
                // Redraws the rows so the changed tick state becomes visible.
                pickupPackageAdapter.notifyDataSetChanged();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two different messages are shown: one when the list itself is empty and one when
                // rows exist but none is ticked.
                if (pickupList.size() > 0) {
                    ids.clear();
                    for (int i = 0; i < pickupList.size(); i++) {
                        PickupBean.DataBean.ListBean listBean = pickupList.get(i);
                        List<PickupBean.DataBean.ListBean.LinePickupListBean> lists = listBean.getLinePickupList();
                        for (int j = 0; j < lists.size(); j++) {
                            PickupBean.DataBean.ListBean.LinePickupListBean linePickupListBean = lists.get(j);
                            if (linePickupListBean.isChildSelect()) {
                                ids.add(linePickupListBean.getId());
                            }
                        }
                    }
                    if (ids.size() > 0) {
                        //弹框二次确认
                        new TowShopCommomDialog(PickupPackageActivity.this, R.style.dialog, "请确认对已选订单进行出库？", new TowShopCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The button is disabled before sending so repeated taps
                                    // cannot post a second stock-out while one is pending. Both
                                    // callbacks of oneKeyOutStock enable it again.
                                    tv_sure.setClickable(false);
                                    // The shared Gson turns the id list into a JSON array string,
                                    // for example two ids become ["a","b"].
                                    oneKeyOutStock(BaseApplication.mGson.toJson(ids));
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("操作").show();
                    } else {
                        showToast("请选择包裹");
                    }
                } else {
                    showToast("未有包裹");
                }
            }
        });

    }

    /**
     * @param isShowDialog 是否显示加载框
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            // Only the initial load and filter queries show the blocking dialog; pull gestures
            // rely on the refresh layout's own header and footer.
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        // userId comes from stored preferences with an empty default; the page size of 20 here
        // pairs with the full-page check in the success branch.
        map.put("userId", SpUtils.getString(getApplication(), "userId", ""));
        map.put("pageIndex", "" + nuber);
        map.put("pageSize", "20");
        map.put("expressName", expressName);
        map.put("numbers", numbers);
        map.put("linker", linker);
        map.put("telephone", telephone);
        map.put("takeCode", takeCode);
        VolleyRequest.requestPost(getApplication(), IPAPI.LINEPICKUP, "linepickup", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The dialog and the refresh animation are both ended before parsing, so the
                // spinners stop even when the body fails to parse or the code is non-zero.
                dismissLoadingDialog();
                clearRefreshUi();
                if (result != null) {
                    try {
                        PickupBean pickupBean = BaseApplication.mGson.fromJson(result, PickupBean.class);
                        // A code of 0 marks success; any other code shows the server message
                        // instead.
                        if (pickupBean.getCode() == 0) {
                            List<PickupBean.DataBean.ListBean> list = pickupBean.getData().getList();
                            // Page 1 replaces the list, only after a successful result; later
                            // pages append to it.
                            if (nuber == 1) {
                                pickupList.clear();
                            }
                            pickupList.addAll(list);
                            pickupPackageAdapter.notifyDataSetChanged();
                            // Every group is expanded again, including groups from earlier pages,
                            // because the adapter was just notified of the full list.
                            for (int i = 0; i < pickupList.size(); i++) {
                                expandListView.expandGroup(i);
                            }
                            // Three views are switched together: the empty layout is shown only
                            // when no rows remain, and the list and confirm button are hidden
                            // then.
                            if (pickupList.size() > 0) {
                                layout_empty.setVisibility(View.GONE);
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                tv_sure.setVisibility(View.VISIBLE);
                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                                tv_sure.setVisibility(View.GONE);
                            }
                            // A full page of 20 means more may exist. For example, 45 parcels
                            // arrive as 20, 20 and 5, and paging ends after the third page. With
                            // exactly 40, a third request returns 0 rows and ends paging.
                            if (list.size() >= 20) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }
                        } else {
                            // Only a load-more rolls back; a refresh or query is already on page
                            // 1.
                            if (!isxia && nuber > 1) {
                                nuber--;
                            }
                            showToast(pickupBean.getMessage());
                        }
                    } catch (Exception e) {
                        // A parse exception is only printed; the list and nuber keep their current
                        // values.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                clearRefreshUi();
                // The same rollback as for a non-zero code, so a network failure during load-more
                // does not skip a page.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * @param ids 一键出库的id列表(JSON)
     */
    public void oneKeyOutStock(String ids) {
        // The loading dialog covers the stock-out request; on success it is dismissed, and
        // Entrylist then opens its own dialog for the reload.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Get2Api builds the request parameters from the stored userId and the JSON id list.
        Map<String, String> map = server.oneKeyOutStock(SpUtils.getString(getApplication(), "userId", null), ids);
        VolleyRequest.requestPost(getApplication(), IPAPI.ONEKEYOUTSTOCK, "oneKeyOutStock", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Enabled again before parsing, so a null body or a parse error still leaves the
                // button usable.
                tv_sure.setClickable(true);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // optInt returns 0 when status is absent, so only responses that carry it
                        // can trigger the recharge prompt.
                        int status = jsonObject.optInt("status");//短信充值用到的
                        if (code == 0) {
                            // Reset to brown because the reload below replaces the list with fresh
                            // rows that carry no ticks.
                            tv_sure.setBackgroundResource(R.drawable.bg_round_brownness_6);
                            showToast(jsonObject.getString("message"));
                            isxia = true;
                            nuber = 1;
                            Entrylist(true);
                            // The server message is spoken only when the message_out preference is
                            // on (on by default) and the synthesizer was created.
                            if (SpUtils.getBooolean(getApplication(), "message_out", true) && mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(jsonObject.getString("message"));//播放取件成功
                            }
                            // The prompt appears only when status is 201 and the message_kg
                            // preference is on (on by default); confirming opens
                            // MyMessageActivity.
                            if (status == 201 && SpUtils.getBooolean(getApplication(), "message_kg", true)) {//短信余额不足
                                new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("操作提示").show();
                            }
                        } else {
                            showToast(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // The button is enabled again so the user can retry after a network failure.
                tv_sure.setClickable(true);
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void clearRefreshUi() {
        // Ends whichever animation matches the request that just returned: the header for a
        // refresh, the footer for load-more.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    public void updateSearchBtn(boolean state) {
        // The red icon marks that at least one filter is active; the plain icon means none is.
        if (state) {
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending 1002 messages stops a queued reload from running after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        // The synthesizer is stopped and released, then nulled so later callbacks see no engine.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    // ************************************以下集合搜索输入框************************************************
    MyHandler mHandler = new MyHandler(PickupPackageActivity.this);

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a destroyed
     * activity reachable. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PickupPackageActivity> mActivityReference;

        MyHandler(PickupPackageActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PickupPackageActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Message 1002 reloads page 1 without a dialog. isxia is left as it was, and it decides which
     * animation clearRefreshUi ends. The return value is ignored by MyHandler.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            //查询订单
            nuber = 1;
            Entrylist(false);
        }
        return false;
    }

    /**
     * 隐藏输入法键盘
     */
    public void hideSoftInput() {
        // Uses the window's decor view token, so the keyboard is hidden whichever view currently
        // has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    // ************************************以下语音合成的内容********************************************
    protected SpeechSynthesizer mSpeechSynthesizer;

    private void initTTs() {
        LoggerProxy.printable(true);
        // In mixed mode, both offline model files must be readable before the synthesizer is
        // created; otherwise the method returns early and mSpeechSynthesizer stays null.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        boolean isSuccess;
        if (isMix) {
            isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }
        // The SDK's shared instance is bound to this activity as context and given the app
        // credentials before any parameters are set.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // Mixed mode also needs a successful authorisation. If authorisation fails, the method
            // returns before the model paths and voice parameters are set and before initTts.
            isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // Voice settings are speaker 0, loudest volume and middle speed and pitch.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9"); // 设置合成的音量，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5"); // 设置合成的语速，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5"); // 设置合成的语调，0-9 ，默认 5
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // This map only feeds InitConfig for AutoCheck and holds the model paths only in mixed
        // mode.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // AutoCheck reports through message 100, and the handler reads its debug output while
        // holding the AutoCheck object's lock.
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
        // Starts the engine in the configured mode after all parameters are in place.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    private boolean checkAuth() {
        // Returns true only when the SDK reports a successful authorisation for the configured
        // mode.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            // 离线授权需要联网使用该appId换取授权文件。
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    private boolean checkOfflineResources() {
        // Returns false at the first file that cannot be read; canRead is also false for a missing
        // file, so absent models stop setup too.
        String[] filenames = { "/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat" };
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

}
