/*
 * Downloads an APK from a URL into the app's external files directory while an update dialog shows
 * progress, then launches the system installer. A probe request sizes and preallocates the target
 * file, and FileDownLoadThread workers then fill it with byte ranges. Each worker records its
 * reached offset in a per-thread text file so a later run can resume. Workers report to mHandler
 * through the shared progress field and message codes; the handler updates the dialog, installs on
 * completion, or on error offers a retry.
 */
package post.cn.zoomshare.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.NetWorkInfo;

public class UpdateManager {

    /* 下载中*/
    private static final int DOWN_UPDATE = 1;
    /* 下载结束*/
    private static final int DOWN_OVER = 2;
    /* 下载错误*/
    private static final int DOWN_ERROR = 3;

    /**
     * Used for toasts, the dialog, FileProvider and the installer intent; the close-after-error
     * path casts it to BaseActivity, so it must be one.
     */
    private Context mContext;

    private String apkUrl;
    private String msg;
    private String version;
    /**
     * Written by download threads and read by mHandler on DOWN_UPDATE; each message shows whatever
     * value the field holds when it is handled.
     */
    private int progress;
    private AppUpdateProgressDialog dialog;
    private File ApkFile;
    private Thread downLoadThread;
    private String savePath = "/sdcard/updatedemo/";
    /**
     * The installed version code is part of the name, so each installed version downloads to its
     * own file.
     */
    private String saveFileName = AppUtils.getVersionCode(BaseApplication.getBaseApplicationContext()) + "postRelease.apk";

    private boolean interceptFlag = false;

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds
     * UpdateManager, so every dialog change happens there while workers only post codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    Log.d("TAG", "progress:: " + progress);
                    dialog.setProgress(progress);
                    break;

