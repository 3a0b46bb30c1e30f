/*
 * Lists Bluetooth devices by name through the generic BaseAdapter.
 */
package post.cn.zoomshare.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

public class BuetoothDeviceAdapter extends BaseAdapter<BluetoothDevice>{

    public BuetoothDeviceAdapter(Context context, List<BluetoothDevice> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, BluetoothDevice item, int position) {
        // Concatenating with an empty string turns a null device name into the text "null" instead
        // of throwing.
        holder.setText(R.id.tv_blu_name,""+item.getName());
    }
}
