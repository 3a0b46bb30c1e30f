/*
 * Reuses the picker screen to choose a station: it swaps the title, the request URL and
 * parameters, the row label and the returned extras, while searching, list filling and result code
 * 1 stay in the parent.
 */
package post.cn.zoomshare.contacts;

import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.util.SpUtils;

/**
 * 选择驿站：按名称搜索，选中后以 resultCode 1 和 postNumber、expressName（驿站名）、postId 返回
 */
public class ContactsPostActivity extends ContactsActivity {

    @Override
    protected String titleText() {
        return "选择驿站";
    }

    @Override
    protected String url() {
        return IPAPI.SELECTBYNAMEPOST;
    }

    @Override
    protected Map<String, String> params(String name) {
        return BaseApplication.gatService().selectbynamepost(name, SpUtils.getString(getApplication(), "userId", null));
    }

    @Override
    protected String label(JSONObject item) {
        // A row with postNumber "12" and postName "East" shows as "(12)East"; optString turns a
        // missing key into "", giving "()East".
        return "(" + item.optString("postNumber") + ")" + item.optString("postName");
    }

    @Override
    protected void putResult(Intent intent, JSONObject item) {
        intent.putExtra("postNumber", item.optString("postNumber"));
        // The station name is returned under expressName, the key the parent screen uses, so a
        // caller reading that key gets the station name here.
        intent.putExtra("expressName", item.optString("postName"));
        // postId is returned as a string, and as "" if the item has none.
        intent.putExtra("postId", item.optString("postId"));
    }
}
