/*
 * Checks label printing for send orders on both scan routes, PDA and camera. Before each test,
 * Robolectric shadows set up one bonded Bluetooth printer, and connectPrinter picks it from the
 * device list so the print button has a connection. The PDA test first sees printing refused with
 * no scan and with no printer. It then prints once and checks the server's print count and the
 * commands PrinterHelper recorded. The camera test only looks orders up and opens a local-city
 * order's detail.
 */
package post.cn.zoomshare.warehouse;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nlscan.android.scan.ScanManager;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cpcl.PrinterHelper;
import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send-order labels printed by scanning the order's code, by PDA and by camera. */
public class PrintLabelTest extends WarehouseTestBase {
    /**
     * This Bluetooth address is used for the paired device and is also expected in the label's
     * OPEN command.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    @Before
    public void pairedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("QR-386A");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // Exactly one device is bonded, which is why the select list must end up with exactly one
        // row before row 0 is clicked.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    private void connectPrinter() {
        host.click(R.id.pattern);
        host.waitForScreen(BluetoothSelectActivity.class, 3000);
        RecyclerView devices = host.view(R.id.recycleView);
        // The device list fills asynchronously, so the row count is polled for up to 5 seconds
        // before clicking.
        assertTrue(host.waitFor(() -> devices.getAdapter().getItemCount() == 1, 5000));
        host.idle(100);
        clickRow(R.id.recycleView, 0);
        waitToast("蓝牙已连接：QR-386A");
    }

    @Test
    public void pdaScansASendOrderAndPrintsItsLabel() {
        pda();
        open(WAREHOUSE, R.id.ll_print, PDAScanCodePrintActivity.class);
        assertTrue(host.view(R.id.tv_sure).isShown());
        host.click(R.id.tv_sure);
        assertEquals("请扫描寄件包裹上的条码", host.toast());
        ScanManager.queueCodes("S24050600001");
        waitText(R.id.tv_waybillNo, "S24050600001");
        assertEquals("幸福里驿站", text(R.id.tv_post_name));
        host.click(R.id.tv_sure);
        assertEquals("未连接打印机", host.toast());
        connectPrinter();
        host.click(R.id.tv_sure);
        // The printed order's printCount on the server is polled until it reads 1, for up to 5
        // seconds.
        assertTrue(host.waitFor(() -> record("whSends", "sendId", "S24050600001").get("printCount").getAsInt() == 1, 5000));
        assertEquals(View.VISIBLE, host.view(R.id.ll_tip).getVisibility());
        String label = PrinterHelper.getRecords().toString();
        assertTrue(label.contains("OPEN " + PRINTER) && label.contains("TEXT ! 0 200 200") && label.contains("S24050600001"));
    }

    @Test
    public void cameraLooksUpOrdersAndOpensTheirDetail() {
        open(WAREHOUSE, R.id.ll_print, ScanCodePrintActivity.class);
        // An unknown code and a cancelled order each give only a toast and fill nothing; the third
        // code, a local-city order, fills the result.
        QRCodeView.queueCodes("S00000000000");
        waitToast("无此寄件订单");
        QRCodeView.queueCodes("S24050400004");
        waitToast("该订单已取消");
        QRCodeView.queueCodes("L24050600001");
        waitText(R.id.tv_waybillNo, "L24050600001");
        assertEquals("钱寄", text(R.id.tv_name));
        host.click(R.id.tv_check);
        host.waitForScreen(MailLocalCityDetalActivity.class, 3000);
        waitText("订单编号：L24050600001");
    }
}
