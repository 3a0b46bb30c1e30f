package post.cn.zoomshare.driver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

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
        JsonObject t = server.state.find("driverTerminals", "userId", "2003");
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
}
