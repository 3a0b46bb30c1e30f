/*
 * Receives JPush broadcasts and dispatches on the intent action. Registration ids and connection
 * changes are only logged, and custom messages go to a handler with an empty body. For a received
 * notification, the receiver parses the extras JSON and, when its "code" is "0", asks the server
 * for the latest version and may open the update screen. For an opened notification, it requires a
 * stored "auto_app_token", then uses the extras "code" together with the stored "roleId" to choose
 * which activity to start. Any exception ends handling silently in the outer catch.
 */
package post.cn.zoomshare.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import com.android.volley.VolleyError;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.driver.HomeDriverActivity;
import post.cn.zoomshare.driver.HomeDriverMailActivity;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.MissSendDetailActivity;
import post.cn.zoomshare.shop.me.FeedbackDetailActivity;
import post.cn.zoomshare.shop.send.mail.TabMailDetailActivity;
import post.cn.zoomshare.shop.send.mailCity.CityLogisicsDetailsActivity;
import post.cn.zoomshare.shop.use.ComplaintDetailsActivity;
import post.cn.zoomshare.shop.use.InventoryListActivity;
import post.cn.zoomshare.shop.use.PickupPackageActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.MailStockPendingActivity;
import post.cn.zoomshare.zoomsharepost.UpdateActivty;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "kkk";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything runs inside one try whose catch is empty, so a null extras bundle, absent
        // JSON keys or a failed startActivity end the call without any log or crash.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any branch, so a null bundle throws here and no action is
            // handled at all.
            Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processCustomMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // getString("code") throws JSONException when the key is absent, which ends
                // processing through the outer catch. The opened branch instead defaults code to
                // "".
                JSONObject extraJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                String code = extraJson.getString("code");
                // Example: extras {"code":"0"} trigger a version request; any other code only logs
                // the notification id.
                if (code.equals("0")) {
                    UpdateAPK(context);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
                // Without a stored token, tapping a notification opens nothing.
                if (TextUtils.isEmpty(SpUtils.getString(context, "auto_app_token", ""))) {
                    return;
                }
                // Each code branch below acts only for one roleId and otherwise returns silently:
                // "1000000003" for codes 1, 4, 7, 14, 15 and 17; "1000000001" for codes 2, 3, 6,
                // 8, 9, 10, 11, 12 and 16; "1000000002" for code 5. Codes with no branch, such as
                // 13, start nothing.
                String roleId = SpUtils.getString(context, "roleId", "");
                JSONObject extraJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                // If the extras lack "code", the empty default matches no branch, so nothing
                // opens.
                String code = "";
                if (extraJson.has("code")) {
                    code = extraJson.getString("code");
                }
                if (code.equals("1")) {
                    if (!("1000000003".equals(roleId)))
                        return;
                    Intent intent1 = new Intent(context, HomeDriverActivity.class);
                    // Code 1 forwards the whole push bundle to the activity, whereas most other
                    // codes build a fresh bundle that carries only one id.
                    intent1.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity. CLEAR_TOP reuses an existing instance in the task by finishing the
                    // activities above it.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("2")) { //客户库存不足提醒
                    if (!("1000000001".equals(roleId)))
                        return;
                    UiStartUtil.getInstance().startToActivity(context, InventoryListActivity.class, null);
                } else if (code.equals("3")) {
                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    // Prefers "sendId" and falls back to "id" only when sendId is absent or empty.
                    // Example: {"code":"3","id":"42"} starts the detail screen with sendId "42".
                    // With neither key present, it is started with an empty sendId.
                    if (extraJson.has("sendId")) {
                        id = extraJson.getString("sendId");

                    }
                    if (TextUtils.isEmpty(id)) {
                        if (extraJson.has("id")) {
                            id = extraJson.getString("id");
                        }
                    }
                    Bundle bundle_send = new Bundle();
                    bundle_send.putString("sendId", id);
                    Intent intent1 = new Intent(context, TabMailDetailActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("4")) {
                    if (!("1000000003".equals(roleId)))
                        return;
                    Intent intent1 = new Intent(context, HomeDriverMailActivity.class);
                    intent1.putExtras(bundle);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("5")) { //提醒仓库入库邮件
                    if (!("1000000002".equals(roleId)))
                        return;
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "1");
                    UiStartUtil.getInstance().startToActivity(context, MailStockPendingActivity.class, bundle1);
                } else if (code.equals("6")) { //提醒使用客户,邮件到达
                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    // Unlike code 3, code 6 has no fallback to "id", so the detail screen gets an
                    // empty sendId when the push carries only "id".
                    if (extraJson.has("sendId")) {
                        id = extraJson.getString("sendId");

                    }
                    Bundle bundle_send = new Bundle();
                    bundle_send.putString("sendId", id);
                    Intent intent1 = new Intent(context, TabMailDetailActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("7")) { //提醒司机有新邮件
                    String id = "";
                    // The id is read before the role check, so for any other role it is read and
                    // then dropped when the branch returns.
                    if (extraJson.has("sendId")) {
                        id = extraJson.getString("sendId");

                    }
                    if (!("1000000003".equals(roleId))) {
                        return;
                    }
                    Bundle bundle_send = new Bundle();

                    bundle_send.putString("sendId", id);
                    Intent intent1 = new Intent(context, HomeDriverActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("8")) {  //提醒客户 同城邮件
                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    // Codes 8 and 10 are handled identically: sendId with fallback to "id",
                    // opening CityLogisicsDetailsActivity.
                    if (extraJson.has("sendId")) {
                        id = extraJson.getString("sendId");
                    }
                    if (TextUtils.isEmpty(id)) {
                        if (extraJson.has("id")) {
                            id = extraJson.getString("id");
                        }
                    }
                    Bundle bundle_send = new Bundle();
                    bundle_send.putString("sendId", id);
                    Intent intent1 = new Intent(context, CityLogisicsDetailsActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);

                } else if (code.equals("9")) {//上架遗漏
                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    if (extraJson.has("leakId")) {
                        // The "leakId" value is passed on under the key "ptawayleakId", which is
                        // the name the detail activity receives.
                        id = extraJson.getString("leakId");
                    }
                    Bundle bundle_missSend = new Bundle();
                    bundle_missSend.putString("ptawayleakId", id);
                    Intent intent3 = new Intent(context, MissSendDetailActivity.class);
                    intent3.putExtras(bundle_missSend);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent3);
                } else if (code.equals("10")) {  //提醒客户 同城邮件
                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    if (extraJson.has("sendId")) {
                        id = extraJson.getString("sendId");
                    }
                    if (TextUtils.isEmpty(id)) {
                        if (extraJson.has("id")) {
                            id = extraJson.getString("id");
                        }
                    }
                    Bundle bundle_send = new Bundle();
                    bundle_send.putString("sendId", id);
                    Intent intent1 = new Intent(context, CityLogisicsDetailsActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("11")) {  //客户反馈回复推送

                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    // Prefers "feedbackId" and falls back to "id" when it is absent or empty; the
                    // result is passed under "feedbackId".
                    if (extraJson.has("feedbackId")) {
                        id = extraJson.getString("feedbackId");
                    }
                    if (TextUtils.isEmpty(id)) {
                        if (extraJson.has("id")) {
                            id = extraJson.getString("id");
                        }
                    }
                    Bundle bundle_send = new Bundle();
                    bundle_send.putString("feedbackId", id);
                    Intent intent1 = new Intent(context, FeedbackDetailActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("12")) {  //取件列表
                    if (!("1000000001".equals(roleId)))
                        return;
                    Bundle bundle_send = new Bundle();
                    // Code 12 attaches an empty bundle, so the pickup list opens with no id.
                    Intent intent1 = new Intent(context, PickupPackageActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("14")) {
                    if (!("1000000003".equals(roleId)))
                        return;
                    Bundle bundle_send = new Bundle();
                    // Codes 14 and 15 both open HomeDriverMailActivity with an empty bundle,
                    // unlike code 4, which forwards the full push bundle to the same activity.
                    Intent intent1 = new Intent(context, HomeDriverMailActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if (code.equals("15")) {
                    if (!("1000000003".equals(roleId)))
                        return;
                    Bundle bundle_send = new Bundle();
                    Intent intent1 = new Intent(context, HomeDriverMailActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if ("16".equals(code)) { //客户提问回复

                    if (!("1000000001".equals(roleId)))
                        return;
                    String id = "";
                    // Prefers "questionId" and falls back to "id"; either value is passed under
                    // the key "id".
                    if (extraJson.has("questionId")) {
                        id = extraJson.getString("questionId");
                    }
                    if (TextUtils.isEmpty(id)) {
                        if (extraJson.has("id")) {
                            id = extraJson.getString("id");
                        }
                    }
                    Bundle bundle_send = new Bundle();
                    Intent intent1 = new Intent(context, ComplaintDetailsActivity.class);
                    bundle_send.putString("id", id);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else if ("17".equals(code)) {
                    if (!("1000000003".equals(roleId)))
                        return;
                    Bundle bundle_send = new Bundle();
                    // Code 17 opens HomeDriverActivity with an empty bundle, whereas code 1
                    // forwards the push bundle and code 7 passes sendId.
                    Intent intent1 = new Intent(context, HomeDriverActivity.class);
                    intent1.putExtras(bundle_send);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.i(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per bundle key, reading the notification id as an int and the connection
        // flag as a boolean to match how those extras are stored. EXTRA_EXTRA is expanded into one
        // line per JSON key. Example: {"code":"3","sendId":"7"} yields two lines, "[code - 3]" and
        // "[sendId - 7]", each prefixed with the EXTRA_EXTRA key name.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // Empty or absent extra JSON is skipped with a log and adds no line.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * The body is empty, so custom messages are only logged by onReceive.
     */
    private void processCustomMessage(Context context, Bundle bundle) {

    }

    /**
     * 获取最新的版本号
     */
    public void UpdateAPK(Context context) {

        // Passes the current version name and the literal "android" to the service helper to build
        // the POST parameters sent to IPAPI.ANDROID.
        Map<String, String> map = BaseApplication.gatService().android(AppUtils.getVersionName(context), "android");
        VolleyRequest.requestPost(context, IPAPI.ANDROID, "android", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The update screen opens only when the response "code" is not "0".
                        // Example: data {"message":"m","packAddr":"u","versionNo":"2.1"} passes
                        // explain "m", url "u" and version "V 2.1". If "data" or one of its fields
                        // is absent, a JSONException is printed and nothing opens.
                        if (!object.getString("code").equals("0")) {
                            JSONObject data = object.getJSONObject("data");
                            Bundle bundle = new Bundle();
                            bundle.putString("explain", data.getString("message"));
                            bundle.putString("url", data.getString("packAddr"));
                            bundle.putString("version", "V " + data.getString("versionNo"));
                            UiStartUtil.getInstance().startToActivity(context, UpdateActivty.class, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors show a short toast whose text comes from VolleyErrorHelper.
                Toast.makeText(context, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });
    }
}
