/*
 * Base for list pages that act on several selected items. confirmSelected checks the selection,
 * asks for confirmation and passes the joined ids to onConfirmSelected, which subclasses override
 * to build a request. postAction sends it with a loading dialog and calls onActionDone only when
 * the server answers with code "0".
 */
package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 勾选后确认、提交批量操作并在成功后刷新的页面
 */
public abstract class BatchActionActivity extends BaseActivity {

    /**
     * Ids are joined with commas. Example: ["a","b"] → "a,b", and the prompt is action + "2件吗？".
     * An empty list shows emptyText and opens no dialog.
     */
    protected void confirmSelected(List<String> ids, String emptyText, String action) {
        if (ids.isEmpty()) {
            showToast(emptyText);
            return;
        }
        final String joined = TextUtils.join(",", ids);
        new TowCommomDialog(context, R.style.dialog, action + ids.size() + "件吗？", new TowCommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    onConfirmSelected(joined);
                }
            }
        }).setTitle("提示").show();
    }

    protected void onConfirmSelected(String ids) {
    }

    /**
     * The server message is always toasted. A code other than "0" triggers no refresh, and a parse
     * error is only printed.
     */
    protected void postAction(String url, String tag, Map<String, String> params) {
        showLoadingDialog("正在加载....");
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    showToast(object.getString("message"));
                    if ("0".equals(object.getString("code"))) {
                        onActionDone();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onActionDone() {
    }
}
