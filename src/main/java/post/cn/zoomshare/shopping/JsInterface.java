/*
 * Provides methods that JavaScript in a WebView page can call. Through them the page stores the
 * login data it hands over, places phone calls, starts driving navigation, reads stored location
 * and user details back as strings, and clears caches. Every method works through the single
 * Context given at construction, and several of them cast it to WebViewActivity or BaseActivity,
 * so the object must be built with such an activity. Location requests restart a shared GPSUtils
 * instance, while getGPS reads back whatever coordinates are already stored.
 */
package post.cn.zoomshare.shopping;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.jpush.TagAliasOperatorHelper;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;

/** javascript供js调用的接口
 *
 */
public class JsInterface {

    /**
     * Cast to WebViewActivity in startNav, getGPS and clearCache, and to BaseActivity in
     * callPhone; any other kind of Context makes those calls throw ClassCastException.
     */
    private Context context;

    /**
     * Appended to the application cache directory path in clearWebViewCache to locate one of the
     * directories it deletes.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Created lazily on the first granted location request and shared by startNav and getGPS; each
     * request stops and restarts it so that a fresh fix is requested.
     */
    private GPSUtils gpsUtils;

    /**
     * 设置标签与别名相关的操作为初始化状态
     */
    private Set<String> tags = null;
    private String mAlias = null;
    private int action = -1;

    public JsInterface(Context context) {
        this.context = context;
    }

    /**
     * Receives login data as a JSON string and parses it with Gson into a JsBean. Each non-null
     * field is stored under its own preferences key, a null field keeps the previously stored
     * value, and a null argument stores nothing.
     */
    @JavascriptInterface
    public void getUserTokenData(String s) {
        if (s != null) {
            JsBean jsBean = BaseApplication.mGson.fromJson(s, JsBean.class);
            if (jsBean.getUsername() != null) {
                SpUtils.setString(context, "username", jsBean.getUsername());//用户名
            }
            if (jsBean.getPassword() != null) {
                SpUtils.setString(context, "password", jsBean.getPassword());//密码
            }
            if (jsBean.getToken() != null) {
                SpUtils.setString(context, "shopToken", jsBean.getToken());//登录token
            }
            if (jsBean.getUserKey() != null) {
                SpUtils.setString(context, "userKey", jsBean.getUserKey());//用户key
            }
            if (jsBean.getRemember() != null) {
                SpUtils.setString(context, "remember", jsBean.getRemember());//是否记住用户信息
            }
            if (jsBean.getPrivacyPolicy() != null) {
                SpUtils.setString(context, "privacyPolicy", jsBean.getPrivacyPolicy());
            }
            // The user id is stored before the push calls because getInPutAlias reads it back from
            // preferences; tags are sent first with false, then the alias with true.
            if (jsBean.getUserId() != null) {
                SpUtils.setString(context, "userId", jsBean.getUserId());//用户id
                SetTagAliasAction(context, false);
                SetTagAliasAction(context, true);
            }
        }
    }