                case DOWN_OVER:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed first, then installApk starts the installer and ends
                    // the process.
                    installApk();
                    break;
                case DOWN_ERROR:
                    dialog.setHideContineButton(false);
                    // This listener is installed only on error, so before the first failure the
                    // dialog's close and continue controls have no effect.
                    dialog.setOnCloseListener(new AppUpdateProgressDialog.OnCloseListener() {
                        @Override
                        public void onCloseDownClick(Dialog dialog) {
                            dialog.dismiss();
                            ((BaseActivity) mContext).exit();
                        }

                        @Override
                        public void onContinueDownClick() {
                            // Retry hides the continue button and reruns the whole download;
                            // workers resume from their saved offsets when position files remain.
                            if (NetWorkInfo.isNetAvailable(mContext, true)) {
                                dialog.setHideContineButton(true);
                                downloadApk();
                            } else {
                                Toast.makeText(mContext, "网络故障,确认网络的连通", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    if (NetWorkInfo.isNetAvailable(mContext, true)) {
                        Toast.makeText(mContext, "网络连接异常,请重新连接", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "网络故障,确认网络的连通", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Context context, String apkurl, String msg, String updateversion) {
        super();
        this.apkUrl = apkurl;
        this.mContext = context;
        this.msg = msg;
        this.version = updateversion;
        savePath = context.getExternalFilesDir("").getAbsolutePath();
    }

    public void checkUpdateInfo() {
        showDownloadDialog();
    }

    private void showDownloadDialog() {
        dialog = new AppUpdateProgressDialog(mContext, msg, version);
        // A back key-down with no repeat is swallowed with a toast; other keys and auto-repeated
        // back events fall through to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    Toast.makeText(mContext, "正在下载请稍后", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        downloadApk();
    }

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                String sdpath = savePath;
                File file = new File(sdpath);
                if (!file.exists()) {
                    file.mkdir();
                }
                ApkFile = new File(sdpath, saveFileName);
                Log.d("TAG", "APKFile : " + ApkFile.length());
                //首先获取文件大小
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The full length from the 200 reply sizes the local file, so each worker can
                    // seek to any offset inside it before writing.
                    int length = conn.getContentLength();
                    //在本地创建一个与下载文件大小相同的文件
                    RandomAccessFile raf = new RandomAccessFile(ApkFile,
                            "rw");
                    raf.setLength(length);
                    //将下载文件分配给几个线程去下载
                    int threadnum = 1;//启动一个线程
                    // Ranges are inclusive: with length 1000 and threadnum 1 the single range is
                    // 0-999; with threadnum 3, blocksize is 333 and the ranges are 0-332, 333-665
                    // and 666-999, the last one absorbing the remainder.
                    int blocksize = length / threadnum;//计算每个线程应该负责多少数据量
                    //平均下来后可能会有余数。就交给最后一个线程执行。
                    for (int threadid = 0; threadid < threadnum; threadid++) {
                        int startindex = threadid * blocksize;
                        int endindex = (threadid + 1) * blocksize - 1;//设置结束位置
                        if (threadid == (threadnum - 1)) {
                            endindex = length - 1;//最后一个线程结束位置和文件结束位置一致
                        }
                        Log.d("TAG", "线程id:::" + threadid + "理论下载的位置:" + startindex + "-----" + endindex);
                        new FileDownLoadThread(ApkFile, startindex, endindex, threadid).start();

                    }
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };


    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = ApkFile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.N) {
            //7.0及以上使用此方法
            uri = FileProvider.getUriForFile(mContext, "post.cn.zoomshare.zoomsharepost.fileprovider",
                    apkfile);
            //兼容版本处理
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkfile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        System.exit(0);
    }

    /**
     * Downloads one inclusive byte range into the shared APK file, resuming from an offset stored
     * in a per-thread text file and deleting that file once the range is complete.
     */
    class FileDownLoadThread extends Thread {

        private int startIndex;
        private int endIndex;
        private int threadId;
        private File apkFile;
        /**
         * pbMaxSize is the range size taken before any resume adjustment, and pblastPostion is the
         * number of bytes already done when resuming; together they keep progress relative to the
         * whole range.
         */
        private int pbMaxSize;
        private int pblastPostion;


        public FileDownLoadThread(File apkFile, int startindex, int endindex, int threadid) {
            super();
            this.startIndex = startindex;
            this.endIndex = endindex;
            this.threadId = threadid;
            this.apkFile = apkFile;
        }

        int currentThreadPosition;

        @Override
        public void run() {
            try {
                pbMaxSize = endIndex - startIndex;
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                //读取文件 拼接生成文件的名字. 包名+id.txt
                File file = new File(savePath, BaseApplication.getBaseApplicationContext().getPackageName()
                        + threadId + ".txt");
                //如果文件存在并且文件内容不为零
                if (file.exists() && file.length() > 0) {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader bufferreader = new BufferedReader(
                            new InputStreamReader(fis));
                    String lastPosition = bufferreader.readLine();
                    int lastPositionInt = Integer.parseInt(lastPosition);
                    // Example: range 0-999 with a saved offset of 400 gives pblastPostion 400 and
                    // a new start of 400, so the request becomes bytes=400-999.
                    pblastPostion = lastPositionInt - startIndex;
                    startIndex = lastPositionInt;
                    fis.close();
                    Log.d("TAG", "线程id::" + threadId + "读取文件的位置:" + startIndex + "-----" + endIndex);
                }
                Log.d("TAG", "线程id::" + threadId + "下载的位置:" + startIndex + "-----" + endIndex);
                // Range asks the server for only the remaining inclusive bytes; the check below
                // accepts only a 206 partial reply.
                conn.setRequestProperty("Range", "bytes=" + startIndex + "-"
                        + endIndex);//设置获取实体数据的范围
                conn.setAllowUserInteraction(true);
                RandomAccessFile raf = new RandomAccessFile(apkFile, "rw");
                raf.seek(startIndex);
                //分段请求网络连接, 分段将文件保存到本地.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {// 200:请求全部资源成功, 206代表部分资源请求成功.
                    InputStream inputStream = conn.getInputStream();
                    byte[] buffer = new byte[1024 * 1024];
                    int length = 0;//每次读取的长度
                    int total = 0;//记录本次下载文件的大小
                    while (true) {//循环将数据写入
                        if ((length = inputStream.read(buffer)) == -1) {
                            break;
                        }
                        raf.write(buffer, 0, length);
                        total += length;
                        currentThreadPosition = startIndex + total;
                        Log.d("TAG", "线程id::" + threadId + "存储的:" + currentThreadPosition);
                        // The offset file is rewritten after every chunk with the absolute next
                        // offset; rwd mode writes content to the device synchronously before
                        // returning.
                        RandomAccessFile positionRaf = new RandomAccessFile(file, "rwd");
                        positionRaf.write(String.valueOf(currentThreadPosition).getBytes());
                        positionRaf.close();

                        int position = pblastPostion + total;
                        // Example: pbMaxSize 999 and pblastPostion 400; after 300 new bytes
                        // position is 700, and progress is 700/999*100 = 70.07, truncated to 70.
                        progress = (int) ((float) position / pbMaxSize * 100);
                        //用消息将下载信息传给进度条，对进度条进行更新
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    inputStream.close();
                    raf.close();
                    synchronized (FileDownLoadThread.class) {
                        // A finished range ends at endIndex + 1 (1000 for 0-999), which passes the
                        // test; the offset file is then deleted so the next download starts fresh,
                        // and DOWN_OVER triggers the install. The class-level lock serializes this
                        // check across workers.
                        if (endIndex > 0 && currentThreadPosition >= endIndex) {
                            File delFile = new File(savePath, BaseApplication.getBaseApplicationContext().getPackageName()
                                    + threadId + ".txt");
                            delFile.delete();
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors in any worker post DOWN_ERROR and leave the offset file, so a retry
                // resumes.
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    }
}
