package post.cn.zoomshare.warehouse;

import android.widget.ListView;

import com.nlscan.android.scan.ScanManager;

import org.junit.Test;

import java.time.LocalDate;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.dialog.ScanOutInWeightDialog;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** W6: today's, abnormal and rejected out/in-stock scans, by PDA and by camera. */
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
        loginAs(WAREHOUSE);
        host.click(R.id.home_jscrk);
        host.waitForScreen(PDAScanOutInActivity.class, 3000);
        ScanManager.queueCodes("YD7000000003");
        until(() -> "请连接蓝牙".equals(host.toast()));
        host.click(R.id.tv_select_type);
        host.click(R.id.ll_weight_type2);
        host.type(R.id.et_weight, "1.2");
        ScanManager.queueCodes("ZT7000000001");
        until(() -> rows() == 1);
        ScanManager.queueCodes("YD7000000003");
        until(() -> rows() == 2);
        submit();
        until(() -> "出入库成功2件".equals(host.toast()));
        assertEquals(0, rows());
        assertEquals("3", field("whSends", "waybillNo", "ZT7000000001", "godownStatus"));
        assertEquals("1.2", field("whSends", "waybillNo", "ZT7000000001", "actualWeight"));
        assertTrue(field("whSends", "waybillNo", "ZT7000000001", "putInTime").startsWith(LocalDate.now().toString()));
        assertEquals("3", field("whSends", "waybillNo", "YD7000000003", "godownStatus"));
        assertEquals("2024-05-05 15:00:00", field("whSends", "waybillNo", "YD7000000003", "putInTime"));
    }

    @Test
    public void cameraScanWithoutAScaleAsksForTheWeightAndRefusesOrdersNotInHand() {
        loginAs(WAREHOUSE);
        host.click(R.id.home_jscrk);
        host.waitForScreen(ScanOutInActivity.class, 3000);
        host.click(R.id.tv_select_type);
        host.click(R.id.ll_weight_type3);
        QRCodeView.queueCodes("ZZ7000000009");
        until(() -> "无此寄件运单".equals(host.toast()));
        QRCodeView.queueCodes("YT7000000002");
        until(() -> host.dialog() instanceof ScanOutInWeightDialog);
        assertEquals("0.5", text(R.id.et_weight));
        host.type(R.id.et_weight, "2.5");
        host.click(R.id.submit);
        assertEquals(1, rows());
        submit();
        until(() -> "出入库成功1件".equals(host.toast()));
        assertEquals("2.5", field("whSends", "waybillNo", "YT7000000002", "actualWeight"));
        assertEquals("22.0", field("whSends", "waybillNo", "YT7000000002", "actualCosts"));
        QRCodeView.queueCodes("ZT7000000001");
        until(() -> host.dialog() instanceof ScanOutInWeightDialog);
        host.click(R.id.cancel);
        QRCodeView.queueCodes("YT7000000002");
        until(() -> "该件已出库".equals(host.toast()));
    }

    @Test
    public void cameraRejectedParcelsGoInAndOut() {
        loginAs(WAREHOUSE);
        host.click(R.id.home_refuse);
        host.waitForScreen(ScanRejectOutInActivity.class, 3000);
        QRCodeView.queueCodes("YT6000000001");
        until(() -> "该运单不是拒收件".equals(host.toast()));
        QRCodeView.queueCodes("ZT5000000001");
        until(() -> rows() == 1);
        submit();
        until(() -> "出入库成功1件".equals(host.toast()));
        assertEquals("1", field("whRejects", "rejectId", "r1", "status"));
        assertEquals("李仓管", field("whRejects", "rejectId", "r1", "handleUser"));
    }

    @Test
    public void pdaAbnormalParcelsGoInAndOutOnce() {
        pda();
        loginAs(WAREHOUSE);
        host.click(R.id.home_err_in_out);
        host.waitForScreen(PDAScanErrorOutInActivity.class, 3000);
        ScanManager.queueCodes("YT6000000001");
        until(() -> rows() == 1);
        submit();
        until(() -> "出入库成功1件".equals(host.toast()));
        assertEquals("1", field("whUnusuals", "unusualId", "u1", "status"));
        ScanManager.queueCodes("ZT5000000001", "YT6000000001");
        until(() -> "该异常件已出入库".equals(host.toast()));
        assertEquals(0, rows());
    }
}
