/*
 * Shows the packages currently held in stock as a paged list, lets the user pick rows and either
 * send reminder SMS or mark them as taken out, and reads results aloud through Baidu
 * text-to-speech. Every list load goes through Entrylist, which posts the user id, page number,
 * page size 10, date range and search text, then clears the list on page 1 or appends to it. The
 * shared EntryData list backs the adapter, and each row's "xz" value ("1" selected, "0" not)
 * drives the selected count, the select-all icon and the ids sent by Remind and StockRemoval.
 * Search text is debounced through MyHandler, and the nuber and isxia fields connect paging
 * requests with their callbacks.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.InventoryPackagesAdapter;
import post.cn.zoomshare.bean.InnerPackageListBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/*
* 库内包裹
*
* */
public class InventoryPackagesActivity extends BaseActivity implements Handler.Callback {
    private LinearLayout img_back,  qx;
    private RelativeLayout title_handle;
    private TextView title,  cancel;
    private ImageView date, seek, xz;
    private ListView shop_list;
    private TextView tx, ck;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Last count of rows whose xz is "1", recomputed by SelectTheNumberOf.
     */
    private int amount = 0;
    /**
     * Current 1-based page sent to the server; reset to 1 for a fresh list and stepped back when a
     * load-more request brings nothing new.
     */
    private int nuber = 1;
    private EditText seek_nr;
    private LinearLayout seek_handle;
    /**
     * Number of ids put into the last Remind or StockRemoval request; the Remind success toast
     * reads it as the total attempted.
     */
    private int number = 0;
    private TextView xzsl;
    /**
     * True for a first-page or pull-down load, false for load-more; it decides whether
     * clearRefreshUi closes the header or the footer and whether a failed request rolls nuber
     * back.
     */
    private boolean isxia = true;
    private Get2Api server;
    private InventoryPackagesAdapter inventorypackagesadapter;
    /**
     * Same list instance given to the adapter, so it is only cleared or appended in place and then
     * followed by notifyDataSetChanged.
     */
    private List<InnerPackageListBean.DataBean.ListBean> EntryData;
    /**
     * Select-all state mirrored by the xz icon; flipped by the qx click and recomputed by
     * IsIfCheckAll after loads and row toggles.
     */
    private boolean isQX = false;
    private Context mContext;
    /**
     * Date range sent with each query; empty strings are sent when no range is set.
     */
    private String startTime = "", endTime = "";
    //语音播报
    protected SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Delivers the delayed search message 1002 to handleMessage.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Search text sent as the last query parameter; cleared by the date dialog and the cancel
     * button.
     */
    private String value="";

    /**
     * Order matters: permissions are requested and TTS is set up first, views are looked up in
     * initUI before initDate wires listeners to them, and initDate ends with the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化activity栈防止activity泄露，注意最后要在finish remove
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_inventory_packages_list);//设置内容界面
        // 进行状态栏的颜色修改
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        // requestPermissions returns without waiting for the user, so initTTs runs before any
        // answer arrives.
        initPermission();
        // 初始化tts
        initTTs();
        initUI();
        initDate();
    }

    /*
    * 初始化UI
    * */
    public void initUI() {
        ///////////////////////////////////////初始化返回id///////////////////////////////////
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title_handle = (RelativeLayout) findViewById(R.id.title_handle);
        title = (TextView) findViewById(R.id.title);
        date = (ImageView) findViewById(R.id.date);
        seek = (ImageView) findViewById(R.id.seek);
        seek_handle = (LinearLayout) findViewById(R.id.seek_handle);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        cancel = (TextView) findViewById(R.id.cancel);
        tx = (TextView) findViewById(R.id.tx);
        ck = (TextView) findViewById(R.id.ck);
        xzsl = (TextView) findViewById(R.id.xzsl);
        qx = (LinearLayout) findViewById(R.id.qx);
        xz = (ImageView) findViewById(R.id.xz);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ///////////////////////////////////////初始化返回id///////////////////////////////////

        ///////////////////////////////////////加载下拉刷新、上拉加载 控件///////////////////////////////////////////
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down resets to page 1, and Entrylist's success callback then clears EntryData
        // before adding the new page.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // Requests the next page; if it comes back empty or fails, Entrylist steps nuber back so
        // the next load-more asks for the same page again.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 上拉加载
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
        ///////////////////////////////////////加载下拉刷新、上拉加载 控件///////////////////////////////////////////

    }

