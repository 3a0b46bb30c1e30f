package standin;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;

import post.cn.zoomshare.Application.BaseApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android system that hosts the app (Robolectric runs the framework itself): it
 * starts the activities and services that the app asks for, stops and resumes them, hands results
 * back to the activity that asked, answers the permission dialog as a user who allows (a test may
 * deny), has its external storage mounted, plays the soft keyboard that a user closes after typing,
 * lets the clock run for delayed work and server replies, and can print each screen, dialog
 * and toast that appears. Outside apps (camera, dialer, gallery) are not there: an intent for one
 * answers RESULT_CANCELED to an activity that waits for a result, unless a test plays that app
 * (outsideAnswer).
 */
public class Host {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Activity lastActivity;
    private final boolean print;
    private Object lastScreen;
    private Dialog lastDialog;
    private int toasts;
    /** Intents for outside apps that the app asked for. */
    public final List<Intent> outside = new ArrayList<>();
    /** A test playing an outside app (a gallery): the result data it gives for an intent, or null to cancel. */
    public Function<Intent, Intent> outsideAnswer;
    /** The user's answer to the permission dialog: allow, unless a test plays a user who denies. */
    public boolean allowPermissions = true;
    /** The services that the app started and that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;

    /** The app's server requests whose replies have not been delivered yet. */
    private final AtomicInteger pending = new AtomicInteger();

    public Host(boolean print) {
        this.print = print;
        if (BaseApplication.getHttpQueue() != null) BaseApplication.getHttpQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        // The phone's external storage is mounted. Each run has new storage folders, which FileProvider must not keep from the last.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app's sounds (scan beeps) play silently: each lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Starts an activity as the launcher does, and runs until it settles; answers it while it is in front, else null. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        start(i, null, -1);
        pump();
        return cls.isInstance(top()) ? cls.cast(top()) : null;
    }

    /** The activity in front, or null when none is left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The activities that are open, bottom first. */
    public List<Activity> activities() {
        List<Activity> out = new ArrayList<>();
        for (Entry e : stack) out.add(e.controller.get());
        return out;
    }

