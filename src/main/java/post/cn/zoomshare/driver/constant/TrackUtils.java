/*
 * Holds one shared AMap track client and a lifecycle listener that reacts to its service and
 * gathering results. Callers get the singleton through getInstance, then pass the client and the
 * listener to the track SDK calls. When the track service reports it has started, the listener
 * reads the stored "start_track" flag and "trackId" and, if the flag is 1, starts location
 * gathering on the same client. Successful or already-running start results also set the stored
 * "server_start" flag.
 */
package post.cn.zoomshare.driver.constant;

import android.content.Context;
import android.util.Log;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;

import post.cn.zoomshare.util.SpUtils;

public class TrackUtils {
    private static TrackUtils instance;
    private static final String TAG = "NetWork";
    private static AMapTrackClient aMapTrackClient;
    private static Context context;
    /**
     * The client and context are static and built from the application context, so they outlive
     * any activity; both are set only when no client exists yet.
     */
    private TrackUtils(Context context) {
        if (aMapTrackClient == null) {
            aMapTrackClient = new AMapTrackClient(context.getApplicationContext());
            this.context = context.getApplicationContext();
        }
    }

    public AMapTrackClient getaMapTrackClient() {
        return aMapTrackClient;
    }

    public OnTrackLifecycleListener getOnTrackListener() {
        return onTrackListener;
    }
    /**
     * Lazily creates the single instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static TrackUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TrackUtils(context);
        }
        return instance;
    }

    /**
     * 初始化轨迹服务监听器
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {

        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.w(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            if (status == 2005 || status == 2006) {//启动服务成功

                SpUtils.setBooolean(context,"server_start",true);

                int startTrack = SpUtils.getInt(context,"start_track",0);
                long trackId = SpUtils.getLong(context,"trackId",0);
                // Gathering starts only when start_track is 1; with nothing stored both defaults
                // are 0, so nothing starts. For example start_track 1 and trackId 42 sets the
                // client to track 42, and the startGather result comes back to
                // onStartGatherCallback.
                if(startTrack ==1){
                    aMapTrackClient.setTrackId(trackId);
                    aMapTrackClient.startGather(onTrackListener);
                }


                Log.w(TAG, "启动服务成功 "+status+ ", msg: " + msg);
            } else if (status == 2007) {//服务已经启动
                SpUtils.setBooolean(context,"server_start",true);
                int startTrack = SpUtils.getInt(context,"start_track",0);
                long trackId = SpUtils.getLong(context,"trackId",0);
                if(startTrack ==1){
                    aMapTrackClient.setTrackId(trackId);
                    aMapTrackClient.startGather(onTrackListener);
                }


                Log.w(TAG, "服务已经启动 "+status+ ", msg: " + msg);
            } else {
                Log.w(TAG, "error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            if (status == 2014) {
                // 成功停止轨迹上报服务
                Log.w(TAG, "停止服务成功 "+status+ ", msg: " + msg);
            } else {
                Log.w(TAG, "error onStopTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            if (status == 2010) {
                // 成功启动采集
                SpUtils.setBooolean(context,"server_start",true);
                Log.w(TAG, "定位采集开启成功 "+status+ ", msg: " + msg);
            } else if (status == 2009) {
                // 采集已经启动
                SpUtils.setBooolean(context,"server_start",true);
                Log.w(TAG, "定位采集已经开启 "+status+ ", msg: " + msg);
            } else {
                Log.w(TAG, "error onStartGatherCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            // 除 2013 外的状态码均记录为错误
            if (status != 2013) {
                Log.w(TAG, "error onStopGatherCallback, status: " + status + ", msg: " + msg);
            }
        }
    };
}
