/*
 * Hosts two list pages in a ViewPager, switched by two tab buttons and sharing one filter dialog.
 * initUI finds or creates the two fragments and binds them to the pager, and initDate wires the
 * back button, the tabs and the filter. A tab tap and a page swipe both restyle the tabs and set
 * code to "1" for the first page or "2" for the second. Confirming the filter stores the six
 * values and passes them to both fragments' queryList, so both pages show the same filter.
 */
package post.cn.zoomshare.shop.use;

import android.content.Context;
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

import post.cn.zoomshare.Activity.BaseFragmentActivity;
import post.cn.zoomshare.adapter.InventoryListAdapter;
import post.cn.zoomshare.dialog.BottomQueryInventoryListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 入库列表
 */
public class InventoryListActivity extends BaseFragmentActivity {

    //返回
    private LinearLayout img_back;
    private Context mContext;

    private boolean isQX = false;

    private int amount = 0;
    private LinearLayout ll_query;
    private ImageView iv_image;
    private TextView title;
    private BottomQueryInventoryListDialog inventoryPackageDialog;
    private Get2Api server;
    private InventoryListAdapter inventorylistadapter;
    private int nuber = 1;
    private boolean isxia = true;
    /**
     * Marks the selected page: "1" for page 0, "2" for page 1.
     */
    private String code = "1";
    /**
     * Last applied filter values; they pre-fill the dialog the next time it opens.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private LinearLayout drk_ll,yrk_ll;

    private TextView drk,yrk;
    private ViewPager viewPager;
    //请求网络筛选参数
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";

    /**
     * Page order: index 0 is inventoryListFragment, index 1 is inventoryListFragment2.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    private InventoryListFragment inventoryListFragment;
    private InventoryListFragment2 inventoryListFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加该Activity到所有Activity的集合
        addActivity(this);
        setContentView(R.layout.activity_inventory_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        initDate();
    }
    public void initUI() {
        //返回
        img_back = findViewById(R.id.img_back);
        //筛选
        ll_query = findViewById(R.id.ll_query);
        title = findViewById(R.id.title);
        iv_image = findViewById(R.id.iv_image);
        drk_ll = findViewById(R.id.drk_ll);
        yrk_ll = findViewById(R.id.yrk_ll);
        drk = findViewById(R.id.drk);
        yrk = findViewById(R.id.yrk);
        viewPager = findViewById(R.id.viewPager);

        // FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager
        // id>:<position>". After the activity is recreated those fragments come back under these
        // tags and getItem is not called for them, so reusing them keeps queryList aimed at the
        // pages actually on screen.
        Fragment restored0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment restored1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        // A new instance is made only when no fragment of the expected type is found under the
        // tag.
        inventoryListFragment = restored0 instanceof InventoryListFragment ? (InventoryListFragment) restored0 : new InventoryListFragment();
        inventoryListFragment2 = restored1 instanceof InventoryListFragment2 ? (InventoryListFragment2) restored1 : new InventoryListFragment2();
        mFragment.add(inventoryListFragment);
        mFragment.add(inventoryListFragment2);
        InventoryFragmentAdapter adapter = new InventoryFragmentAdapter(getSupportFragmentManager(),mFragment);
        viewPager.setAdapter(adapter);
        // Starts on the first page, matching the initial code of "1".
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes keep the tab look and code in step with the page: the selected tab gets
                // the filled background with white text, the other gets grey with black text.
                if(i == 0){
                    code = "1";
                    drk_ll.setBackgroundResource(R.drawable.bg_round_btn_sure_15_2);
                    drk.setTextColor(Color.parseColor("#FFFFFF"));
                    yrk_ll.setBackgroundResource(R.drawable.bg_round_gray_30);
                    yrk.setTextColor(Color.parseColor("#000000"));
                }else{
                    code = "2";
                    drk_ll.setBackgroundResource(R.drawable.bg_round_gray_30);
                    drk.setTextColor(Color.parseColor("#000000"));
                    yrk_ll.setBackgroundResource(R.drawable.bg_round_btn_sure_15_2);
                    yrk.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }
    public void initDate() {

        startTime = "";
        endTime = "";
        //返回
        img_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("入库信息");

        drk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drk_ll.setBackgroundResource(R.drawable.bg_round_btn_sure_15_2);
                drk.setTextColor(Color.parseColor("#FFFFFF"));
                yrk_ll.setBackgroundResource(R.drawable.bg_round_gray_30);
                yrk.setTextColor(Color.parseColor("#000000"));
                // setCurrentItem also fires onPageSelected when the page actually changes, which
                // applies the same styling a second time.
                viewPager.setCurrentItem(0);
                code = "1";

            }
        });

        yrk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drk_ll.setBackgroundResource(R.drawable.bg_round_gray_30);
                drk.setTextColor(Color.parseColor("#000000"));
                yrk_ll.setBackgroundResource(R.drawable.bg_round_btn_sure_15_2);
                yrk.setTextColor(Color.parseColor("#FFFFFF"));
                code = "2";

                viewPager.setCurrentItem(1);

            }
        });

        //筛选
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a dialog is already showing.
                if (inventoryPackageDialog != null && inventoryPackageDialog.isShowing()) {
                    return;
                }

                inventoryPackageDialog = new BottomQueryInventoryListDialog(mContext, new BottomQueryInventoryListDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String stTime, String enTime, String expNumber, String pname, String linke, String telephon) {
                        // The icon turns red if any one of the six inputs is set.
                        if (TextUtils.isEmpty(stTime) && TextUtils.isEmpty(enTime) && TextUtils.isEmpty(expNumber) && TextUtils.isEmpty(pname) && TextUtils.isEmpty(linke) && TextUtils.isEmpty(telephon)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }

                        //开始时间
                        startTime = stTime;
                        //结束时间
                        endTime = enTime;
                        numbers = expNumber;
                        expressName = pname;
                        //接收人
                        linker = linke;
                        //联系方式
                        telephone = telephon;



                        // Both fragments get the same filter, with name before number, so
                        // switching tabs never shows a page under an older filter.
                        inventoryListFragment.queryList(startTime,endTime,expressName,numbers,linker,telephone);

                        inventoryListFragment2.queryList(startTime,endTime,expressName,numbers,linker,telephone);

                    }
                });
                // Pre-fills the fresh dialog with the values applied last; name comes before
                // number here, unlike in sure.
                inventoryPackageDialog.setData(startTime, endTime, expressName, numbers, linker, telephone);
                inventoryPackageDialog.show();
            }
        });

    }



    public void updateSearchBtn(boolean isSearch) {
        if (isSearch) {
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Serves pages from the given fragment list by index; the page count is the list size, which
     * is two here.
     */
    public static class InventoryFragmentAdapter extends FragmentPagerAdapter{
        List<Fragment> fragments;
        public InventoryFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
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
}
