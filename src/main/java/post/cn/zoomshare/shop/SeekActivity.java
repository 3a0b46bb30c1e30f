/*
 * Searches one of three lists as the user types, chosen by the intent's "type" extra: "1" for
 * in-storage packages, "2" for the retention list and "3" for the client list. Each text change
 * restarts a 500 ms delayed message; when it fires, the handler resets to page 1 and UpdateType
 * picks the request method, which fills URL, TAG and params in shared fields before Seek posts
 * them. Seek rebuilds OrderData and the list adapter from the response, and a row tap reads
 * OrderData to open the matching detail screen, then closes this one. Pull-to-refresh runs the
 * same request path.
 */
package post.cn.zoomshare.shop;

import post.cn.zoomshare.shop.use.ClientListDetailsActivity;
import post.cn.zoomshare.shop.use.InventoryPackagesDetailsActivity;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ClientListAdapter;
import post.cn.zoomshare.adapter.InventoryPackagesAdapter;
import post.cn.zoomshare.adapter.RetentionAdapter;
import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.bean.InnerPackageListBean;
import post.cn.zoomshare.bean.RetentionListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.R;

public class SeekActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback {
    /**
     * Search box; its text becomes keywords on each change.
     */
    private EditText nr;
    /**
     * Cancel text; tapping it just closes the screen.
     */
    private TextView qx;
    private RefreshLayout mSwipeLayout;
    private ListView order_list;
    private LinearLayout layout_empty;
    /**
     * One map per row of the last successful response, copied key by key from its JSON; list
     * positions index into it, so its order must match the adapter's rows.
     */
    private ArrayList<HashMap<String, Object>> OrderData;
    private InventoryPackagesAdapter inventorypackagesadapter;
    private ClientListAdapter clientlistadapter;
    private RetentionAdapter retentionadapter;
    /**
     * params, URL and TAG are written by the type methods and read by Seek, so each type method
     * sets all three before calling Seek.
     */
    private Map<String, String> params;
    /**
     * Page number sent with each request; both the search debounce and pull-to-refresh reset it to
     * 1.
     */
    private int nuber = 1;
    private String URL;
    private String TAG;
    /**
     * Chooses which spinner Clerui stops: true ends the pull-to-refresh spinner, false ends the
     * load-more spinner.
     */
    private boolean isxia = true;
    private String keywords = "";
    private DecimalFormat df = new DecimalFormat("######0.000");
    private String area_id = "";
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addActivity(this);
        setContentView(R.layout.activity_seek);
        initUI();
        initDate();
    }

    public void initUI() {
        nr = (EditText) this.findViewById(R.id.nr);
        qx = (TextView) this.findViewById(R.id.qx);
        order_list = (ListView) this.findViewById(R.id.order_list);
        layout_empty = (LinearLayout) this.findViewById(R.id.layout_empty);
        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setDistanceToTriggerSync(200);
        mSwipeLayout.setProgressBackgroundColor(R.color.white);
    }

    public void initDate() {
        OrderData = new ArrayList<HashMap<String, Object>>();
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nr.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the latest text for the next request; an emptied box sends an empty
                // keyword.
                keywords = s.toString();
                // Drops any pending search so only the last change within 500 ms triggers a
                // request. Example: typing "a", then "b" 200 ms later, cancels the first message
                // and sends one request with "ab" about 700 ms after the first key.
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the row count lies past the data rows, where
                // OrderData.get(position) would be out of range, so that tap is ignored.
                if (position != OrderData.size()) {
                    // Types "1" and "2" both open the package details screen, passing the row id
                    // and the type along.
                    if (getIntent().getExtras().get("type").equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", OrderData.get(position).get("id").toString());
                        bundle.putString("type", "1");
                        UiStartUtil.getInstance().startToActivity(SeekActivity.this.getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                    } else if (getIntent().getExtras().get("type").equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", OrderData.get(position).get("id").toString());
                        bundle.putString("type", "2");
                        UiStartUtil.getInstance().startToActivity(SeekActivity.this.getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                    } else if (getIntent().getExtras().get("type").equals("3")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("clientId", OrderData.get(position).get("clientId").toString());
                        String clientTag = OrderData.get(position).get("clientTag").toString();
                        // customerType is only added when clientTag is non-empty; parseInt expects
                        // a decimal integer tag such as "2".
                        if (!TextUtils.isEmpty(clientTag)) {
                            bundle.putInt("customerType", Integer.parseInt(clientTag));
                        }
                        UiStartUtil.getInstance().startToActivity(SeekActivity.this.getApplication(), ClientListDetailsActivity.class, bundle);
                    }
                    // The screen closes after a handled tap for every type, and also when the type
                    // matches none of the three branches.
                    finish();
                }
            }
        });
    }

    /*
     * 根据条件来更新数据
     */
    public void UpdateType() {
        // Dispatches on the "type" extra, which must be present; any value other than "1", "2" or
        // "3" sends no request.
        if (getIntent().getExtras().get("type").equals("1")) {
            InventoryPackages();
        } else if (getIntent().getExtras().get("type").equals("2")) {
            Retention();
        } else if (getIntent().getExtras().get("type").equals("3")) {
            ClientList();
        }
    }

    /*
     * 查询在库包裹
     */
    public void InventoryPackages() {
        Upadteui();
        server = BaseApplication.gatService();
        URL = IPAPI.INQUIREPOSTPTAWAY;
        TAG = "inquirepostptaway";
        // Type 1 asks for pages of 10 rows; two further parameters are sent empty and the keywords
        // go last.
        params = server.inquirepostptaway(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", "", "", keywords);
        Seek();
    }

    /*
     * 保留问件
     */
    public void Retention() {
        Upadteui();
        server = BaseApplication.gatService();
        URL = IPAPI.INQUIRESTAYSTORAGE;
        TAG = "inquirestaystorage";
        // Same shape as the package search but with a page size of 20.
        params = server.inquirestaystorage(SpUtils.getString(getApplication(), "userId", null), nuber + "", "20", "", "", keywords);
        Seek();
    }

    /*
     * 客户列表
     */
    public void ClientList() {
        Upadteui();
        server = BaseApplication.gatService();
        URL = IPAPI.GETCLIENTUSERLIST;
        TAG = "getclientuserlist";
        // The client search sends the keywords before a trailing empty parameter, with a page size
        // of 20.
        params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "20", keywords, "");
        Seek();
    }

    /**
     * Requests URL with params. The rows go into OrderData (each row's fields, which the row taps
     * read) and into the adapter of the current type; the spinner ends either way.
     */
    public void Seek() {
        VolleyRequest.requestPost(getApplication(), URL, TAG, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The spinner stops before parsing, so it ends even when the server reports an
                // error or parsing throws.
                Clerui();
                try {
                    JSONObject results = new JSONObject(result);
                    // A non-zero code toasts the server message and returns, leaving the previous
                    // rows and adapter in place.
                    if (!results.getString("code").equals("0")) {
                        showToast(results.getString("message"));
                        return;
                    }
                    String type = getIntent().getExtras().get("type").toString();
                    // Client results sit under data.clientUserList; package and retention results
                    // both sit under data.list.
                    JSONArray list = results.getJSONObject("data").getJSONArray(type.equals("3") ? "clientUserList" : "list");
                    // Rows are replaced, not appended, so the list shows only the matches from
                    // this response.
                    OrderData.clear();
                    for (int i = 0; i < list.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // Copies every field of the row object, so later taps can read "id",
                        // "clientId" or "clientTag" without the bean types.
                        for (Iterator<String> keys = list.getJSONObject(i).keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            map.put(key, list.getJSONObject(i).get(key));
                        }
                        OrderData.add(map);
                    }
                    if (type.equals("1")) {
                        // The adapter gets its own Gson-parsed copy of the same array; its
                        // positions line up with OrderData because both come from that array in
                        // order.
                        inventorypackagesadapter = new InventoryPackagesAdapter(getApplication(), BaseApplication.mGson.fromJson(result, InnerPackageListBean.class).getData().getList());
                        order_list.setAdapter(inventorypackagesadapter);
                    } else if (type.equals("2")) {
                        retentionadapter = new RetentionAdapter(getApplication(), BaseApplication.mGson.fromJson(result, RetentionListBean.class).getData().getList());
                        order_list.setAdapter(retentionadapter);
                    } else {
                        clientlistadapter = new ClientListAdapter(getApplication(), BaseApplication.mGson.fromJson(result, ClientUserBean.class).getData().getClientUserList());
                        order_list.setAdapter(clientlistadapter);
                    }
                    // Adapter listeners are attached again after each response, because every
                    // response creates a new adapter and the old one with its listener is
                    // discarded.
                    SelectTheWaybill();
                } catch (Exception e) {
                    // JSON, Gson and other runtime failures are all caught here and only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Stops the spinner before showing the error toast.
                Clerui();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置条目点击跳到详情页面
     */
    public void SelectTheWaybill() {
        // Only types "1" and "2" get adapter listeners; client rows open only through the list's
        // own item click.
        if (getIntent().getExtras().get("type").equals("1")) {
            inventorypackagesadapter.setOnItemaddClickListener(new InventoryPackagesAdapter.onItemaddListener() {
                @Override
                public void onaddClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    // The adapter's position indexes OrderData directly.
                    bundle.putString("id", OrderData.get(position).get("id").toString());
                    bundle.putString("type", "1");
                    UiStartUtil.getInstance().startToActivity(SeekActivity.this.getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                    finish();
                }
            });
        } else if (getIntent().getExtras().get("type").equals("2")) {
            retentionadapter.setOnItemaddClickListener(new RetentionAdapter.onItemaddListener() {
                @Override
                public void onaddClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", OrderData.get(position).get("id").toString());
                    bundle.putString("type", "2");
                    UiStartUtil.getInstance().startToActivity(SeekActivity.this.getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                    finish();
                }
            });
        }
    }

    /**
     * 下拉更新信息
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with the current keywords.
        isxia = true;
        nuber = 1;
        UpdateType();
    }

    /**
     * 更新中状态
     */
    public void Upadteui() {
        // Posted to the layout's queue so it runs on the UI thread once the view is ready; the
        // spinner is only turned on for a pull-style refresh.
        mSwipeLayout.post(new Runnable() {
            @TargetApi(9)
            @Override
            public void run() {
                if (isxia) {
                    mSwipeLayout.setRefreshing(true);
                }
            }
        });
    }

    /**
     * 清除所有进度
     */
    public void Clerui() {
        // Also posted, and the queue runs posts in order, so this stop runs after any earlier
        // Upadteui post and the spinner ends stopped.
        mSwipeLayout.post(new Runnable() {
            @TargetApi(9)
            @Override
            public void run() {
                if (isxia) {
                    mSwipeLayout.setRefreshing(false);
                } else {
                    mSwipeLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Created together with the activity on the main thread, whose looper the implicit no-argument
     * Handler constructor binds to.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference so delayed messages do not keep a closed activity alive; a
     * message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<SeekActivity> mActivityReference;

        MyHandler(SeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {

            // 1002 is the debounced search message from the text watcher; it resets to page 1 and
            // runs the search for the current type.
            case 1002:
                nuber = 1;
                UpdateType();
                break;
        }
        // MyHandler does not read this return value.
        return false;
    }

}