    /*
    * 功能操作处理
    * */
    public void initDate() {
        // The adapter gets this exact list, so later clear and addAll calls reach the ListView
        // after notifyDataSetChanged.
        EntryData = new ArrayList<>();
        inventorypackagesadapter = new InventoryPackagesAdapter(getApplication(), EntryData);
        shop_list.setAdapter(inventorypackagesadapter);
        ///////////////////////////////////////返回/////////////////////////////////
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ///////////////////////////////////////返回/////////////////////////////////
        title.setText("库内包裹");
        //选择时间
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened with the current range so it can show the previous choice.
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String StartDate, String EndDate) {
                        // Confirm applies the chosen range and cancel removes it; both clear the
                        // search value and reload from page 1, though the text already typed in
                        // seek_nr stays.
                        if (confirm) {
                            //确定

                            startTime = StartDate;
                            endTime = EndDate;
                            value="";
                            nuber = 1;
                            Entrylist(false);

                        } else {
                            //取消
                            startTime = "";
                            endTime = "";
                            value="";
                            nuber = 1;
                            Entrylist(false);
                        }
                    }
                }).show();
            }
        });
        //搜索
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title bar for the search bar; no query is sent until text is typed.
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });

        //搜索
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels any pending 1002 message and posts a new one after 500 ms, so
                // typing "ab" quickly sends one query for "ab" rather than one for "a" and one for
                // "ab".
                value=s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }

                // Empty text posts nothing, so deleting all the text leaves the list as it was.
                if (!TextUtils.isEmpty(value)) {
                    mHandler.sendEmptyMessageDelayed(1002, 500);
                }
            }
        });


        // Closes search, clears the query and reloads page 1 with whatever date range is stored.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                value="";
                // Clearing the box fires afterTextChanged, which drops any pending search message
                // and posts none because the text is now empty.
                seek_nr.setText("");
                nuber = 1;
                Entrylist(false);
                hideSoftInputWindow();
            }
        });

        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // SelectTheNumberOf both refreshes the "已选" label and acts as the guard; with
                // nothing selected only a toast is shown.
                if (SelectTheNumberOf()==0){
                    Toast.makeText(getApplication(), "请选择包裹后在进行提醒操作.", Toast.LENGTH_SHORT).show();
                }else {
                    new TowShopCommomDialog(mContext, R.style.dialog, "确认发送短信给该用户？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // 发送短信功能
                                Remind();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("操作").show();
                }

            }
        });

        ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard as the reminder button; the confirm dialog leads to StockRemoval.
                if (SelectTheNumberOf()==0){
                    Toast.makeText(getApplication(), "请选择包裹后在进行出库操作.", Toast.LENGTH_SHORT).show();
                }else {
                    new TowShopCommomDialog(mContext, R.style.dialog, "确认该包裹出库？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // 修改订单出库时间
                                StockRemoval();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("操作").show();
                }


            }
        });

        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside EntryData are read, so a click at index EntryData.size()
                // opens nothing.
                if (position != EntryData.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", EntryData.get(position).getId());
                    bundle.putString("type", "1");
                    bundle.putString("code", "");//不传值为到件详情
                    UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                }
            }
        });

        //全选
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and flag are flipped first, then IsCheckAll writes the new flag into
                // every row.
                if (isQX) {
                    xz.setImageResource(R.drawable.ic_navi_speed_remaining_meter_distance);
                    isQX = false;
                } else {
                    xz.setImageResource(R.drawable.ic_navi_speed_segment);
                    isQX = true;
                }
                IsCheckAll();
            }
        });

        // First load shows the loading dialog; later loads pass false and rely on the refresh
        // header or footer instead.
        Entrylist(true);
    }


    /*
    * 发送提醒短信
    * */
    public void Remind() {
        showLoadingDialog("正在加载....");
        // Selected rows are collected in list order; for example, selecting rows 0 and 2 sends a
        // JSON array of their two ids and sets number to 2.
        number = 0;
        JSONArray arr = new JSONArray();
        for (int i = 0; i < EntryData.size(); i++) {
            if (EntryData.get(i).getXz().equals("1")) {
                arr.put(EntryData.get(i).getId());
                number++;
            }
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendforgetexistsms(SpUtils.getString(getApplication(), "userId", null), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETEXISTSMS, "sendforgetexistsms", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // On code "0" the toast compares number with data.value; for 5 selected
                        // and a value of 4 it reads "共发送5条成功发送4条", and the same text is spoken if
                        // TTS was created.
                        if (results.getString("code").equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            Toast.makeText(getApplication(), "共发送" + number + "条成功发送" + jsonObject.getInt("value") + "条", Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak("共发送" +number + "条成功发送" + jsonObject.getInt("value") + "条");
                            }
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /*
    * 编辑出库时间
    * */
    public void StockRemoval() {
        showLoadingDialog("正在加载....");
        // Builds the id array exactly as Remind does; the count in number is not shown afterwards.
        number = 0;
        JSONArray arr = new JSONArray();
        for (int i = 0; i < EntryData.size(); i++) {
            if (EntryData.get(i).getXz().equals("1")) {
                arr.put(EntryData.get(i).getId());
                number++;
            }
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.amendcomewarehouse(SpUtils.getString(getApplication(), "userId", null), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDCOMEWAREHOUSE, "amendcomewarehouse", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        int status = results.optInt("status");
                        if (res.equals("0")) {
                            // Status 201 inside a successful reply still counts as success, so the
                            // message toast, speech and reload below run after the recharge dialog
                            // opens.
                            if (status == 201) {
                                // 短 信 不 足
                                if (SpUtils.getBooolean(getApplication(), "message_kg", true)) {
                                    new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                //前往短信
                                                UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("操作提示").show();
                                }
                            }
                            Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(results.getString("message"));
                            }
                            // Reloads from page 1 as a pull-down would, so rows taken out of stock
                            // drop from the list and the header is the one closed.
                            isxia = true;
                            nuber = 1;
                            Entrylist(false);
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /*
    * 包裹匹配列表
    * */
    public void Entrylist(boolean isShowDialog) {
        // Only the first load shows the blocking dialog.
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // Page size is fixed at "10", which is also the threshold used below to decide whether
        // more pages may exist.
        Map<String, String> params = server.inquirepostptaway(SpUtils.getString(getApplication(), "userId", null),
                nuber + "", "10", startTime, endTime, value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTPTAWAY, "inquirepostptaway", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The refresh UI and dialog are closed before parsing, so a malformed
                        // reply or parse exception still ends the spinner.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 replaces the list; it is cleared before the reply is checked, so
                        // a failed first-page reply leaves the list empty.
                        if (nuber == 1) {
                            EntryData.clear();
                            inventorypackagesadapter.notifyDataSetChanged();
                        }
                        try {
                            if (result != null) {
                                InnerPackageListBean bean = BaseApplication.mGson.fromJson(result, InnerPackageListBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    List<InnerPackageListBean.DataBean.ListBean> list = bean.getData().getList();
                                    // A non-empty page is appended; the empty-view check after
                                    // addAll can only find rows here.
                                    if(list!=null&&list.size()>0){
                                        EntryData.addAll(list);
                                        inventorypackagesadapter.notifyDataSetChanged();
                                        if (EntryData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        };

                                        // A full page of 10 keeps load-more enabled; a page of 7
                                        // marks the end so the footer stops asking.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        }else {
                                            mSwipeLayout.setNoMoreData(true);
                                        };
                                    }else {
                                        // An empty reply with no rows shows the empty view; an
                                        // empty reply after earlier pages steps nuber back, e.g.
                                        // page 3 empty after 20 rows returns nuber to 2.
                                        if(EntryData.size()==0){
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            inventorypackagesadapter.notifyDataSetChanged();
                                        }else {
                                            nuber--;
                                        }


                                    }



                                } else if (!isxia) {
                                    // A non-zero code during load-more also steps the page back so
                                    // the same page is retried.
                                    nuber--;
                                }
                                // After any parsed reply, the select-all icon, the selected count
                                // and the row toggle listener are brought in line with the new
                                // EntryData.
                                IsIfCheckAll();
                                SelectTheNumberOf();
                                SelectTheWaybill();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ;

                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, InventoryPackagesActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
                        // Network errors roll back only load-more pages; a pull-down stays on page
                        // 1.
                        if (!isxia) {
                            nuber--;
                        }
                    }
                });
    }

    /*
* 包裹匹配列表
* */
    public void Entrylist(boolean isShowDialog,String startTime,String endTime) {
        // Used by the debounced search: the range comes from the arguments rather than the fields,
        // while page and search text still come from nuber and value.
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // Same request as Entrylist(boolean), with the explicit startTime and endTime in place of
        // the stored ones.
        Map<String, String> params = server.inquirepostptaway(SpUtils.getString(getApplication(), "userId", null),
                nuber + "", "10", startTime, endTime, value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTPTAWAY, "inquirepostptaway", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        if (nuber == 1) {
                            EntryData.clear();
                            inventorypackagesadapter.notifyDataSetChanged();
                        }
                        try {
                            if (result != null) {
                                InnerPackageListBean bean = BaseApplication.mGson.fromJson(result, InnerPackageListBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    List<InnerPackageListBean.DataBean.ListBean> list = bean.getData().getList();
                                    if(list!=null&&list.size()>0){
                                        EntryData.addAll(list);
                                        inventorypackagesadapter.notifyDataSetChanged();
                                        if (EntryData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        };

                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        }else {
                                            mSwipeLayout.setNoMoreData(true);
                                        };
                                    }else {
                                        if(EntryData.size()==0){
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            inventorypackagesadapter.notifyDataSetChanged();
                                        }else {
                                            // Here the page is stepped back only in this
                                            // empty-after-rows case; a non-zero code or a network
                                            // error leaves nuber unchanged.
                                            nuber--;
                                        }


                                    }



                                }
                                // Keeps selection state and the row listener in step with the
                                // reloaded list, as the other overload does.
                                IsIfCheckAll();
                                SelectTheNumberOf();
                                SelectTheWaybill();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ;

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Closes the header or footer according to isxia, exactly as the other
                        // overload does.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, InventoryPackagesActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /*
    * 选择运单返回控制
    * */
    public void SelectTheWaybill() {

        // Reinstalled after every load; position i indexes EntryData directly, so the adapter must
        // use the same list order.
        inventorypackagesadapter.setOnItemaddClickListener(new InventoryPackagesAdapter.onItemaddListener() {
            @Override
            public void onaddClick(View view, int i) {
                // Toggle: "0" becomes "1", and any other value, "1" included, becomes "0".
                if (EntryData.get(i).getXz().equals("0")) {
                    EntryData.get(i).setXz("1");
                } else {
                    EntryData.get(i).setXz("0");
                }
                inventorypackagesadapter.notifyDataSetChanged();
                SelectTheNumberOf();
                IsIfCheckAll();
            }
        });
    }

    /*
    * 已选数量
    * */
    public int SelectTheNumberOf() {
        // Counts rows whose xz is "1", writes "已选N条" to xzsl and returns N; 3 selected rows give
        // "已选3条" and 3.
        amount = 0;
        for (int i = 0; i < EntryData.size(); i++) {
            if (EntryData.get(i).getXz().equals("1")) {
                amount++;
            }
        }
        xzsl.setText("已选" + amount + "条");
        return amount;
    }

    /*
    * 全选或取消全选
    * */
    public void IsCheckAll() {
        // With an empty list nothing changes apart from the icon already flipped by the qx click.
        if (EntryData != null && EntryData.size() > 0) {
            for (int i = 0; i < EntryData.size(); i++) {
                if (isQX) {
                    EntryData.get(i).setXz("1");
                } else {
                    EntryData.get(i).setXz("0");
                }
            }
            inventorypackagesadapter.notifyDataSetChanged();
            SelectTheNumberOf();
        }
    }

    /*
    * 判断是否全选
    * */
    public void IsIfCheckAll() {
        // Select-all shows as on only when at least one row exists and every row is selected; an
        // empty list turns it off.
        if (SelectTheNumberOf() > 0 && (SelectTheNumberOf() == EntryData.size())) {
            xz.setImageResource(R.drawable.ic_navi_speed_segment);
            isQX = true;
        } else {
            xz.setImageResource(R.drawable.ic_navi_speed_remaining_meter_distance);
            isQX = false;
        }

    }

    /**
     * Called through MyHandler; only message 1002, the debounced search, does anything.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                // 搜索时查询最近三个月
                Date dNow = new Date();
                // The search window runs from three months before today to today, both written in
                // the form DateUtil.getStringForYYYY_MM_DD produces; Calendar.add moves an
                // end-of-month day back to the last valid day of the earlier month.
                String endTime = DateUtil.getStringForYYYY_MM_DD(dNow);
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dNow);
                calendar.add(Calendar.MONTH, -3);
                String startTime = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
                // The three-month window is passed as arguments and also stored in the startTime
                // and endTime fields, so later refresh and load-more calls use the same window.
                this.startTime = startTime;
                this.endTime = endTime;
                Entrylist(false,startTime,endTime);
                break;
            default:
                break;
        }
        // MyHandler calls this directly and ignores the returned value.
        return false;
    }

    /**
     * Static nested class holding only a WeakReference, so a pending delayed search message does
     * not keep a finished activity alive; messages arriving after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<InventoryPackagesActivity> mActivityReference;

        MyHandler(InventoryPackagesActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final InventoryPackagesActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }


    /*
    * 取消刷新信息
    * */
    private void clearRefreshUi() {
        // Closes whichever indicator the last request started: the header for a page-1 load, the
        // footer for load-more.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }

    }

    /**
     * The synthesizer is stopped, released and set to null, so the null checks before speak() skip
     * speech in any reply that arrives later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        // Clears the shared list the adapter still points to.
        if(null != EntryData){
            EntryData.clear();
        }
    }

    // 以下为语音配置
    private void initTTs() {
        //打印日志
        LoggerProxy.printable(true);
        // Mixed mode needs the two offline model files; if either cannot be read the method
        // returns before a synthesizer is created, leaving mSpeechSynthesizer null and all speech
        // skipped.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }
        //获取语音合成对象instance
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // The synthesizer is bound to this activity and given the app id and keys held in
        // VoiceParametersUtil before any mode-specific setup.
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // A failed auth returns after the synthesizer is assigned but before the model files
            // are set and before initTts runs.
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            // The same two files that checkOfflineResources verified are handed to the synthesizer
            // as text and speech models.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 以下参数均为选填
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0"); // 设置在线发声音人
        // Volume, speed and pitch each take a string from "0" to "9"; 9 is the loudest.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9"); // 设置合成的音量0-9
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5"); // 设置合成的语速0-9
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5"); // 设置合成的语调0-9
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 该参数设置为TtsMode.MIX生效。即纯在线模式不生效
        // MIX_MODE_DEFAULT 默认:在线合成，在线合成失败时，自动切换离线合成。
        // MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI wifi状态下使用在线合成，非wifi离线合成。
        // MIX_MODE_HIGH_SPEED_NETWORK ：4G和wifi状态下使用在线合成，其它状态离线合成。

        Map<String, String> params = new HashMap<>();
        if (isMix) {
            // The model paths are repeated in the map given to InitConfig so the AutoCheck run
            // sees the same files.
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // The trailing null is passed as InitConfig's last argument.
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey,
                VoiceParametersUtil.ttsMode, params, null);
        // The handler passed to AutoCheck receives its result messages; message 100 carries the
        // AutoCheck instance itself.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The debug message is read while holding the AutoCheck instance's lock.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }
        });
        // 初始化tts
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * 鉴权
     */
    private boolean checkAuth() {
        // Returns false when the SDK reports auth failure for the current mode, and true
        // otherwise.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            // 离线授权需要联网使用该返回码提示
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查文本分析和音库 离线资源是否可读
     */
    private boolean checkOfflineResources() {
        // Both model files must be readable; the first unreadable path returns false at once.
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat", "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty handler: the permission answers are not read, and nothing is retried after they
     * arrive.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Builds the full permission wish list, then asks only for those not yet granted.
     */
    private void initPermission() {
        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Each permission is checked on its own; any state other than PERMISSION_GRANTED puts it
        // on the request list.
        for (String perm :permissions){
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                //进入到这里代表没有权限.
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        // One requestPermissions call with request code 123 is made only when something is
        // missing; when every permission is already granted no dialog appears.
        if (!toApplyList.isEmpty()){
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
}
