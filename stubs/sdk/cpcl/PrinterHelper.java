// Stand-in for the CPCL Bluetooth label printer SDK (a device). Nothing is sent anywhere: opening
// a port by Bluetooth address, closing it and every print call are recorded in order, and
// getRecords() (tests) reads back what would have been printed. Print calls fail (-1) while no
// port is open.
package cpcl;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrinterHelper {
    private static final List<String> RECORDS = new ArrayList<>();
    private static String address;

    /** Opens the port to the printer at a Bluetooth address: 0 on success, -1 for a bad address. */
    public static synchronized int portOpenBT(String btAddress) {
        RECORDS.add("OPEN " + btAddress);
        if (btAddress == null || !BluetoothAdapter.checkBluetoothAddress(btAddress)) return -1;
        address = btAddress;
        return 0;
    }

    public static synchronized boolean IsOpened() {
        return address != null;
    }

    public static synchronized boolean portClose() {
        RECORDS.add("CLOSE");
        address = null;
        return true;
    }

    public static int printAreaSize(String offset, String horizontalDpi, String verticalDpi, String height, String qty) {
        return record("AREA " + offset + " " + horizontalDpi + " " + verticalDpi + " " + height + " " + qty);
    }

    /** Sends CPCL text; answers the number of characters sent. */
    public static synchronized int printText(String text) {
        return record("TEXT " + text) > 0 ? Math.max(text.length(), 1) : -1;
    }

    public static int printBitmapCPCL(Bitmap bitmap, int x, int y, int type, int compress, int light) {
        return record("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + x + "," + y);
    }

    public static int Form() {
        return record("FORM");
    }

    public static int Print() {
        return record("PRINT");
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<>(RECORDS);
    }

    private static synchronized int record(String entry) {
        if (address == null) return -1;
        RECORDS.add(entry);
        return 1;
    }
}
