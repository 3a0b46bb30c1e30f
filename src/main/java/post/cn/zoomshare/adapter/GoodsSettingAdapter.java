/*
 * Binds shelf-slot configuration rows into a list through BaseAdapter's convert hook. Each row
 * shows the slot number, max floor and packages per floor, plus the current day of month. A
 * display mode set through setType decides whether the date column shows and what fills the number
 * column, and it applies to rows bound after the change.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.ShelvesConfigBean;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 货格数量设置
 */
public class GoodsSettingAdapter extends BaseAdapter<ShelvesConfigBean.DataBean.ShelvesListBean> {
    /**
     * Display mode: 1 hides the date and shows "-", 2 hides the date and shows "001", 3 shows the
     * date and "001". 0 and unknown values change nothing on the row.
     */
    private int type = 0;

    private final EditInputFilter editInputFilter;
    private String date;

    public void setType(int type) {
        this.type = type;
    }

    public GoodsSettingAdapter(Context context, List<ShelvesConfigBean.DataBean.ShelvesListBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);

        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(999.0);

        // Keeps only the third dash-separated piece of the current date string, the day part of a
        // year-month-day value. It is computed once here, so rows keep the day from when the
        // adapter was built.
        date = DateUtil.getCurrentDate().split("-")[2];
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, ShelvesConfigBean.DataBean.ShelvesListBean bean, int position) {
        holder.setText(R.id.tv_id, bean.getSelfNum());
        holder.setText(R.id.tv_date, date);
        holder.setText(R.id.tv_floor, bean.getMaxFloor());
        holder.setText(R.id.tv_floor_num, bean.getMaxFloorPackages());

        switch (type) {
            case 0:
                break;
            case 1:
                holder.getView(R.id.tv_date).setVisibility(View.GONE);
                holder.setText(R.id.tv_number, "-");
                break;
            case 2:
                holder.getView(R.id.tv_date).setVisibility(View.GONE);
                holder.setText(R.id.tv_number, "001");
                break;
            case 3:
                holder.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_number, "001");
                break;
        }
    }
}
