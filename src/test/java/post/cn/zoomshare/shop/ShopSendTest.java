package post.cn.zoomshare.shop;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the shop send-area job tests (S11-S21), on a tall phone (the lists sit below many rows): list rows, the printer, records. */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class ShopSendTest extends AppTest {

    /** A user's tap on the row at pos of a RecyclerView or ListView. */
    protected void row(int listId, int pos) {
        View v = host.view(listId), row = waitRow(listId, pos);
        if (v instanceof ListView) ((ListView) v).performItemClick(row, pos, ((ListView) v).getItemIdAtPosition(pos));
        else row.performClick();
        host.pump();
    }

    /** Clicks the view with that id inside the RecyclerView row at pos. */
    protected void rowView(int listId, int pos, int viewId) {
        waitRow(listId, pos).findViewById(viewId).performClick();
        host.pump();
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
