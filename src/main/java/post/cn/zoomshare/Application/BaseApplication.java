/*
 * Sets up process-wide shared objects when the app starts: a Volley request queue, a network
 * service, a Gson instance, a main-thread Handler and a static context. It then installs a crash
 * handler. Other code reads these through static fields and getters, which stay null until
 * onCreate has run. When the device is low on memory or the app terminates, the printer port is
 * closed if it is open.
 */
package post.cn.zoomshare.Application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.track.AMapTrackClient;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.taobao.sophix.SophixManager;

import cpcl.PrinterHelper;

import post.cn.zoomshare.net.CustomTrust;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.Get2ApiImpl;
import post.cn.zoomshare.util.MyCrashHandler;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UIUtils;

public class BaseApplication extends Application {

    private static Context context;
    public static RequestQueue mQueues;
    public static Handler mMainHandler;
    public static Gson mGson;
    public static Get2Api mNetService;
    private AMapTrackClient aMapTrackClient;
    public static String LOG_PATH_DIR = "/sdcard/ZGLOG/";
    public static String LOG_FILE_NAME = "zg_log.txt";
    @Override
    public void onCreate() {
        super.onCreate();
        // The default is true, so on a fresh install with no stored flag, push setup and patch
        // loading are skipped.
        if (!SpUtils.getBooolean(getApplicationContext(),"if_zoomshare",true)){
            JPushInterface.setLbsEnable(this,false);
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            SophixManager.getInstance().queryAndLoadNewPatch();
        }

        UIUtils.getInstance(this);
        CustomTrust.initSSLSocketFactory(getApplicationContext());
        // No URL rewriter and no socket factory are passed, so HTTPS connections use the
        // connection's default factory.
        HurlStack stack = new HurlStack(null, null);

        mQueues = Volley.newRequestQueue(getApplicationContext(),stack);
        mNetService = new Get2ApiImpl();
        mGson = new Gson();
        mMainHandler = new Handler();
        context = this;
        MyCrashHandler.getInstance().init(this);

    }

    public static RequestQueue getHttpQueue(){
        return mQueues;
    }

    public static Get2Api gatService(){
        return mNetService;
    }

    public static Context getBaseApplicationContext() {
        return context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Exceptions from closing the port are swallowed so the lifecycle callback itself never
        // throws.
        try{if(PrinterHelper.IsOpened()){PrinterHelper.portClose();}}catch (Exception e){}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try{if(PrinterHelper.IsOpened()){PrinterHelper.portClose();}}catch (Exception e){}
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // This runs for every trim level, so the port closes even on mild trims.
        try{if(PrinterHelper.IsOpened()){PrinterHelper.portClose();}}catch (Exception e){}
    }

    /**
     * The cast holds because onCreate stores this in context; it returns null before then.
     */
    public static BaseApplication getInstance() {
        return  ((BaseApplication) context);
    }

    public AMapTrackClient getaMapTrackClient() {
        return aMapTrackClient;
    }

    public void setaMapTrackClient(AMapTrackClient aMapTrackClient) {
        this.aMapTrackClient = aMapTrackClient;
    }
}
