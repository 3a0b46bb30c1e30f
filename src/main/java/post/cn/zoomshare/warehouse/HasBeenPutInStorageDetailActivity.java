/*
 * Shows the storage and logistics detail of one parcel. onCreate reads the "id" and "numbers"
 * extras, initUI binds the views, initDate wires the adapters and starts getDetail, and initEvent
 * sets up the expand toggle and the two tabs and starts getPtawayRemark. getDetail saves the
 * parcel number returned by the server in `number`, which the copy button and the complaint tab's
 * linkQuestions call later read. Every request goes through VolleyRequest.requestPost with a
 * parameter map. Each success callback refills a field-held list in place and notifies its adapter
 * or dialog.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LinkQuesttionAdapter;
import post.cn.zoomshare.adapter.RoutingDetailAdapter;
import post.cn.zoomshare.bean.LinkQuestionsBean;
import post.cn.zoomshare.bean.RemarkInfoBean;
import post.cn.zoomshare.bean.RoutingDetailBean;
import post.cn.zoomshare.dialog.RemarkInfoDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class HasBeenPutInStorageDetailActivity extends BaseActivity {
    private ImageView iv_image;
    private TextView tv_ydh;
    private TextView tv_company;
    private TextView zk;
    private TextView tv_take_time;
    private ImageView iv_zk;
    private ListView shop_list;
    private TextView tv_copy;
    private LinearLayout ll_logistics_content;
    private LinearLayout ll_complain_content;

    private RelativeLayout rl_logistics;
    private TextView tv_logistics;
    private View view_logistics;
    private RelativeLayout rl_complain;
    private TextView tv_complain;
    private View view_complain;
    /**
     * True when the routing ListView is sized for all rows, false when it is sized for one. The
     * toggle flips it and getDetail reads it after each load; it starts false, so the first load
     * shows one row.
     */
    private Boolean isZK = false;
    /**
     * Created once in initDate and passed to RoutingDetailAdapter; getDetail clears and refills
     * this same instance, so the adapter sees new rows after notifyDataSetChanged without being
     * rebuilt.
     */
    private List<RoutingDetailBean.DataBean.ListBean> routingList;
    private RoutingDetailAdapter routingDetailAdapter;
    /**
     * Parcel number taken from the getDetail response, not from the intent. It stays null until
     * that request succeeds, so until then the copy button does nothing and linkQuestions sends an
     * empty string.
     */
    private String number;

    private RecyclerView recycleView;
    private LinkQuesttionAdapter questtionAdapter;
    /**
     * Built here so the adapter created in initDate holds this exact list, which linkQuestions
     * refills.
     */
    private List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> linkedQuestionList = new ArrayList<>();
    private Get2Api server;
    private String id;
    private LinearLayout ll_empty;
    private String numbers;
    private Context context;
    /**
     * The remark dialog is given this list, so a later refill changes what the next dialog shows.
     */
    private List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkInfoList = new ArrayList<>();
    private TextView tv_remark;
    private LinearLayout img_back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hasbeen_put_detail);
        setStatusBarColor(HasBeenPutInStorageDetailActivity.this, getResources().getColor(R.color.white));
        // The activity must be started with an extras bundle carrying "id" and "numbers"; both go
        // into getDetail's request, and "numbers" and "id" also go into getPtawayRemark's request.
        id = getIntent().getExtras().getString("id");
        numbers = getIntent().getExtras().getString("numbers");
        context = this;
        // The order matters: initDate and initEvent dereference the views bound by initUI, and
        // initDate creates routingList, whose size the toggle in initEvent reads.
        initUI();
        initDate();
        initEvent();
    }

    private void initEvent() {
        zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing sizes the list for one row; expanding sizes it for every loaded row,
                // e.g. 6 routing entries give a height for 6. With no rows loaded, expanding
                // passes 0.
                if (isZK) {
                    UiStartUtil.getInstance().setListViewHeightBasedOnChildren(shop_list, 1);
                    zk.setText("点击展开详细物流信息");
                    iv_zk.setImageResource(R.drawable.mail_wl_zk);
                    isZK = false;
                } else {
                    UiStartUtil.getInstance().setListViewHeightBasedOnChildren(shop_list, routingList.size());
                    zk.setText("点击收起详细物流信息");
                    iv_zk.setImageResource(R.drawable.mail_wl_ss);
                    isZK = true;
                }
            }

        });
        // Selects the logistics tab: its underline and colour are switched on, the complaint ones
        // are switched off, the logistics content and take time are shown.
        rl_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_logistics.setVisibility(View.VISIBLE);
                view_complain.setVisibility(View.GONE);
                tv_logistics.setTextColor(Color.parseColor("#179AFF"));
                tv_complain.setTextColor(Color.parseColor("#999999"));
                ll_logistics_content.setVisibility(View.VISIBLE);
                ll_complain_content.setVisibility(View.GONE);
                tv_take_time.setVisibility(View.VISIBLE);
            }
        });
        // Selects the complaint tab and hides the take time. Every click fetches the linked
        // questions again, using the number from getDetail.
        rl_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_logistics.setVisibility(View.GONE);
                view_complain.setVisibility(View.VISIBLE);
                tv_logistics.setTextColor(Color.parseColor("#999999"));
                tv_complain.setTextColor(Color.parseColor("#179AFF"));
                ll_logistics_content.setVisibility(View.GONE);
                ll_complain_content.setVisibility(View.VISIBLE);
                tv_take_time.setVisibility(View.GONE);
                linkQuestions(number);
            }
        });
        // Runs once per onCreate with the intent's values. It does not wait for getDetail, so the
        // remarks can arrive before or after the routing data.
        getPtawayRemark(numbers, id);
    }

    public void initUI() {
        //返回操作
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title =  findViewById(R.id.title);

        tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_ydh = (TextView) findViewById(R.id.tv_ydh);
        tv_company = (TextView) findViewById(R.id.tv_company);

        tv_remark = (TextView) findViewById(R.id.tv_remark);

        zk = (TextView) findViewById(R.id.zk);
        iv_zk = (ImageView) findViewById(R.id.iv_zk);
        shop_list = (ListView) findViewById(R.id.shop_list);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        rl_logistics = (RelativeLayout) findViewById(R.id.rl_logistics);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        view_logistics = findViewById(R.id.view_logistics);
        rl_complain = (RelativeLayout) findViewById(R.id.rl_complain);
        tv_complain = (TextView) findViewById(R.id.tv_complain);
        view_complain = findViewById(R.id.view_complain);

        ll_logistics_content = (LinearLayout) findViewById(R.id.ll_logistics_content);
        ll_complain_content = (LinearLayout) findViewById(R.id.ll_complain_content);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    public void initDate() {

        routingList = new ArrayList<>();
        routingDetailAdapter = new RoutingDetailAdapter(this, routingList);
        //设置Adapter
        shop_list.setAdapter(routingDetailAdapter);


        //返回操作
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult only hands result code 1 and this intent back to the caller's
                // onActivityResult. The class set on the intent is not started here.
                Intent intent = new Intent(getApplication(), HasBeenPutInStorageActivity.class);
                setResult(1, intent);
                finish();
            }
        });
        title.setText("物流信息");
        //设置数据、适配器
        questtionAdapter = new LinkQuesttionAdapter(this, linkedQuestionList, R.layout.item_link_questtion);
        //布局管理者  设置数据、适配器
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(questtionAdapter);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying is possible only after getDetail has set `number`. The toast appears
                // only when AppUtils.copy reports success.
                if (number != null) {
                    boolean flag = AppUtils.copy(context, number);
                    if (flag) {
                        Toast.makeText(context, "运单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Started last, so routingList and its adapter already exist when the response arrives.
        getDetail();
    }

    /**
     * Sends this parcel's id wrapped as a one-element JSON array string, e.g. id "42" becomes
     * ["42"], together with the stored user id, and reports the outcome in a toast.
     */
    public void SendSMS() {
        JSONArray array = new JSONArray();
        array.put(id);
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The user id is read from SpUtils under "userId" and is null if nothing was stored.
        Map<String, String> param = server.sendforgetstoragesms(array.toString(), SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETSTORAGESMS, "sendforgetstoragesms", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        // Code "0" means the request was handled. data.value then decides the
                        // toast: 0 shows failure, any other value shows success. A non-zero code
                        // shows the server's message. A JSON error is only printed, after the
                        // dialog has already been dismissed.
                        if (code.equals("0")) {
                            int value = json.getJSONObject("data").getInt("value");

                            if (value == 0) {
                                Toast.makeText(getApplication(), "发送失败!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplication(), "发送成功!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String message = json.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the id, the intent's numbers and the user id, and parses the reply with Gson into
     * RoutingDetailBean. It fills the header (company, number, logo, take time) and the routing
     * list.
     */
    public void getDetail() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> param = server.selecybyidptaways(id, numbers, SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETWAREHOUSELOGISTICS, "getwarehouselogistics", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // A null body leaves the screen unchanged; the loading dialog is already gone.
                if (result != null) {
                    try {
                        RoutingDetailBean mEntity = BaseApplication.mGson.fromJson(
                                result, RoutingDetailBean.class);
                        // Code 0 fills the screen. Any other code shows the server's message and
                        // keeps the previous contents.
                        if (mEntity.getCode() == 0) {
                            number = mEntity.getData().getNumbers();
                            tv_company.setText(mEntity.getData().getExpressName());
                            tv_ydh.setText(number);
                            // The logo address is the stored "ftpPath" prefix followed by the
                            // relative logo path from the response. When no prefix is stored the
                            // default "" is used, so only the relative path is loaded.
                            String url = SpUtils.getString(getApplication(), "ftpPath", "") + mEntity.getData().getExpressLogo();
                            GlideUtils.loadImage(context, url, iv_image);
                            tv_take_time.setVisibility(View.VISIBLE);
                            tv_take_time.setText(mEntity.getData().getTakeTime());
                            // Clearing and refilling keeps the adapter's list instance. If
                            // getList() returns null, addAll throws and the catch below shows the
                            // parse-error toast.
                            routingList.clear();

                            List<RoutingDetailBean.DataBean.ListBean> list = mEntity.getData().getList();
                            routingList.addAll(list);
                            routingDetailAdapter.notifyDataSetChanged();
                            // After each load the list is sized to match the toggle's current
                            // state: all rows when expanded, one row when collapsed.
                            UiStartUtil.getInstance().setListViewHeightBasedOnChildren(shop_list, isZK ? routingList.size() : 1);


                        } else {
                            showToast(mEntity.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据解析错误");
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //关联问题
    public void linkQuestions(String numbers) {


        // A null or empty number is sent as "". That is the case when the complaint tab is opened
        // before getDetail has succeeded.
        Map<String, String> param = new HashMap<>();
        param.put("numbers", TextUtils.isEmpty(numbers) ? "" : numbers);

        VolleyRequest.requestPost(getApplication(), IPAPI.LINKQUESTIONS, "linkquestions", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LinkQuestionsBean fromJson = BaseApplication.mGson.fromJson(result, LinkQuestionsBean.class);
                    // Code 0 means success. Otherwise the server's message is shown and the
                    // current question list is kept.
                    if (fromJson.getCode() == 0) {
                        try {
                            List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> linkedQuestionListBeans = fromJson.getData().getLinkedQuestionList();
                            // A null list from the server leaves the previous questions in place.
                            // The empty placeholder below is still decided by what the list holds
                            // now.
                            if (linkedQuestionListBeans != null) {
                                linkedQuestionList.clear();
                                linkedQuestionList.addAll(linkedQuestionListBeans);
                                questtionAdapter.notifyDataSetChanged();
                            }
                            // The placeholder is shown exactly when the list is empty after this
                            // response, e.g. 0 questions shows it and 3 hide it.
                            if (linkedQuestionList.size() > 0) {
                                ll_empty.setVisibility(View.GONE);
                            } else {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(getApplication(), fromJson.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * [查询入库备注信息]
     */
    public void getPtawayRemark(String numbers, String ptawayId) {


        // The intent's numbers (or "" when empty) and the storage record id are the query keys.
        Map<String, String> param = new HashMap<>();
        param.put("numbers", TextUtils.isEmpty(numbers) ? "" : numbers);
        param.put("ptawayId", ptawayId);

        VolleyRequest.requestPost(getApplication(), IPAPI.GETPTAWAYREMARK, "getptawayremark", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    RemarkInfoBean fromJson = BaseApplication.mGson.fromJson(result, RemarkInfoBean.class);
                    // The code is compared as the string "0". A null code fails the test and falls
                    // to the message toast.
                    if ("0".equals(fromJson.getCode())) {
                        // Cleared before parsing, so remarks from an earlier response never
                        // survive a new one, even if the new list is null.
                        remarkInfoList.clear();
                        try {

                            List<RemarkInfoBean.DataBean.PtawayRemarkListBean> ptawayRemarkListBeanList = fromJson.getData().getPtawayRemarkList();
                            if (ptawayRemarkListBeanList != null)
                                remarkInfoList.addAll(ptawayRemarkListBeanList);
                            // INVISIBLE hides the remark entry but keeps its space in the layout,
                            // unlike the GONE used for the tab contents.
                            if (remarkInfoList == null || remarkInfoList.size() == 0) {
                                tv_remark.setVisibility(View.INVISIBLE);
                            } else {
                                tv_remark.setVisibility(View.VISIBLE);
                                // The listener is set again on each non-empty response. It opens a
                                // new dialog over the shared remark list every time it is tapped.
                                tv_remark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new RemarkInfoDialog(context, remarkInfoList).show();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(getApplication(), fromJson.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {

            }

        });
    }
}
