/*
 * Shows a paged, searchable list of the user's sender address entries and lets the user pick,
 * edit, delete or set one as default. Entrylist posts the user id, page number, page size 10 and
 * keyWord, and fills mListData, which the adapter shares. Pull-to-refresh, the 1-second debounced
 * search box, a MailAddressEvent, and a finished set-default or delete call all reset to page 1
 * through the shared fields nuber and isxia. Load-more moves nuber forward, and failed or empty
 * pages move it back. Tapping an entry returns it to the caller with result code 1 and closes the
 * screen.
 */
package post.cn.zoomshare.shop.send.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.SendAddressBooksAdapter;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.bean.SendAddressBooksBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class SendAddressBooksActivity extends BaseActivity {


    private Context context;
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private TextView tv_add;
    private List<SendAddressBooksBean.DataBean.ClientUserListBean> mListData;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Page number sent with each list request. It starts at 1, goes up on load-more and goes back
     * down when a page beyond the first fails or comes back empty.
     */
    private int nuber =1;
    /**
     * True when the current request restarts the list (refresh, search, reload), false for
     * load-more. clearRefreshUi reads it to decide which spinner to stop, and onError reads it to
     * decide whether to roll back nuber.
     */
    private boolean isxia = true;
    private Get2Api server;
    private SendAddressBooksAdapter adapter;
    private TowCommomDialog commomDialog;
    private EditText et_search;
    /**
     * Current search text. It is updated on every keystroke, so any list request, including a
     * refresh made before the debounce fires, sends whatever text is in the box at that moment.
     */
    private String keyWord = "";
    /**
     * Delivers the delayed search message 1002 back to handleMessage. It holds the activity only
     * weakly, so a pending message does not keep a finished screen in memory.
     */
    MyHandler mHandler=new MyHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run first because initData writes to the title and RecyclerView it finds.
        // initData must come before initEvent because initEvent attaches listeners to the adapter
        // that initData creates.
        initUI();
        initData();
        initEvent();
        // Registered after the UI exists, because onMailAddressEvent calls Entrylist, which
        // touches the list views. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        et_search = findViewById(R.id.et_search);
        recycleView = findViewById(R.id.recycleView);
        tv_add = findViewById(R.id.tv_add);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh rebuilds the list from page 1. The empty view is hidden until the
                // response decides whether to show it again.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);

            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                // Requests the next page. If that page fails or is empty, Entrylist moves nuber
                // back so the next pull asks for the same page again.
                nuber = nuber + 1;
                Entrylist(false);
            }
        });

    }

    private void initData() {
        context = this;
        title.setText("寄件地址簿");
        mListData = new ArrayList<>();
        // The adapter is given mListData itself, so every clear or addAll on this list must be
        // followed by notifyDataSetChanged.
        adapter = new SendAddressBooksAdapter(context, mListData, R.layout.item_send_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The first load is the only one that shows the blocking loading dialog. Later loads rely
        // on the refresh layout's own spinner.
        Entrylist(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setItemSelectListener(new SendAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean checkState) {

                // Only a check on an entry whose isDefault is "0" makes a request. Unchecking, or
                // checking an entry that is already default, does nothing.
                if(checkState){
                    if("0".equals(mListData.get(position).getIsDefault())){
                        setDefaultSender(mListData.get(position).getClientId());
                    }
                }
            }

            @Override
            public void itemDelete(int position) {
                //删除
                    if (commomDialog != null && commomDialog.isShowing()) {
                        return;
                    }
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？"
                            , new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Reads the entry at the position captured when the dialog opened.
                                // The list is reloaded after the delete, not changed locally.
                                removeClientUser(mListData.get(position).getClientId());
                                dialog.dismiss();
                            }
                        }
                    });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();


            }

            @Override
            public void itemEdit(int position) {
                SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(position);

                Intent intent = new Intent(context, CreateSenderAddressActivity.class);
                intent.putExtra("clientName",clientUserListBean.getClientName());
                intent.putExtra("clientPhone",clientUserListBean.getClientPhone());
                intent.putExtra("clientAddress",clientUserListBean.getClientAddress());
                intent.putExtra("clientAreaid",clientUserListBean.getClientAreaid());
                intent.putExtra("clientProvince",clientUserListBean.getClientProvince());
                intent.putExtra("clientCity",clientUserListBean.getClientCity());
                intent.putExtra("clientCounty",clientUserListBean.getClientCounty());
                // A missing or empty client id is sent as an empty string, so the edit screen
                // always gets a non-null clientId extra.
                if(!TextUtils.isEmpty(clientUserListBean.getClientId())){
                    intent.putExtra("clientId",clientUserListBean.getClientId());
                }else {
                    intent.putExtra("clientId","");
                }
                intent.putExtra("isRisk",clientUserListBean.getIsRisk());
                intent.putExtra("isDefault",clientUserListBean.getIsDefault());
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("clientId",mListData.get(position).getClientId());
                intent.putExtra("clientName",mListData.get(position).getClientName());
                intent.putExtra("clientPhone",mListData.get(position).getClientPhone());
                intent.putExtra("clientAreaid",mListData.get(position).getClientAreaid());
                intent.putExtra("clientProvince",mListData.get(position).getClientProvince());
                intent.putExtra("clientCity",mListData.get(position).getClientCity());
                intent.putExtra("clientCounty",mListData.get(position).getClientCounty());
                intent.putExtra("clientAddress",mListData.get(position).getClientAddress());
                // Adding "" turns these fields into String extras, unlike the edit path, which
                // passes them as they are. A null field becomes the text "null".
                intent.putExtra("isDefault",mListData.get(position).getIsDefault()+"");
                intent.putExtra("isRisk",mListData.get(position).getIsRisk()+"");
                // Result code 1 carries the chosen entry back to the activity that opened this
                // screen for a result.
                setResult(1,intent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //搜索
                keyWord = s.toString();
                //1秒延迟执行
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateSenderAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads page nuber with keyWord and the page size 10. On page 1 it replaces the list, and on
     * later pages it appends. isLoading only controls the modal dialog. Both callbacks stop the
     * refresh or load-more spinner and close any loading dialog, including one left open by
     * setDefaultSender or removeClientUser.
     */
    public void Entrylist(boolean isLoading) {
        if (isLoading)
            showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        // The user id comes from SharedPreferences with a null default. The page size "10" must
        // match the size check in onSuccess that decides whether more data exists.
        Map<String, String> para = server.getclientuserlist(SpUtils.getString(getApplication(),"userId",null),nuber+""
                ,"10",keyWord,"1");
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTUSERLIST, "getclientuserlist", para,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // A page-1 response clears the old rows before parsing, whether or not the
                        // parse succeeds. This keeps a refresh from duplicating entries.
                        if(nuber == 1){
                            mListData.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                SendAddressBooksBean sendAddressBooksBean = BaseApplication.mGson.fromJson(result,SendAddressBooksBean.class);
                                if(sendAddressBooksBean.getCode() == 0){
                                    List<SendAddressBooksBean.DataBean.ClientUserListBean> clientUserList = sendAddressBooksBean.getData().getClientUserList();
                                    if(clientUserList!=null&&clientUserList.size()>0){
                                        mListData.addAll(clientUserList);
                                        adapter.notifyDataSetChanged();
                                        if (mListData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }

                                        // A full page of 10 leaves load-more enabled. A short
                                        // page, for example 7 rows, marks the end, so the footer
                                        // stops asking for more.
                                        if (clientUserList == null || clientUserList.size() < 10) {
                                            mSwipeLayout.setNoMoreData(true);
                                        } else {
                                            mSwipeLayout.setNoMoreData(false);
                                        }
                                    }else {
                                        // An empty page with no rows shows the empty view. An
                                        // empty page after earlier rows means the end was passed,
                                        // so nuber steps back, for example from 3 to 2.
                                        if(mListData.size() == 0){
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            adapter.notifyDataSetChanged();
                                        }else {
                                            nuber--;
                                        }

                                    }
                                } else if (nuber > 1) {
                                    nuber--;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure is handled like an empty page: show the empty
                                // view if there are no rows, otherwise undo the page step.
                                if(mListData.size() == 0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    nuber--;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Only a failed load-more is rolled back. After a failed refresh nuber is
                        // already 1.
                        if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Sends the user id and client id to mark one entry as default. On code "0" the loading dialog
     * is left open and the reload below closes it. On other outcomes it is closed here first.
     */
    public void setDefaultSender(String clientUserId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> para = server.setdefaultsender(SpUtils.getString(getApplication(),"userId",null),clientUserId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER, "setdefaultsender", para,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.getString("code");
                                if (code.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "设置常用客户成功！", Toast.LENGTH_SHORT).show();

                                } else {
                                    dismissLoadingDialog();
                                    String msg = jo.getString("message");
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                        // The reload runs whatever the response was, from page 1 with the current
                        // keyWord.
                        nuber = 1;
                        isxia = true;
                        Entrylist(false);

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    public void removeClientUser(String clientUserId){
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The parameters come from the same builder setDefaultSender uses: user id plus client id.
        // They are posted to the remove endpoint.
        Map<String, String> para = server.setdefaultsender(SpUtils.getString(getApplication(),"userId",null),clientUserId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", para,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.getString("code");
                                if (code.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    dismissLoadingDialog();
                                    String msg = jo.getString("message");
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                        // Reloads from page 1.
                        nuber = 1;
                        isxia = true;
                        Entrylist(false);

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * 清除刷新UI
     */
    private void clearRefreshUi() {
        // Stops the spinner that matches the request type. The first load in initData also has
        // isxia true, so it calls finishRefresh.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced search, so it cannot start a request after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the debounced search and reloads from page 1 with the current keyWord. MyHandler
     * ignores the boolean it returns.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            //搜索列表
            nuber = 1;
            isxia = true;
            Entrylist(false);
        }
        return false;
    }

     /**
      * Static, so it holds no implicit reference to the activity. It forwards messages only while
      * the activity is still reachable through the weak reference.
      */
     static  private class MyHandler extends Handler {

        WeakReference<SendAddressBooksActivity> mActivityReference ;
        MyHandler(SendAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SendAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * 收到地址事件时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent mailAddressEvent) {
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }

}
