/*
 * Shows a searchable, paged list of same-city sender contacts and lets the user pick, edit, add or
 * delete one. Each list load goes through Entrylist, which sends a POST for pages of 10 rows,
 * filtered by the province, city and county passed in the launching intent. Pull-to-refresh,
 * load-more, a search box that waits one second after typing, a finished delete and a
 * MailAddressEvent each set the shared page counter nuber and the flag isxia before calling
 * Entrylist. The success handler replaces or extends mListData, which the adapter shares, and
 * switches between the list and the empty layout. Tapping a row returns its fields to the caller
 * with result code 1.
 */
package post.cn.zoomshare.shop.send.mailCity;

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

/**
 * 同城寄件人管理
 */
public class CitySendAddressBooksActivity extends BaseActivity {
    /**
     * Set to this in initData and used for the adapter, the delete dialog and the intents.
     */
    private Context context;
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_search;
    private View view_line;
    private EditText et_search;
    private RecyclerView recycleView;
    private TextView tv_add;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * The adapter holds this same list object, so the handlers change it in place and then notify
     * the adapter instead of replacing it.
     */
    private List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> mListData;
    private CitySendAddressBooksAdapter adapter;
    private LinearLayout layout_empty;

    /**
     * Kept so that a second delete tap is ignored while a confirmation dialog is already showing.
     */
    private TowCommomDialog commomDialog;
    /**
     * One-based page number sent with every list request. Refresh, search, delete and the event
     * reset it to 1, and load-more raises it.
     */
    private int nuber = 1;
    private Get2Api server;
    /**
     * True for a first-page load and false for load-more. It decides whether the refresh header or
     * the load-more footer is finished, and whether a failed request lowers nuber again.
     */
    private boolean isxia = true;
    /**
     * Sent with every request, including load-more, so later pages keep the current search filter.
     */
    private String keyWord = "";
    /**
     * Delivers the delayed search message 1002 to this activity through a weak reference.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * These stay null when the intent has no extras, and are then passed to the query as null.
     */
    private String clientProvince;
    private String clientCity;
    private String clientCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initUI finds the views that initData fills, and initData creates the
        // adapter that initEvent attaches listeners to. The EventBus registration made here is
        // undone in onDestroy.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_city_send_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_search = findViewById(R.id.ll_search);
        view_line = findViewById(R.id.view_line);
        et_search = findViewById(R.id.et_search);
        recycleView = findViewById(R.id.recycleView);
        tv_add = findViewById(R.id.tv_add);
        layout_empty = findViewById(R.id.layout_empty);

         mSwipeLayout = findViewById(R.id.swipe_container);

