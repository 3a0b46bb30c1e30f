/*
 * Binds each Bluetooth device in the list it is given to one row of the supplied layout, putting
 * the device name into the name text view.
 */
package post.cn.zoomshare.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.BaseViewHolder;
import post.cn.zoomshare.zoomsharepost.R;

public class BuetoothDeviceAdapter extends BaseAdapter<BluetoothDevice> {
    private String deviceName = "";

    public BuetoothDeviceAdapter(Context mContext, List<BluetoothDevice> datas, int itemLayoutId) {
        super(mContext, datas, itemLayoutId);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder viewHolder, BluetoothDevice item, int position) {
        // Appending "" turns a null name into the text "null" instead of passing null.
        viewHolder.setText(R.id.tv_blu_name, item.getName() + "");
    }
}
