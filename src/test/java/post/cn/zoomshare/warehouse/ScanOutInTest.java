/*
 * Exercises the out/in-stock scanners for send orders, rejected parcels and abnormal parcels. For
 * send orders a weight mode must be chosen first. A scan before that asks for Bluetooth. The
 * typed-weight mode uses et_weight for each scan. The camera's no-scale mode opens a weight dialog
 * for each order. A submit sets godownStatus 3 and the weight on send orders and status 1 on
 * reject and abnormal records. When the server refuses a record, the scanned rows stay listed.
 * clearAndScanAgain shows that a cleared code can be scanned into the list again.
 */
package post.cn.zoomshare.warehouse;

import android.widget.ListView;

import com.nlscan.android.scan.ScanManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.function.Consumer;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.dialog.ScanOutInWeightDialog;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Today's, abnormal and rejected out/in-stock scans, by PDA and by camera. */
public class ScanOutInTest extends WarehouseTestBase {

    private int rows() {
        return ((ListView) host.view(R.id.list_fj)).getAdapter().getCount();
    }

    private void submit() {
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
    }

    @Test
    public void pdaPutsTodaysSendOrdersInAndOutWithOneWeight() {
        pda();
        open(WAREHOUSE, R.id.home_jscrk, PDAScanOutInActivity.class);
        ScanManager.queueCodes("YD7000000003");
        waitToast("请连接蓝牙");
        host.click(R.id.tv_select_type);
        // ll_weight_type2 selects the typed-weight mode; from here each scan takes the value in
        // et_weight.
        host.click(R.id.ll_weight_type2);
        host.type(R.id.et_weight, "1.2");
        ScanManager.queueCodes("ZT7000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        ScanManager.queueCodes("YD7000000003");
        assertTrue(host.waitFor(() -> rows() == 2, 5000));
        submit();
        waitToast("出入库成功2件");
        assertEquals(0, rows());
        assertEquals("3", recordValue("whSends", "waybillNo", "ZT7000000001", "godownStatus"));
        assertEquals("1.2", recordValue("whSends", "waybillNo", "ZT7000000001", "actualWeight"));
        assertTrue(recordValue("whSends", "waybillNo", "ZT7000000001", "putInTime").startsWith(LocalDate.now().toString()));
        assertEquals("3", recordValue("whSends", "waybillNo", "YD7000000003", "godownStatus"));
        // ZT7000000001 gets today's putInTime, while YD7000000003 keeps the putInTime it already
        // had.
        assertEquals("2024-05-05 15:00:00", recordValue("whSends", "waybillNo", "YD7000000003", "putInTime"));
    }

    /** Clears the list of scanned rows, then scans that code again with that scanner; its row comes back. */
    private void clearAndScanAgain(Consumer<String> scanner, String code) {
        // The pattern button with its confirm empties the list, which the zero count checks before
        // the rescan.
        host.click(R.id.pattern);
        host.click(R.id.submit);
        assertEquals(0, rows());
        scanner.accept(code);
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
    }

    @Test
    public void pdaTakesARefusedOrClearedLabelAgain() {
        pda();
        open(WAREHOUSE, R.id.home_jscrk, PDAScanOutInActivity.class);
        ScanManager.queueCodes("ZT7000000001");
        waitToast("请连接蓝牙");
        host.click(R.id.tv_select_type);
        host.click(R.id.ll_weight_type2);
        ScanManager.queueCodes("ZT7000000001");
        // In typed-weight mode, a scan with the weight field still empty is refused.
        waitToast("请先输入重量");
        host.type(R.id.et_weight, "1.2");
        ScanManager.queueCodes("ZT7000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        clearAndScanAgain(ScanManager::queueCodes, "ZT7000000001");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cameraScanWithoutAScaleAsksForTheWeightAndRefusesOrdersNotInHand() {
        open(WAREHOUSE, R.id.home_jscrk, ScanOutInActivity.class);
        host.click(R.id.tv_select_type);
        // ll_weight_type3 is the mode where each accepted order opens ScanOutInWeightDialog, here
        // prefilled with 0.5.
        host.click(R.id.ll_weight_type3);
        QRCodeView.queueCodes("ZZ7000000009");
        waitToast("无此寄件运单");
        QRCodeView.queueCodes("YT7000000002");
        assertTrue(host.waitFor(() -> host.dialog() instanceof ScanOutInWeightDialog, 5000));
        assertEquals("0.5", text(R.id.et_weight));
        host.type(R.id.et_weight, "2.5");
        host.click(R.id.submit);
        assertEquals(1, rows());
        submit();
        waitToast("出入库成功1件");
        assertEquals("2.5", recordValue("whSends", "waybillNo", "YT7000000002", "actualWeight"));
        // The server stores 22.0 as actualCosts for the 2.5 typed in the dialog.
        assertEquals("22.0", recordValue("whSends", "waybillNo", "YT7000000002", "actualCosts"));
        QRCodeView.queueCodes("ZT7000000001");
        assertTrue(host.waitFor(() -> host.dialog() instanceof ScanOutInWeightDialog, 5000));
        // Cancelling the dialog for ZT7000000001 adds no row; YT7000000002 is then refused because
        // it was already submitted.
        host.click(R.id.cancel);
        QRCodeView.queueCodes("YT7000000002");
        waitToast("该件已出库");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cameraTakesARefusedOrClearedLabelAgain() {
        open(WAREHOUSE, R.id.home_jscrk, ScanOutInActivity.class);
        host.click(R.id.tv_select_type);
        host.click(R.id.ll_weight_type2);
        QRCodeView.queueCodes("ZT7000000001");
        waitToast("请先输入重量");
        host.type(R.id.et_weight, "1.2");
        QRCodeView.queueCodes("ZT7000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        clearAndScanAgain(QRCodeView::queueCodes, "ZT7000000001");
    }

    @Test
    public void cameraRejectedParcelsGoInAndOut() {
        open(WAREHOUSE, R.id.home_refuse, ScanRejectOutInActivity.class);
        QRCodeView.queueCodes("YT6000000001");
        waitToast("该运单不是拒收件");
        QRCodeView.queueCodes("ZT5000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        submit();
        waitToast("出入库成功1件");
        assertEquals("1", recordValue("whRejects", "rejectId", "r1", "status"));
        assertEquals("李仓管", recordValue("whRejects", "rejectId", "r1", "handleUser"));
    }

    @Test
    public void cameraTakesAClearedRejectAgain() {
        open(WAREHOUSE, R.id.home_refuse, ScanRejectOutInActivity.class);
        QRCodeView.queueCodes("ZT5000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        clearAndScanAgain(QRCodeView::queueCodes, "ZT5000000001");
    }

    @Test
    public void aRefusedRejectSubmitKeepsTheScannedRows() {
        open(WAREHOUSE, R.id.home_refuse, ScanRejectOutInActivity.class);
        QRCodeView.queueCodes("ZT5000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        // The server record is changed after the scan and before the submit, so the refusal comes
        // from the submit itself.
        record("whRejects", "rejectId", "r1").addProperty("status", "1");
        submit();
        waitToast("记录r1不可出入库");
        // The refused submit leaves the scanned row in place for another try.
        assertEquals(1, rows());
    }

    @Test
    public void aRefusedAbnormalSubmitKeepsTheScannedRows() {
        pda();
        open(WAREHOUSE, R.id.home_err_in_out, PDAScanErrorOutInActivity.class);
        ScanManager.queueCodes("YT6000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        record("whUnusuals", "unusualId", "u1").addProperty("status", "1");
        submit();
        waitToast("记录u1不可出入库");
        assertEquals(1, rows());
    }

    @Test
    public void pdaAbnormalParcelsGoInAndOutOnce() {
        pda();
        open(WAREHOUSE, R.id.home_err_in_out, PDAScanErrorOutInActivity.class);
        ScanManager.queueCodes("YT6000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        submit();
        waitToast("出入库成功1件");
        assertEquals("1", recordValue("whUnusuals", "unusualId", "u1", "status"));
        // Neither code adds a row: ZT5000000001 is a rejected parcel rather than an abnormal one,
        // and YT6000000001 was already handled.
        ScanManager.queueCodes("ZT5000000001", "YT6000000001");
        waitToast("该异常件已出入库");
        assertEquals(0, rows());
    }
}
