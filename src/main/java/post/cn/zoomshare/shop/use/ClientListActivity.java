/*
 * Shows the client list as three swipeable pages, each a fragment, selected either by tab buttons
 * or by swiping. Page 0 maps to customerType 3, page 1 to 2 and page 2 to 1. Both paths update
 * customerType and the tab highlight through updataTabBg. The filter dialog stores five filter
 * values in fields and passes them to all three fragments through queryList. The same stored
 * filters are reapplied whenever EventBus delivers a ClientUserBean (posted after a client edit)
 * or a QrcodeBean, between register in onCreate and unregister in onDestroy.
 */
package post.cn.zoomshare.shop.use;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseFragmentActivity;
import post.cn.zoomshare.adapter.ClientInfoAdapter;
import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.bean.QrcodeBean;
import post.cn.zoomshare.dialog.BottomQueryClientInfoDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 我的客户信息页面
 */
public class ClientListActivity extends BaseFragmentActivity {
    private LinearLayout img_back;
    private TextView title;
    private TextView tv_up_sent;
    private TextView tv_up_addressee;
    private TextView tv_down_addressee;
    private ViewPager viewPager;
    private Get2Api server;
    private List<ClientUserBean.DataBean.ClientUserListBean> EntryData;
    private ClientInfoAdapter clientlistadapter;
    private ClientListFragment1 fragment1;
    private ClientListFragment2 fragment2;
    private ClientListFragment3 fragment3;
    private int nuber = 1;
    private boolean isxia = true;
    private String keyWord = "";
    /**
     * Starts at 3 to match page 0, the page shown first.
     */
    private int customerType = 3;
    private LinearLayout ll_query;
    private BottomQueryClientInfoDialog bottomQueryHandoverDialog;
    /**
     * These five fields hold the last values confirmed in the filter dialog. Empty means no
     * filter. They are reused for event-driven reloads and to prefill the dialog the next time it
     * opens.
     */
    private String linker = "";
    private String telephone = "";
    private String isBind = "";
    private String phoneNotice = "";
    private String isRisk = "";
    /**
     * List order defines the page order: fragment1, fragment2, fragment3.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    private ImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_client_list);
        //修改状态栏颜色
        setStatusBarColor(this, getResources().getColor(R.color.white));

        initUI();
        initDate();
        initEvent();
        // Registration comes after initDate so that the fragment fields already exist when an
        // event arrives.
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_query = findViewById(R.id.ll_query);
        iv_image = findViewById(R.id.iv_image);
        tv_up_sent = findViewById(R.id.tv_up_sent);
        tv_up_addressee = findViewById(R.id.tv_up_addressee);
        tv_down_addressee = findViewById(R.id.tv_down_addressee);
        viewPager = findViewById(R.id.viewPager);
    }

    public void initDate() {
        title.setText("客户信息");
        // FragmentPagerAdapter tags its fragments "android:switcher:<viewId>:<position>". After
        // the activity is recreated, the FragmentManager still holds them. Reusing them keeps
        // fragment1 through fragment3 pointing at the instances actually on screen, and new ones
        // are made only when no match is found.
        Fragment restored0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment restored1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        Fragment restored2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":2");
        fragment1 = restored0 instanceof ClientListFragment1 ? (ClientListFragment1) restored0 : new ClientListFragment1();
        fragment2 = restored1 instanceof ClientListFragment2 ? (ClientListFragment2) restored1 : new ClientListFragment2();
        fragment3 = restored2 instanceof ClientListFragment3 ? (ClientListFragment3) restored2 : new ClientListFragment3();
        mFragment.add(fragment1);
        mFragment.add(fragment2);
        mFragment.add(fragment3);
        showLoadingDialog("");
        InventoryFragmentAdapter fragmentAdapter = new InventoryFragmentAdapter(getSupportFragmentManager(), mFragment);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 with three pages keeps every page alive instead of dropping off-screen
        // ones.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Maps the page index to a type: 0 to 3, 1 to 2, 2 to 1. This mirrors the tab
                // buttons below.
                if (i == 0) {
                    customerType = 3;
                    updataTabBg(3);
                } else if (i == 1) {
                    customerType = 2;
                    updataTabBg(2);
                } else if (i == 2) {
                    customerType = 1;
                    updataTabBg(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Highlights the first tab to match setCurrentItem(0).
        updataTabBg(3);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_down_addressee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already active does nothing. Otherwise setCurrentItem
                // also fires onPageSelected, which repeats the same type and highlight update.
                if (customerType != 3) {
                    customerType = 3;
                    keyWord = "";
                    nuber = 1;
                    updataTabBg(3);
                    viewPager.setCurrentItem(0);
                }
            }
        });
        tv_up_addressee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerType != 2) {
                    customerType = 2;
                    keyWord = "";
                    nuber = 1;
                    updataTabBg(2);
                    viewPager.setCurrentItem(1);
                }
            }
        });
        tv_up_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerType != 1) {
                    customerType = 1;
                    keyWord = "";
                    nuber = 1;
                    updataTabBg(1);
                    viewPager.setCurrentItem(2);
                }
            }
        });
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second filter dialog from opening while one is already showing.
                if (bottomQueryHandoverDialog != null && bottomQueryHandoverDialog.isShowing()) {
                    return;
                }
                bottomQueryHandoverDialog = new BottomQueryClientInfoDialog(context, new BottomQueryClientInfoDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String isBind, String isRisk, String phoneNotice, String linker, String telephone) {
                        // When all five filters are empty, the plain search icon is shown. When
                        // any filter is set, the red icon marks that filtering is active.
                        if (TextUtils.isEmpty(isBind) && TextUtils.isEmpty(isRisk) && TextUtils.isEmpty(phoneNotice) && TextUtils.isEmpty(linker) && TextUtils.isEmpty(telephone)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }
                        ClientListActivity.this.isBind = isBind;
                        ClientListActivity.this.phoneNotice = phoneNotice;
                        ClientListActivity.this.isRisk = isRisk;
                        ClientListActivity.this.linker = linker;
                        ClientListActivity.this.telephone = telephone;
                        // All three fragments are queried, not just the visible one, so every tab
                        // reflects the same filters.
                        fragment1.queryList(ClientListActivity.this.isBind, ClientListActivity.this.phoneNotice, ClientListActivity.this.isRisk, ClientListActivity.this.linker, ClientListActivity.this.telephone);
                        fragment2.queryList(ClientListActivity.this.isBind, ClientListActivity.this.phoneNotice, ClientListActivity.this.isRisk, ClientListActivity.this.linker, ClientListActivity.this.telephone);
                        fragment3.queryList(ClientListActivity.this.isBind, ClientListActivity.this.phoneNotice, ClientListActivity.this.isRisk, ClientListActivity.this.linker, ClientListActivity.this.telephone);
                    }
                });
                // Prefills the dialog with the stored filters so that earlier choices carry over.
                bottomQueryHandoverDialog.setData(isBind, isRisk, phoneNotice, linker, telephone);
                bottomQueryHandoverDialog.show();
            }
        });
    }

    /**
     * Exactly one tab gets the blue rounded background and white text, and the other two get a
     * white background and grey text. A type other than 1, 2 or 3 changes nothing.
     */
    private void updataTabBg(int type) {
        if (type == 3) {
            tv_down_addressee.setBackgroundResource(R.drawable.bg_round_blue_26);
            tv_down_addressee.setTextColor(getResources().getColor(R.color.white));
            tv_up_addressee.setBackgroundColor(getResources().getColor(R.color.white));
            tv_up_addressee.setTextColor(Color.parseColor("#979797"));
            tv_up_sent.setBackgroundColor(getResources().getColor(R.color.white));
            tv_up_sent.setTextColor(Color.parseColor("#979797"));
        } else if (type == 2) {
            tv_down_addressee.setBackgroundColor(getResources().getColor(R.color.white));
            tv_down_addressee.setTextColor(Color.parseColor("#979797"));
            tv_up_addressee.setBackgroundResource(R.drawable.bg_round_blue_26);
            tv_up_addressee.setTextColor(Color.parseColor("#ffffff"));
            tv_up_sent.setBackgroundColor(getResources().getColor(R.color.white));
            tv_up_sent.setTextColor(Color.parseColor("#979797"));
        } else if (type == 1) {
            tv_down_addressee.setBackgroundColor(getResources().getColor(R.color.white));
            tv_down_addressee.setTextColor(Color.parseColor("#979797"));
            tv_up_addressee.setBackgroundColor(getResources().getColor(R.color.white));
            tv_up_addressee.setTextColor(Color.parseColor("#979797"));
            tv_up_sent.setBackgroundResource(R.drawable.bg_round_blue_26);
            tv_up_sent.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Runs on the main thread because queryList reaches fragment views. It reloads every page with
     * the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ClientUserBean bean) {
        fragment1.queryList(isBind, phoneNotice, isRisk, linker, telephone);
        fragment2.queryList(isBind, phoneNotice, isRisk, linker, telephone);
        fragment3.queryList(isBind, phoneNotice, isRisk, linker, telephone);
    }

    /**
     * A QrcodeBean event triggers the same reload of all three pages with the stored filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeEvent(QrcodeBean bean) {
        fragment1.queryList(isBind, phoneNotice, isRisk, linker, telephone);
        fragment2.queryList(isBind, phoneNotice, isRisk, linker, telephone);
        fragment3.queryList(isBind, phoneNotice, isRisk, linker, telephone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling into a destroyed activity and its fragments.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serves the given fragments by position, so the page count equals the list size, which is
     * three here.
     */
    public static class InventoryFragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public InventoryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * The red icon means at least one filter is active; the plain icon means none is.
     */
    public void updateSearchBtn(boolean isChecked) {
        if (isChecked) {
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }
}
