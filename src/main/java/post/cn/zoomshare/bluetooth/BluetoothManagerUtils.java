/*
 * Answers two questions from the system Bluetooth service: whether the device has an adapter at
 * all and whether that adapter is switched on. Each method looks the adapter up afresh on every
 * call, and the two share no state.
 */
package post.cn.zoomshare.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙能力判断：是否支持蓝牙，蓝牙是否打开
 */
public class BluetoothManagerUtils {
    /**
     * 判断是否支持蓝牙
     *
     * @param context
     * @return true 支持，false 不支持
     */
    public static boolean isSupportBluetooth(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            return true;
        }
        return false;
    }


    /**
     * 判断蓝牙是否打开
     *
     * @param context
     * @return true 打开，false 关闭
     */
    public static boolean blueisenable(Context context) {

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Precondition: an adapter must exist, because a device without Bluetooth gives a null
        // adapter here; check isSupportBluetooth first.
        if (bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }
}
