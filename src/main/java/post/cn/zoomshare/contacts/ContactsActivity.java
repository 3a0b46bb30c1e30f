/*
 * Searchable picker screen: each edit of the search box sends the trimmed text by POST, and a
 * successful reply refills the list from data.list. Tapping a row returns that row's JSON values
 * to the caller. Title, URL, request parameters, row label and result extras come from five
 * protected hooks, which ContactsPostActivity overrides to pick a station instead. items holds the
 * JSON objects and names their labels, in the same order, so a list position selects the matching
 * object.
 */
package post.cn.zoomshare.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 选择快递公司：按名称搜索，选中后以 resultCode 1 和 expressName 返回调用页面
 */
public class ContactsActivity extends BaseActivity {
    /**
     * items and names are cleared and refilled together in onSuccess, which keeps index i of both
     * lists describing the same entry.
     */
    protected List<JSONObject> items = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_contacts);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.title)).setText(titleText());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.list_contacts);
        // The adapter wraps names itself, so changes to that list show only after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes items directly because names, which the list displays, is
                // filled in the same order.
                putResult(intent, items.get(position));
                // The result code is 1, not RESULT_OK (-1), so the calling screen must check for 1
                // to read the extras.
                setResult(1, intent);
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so typing "  abc " searches for "abc", and a box holding
                // only spaces searches with "".
                search(s.toString().trim());
            }
        });
        // The empty-name search fills the list as soon as the screen opens, before anything is
        // typed.
        search("");
    }

    protected String titleText() {
        return "选择快递公司";
    }

    protected String url() {
        return IPAPI.GETCOMPANY;
    }

    protected Map<String, String> params(String name) {
        // userId comes from saved preferences and is null if it was never stored.
        return BaseApplication.gatService().getcompany(name, SpUtils.getString(getApplication(), "userId", null));
    }

    protected String label(JSONObject item) {
        return item.optString("expressName");
    }

    protected void putResult(Intent intent, JSONObject item) {
        intent.putExtra("expressName", item.optString("expressName"));
    }

    /** 按名称查询，返回 data.list */
    private void search(final String name) {
        VolleyRequest.requestPost(getApplication(), url(), "contacts", params(name), new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString turns a numeric 0 into "0", so this check works whether code
                    // arrives as a number or as text.
                    if ("0".equals(object.getString("code"))) {
                        JSONArray array = object.getJSONObject("data").getJSONArray("list");
                        // The lists are cleared only on a success reply; an error code or a failed
                        // request leaves the previous results on screen.
                        items.clear();
                        names.clear();
                        for (int i = 0; i < array.length(); i++) {
                            items.add(array.getJSONObject(i));
                            names.add(label(array.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state view appears exactly when the reply's list has no
                        // entries.
                        findViewById(R.id.layout_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // A non-zero code shows the server's message and keeps the old list.
                        showToast(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network and server failures become a short toast with text from
                // VolleyErrorHelper; the list stays as it was.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
