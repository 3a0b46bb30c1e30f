/*
 * Lists the complaint records linked to a given complaint id and order number, both taken from the
 * intent extras. initDate sets up the list and back button, then Entrylist posts the id and
 * numbers once. The returned records are appended, and the empty view is shown when none come
 * back. Tapping a record opens its detail screen and closes this one.
 */
package post.cn.zoomshare.shop.use;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.ComplaintRecordAdapter;
import post.cn.zoomshare.bean.ComplaintRecordBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 投诉记录
 */

public class ComplaintRecordActivity extends BaseActivity {
    private LinearLayout img_back,layout_empty;
    private TextView title;
    private Context mContext;
    private RecyclerView recycleView;
    private ComplaintRecordAdapter adapter;
    /**
     * Both are read from the extras in initDate. They stay null if no extras were sent and default
     * to "" when a key is missing.
     */
    private String id,numbers;

    /**
     * The adapter's data list; records are appended and never cleared, since the screen loads only
     * once.
     */
    private List<ComplaintRecordBean.DataBean.LinkedQuestionListBean> linkedQuestionList = new ArrayList<>();

    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_complaint_record);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        initDate();
    }

    public void initUI() {

        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
    }

    public void initDate() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getString("id", "");
            numbers = bundle.getString("numbers", "");
        }
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same list object, so adding to linkedQuestionList and notifying is
        // enough to show new rows.
        adapter = new ComplaintRecordAdapter(this,linkedQuestionList,R.layout.item_complaint_record);
        recycleView.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("投诉记录");
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String id = linkedQuestionList.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                // Opens the details for the tapped record's own id and finishes this list, so
                // going back from the new details skips the record list.
                UiStartUtil.getInstance().startToActivity(getApplication(),ComplaintDetailsActivity.class,bundle);
                finish();
            }
        });
        // This is the only load, with no refresh or paging here.
        Entrylist(true);
    }

    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog)   showLoadingDialog("正在加载....");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("numbers", numbers);
        VolleyRequest.requestPost(this.getApplication(), IPAPI.GETPOSTQUESTIONRECORD, "getpostquestionrecord",
                map, new VolleyInterface(this.getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        // Dismissed before parsing, so the dialog never stays up after a parse
                        // failure.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                ComplaintRecordBean bean = BaseApplication.mGson.fromJson(result, ComplaintRecordBean.class);
                                if (bean.getCode() == 0) {
                                    // A null or empty record list shows the empty view, and rows
                                    // already in the adapter are left as they are.
                                    if (bean.getData().getLinkedQuestionList() != null && bean.getData().getLinkedQuestionList().size() > 0) {
                                        linkedQuestionList.addAll(bean.getData().getLinkedQuestionList());
                                        adapter.notifyDataSetChanged();
                                        layout_empty.setVisibility(View.GONE);
                                    } else {
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-zero code shows the server's message as a toast and
                                    // leaves the list and the empty view unchanged.
                                    String msg = bean.getMessage();
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The error branch closes the dialog and shows a toast but leaves the
                        // empty view as it was.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
