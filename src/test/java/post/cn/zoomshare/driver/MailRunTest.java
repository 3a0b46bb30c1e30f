/*
 * Runs the driver's mail flows from the mail tab: collecting a station's sent mail into the van,
 * printing labels on a paired Bluetooth printer, putting the van's load into the store, cancelling
 * a return, and viewing mail already put in. The position is set with at() before each step,
 * because the screens show a within-800-metre or an abnormal outcome depending on the distance to
 * the station or the store. Results are checked in the server's driverMail, sendOrders, whSends
 * and driverOperations tables, and printed labels in PrinterHelper's records.
 */
package post.cn.zoomshare.driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import cpcl.PrinterHelper;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mail pickup run from the driver's mail tab: collect a station's sent mail, print labels, put it into the store. */
public class MailRunTest extends DriverTestBase {

    /** The mail tab, then the details of the first station in the list. */
    void openStation() {
        open(DRIVER, R.id.btnTab_mail, HomeDriverMailActivity.class);
        waitText("幸福里驿站");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(HomeOrderMailDetailsActivity.class, 3000);
        waitText("SF7001");
    }

    @Test
    public void collectsAStationsMailPrintsALabelAndPutsTheVanIntoTheStore() throws Exception {
        // The default adapter is switched on and given one bonded device named as a CPCL printer,
        // so the ll_blu list offers it as its first row.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("CPCL打印机");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bt).setBondedDevices(java.util.Collections.singleton(printer));
        at(POST_3001);
        openStation();
        host.click(R.id.ll_blu);
        clickRow(R.id.recycleView, 0);
        waitToast("蓝牙已连接：CPCL打印机");
        // The records are counted before printing, so the new label is read at index printed
        // whatever was printed earlier.
        int printed = PrinterHelper.getRecords().size();
        clickRow(R.id.waybill_list, 0, R.id.ll_print);
        assertTrue(host.waitFor(() -> record("driverMail", "sendId", "8001").get("printCount").getAsInt() == 1, 3000));
        // The label's CPCL output holds a Code 128 barcode of the waybill number.
        assertTrue(PrinterHelper.getRecords().get(printed).contains("BARCODE 128 1 1 60 20 80 SF7001"));

        // ljzc starts the collection. Its first tap only asks for the camera permission, and the
        // photo dialog opens on the second tap.
        allowCameraAndTapAgain(R.id.ljzc);
        // Set at station 3001, the screen shows the within-800-metre notice for a normal
        // collection.
        waitText("距离驿站800米内");
        addPhoto();
        tap(R.id.tv_sure);
        host.waitForScreen(HomeDriverMailActivity.class, 3000);
        assertEquals("装车成功！", host.toast());
        // Collection sets transportStatus to "2". The later put-in sets it to "3" along with
        // godownStatus "1".
        assertEquals("2", recordValue("driverMail", "sendId", "8003", "transportStatus"));
        waitText("共1个包裹");

        at(STORE);
        host.click(R.id.psz);
        waitText("共3个包裹");
        host.idle(2500);
        host.click(R.id.tv_sure);
        waitText("距离仓库800米内");
        addPhoto();
        tap(R.id.tv_sure);
        waitToast("投放成功");
        waitText("共0个包裹");
        assertEquals("3", recordValue("driverMail", "sendId", "8001", "transportStatus"));
        assertEquals("1", recordValue("driverMail", "sendId", "8001", "godownStatus"));
        assertEquals(4, server.state.where("driverOperations", "userId", "2003").size());
    }

    @Test
    public void theShopsOrderIsCollectedAsSentAndPutIntoTheStoreAsTheWarehousesPendingOrder() throws Exception {
        at(POST_3001);
        openStation();
        // Station 3001 also holds the shop's order ZT0000000901, which is collected together with
        // the station's mail.
        assertTrue(host.screenText().contains("ZT0000000901"));
        allowCameraAndTapAgain(R.id.ljzc);
        addPhoto();
        tap(R.id.tv_sure);
        host.waitForScreen(HomeDriverMailActivity.class, 3000);
        // After collection, the shop's order SD901 has sendStatus "5" in sendOrders.
        assertEquals("5", recordValue("sendOrders", "sendId", "SD901", "sendStatus"));
        at(STORE);
        host.click(R.id.psz);
        waitText("共3个包裹");
        host.idle(2500);
        host.click(R.id.tv_sure);
        addPhoto();
        tap(R.id.tv_sure);
        waitToast("投放成功");
        com.google.gson.JsonObject w = record("whSends", "sendId", "SD901");
        // Seven fields are joined with spaces so that a single assertion checks the warehouse's
        // whole pending order.
        assertEquals("1 ZT0000000901 3001 张三 13911110001 王师傅 1", w.get("godownStatus").getAsString() + " " + w.get("waybillNo").getAsString() + " "
                + w.get("postId").getAsString() + " " + w.get("senderName").getAsString() + " " + w.get("senderPhone").getAsString() + " "
                + w.get("chauffeurName").getAsString() + " " + w.get("expressId").getAsString());
        // Only the shop's order becomes a warehouse order; mail 8003 gets no whSends row.
        assertNull(server.state.find("whSends", "sendId", "8003"));
    }