    /** Runs what is due now, starts what was asked for and closes what finished, until nothing changes. */
    public void pump() {
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startAsked() | closeFinished() | runServices();
            report();
            if (!changed) return;
        }
    }

    /** Lets time pass (delayed work runs, server replies arrive) until cond holds or the time is up. */
    public boolean waitFor(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            pump();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Whether every server request of the app has had its reply delivered. */
    public boolean answered() {
        return pending.get() == 0;
    }

    /** Lets the given time pass. */
    public void idle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Waits until an activity of that class is in front. */
    public <T extends Activity> T waitForScreen(Class<T> cls, long millis) {
        waitFor(() -> cls.isInstance(top()), millis);
        if (!cls.isInstance(top())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " in front, but it is " + describe(top()));
        }
        return cls.cast(top());
    }

    private boolean startAsked() {
        boolean changed = false;
        while (true) {
            // Robolectric lists each start twice (with and without its request code): take both.
            Entry asker = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult next = lastActivity == null ? null : shadowOf(lastActivity).getNextStartedActivityForResult();
            Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && plain != null) next = new ShadowActivity.IntentForResult(plain, -1);
            if (next == null) return changed;
            changed = true;
            start(next.intent, asker, next.requestCode);
        }
    }

    private void start(Intent intent, Entry asker, int requestCode) {
        Class<? extends Activity> cls = resolve(intent);
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && asker != null) {
            answerPermissions(asker.controller.get(), intent);
            return;
        }
        if (cls == null) {
            outside.add(intent);
            if (print) System.out.println("[host] no app here for " + intent);
            if (asker != null && requestCode >= 0) {
                Intent data = outsideAnswer == null ? null : outsideAnswer.apply(intent);
                shadowOf(asker.controller.get()).callOnActivityResult(requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) e.controller.get().finish();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    for (int j = i; j < stack.size(); j++) stack.get(j).controller.get().finish();
                    break;
                }
            }
        }
        if (asker != null && !asker.stopped && !asker.controller.get().isFinishing()) {
            asker.controller.pause().stop();
            asker.stopped = true;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        lastActivity = c.get();
        stack.add(new Entry(c, asker, requestCode));
        c.setup();
    }

    /** Android's permission dialog: the user grants what was asked (or denies it), and the activity hears the answer. */
    private void answerPermissions(Activity asker, Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allowPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        if (print) System.out.println("[host] the user " + (allowPermissions ? "allows " : "denies ") + String.join(", ", names));
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Starts the services that the app asked for (a running one gets the new start command) and stops those it asked to stop. */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean changed = false;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedService()) != null; changed = true) {
            ServiceController<? extends Service> c = services.get(i.getComponent().getClassName());
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(i.getComponent().getClassName(), c);
                if (print) System.out.println("[host] starts the service " + i.getComponent().getClassName());
            }
            c.withIntent(i).startCommand(0, ++serviceStarts);
        }
        for (Intent i; (i = app.getNextStoppedService()) != null; changed = true) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!a.isDestroyed()) {
                if (!e.stopped) e.controller.pause().stop();
                e.controller.destroy();
            }
            Entry parent = e.parent;
            if (parent != null && stack.contains(parent) && e.requestCode >= 0) {
                if (parent.stopped) {
                    parent.controller.restart();
                }
                ShadowActivity sa = shadowOf(a);
                shadowOf(parent.controller.get()).callOnActivityResult(e.requestCode, sa.getResultCode(), sa.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                Entry top = stack.get(stack.size() - 1);
                if (top.stopped && !top.controller.get().isFinishing()) {
                    if (top != parent || e.requestCode < 0) top.controller.restart();
                    top.controller.resume();
                    top.stopped = false;
                }
            }
        }
        return changed;
    }

    /** Ends the app's task: its requests still under way are dropped and every screen is closed. */
    public void close() {
        if (BaseApplication.getHttpQueue() != null) BaseApplication.getHttpQueue().cancelAll(request -> true);
        for (Entry e : stack) e.controller.get().finish();
        pump();
    }

    /** The dialog that is showing now (the latest one), or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The latest toast's text, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Finds a view in the dialog that is showing, else in the activity in front. */
    public <V extends View> V view(int id) {
        Dialog d = dialog();
        View v = d != null && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
        if (v == null && top() != null) v = top().findViewById(id);
        if (v == null) throw new AssertionError("no view " + name(id) + " on " + describe(top()));
        @SuppressWarnings("unchecked") V out = (V) v;
        return out;
    }

    /**
     * A user's tap on the view with that id (in the dialog that shows, else in the screen in front), once the app's replies are in and
     * the screen is laid out. A finger reaches only a view that shows (it and its parents visible) and has a width and a height.
     */
    public void click(int id) {
        waitFor(this::answered, 3000);
        View v = view(id);
        if (!v.isEnabled()) throw new AssertionError(name(id) + " is disabled");
        if (!v.isShown()) throw new AssertionError(name(id) + " is not shown (it or a parent is gone or invisible): no finger reaches it");
        if (v.isLayoutRequested()) waitFor(() -> !v.isLayoutRequested(), 1000);
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError(name(id) + " measures " + v.getWidth() + "x" + v.getHeight() + ": no finger reaches it");
        v.performClick();
        pump();
    }

    /** A user's typing into the field with that id. */
    public void type(int id, String text) {
        EditText e = view(id);
        e.requestFocus();
        e.setText(text);
        pump();
    }

    /** The user closes the soft keyboard after typing: while it showed, the window had half the display's height; closing it gives the room back. */
    public void closeKeyboard() {
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        for (int h : new int[]{height / 2, height}) {
            shadowOf(display).setHeight(h);
            top().getWindow().getDecorView().requestLayout();
            pump();
        }
    }

    /** The texts that a view tree shows, one per line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    /** The texts that the screen in front shows (and the dialog over it). */
    public String screenText() {
        String s = top() == null ? "" : texts(top().getWindow().getDecorView());
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) s += texts(d.getWindow().getDecorView());
        return s;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) t = v instanceof EditText ? ((EditText) v).getHint() : null;
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim().replace('\n', ' ')).append('\n');
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append("[web] ").append(((WebView) v).getUrl()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    private void report() {
        if (!print) return;
        Activity a = top();
        if (a != null && a != lastScreen) {
            lastScreen = a;
            System.out.println("\n== Screen: " + a.getClass().getName());
            System.out.print(indent(texts(a.getWindow().getDecorView())));
        }
        Dialog d = dialog();
        if (d != null && d != lastDialog && d.getWindow() != null) {
            lastDialog = d;
            System.out.println("-- Dialog: " + d.getClass().getName());
            System.out.print(indent(texts(d.getWindow().getDecorView())));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String indent(String s) {
        return s.isEmpty() ? "" : "   " + s.replace("\n", "\n   ").replaceAll(" +$", "") + "\n";
    }

    static String describe(Activity a) {
        return a == null ? "no screen" : a.getClass().getSimpleName();
    }

    static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
