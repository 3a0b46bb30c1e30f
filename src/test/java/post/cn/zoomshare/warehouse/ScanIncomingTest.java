/*
 * Checks scanning parcels into the warehouse by PDA and by camera, including typed numbers and a
 * courier picked from the contacts screen. Each test fills list_fj, confirms through tx_fj and its
 * dialog, then compares the toast, the rows left and the server records. Accepted rows leave the
 * list, and their records get status 1, today's peopletime and the handler's name. Refused rows
 * stay listed with the server's cause.
 */
package post.cn.zoomshare.warehouse;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.nlscan.android.scan.ScanManager;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.contacts.ContactsActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parcels scanned into the warehouse, by PDA broadcast and by camera. */
public class ScanIncomingTest extends WarehouseTestBase {

    private int rows() {
        return ((ListView) host.view(R.id.list_fj)).getAdapter().getCount();
    }

    /** The listed numbers with the cause the server gave, in list order. */
    private String causes() {
        List<String> out = new ArrayList<>();
        ListAdapter a = ((ListView) host.view(R.id.list_fj)).getAdapter();
        // Each row becomes "number cause", so the result reads like "[YT2000000004 已入库, ...]".
        for (int i = 0; i < a.getCount(); i++) out.add(((ScanNumberBean) a.getItem(i)).getNumbers() + " " + ((ScanNumberBean) a.getItem(i)).getCause());
        return out.toString();
    }

    private void confirm() {
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
    }

    @Test
    public void pdaScansParcelsIn() {
        pda();
        open(WAREHOUSE, R.id.home_smrk, PDAScanIncomingActivity.class);
        ScanManager.queueCodes("ZT1000000001", "ZT1000000002");
        assertTrue(host.waitFor(() -> rows() == 2, 5000));
        confirm();
        waitToast("入库成功2件");
        assertEquals(0, rows());
        assertEquals("1", recordValue("whParcels", "numbers", "ZT1000000002", "status"));
        // Only the date part of peopletime is compared, since the clock time depends on when the
        // test runs.
        assertTrue(recordValue("whParcels", "numbers", "ZT1000000001", "peopletime").startsWith(LocalDate.now().toString()));
        assertEquals("李仓管", recordValue("whParcels", "numbers", "ZT1000000001", "people"));
    }

    @Test
    public void cameraScansAndTypedNumbersGoIn() {
        open(WAREHOUSE, R.id.home_smrk, ScanIncomingActivity.class);
        host.click(R.id.et_kdgs);
        host.waitForScreen(ContactsActivity.class, 3000);
        assertTrue(host.waitFor(() -> ((ListView) host.view(R.id.list_contacts)).getCount() == 3, 5000));
        clickRow(R.id.list_contacts, 0);
        host.waitForScreen(ScanIncomingActivity.class, 3000);
        assertEquals("中通快递", text(R.id.et_kdgs));
        QRCodeView.queueCodes("ZT1000000001");
        assertTrue(host.waitFor(() -> rows() == 1, 5000));
        host.click(R.id.iv_edit);
        host.type(R.id.et_number, "ZT1000000002");
        host.click(R.id.submit);
        // The typed number is checked right after the click, with no waiting, next to the scanned
        // row.
        assertEquals(2, rows());
        confirm();
        waitToast("入库成功2件");
        assertEquals("1", recordValue("whParcels", "numbers", "ZT1000000001", "status"));
        assertEquals("1", recordValue("whParcels", "numbers", "ZT1000000002", "status"));
    }

    @Test
    public void repeatedAndMalformedScansAreNotListedAndProblemUnknownAndStoredParcelsComeBackWithTheirCause() {
        pda();
        open(WAREHOUSE, R.id.home_smrk, PDAScanIncomingActivity.class);
        ScanManager.queueCodes("ZT1000000001", "YT2000000003", "ZZ9999999999", "YT2000000004", "ZT1000000001");
        // The second ZT1000000001 in the same batch is turned away as already listed, leaving four
        // rows.
        waitToast("该运单号已在列表中");
        // The short code 1234 only gets a failure toast and is not added, so the count stays at
        // four.
        ScanManager.queueCodes("1234");
        waitToast("入库失败");
        assertEquals(4, rows());
        confirm();
        waitToast("入库成功1件，3件异常");
        assertEquals(3, rows());
        // The three refused rows come back in the reverse of scan order: scanned YT…03, ZZ…,
        // YT…04, then listed YT…04, ZZ…, YT…03, each with its cause.
        assertEquals("[YT2000000004 已入库, ZZ9999999999 无此运单信息, YT2000000003 地址不详，问题件]", causes());
        assertEquals("1", recordValue("whParcels", "numbers", "ZT1000000001", "status"));
        assertEquals("0", recordValue("whParcels", "numbers", "YT2000000003", "status"));
        host.click(R.id.tx_fj);
        assertEquals("包裹都已入库或异常件，请勿重复提交", host.toast());
    }
}
