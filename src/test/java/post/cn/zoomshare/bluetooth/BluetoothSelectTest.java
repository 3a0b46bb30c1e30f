/*
 * Robolectric tests of the Bluetooth printer picker reached from the warehouse label screen. The
 * shadow adapter is enabled with one bonded printer and one unbonded device that appears only
 * through discovery broadcasts. PrinterHelper's recorded OPEN lines show which address the label
 * screen connected to. The port is closed after each test so a connection never carries over.
 */
package post.cn.zoomshare.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import cpcl.PrinterHelper;
import post.cn.zoomshare.warehouse.ScanCodePrintActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printer picker lists the adapter's devices and hands the chosen one to the label screen, which connects to it. */
public class BluetoothSelectTest extends AppTest {
    private BluetoothAdapter adapter;
    private BluetoothDevice paired, found;

    @Before
    public void devices() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        paired = device("00:11:22:33:44:55", "HM-A300");
        found = device("66:77:88:99:AA:BB", "QR-386A");
        // Only paired is bonded and in the bonded set, so it is row 0 when the picker opens.
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
    }

    @After
    public void closePrinter() {
        PrinterHelper.portClose();
    }

    @Test
    public void pickAPairedPrinterAndTheLabelScreenConnectsToIt() {
        openPicker();
        assertTrue(host.screenText().contains("HM-A300"));
        clickRow(R.id.recycleView, 0);
        waitToast("蓝牙已连接：HM-A300");
        assertTrue(PrinterHelper.getRecords().contains("OPEN 00:11:22:33:44:55"));
        assertTrue(PrinterHelper.IsOpened());
    }

    @Test
    public void aFoundPrinterIsListedOnceAndReturnedAfterPairing() {
        openPicker();
        // The same device is broadcast twice; with the paired printer already listed, a count of 2
        // shows the duplicate was not added again.
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        host.idle(200);
        assertEquals(2, ((RecyclerView) host.view(R.id.recycleView)).getAdapter().getItemCount());
        // Row 1 is the discovered, unbonded device, and tapping it keeps the picker open until the
        // bond-state broadcast below reports it bonded.
        clickRow(R.id.recycleView, 1);
        assertTrue(host.top() instanceof BluetoothSelectActivity);
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Once bonded, the device goes back to the label screen, which must open a connection to
        // its address within three seconds.
        assertTrue(host.waitFor(() -> PrinterHelper.getRecords().contains("OPEN 66:77:88:99:AA:BB"), 3000));
        assertTrue(host.top() instanceof ScanCodePrintActivity);
    }

    @Test
    public void leavingThePickerWithoutAChoiceStopsTheSearch() {
        openPicker();
        // Opening the picker starts discovery; backing out must stop it and leave no registered
        // receiver for ACTION_FOUND.
        assertTrue(adapter.isDiscovering());
        host.click(R.id.img_back);
        host.waitForScreen(ScanCodePrintActivity.class, 3000);
        assertFalse(adapter.isDiscovering());
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(BluetoothDevice.ACTION_FOUND));
        }
    }

    @Test
    public void thePickerListsThePrintersOnceTheUserTurnsBluetoothOn() {
        // The radio is off, so the adapter knows no devices until the user accepts the system's prompt.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        // outsideAnswer acts as the user accepting the system prompt: it turns the radio on,
        // restores the bonded printer and returns an empty result Intent.
        host.outsideAnswer = intent -> {
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
            return new Intent();
        };
        // The system brings the picker back (after a rotation) while Bluetooth is off.
        host.launch(BluetoothSelectActivity.class, null);
        host.idle(200);
        // The first outside request must be the enable prompt, and the printer is listed only
        // after its answer.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(0).getAction());
        assertTrue(host.screenText().contains("HM-A300"));
    }

    private void openPicker() {
        // Reaches the label screen through the warehouse role's print entry, then the pattern
        // button opens the picker; the short idle lets the first list and discovery settle.
        open(WAREHOUSE, R.id.ll_print, ScanCodePrintActivity.class);
        host.click(R.id.pattern);
        host.waitForScreen(BluetoothSelectActivity.class, 3000);
        host.idle(200);
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice d = adapter.getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }
}
