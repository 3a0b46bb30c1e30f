/*
 * One receiver, registered once per instance, turns ACTION_FOUND broadcasts into reports to the
 * ToData callback and ACTION_BOND_STATE_CHANGED broadcasts into the static bond listener.
 * doDiscovery must run first so the receiver is registered. disReceiver then unregisters it and
 * cancels the search. Both doDiscovery variants share one path, as do the disReceiver variants.
 */
package post.cn.zoomshare.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Bluetooth device search and pairing for the printer and scale choosers. doDiscovery reports the
 * paired devices and then those that the search finds, one by one, to the ToData given to getData;
 * disReceiver stops the search. The OnBondState set for a device hears when its pairing succeeds.
 */
public class Bluetooth {
    /**
     * bondAddress and onBondState are static, shared by every instance; each setOnBondState call
     * replaces the last target, and any registered instance's receiver can fire it.
     */
    private static String bondAddress;
    private static OnBondState onBondState;
    private final Context context;
    /**
     * adapter is null on hardware without Bluetooth; doDiscovery then returns early and
     * disReceiver checks it before cancelling.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ToData toData;
    /**
     * registered prevents double registration and keeps disReceiver from calling
     * unregisterReceiver on a receiver that was never registered, which would throw
     * IllegalArgumentException.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both handled actions carry the device in EXTRA_DEVICE; a broadcast without one is
            // ignored.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // Each discovery hit is reported as it arrives, so a paired device seen by the search
            // can reach ToData twice: once from the paired list and once here.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                report(device);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED
                    && device.getAddress().equals(bondAddress) && onBondState != null) {
                // Fires only when the new state is BOND_BONDED (a missing state extra counts as
                // BOND_NONE) and the device address equals bondAddress, so pairings of other
                // devices are ignored.
                onBondState.bondSuccess();
            }
        }
    };

    /**
     * Private constructor; getBluetooth makes a fresh instance each call, so disReceiver must be
     * called on the same instance whose doDiscovery registered the receiver.
     */
    private Bluetooth(Context context) {
        this.context = context;
    }

    public static Bluetooth getBluetooth(Context context) {
        return new Bluetooth(context);
    }

    /** Listens for the pairing of this device to succeed. */
    public static void setOnBondState(BluetoothDevice device, OnBondState listener) {
        // device must not be null; its address is read at once.
        bondAddress = device.getAddress();
        onBondState = listener;
    }

    /**
     * Reports made while toData is null are dropped by report.
     */
    public void getData(ToData toData) {
        this.toData = toData;
    }

    /** Starts the search for printers (and any other device). */
    public void doDiscovery() {
        if (adapter == null) {
            return;
        }
        if (!registered) {
            // Android 13 and later use the overload that takes an export flag; older versions only
            // have the two-argument form.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
        try {
            // The paired set is read now but reported in a posted task, so a callback set right
            // after doDiscovery on the main thread still receives it; a SecurityException here
            // skips both the report and the search.
            final Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (BluetoothDevice device : bonded) {
                        report(device);
                    }
                }
            });
            // Cancelling first restarts a search already in progress rather than leaving the old
            // one running.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            // The result of startDiscovery is not checked; if the search does not start, only the
            // paired devices get reported.
            adapter.startDiscovery();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** The scale chooser searches the same way. */
    public void doDiscovery_weight() {
        doDiscovery();
    }

    public void disReceiver() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        // A missing permission during cancel is printed and ignored, so the receiver is still
        // unregistered before this point.
        try {
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void disReceiver_weight() {
        disReceiver();
    }

    /**
     * Runs on the main thread in both call paths: the posted paired-device task and onReceive for
     * a receiver registered without a handler.
     */
    private void report(BluetoothDevice device) {
        if (toData != null) {
            toData.succeed(device);
        }
    }

    public interface ToData {
        void succeed(BluetoothDevice device);
    }

    public interface OnBondState {
        void bondSuccess();
    }
}
