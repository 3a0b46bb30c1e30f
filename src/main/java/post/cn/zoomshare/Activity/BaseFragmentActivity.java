/*
 * Base for the app's FragmentActivity screens, bundling helpers the subclasses call. A static set
 * tracks the activities registered with addActivity, so that finishAllActivity or exit can finish
 * them all, and onDestroy takes each one out again. Three tab-bar setups light the icon of the
 * current screen and, on a tap, start another screen and finish this one. The class also provides
 * a blocking loading dialog, a logout prompt, and an update prompt. The update prompt stores its
 * arguments in fields so that onRequestPermissionsResult can start UpdateManager once storage
 * permission is granted. Logout sends push alias and tag deletions to TagAliasOperatorHelper,
 * built from the userId and roleId values kept in SpUtils.
 */
package post.cn.zoomshare.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import post.cn.zoomshare.dialog.APPUpdateDialog;
import post.cn.zoomshare.dialog.LoadingDialogWhole;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.driver.DriverStatisticsActivity;
import post.cn.zoomshare.driver.HomeDriverActivity;
import post.cn.zoomshare.driver.HomeDriverMailActivity;
import post.cn.zoomshare.driver.MyDriverActivity;
import post.cn.zoomshare.jpush.TagAliasOperatorHelper;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.shop.statistics.HomeStatisticsActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.shopping.WebViewActivity;
import post.cn.zoomshare.updateapp.UpdateManager;
import post.cn.zoomshare.util.ExampleUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.FormsActivity;
import post.cn.zoomshare.warehouse.HomeWarehouseActivity;
import post.cn.zoomshare.warehouse.MailActivity;
import post.cn.zoomshare.warehouse.MyActivity;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Subclasses must call super.onCreate before relying on context, which stays null until that call
 * passes its early-finish check.
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Request code passed to requestPermissions by the update dialog's confirm button, and matched
     * in onRequestPermissionsResult to resume the update after the user answers.
     */
    public static final int UPDATE_APP_PERMISSION_REQUEST = 11001;
    /**
     * Assigned this in onCreate, after the early-finish check; an activity finished by that check
     * keeps it null.
     */
    protected Context context;
    /**
     * The single loading dialog of this activity. Each showLoadingDialog variant reuses the
     * visible one instead of stacking a second one, and onDestroy dismisses it.
     */
    protected LoadingDialogWhole loadingDialogWhole;
    /**
     * Shared by every subclass. Only addActivity puts entries in and onDestroy takes each one
     * out, so finishAllActivity and exit call finish on every added activity not yet destroyed.
     */
    private static HashSet<Activity> hashSet = new HashSet<>();
    private static BaseFragmentActivity instance = new BaseFragmentActivity();
    /**
     * Bit that setStatusBarColor clears from the decor view's system UI flags for a white status
     * bar on API 22, leaving every other bit as it was.
     */
    private final static int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;
    /**
     * Created either by the update dialog's confirm button or by the permission callback,
     * whichever path actually starts the update.
     */
    public UpdateManager mUpdateManager;
    /**
     * Copies of the updateshowDialog arguments, read back in onRequestPermissionsResult because
     * the permission answer arrives after the click handler has returned.
     */
    private String updateUrl, updateMsg, updateVersion;
    private Context updateContext;
    private APPUpdateDialog appUpdateDialog;

    private Get2Api server;
    /**
     * Holds at most one toast. cancelToast nulls it, so each showToast call builds a fresh toast
     * and a new message replaces the old one instead of queueing behind it.
     */
    private Toast mToast;
    /**
     * Scratch state written by DeleteTagAliasAction on each call; it is rebuilt from SpUtils every
     * time and not read anywhere else.
     */
    private Set<String> tags = null;
    private String alias = null;
    private int action = -1;
    /**
     * 隐藏软件盘
     */
    public void hideSoftInputWindow() {
        ((InputMethodManager) BaseFragmentActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(BaseFragmentActivity.this.getWindow()
                                .getDecorView().getWindowToken(),
                        0);

    }

    /**
     * 呼出和隐藏软盘
     */
    public void showOrHide(Context context) {
        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 呼出软盘
     */
    public void showSoftInputWindow(Context context) {
        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 添加Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // A HashSet ignores a second add of the same activity, so registering twice still leaves
        // one entry. Nothing in this class calls addActivity, so an activity is tracked only if
        // its subclass does.
        try {
            hashSet.add(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改状态栏颜色
     *
     * @param color                                    状态栏的颜色
     * Build.VERSION_CODES.LOLLIPOP(5.0) WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS  statusBarColor
     * Build.VERSION_CODES.M(6.0) WindowManager.LayoutParams.FLAG_LIGHT_STATUS_BAR  statusBarColor
     */
    public void setStatusBarColor(Activity activity, int color) {

        /**
         * 当SDK大于21的时候修改状态栏的颜色
         * 白色状态栏在SDK 23及以上使用浅色状态栏模式
         */
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            //获取包含当前Activity的Window对象
            Window window = activity.getWindow();
            //移除状态栏透明属性
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加可以绘制状态栏背景色的属性
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The outer check is strictly greater than LOLLIPOP, so this block runs only on API 22
            // and up. White is special-cased: on API 23+ the color is set together with the
            // light-status-bar flag for dark icons, while on API 22 the white color is not applied
            // at all and only the tint bit is cleared, since that flag exists from API 23.
            if (color == getResources().getColor(R.color.white)) {
                // setSystemUiVisibility replaces the whole flag set, so any other system UI flags
                // already on the decor view are dropped here and in the non-white branch below.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //设置为白色
                    window.setStatusBarColor(color);
                    //浅色状态栏模式，状态栏字体为深色
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    //清除状态栏着色标志
                    int oldSystemUiFlags = window.getDecorView()
                            .getSystemUiVisibility();
                    // Unlike the API 23+ branch, this reads the current flags and masks out the
                    // single bit, so all other flags survive.
                    oldSystemUiFlags &= ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
                    window.getDecorView().setSystemUiVisibility(oldSystemUiFlags);

                }
            } else {
                //设置状态栏背景颜色
                window.setStatusBarColor(color);
                //浅色状态栏模式，状态栏字体为深色
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //根布局不为系统栏预留空间
            ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the layout passed to setContentView. Turning
            // off fitsSystemWindows lets it draw under the status bar, and requestApplyInsets
            // makes the change take effect at once. Called before setContentView, there is no
            // child and the inset step is skipped.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
                //请求重新分发insets
                ViewCompat.requestApplyInsets(mChildView);

            }
        }

    }

    /**
     * 关闭activity
     */
    public void finishAllActivity() {
        // The set is not cleared here; each entry leaves it only when that activity's onDestroy
        // runs. Null entries are skipped, and any exception in the loop is printed and swallowed.
        try {
            for (Activity activity : hashSet) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出当前应用
     */
    public void exit()//结束应用
    {
        // Same loop as finishAllActivity, but the finally block below ends the process whether or
        // not the loop threw.
        try {
            for (Activity activity : hashSet) {
                if (activity != null) {
                    activity.finish();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // System.exit does not return, so the process stops right after the finish requests
            // are made, and activities may never reach onDestroy.
            System.exit(0);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen that is not its task's root, started by a launcher MAIN intent while more than
        // one activity is tracked, finishes at once. For example, with two tracked screens open, a
        // launcher tap that creates a new copy on top of the task closes that copy and leaves the
        // existing screens as they were.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action) && hashSet != null
                    && hashSet.size() > 1) {
                finish();
                // Returning here skips the VM policy and context setup, which is harmless only
                // because the activity is already finishing.
                return;
            }
        }
        // The VM policy is process-wide, so every activity creation resets it to the policy built
        // from this builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        context = this;

    }

    /**
     * Expects the layout to contain the four btnTab views; a missing id makes findViewById return
     * null and the calls below throw. The argument names the screen hosting the bar, and it
     * decides both which icon is highlighted and which tab ignores taps.
     */
    public void initbntview(final Class Activity) {
        ImageView btnTab_module = (ImageView) this.findViewById(R.id.btnTab_module);
        final ImageView btnTab_mail = (ImageView) this.findViewById(R.id.btnTab_mail);
        final ImageView btnTab_forms = (ImageView) this.findViewById(R.id.btnTab_forms);
        final ImageView btnTab_acc = (ImageView) this.findViewById(R.id.btnTab_acc);

        // One Intent is shared by all four listeners; each click sets its own target class before
        // starting it.
        final Intent it = new Intent();
        // For HomeWarehouseActivity only the home icon is set, so the other three keep the
        // drawables from the layout. The other cases set all four icons, and a class matching none
        // of them leaves every icon as the layout defines it.
        if (Activity == HomeWarehouseActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_blue);
        } else if (Activity == MailActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_gray);
            btnTab_mail.setImageResource(R.drawable.mail_blue);
            btnTab_forms.setImageResource(R.drawable.forms_gray);
            btnTab_acc.setImageResource(R.drawable.acc_gray);
        } else if (Activity == FormsActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_gray);
            btnTab_mail.setImageResource(R.drawable.mail_gray);
            btnTab_forms.setImageResource(R.drawable.forms_blue);
            btnTab_acc.setImageResource(R.drawable.acc_gray);
        } else if (Activity == MyActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_gray);
            btnTab_mail.setImageResource(R.drawable.mail_gray);
            btnTab_forms.setImageResource(R.drawable.forms_gray);
            btnTab_acc.setImageResource(R.drawable.acc_blue);
        }

        // Each listener does nothing when its tab is the current screen. Otherwise it highlights
        // the tapped tab, starts that screen and finishes this one, so switching tabs replaces the
        // current screen rather than stacking a new one on the back stack. setClass uses the
        // application context only for the package name, and startActivity is the activity's own,
        // so no new-task flag is needed.
        btnTab_module.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == HomeWarehouseActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_blue);
                    btnTab_mail.setImageResource(R.drawable.mail_gray);
                    btnTab_forms.setImageResource(R.drawable.forms_gray);
                    btnTab_acc.setImageResource(R.drawable.acc_gray);
                    it.setClass(getApplicationContext(), HomeWarehouseActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_mail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == MailActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_gray);
                    btnTab_mail.setImageResource(R.drawable.mail_blue);
                    btnTab_forms.setImageResource(R.drawable.forms_gray);
                    btnTab_acc.setImageResource(R.drawable.acc_gray);
                    it.setClass(getApplicationContext(), MailActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_forms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == FormsActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_gray);
                    btnTab_mail.setImageResource(R.drawable.mail_gray);
                    btnTab_forms.setImageResource(R.drawable.forms_blue);
                    btnTab_acc.setImageResource(R.drawable.acc_gray);
                    it.setClass(getApplicationContext(), FormsActivity.class);
                    startActivity(it);
                    finish();

                }

            }
        });
        btnTab_acc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == MyActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_gray);
                    btnTab_mail.setImageResource(R.drawable.mail_gray);
                    btnTab_forms.setImageResource(R.drawable.forms_gray);
                    btnTab_acc.setImageResource(R.drawable.acc_blue);
                    it.setClass(getApplicationContext(), MyActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });

    }

    /**
     * Same pattern as initbntview with the driver icon set and targets. Here every recognised
     * screen sets all four icons, so none keep layout defaults.
     */
    public void initDriverview(final Class Activity) {
        ImageView btnTab_module = (ImageView) this.findViewById(R.id.btnTab_module);
        final ImageView btnTab_mail = (ImageView) this.findViewById(R.id.btnTab_mail);
        final ImageView btnTab_forms = (ImageView) this.findViewById(R.id.btnTab_forms);
        final ImageView btnTab_acc = (ImageView) this.findViewById(R.id.btnTab_acc);
        final Intent it = new Intent();
        if (Activity == HomeDriverActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_blue);
            btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
            btnTab_acc.setImageResource(R.drawable.my_driver_gray);
        } else if (Activity == HomeDriverMailActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_gray);
            btnTab_mail.setImageResource(R.drawable.pick_driver_blue);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
            btnTab_acc.setImageResource(R.drawable.my_driver_gray);
        } else if (Activity == DriverStatisticsActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_gray);
            btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_blue);
            btnTab_acc.setImageResource(R.drawable.my_driver_gray);
        } else if (Activity == MyDriverActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_gray);
            btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
            btnTab_acc.setImageResource(R.drawable.my_driver_blue);
        }
        // Tapping the current tab returns early; any other tab highlights itself, starts its
        // screen and finishes this activity.
        btnTab_module.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == HomeDriverActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_driver_blue);
                    btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
                    btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
                    btnTab_acc.setImageResource(R.drawable.my_driver_gray);
                    it.setClass(getApplicationContext(), HomeDriverActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_mail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == HomeDriverMailActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_driver_gray);
                    btnTab_mail.setImageResource(R.drawable.pick_driver_blue);
                    btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
                    btnTab_acc.setImageResource(R.drawable.my_driver_gray);
                    it.setClass(getApplicationContext(), HomeDriverMailActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_forms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == DriverStatisticsActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_driver_gray);
                    btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
                    btnTab_forms.setImageResource(R.drawable.statistics_driver_blue);
                    btnTab_acc.setImageResource(R.drawable.my_driver_gray);
                    it.setClass(getApplicationContext(), DriverStatisticsActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_acc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == MyDriverActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_driver_gray);
                    btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
                    btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
                    btnTab_acc.setImageResource(R.drawable.my_driver_blue);
                    it.setClass(getApplicationContext(), MyDriverActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });

    }

    /**
     * Adds a fifth shopping tab to the shop bar. Its container is shown only when the "shopping"
     * preference is true and otherwise GONE (false by default), which also makes the tab
     * impossible to tap.
     */
    public void initShopview(final Class Activity) {
        ImageView btnTab_module = (ImageView) this.findViewById(R.id.btnTab_module);
        final ImageView btnTab_mail = (ImageView) this.findViewById(R.id.btnTab_mail);
        final ImageView btnTab_forms = (ImageView) this.findViewById(R.id.btnTab_forms);
        final ImageView btnTab_acc = (ImageView) this.findViewById(R.id.btnTab_acc);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ll_shopping);
        final ImageView btnTab_shopping = (ImageView) this.findViewById(R.id.btnTab_shopping);
        // The shopping icon is fixed: it never switches to a highlighted drawable, even on the
        // WebViewActivity screen.
        btnTab_shopping.setImageResource(R.drawable.home_shop_shopping);
        boolean jumpShopping = SpUtils.getBooolean(getApplication(), "shopping", false);
        if (jumpShopping) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        final Intent it = new Intent();
        if (Activity == HomeShopActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_blue);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (Activity == HomeMailActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_blue);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (Activity == WebViewActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (Activity == HomeStatisticsActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_blue);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (Activity == MyNewShopActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.my_shop_blue);
        }

        // As in the other bars, tapping the active tab is ignored, and tapping any other tab swaps
        // the icons, starts that screen and finishes this one.
        btnTab_module.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == HomeShopActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_shop_blue);
                    btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
                    btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
                    btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
                    it.setClass(getApplicationContext(), HomeShopActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_mail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == HomeMailActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_shop_gray);
                    btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_blue);
                    btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
                    btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
                    it.setClass(getApplicationContext(), HomeMailActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        // Unlike the other tabs, this one changes no icons before leaving, since the next screen
        // draws its own bar.
        btnTab_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Activity == WebViewActivity.class) {
                    return;
                } else {
                    it.setClass(getApplicationContext(), WebViewActivity.class);
                    // A Class object is Serializable, so the current screen's class travels as the
                    // "class" extra and the web view screen can tell which screen it was opened
                    // from.
                    it.putExtra("class", Activity);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_forms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == HomeStatisticsActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_shop_gray);
                    btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
                    btnTab_forms.setImageResource(R.drawable.icon_main_report_blue);
                    btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
                    it.setClass(getApplicationContext(), HomeStatisticsActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });
        btnTab_acc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Activity == MyNewShopActivity.class) {
                    return;
                } else {
                    btnTab_module.setImageResource(R.drawable.home_shop_gray);
                    btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
                    btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
                    btnTab_acc.setImageResource(R.drawable.my_shop_blue);
                    it.setClass(getApplicationContext(), MyNewShopActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        });

    }

    /**
     * 销毁activity
     */
    @Override
    protected void onDestroy() {
        // onDestroy removes this activity from the shared set so later finishAllActivity or exit
        // calls skip it. Open dialogs are dismissed because a dialog still showing after its
        // activity is destroyed leaks that activity's window.
        super.onDestroy();
        hashSet.remove(this);
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
        }
        dismissLoadingDialog();
    }

    /**
     * 显示加载框
     *
     * @param info
     */
    public void showLoadingDialog(String info) {
        // While a dialog is already showing, this variant returns without changing its text,
        // unlike the two overloads below, which update the message.
        if (loadingDialogWhole != null && loadingDialogWhole.isShowing()) {
            return;
        }
        // Any earlier, already dismissed dialog is simply replaced in the field.
        loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, info);
        loadingDialogWhole.setCancelable(false);// 不可取消
        // Consuming every key, back included, together with the two non-cancel settings, means
        // only dismissLoadingDialog can close this dialog.
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        loadingDialogWhole.show();
    }

    /**
     * If a dialog is already up, only its message is replaced with title and the showContent flag
     * is ignored.
     */
    protected void showLoadingDialog(String title, boolean showContent) {
        if (loadingDialogWhole != null && loadingDialogWhole.isShowing()) {
            loadingDialogWhole.setMessage(title);
            return;
        }
        loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, title);
        loadingDialogWhole.setCancelable(false);// 不可取消
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        if (showContent) {
            loadingDialogWhole.setShowContent();
        }
        loadingDialogWhole.show();
    }

    /**
     * Same reuse rule: while showing, only title is applied and info and showContent are ignored.
     */
    protected void showLoadingDialog(String title, String info, boolean showContent) {
        if (loadingDialogWhole != null && loadingDialogWhole.isShowing()) {
            loadingDialogWhole.setMessage(title);
            return;
        }
        loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, title, info);
        loadingDialogWhole.setCancelable(false);// 不可取消
        loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        loadingDialogWhole.setCanceledOnTouchOutside(false);
        if (showContent) {
            loadingDialogWhole.setShowContent();
        }
        loadingDialogWhole.show();
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        // Dismisses without checking isShowing and keeps the reference, so the next
        // showLoadingDialog sees a non-showing dialog and builds a new one.
        if (loadingDialogWhole != null) {
            loadingDialogWhole.dismiss();
        }
    }

    /**
     * 退出登录提示框
     *
     * @param s
     */
    protected void twoshowDialog(String s) {
        // Cancelling only closes the prompt. Confirming sets "login_zoomshare" to true, queues
        // deletion of the push alias and then the tags, starts LoginActivity, and calls exit,
        // which ends the process.
        TowCommomDialog dialog = new TowCommomDialog(BaseFragmentActivity.this, R.style.dialog, s,
                new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                            DeleteTagAliasAction(true);
                            DeleteTagAliasAction(false);
                            UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                            exit();
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示");
        dialog.show();
    }

    /**
     * Stores its arguments first so the permission callback can start the same update later.
     * Declining calls exit and ends the app, so this prompt leaves only two outcomes: update or
     * quit.
     */
    public void updateshowDialog(final String msg, final String url, final String version, final Context mcontext) {
        updateMsg = msg;
        updateUrl = url;
        updateVersion = version;
        updateContext = mcontext;
        appUpdateDialog = new APPUpdateDialog(mcontext, R.style.dialog, msg, version, new APPUpdateDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // The list can only be non-empty on API 23 and up, which is where
                    // requestPermissions exists. While the request is pending the dialog stays
                    // open, and onRequestPermissionsResult dismisses it once the permission is
                    // granted.
                    ArrayList<String> permission = checkUpdataPermission();
                    if (permission.size() > 0)
                        requestPermissions(permission.toArray(new String[permission.size()]), UPDATE_APP_PERMISSION_REQUEST);
                    else {
                        mUpdateManager = new UpdateManager(mcontext, url, msg, version);
                        mUpdateManager.checkUpdateInfo();
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    exit();
                }

            }

        });

        // The first back press sends the user to the home screen and is consumed, so the prompt
        // stays up rather than closing. Repeated back events and other keys return false and get
        // the dialog's default handling.
        appUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        appUpdateDialog.setTitle("发现新版本");
        appUpdateDialog.show();

    }
    /**
     * Tags are read and checked even when only the alias is being deleted, so a missing or
     * malformed roleId aborts the alias deletion too, after a toast. The code also assigns the
     * action value 3 under the delete comment above.
     */
    public void DeleteTagAliasAction(boolean aliasAction) {
        tags = getInPutTags();
        if (null == tags) {
            return;
        }
        alias = getInPutAlias();
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        // 删除操作
        action = 3;
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The static sequence counter is bumped before use, so each request, including the alias
        // and tag calls made back to back by logout, carries its own number.
        TagAliasOperatorHelper.sequence++;
        // Only one of alias or tags is put on the bean, chosen by aliasAction; isAliasAction tells
        // the helper which field to use.
        if (aliasAction) {
            tagAliasBean.alias = alias;
        } else {
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = aliasAction;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * Returns the stored userId, or null after a toast when it is missing, empty, or rejected by
     * ExampleUtil.isValidTagAndAlias.
     */
    public String getInPutAlias() {
        String alias = SpUtils.getString(this, "userId", null);
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(getApplicationContext(), "alias不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(getApplicationContext(), "alias格式不对", Toast.LENGTH_SHORT).show();
            return null;
        }
        return alias;
    }

    /**
     * Builds the tag set from the comma-separated roleId value. A LinkedHashSet keeps the input
     * order and drops repeats, so "3,5,3" yields [3, 5]. A single invalid item rejects the whole
     * value and returns null.
     */
    private Set<String> getInPutTags() {
        String tagStr = SpUtils.getString(this, "roleId", null);
        if (TextUtils.isEmpty(tagStr)) {
            Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }

        // ","隔开的多个 转换成 Set
        String[] sArray = tagStr.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(getApplicationContext(), "格式不对", Toast.LENGTH_SHORT).show();
                return null;
            }
            tagSet.add(sTagItme);
        }

        // The value can be non-empty and still give no tags. For example, "," splits into an empty
        // array because String.split drops trailing empty strings, so the loop adds nothing and
        // this check returns null.
        if (tagSet.isEmpty()) {
            Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        return tagSet;
    }

    /**
     * Because cancelToast has just nulled mToast, the null check always builds a new toast here.
     * The previous toast is hidden first, so rapid calls show only the latest message.
     */
    public void showToast(String toast) {
        cancelToast();
        if (mToast == null)
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mToast.setText(toast);
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Below API 23 the list is always empty, since permissions are granted at install. On newer
     * versions it holds WRITE_EXTERNAL_STORAGE only while that permission is not granted.
     */
    public ArrayList<String> checkUpdataPermission() {
        ArrayList<String> permissiongroups = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            permissiongroups.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissiongroups;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is forwarded to MPermissionUtils first, whatever its request code, before
        // this class handles its own two codes.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the update starts from the values updateshowDialog stored and the prompt
        // closes. On a denial, or an empty result from an interrupted request, only a toast is
        // shown, and the prompt stays open so the user can confirm again.
        if (requestCode == UPDATE_APP_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mUpdateManager = new UpdateManager(updateContext, updateUrl, updateMsg, updateVersion);
                mUpdateManager.checkUpdateInfo();
                appUpdateDialog.dismiss();
            } else {
                showToast("升级需要读写权限,请务必授权使用,否则无法升级");
            }
        } else if (requestCode == 123) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("该功能需授权权限使用");
            }
        }
    }

}
