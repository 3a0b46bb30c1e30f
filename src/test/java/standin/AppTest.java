package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.MainActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in server (reset per test) and the host that runs the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        StandInServer.get();
    }

    protected static final String SHOP = "13800000001", DRIVER = "13800000003", WAREHOUSE = "13800000002";
    protected StandInServer server;
    protected Host host;
    /** The toasts shown up to the last one that waitToast found. */
    private int toastsSeen;

    @Before
    public void startHost() {
        server = StandInServer.get();
        server.reset();
        host = new Host(false);
    }

    /** A returning, logged-out user (agreement accepted) opens the app; it shows the login screen. */
    protected void openLogin() {
        SpUtils.setBooolean(RuntimeEnvironment.getApplication(), "if_zoomshare", false);
        SpUtils.setBooolean(RuntimeEnvironment.getApplication(), "login_zoomshare", true);
        host.launch(MainActivity.class, null);
        host.waitForScreen(LoginActivity.class, 5000);
    }

    @After
    public void closeApp() {
        host.close();
    }

    /** Runs the steps while the stand-in answers that path with the given endpoint, then gives the path its own endpoint back. */
    protected void whileAnswering(String path, StandInServer.Endpoint endpoint, Runnable steps) {
        StandInServer.Endpoint real = server.route(path);
        server.on(path, endpoint);
        try {
            steps.run();
        } finally {
            server.on(path, real);
        }
    }

    /** The user pulls the list up for more while the network is down (the screen says so), then pulls it up again. */
    protected void loadMoreFailingOnceThenAgain(String path) {
        whileAnswering(path, r -> {
            throw new IllegalStateException("the network is down");
        }, () -> {
            ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoLoadMore(0);
            waitToast("服务器异常，请稍后重试");
        });
        host.idle(1000);
        ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoLoadMore(0);
    }

    /** A returning user (agreement accepted) opens the app and logs in on the login screen; returns the home screen. */
    protected Activity loginAs(String mobile) {
        openLogin();
        // After a first login the box stays ticked, as the user accepted the agreement then.
        if (!SpUtils.getBooolean(RuntimeEnvironment.getApplication(), "agreen", false)) {
            host.click(R.id.ll_select);
        }
        host.type(R.id.account_number, mobile);
        host.type(R.id.pwd_number, recordValue("accounts", "mobile", mobile, "password"));
        host.click(R.id.btn_login);
        assertTrue("still on login, toast " + host.toast(), host.waitFor(() -> !(host.top() instanceof LoginActivity), 5000));
        host.idle(500);
        return host.top();
    }

    /** Logs in and taps the view with that id (a home tile or a tab); returns the screen that it opens. */
    protected <T extends Activity> T open(String mobile, int id, Class<T> screen) {
        loginAs(mobile);
        host.click(id);
        return host.waitForScreen(screen, 5000);
    }

    /** Stands in for the gallery app that the screen asked last: the user picks a photo. */
    protected void pickPhoto() throws IOException {
        pickPhoto(64, 48);
    }

    /** As {@link #pickPhoto()}, with a photo of that many pixels. */
    protected void pickPhoto(int width, int height) throws IOException {
        File f = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent ask = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, ask.getAction());
        shadowOf(host.top()).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        host.idle(500);
    }

    /** The text that the view with that id shows. */
    protected String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Waits until the screen in front (or its dialog) shows the text; fails when it does not within 10 s. */
    protected void waitText(String text) {
        assertTrue("no \"" + text + "\" on " + Host.describe(host.top()) + " (toast " + host.toast() + "):\n" + host.screenText(),
                host.waitFor(() -> host.screenText().contains(text), 10000));
    }

    /** Waits until the view with that id shows just the text; fails when it does not within 10 s. */
    protected void waitText(int id, String text) {
        assertTrue(Host.name(id) + " shows \"" + text(id) + "\", not \"" + text + "\"", host.waitFor(() -> text.equals(text(id)), 10000));
    }

    /** Waits until a new toast (one after the last that this found) shows the text; fails when none does within 10 s. */
    protected void waitToast(String text) {
        assertTrue("no toast \"" + text + "\", last: " + host.toast(),
                host.waitFor(() -> ShadowToast.shownToastCount() > toastsSeen && text.equals(host.toast()), 10000));
        toastsSeen = ShadowToast.shownToastCount();
    }

    /** The row at pos of the list (a ListView or RecyclerView) with that id, once the list shows it; fails when it does not within 5 s.
     *  The list is the one in the dialog that shows, else the one that shows on the screen (hidden fragments keep theirs). */
    protected View waitRow(int listId, int pos) {
        View[] row = new View[1];
        assertTrue("no row " + pos + " in " + Host.name(listId) + " on " + Host.describe(host.top()), host.waitFor(() -> {
            View shown = host.dialog() == null ? shown(host.top().getWindow().getDecorView(), listId) : null;
            View list = shown != null ? shown : host.view(listId);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            if (list instanceof RecyclerView) {
                RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(pos);
                row[0] = h == null ? null : h.itemView;
            } else {
                row[0] = ((AdapterView<?>) list).getChildAt(pos - ((AdapterView<?>) list).getFirstVisiblePosition());
            }
            return row[0] != null;
        }, 5000));
        return row[0];
    }

    /** The view with that id that is on screen (hidden fragments keep theirs), or null. */
    protected static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    /** A user's tap on the row at pos of the list (a ListView or RecyclerView) with that id, once the list shows it. */
    protected void clickRow(int listId, int pos) {
        View row = waitRow(listId, pos);
        ViewParent list = row.getParent();
        if (list instanceof AdapterView) ((AdapterView<?>) list).performItemClick(row, pos, ((AdapterView<?>) list).getItemIdAtPosition(pos));
        else row.performClick();
        host.pump();
    }

    /** A user's tap on the view with viewId in the row at pos of the list with that id, once the list shows it. */
    protected void clickRow(int listId, int pos, int viewId) {
        waitRow(listId, pos).findViewById(viewId).performClick();
        host.pump();
    }

    /** The stand-in server's record of the table whose field has that value; fails when there is none. */
    protected JsonObject record(String table, String field, String value) {
        JsonObject record = server.state.find(table, field, value);
        assertNotNull("no " + table + " record with " + field + " " + value, record);
        return record;
    }

    /** The value under key of that record, as a string. */
    protected String recordValue(String table, String field, String value, String key) {
        return record(table, field, value).get(key).getAsString();
    }
}
