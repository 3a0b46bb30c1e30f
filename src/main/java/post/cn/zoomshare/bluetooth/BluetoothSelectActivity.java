/*
 * Lets the user pick a Bluetooth device and hands its address and name back to the calling screen.
 * On creation it builds the list, asks for Bluetooth to be switched on if it is off, and starts a
 * scan through Bluetooth. The scan callback fills the list with named devices, one per address.
 * Tapping a row returns at once for a device that is already bonded. For any other device it
 * starts bonding on a worker thread and returns from the bond-success callback. The result uses
 * code 1 with extras "address" and "name", and the scan receiver is released on return and on
 * destroy.
 */
package post.cn.zoomshare.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.zoomsharepost.R;

public class BluetoothSelectActivity extends BaseActivity {

    private RecyclerView recycleView;
    private TextView tv_title;
    private LinearLayout img_back;
    private TextView tb_submit;
    private BuetoothDeviceAdapter deviceAdapter;

    public BluetoothAdapter adapter;      // 本机蓝牙适配器
    public static BluetoothDevice btDev;
    public static BluetoothSocket btSocket;


    public BluetoothAdapter myBluetoothAdapter;
    //用UUID生成通信套接字时，需要指定使用的协议的uuid，请注意下面的字符串
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private Bluetooth bluetooth;
    /**
     * Same object the adapter displays, so every change must be followed by notifyDataSetChanged
     * to show up.
     */
    private List<BluetoothDevice> list;
    private Context mContext;
    public boolean bluetoothConnectFlag = false;
    private String deviceName = "";
    private boolean isStartConnect = false;
    private boolean isCreateBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_select);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        // initView must run first, because initListBluetoothDevice uses recycleView, which is
        // looked up there.
        initView();
        initListBluetoothDevice();
        initEvent();
    }

    /**
     * With no adapter it shows a toast and returns before the list, scan and tap handling are set
     * up, so the screen stays empty.
     */
    public void initListBluetoothDevice() {
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //判断设备是否具有蓝牙功能
        if (myBluetoothAdapter == null) {
            Toast.makeText(mContext, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return;
        }
        //请求打开Bluetooth
        if (!myBluetoothAdapter.isEnabled()) {
            // The list setup and discovery below go ahead without waiting for the user's answer.
            // Once the user turns Bluetooth on, onActivityResult starts the search again.
            Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is the one onActivityResult checks before rescanning.
            startActivityForResult(requestBluetoothOn, 1);
        }

        // 数据
        list = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        deviceAdapter = new BuetoothDeviceAdapter(mContext, list, R.layout.item_bluetooth_device);
        deviceAdapter.setDeviceName(deviceName);
        recycleView.setAdapter(deviceAdapter);

        // bluetooth must exist before initBT, which starts discovery through it.
        bluetooth = Bluetooth.getBluetooth(mContext);
        initBT();
        deviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //判断蓝牙是否开启，未开启则跳转到蓝牙设置界面
                if (!BluetoothManagerUtils.blueisenable(BluetoothSelectActivity.this)) {
                    showToast("请打开蓝牙,连接打印设备");
                    bluetoothConnectFlag = false;

                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    return;
                }

                // 配对成功后返回设备信息
                Bluetooth.setOnBondState(list.get(position), new Bluetooth.OnBondState() {
                    @Override
                    public void bondSuccess() {
                        Intent i = new Intent();
                        i.putExtra("address", list.get(position).getAddress());
                        i.putExtra("name", list.get(position).getName());
                        // Result code 1 with the "address" and "name" extras is what the caller
                        // receives.
                        setResult(1, i);
                        finish();
                        // onDestroy calls disReceiver as well, so on this path it runs twice.
                        disReceiver();
                    }
                });

                if (list.get(position).getBondState() == BluetoothDevice.BOND_BONDED) {
                    // 已配对，直接返回设备信息
                    Intent i = new Intent();
                    i.putExtra("address", list.get(position).getAddress());
                    i.putExtra("name", list.get(position).getName());
                    setResult(1, i);
                    finish();
                    disReceiver();
                    dismissLoadingDialog();
                } else {
                    // createBond runs off the UI thread; the outcome reaches this screen only
                    // through the bondSuccess listener set above.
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
        tv_title = findViewById(R.id.title);
        img_back = findViewById(R.id.img_back);
        tb_submit = findViewById(R.id.tb_submit);
        tv_title.setText("蓝牙列表");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEvent() {
    }

    /**
     * Empties the list, restarts discovery and attaches the callback that fills it. It runs at
     * start and again once the user has allowed Bluetooth to be switched on.
     */
    private void initBT() {
        Log.d("TAG", "initBT:");
        //此list是用来扫描到设备后暂时保存设备数据的数组
        list.clear();
        deviceAdapter.notifyDataSetChanged();
        bluetooth.doDiscovery();
        bluetooth.getData(new Bluetooth.ToData() {
            @Override
            public void succeed(BluetoothDevice device) {
                // 如果list中已经存在device，不添加
                for (BluetoothDevice mDevice : list) {
                    if (device.getAddress().equals(mDevice.getAddress())) {
                        return;
                    }
                }

                // Devices without a name are left out of the list.
                if (device.getName() != null) {
                    list.add(device);
                    deviceAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted enable request restarts the scan; a refusal leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initBT();
        }
    }

    /**
     * Does nothing when bluetooth was never created, as happens when there is no adapter.
     */
    public void disReceiver() {
        if (bluetooth != null) {
            bluetooth.disReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers leaving by the back button, where no result is set.
        disReceiver();
    }
}
