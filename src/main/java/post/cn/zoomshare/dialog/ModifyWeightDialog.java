/*
 * A weight-entry dialog whose field can also be filled from a Bluetooth scale. When the view is
 * built, it tries an RFCOMM connection on a background thread to the address saved under
 * "weight_device". On success it saves that address and starts ReadThread. ReadThread splits
 * incoming bytes into frames ending in '=', turns each frame into a number and writes it to the
 * field on the UI thread. The cancel and submit buttons report through OnCloseListener, and
 * dismiss stops both threads and closes the stream and socket. mContext must be a BaseActivity,
 * because every UI update casts it to call runOnUiThread.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.UUID;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ModifyWeightDialog extends Dialog implements View.OnClickListener {

    /**
     * Both fields are static, so every instance shares them, and dismiss closes whichever socket
     * was stored last.
     */
    public static BluetoothDevice btDev = null;
    public static BluetoothSocket btSocket = null;
    private ReadThread readThread;
    private Thread connnectThread;
    public BluetoothAdapter adapter;
    /**
     * 该UUID表示串口服务
     */
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * The ReadThread constructor sets this stream, its run loop reads it, and dismiss closes it.
     */
    private InputStream inputStream;

    private TextView cancel, submit;
    private EditText et_weight;
    private Context mContext;
    /**
     * Defaults to empty, so initView leaves the field blank unless the four-argument constructor
     * passed a value.
     */
    private String weight = "";
    /**
     * Only the four-argument constructor sets this; with the other constructors, the buttons only
     * dismiss or validate.
     */
    private OnCloseListener listener;

    public ModifyWeightDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ModifyWeightDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ModifyWeightDialog(Context context, int themeResId, String weight, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.weight = weight;
    }

    protected ModifyWeightDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_weight);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        et_weight = findViewById(R.id.et_weight);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Pre-fills the field with the weight passed to the constructor.
        if (!TextUtils.isEmpty(weight)) {
            et_weight.setText(weight);
        }
        // The filter caps input at 500. On overflow it shows a toast and writes back the double it
        // reports, so 500.0 appears as "500.0".
        EditInputFilter filter = new EditInputFilter();
        filter.setMaxValue(500);
        filter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double value) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + value, Toast.LENGTH_SHORT).show();
                et_weight.setText(value + "");
            }
        });
        et_weight.setFilters(new InputFilter[]{filter});
        // Giving submit the focus keeps the keyboard off the weight field when the dialog opens;
        // the field takes focus only when tapped.
        submit.requestFocus();
        submit.setFocusableInTouchMode(true);
        // A tap clears the field so a new value can be typed. It also means the next scale frame
        // will differ from the field text and get written in.
        et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_weight.setFocusable(true);
                et_weight.setFocusableInTouchMode(true);
                et_weight.requestFocus();
                et_weight.setText("");
            }
        });
        // Connects automatically only when an earlier successful connection stored an address (see
        // the success branch in connectBlue). Each new dialog starts with bluetoothConnectFlag
        // false, so each one tries.
        if (!bluetoothConnectFlag && !TextUtils.isEmpty(SpUtils.getString(mContext, "weight_device", ""))) {
            connectBlue(SpUtils.getString(mContext, "weight_device", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    // Cancel reports false with an empty weight and then dismisses, which also
                    // tears down the Bluetooth connection.
                    listener.onClick(this, false, "");
                }
                dismiss();
                break;
            case R.id.submit:
                // The raw text is passed on without trimming. Empty text stops with a toast. This
                // branch does not dismiss the dialog, so the listener gets the dialog and can
                // close it.
                String weight = et_weight.getText().toString();
                if (TextUtils.isEmpty(weight)) {
                    Toast.makeText(mContext, "请输入重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onClick(this, true, weight);
                }
                break;
        }
    }


    /**
     * Set by the connect thread from isConnected(). It blocks repeat connects and gates UI updates
     * in parse.
     */
    public boolean bluetoothConnectFlag = false;
    private BluetoothAdapter myBluetoothAdapter = null;

    /**
     * Returns early on an empty address or an existing connection. Otherwise the blocking connect
     * runs on its own thread so it stays off the main thread.
     */
    public void connectBlue(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (bluetoothConnectFlag) {
            return;
        }
        connnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isConnectFlag is checked both before and after the blocking connect. If
                    // dismiss happens during connect, the new socket is closed and no reader
                    // starts.
                    if (isConnectFlag) {
                        UUID uuid = UUID.fromString(SPP_UUID);
                        adapter = BluetoothAdapter.getDefaultAdapter();
                        btDev = adapter.getRemoteDevice(address);
                        // Discovery is cancelled first, since an ongoing device scan slows RFCOMM
                        // connections.
                        adapter.cancelDiscovery(); //取消搜索
                        btSocket = null;
                        btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
                        btSocket.connect();  //连接
                        if (!isConnectFlag) {
                            btSocket.close();
                            return;
                        }
                        bluetoothConnectFlag = btSocket.isConnected();
                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the address is persisted for future dialogs and the
                                // reader starts. Otherwise the user is told the device did not
                                // respond.
                                if (bluetoothConnectFlag) {
                                    Log.i("TAG", "连接成功......");
                                    SpUtils.setString(mContext, "weight_device", address);
                                    try {
                                        readThread = new ReadThread(btSocket);
                                        //开始接收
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
                    // Catches any connect failure, such as an IOException from connect or an
                    // invalid address rejected by getRemoteDevice. The toast appears only if the
                    // dialog is still open.
                    e.printStackTrace();
                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnectFlag) {
                                Toast.makeText(mContext, "蓝牙连接失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        connnectThread.start();
    }

    @Override
    public void dismiss() {
        // The flag is cleared first so running threads see it. Interrupting alone does not unblock
        // a stream read, so the stream and socket are closed as well.
        super.dismiss();
        isConnectFlag = false;
        if (readThread != null)
            readThread.interrupt();
        if (connnectThread != null)
            connnectThread.interrupt();
        if (inputStream != null) {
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
    }

    /**
     * Starts true and is only ever set to false, in dismiss, so a dismissed instance never
     * reconnects or parses again. It is volatile because background threads read it.
     */
    private volatile boolean isConnectFlag = true;


    // 开启线程，不断读
    public class ReadThread extends Thread {
        /**
         * Holds the bytes after the last '=' until a later read completes the frame.
         */
        private byte[] pending = new byte[0];
        /**
         * The outer inputStream is captured only if the socket is connected. If not, it stays null
         * and run exits at once.
         */
        public ReadThread(BluetoothSocket btSocket) {
            try {
                if (btSocket.isConnected()) {
                    inputStream = btSocket.getInputStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if (isConnectFlag) {
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                try {
                    // The loop ends at end of stream (-1) or on any exception, such as the stream
                    // being closed by dismiss.
                    while (inputStream != null) {
                        if ((bytesRead = inputStream.read(buffer)) != -1) {
                            // Appends the bytes read to any unfinished frame, parses every frame
                            // ended by "=", and keeps the rest for the next read.
                            byte[] buf_data = new byte[pending.length + bytesRead];
                            System.arraycopy(pending, 0, buf_data, 0, pending.length);
                            System.arraycopy(buffer, 0, buf_data, pending.length, bytesRead);
                            int start = 0;
                            // Suppose pending is "0.5" and the read gives "200=0.1". Then buf_data
                            // is "0.5200=0.1", one frame "0.5200=" is parsed, and start becomes 7.
                            for (int i = 0; i < buf_data.length; i++) {
                                if (buf_data[i] == '=') {
                                    byte[] frame = new byte[i + 1 - start];
                                    System.arraycopy(buf_data, start, frame, 0, frame.length);
                                    parse(frame);
                                    start = i + 1;
                                }
                            }
                            // Keeps the bytes from start to the end, "0.1" in that example. It is
                            // empty when the buffer ended exactly on '='.
                            pending = new byte[buf_data.length - start];
                            System.arraycopy(buf_data, start, pending, 0, pending.length);
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each complete frame, ending with "=", is parsed on its own. The bytes are
         * reversed, anything without "=" or containing "-" is ignored, and the "=" is removed
         * before numeric parsing. Example: "0.5200=" reverses to "=0025.0", which becomes "0025.0"
         * and is shown as "25".
         */
        private void parse(byte[] bytes) {
            Log.d("TAG", "TAG1 : " + new String(bytes));
            // Only complete frames reach here, so the frame is parsed as a whole.
            arrayReverse(bytes);
            Log.d("TAG", "TAG2 : " + new String(bytes));
            String data = "";
            data = new String(bytes);
            if (!TextUtils.isEmpty(data) && data.contains("=")) {
                try {
                    // A frame containing '-' is dropped without changing the field.
                    if (data.contains("-")) {
                        return;
                    }
                    if (data.contains("=")) {
                        data = data.replace("=", "");
                    }
                    // Non-numeric text makes BigDecimal throw, and the catch below swallows it.
                    // Another case: "002.10=" reverses to "=01.200" and ends up as "1.2".
                    String finalData = new BigDecimal(data).stripTrailingZeros().toPlainString();
                    Log.d("TAG", "TAG3 : " + finalData);
                    // Updates are posted only while the connect thread marks the socket as
                    // connected.
                    if (bluetoothConnectFlag) {
                        ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A different reading replaces the field text. A repeated reading
                                // leaves the text as it is and moves focus to submit.
                                if (!finalData.equals(et_weight.getText().toString())) {
                                    et_weight.setText(finalData);
                                } else {
                                    submit.requestFocus();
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
         * Reverses in place by swapping ends toward the middle. With an odd length, the middle
         * byte stays where it is.
         */
        public void arrayReverse(byte[] arr) {
            for (int i = 0; i < arr.length / 2; i++) {
                byte temp = arr[i];
                arr[i] = arr[arr.length - i - 1];
                arr[arr.length - i - 1] = temp;
            }
        }
    }

    /**
     * confirm is false with an empty weight for cancel, and true with the field text for submit.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String weight);
    }
}
