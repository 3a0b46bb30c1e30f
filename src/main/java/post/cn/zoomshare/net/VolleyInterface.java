/*
 * Adapts Volley string callbacks into two abstract hooks, onSuccess and onError, which each
 * subclass implements, usually as an anonymous class passed to VolleyRequest.requestPost.
 * loadingListener() returns a Volley listener that logs the body and reads its JSON "code". On
 * 10001 it sets the login flag and opens LoginActivity. On 10002 it calls UpdateAPK, which sends
 * its own version-check request through another anonymous VolleyInterface. In every case the
 * listener then forwards the raw body to onSuccess. errorListener() only logs and forwards to
 * onError. The two static listener fields are shared by all instances and are overwritten by each
 * constructor call.
 */
package post.cn.zoomshare.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.UpdateActivty;

public  abstract class VolleyInterface {

    /**
     * Static, so one listener is shared by all instances. Each constructor call replaces it;
     * loadingListener() and errorListener() hand their listeners to the request only, so that no
     * static field holds a finished screen.
     */
    public  static Response.Listener<String> mListener;
    /**
     * Static like mListener. The constructor overwrites it.
     */
    public static Response.ErrorListener mErrorListener;

    /**
     * Read by loadingListener when code 10002 triggers UpdateAPK, so it must be a Context that can
     * still show screens and toasts when the response arrives.
     */
    public Context mContext;

    /**
     * The listeners passed in go into the static fields and stay there only until some instance
     * calls the constructor again.
     */
    public VolleyInterface(Context mContext, Response.Listener<String> listener, Response.ErrorListener errorListener){
        this.mContext=mContext;
        // Assigns the class-wide static field through this, so the most recently built instance
        // decides its value for everyone. UpdateAPK passes in the current static values, which
        // reassigns them to themselves.
        this.mListener=listener;
        this.mErrorListener=errorListener;
    }


    /**
     * Each call builds a new listener bound to this instance, so the onSuccess that runs is the
     * one on the object that created it.
     */
    public Response.Listener<String> loadingListener(){

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("NetWork","onSuccess:"+response);
                try {
                    // A body that is not JSON, or has no "code" key, throws inside the try. The
                    // exception is only printed, and control still reaches onSuccess.
                    JSONObject jsonObject=new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // 10001：登录失效，跳转登录页；10002：需要更新版本
                    if(code.equals("10001")){
                        // Uses the application context rather than mContext, so this step and the
                        // LoginActivity start do not depend on the calling screen being alive.
                        SpUtils.setBooolean(BaseApplication.getBaseApplicationContext(), "login_zoomshare",true);
                        Bundle bundle=new Bundle();
                        bundle.putString("relogin","1");
                        UiStartUtil.getInstance().startToActivity(BaseApplication.getBaseApplicationContext(), LoginActivity.class,bundle);
                    }
                    else if(code.equals("10002")){
                        UpdateAPK(mContext);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the code checks in every case, including 10001, 10002 and parse
                // failures, so subclasses must handle those bodies themselves.
                onSuccess(response);
            }
        };

        return listener;
    }


    /**
     * The parameter shadows the field. Code "0" means no update. Any other code opens
     * UpdateActivty with the message, packAddr and a "V "-prefixed version; for example, versionNo
     * "2.3" becomes "V 2.3".
     */
    public void UpdateAPK(final Context mContext){
        Get2Api get2Api=BaseApplication.gatService();
        Map<String, String> android = get2Api.android(AppUtils.getVersionName(mContext), "android");
        VolleyRequest.requestPost(mContext, IPAPI.ANDROID,"android",android,new VolleyInterface(mContext,mListener,mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if(result != null){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if((jsonObject.getString("code")).equals("0")){

                        }else{
                            // If "data" or any of its keys is missing, the exception is caught
                            // below and no update screen opens.
                            JSONObject data = jsonObject.getJSONObject("data");
                            Bundle bundle = new Bundle();
                            bundle.putString("explain",data.getString("message"));
                            bundle.putString("url",data.getString("packAddr"));
                            bundle.putString("version","V "+ data.getString("versionNo"));
                            UiStartUtil.getInstance().startToActivity(mContext,UpdateActivty.class,bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext,VolleyErrorHelper.getMessage(error,mContext),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike loadingListener, it does not inspect a response code; it logs and delegates straight
     * to onError.
     */
    public Response.ErrorListener errorListener(){
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("NetWork","onError:"+error.toString());
                onError(error);

            }
        };return errorListener;
    }

    public abstract void onSuccess(String result);
    public abstract void onError(VolleyError error);

}
