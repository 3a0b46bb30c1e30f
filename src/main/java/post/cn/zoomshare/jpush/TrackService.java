/*
 * Keeps a location-track session running in the background and polls stored preferences to decide
 * when to stop it. Each start request gets the shared track client, starts the track with the
 * stored `server_id` and `terminalId`, and schedules a 5-second handler tick. While the
 * `server_start` preference is true, each tick reschedules itself and calls startTrack again. When
 * that flag is false, a tick calls stopGather, and the stop-gather callback then stops the track.
 * The start-track callback turns on gathering only when a stored trackId is set and the
 * `start_track` flag equals 1.
 */
package post.cn.zoomshare.jpush;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;

import java.util.List;

import post.cn.zoomshare.driver.constant.SimpleOnTrackLifecycleListener;
import post.cn.zoomshare.driver.constant.TrackUtils;
import post.cn.zoomshare.util.SpUtils;

public class TrackService extends Service {
    /**
     * LOG的tag
     */
    private static final String TAG = "NetWork";
    /**
     * Process name compared against the running processes on each tick; the result only selects
     * which log line is written.
     */
    private static final String PackageName = "post.cn.zoomshare.zoomsharepost";

    /**
     * 轨迹客户端
     */
    private AMapTrackClient aMapTrackClient;
    /**
     * Set in onStartCommand and read by the handler tick, which only runs after a start request
     * has scheduled it.
     */
    private ActivityManager mActivityManager;

    @Override
    public void onCreate() {
        Log.w(TAG,"TrackService服务 onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dropping any pending tick before scheduling a new one keeps repeated start requests from
        // running several polling loops at once.
        if (mHandler.hasMessages(1)){
            mHandler.removeMessages(1);
        }
        Log.w(TAG,"TrackService服务 onStartCommand");
        mHandler.sendEmptyMessageDelayed(1,5*1000);
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The client comes from the shared TrackUtils instance, so the handler and this method
        // drive the same object.
        aMapTrackClient = TrackUtils.getInstance(this).getaMapTrackClient();
        // Both ids fall back to 0 when they were never stored; the same pair is rebuilt in the
        // handler and in onStopGatherCallback.
        TrackParam trackParam = new TrackParam(SpUtils.getLong(this,"server_id",0),SpUtils.getLong(this,"terminalId",0));
        // The outcome arrives asynchronously in onStartTrackCallback, which decides whether
        // gathering starts.
        aMapTrackClient.startTrack(trackParam, onTrackListener);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.w(TAG,"TrackService服务 onDestroy");
        // Removing the pending tick ends the polling loop; without it the handler would keep
        // calling into the client after the service is gone.
        mHandler.removeMessages(1);
        super.onDestroy();
    }
    /**
     * 轨迹监听
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.w(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Status codes 2005, 2006 and 2007 take the same path, which may resume gathering; any
            // other code is only logged.
            switch (status) {
                case 2007:
                    int startTrack_7 = SpUtils.getInt(getApplication(),"start_track",0);
                    // Gathering restarts only when a non-zero trackId is stored and `start_track`
                    // is 1; for example, trackId 0 leaves the track started but not gathering.
                    if (SpUtils.getLong(getApplication(),"trackId",0) != 0 && startTrack_7 == 1){
                        aMapTrackClient.setTrackId(SpUtils.getLong(getApplication(),"trackId",0));
                        aMapTrackClient.startGather(onTrackListener);
                    }
                    Log.w(TAG, "TrackService进程 服务已经启动 " + status + ", msg: " + msg);
                    break;
                case 2005:
                case 2006:
                    int startTrack_5or6 = SpUtils.getInt(getApplication(),"start_track",0);
                    if (SpUtils.getLong(getApplication(),"trackId",0) != 0 && startTrack_5or6 == 1){
                        aMapTrackClient.setTrackId(SpUtils.getLong(getApplication(),"trackId",0));
                        aMapTrackClient.startGather(onTrackListener);
                    }
                    Log.w(TAG, "TrackService进程 启动服务成功 " + status + ", msg: " + msg);
                    break;
                default:
                    Log.w(TAG, "error onStartTrackCallback, status: " + status + ", msg: " + msg);
                    break;
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            switch (status) {
                case 2014:
                    Log.w(TAG, "TrackService进程停止服务成功 " + status + ", msg: " + msg);
                    break;
                default:
                    Log.w(TAG, "error onStopTrackCallback, status: " + status + ", msg: " + msg);
                    break;
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            switch (status) {
                case 2010:
                    Log.w(TAG, "TrackService进程定位采集开启成功 " + status + ", msg: " + msg);
                    break;
                case 2009:
                    Log.w(TAG, "TrackService进程定位采集已经开启 " + status + ", msg: " + msg);
                    break;
                default:
                    Log.w(TAG, "error onStartGatherCallback, status: " + status + ", msg: " + msg);
                    break;
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            switch (status) {
                case 2013:
                    // Stopping is two-step: once the stop-gather callback reports 2013, the track
                    // itself is stopped with the stored ids.
                    TrackParam trackParam = new TrackParam(SpUtils.getLong(getApplicationContext(),"server_id",0),SpUtils.getLong(getApplicationContext(),"terminalId",0));
                    aMapTrackClient.stopTrack(trackParam, onTrackListener);
                    break;
                default:
                    Log.w(TAG, "error onStopGatherCallback, status: " + status + ", msg: " + msg);
                    break;
            }
        }

    };

    /**
     * Polling tick, message 1, run every 5 seconds while the `server_start` preference stays true.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                boolean appIsDead = !isRunningProcess(mActivityManager, PackageName);
                if (appIsDead){
                    Log.d(TAG,"TrackService进程被杀");
                }else {
                    Log.d(TAG,"TrackService进程...");
                }
                boolean isStart = SpUtils.getBooolean(getApplicationContext(),"server_start",false);
                // The client is fetched again on every tick; if it is null, no reschedule happens
                // and the loop ends.
                aMapTrackClient = TrackUtils.getInstance(getApplicationContext()).getaMapTrackClient();
                if (aMapTrackClient != null){
                    if (isStart){
                        // The next tick is scheduled before startTrack, so a failure inside
                        // startTrack does not stop polling; an exception thrown earlier in this
                        // block ends the loop.
                        mHandler.sendEmptyMessageDelayed(1,5*1000);
                        TrackParam trackParam = new TrackParam(SpUtils.getLong(getApplicationContext(),"server_id",0),SpUtils.getLong(getApplicationContext(),"terminalId",0));
                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                    }else {
                        // When the flag is false, gathering is stopped and no further tick is
                        // scheduled; shutdown continues in onStopGatherCallback.
                        aMapTrackClient.stopGather(onTrackListener);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * 判断指定名称的进程是否正在运行
     *
     * @param activityManager ActivityManager
     * @param packageName     要判定的进程名
     * @return true，如果该进程正在运行.
     */
    public static boolean isRunningProcess(ActivityManager activityManager, String packageName) {
        // A null manager counts as "not running"; this covers a call made before onStartCommand
        // has set the field.
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                // Matches the exact process name; TextUtils.equals also accepts a null processName
                // without throwing.
                if (TextUtils.equals(processInfo.processName, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
