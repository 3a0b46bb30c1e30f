/*
 * Drives the login screen, which signs a user in either with a phone number and password or with a
 * phone number and an SMS code, once the agreement box is ticked. Text watchers on the four inputs
 * call updateBtn to recolour the login button, while onClick switches between the two modes
 * through loginType and dispatches every tap. Each login path validates its inputs, posts a map
 * built by the Get2Api service through VolleyRequest, and on a zero code stores the returned
 * profile in SpUtils. It then registers push tags and alias, publishes launcher shortcuts and
 * opens a home screen chosen by role id. Saved flags such as agreen and isRemeberPassword are read
 * back in initUI, so the screen restores the last choices on the next start.
 */
package post.cn.zoomshare.zoomsharepost;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.LoginInfoBean;
import post.cn.zoomshare.driver.HomeDriverActivity;
import post.cn.zoomshare.jpush.TagAliasOperatorHelper;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.shop.use.scan.ShopScanDeliveryActivity;
import post.cn.zoomshare.shop.use.scan.ShopScanWarehousingActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.ExampleUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.HomeWarehouseActivity;

/**
 * 登录
 * <p/>
 * 账号（登录）密码
 * 验证码（登录）验证码
 * 输入11位手机号码后显示获取验证码按钮
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView btn_regist, password;//注册账号 忘记密码
    private LinearLayout ll_select, ll_select_info;//勾选用户协议
    private TextView btn_login, uer_xy, ys_xy;
    private ImageView iv_select, password_y;//勾选用户协议

    private EditText account_number, pwd_number;//账号 密码

    private EditText et_code;//验证码

    /**
     * Mirrors the agreement checkbox; restored from the agreen preference in initUI and toggled in
     * onClick, and both login methods refuse to send anything while it is false.
     */
    private boolean isuser = false;
    /**
     * True while the password field shows plain text; each tap on the eye icon flips it and swaps
     * the transformation method to match.
     */
    private boolean isPassword = false;
    /**
     * Filled from the inputs by logoinByPassword and read again inside its success callback, where
     * userName is stored as the phone and passWord is kept only when remember-password is on.
     */
    private String userName;
    private String passWord;

    /**
     * Fetched again from BaseApplication before each request and used to build the parameter maps
     * that VolleyRequest posts.
     */
    private Get2Api server;


    // 极光推送
    private Set<String> tags = null;
    /**
     * Created once in initData with a 60000 ms span and 1000 ms ticks; getCode starts it after a
     * successful send and onDestroy cancels it.
     */
    private MyCountDownTimer myCountDownTimer;//验证码
    /**
     * Hold the last alias and action handed to the push helper by SetTagAliasAction; alias comes
     * from the stored userId and action is set to 2 there before each use.
     */
    private String alias = null;
    private int action = -1;

    private TextView tv_account_logo, tv_code_logo;
    private LinearLayout ll_account_logo, ll_code_logo;

    private EditText et_phone;

    private TextView tv_send_code;

    /**
     * Switched only by the two mode tabs in onClick; updateBtn and the login button both branch on
     * it, and any value other than 1 is treated as code login.
     */
    private int loginType = 1;//1表示账号密码登录，2表示验证码登录

    private LinearLayout ll_remember_password;
    private ImageView iv_select_password;//记住密码
    /**
     * Loaded from the isRemeberPassword preference in initUI and written back on each toggle, so
     * the password login callback, which reads the preference rather than this field, sees the
     * same value.
     */
    private boolean isRemeberPassword=false;


    /**
     * Sets up the screen in a fixed order: views are looked up in initUI before initEvent attaches
     * listeners to them, and initData creates the countdown timer before any tap can reach
     * getCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarColor(this, Color.parseColor("#1E88E5"));
        // Resets the if_zoomshare preference to false every time the login screen is created.
        SpUtils.setBooolean(getApplicationContext(), "if_zoomshare", false);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A relogin extra of exactly "1" triggers finishAllActivity; any other value, a
                // missing extra or no extras at all leave the stack as it is.
                String relogin = bundle.getString("relogin", "");
                if (!TextUtils.isEmpty(relogin)) {
                    if ("1".equals(relogin)) {
                        //关闭栈内所有的activity
                        finishAllActivity();
                    }
                }
            }
        }


        initUI();
        initData();
        initEvent();


    }


    /**
     * Looks up every view and restores saved choices: the agreement tick from agreen and, when
     * remember-password is on, the saved phone and password in the account fields.
     */
    private void initUI() {
        password = (TextView) findViewById(R.id.password);
        account_number = (EditText) findViewById(R.id.account_number);
        pwd_number = (EditText) findViewById(R.id.pwd_number);

        btn_login = (TextView) findViewById(R.id.btn_login);
        uer_xy = (TextView) findViewById(R.id.uer_xy);
        ys_xy = (TextView) findViewById(R.id.ys_xy);

        password_y = (ImageView) findViewById(R.id.password_y);

        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);


        //切换验证码登录
        ll_account_logo = findViewById(R.id.ll_account_logo);//密码登录界面
        tv_code_logo = findViewById(R.id.tv_code_logo);//验证码登录
        ll_code_logo = findViewById(R.id.ll_code_logo);//验证码登录界面


        et_phone = findViewById(R.id.et_phone);//手机号
        et_code = findViewById(R.id.et_code);//验证码
        tv_send_code = findViewById(R.id.tv_send_code);//获取验证码

        tv_account_logo = findViewById(R.id.tv_account_logo);//账号登录切换

        btn_regist = findViewById(R.id.btn_regist);//注册

        ll_select_info = findViewById(R.id.ll_select_info);
        iv_select_password = findViewById(R.id.iv_select_password);
        ll_remember_password = findViewById(R.id.ll_remember_password);



        // Only the ticked state is applied here; when agreen is false the icon keeps whatever the
        // layout declares.
        isuser = SpUtils.getBooolean(getApplicationContext(), "agreen", false);
        if (isuser) {
            iv_select.setImageResource(R.drawable.icon_item_select);
        }

        boolean shoping = SpUtils.getBooolean(context, "isRemeberPassword", false);
        isRemeberPassword = shoping;
        if (shoping) {
            iv_select_password.setImageResource(R.drawable.icon_agreen);
            // The phone saved by the last successful login of either kind fills the account field,
            // since both login paths write the phone key.
            String password = SpUtils.getString(context, "password", "");
            String phone = SpUtils.getString(context, "phone", "");
            account_number.setText(phone);
            pwd_number.setText(password);

            // The text is set before initEvent attaches the watchers, so they do not fire for it;
            // this explicit call colours the login button for the restored values.
            updateBtn();
        }
    }

    /**
     * Prepares the SMS countdown and starts the push SDK with location reporting turned off before
     * init; the registration id is only logged here, and both login methods read it again when
     * building their request.
     */
    private void initData() {
        //验证码
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        JPushInterface.setLbsEnable(getApplicationContext(), false);
        JPushInterface.init(getApplicationContext());
        String Rid = JPushInterface.getRegistrationID(this);
        Log.i("kkk", "rid:" + Rid);

    }


    /**
     * Routes all taps to onClick and attaches a watcher to each of the four inputs, so the login
     * button colour follows every edit in either mode.
     */
    private void initEvent() {
        tv_account_logo.setOnClickListener(this);//账号登录切换
        tv_code_logo.setOnClickListener(this);//验证码登录切换

        tv_send_code.setOnClickListener(this);//获取


        uer_xy.setOnClickListener(this);
        ys_xy.setOnClickListener(this);
        password.setOnClickListener(this);//忘记密码

        password_y.setOnClickListener(this);//小眼睛

        btn_login.setOnClickListener(this);//登录
        ll_select.setOnClickListener(this);//勾选用户协议
        btn_regist.setOnClickListener(this);
        ll_remember_password.setOnClickListener(this);

        // Only afterTextChanged does work in these watchers; the other two callbacks exist because
        // the interface requires them.
        account_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();

            }
        });

        pwd_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();

            }
        });


        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();
                // The send-code button appears only when the phone field holds exactly 11
                // characters, so 10 or 12 hide it; a countdown already running keeps going while
                // it is hidden.
                if (!TextUtils.isEmpty(s.toString()) && s.length() == 11) {
                    tv_send_code.setVisibility(View.VISIBLE);
                } else {
                    tv_send_code.setVisibility(View.GONE);
                }

            }
        });


        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();

            }
        });



    }


    /**
     * 发送验证码
     */

    public void getCode() {
        // Empty input and any length other than 11 end with a toast and no request.
        String phone_num = et_phone.getText().toString();
        if (phone_num != null && !phone_num.equals("")) {
            if (phone_num.length() != 11) {
                Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog is dismissed in both callbacks, and on success after the try block, so a
            // null reply or one that fails JSON parsing still closes it.
            showLoadingDialog("正在加载....");
            server = BaseApplication.gatService();
            // The map built from the phone number is posted to IPAPI.SENDLOGINSMS.
            Map<String, String> map = server.sendforgetpwdsms(phone_num);
            VolleyRequest.requestPost(getApplication(), IPAPI.SENDLOGINSMS, "SENDLOGINSMS", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                    VolleyInterface.mErrorListener) {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject;
                    if (result != null) {
                        try {
                            jsonObject = new JSONObject(result);
                            // A code field of "0" counts as sent and starts the 60 s lockout on
                            // the button; any other code shows the server message and leaves the
                            // button clickable for another try, and a reply without code throws
                            // JSONException, which is only printed.
                            if (jsonObject.getString("code").equals("0")) {
                                Toast.makeText(getApplication(), "获取验证码成功", Toast.LENGTH_LONG).show();
                                myCountDownTimer.start();
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onError(VolleyError error) {
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 为每个帐号设置独立的极光推送alias和tag
     *
     * @param isAliasAction true设置alias，false设置tag
     */
    private void SetTagAliasAction(boolean isAliasAction) {
        // Both the tags and the alias are read and checked on every call, even though only one of
        // them is sent, so an unusable roleId also stops the alias call; the getters have already
        // shown a toast when they return null.
        tags = getInPutTags();
        if (null == tags) {
            return;
        }
        alias = getInPutAlias();
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        action = 2;
        // 调用JPush API设置Tag
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The shared static sequence is raised before use, so each request handed to the helper
        // carries a new number; after login the tag call and the alias call get consecutive
        // values.
        TagAliasOperatorHelper.sequence++;
        if (isAliasAction) {
            tagAliasBean.alias = alias;
        } else {
            tagAliasBean.tags = tags;
        }

        // The flag tells the helper which of the two fields was filled in; the other one is left
        // unset on this bean.
        tagAliasBean.isAliasAction = isAliasAction;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * Uses the stored userId as the alias, so it must run after a login callback has saved userId;
     * an empty value or one rejected by ExampleUtil gives a toast and null.
     */
    @Override
    public String getInPutAlias() {
        String userId = SpUtils.getString(getApplication(), "userId", null);
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getApplicationContext(), "alias不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }

        boolean isValid = ExampleUtil.isValidTagAndAlias(userId);
        if (!isValid) {
            Toast.makeText(getApplicationContext(), "alias格式不对", Toast.LENGTH_SHORT).show();
            return null;
        }
        return userId;
    }

    /**
     * Splits the stored roleId on commas into an ordered set; if each item passes ExampleUtil,
     * "a,b,a" gives {a, b} because LinkedHashSet drops the repeat and keeps first order. One
     * invalid item rejects the whole value with null, and a value made only of commas, such as
     * ",", splits to an empty array and ends in the empty-set toast.
     */
    public Set<String> getInPutTags() {
        String roleId = SpUtils.getString(getApplication(), "roleId", null);
        if (TextUtils.isEmpty(roleId)) {
            Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        String[] sArray = roleId.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            boolean isValid = ExampleUtil.isValidTagAndAlias(sTagItme);
            if (!isValid) {
                Toast.makeText(getApplicationContext(), "格式不对", Toast.LENGTH_SHORT).show();
                return null;
            }
            tagSet.add(sTagItme);
        }

        if (tagSet.isEmpty()) {
            Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        return tagSet;
    }


    public void permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.d("permission", "读取权限2");
            try {
                //遍历每个权限，没有授权的加入申请列表
                List<String> mPermissionList = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.CALL_PHONE);
                }




                if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                    requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 127);
                }
                Log.d("permission", "读取权限2 " + mPermissionList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Cancels the countdown so no tick keeps updating the send-code label after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * Back does not close this screen: it starts the launcher home screen and returns true to
     * consume the key, so the login activity is only sent to the background; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single dispatcher for every click listener set in initEvent, keyed by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Switching mode only changes which input block is visible and recolours the button;
            // text typed in the hidden block is kept.
            case R.id.tv_account_logo://切换账号登录
                loginType = 1;
                ll_account_logo.setVisibility(View.VISIBLE);
                ll_code_logo.setVisibility(View.GONE);
                updateBtn();
                break;

            case R.id.tv_code_logo://验证码登录
                loginType = 2;
                ll_account_logo.setVisibility(View.GONE);
                ll_code_logo.setVisibility(View.VISIBLE);
                updateBtn();
                break;

            // The toggle is saved at once, and logoinByPassword reads that saved value when a
            // login succeeds to decide whether to store or blank the password.
            case R.id.ll_remember_password://记住密码
                isRemeberPassword = !isRemeberPassword;
                if (isRemeberPassword) {
                    iv_select_password.setImageResource(R.drawable.icon_agreen);
                } else {
                    iv_select_password.setImageResource(R.drawable.icon_agreen_no);
                }
                SpUtils.setBooolean(context, "isRemeberPassword", isRemeberPassword);
                break;

            case R.id.tv_send_code://验证码登录获取验证码
                getCode();
                break;
            // Both agreement links open WebViewActivity with a title and a url in the bundle; only
            // those two values differ between them.
            case R.id.uer_xy:
                Bundle b = new Bundle();
                b.putString("title", "服务协议");
                b.putString("url", IPAPI.PROTOCOL);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, b);
                break;
            case R.id.ys_xy:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "隐私政策");
                bundle1.putString("url", IPAPI.PRIVARCYINFO);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle1);

                break;

            case R.id.btn_login://点击登录

                // Any loginType other than 1 goes to code login.
                if (loginType == 1) {
                    logoinByPassword();//密码登录
                } else {
                    loginByCode();//验证码登录
                }
                break;

            // The agreement choice is persisted under agreen in both directions, so unticking
            // survives a restart until a successful login sets it to true again.
            case R.id.ll_select://点击勾选用户协议
                if (isuser) {
                    iv_select.setImageResource(R.drawable.icon_item_unselect);
                    isuser = false;
                    SpUtils.setBooolean(getApplicationContext(), "agreen", false);
                } else {
                    iv_select.setImageResource(R.drawable.icon_item_select);
                    isuser = true;
                    SpUtils.setBooolean(getApplicationContext(), "agreen", true);

                }

                break;

            case R.id.password://忘记密码
                // Forgot-password is started with an empty bundle.
                Bundle bundle = new Bundle();
                UiStartUtil.getInstance().startToActivity(getApplication(), ForgetPasswordActivity.class, bundle);
                break;

            case R.id.password_y://点击小眼睛

                // PasswordTransformationMethod masks the text while
                // HideReturnsTransformationMethod shows it in plain characters; the icon and
                // isPassword switch together so the next tap reverses them.
                if (isPassword) {
                    password_y.setImageResource(R.drawable.password_y);
                    pwd_number.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPassword = false;
                } else {
                    password_y.setImageResource(R.drawable.password_x);
                    pwd_number.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPassword = true;

                }

                break;


            case R.id.btn_regist: //点击注册

                // Registration is started directly from this activity, while the agreement and
                // forgot-password pages go through UiStartUtil with the application.
                startActivity(new Intent(context, RegisterActivity.class));
                break;
        }

    }

    /**
     * 更新登录按钮颜色
     */

    public void updateBtn() {
        // Only the background changes: filled inputs for the current mode give bg_round_blue_26,
        // anything else bg_round_blue_new_30_e4efff. The button stays clickable either way and the
        // login methods run their own checks, so a 5-character password turns the button to
        // bg_round_blue_26 yet is still refused.
        if (loginType == 1) {
            if (!TextUtils.isEmpty(account_number.getText().toString()) && !TextUtils.isEmpty(pwd_number.getText().toString())) {
                btn_login.setBackgroundResource(R.drawable.bg_round_blue_26);
            } else {
                btn_login.setBackgroundResource(R.drawable.bg_round_blue_new_30_e4efff);
            }

        } else {
            if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_code.getText().toString())) {
                btn_login.setBackgroundResource(R.drawable.bg_round_blue_26);
            } else {
                btn_login.setBackgroundResource(R.drawable.bg_round_blue_new_30_e4efff);
            }
        }


    }


    /**
     * 设置长按桌面图标显示的内容
     */
    public void setShortcutInfo(String roleId) {
        // Publishes three launcher shortcuts with ids id3, id2 and id1, labelled 出库扫描, 入库扫描 and
        // 寄快递. Role 1000000001 points them at the scan-out, scan-in and mail activities, role
        // 1000000003 points all three at HomeDriverActivity, and any other role id, null included,
        // points all three at HomeWarehouseActivity.
        try {
            //android7.1及以上的系统才执行此操作
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // The same three ids are used on every login, and addDynamicShortcuts updates
                // dynamic shortcuts whose ids already exist, so a later login with another role
                // replaces the targets instead of adding more.
                ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
                if ("1000000001".equals(roleId)) {//商家


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        //创建一个Icon图标，这里直接用drawable里面的图标
                        //创建一个与该快捷方式绑定的intent(意图)
                        Intent outWareScanIntent = new Intent(this, ShopScanDeliveryActivity.class);
                        // ShortcutInfo.Builder.setIntent rejects an intent without an action, so
                        // each shortcut intent gets ACTION_VIEW before it is attached.
                        outWareScanIntent.setAction(Intent.ACTION_VIEW);
                        //封装一个ShortcutInfo，（这是最核心的步骤）
                        ShortcutInfo outWareScan = new ShortcutInfo.Builder(this, "id3")
                                .setShortLabel("出库扫描")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                                .setLongLabel("出库扫描")//设置快捷图标长按时显示的名字
                                .setIcon(Icon.createWithResource(this, R.drawable.icon_short_3))
                                .setIntent(outWareScanIntent)
                                .build();


                        //创建一个与该快捷方式绑定的intent(意图)
                        Intent inWareScanIntent = new Intent(this, ShopScanWarehousingActivity.class);
                        inWareScanIntent.setAction(Intent.ACTION_VIEW);
                        //封装一个ShortcutInfo，（这是最核心的步骤）
                        ShortcutInfo inWareScan = new ShortcutInfo.Builder(this, "id2")
                                .setShortLabel("入库扫描")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                                .setLongLabel("入库扫描")//设置快捷图标长按时显示的名字
                                .setIcon(Icon.createWithResource(this, R.drawable.icon_short_2))
                                .setIntent(inWareScanIntent)
                                .build();


                        //创建一个与该快捷方式绑定的intent(意图)
                        Intent sendLetterIntent = new Intent(this, HomeMailActivity.class);
                        sendLetterIntent.setAction(Intent.ACTION_VIEW);
                        //封装一个ShortcutInfo，（这是最核心的步骤）
                        ShortcutInfo sendLetter = new ShortcutInfo.Builder(this, "id1")
                                .setShortLabel("寄快递")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                                .setLongLabel("寄快递")//设置快捷图标长按时显示的名字
                                .setIcon(Icon.createWithResource(this, R.drawable.icon_short_1))
                                .setIntent(sendLetterIntent)
                                .build();
                        //添加动态快捷方式
                        mShortcutManager.addDynamicShortcuts(Arrays.asList(outWareScan, inWareScan, sendLetter));

                    }

                } else if ("1000000003".equals(roleId)) {//司机
                    //创建一个与该快捷方式绑定的intent(意图)
                    Intent outWareScanIntent = new Intent(this, HomeDriverActivity.class);
                    outWareScanIntent.setAction(Intent.ACTION_VIEW);
                    //封装一个ShortcutInfo，（这是最核心的步骤）
                    ShortcutInfo outWareScan = new ShortcutInfo.Builder(this, "id3")
                            .setShortLabel("出库扫描")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                            .setLongLabel("出库扫描")//设置快捷图标长按时显示的名字
                            .setIcon(Icon.createWithResource(this, R.drawable.icon_short_3))
                            .setIntent(outWareScanIntent)
                            .build();


                    //创建一个与该快捷方式绑定的intent(意图)
                    Intent inWareScanIntent = new Intent(this, HomeDriverActivity.class);
                    inWareScanIntent.setAction(Intent.ACTION_VIEW);
                    //封装一个ShortcutInfo，（这是最核心的步骤）
                    ShortcutInfo inWareScan = new ShortcutInfo.Builder(this, "id2")
                            .setShortLabel("入库扫描")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                            .setLongLabel("入库扫描")//设置快捷图标长按时显示的名字
                            .setIcon(Icon.createWithResource(this, R.drawable.icon_short_2))
                            .setIntent(inWareScanIntent)
                            .build();


                    //创建一个与该快捷方式绑定的intent(意图)
                    Intent sendLetterIntent = new Intent(this, HomeDriverActivity.class);
                    sendLetterIntent.setAction(Intent.ACTION_VIEW);
                    //封装一个ShortcutInfo，（这是最核心的步骤）
                    ShortcutInfo sendLetter = new ShortcutInfo.Builder(this, "id1")
                            .setShortLabel("寄快递")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                            .setLongLabel("寄快递")//设置快捷图标长按时显示的名字
                            .setIcon(Icon.createWithResource(this, R.drawable.icon_short_1))
                            .setIntent(sendLetterIntent)
                            .build();
                    //添加动态快捷方式
                    mShortcutManager.addDynamicShortcuts(Arrays.asList(outWareScan, inWareScan, sendLetter));
                } else {


                    //创建一个Icon图标，这里直接用drawable里面的图标
                    //创建一个与该快捷方式绑定的intent(意图)
                    Intent outWareScanIntent = new Intent(this, HomeWarehouseActivity.class);
                    outWareScanIntent.setAction(Intent.ACTION_VIEW);
                    //封装一个ShortcutInfo，（这是最核心的步骤）
                    ShortcutInfo outWareScan = new ShortcutInfo.Builder(this, "id3")
                            .setShortLabel("出库扫描")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                            .setLongLabel("出库扫描")//设置快捷图标长按时显示的名字
                            .setIcon(Icon.createWithResource(this, R.drawable.icon_short_3))
                            .setIntent(outWareScanIntent)
                            .build();


                    //创建一个与该快捷方式绑定的intent(意图)
                    Intent inWareScanIntent = new Intent(this, HomeWarehouseActivity.class);
                    inWareScanIntent.setAction(Intent.ACTION_VIEW);
                    //封装一个ShortcutInfo，（这是最核心的步骤）
                    ShortcutInfo inWareScan = new ShortcutInfo.Builder(this, "id2")
                            .setShortLabel("入库扫描")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                            .setLongLabel("入库扫描")//设置快捷图标长按时显示的名字
                            .setIcon(Icon.createWithResource(this, R.drawable.icon_short_2))
                            .setIntent(inWareScanIntent)
                            .build();


                    //创建一个与该快捷方式绑定的intent(意图)
                    Intent sendLetterIntent = new Intent(this, HomeWarehouseActivity.class);
                    sendLetterIntent.setAction(Intent.ACTION_VIEW);
                    //封装一个ShortcutInfo，（这是最核心的步骤）
                    ShortcutInfo sendLetter = new ShortcutInfo.Builder(this, "id1")
                            .setShortLabel("寄快递")//设置快捷图标显示的名字（如果文字显示不完全：会自动用...代替）
                            .setLongLabel("寄快递")//设置快捷图标长按时显示的名字
                            .setIcon(Icon.createWithResource(this, R.drawable.icon_short_1))
                            .setIntent(sendLetterIntent)
                            .build();

                    //添加动态快捷方式
                    mShortcutManager.addDynamicShortcuts(Arrays.asList(outWareScan, inWareScan, sendLetter));

                }


            }
        } catch (Exception e) {
            // Any failure while building or publishing shortcuts is only printed, so the login
            // callback still goes on to open the home screen.
            e.printStackTrace();
        }
    }


    /**
     * 验证码登录
     */
    private void loginByCode() {
        // The agreement gate runs first: without it the method shows a toast, shakes the agreement
        // row and sends nothing.
        if (!isuser) {
            Toast.makeText(getApplicationContext(), "请勾选协议信息", Toast.LENGTH_SHORT).show();
            Animation shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake);
            ll_select_info.startAnimation(shake_animation);
            return;
        }
        String phone_num = et_phone.getText().toString();
        if (phone_num != null && !phone_num.equals("")) {
            // The phone must be exactly 11 characters and the code at least 6, so a 5-digit code
            // is refused while a 7-digit one is sent as typed.
            if (phone_num.length() != 11) {
                Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
                return;
            }

            String code = et_code.getText().toString();
            if (code != null && !code.equals("")) {
                if (code.length() < 6) {
                    Toast.makeText(getApplicationContext(), "验证码长度有误", Toast.LENGTH_SHORT).show();
                    return;
                }

                showLoadingDialog("正在加载....");
                server = BaseApplication.gatService();

                // The password slot is an empty string; the SMS code travels in the code entry
                // added below together with loginType 1, while password login sends loginType 0.
                Map<String, String> map = server.login(phone_num, "", AppUtils.getDeviceBrand(), "Android", AppUtils.getSystemModel(), AppUtils.getSystemVersion(), AppUtils.getVersionName(getApplication()), JPushInterface.getRegistrationID(getApplication()));

                //添加登录类型
                map.put("loginType", "1");
                map.put("code", code);
                VolleyRequest.requestPost(getApplication(), IPAPI.LOGIN, "login", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                LoginInfoBean loginInfoBean = BaseApplication.mGson.fromJson(result,
                                        LoginInfoBean.class);
                                // A code of "0" means success; userId and roleId must be stored
                                // before SetTagAliasAction, which reads them back from SpUtils to
                                // build the alias and tags.
                                if (loginInfoBean.getCode().equals("0")) {
                                    LoginInfoBean.DataBean infoBean = loginInfoBean.getData();
                                    //保存用户信息
                                    SpUtils.setString(getApplication(), "facemaxUrl", infoBean.getFacemaxUrl());
                                    SpUtils.setString(getApplication(), "userId", infoBean.getUserId());
                                    SpUtils.setString(getApplication(), "roleId", infoBean.getRoleId());
                                    SpUtils.setString(getApplication(), "roleName", infoBean.getRoleName());
                                    SpUtils.setString(getApplication(), "longitude", infoBean.getLongitude());
                                    SpUtils.setString(getApplication(), "latitude", infoBean.getLatitude());
                                    SpUtils.setString(getApplication(), "address", infoBean.getAddress());
                                    SpUtils.setString(getApplication(), "ftpPath", infoBean.getFtpPath());
                                    SpUtils.setString(getApplication(), "auto_app_token", infoBean.getAppToken());
                                    // The typed phone is saved as phone, which initUI shows in the
                                    // account field on the next start when remember-password is
                                    // on; this path leaves the saved password untouched.
                                    SpUtils.setString(getApplication(), "phone", phone_num);
                                    SpUtils.setBooolean(getApplication(), "shopping", true);

                                    // Tags are registered before the alias; each call checks both
                                    // and returns after a toast if either is unusable.
                                    SetTagAliasAction(false);

                                    // 设置alias
                                    SetTagAliasAction(true);

                                    SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", false);//重新登录设置成false
                                    SpUtils.setBooolean(getApplicationContext(), "agreen", true);
                                    // Shortcuts are published before the home screen opens, and
                                    // the same role id picks both the shortcut targets and the
                                    // home activity below.
                                    setShortcutInfo(infoBean.getRoleId());


                                    // Role 1000000001 opens HomeShopActivity, 1000000003
                                    // HomeDriverActivity and every other value
                                    // HomeWarehouseActivity; finish then removes this login
                                    // instance so it is not left behind the home screen.
                                    if ("1000000001".equals(infoBean.getRoleId())) {
                                        //商家
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeShopActivity.class, null);
                                    } else if ("1000000003".equals(infoBean.getRoleId())) {
                                        //司机
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverActivity.class, null);
                                    } else {
                                        //仓库
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeWarehouseActivity.class, null);
                                    }
                                    finish();


                                } else {
                                    String message = loginInfoBean.getMessage();
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A reply that cannot be parsed, or that lacks code or data,
                                // throws inside this block and is only printed; the dialog is
                                // still dismissed below.
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network or server errors close the dialog and show the text
                        // VolleyErrorHelper derives from the error.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 密码登录
     */

    private void logoinByPassword() {
        // Same gate as code login: the agreement must be ticked before any field is read.
        if (!isuser) {
            Toast.makeText(getApplicationContext(), "请勾选协议信息", Toast.LENGTH_SHORT).show();
            Animation shake_animation = AnimationUtils.loadAnimation(this, R.anim.shake);
            ll_select_info.startAnimation(shake_animation);
            return;
        }
        userName = account_number.getText().toString();
        if (userName != null && !userName.equals("")) {
            // The account must be an 11-character phone number and the password at least 6
            // characters with no Chinese text, so "abc12" is refused for length.
            if (userName.length() != 11) {
                Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
                return;
            }


            passWord = pwd_number.getText().toString();
            if (passWord != null && !passWord.equals("")) {
                if (passWord.length() < 6) {
                    Toast.makeText(getApplicationContext(), "请输入6位以上密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断是否有中文
                if (UiStartUtil.getInstance().isContainChinese(passWord)) {
                    Toast.makeText(getApplicationContext(), "密码不能为中文", Toast.LENGTH_SHORT).show();
                    return;
                }

                showLoadingDialog("正在加载....");
                server = BaseApplication.gatService();

                // Same request map as code login but with the typed password; loginType 0 below
                // marks it as a password login.
                Map<String, String> map = server.login(userName, passWord, AppUtils.getDeviceBrand(), "Android", AppUtils.getSystemModel(), AppUtils.getSystemVersion(), AppUtils.getVersionName(getApplication()), JPushInterface.getRegistrationID(getApplication()));

                //添加登录类型
                map.put("loginType", "0");
                VolleyRequest.requestPost(getApplication(), IPAPI.LOGIN, "login", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                LoginInfoBean loginInfoBean = BaseApplication.mGson.fromJson(result,
                                        LoginInfoBean.class);
                                if (loginInfoBean.getCode().equals("0")) {
                                    LoginInfoBean.DataBean infoBean = loginInfoBean.getData();
                                    //保存用户信息
                                    SpUtils.setString(getApplication(), "facemaxUrl", infoBean.getFacemaxUrl());
                                    SpUtils.setString(getApplication(), "userId", infoBean.getUserId());
                                    SpUtils.setString(getApplication(), "roleId", infoBean.getRoleId());
                                    SpUtils.setString(getApplication(), "roleName", infoBean.getRoleName());
                                    SpUtils.setString(getApplication(), "longitude", infoBean.getLongitude());
                                    SpUtils.setString(getApplication(), "latitude", infoBean.getLatitude());
                                    SpUtils.setString(getApplication(), "address", infoBean.getAddress());
                                    SpUtils.setString(getApplication(), "ftpPath", infoBean.getFtpPath());
                                    SpUtils.setString(getApplication(), "auto_app_token", infoBean.getAppToken());
                                    SpUtils.setString(getApplication(), "phone", userName);
                                    SpUtils.setBooolean(getApplication(), "shopping", true);

                                    // The saved preference decides whether the typed password is
                                    // kept for initUI to restore next time; when it is off, any
                                    // earlier saved password is overwritten with an empty string.
                                    if (SpUtils.getBooolean(getApplication(), "isRemeberPassword", false)) {
                                        SpUtils.setString(getApplication(), "password", passWord);
                                    } else {
                                        SpUtils.setString(getApplication(), "password", "");
                                    }

                                    // As in code login, tags go before the alias, after userId and
                                    // roleId have been stored.
                                    SetTagAliasAction(false);
                                    // 设置alias
                                    SetTagAliasAction(true);
                                    SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", false);//重新登录设置成false
                                    SpUtils.setBooolean(getApplicationContext(), "agreen", true);
                                    //登陆成功设置App长按快捷方式
                                    setShortcutInfo(infoBean.getRoleId());

                                    // Routing matches loginByCode, so both login paths land on the
                                    // same home screen for a given role id.
                                    if ("1000000001".equals(infoBean.getRoleId())) {
                                        //商家
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeShopActivity.class, null);
                                    } else if ("1000000003".equals(infoBean.getRoleId())) {
                                        //司机
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverActivity.class, null);
                                    } else {
                                        //仓库
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeWarehouseActivity.class, null);
                                    }
                                    finish();


                                } else {
                                    String message = loginInfoBean.getMessage();
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Parsing failures or a missing code or data end here and are only
                                // printed, leaving the user on the login screen once the dialog
                                // closes.
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // An empty password gets the same toast as one that is too short.
                Toast.makeText(getApplicationContext(), "请输入6位以上密码", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Turns tv_send_code into a countdown label while a code is pending, then hands it back; being
     * an inner class, it updates the activity's own view directly.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_send_code.setClickable(false);
            // Seconds left come from integer division, so 42500 ms remaining reads as 重新发送(42);
            // clickability is switched off on every tick so the label cannot resend mid-countdown.
            tv_send_code.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
            tv_send_code.setTextColor(Color.parseColor("#C7C7C7"));
        }

        @Override
        public void onFinish() {
            // When the time runs out the label drops the seconds, takes the #EE0A24 text colour
            // and becomes clickable again for another send.
            tv_send_code.setText("重新发送");
            tv_send_code.setClickable(true);
            tv_send_code.setTextColor(Color.parseColor("#EE0A24"));
        }
    }
}