    @Test
    public void collectingMailThatIsNoLongerThereIsRefused() throws Exception {
        at(POST_3001);
        openStation();
        // All three items are marked as collected after the page has loaded, so the server refuses
        // the collection and logs no operation for the station.
        for (String id : new String[]{"8001", "SD901", "8003"}) record("driverMail", "sendId", id).addProperty("transportStatus", "2");
        allowCameraAndTapAgain(R.id.ljzc);
        addPhoto();
        tap(R.id.tv_sure);
        waitToast("该驿站暂无待揽收的包裹");
        assertTrue(server.state.where("driverOperations", "postId", "3001").isEmpty());
    }

    @Test
    public void withoutALocationThePutInIsAbnormalAndNeedsARemark() throws Exception {
        // With no position, the put-in is shown as abnormal, beyond 800 metres, and then requires
        // a remark.
        com.amap.api.location.AMapLocationClient.clearStubLocation();
        // Mail 8001 is placed in this driver's van, so the psz tab lists exactly one parcel.
        record("driverMail", "sendId", "8001").addProperty("transportStatus", "2");
        record("driverMail", "sendId", "8001").addProperty("driverId", "2003");
        open(DRIVER, R.id.btnTab_mail, HomeDriverMailActivity.class);
        waitText("共3个包裹");
        host.click(R.id.psz);
        waitText("共1个包裹");
        allowCameraAndTapAgain(R.id.tv_sure);
        waitToast("未获取到当前位置，请打开定位");
        assertTrue(host.screenText().contains("距离仓库800米外，为异常投放"));
        addPhoto();
        tap(R.id.tv_sure);
        // Submitting is refused until a remark is filled in. find reaches the remark field even
        // when it sits inside a shown dialog.
        assertEquals("请填写备注", host.toast());
        ((EditText) find(R.id.et_remark)).setText("定位失败，已到仓库");
        tap(R.id.tv_sure);
        assertTrue(host.waitFor(() -> "3".equals(recordValue("driverMail", "sendId", "8001", "transportStatus")), 3000));
        // The operation logged for the abnormal put-in carries operationStatus "2".
        assertEquals("2", server.state.where("driverOperations", "postId", "3001").get(0).get("operationStatus").getAsString());
    }

    @Test
    public void aReturnCanBeCancelledAndLabelsNeedAConnectedPrinter() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        at(POST_3001);
        openStation();
        int printed = PrinterHelper.getRecords().size();
        clickRow(R.id.waybill_list, 0, R.id.ll_print);
        // With no printer connected, printing is refused with a toast and nothing is added to
        // PrinterHelper's records.
        assertEquals("蓝牙未连接，请点击蓝牙图标进行连接", host.toast());
        assertEquals(printed, PrinterHelper.getRecords().size());
        // The third waybill row is mail 8003, shown as TH7003. After cancelling it with a reason,
        // the row leaves the list and the count falls to 2.
        clickRow(R.id.waybill_list, 2, R.id.tv_cancel);
        host.type(R.id.et_discount, "寄件人已取回");
        host.click(R.id.submit);
        waitToast("取消成功");
        assertEquals("寄件人已取回", recordValue("driverMail", "sendId", "8003", "cancelReason"));
        assertTrue(host.waitFor(() -> host.screenText().contains("共2件") && !host.screenText().contains("TH7003"), 3000));
    }

    @Test
    public void mailPutIntoTheStoreShowsWhatTheStoreHasCheckedIn() {
        open(DRIVER, R.id.btnTab_mail, HomeDriverMailActivity.class);
        waitText("共4个包裹");
        // The ytf tab lists only stations whose mail has already been put in.
        host.click(R.id.ytf);
        assertTrue(host.waitFor(() -> host.screenText().contains("和平路驿站") && !host.screenText().contains("幸福里驿站"), 3000));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(HomeOrderThrowInMailDetailsActivity.class, 3000);
        // The detail reports how many of the put-in parcels the store has checked in.
        assertTrue(host.waitFor(() -> host.screenText().contains("已入库1件  未入库0件") && host.screenText().contains("SF6005"), 3000));
        clickRow(R.id.order_list, 0);
        host.waitForScreen(TheWaybillMailDetailsActivity.class, 3000);
        waitText("这个包裹已投放哦");
    }
}
