package post.cn.zoomshare.driver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.io.IOException;

import post.cn.zoomshare.driver.constant.SimpleOnTrackListener;
import post.cn.zoomshare.driver.constant.TrackUtils;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

/** The driver's jobs: a driver standing at the store (a tall phone: the lists sit below many rows). */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class DriverTestBase extends AppTest {
    static final double[] STORE = {31.2201, 121.5001}, POST_3001 = {31.2305, 121.4738};

    @Before
    public void driverDevice() throws Exception {
        at(STORE);
        AMapTrackClient.resetStubServer();
        for (String f : new String[]{"instance", "aMapTrackClient"}) {
            java.lang.reflect.Field field = TrackUtils.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void leaveDevice() {
        AMapLocationClient.clearStubLocation();
        AMapTrackClient.resetStubServer();
    }

    /** The device's position. */
    static void at(double[] latLng) {
        AMapLocationClient.setStubLocation(latLng[0], latLng[1], "上海市测试路1号");
    }

    JsonObject row(String table, String field, String value) {
        return server.state.find(table, field, value);
    }

    /** Taps row pos of the list (a RecyclerView or a ListView) with that id, or the view childId in that row. */
    void clickRow(int listId, int pos) {
        clickRow(listId, pos, 0);
    }

    void clickRow(int listId, int pos, int childId) {
        View list = find(listId), row;
        if (list instanceof ListView) {
            ListView lv = (ListView) list;
            row = lv.getAdapter().getView(pos, null, lv);
            if (childId == 0) lv.performItemClick(row, pos, pos);
        } else {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(pos);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            row = rv.findViewHolderForAdapterPosition(pos).itemView;
            if (childId == 0) row.performClick();
        }
        if (childId != 0) row.findViewById(childId).performClick();
        host.pump();
    }

    /** A view in the topmost showing dialog that has it (dialogs can stack), else in the screen in front. */
    <V extends View> V find(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return (V) v;
        }
        View v = shown(host.top().getWindow().getDecorView(), id);
        return v != null ? (V) v : host.view(id);
    }

    /** The view with that id that is on screen (hidden fragments keep theirs). */
    static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    void tap(int id) {
        find(id).performClick();
        host.pump();
    }

    /** The user adds a photo from the gallery in the photo dialog, and waits for its upload. */
    void addPhoto() throws IOException {
        int before = server.state.uploads.size();
        tap(R.id.ll_add_pic);
        host.click(R.id.choosePhoto);
        pickPhoto();
        assertTrue(host.waitFor(() -> server.state.uploads.size() > before, 5000));
        host.idle(300);
    }

    /** A photo button the first time: the tap asks for the camera (the user allows), and the screen opens its photo dialog on the next tap. */
    void allowCameraAndTapAgain(int id) {
        host.click(id);
        assertEquals(PackageManager.PERMISSION_GRANTED, ContextCompat.checkSelfPermission(host.top(), Manifest.permission.CAMERA));
        host.idle(600); // past the screens' double-tap guard
        host.click(id);
    }

    /** A stroke on the signature pad. */
    void sign() {
        View pad = host.view(R.id.signature_pad);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 25, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 25, 0));
    }

    /** The points that the track stand-in holds for the driver's terminal. */
    int trackPoints() {
        JsonObject t = row("driverTerminals", "userId", "2003");
        if (t == null) return 0;
        int[] n = {0};
        new AMapTrackClient(host.top()).queryHistoryTrack(new HistoryTrackRequest(404917, t.get("terminalId").getAsLong(), 0, Long.MAX_VALUE,
                0, 0, 0, 0, 1, 9999, ""), new SimpleOnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse r) {
                n[0] = r.getHistoryTrack().getCount();
            }
        });
        host.pump();
        return n[0];
    }

    String state(String table, String idField, String id, String field) {
        return row(table, idField, id).get(field).getAsString();
    }
}
