/*
 * Shows a paged, searchable list of saved recipient contacts, filtered by the province, city and
 * county passed in the starting intent. A tapped contact goes back to the caller as a result.
 * Every load goes through Entrylist, which posts the page number nuber, a page size of 10 and the
 * current keyWord; the shared callbacks read isxia to tell a restart from page 1 (replace the
 * list) from a load-more (append, and step nuber back if the page fails). Pull-to-refresh, a
 * debounced search edit, a delete response and a MailAddressEvent each reset nuber to 1 and isxia
 * to true before reloading. EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package post.cn.zoomshare.mailCity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import post.cn.zoomshare.adapter.CitySendAddressBooksAdapter;
import post.cn.zoomshare.bean.CitySendAddressBooksBean;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class CityRecipientsAddressBooksActivity extends BaseActivity {
    private Context context;
    private String clientCity;
    private String clientCounty;
    private String clientProvince;
    private LinearLayout img_back;
    private TextView title;
    private View view_line;
    private RecyclerView recycleView;
    private SmartRefreshLayout mSwipeLayout;
    private TowCommomDialog commomDialog;
    private Get2Api server;
    private LinearLayout layout_empty;
    private CitySendAddressBooksAdapter adapter;
    private List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> mListData;
    /**
     * Page number sent to the server, starting at 1. Load-more increments it before the request,
     * and the callbacks decrement it again when that page fails or comes back empty, so the next
     * load-more asks for the same page.
     */
    private int nuber = 1;
    /**
     * True when the pending request restarts from page 1. It decides which refresh animation
     * clearRefreshUi ends and whether a failure rolls nuber back.
     */
    private boolean isxia = true;
    private EditText et_search;
    /**
     * Search text, empty by default so the first load is unfiltered. It changes on every edit but
     * only reaches the server when the delayed message 1002 fires.
     */
    private String keyWord = "";
    private TextView tv_add;
    private String clientGPS;
    /**
     * The handler holds this activity only through a weak reference, so a pending delayed search
     * message does not keep a finished activity reachable.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_city_send_address_books);
        setStatusBarColor(this,Color.parseColor("#FFFFFF"));
        initUI();
        initData();
        initEvent();
        // Registration happens after initData has already started the first load; events arrive on
        // the main thread via onMailAddressEvent.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        view_line = findViewById(R.id.view_line);
        et_search = findViewById(R.id.et_search);
        recycleView = findViewById(R.id.recycleView);
        tv_add = findViewById(R.id.tv_add);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        //获取刷新头部或底部实例
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull-down hides the empty view and restarts from page 1 without the loading dialog,
        // since the refresh header already shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // The page step happens before the request; the success or error callback undoes it if the
        // page brings nothing.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
        // Moving focus to the title keeps the search box from holding focus when the screen opens.
        et_search.clearFocus();
        title.requestFocus();
    }

    private void initData() {
        context = this;
        title.setText("收件地址簿");
        // Without extras the three region fields stay null and are passed to queryLocalClient as
        // null.
        if(getIntent().getExtras()!=null){
            clientProvince = getIntent().getExtras().getString("clientProvince","");
            clientCity = getIntent().getExtras().getString("clientCity","");
            clientCounty = getIntent().getExtras().getString("clientCounty","");
        }
        //列表
        mListData = new ArrayList<>();
        // The adapter is built on mListData itself, so every change to that list below is followed
        // by notifyDataSetChanged.
        adapter = new CitySendAddressBooksAdapter(context, mListData, R.layout.item_city_send_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        //调用接口
        Entrylist(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setItemSelectListener(new CitySendAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean isSelect) {

            }

            @Override
            public void itemDelete(final int position) {
                // A new dialog is built only when none is showing, so repeated delete taps do not
                // stack dialogs. The position captured here is read again when the user confirms.
                if (commomDialog == null || !commomDialog.isShowing()) {
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // removeClientUser reloads the list from page 1 once the server
                                // replies, so the deleted row disappears through that reload.
                                removeClientUser(mListData.get(position).getClienterId());
                                dialog.dismiss();
                            }
                        }
                    });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();
                }
            }

            @Override
            public void itemEdit(int position) {
                CitySendAddressBooksBean.DataBean.LocalClienterListBean bean = mListData.get(position);
                Intent intent = new Intent(context, CreateCityRecipienterAddressActivity.class);
                intent.putExtra("clientName", bean.getClienterName());
                intent.putExtra("clientPhone", bean.getClienterPhone());
                intent.putExtra("clientAddress", bean.getClienterAddress());
                intent.putExtra("clientProvince", bean.getClienterProvince());
                intent.putExtra("clientCity", bean.getClienterCity());
                intent.putExtra("clientCounty", bean.getClienterCounty());
                // An empty or null id is sent as "" so the editor always receives a clientId
                // extra.
                if(!TextUtils.isEmpty(bean.getClienterId())){
                    intent.putExtra("clientId", bean.getClienterId());
                }else{
                    intent.putExtra("clientId", "");
                }
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows whose canUse equals 1 ignore taps; any other value returns the contact with
                // result code 1 and closes the screen.
                if(mListData.get(position).getCanUse() !=1){
                    Intent intent = new Intent();
                    intent.putExtra("clientId",mListData.get(position).getClienterId());
                    intent.putExtra("clientName",mListData.get(position).getClienterName());
                    intent.putExtra("clientPhone",mListData.get(position).getClienterPhone());
                    intent.putExtra("clientProvince",mListData.get(position).getClienterProvince());
                    intent.putExtra("clientCity",mListData.get(position).getClienterCity());
                    intent.putExtra("clientCounty",mListData.get(position).getClienterCounty());
                    intent.putExtra("clientAddress",mListData.get(position).getClienterAddress());
                    // isRisk is concatenated into a String, so the caller gets it as a string
                    // extra rather than a number.
                    intent.putExtra("isRisk", ""+mListData.get(position).getIsRisk());
                    setResult(1,intent);
                    finish();
                }
            }
        });
        //输入框
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each edit cancels the pending message 1002 and schedules a new one
                // 1000 ms later. Typing "abc" quickly therefore triggers one search with "abc",
                // one second after the last key.
                keyWord = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CreateCityRecipienterAddressActivity.class);
                startActivity(intent);
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Only showing the keyboard changes the divider; hiding it does nothing, so the
                // line stays hidden afterwards.
                view_line.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    /*
    联系人列表
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog)
            showLoadingDialog("正在加载");
        // Parameters are the stored user id (null if none is saved), page nuber, page size "10",
        // keyWord, a fixed "2", then the region filter from the intent.
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null),
                nuber+"", "10",keyWord,"2",clientProvince,clientCity,clientCounty);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALCLIENT, "querylocalclient", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The animation and dialog are closed before parsing, so they end even when the
                // result is null or parsing throws.
                clearRefreshUi();
                dismissLoadingDialog();
                // On page 1 the old rows are cleared before the response is parsed, so a failed
                // parse leaves an empty list and shows the empty view.
                if (nuber==1) {
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        CitySendAddressBooksBean bean = BaseApplication.mGson.fromJson(result, CitySendAddressBooksBean.class);
                        int code = bean.getCode();
                        // A non-zero code leaves the list and views as they were, with no message
                        // shown, and undoes a load-more page increment.
                        if (code == 0) {
                            // A missing data object throws here and is handled by the catch block
                            // below like an empty page.
                            List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> list = bean.getData().getLocalClienterList();
                            if (list != null && list.size() > 0) {
                                mListData.addAll(list);
                                adapter.notifyDataSetChanged();

                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }

                                // A full page of 10 keeps load-more enabled; a shorter page marks
                                // the end. For example, 23 contacts load as 10, 10 and 3, and the
                                // third page sets no more data.
                                if (list != null && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // Empty page: with nothing listed at all the empty view is shown;
                                // otherwise this was a load-more past the end, and nuber steps
                                // back to the last page that had rows.
                                if (mListData.size() == 0) {
                                    //刷新为空的界面
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                            }
                        } else if (!isxia) {
                            nuber--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure follows the same rule as an empty page: empty view when
                        // nothing is listed, page rollback otherwise.
                        if (mListData.size() == 0) {
                            //刷新为空的界面
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            nuber--;
                        }
                    }

                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a load-more rolls back its page step; a refresh keeps nuber at 1. The list
                // itself is left as it was and the error text is shown.
                if (!isxia) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
删除
 */
    public void removeClientUser(String clientId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The request body carries the stored user id and the id of the contact to remove.
        Map<String, String> params = server.setdefaultsender(SpUtils.getString(getApplication(), "userId", null), clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        final JSONObject results = new JSONObject(result);
                        // The code is compared as the string "0". On success the loading dialog
                        // stays open until the reload below dismisses it in its own callbacks.
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "删除成功",Toast.LENGTH_SHORT).show();
                        }else{
                            dismissLoadingDialog();
                            String error =  results.getString("message");
                            Toast.makeText(getApplicationContext(), error,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
                // The reload from page 1 runs after any response, whether or not the server
                // accepted the delete.
                nuber = 1;
                isxia = true;
                Entrylist(false);
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                // A network error only closes the dialog and shows the message; the list is not
                // reloaded.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearRefreshUi() {
        // isxia picks the animation to end: the header after a restart from page 1, the footer
        // after a load-more.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping a pending search message keeps Entrylist from running after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

    /**
     * Called from MyHandler on the main thread. Only message 1002 (the debounced search) does
     * anything; it restarts from page 1 with the current keyWord.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                isxia = true;
                Entrylist(false);
                break;
            default:
                break;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }

    /**
     * As a static nested class it has no implicit reference to the activity, only the weak one
     * below.
     */
    private static class MyHandler extends Handler {

        WeakReference<CityRecipientsAddressBooksActivity> mActivityReference;

        MyHandler(CityRecipientsAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, get returns null and the message is dropped.
            final CityRecipientsAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
