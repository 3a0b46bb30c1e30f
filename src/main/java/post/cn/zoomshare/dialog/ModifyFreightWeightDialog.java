/*
 * Shows a dialog for entering a weight and, unless hidden, a price, and fills the weight from a
 * Bluetooth scale. When the dialog is created, initView wires the fields and caps their input with
 * EditInputFilter. It also reconnects to the address saved under "weight_device". connectBlue
 * opens an RFCOMM socket on a worker thread and, once connected, starts ReadThread, which writes
 * each parsed reading into the weight field on the UI thread. Each non-empty weight edit goes to
 * OnCloseListener.onWeightChange and makes submit unclickable until setSubmitClickable restores
 * it. dismiss stops both threads and closes the stream and socket.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.UUID;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 修改运费弹框
 *
 */

public class ModifyFreightWeightDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ll_price;
    private EditText et_weight,et_price;
    private TextView cancel, submit;
    private OnCloseListener listener;
    private String title;
    private String positiveName;
    private String negativeName;
    /**
     * Both default to empty, and initView pre-fills a field only when its value is non-empty.
     */
    private String weight="";
    private String price="";
    /**
     * When true, initView hides the price row and submit no longer requires a price.
     */
    private boolean isHiddenPrice=false;
    private Context mContext;
    public ModifyFreightWeightDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ModifyFreightWeightDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * The listener passed here is the only way this class gets one, so the other constructors
     * produce a dialog whose edits and button clicks reach no listener.
     */
    public ModifyFreightWeightDialog(Context context, int themeResId, String weight,String price, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.weight = weight;
        this.price = price;
    }

    protected ModifyFreightWeightDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public ModifyFreightWeightDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    /**
     * The layout reads this only once, in initView, so it must be set before the dialog is first
     * shown; submit reads it on every click.
     */
    public ModifyFreightWeightDialog isHiddenPrice(boolean flag) {
        isHiddenPrice = flag;
        return this;
    }
    public ModifyFreightWeightDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public ModifyFreightWeightDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_freight_weight);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        et_weight = findViewById(R.id.et_weight);
        et_price = findViewById(R.id.et_price);
        ll_price = findViewById(R.id.ll_price);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);

        if(isHiddenPrice){
            ll_price.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(weight)) {
            et_weight.setText(weight);

        }
        if (!TextUtils.isEmpty(price)) {
            et_price.setText(price);
        }
        EditInputFilter editInputFilter = new EditInputFilter();
        // Above 500, the listener below shows a toast and rewrites the field as the double's text,
        // so the field becomes "500.0".
        editInputFilter.setMaxValue(500);//这里设置最大可输入值
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double max) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过"+max, Toast.LENGTH_SHORT).show();
                et_weight.setText(""+max);
            }
        });
        et_weight.setFilters(new InputFilter[]{editInputFilter});
        EditInputFilter priceEditInputFilter = new EditInputFilter();
        // No overflow listener is attached here, unlike the weight filter.
        priceEditInputFilter.setMaxValue(999999.99);//这里设置最大可输入值

        et_price.setFilters(new InputFilter[]{priceEditInputFilter});
        submit.requestFocus();
        submit.setFocusable(true);
        submit.setFocusableInTouchMode(true);
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field, such as after the tap handlers below clear it, is not
                // reported, so submit keeps its current clickable state.
                if(TextUtils.isEmpty(editable.toString())){
                    return;
                }
                if (listener != null) {
                    // This also runs when a scale reading is written into the field, so each new
                    // reading makes submit unclickable until setSubmitClickable(true) is called.
                    submit.setClickable(false);
                    listener.onWeightChange(editable.toString());
                }
            }
        });
        et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping clears the field so a value can be typed fresh; a later scale reading
                // will still overwrite it.
                et_weight.setFocusable(true);
                et_weight.setFocusableInTouchMode(true);
                et_weight.requestFocus();
                et_weight.setText("");
            }
        });
        et_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price.setFocusable(true);
                et_price.setFocusableInTouchMode(true);
                et_price.requestFocus();
                et_price.setText("");
            }
        });
        // A reconnect is tried only when this instance is not yet connected and a device address
        // was stored by an earlier successful connection.
        if(!bluetoothConnectFlag&&!TextUtils.isEmpty(SpUtils.getString(mContext,"weight_device",""))){
            connectBlue(SpUtils.getString(mContext,"weight_device",""));
        }
    }
    /**
     * Only valid after onCreate has run, because et_price is assigned in initView; the same holds
     * for setSubmitClickable.
     */
    public void setPrice(String price) {
        et_price.setText(price);
    }
    public void setSubmitClickable(boolean flag){
        submit.setClickable(flag);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false,"","");
                }
                dismiss();
                break;
            case R.id.submit:
                // Submit never dismisses the dialog; the listener receives the dialog and decides
                // whether to close it.
                String weight = et_weight.getText().toString();
                if(TextUtils.isEmpty(weight)){
                    Toast.makeText(mContext,"请输入重量",Toast.LENGTH_SHORT).show();
                    return;
                }
                String price = et_price.getText().toString();
                // With the price row hidden, an empty price string is passed on to the listener.
                if(!isHiddenPrice&&TextUtils.isEmpty(price)){
                    Toast.makeText(mContext,"请输入价格",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onClick(this, true, weight, price);
                }
                break;
        }
    }
    public boolean bluetoothConnectFlag =false;
    private BluetoothAdapter myBluetoothAdapter = null;
    /**
     * Written by dismiss on the UI thread and read by the connect and read threads, hence
     * volatile; nothing sets it back to true, so a dismissed instance never reconnects.
     */
    private volatile boolean isConnectFlag=true;
    /**
     * Returns at once for an empty address or when this instance already reports a connection;
     * otherwise the blocking connect runs on connnectThread.
     */
    public void connectBlue(String address) {

        if(TextUtils.isEmpty(address)){
            return;
        }
        if(bluetoothConnectFlag){
            return;
        }
        connnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isConnectFlag){
                        // 固定的UUID
                        final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                        // On a device without Bluetooth, getDefaultAdapter returns null, and the
                        // resulting exception lands in the catch below, which shows the failure
                        // toast.
                        adapter = BluetoothAdapter.getDefaultAdapter();
                        btDev = adapter.getRemoteDevice(address);
                        // Discovery is cancelled before connecting because an ongoing scan slows
                        // the RFCOMM connection.
                        adapter.cancelDiscovery();
                        btSocket = null;
                        btSocket = btDev.createRfcommSocketToServiceRecord(SPP_UUID);
                        Log.i("TAG", "运行到了btSocket.connect()之前......");
                        btSocket.connect();
                        // If dismiss ran while connect was blocking, the new socket is closed at
                        // once and no read thread is started.
                        if (!isConnectFlag) {
                            btSocket.close();
                            return;
                        }
                        bluetoothConnectFlag = btSocket.isConnected();
                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bluetoothConnectFlag) {
                                    Log.i("TAG", "连接成功......");
                                    // The address is saved only on success, which is what lets
                                    // initView reconnect automatically next time.
                                    SpUtils.setString(mContext, "weight_device", address);
                                    try {
                                        readThread = new ReadThread(btSocket);
                                        readThread.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext, "蓝牙连接失败，设备未响应", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Connect failures, including the one caused by dismiss closing the socket,
                    // end here; the toast is suppressed once the dialog has been dismissed.
                    e.printStackTrace();

                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isConnectFlag) {
                                Toast.makeText(mContext, "蓝牙连接失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        connnectThread.start();
    }
    /**
     * These are static, so they are shared by every instance; dismiss closes whichever socket was
     * created last.
     */
    public static BluetoothDevice btDev;
    public BluetoothAdapter adapter;
    public static BluetoothSocket btSocket;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    private Thread connnectThread;
    @Override
    public void dismiss() {
        // The flag is cleared first so a connect that finishes afterwards closes its own socket
        // and no failure toast appears.
        isConnectFlag = false;
        if(readThread!=null){
            readThread.interrupt();
        }
        if(connnectThread!=null){
            connnectThread.interrupt();
        }
        if(inputStream!=null){
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.dismiss();

    }

    private InputStream inputStream;
    private ReadThread readThread;

    /**
     * 读取蓝牙数据
     */
    public class ReadThread extends Thread {
        /**
         * The stream is stored in the outer field so dismiss can close it; if getInputStream
         * throws, the field keeps its previous value and run may not read at all.
         */
        public ReadThread(BluetoothSocket mSocket) {
            try {
                inputStream = mSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // 用byte数组接收
            if(isConnectFlag) {
                int len = -1;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                boolean synced = false;
                try {
                    // Each read returns up to 1024 available bytes; they are collected and each
                    // frame ending in "=" is parsed as one reading. The loop ends on -1 (end of
                    // stream) or on the exception thrown once dismiss closes the stream.
                    while ((inputStream != null)) {
                        len = inputStream.read(buffer);
                        if (len == -1) {
                            return;
                        }
                        // 按"="分帧，首个不完整的帧丢弃
                        for (int i = 0; i < len; i++) {
                            frame.write(buffer[i]);
                            if (buffer[i] == '=') {
                                if (synced) {
                                    // The frame passed on still contains its trailing '=' byte.
                                    parse(frame.toByteArray());
                                }
                                synced = true;
                                frame.reset();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param data 从手机串口接收到的数据
         */
        private void parse(byte[] data) {
            Log.d("TAG", "TAG1 : " + new String(data));
            // The bytes are reversed in place before parsing: a frame "03.21=" becomes "=12.30",
            // then "12.30" after removing '=', and stripTrailingZeros yields "12.3".
            arrayReverse(data);
            Log.d("TAG", "TAG2 : " + new String(data));
            String szRevData = new String(data);
            if (TextUtils.isEmpty(szRevData)) {
                return;
            }
            if (szRevData.contains("=")) {
                try {
                    // Any reading with a minus sign is dropped without updating the field.
                    if (szRevData.contains("-")) {
                        return;
                    }
                    szRevData = szRevData.replace("=", "");
                    // Text that is not a number makes BigDecimal throw, and the catch below drops
                    // that frame.
                    BigDecimal bigDecimal = new BigDecimal(szRevData);
                    //把无效的0去掉
                    szRevData = bigDecimal.stripTrailingZeros().toPlainString();
                    Log.d("TAG", "TAG3 : " + szRevData);
                    final String finalSzRevData = szRevData;
                    if (bluetoothConnectFlag) {
                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Identical readings are skipped so that setText does not
                                // re-trigger the TextWatcher, which would call onWeightChange
                                // again and make submit unclickable.
                                if (!finalSzRevData.equals(et_weight.getText().toString())) {
                                    et_weight.setText(finalSzRevData);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }


        }

        /**
         * Swaps from both ends toward the middle; for length 5 it swaps indexes 0 and 4, then 1
         * and 3, leaving index 2 in place.
         */
        public void arrayReverse(byte[] arr) {
            for (int i = 0; i < arr.length / 2; i++) {
                byte swp = arr[i];
                arr[i] = arr[arr.length - i - 1];
                arr[arr.length - i - 1] = swp;
            }

        }
    }
    /**
     * onClick gets confirm false with empty strings on cancel, and true with the field text on
     * submit. onWeightChange is called on the UI thread with each non-empty weight text.
     */
    public interface OnCloseListener {
        /**
         * 点击事件监听
         *
         * @param confirm true 确定；false 取消
         */
        void onClick(Dialog dialog, boolean confirm, String weight, String price);
        void onWeightChange(String weight);
    }

}
