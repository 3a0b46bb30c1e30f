/*
 * Lists nearby Bluetooth devices found by the Bluetooth helper so the user can pick one. When the
 * user picks a device, the dialog bonds with it if needed and then reports its address and name to
 * OnCloseListener. onCreate builds the views first and then starts the device list and discovery,
 * and initListBluetoothDevice relies on that order because it uses recycleView. deviceType chooses
 * between the helper's default discovery and receiver calls and its weight variants, and
 * disReceiver runs on every path that closes the dialog.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.BuetoothDeviceAdapter;
import post.cn.zoomshare.bluetooth.Bluetooth;
import post.cn.zoomshare.zoomsharepost.R;

public class BluetoothChooseDialog extends Dialog {
    private Context mContext;
    private RecyclerView recycleView;
    private TextView tv_cancel;
    private BuetoothDeviceAdapter deviceAdapter;
    private List<BluetoothDevice> list;
    private OnCloseListener listener;
    private Bluetooth bluetooth;
    private ProgressDialog progressDialog;

    public BluetoothAdapter myBluetoothAdapter;

    /**
     * Zero selects doDiscovery and disReceiver on the helper; any other value selects the _weight
     * variants.
     */
    private int deviceType = 0;//0为默认设备，其他为体重设备


    public BluetoothChooseDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public BluetoothChooseDialog(Context context, int deviceType, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
        this.deviceType = deviceType;
    }

    public BluetoothChooseDialog(Context context, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_bluetooth_choose);

        setCanceledOnTouchOutside(false);

        initView();

        initListBluetoothDevice();
    }


    /**
     * If the device has no Bluetooth adapter, this returns before the list, adapter and helper are
     * created, so bluetooth stays null and disReceiver does nothing later.
     */
    public void initListBluetoothDevice() {

        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {
            Toast.makeText(mContext, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return;
        }

        // When Bluetooth is off, this only starts the system enable request and then carries on
        // setting up discovery without waiting for the user's answer.
        if (!myBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mContext.startActivity(intent);

        }

        list = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        deviceAdapter = new BuetoothDeviceAdapter(mContext, list, R.layout.item_bluetooth_device);
        recycleView.setAdapter(deviceAdapter);
        bluetooth = Bluetooth.getBluetooth(mContext);
        initBT();
        deviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The bond callback is registered before createBond runs, so a pairing started
                // below can still report success through this listener.
                Bluetooth.setOnBondState(list.get(position), new Bluetooth.OnBondState() {
                    @Override
                    public void bondSuccess() {
                        if (listener != null) {
                            listener.onClick(BluetoothChooseDialog.this, list.get(position).getAddress(), list.get(position).getName());
                            disReceiver();
                            dismiss();
                            Toast.makeText(mContext, "完成配对", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // A device that is already bonded is reported at once, while any other device gets
                // createBond on a background thread and is reported later from bondSuccess.
                if (list.get(position).getBondState() == BluetoothDevice.BOND_BONDED) {
                    if (listener != null) {
                        listener.onClick(BluetoothChooseDialog.this, list.get(position).getAddress(), list.get(position).getName());
                        disReceiver();
                        dismiss();
                    }
                } else {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            list.get(position).createBond();
                        }
                    }).start();
                }
            }
        });
    }


    private void initView() {
        recycleView = findViewById(R.id.recycleView);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // An empty address and name tell the listener that no device was chosen.
                    listener.onClick(BluetoothChooseDialog.this, "", "");
                    if (deviceType == 0) {
                        disReceiver();
                    } else {
                        disReceiver();
                    }

                    dismiss();
                }
            }
        });
    }


    private void initBT() {
        Log.d("TAG", "initBT:");
        // The list is emptied before discovery starts, so each call to initBT shows only the
        // devices from the new scan.
        list.clear();
        deviceAdapter.notifyDataSetChanged();
        if (deviceType == 0) {
            bluetooth.doDiscovery();
        } else {
            bluetooth.doDiscovery_weight();
        }

        bluetooth.getData(new Bluetooth.ToData() {
            @Override
            public void succeed(BluetoothDevice bluetoothDevice) {
                // Devices are unique by address: one already listed is ignored when discovery
                // reports it again.
                for (BluetoothDevice device : list) {
                    if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                        return;
                    }
                }
                // Devices without a name are never added to the list.
                if (bluetoothDevice.getName() != null) {
                    list.add(bluetoothDevice);//添加进list适配器进行列出
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Overridden so that a back-press cancel also removes the helper's receivers, the same as the
     * explicit close paths do.
     */
    @Override
    public void cancel() {
        disReceiver();
        super.cancel();
    }


    public void disReceiver() {
        if (bluetooth != null) {
            if (deviceType == 0) {
                bluetooth.disReceiver();
            } else {
                bluetooth.disReceiver_weight();
            }

        }
    }


    public interface OnCloseListener {
        void onClick(Dialog dialog, String address, String name);
    }


}
