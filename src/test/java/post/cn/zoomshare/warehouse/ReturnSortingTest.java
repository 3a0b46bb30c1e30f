/*
 * Covers re-sorting of returned parcels. A station code is scanned first, which fills the station
 * field. Parcel numbers are then scanned into the list and submitted. On success the accepted rows
 * leave the list, and the record gets status 2 and the scanned station's postId. A parcel that was
 * not returned stays listed with the server's cause, its record keeps status 1, and a second
 * submit holding only such rows is refused with a toast.
 */
package post.cn.zoomshare.warehouse;

import android.widget.ListView;

import com.nlscan.android.scan.ScanManager;

import org.junit.Test;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parcels returned from the stations sorted again, by PDA and by camera. */
public class ReturnSortingTest extends WarehouseTestBase {

    private ListView list() {
        return host.view(R.id.list_fj);
    }

    /**
     * Opens the sort confirmation dialog with tx_fj and confirms it.
     */
    private void submit() {
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
    }

    @Test
    public void pdaSortsAReturnedParcelToANewStation() {
        pda();
        open(WAREHOUSE, R.id.home_thfj, PDAReturnSortingActivity.class);
        ScanManager.queueCodes("3002");
        waitText(R.id.et_kdgs, "(A02)和平路驿站");
        ScanManager.queueCodes("YD3000000006");
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
        submit();
        waitToast("分拣成功1件");
        assertEquals(0, list().getCount());
        assertEquals("2", recordValue("whParcels", "numbers", "YD3000000006", "status"));
        // The parcel now belongs to station 3002, the code scanned before it.
        assertEquals("3002", recordValue("whParcels", "numbers", "YD3000000006", "postId"));
    }

    @Test
    public void cameraReturnSortingRefusesParcelsThatWereNotReturned() {
        open(WAREHOUSE, R.id.home_thfj, ReturnSortingActivity.class);
        QRCodeView.queueCodes("3001");
        waitText(R.id.et_kdgs, "(A01)幸福里驿站");
        QRCodeView.queueCodes("YD3000000006");
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
        QRCodeView.queueCodes("YT2000000004");
        assertTrue(host.waitFor(() -> list().getCount() == 2, 5000));
        submit();
        waitToast("分拣成功1件，1件异常");
        assertEquals(1, list().getCount());
        assertEquals("该件不是退回件", ((ScanNumberBean) list().getAdapter().getItem(0)).getCause());
        assertEquals("2", recordValue("whParcels", "numbers", "YD3000000006", "status"));
        assertEquals("1", recordValue("whParcels", "numbers", "YT2000000004", "status"));
        host.click(R.id.tx_fj);
        assertEquals("包裹都已入库或异常件，请勿重复提交", host.toast());
    }
}
