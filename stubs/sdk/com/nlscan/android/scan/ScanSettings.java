// Stand-in for Newland's ScanSettings: the scan head's settings.
package com.nlscan.android.scan;

public class ScanSettings {
    public static class Global {
        /** The scanner types codes into the focused field (the device's own default). */
        public static final int VALUE_OUT_PUT_MODE_FILLING = 0;
        /** The scanner sends each code as the ScanManager.ACTION_SEND_SCAN_RESULT broadcast. */
        public static final int VALUE_OUT_PUT_MODE_BROADCAST = 1;
    }
}
