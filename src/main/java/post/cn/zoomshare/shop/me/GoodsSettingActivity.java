/*
 * Shows the shop's shelf-numbering rule and its shelf list fetched from GETSHELVESCONFIG, with
 * links to the edit screen and the barcode screen. initData sets up the layout for rule 0 before
 * any response and builds the adapter over mList. getShelvesConfig then stores the server's rule
 * in type, reconfigures the visible fields through updateTypeUI and refills mList in place so the
 * adapter sees the new rows. The edit button passes type and mList as Gson JSON, and the barcode
 * button passes the first shelf's selfNum. Any ShelvesConfigBean posted on EventBus triggers a
 * refetch while the activity is registered, from onCreate until onDestroy.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.GoodsSettingAdapter;
import post.cn.zoomshare.bean.ShelvesConfigBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class GoodsSettingActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private LinearLayout rl_rule;
    private TextView tv_rule;
    private TextView tv_id;
    private TextView tv_floor;
    private TextView tv_floor_num;
    private TextView tv_date;
    private TextView tv_number;
    private LinearLayout ll_date_type;
    private RecyclerView recycleView;
    private TextView tv_date_data;
    private TextView tv_number_data;
    private TextView tv_update;
    private GoodsSettingAdapter adapter;
    private Context context;
    private Get2Api server;
    /**
     * Display names of the four numbering rules, in the same order as the shelvesType values 0 to
     * 3 handled by updateTypeUI.
     */
    private List<String> ruleList =new ArrayList<>();
    /**
     * Current rule code; it is 0 until a successful response sets it, and it is forwarded to the
     * update screen.
     */
    private int type;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<ShelvesConfigBean.DataBean.ShelvesListBean> mList =new ArrayList<>();
    private TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_goods_setting);
        context=this;
        initUI();
        initData();
        initEvent();
        // Registered only after the views and the adapter exist, since an event triggers a refetch
        // that updates both.
        EventBus.getDefault().register(this);
    }

    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        rl_rule = (LinearLayout) findViewById(R.id.rl_rule);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        tv_floor_num = (TextView) findViewById(R.id.tv_floor_num);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_number = (TextView) findViewById(R.id.tv_number);
        ll_date_type = (LinearLayout) findViewById(R.id.ll_date_type);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_date_data = (TextView) findViewById(R.id.tv_date_data);
        tv_number_data = (TextView) findViewById(R.id.tv_number_data);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    public void initData(){
        ruleList.add("日期+序号");
        ruleList.add("货架号+运单尾号");
        ruleList.add("货架号+序号");
        ruleList.add("货架号+日期+序号");
        // These defaults match the rule 0 layout in updateTypeUI, so the screen shows the
        // date-plus-sequence form before the server answers.
        type=0;
        tv_id.setVisibility(View.GONE);
        tv_floor.setVisibility(View.GONE);
        tv_floor_num.setVisibility(View.GONE);
        tv_date.setVisibility(View.VISIBLE);
        tv_number.setText("初始序号");
        tv_rule.setText("日期+序号");
        recycleView.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String currentDate = DateUtil.getCurrentDate();
        // Shows the third "-"-separated part of the current date string; a string with fewer than
        // three parts would throw at the index below.
        String[] split = currentDate.split("-");
        tv_date_data.setText(split[2]);
        // The starting sequence is shown as "001".
        tv_number_data.setText("001");

        adapter = new GoodsSettingAdapter(context, mList, R.layout.item_goods_setting);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        getShelvesConfig();
    }

    private void initEvent() {

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GoodsCodeActivity.class);
                // With an empty list no extra is added, and the barcode screen falls back to its
                // own default shelf "A".
                if (mList!=null&&mList.size()>0){
                    ShelvesConfigBean.DataBean.ShelvesListBean shelvesListBean = mList.get(0);
                    intent.putExtra("selfNum",shelvesListBean.getSelfNum());
                }
                startActivity(intent);
            }
        });


        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsSettingUpdateActivity.class);
                intent.putExtra("type",type);
                // The shelf list travels as a JSON string made by the shared Gson instance, not as
                // bean objects.
                intent.putExtra("jsonData",BaseApplication.mGson.toJson(mList));
                startActivity(intent);
            }
        });

    }

    public void updateTypeUI(int shelvesType){
        // Made visible first so that rules 1 to 3 show the barcode link; the rule 0 branch hides
        // it again.
        tv_right.setVisibility(View.VISIBLE);
        // Rule 0 (date plus sequence) uses no shelf fields, so the shelf list is hidden and the
        // date row is shown.
        if (shelvesType==0){
            tv_id.setVisibility(View.GONE);
            tv_floor.setVisibility(View.GONE);
            tv_floor_num.setVisibility(View.GONE);
            tv_date.setVisibility(View.VISIBLE);
            tv_number.setText("初始序号");
            ll_date_type.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
            tv_rule.setText("日期+序号");
            tv_right.setVisibility(View.GONE);
        }else if (shelvesType ==1) {
            tv_id.setVisibility(View.VISIBLE);
            tv_floor.setVisibility(View.VISIBLE);
            tv_floor_num.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.GONE);
            tv_number.setText("运单尾号");
            ll_date_type.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
            tv_rule.setText("货架号+运单尾号");
        } else if (shelvesType ==2) {
            tv_id.setVisibility(View.VISIBLE);
            tv_floor.setVisibility(View.VISIBLE);
            tv_floor_num.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.GONE);
            tv_number.setText("初始序号");
            ll_date_type.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
            tv_rule.setText("货架号+序号");
        } else if (shelvesType ==3) {
            tv_id.setVisibility(View.VISIBLE);
            tv_floor.setVisibility(View.VISIBLE);
            tv_floor_num.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            tv_number.setText("初始序号");
            ll_date_type.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
            tv_rule.setText("货架号+日期+序号");
        }
    }
    public void getShelvesConfig() {
        BaseApplication.gatService();

        // The request carries no parameters.
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.GETSHELVESCONFIG, "getshelvesconfig", map,
                new VolleyInterface(context,VolleyInterface.mListener,VolleyInterface.mErrorListener){
                    @Override
                    public void onSuccess(String result) {
                        if (result!=null){
                            try {
                                ShelvesConfigBean shelvesConfigBean = BaseApplication.mGson.fromJson(result, ShelvesConfigBean.class);
                                // A non-zero code leaves the screen as it was and shows no
                                // message.
                                if (shelvesConfigBean.getCode()==0){
                                    // type is stored so that the edit button forwards the rule
                                    // this screen is currently showing.
                                    type=shelvesConfigBean.getData().getShelvesType();
                                    updateTypeUI(shelvesConfigBean.getData().getShelvesType());
                                    List<ShelvesConfigBean.DataBean.ShelvesListBean> shelvesList = shelvesConfigBean.getData().getShelvesList();
                                    mList.clear();
                                    if (shelvesList!=null){
                                        mList.addAll(shelvesList);
                                    }
                                    // The adapter is given the rule and then redrawn, after mList
                                    // has been refilled.
                                    adapter.setType(shelvesConfigBean.getData().getShelvesType());
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * The event's contents are ignored; any posted ShelvesConfigBean only triggers a reload,
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void abnomalReturnEvent(ShelvesConfigBean shelvesConfigBean){
        getShelvesConfig();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


}
