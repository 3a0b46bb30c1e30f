package post.cn.zoomshare.shop;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the shop send-area job tests, on a tall phone (the lists sit below many rows): the printer. */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class ShopSendTest extends AppTest {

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
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(screen, 3000);
        waitToast("蓝牙已连接：标签打印机");
    }
}
