/*
 * Shows a searchable list of banks fetched from the GETCASHBANKLIST endpoint and returns the one
 * the user taps to the calling screen. onCreate runs initUI, initData and initEvent in that order.
 * initData reads the caller's bankId, binds the adapter to mList and starts a first fetch with a
 * loading dialog. initEvent wires the back button, the row clicks and the search box. Each text
 * change stores the text in bankName and, after a one-second pause, calls getBank, which posts
 * bankName and replaces mList with the reply, marking the row whose id equals bankId.
 */
package post.cn.zoomshare.shop.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BankListAdapter;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.bean.BankListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 银行卡添加
 */
public class AddBankActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private BankListAdapter adapter;
    private Get2Api server;
    private boolean isSelect = false;
    /**
     * Search text sent as the bankName parameter; it starts empty and is overwritten on every text
     * change, before the delayed search reads it.
     */
    private String bankName = "";
    /**
     * Id of the bank the caller already chose, read from the bankId extra; it stays null when the
     * Intent has no extras, and then no row is marked as selected.
     */
    private String bankId;

    private EditText et_search;
    private TextWatcher searchWatcher;
    /**
     * Backing list shared by reference with the adapter; getBank refills it in place and the click
     * listener indexes into it, so it must not be swapped for a new list.
     */
    private List<BankListBean.DataBean.ListBean.BankBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_add_bank);
        initUI();
        initData();
        initEvent();
    }

    public void initUI() {
        img_back = (LinearLayout) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        et_search = findViewById(R.id.et_search);
    }

    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bankId = extras.getString("bankId", "");
        }

        // The adapter must exist before initEvent runs, because initEvent registers the item click
        // listener on it.
        adapter = new BankListAdapter(this, mList, R.layout.item_bank_list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The first load passes true so a loading dialog covers the initial request, while
        // searches triggered by typing run without one.
        getBank(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBankActivity.this.finish();
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList directly, which holds the same rows the adapter shows.
                BankListBean.DataBean.ListBean.BankBean bankBean = mList.get(position);
                Intent intent = new Intent();
                intent.putExtra("bankId", bankBean.getId());
                intent.putExtra("bankName", bankBean.getBankName());
                // Result code 1 together with the bankId and bankName extras is what the calling
                // screen receives for the tapped bank.
                AddBankActivity.this.setResult(1, intent);
                AddBankActivity.this.finish();
            }
        });

        // The watcher instance is kept because it is also the token for the delayed search:
        // afterTextChanged cancels and posts with it, and onDestroy removes by it.
        et_search.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // bankName is updated at once, so whichever delayed run finally fires searches
                // with the latest text.
                bankName = s.toString();
                // debounce: only the last input within 1s triggers a search
                BaseApplication.mMainHandler.removeCallbacksAndMessages(this);
                // Posting with the watcher as token at uptime plus 1000 ms means typing at 0 s and
                // again at 0.6 s cancels the first run, and one search fires at 1.6 s.
                BaseApplication.mMainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // false skips the loading dialog so typing is not interrupted.
                        getBank(false);
                    }
                }, this, SystemClock.uptimeMillis() + 1000);
            }
        });
    }


    /**
     * Posts the current bankName. On a reply with code "0" and a non-null list, it replaces mList,
     * marks the first row whose id equals bankId and refreshes the adapter. Any other reply leaves
     * the list as it was.
     */
    public void getBank(boolean loading) {
        if (loading)
            showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("bankName", bankName);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCASHBANKLIST, "GETCASHBANKLIST", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BankListBean booklistBean = BaseApplication.mGson.fromJson(result, BankListBean.class);
                        if (booklistBean.getCode().equals("0")) {
                            // A null inner list keeps the previous rows, and a null further up the
                            // chain throws and is caught below.
                            if (booklistBean.getData().getList().getList() != null) {
                                List<BankListBean.DataBean.ListBean.BankBean> bankList = booklistBean.getData().getList().getList();
                                // Only the first matching id is marked; the loop stops there.
                                for (int i = 0; i < bankList.size(); i++) {
                                    if (bankList.get(i).getId().equals(bankId)) {
                                        bankList.get(i).setSelect(true);
                                        break;
                                    }
                                }
                                mList.clear();
                                mList.addAll(bankList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after every success callback, including a null result or a parse
                // failure, and whatever the loading flag was.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(AddBankActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    protected void onDestroy() {
        // searchWatcher is only set in initEvent, hence the null check; removing its callbacks
        // stops a pending search from running after the screen is gone.
        if (searchWatcher != null) {
            BaseApplication.mMainHandler.removeCallbacksAndMessages(searchWatcher);
        }
        super.onDestroy();
    }
}