    /**
     * Places the call at once only when CALL_PHONE is already granted. Otherwise it requests the
     * permission with request code 123, shows a toast and drops this call, so the page must call
     * again after the user grants it.
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //判断是否获取过该权限
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};

            ArrayList<String> permissionList = new ArrayList<>();
            for (int i = 0; i < mPermissionList.length; i++) {
                String permission = mPermissionList[i];
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    //该权限没有给过，那么就把该权限放进必须获取权限的集合中
                    permissionList.add(permission);
                }
            }
            String[] mNeedRequestPermissionList = new String[permissionList.size()];
            if (!permissionList.isEmpty()) {//表示有权限需要申请
                //在这里请求必须权限,注意：第三参数需要唯一
                ActivityCompat.requestPermissions((BaseActivity) context, permissionList.toArray(mNeedRequestPermissionList), 123);
            }
            Toast.makeText(context, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void startNav(final String shopName, final String shopLng, final String shopLat) {
        // Location permission is requested through MPermissionUtils with request code 1; all the
        // work, including coordinate parsing, happens only in the granted callback.
        MPermissionUtils.requestPermissionsResult((WebViewActivity) context, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        if (gpsUtils == null) {
                            gpsUtils = new GPSUtils(context);
                        }
                        gpsUtils.stop();
                        gpsUtils.start();

                        if (shopLng == null || shopLat == null) {
                            Toast.makeText(context, "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                        } else {
                            //起点传null，终点为门店
                            LatLng end;
                            try {
                                // The arguments arrive longitude before latitude, but LatLng takes
                                // latitude first, so startNav(name, "116.4", "39.9") builds
                                // LatLng(39.9, 116.4). A non-numeric value lands in the catch and
                                // shows the same toast as a missing one.
                                end = new LatLng(Double.parseDouble(shopLat), Double.parseDouble(shopLng));
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Poi endPoi = new Poi(shopName, end, "");

                            //启动导航
                            AmapNaviParams amapNaviParams = new AmapNaviParams(null, null, endPoi, AmapNaviType.DRIVER);
                            //使用内置语音引导
                            amapNaviParams.setUseInnerVoice(true);
                            AmapNaviPage.getInstance().showRouteActivity(context, amapNaviParams, (WebViewActivity) context);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(context, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns at once with whatever coordinates preferences already hold. The GPS restart it
     * triggers only affects later calls, and a denied permission is silently ignored.
     */
    @JavascriptInterface
    public String getGPS() {
        MPermissionUtils.requestPermissionsResult((WebViewActivity) context, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        if (gpsUtils == null) {
                            gpsUtils = new GPSUtils(context);
                        }
                        gpsUtils.stop();
                        gpsUtils.start();
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
        String gpslat = SpUtils.getString(context, "gps_latitude", "");
        String gpslng = SpUtils.getString(context, "gps_longitude", "");
        // Longitude comes first, so a stored latitude "30.5" and longitude "114.3" give
        // "114.3,30.5".
        return gpslng + "," + gpslat;
    }

    /**
     * Builds a JsInfoBean from stored preferences and returns it as a Gson JSON string; missing
     * values fall back to empty strings, except sex, which falls back to "1".
     */
    @JavascriptInterface
    public String getUserInfo() {
        JsInfoBean jsInfoData = new JsInfoBean();
        jsInfoData.setImages(SpUtils.getString(context, "facemaxUrl", ""));
        jsInfoData.setShopName(SpUtils.getString(context, "aboutName", ""));
        jsInfoData.setContactName(SpUtils.getString(context, "post_userName", ""));
        jsInfoData.setContactTel(SpUtils.getString(context, "mobile", ""));
        jsInfoData.setPatchState(SpUtils.getString(context, "post_province", ""));
        jsInfoData.setPatchCity(SpUtils.getString(context, "post_city", ""));
        jsInfoData.setPatchTown(SpUtils.getString(context, "post_county", ""));
        jsInfoData.setPatchStreet(SpUtils.getString(context, "post_address", ""));
        jsInfoData.setPatchAddress(SpUtils.getString(context, "post_address", ""));
        jsInfoData.setUUID(SpUtils.getString(context, "post_userId", ""));
        jsInfoData.setSex(SpUtils.getString(context, "post_sex", "1"));
        jsInfoData.setPartnerGps(SpUtils.getString(context, "post_gps", ""));
        return BaseApplication.mGson.toJson(jsInfoData);
    }

    @JavascriptInterface
    public void clearCache() {
        ((WebViewActivity) context).clearWebView();
    }

    /**
     * A fixed value the page can test to know it is running inside the Android app.
     */
    @JavascriptInterface
    public String getOperatingEnvironment() {
        return "Android";
    }

    // 推送设置标签或别名，别名为空时不设置
    private void SetTagAliasAction(Context context, boolean resenAlias) {
        tags = getInPutTags();
        if (null == tags) {
            return;
        }
        action = 2;
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        TagAliasOperatorHelper.sequence++;
        if (resenAlias) {
            mAlias = getInPutAlias();
            if (TextUtils.isEmpty(mAlias)) {
                return;
            }
            tagAliasBean.alias = mAlias;
        } else {
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = resenAlias;
        TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    // 以去掉"-"的userId作为别名
    private String getInPutAlias() {
        String userId = SpUtils.getString(context, "userId", null);
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userId.contains("-")) {
            return userId.replace("-", "");
        }
        return userId;
    }

    private Set<String> getInPutTags() {
        // The tag source is the constant "2", so the result is the one-element set {"2"} and the
        // empty checks below never return null.
        String tag = "2";
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }

        if (tagSet.isEmpty()) {
            return null;
        }

        return tagSet;
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库及cookie
        try {
            // Database deletion and cookie clearing share one try block; an exception there is
            // only printed, and the directory deletions below still run.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            // From Lollipop on, removeAllCookies runs asynchronously with no callback; older
            // versions need CookieSyncManager created and synced around the synchronous
            // removeAllCookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
        WebStorage.getInstance().deleteAllData();
        final File rootCache = context.getApplicationContext().getCacheDir();
        deleteFile(rootCache.getAbsoluteFile());
        final long now = System.currentTimeMillis();
        // Passing the current time as the cutoff makes clearCacheFolder delete every entry under
        // app_webview that was last modified before this moment.
        clearCacheFolder(new File(context.getCacheDir().getParent() + "/app_webview"), now);
    }

    /**
     * 循环删除目录下的所有文件
     *
     * @param file 要删除的路径
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
        }
    }

    // 删除目录下早于给定时间的文件，返回删除数量
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }
}
