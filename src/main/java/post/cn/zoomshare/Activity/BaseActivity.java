/*
 * Base activity that the app's screens extend for shared behaviour: a static set of registered
 * activities that can be finished together or followed by ending the process, status-bar
 * colouring, three variants of a bottom tab bar, a single modal loading dialog, a logout
 * confirmation, and an app-update prompt. Tab bars look up fixed view ids, so a subclass must call
 * setContentView with a layout containing them before calling initbntview, initDriverview or
 * initShopview. The update flow runs in two steps: updateshowDialog stores its arguments in
 * fields, and if storage permission is missing, onRequestPermissionsResult later reads those
 * fields to start the download. Logout deletes the push alias and tags read from
 * SharedPreferences, opens the login screen and then terminates the process.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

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

public class BaseActivity extends Activity {
    private Get2Api server;

    // JPush Tag_Alias
    private Set<String> tags = null;
    private String alias = null;
    /**
     * Starts at -1 and is set to 3 by DeleteTagAliasAction just before being copied into the bean
     * it sends.
     */
    private int action = -1;

    private static BaseActivity instance = new BaseActivity();
    /**
     * Static, so it is shared by every BaseActivity subclass instance in the process. Entries
     * arrive only through addActivity and leave in onDestroy, and finishAllActivity, exit and the
     * task-root check in onCreate all read it.
     */
    private static HashSet<Activity> hashSet = new HashSet<Activity>();
    /**
     * Subclasses must call this for their activity to be finished by finishAllActivity or exit and
     * to count in onCreate's size check. Adding the same activity twice leaves one entry, since
     * the set ignores duplicates.
     */
    public void addActivity(Activity activity) {
        try {
            hashSet.add(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built either straight from the update dialog's confirm button or from
     * onRequestPermissionsResult once storage permission has been granted.
     */
    public UpdateManager mUpdateManager;
    /**
     * Bit cleared from the decor view's system UI flags below Android M when the requested colour
     * is white.
     */
    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 16;

    /**
     * Does nothing at or below LOLLIPOP, because the check is strictly greater than, not greater
     * or equal. Otherwise it lets the window paint the status bar, picks the icon style from the
     * colour, and finally lets the content's first child draw under the status bar.
     */
    public void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 取消半透明状态栏，由窗口绘制状态栏背景
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect,
            // and the translucent flag would otherwise overlay its own scrim.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Only a colour equal to the resolved white resource takes this branch. Any other
            // colour takes the else branch, where only a light one (e.g. #F5F5F5) keeps dark icons.
            if (color == getResources().getColor(R.color.white)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(color);
                    View decorView = window.getDecorView();
                    // Passing only LIGHT_STATUS_BAR replaces every other system UI visibility flag
                    // on the decor view instead of adding to them.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {

                    // 6.0以下 清除 SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT
                    int oldFlag = window.getDecorView().getSystemUiVisibility();
                    // The compound assignment clears the bit in oldFlag and yields that same
                    // value, e.g. oldFlag 20 (bits 16 and 4) gives newFlag 4.
                    int newFlag = oldFlag &= ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
                    window.getDecorView().setSystemUiVisibility(newFlag);
                }

            } else {
                //通知栏颜色
                window.setStatusBarColor(color);

                View decorView = window.getDecorView();
                // The light-icon bit is cleared first so a dark colour removes a light setting
                // left by an earlier call on the same window.
                int flags = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                // Luminance is linear, not the raw channel, e.g. grey #808080 gives about 0.216,
                // so it keeps light icons even though each channel is half way.
                decorView.setSystemUiVisibility(ColorUtils.calculateLuminance(color) > 0.5 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
            }

            ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            // Before setContentView the content frame has no child, and this step is skipped.
            if (mChildView != null) {
                // 使整个布局向上偏移
                ViewCompat.setFitsSystemWindows(mChildView, false);
                // Re-dispatches window insets so the changed fitsSystemWindows value is applied
                // now rather than at the next layout pass.
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }

    /**
     * finish only schedules destruction, so the removals in onDestroy run after this loop and the
     * set is not changed while being iterated. Any exception stops the loop, is printed and is not
     * passed to the caller.
     */
    public void finishAllActivity() {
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
     * The finally block ends the process with status 0 even if finishing throws. System.exit does
     * not return normally, so statements a caller places after exit() do not run.
     */
    public void exit() {
        try {
            for (Activity activity : hashSet) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    /**
     * Equals this once onCreate has passed its early-return check, and stays null when onCreate
     * returns early.
     */
    protected Context context;

    /**
     * When the activity is not the task root but was started by a MAIN/LAUNCHER intent, as when
     * the launcher icon is tapped while a task already exists, it finishes itself so the existing
     * task stays in front. That early return also skips the StrictMode setup and the context
     * assignment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Both the category and the action must match; an activity started by an ordinary
            // explicit intent never takes this exit.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                // The count includes every activity passed to addActivity that has not yet been
                // destroyed.
                if (hashSet != null && hashSet.size() > 1) {
                    finish();
                    return;
                }

            }
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();  
        StrictMode.setVmPolicy(builder.build());  
        // Runs after build(), so it changes only the builder and not the policy already installed.
        builder.detectFileUriExposure();

        context = this;
    }

    /**
     * For each known screen class the icons are set to mark its tab, and each tab's listener
     * switches icons, starts its target and finishes this activity. For HomeWarehouseActivity only
     * the first icon is changed, so the other three keep whatever the layout declares. An unknown
     * class leaves every icon as in the layout, but the listeners still work.
     */
    public void initbntview(final Class activityClass) {

        final ImageView btnTab_module = (ImageView) findViewById(R.id.btnTab_module);
        final ImageView btnTab_mail = (ImageView) findViewById(R.id.btnTab_mail);
        final ImageView btnTab_forms = (ImageView) findViewById(R.id.btnTab_forms);
        final ImageView btnTab_acc = (ImageView) findViewById(R.id.btnTab_acc);

        // One Intent is shared by all four listeners; each click calls setClass, which replaces
        // the target left by any earlier click.
        final Intent it = new Intent();
        if (activityClass == HomeWarehouseActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_blue);
        } else if (activityClass == MailActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_gray);
            btnTab_mail.setImageResource(R.drawable.mail_blue);
            btnTab_forms.setImageResource(R.drawable.forms_gray);
            btnTab_acc.setImageResource(R.drawable.acc_gray);
        } else if (activityClass == FormsActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_gray);
            btnTab_mail.setImageResource(R.drawable.mail_gray);
            btnTab_forms.setImageResource(R.drawable.forms_blue);
            btnTab_acc.setImageResource(R.drawable.acc_gray);
        } else if (activityClass == MyActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_gray);
            btnTab_mail.setImageResource(R.drawable.mail_gray);
            btnTab_forms.setImageResource(R.drawable.forms_gray);
            btnTab_acc.setImageResource(R.drawable.acc_blue);
        }
        btnTab_module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab of the current screen does nothing, so a screen is never
                // restarted on top of itself.
                if (activityClass == HomeWarehouseActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_blue);
                btnTab_mail.setImageResource(R.drawable.mail_gray);
                btnTab_forms.setImageResource(R.drawable.forms_gray);
                btnTab_acc.setImageResource(R.drawable.acc_gray);
                it.setClass(getApplicationContext(), HomeWarehouseActivity.class);
                // Starting the target and then finishing this one keeps a single tab screen on the
                // back stack, so back does not step through earlier tabs.
                startActivity(it);
                finish();
            }
        });

        btnTab_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == MailActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_gray);
                btnTab_mail.setImageResource(R.drawable.mail_blue);
                btnTab_forms.setImageResource(R.drawable.forms_gray);
                btnTab_acc.setImageResource(R.drawable.acc_gray);
                it.setClass(getApplicationContext(), MailActivity.class);
                startActivity(it);
                finish();
            }
        });

        btnTab_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == FormsActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_gray);
                btnTab_mail.setImageResource(R.drawable.mail_gray);
                btnTab_forms.setImageResource(R.drawable.forms_blue);
                btnTab_acc.setImageResource(R.drawable.acc_gray);

                it.setClass(getApplicationContext(), FormsActivity.class);
                startActivity(it);
                finish();
            }
        });

        btnTab_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == MyActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_gray);
                btnTab_mail.setImageResource(R.drawable.mail_gray);
                btnTab_forms.setImageResource(R.drawable.forms_gray);
                btnTab_acc.setImageResource(R.drawable.acc_blue);
                it.setClass(getApplicationContext(), MyActivity.class);
                startActivity(it);
                finish();
            }
        });

    }

    /**
     * Same pattern as initbntview with a different set of screens and icons, but every known class
     * here sets all four icons explicitly.
     */
    public void initDriverview(final Class activityClass) {
        final ImageView btnTab_module = findViewById(R.id.btnTab_module);
        final ImageView btnTab_mail = findViewById(R.id.btnTab_mail);
        final ImageView btnTab_forms = findViewById(R.id.btnTab_forms);
        final ImageView btnTab_acc = findViewById(R.id.btnTab_acc);

        final Intent it = new Intent();
        if (activityClass == HomeDriverActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_blue);
            btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
            btnTab_acc.setImageResource(R.drawable.my_driver_gray);
        } else if (activityClass == HomeDriverMailActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_gray);
            btnTab_mail.setImageResource(R.drawable.pick_driver_blue);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
            btnTab_acc.setImageResource(R.drawable.my_driver_gray);
        } else if (activityClass == DriverStatisticsActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_gray);
            btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_blue);
            btnTab_acc.setImageResource(R.drawable.my_driver_gray);
        } else if (activityClass == MyDriverActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_driver_gray);
            btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
            btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
            btnTab_acc.setImageResource(R.drawable.my_driver_blue);
        }
        btnTab_module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the current screen from restarting itself; the same check heads
                // each listener below.
                if (activityClass == HomeDriverActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_driver_blue);
                btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
                btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
                btnTab_acc.setImageResource(R.drawable.my_driver_gray);
                it.setClass(getApplicationContext(), HomeDriverActivity.class);
                // As in the other bars, the new screen is started before this one finishes so tab
                // screens replace each other on the back stack.
                startActivity(it);
                finish();
            }
        });

        btnTab_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == HomeDriverMailActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_driver_gray);
                btnTab_mail.setImageResource(R.drawable.pick_driver_blue);
                btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
                btnTab_acc.setImageResource(R.drawable.my_driver_gray);
                it.setClass(getApplicationContext(), HomeDriverMailActivity.class);
                startActivity(it);
                finish();
            }
        });

        btnTab_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == DriverStatisticsActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_driver_gray);
                btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
                btnTab_forms.setImageResource(R.drawable.statistics_driver_blue);
                btnTab_acc.setImageResource(R.drawable.my_driver_gray);

                it.setClass(getApplicationContext(), DriverStatisticsActivity.class);
                startActivity(it);
                finish();
            }
        });

        btnTab_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == MyDriverActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_driver_gray);
                btnTab_mail.setImageResource(R.drawable.pick_driver_gray);
                btnTab_forms.setImageResource(R.drawable.statistics_driver_gray);
                btnTab_acc.setImageResource(R.drawable.my_driver_blue);
                it.setClass(getApplicationContext(), MyDriverActivity.class);
                startActivity(it);
                finish();
            }
        });
    }


    /**
     * Same pattern with a fifth shopping tab, whose container is shown only when the
     * SharedPreferences boolean "shopping" is true; it defaults to false when the key is absent.
     * For WebViewActivity all four other icons are grey, since none of them stands for that
     * screen.
     */
    public void initShopview(final Class activityClass) {


        final ImageView btnTab_module = findViewById(R.id.btnTab_module);
        final ImageView btnTab_mail = findViewById(R.id.btnTab_mail);
        final ImageView btnTab_forms = findViewById(R.id.btnTab_forms);
        final ImageView btnTab_acc = findViewById(R.id.btnTab_acc);
        final LinearLayout rl_shopping = findViewById(R.id.ll_shopping);
        final ImageView btnTab_shopping = findViewById(R.id.btnTab_shopping);
        // Set whether or not the container is visible, so the icon is ready if the preference
        // changes before the next screen builds its bar.
        btnTab_shopping.setImageResource(R.drawable.home_shop_shopping);
        boolean jumpShopping = SpUtils.getBooolean(this.getApplication(), "shopping", false);
        if (jumpShopping) {
            rl_shopping.setVisibility(View.VISIBLE);
        } else {
            rl_shopping.setVisibility(View.GONE);
        }

        final Intent it = new Intent();
        if (activityClass == HomeShopActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_blue);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (activityClass == HomeMailActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_blue);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (activityClass == WebViewActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);

        } else if (activityClass == HomeStatisticsActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_blue);
            btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
        } else if (activityClass == MyNewShopActivity.class) {
            btnTab_module.setImageResource(R.drawable.home_shop_gray);
            btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
            btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
            btnTab_acc.setImageResource(R.drawable.my_shop_blue);
        }
        btnTab_module.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == HomeShopActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_shop_blue);
                btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
                btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
                btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
                it.setClass(getApplicationContext(), HomeShopActivity.class);
                startActivity(it);
                finish();
            }
        });

        btnTab_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == HomeMailActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_shop_gray);
                btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_blue);
                btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
                btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);
                it.setClass(getApplicationContext(), HomeMailActivity.class);
                startActivity(it);
                finish();
            }
        });

        // Unlike the other tabs this leaves the four icons unchanged and passes the calling
        // screen's class as extra "class"; a Class is Serializable, so putExtra stores it as such.
        btnTab_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == WebViewActivity.class) return;

                it.setClass(getApplicationContext(), WebViewActivity.class);
                // Because the Intent is shared, this extra stays on it for any later click in this
                // same screen.
                it.putExtra("class", activityClass);
                startActivity(it);
                finish();
            }
        });

        btnTab_forms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityClass == HomeStatisticsActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_shop_gray);
                btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
                btnTab_forms.setImageResource(R.drawable.icon_main_report_blue);
                btnTab_acc.setImageResource(R.drawable.icon_main_shop_me_gray);

                it.setClass(getApplicationContext(), HomeStatisticsActivity.class);
                startActivity(it);
                finish();
            }
        });

        btnTab_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyNewShopActivity's initial icon above and this click both use my_shop_blue
                // rather than the icon_main family used by the other tabs.
                if (activityClass == MyNewShopActivity.class) return;
                btnTab_module.setImageResource(R.drawable.home_shop_gray);
                btnTab_mail.setImageResource(R.drawable.icon_main_shop_send_gray);
                btnTab_forms.setImageResource(R.drawable.icon_main_report_gray);
                btnTab_acc.setImageResource(R.drawable.my_shop_blue);
                it.setClass(getApplicationContext(), MyNewShopActivity.class);
                startActivity(it);
                finish();
            }
        });
    }

    /**
     * Removes this activity from the static set so it is not kept alive or finished again.
     * Dismissing the update dialog and the loading dialog here keeps them from outliving this
     * activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hashSet.remove(this);

        if (null != appUpdateDialog && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
        }
        dismissLoadingDialog();
    }

    /**
     * A single loading dialog per activity; the show methods reuse it while it is showing and
     * replace it after it has been dismissed.
     */
    protected LoadingDialogWhole loadingDialogWhole;

    /**
     * If a dialog is already showing it returns without changing the message, whereas the two
     * overloads below update the text. The dialog cannot be cancelled, ignores outside touches,
     * and its key listener returns true for every key, including back, so only
     * dismissLoadingDialog closes it.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialogWhole != null && loadingDialogWhole.isShowing()) {
            return;
        }
        loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, message);
        loadingDialogWhole.setCancelable(false);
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
     * Creates the dialog as above, but an already showing one gets the new message, and
     * showContent calls setShowContent before show.
     */
    protected void showLoadingDialog(String message, boolean showContent) {
        if (loadingDialogWhole != null && loadingDialogWhole.isShowing()) {
            loadingDialogWhole.setMessage(message);
            return;
        }
        loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, message);
        loadingDialogWhole.setCancelable(false);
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
     * Same as the two-argument overload, but a new dialog is also given a title; an already
     * showing one gets only the new message and keeps its title.
     */
    protected void showLoadingDialog(String message, String title, boolean showContent) {
        if (loadingDialogWhole != null && loadingDialogWhole.isShowing()) {
            loadingDialogWhole.setMessage(message);
            return;
        }
        loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, message, title);
        loadingDialogWhole.setCancelable(false);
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
     * Safe to call when nothing is showing. The field is not cleared, so the next show call sees a
     * dialog that is no longer showing and creates a new one.
     */
    public void dismissLoadingDialog() {
        if (loadingDialogWhole != null) {
            loadingDialogWhole.dismiss();
        }
    }



    /**
     * On confirm it sets "login_zoomshare" to true, asks for the alias and then the tags to be
     * deleted, opens LoginActivity and calls exit(), which ends the process. On cancel it only
     * closes the dialog.
     */
    protected void twoshowDialog(String msg) {
        new TowCommomDialog(BaseActivity.this, R.style.dialog, msg, new TowCommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                    // Each call rereads the alias and tags from preferences and may return early
                    // after a toast, so either deletion can be skipped on its own.
                    DeleteTagAliasAction(true);
                    DeleteTagAliasAction(false);
                    UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                    exit();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        }).setTitle("提示").show();
    }

    /**
     * These four fields keep the update arguments so onRequestPermissionsResult can build the
     * UpdateManager after the permission prompt returns.
     */
    private String updateMsg;
    private String updateUrl;
    private String updateVersion;
    private Context updateContext;


    private APPUpdateDialog appUpdateDialog;

    /**
     * Request code matched in onRequestPermissionsResult to resume the update after the permission
     * prompt.
     */
    public static final int UPDATE_APP_PERMISSION_REQUEST = 11001;

    /**
     * Confirm starts the download at once if nothing is missing; otherwise it requests the missing
     * permissions and leaves the dialog open. Declining dismisses the dialog and calls exit(),
     * which ends the process. The dialog uses the passed context, but the permission request goes
     * through this activity, so its result arrives in this activity's onRequestPermissionsResult.
     */
    public void updateshowDialog(final String msg, final String url, final String version, final Context context) {
        this.updateMsg = msg;
        this.updateUrl = url;
        this.updateVersion = version;
        this.updateContext = context;
        appUpdateDialog = new APPUpdateDialog(context, R.style.dialog, msg, version, new APPUpdateDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    ArrayList<String> checkUpdataPermission = checkUpdataPermission();
                    if (checkUpdataPermission.size() > 0) {
                        // The list is converted to the String array requestPermissions needs; its
                        // size here is the number of permissions still missing.
                        requestPermissions(checkUpdataPermission.toArray(new String[checkUpdataPermission.size()]), UPDATE_APP_PERMISSION_REQUEST);
                    } else {
                        mUpdateManager = new UpdateManager(context, url, msg, version);
                        mUpdateManager.checkUpdateInfo();
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    exit();
                }
            }
        });
        // Back does not dismiss the dialog; it sends a HOME intent and consumes the event, so the
        // app goes to the background with the prompt still up.
        appUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        appUpdateDialog.setTitle("发现新版本");
        appUpdateDialog.show();
    }

    // JPush：删除 tag / alias
    public void DeleteTagAliasAction(boolean isAlias) {
        // 检查 tag 的有效性
        tags = getInPutTags();

        // Tags are read first, and a null result returns before the alias is looked at, so even an
        // alias deletion needs valid tags in preferences. After both checks pass the bean gets
        // action 3, and either the alias or the tag set depending on isAlias.
        if (null == tags) {
            return;
        } else {
            // 检查 alias 的有效性
            this.alias = getInPutAlias();

            if (TextUtils.isEmpty(alias)) {
                return;
            }
        }

        this.action = 3;
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The helper's static sequence is incremented before it is read, so each request gets a
        // new number; the two calls from twoshowDialog get n+1 and n+2.
        TagAliasOperatorHelper.sequence++;

        if (isAlias) {
            tagAliasBean.alias = alias;
        } else {
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = isAlias;

        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    public String getInPutAlias() {
        // The alias is the stored "userId"; a missing or empty value and one that fails
        // isValidTagAndAlias both give a toast and null, which DeleteTagAliasAction treats as a
        // reason to stop.
        String alias = SpUtils.getString(BaseActivity.this, "userId", null);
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

    // 读取并校验 tag
    private Set<String> getInPutTags() {

        // Tags come from the stored "roleId" as a comma-separated list; any item failing
        // isValidTagAndAlias gives a toast and null for the whole set.
        String tagString = SpUtils.getString(BaseActivity.this, "roleId", null);
        if (TextUtils.isEmpty(tagString)) {
            Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }

        // ","隔开的多个 转换成 Set
        String[] sArray = tagString.split(",");
        // LinkedHashSet keeps the stored order and drops repeats, e.g. "2,1,2" becomes [2, 1].
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(getApplicationContext(), "格式不对", Toast.LENGTH_SHORT).show();
                return null;
            }
            tagSet.add(sTagItme);
        }

        // A non-empty string can still give no items, since split drops trailing empty strings:
        // ",," splits into zero elements, the loop never runs and this check returns null.
        if (tagSet.isEmpty()) {
            Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }

        return tagSet;
    }

    // 自定义Toast
    private Toast mToast;

    /**
     * cancelToast always sets mToast to null, so a new Toast is created on every call; the
     * previous text disappears at once instead of waiting in the queue.
     */
    public void showToast(String str) {
        cancelToast();
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(str);
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }


    /**
     * Below Android M the list is always empty, because permissions are granted at install time.
     * From M on, it contains WRITE_EXTERNAL_STORAGE only while it is not granted, and an empty
     * list lets the caller start the update directly.
     */
    public ArrayList<String> checkUpdataPermission() {
        ArrayList<String> mMPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mMPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return mMPermission;
    }

    /**
     * Results are first forwarded to MPermissionUtils for the requests it makes, then to the
     * superclass, before this class checks its own codes. Only the first result is checked; for
     * the update code a grant rebuilds the UpdateManager from the saved fields and closes the
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == UPDATE_APP_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mUpdateManager = new UpdateManager(updateContext, updateUrl, updateMsg, updateVersion);
                mUpdateManager.checkUpdateInfo();
                appUpdateDialog.dismiss();
            } else {
                // On denial the update dialog stays open, so the user can press confirm and be
                // asked again.
                showToast("升级需要读写权限,请务必授权使用,否则无法升级");
            }
        } else if (requestCode == 123) {
            // For request code 123 only a denial has any effect, which is the toast below.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                showToast("该功能需授权权限使用");
            }
        }
    }

    // 隐藏输入框
    public void hideSoftInputWindow() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view in this
        // window has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
        // HIDE_NOT_ALWAYS leaves up a keyboard that was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftInputWindow(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is also a toggle, not a forced show: a visible keyboard may be hidden, though
        // HIDE_IMPLICIT_ONLY leaves one the user opened explicitly.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
