/*
 * Runs a region search on every edit of the search box and shows the matches for the latest
 * keyword. latestKeyWord is shared between the text watcher and the network callbacks. The watcher
 * records each new keyword, and a reply is applied only if it was requested for that keyword, so
 * slower replies to earlier keystrokes cannot overwrite newer results. Clearing the box empties
 * the list without a request. Tapping a match reports it and dismisses; the cancel row dismisses
 * without a report.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.QueryProvinceAdapter;
import post.cn.zoomshare.bean.QueryProvinceListBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Finds a province / city / county by a typed keyword (QUERYREGINONLIST); tapping a match hands it
 * to the listener.
 */
public class TheBottomProvincesListSearchDialog extends Dialog {
    private final OnCloseListener listener;
    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps
     * seeing it.
     */
    private final List<QueryProvinceListBean.DataBean.ListBean> list = new ArrayList<>();
    private QueryProvinceAdapter adapter;
    /**
     * Trimmed text of the search box at its last change; it starts empty to match the empty box.
     */
    private String latestKeyWord = "";

    public TheBottomProvincesListSearchDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_provinces_list_search);
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QueryProvinceAdapter(getContext(), list, R.layout.item_query_province);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // The position indexes the list the adapter shows, so the reported entry is
                    // the tapped row.
                    listener.onClick(TheBottomProvincesListSearchDialog.this, true, list.get(position));
                }
                dismiss();
            }
        });
        EditText et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of trimming, spaces alone count as empty, and "ab " and "ab" give the
                // same keyword.
                String keyWord = s.toString().trim();
                latestKeyWord = keyWord;
                // Empty text clears the results at once. A reply still in flight for an older
                // keyword is then dropped by the check in search, since latestKeyWord no longer
                // matches.
                if (keyWord.isEmpty()) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // One request is sent per change, with no debounce. Typing "abc" sends "a",
                    // "ab" and "abc", and only the "abc" reply is applied.
                    search(keyWord);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * keyWord is final so the callback can compare it with latestKeyWord when the reply arrives.
     */
    private void search(final String keyWord) {
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        VolleyRequest.requestPost(getContext(), IPAPI.QUERYREGINONLIST, "queryreginonlist", params,
                new VolleyInterface(getContext(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The box has changed since this request, so its matches are discarded.
                        // Error replies take the onError path without this check and still show a
                        // toast.
                        if (!keyWord.equals(latestKeyWord)) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(result);
                            if ("0".equals(jo.optString("code"))) {
                                // Only data.list is parsed, straight into the list item type
                                // through a TypeToken; a missing data or list throws and is only
                                // logged.
                                List<QueryProvinceListBean.DataBean.ListBean> found = BaseApplication.mGson.fromJson(
                                        jo.getJSONObject("data").getJSONArray("list").toString(),
                                        new TypeToken<List<QueryProvinceListBean.DataBean.ListBean>>() {
                                        }.getType());
                                // The list is replaced rather than appended to, so it holds only
                                // the matches for the current keyword.
                                list.clear();
                                list.addAll(found);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), jo.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getContext(), VolleyErrorHelper.getMessage(error, getContext()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, QueryProvinceListBean.DataBean.ListBean bean);
    }
}
