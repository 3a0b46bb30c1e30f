/*
 * Checks sorting parcels to stations, through scan sorting and inbound sorting, on PDA and camera.
 * A station comes from a scanned station code, which fills et_kdgs as "(A01)幸福里驿站", or from the
 * ContactsPostActivity list. Parcels are then scanned or typed into list_fj and submitted through
 * tx_fj and its dialog. Sorted records get status 2 and the sorter's or handler's name. One camera
 * test lists the refusals, and the last test shows a parcel that does not belong staying listed.
 */
package post.cn.zoomshare.warehouse;

import android.widget.ListView;

import com.nlscan.android.scan.ScanManager;

import org.junit.Test;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.contacts.ContactsPostActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sorting parcels to stations: scan sorting and inbound sorting, by PDA and by camera. */
public class SortingTest extends WarehouseTestBase {

    private int rows() {
        return ((ListView) host.view(R.id.list_fj)).getAdapter().getCount();
    }

    /** Scans station 3001 on the PDA; waits for the station that the reply writes. */
    private void pdaStation() {
        ScanManager.queueCodes("3001");
        waitText(R.id.et_kdgs, "(A01)幸福里驿站");
    }

    @Test
    public void pdaSortsStoredParcelsToTheScannedStation() {
        pda();
        PDASortingActivity a = open(WAREHOUSE, R.id.home_smfj, PDASortingActivity.class);
        waitText(R.id.tv_size, "小件");
        pdaStation();
        ScanManager.queueCodes("YT2000000004");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
        // The PDA scan-sorting screen closes after a successful sort, so the test waits for it to
        // finish and then reads the toast.
        assertTrue(host.waitFor(a::isFinishing, 5000));
        assertEquals("分拣成功", host.toast());
        assertEquals("2", recordValue("whParcels", "numbers", "YT2000000004", "status"));
        // The size shown when the screen opens, 小件, is written to the record as specsName.
        assertEquals("小件", recordValue("whParcels", "numbers", "YT2000000004", "specsName"));
        assertEquals("李仓管", recordValue("whParcels", "numbers", "YT2000000004", "sorter"));
    }

    @Test
    public void cameraInboundSortingPutsInAndSortsToThePickedStation() {
        open(WAREHOUSE, R.id.home_rkfj, WarehouseSortingActivity.class);
        host.click(R.id.et_kdgs);
        host.waitForScreen(ContactsPostActivity.class, 3000);
        assertTrue(host.waitFor(() -> ((ListView) host.view(R.id.list_contacts)).getCount() == 2, 5000));
        assertTrue(host.screenText().contains("(A02)和平路驿站"));
        clickRow(R.id.list_contacts, 0);
        host.waitForScreen(WarehouseSortingActivity.class, 3000);
        QRCodeView.queueCodes("ZT1000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
        waitToast("分拣成功1件");
        assertEquals(0, rows());
        // A successful inbound sort also clears the chosen station.
        assertEquals("", text(R.id.et_kdgs));
        assertEquals("2", recordValue("whParcels", "numbers", "ZT1000000001", "status"));
        assertEquals("李仓管", recordValue("whParcels", "numbers", "ZT1000000001", "people"));
    }

    @Test
    public void scanSortingRefusesUnknownStationsWrongStationsAndParcelsNotIn() {
        open(WAREHOUSE, R.id.home_smfj, SortingActivity.class);
        // Sorting before any station is chosen is refused at once with a toast.
        host.click(R.id.tx_fj);
        assertEquals("请选择驿站！", host.toast());
        QRCodeView.queueCodes("9999");
        waitToast("未找到该驿站");
        QRCodeView.queueCodes("3001");
        waitText(R.id.et_kdgs, "(A01)幸福里驿站");
        QRCodeView.queueCodes("YD3000000005");
        // YD3000000005 belongs to (A02)和平路驿站, not to the scanned A01 station, so the toast names
        // the right one.
        waitToast("驿站不符，应分拣至(A02)和平路驿站");
        QRCodeView.queueCodes("ZT1000000001");
        waitToast("该件未入库");
        assertEquals(0, rows());
    }

    @Test
    public void aTypedInParcelKeepsItsSizeWhenItIsNotSameCity() {
        record("warehouseStaff", "userId", "2002").addProperty("localFlag", "YT");
        open(WAREHOUSE, R.id.home_smfj, SortingActivity.class);
        waitText(R.id.tv_size, "小件");
        host.click(R.id.ll_change_size);
        assertEquals("中件", text(R.id.tv_size));
        QRCodeView.queueCodes("3001");
        waitText(R.id.et_kdgs, "(A01)幸福里驿站");
        host.click(R.id.iv_edit);
        host.type(R.id.et_number, "YT2000000004");
        host.click(R.id.submit);
        // Besides the row, the wait needs the checkIsLocal call to be made and answered, so its
        // reply has been applied before the submit.
        assertTrue(host.waitFor(() -> rows() == 1 && server.calls.contains("/api/sorting/checkIsLocal") && host.answered(), 5000));
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
        waitToast("分拣成功1件");
        // Although 中件 was selected, the record keeps 小件, so the selected size is not applied to
        // this parcel.
        assertEquals("小件", recordValue("whParcels", "numbers", "YT2000000004", "specsName"));
    }

    @Test
    public void pdaInboundSortingReturnsTheParcelsThatDoNotBelong() {
        pda();
        open(WAREHOUSE, R.id.home_rkfj, PDAWarehouseSortingActivity.class);
        pdaStation();
        ScanManager.queueCodes("ZT1000000001", "ZT1000000002");
        assertTrue(host.waitFor(() -> rows() == 2, 5000));
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
        waitToast("分拣成功1件，1件异常");
        assertEquals(1, rows());
        // ZT1000000002 does not belong to station 3001: it stays listed and keeps status 0, while
        // ZT1000000001 is sorted.
        assertEquals("0", recordValue("whParcels", "numbers", "ZT1000000002", "status"));
        assertEquals("2", recordValue("whParcels", "numbers", "ZT1000000001", "status"));
    }
}