        // Gives the SmartRefreshLayout both a pull-down header and a pull-up footer, so it fires
        // the refresh and load-more listeners below.
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The empty layout is hidden before the request, and the success handler shows it
                // again if the first page comes back empty.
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
                // The page number is raised before the request. The success handler lowers it
                // again if the page is empty or refused, and the error handler on failure.
                nuber += 1;
                Entrylist(false);
            }
        });

    }


    private void initData() {
        context = this;
        title.setText("寄件地址簿");

        if(getIntent().getExtras()!=null){
            clientProvince = getIntent().getExtras().getString("clientProvince","");
            clientCity = getIntent().getExtras().getString("clientCity","");
            clientCounty = getIntent().getExtras().getString("clientCounty","");
        }

        mListData = new ArrayList<>();
        adapter = new CitySendAddressBooksAdapter(context, mListData, R.layout.item_city_send_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // Only this first load shows the blocking loading dialog. Later reloads rely on the
        // refresh animation or show nothing.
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
            public void itemSelect(int postion, boolean isSelect) {

            }

            @Override
            public void itemDelete(int postion) {
                //删除
                if (commomDialog != null && commomDialog.isShowing()) {
                    return;
                }
                commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Uses the row index captured when the dialog was built, and reads the
                            // list entry at that index when the user confirms.
                            removeClientUser(mListData.get(postion).getClienterId());
                            dialog.dismiss();
                        }

                    }
                });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }

            @Override
            public void itemEdit(int position) {
                // Sends every field of the chosen row to the create screen. clientId is sent as an
                // empty string when the row has no id, so the extra is always a string.
                CitySendAddressBooksBean.DataBean.LocalClienterListBean cuListBean = mListData.get(position);
                Intent intent = new Intent(context, CreateCitySenderAddressActivity.class);
                intent.putExtra("clientName", cuListBean.getClienterName());
                intent.putExtra("clientPhone", cuListBean.getClienterPhone());
                intent.putExtra("clientAddress", cuListBean.getClienterAddress());
                intent.putExtra("clientProvince", cuListBean.getClienterProvince());
                intent.putExtra("clientCity", cuListBean.getClienterCity());
                intent.putExtra("clientCounty", cuListBean.getClienterCounty());
                if (!TextUtils.isEmpty(cuListBean.getClienterId())) {
                    intent.putExtra("clientId", cuListBean.getClienterId());
                }else{
                    intent.putExtra("clientId", "");
                }
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转回去
                Intent intent = new Intent();
                intent.putExtra("clientId", mListData.get(position).getClienterId());
                intent.putExtra("clientName", mListData.get(position).getClienterName());
                intent.putExtra("clientPhone", mListData.get(position).getClienterPhone());
                intent.putExtra("clientProvince", mListData.get(position).getClienterProvince());
                intent.putExtra("clientCity", mListData.get(position).getClienterCity());
                intent.putExtra("clientCounty",mListData.get(position).getClienterCounty());
                intent.putExtra("clientAddress", mListData.get(position).getClienterAddress());
                intent.putExtra("isRisk", mListData.get(position).getIsRisk() + "");
                setResult(1, intent);
                CitySendAddressBooksActivity.this.finish();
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
                // Each keystroke cancels the pending message 1002 and schedules a new one 1000 ms
                // later. Typing "abc" quickly therefore sends one request, about one second after
                // the "c".
                keyWord = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1 * 1000);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateCitySenderAddressActivity.class);
                startActivity(intent);
            }
        });
        SoftKeyBoardListener.setListener(CitySendAddressBooksActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Hides the divider when the keyboard opens. keyBoardHide leaves it hidden.
                view_line.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    /**
     * 刷新界面
     *
     * @param isLoading 是否显示正在加载
     */

    public void Entrylist(boolean isLoading) {
        if (isLoading) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // Sends the user id from shared preferences, the current page, a page size of "10", the
        // keyword, "1" and the three region values. The page size matches the 10-row test used to
        // decide whether more pages exist.
        Map<String, String> params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10"  , keyWord,"1",clientProvince,clientCity,clientCounty);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALCLIENT, "querylocalclient", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // The animation is ended before any parsing, so the spinner stops on every path,
                // including parse failures.
                clearRefreshUi();
                dismissLoadingDialog();
                // A first-page response replaces the list, so old rows are cleared before the new
                // ones are parsed and added.
                if (nuber == 1) {
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        CitySendAddressBooksBean cuListBean = BaseApplication.mGson.fromJson(result, CitySendAddressBooksBean.class);
                        // Only code 0 changes the list contents. Any other code leaves the rows as
                        // they are after the first-page clear, and undoes a load-more increment.
                        if (cuListBean.getCode() == 0) {
                            List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> dataList = cuListBean.getData().getLocalClienterList();
                            if (dataList != null && dataList.size() > 0) {

                                mListData.addAll(dataList);
                                adapter.notifyDataSetChanged();
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                if (dataList != null) {
                                    // A full page of 10 rows means more may exist, while fewer
                                    // turns load-more off. With 23 records, pages 1 and 2 are full
                                    // and page 3 brings 3 rows, so no more data is set.
                                    if (dataList.size() >= 10) {

                                        mSwipeLayout.setNoMoreData(false);
                                    } else {

                                        mSwipeLayout.setNoMoreData(true);
                                    }
                                }
                            } else {
                                // An empty page with no rows shown leads to the empty layout. With
                                // rows already shown, the empty page came from load-more past the
                                // end, so nuber is lowered and the next load-more asks for the
                                // same page again.
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    nuber = nuber - 1;
                                }
                            }
                        } else if (!isxia) {
                            nuber = nuber - 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure is handled like an empty page: either the empty layout
                        // is shown or the load-more increment is undone.
                        if (mListData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            nuber = nuber - 1;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a load-more increment is undone, and the nuber > 1 test keeps the page from
                // going below 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //删除寄件人
    public void removeClientUser(String delClientID) {
        // The dialog is closed by the error paths here or by the Entrylist reload started after
        // the response.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = server.setdefaultsender(SpUtils.getString(getApplication(), "userId", null), delClientID);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The response code is read as a string and compared with "0".
                        if (jsonObject.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            //删除成功
                        } else {
                            dismissLoadingDialog();
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
                // reload from the first page so the list is rebuilt
                nuber = 1;
                isxia = true;
                // This reload also runs after an error code or a parse failure, so the list always
                // shows the server's current state.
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
     * Ends the header animation for a first-page load, or the footer animation for load-more,
     * chosen by isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any waiting search message so that no list request starts after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

    /**
     * Reached from MyHandler. It reacts only to 1002, the delayed search, by reloading page 1 with
     * the current keyword.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            nuber = 1;
            isxia = true;
            Entrylist(false);
        }
        return false;
    }

    /**
     * A static nested class with a weak reference, so delayed messages in the queue do not keep
     * the activity alive. A message that arrives after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<CitySendAddressBooksActivity> mActivityReference;

        MyHandler(CitySendAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CitySendAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread whenever a MailAddressEvent is posted, and reloads the list from
     * page 1 without the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }
}
