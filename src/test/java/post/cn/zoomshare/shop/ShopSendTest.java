package post.cn.zoomshare.shop;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the shop send-area job tests (S11-S21): list rows, waiting for texts and toasts, records. */
public abstract class ShopSendTest extends AppTest {

    /** A user's tap on the row at pos of a RecyclerView or ListView. */
    protected void row(int listId, int pos) {
        View v = host.view(listId);
        if (v instanceof ListView) {
            layout(v);
            ListView l = (ListView) v;
            l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, l.getItemIdAtPosition(pos));
        } else {
            rowOf(listId, pos).performClick();
        }
        host.pump();
    }

    /** Clicks the view with that id inside the RecyclerView row at pos. */
    protected void rowView(int listId, int pos, int viewId) {
        rowOf(listId, pos).findViewById(viewId).performClick();
        host.pump();
    }

    /** The row at pos of the RecyclerView with that id (in a dialog once it shows), once the list has it laid out. */
    private View rowOf(int listId, int pos) {
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        assertTrue("no row " + pos, host.waitFor(() -> {
            RecyclerView rv = host.view(listId);
            layout(rv);
            return (row[0] = rv.findViewHolderForAdapterPosition(pos)) != null;
        }, 5000));
        return row[0].itemView;
    }

    private static boolean layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return true;
    }

    protected void waitText(String text) {
        assertTrue("no \"" + text + "\" on " + host.top() + " (toast " + host.toast() + "):\n" + host.screenText(), host.waitFor(() -> host.screenText().contains(text), 10000));
    }

    protected void waitToast(String text) {
        assertTrue("no toast \"" + text + "\", last: " + host.toast(), host.waitFor(() -> text.equals(host.toast()), 10000));
    }

    /** Pairs a label printer with the phone and connects to it from the screen's printer button, which leads back to that screen. */
    protected void connectPrinter(String address, Class<? extends Activity> screen) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(address);
        shadowOf(printer).setName("标签打印机");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        host.click(R.id.ll_blu);
        host.waitForScreen(BluetoothSelectActivity.class, 3000);
        waitText("标签打印机");
        row(R.id.recycleView, 0);
        host.waitForScreen(screen, 3000);
        waitToast("蓝牙已连接：标签打印机");
    }

    protected JsonObject rec(String table, String field, String value) {
        return server.state.find(table, field, value);
    }

    protected String val(String table, String field, String value, String key) {
        return rec(table, field, value).get(key).getAsString();
    }
}
