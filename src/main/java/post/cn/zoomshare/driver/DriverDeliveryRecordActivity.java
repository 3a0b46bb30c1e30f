/*
 * Shows a driver's delivery records under two tabs, each a fragment placed in fl_content, and
 * keeps track of which tab is active in code. Tapping a tab restyles both tab headers and calls
 * setTabSelection, which hides every fragment that exists and then adds or shows the chosen one.
 * Both fragments are created only when first needed and are never removed, so each one keeps its
 * own list, page and date while hidden. The date filter dialog sends the picked day to whichever
 * fragment is active.
 */
package post.cn.zoomshare.driver;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.dialog.TheBottomDateFilterDialog;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 配送记录
 */
public class DriverDeliveryRecordActivity extends BaseActivity {


    private ImageView pattern;
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_send,tv_get;
    private View view_send,view_get;
    private Context mContext;
    private FragmentManager fragmentManager;
    private Calendar calendar;
    private int day;
    private DriverDeliverySendFragment sendFragment;
    private DriverDeliveryGetFragment getFragment;

    /**
     * Both ends of the range are always set to the same day, so the filter covers a single date.
     * These start as today but are never passed to the send fragment, which works out its own
     * today.
     */
    private String StartDate = "";
    private String EndDate = "";
    /**
     * Only the tab listeners change code after initDate, and the date filter uses it to pick which
     * fragment to reload.
     */
    private String code = "";// "1" 为 sendFragment 页，"2" 为 getFragment 页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_driver_delivery_record);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        // initUI must run first because initDate and initEvent use the views it finds. initDate
        // then creates sendFragment before any listener can fire.
        initUI();
        initDate();
        initEvent();
    }

    public void initUI() {
        img_back = (LinearLayout) this.findViewById(R.id.img_back);
        tv_title = (TextView) this.findViewById(R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_get = (TextView) findViewById(R.id.tv_get);
        view_send = findViewById(R.id.view_send);
        view_get = findViewById(R.id.view_get);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("配送记录");

        calendar = Calendar.getInstance();
        StartDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        EndDate = DateUtil.getStringForYYYY_MM_DD(calendar.getTime());
        code = "1";

        fragmentManager = getFragmentManager();
        // Opens on the send tab, which matches code being "1".
        setTabSelection(1);
    }

    private void initEvent() {

        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns one date, and it becomes both StartDate and EndDate.
                new TheBottomDateFilterDialog(mContext,R.style.dialog, new TheBottomDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {
                        if (confirm) {
                            StartDate = date;
                            EndDate = date;
                            // sendFragment exists whenever code is "1", because initDate created
                            // it. code becomes "2" only together with setTabSelection(2), which
                            // creates getFragment.
                            if("1".equals(code)){
                                sendFragment.DeliveryRecord(true,StartDate,EndDate);
                            }else {
                                // The get fragment's reload takes only one date, so EndDate is not
                                // passed to it.
                                getFragment.DeliveryRecord(true,StartDate);
                            }
                        }
                    }
                }).show();
            }
        });


        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already active returns early, so no transaction runs and
                // nothing is styled again.
                if("1".equals(code)){
                    return;
                }else {
                    // The selected tab gets the highlight text color and a visible underline. The
                    // other tab gets the plain color and its underline is made INVISIBLE, so the
                    // layout keeps its space.
                    tv_send.setTextColor(Color.parseColor("#2369C9"));
                    view_send.setVisibility(View.VISIBLE);
                    tv_get.setTextColor(Color.parseColor("#333333"));
                    view_get.setVisibility(View.INVISIBLE);
                    code = "1";
                    setTabSelection(1);
                }
            }
        });

        tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("2".equals(code)){
                    return;
                }else {
                    tv_send.setTextColor(Color.parseColor("#333333"));
                    view_send.setVisibility(View.INVISIBLE);
                    tv_get.setTextColor(Color.parseColor("#2369C9"));
                    view_get.setVisibility(View.VISIBLE);
                    code = "2";
                    setTabSelection(2);
                }
            }
        });

    }


    /**
     * Any index other than 1 or 2 only hides both fragments and commits. The transaction is
     * committed once, after the hide and the add or show.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (sendFragment == null) {
                    sendFragment = new DriverDeliverySendFragment();
                    transaction.add(R.id.fl_content, sendFragment);
                } else {
                    transaction.show(sendFragment);
                }
                break;
            case 2:
                if (getFragment == null) {
                    getFragment = new DriverDeliveryGetFragment();
                    transaction.add(R.id.fl_content, getFragment);
                } else {
                    transaction.show(getFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * The null checks are needed because each fragment exists only after its tab has been selected
     * once.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (sendFragment != null) {
            transaction.hide(sendFragment);
        }
        if (getFragment != null) {
            transaction.hide(getFragment);
        }
    }
}
