/*
 * Binds a driver's pickup list (station number, name and parcel count) into RecyclerView rows
 * through BaseAdapter.convert. When code is "3", a row also shows how many parcels have been put
 * in, unless all of them have. The adapter also serves as an ItemTouchHelperAdapter: a drag swaps
 * two entries in mDatas, animates the move and asks the listener to update the sort, while the
 * dragged row is scaled up and then restored. One OnOrderItemClickListener receives both the "go
 * send" tap and the sort-changed callback.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import post.cn.zoomshare.bean.DriverMailListBean;
import post.cn.zoomshare.views.ItemTouchHelperAdapter;
import post.cn.zoomshare.zoomsharepost.R;

public class HomeDriverMailAdapter2 extends BaseAdapter<DriverMailListBean.DataBean.PickUpListBean> implements ItemTouchHelperAdapter {
    private OnOrderItemClickListener listener;
    /**
     * Selects the display mode in convert. It must be non-null by the time rows bind, because
     * convert calls code.equals on it.
     */
    private String code;


    public HomeDriverMailAdapter2(Context context, List<DriverMailListBean.DataBean.PickUpListBean> datas, int layoutId, String code) {
        super(context, datas, layoutId);
        this.code = code;
    }

    /**
     * Only changes what later binds show; rows already on screen keep their look until they are
     * bound again.
     */
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, final DriverMailListBean.DataBean.PickUpListBean bean, final int position) {
        holder.setText(R.id.yzbh, bean.getPostNumber());
        holder.setText(R.id.name, bean.getPostName());
        holder.setText(R.id.bgsl, bean.getParcelCount() + "");//领取包裹数量

        if (code.equals("3")) {//配送
            // putInCount is a String and must parse as an integer. With parcelCount 5: "0" gives
            // "0" plus "/5", "3" gives "3" plus "/5", and "5" falls to the next branch, which
            // shows just "5".
            if (Integer.parseInt(bean.getPutInCount()) == 0 || Integer.parseInt(bean.getPutInCount()) != bean.getParcelCount()) {//针对已经部分入库 和 全部没有扫描包裹
                holder.getView(R.id.rksl).setVisibility(View.VISIBLE);
                holder.setText(R.id.rksl, bean.getPutInCount());//已入库数量
                holder.setText(R.id.bgsl, "/" + bean.getParcelCount());
            } else if (Integer.parseInt(bean.getPutInCount()) == bean.getParcelCount()) {
                holder.getView(R.id.rksl).setVisibility(View.GONE);
                // The text is cleared as well as hidden because the holder can be reused for a row
                // in the other state.
                holder.setText(R.id.rksl, "");//已入库数量
                holder.setText(R.id.bgsl, "" + bean.getParcelCount());
            }

        } else {//除配送外，隐藏入库数量
            holder.getView(R.id.rksl).setVisibility(View.GONE);
        }

        // Both branches set visibility so a recycled row never keeps the send block from an
        // earlier bean.
        if (bean.getPtawayCount() > 0) {
            holder.getView(R.id.ll_send).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_send_count, bean.getPtawayCount() + "");
        } else {
            holder.getView(R.id.ll_send).setVisibility(View.GONE);
        }

        // The listener is read at click time, so a listener set after binding still receives
        // goSend with this row's postId.
        holder.getView(R.id.tv_go_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.goSend(bean.getPostId());
                }
            }
        });

    }


    /**
     * 这个是ItemTouchHelperAdapter的回调，onItemMove就是在拖动的时候回回调的方法
     *
     * @param srcHolder    拖动的地方
     * @param targetHolder 被拖动的地方
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // The data is swapped and updateDistrSort fires only when both adapter positions are below
        // the list size. onItemClear runs either way, so the enlarged scale from onItemSelect is
        // reset after each move callback.
        if (fromPosition < mDatas.size() && toPosition < mDatas.size()) {// 判断要移动数据的下标是否是否越界

            //更换数据源中数据Item的位置
            Collections.swap(mDatas, fromPosition, toPosition);
            // 更新UI中的Item的位置，主要是给用户看到交互效果
            notifyItemMoved(fromPosition, toPosition);
            if (listener != null) {
                listener.updateDistrSort();
            }
        }
        onItemClear(srcHolder);


    }

    /**
     * 这个是ItemTouchHelperAdapter的回调，滑动时才会触发这里
     *
     * @param holder 也是holder
     */
    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        // The row grows to 1.2 times its size while selected; onItemClear puts both axes back to
        // 1.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);

    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * goSend carries the row's post id; updateDistrSort carries nothing and fires after each
     * accepted swap.
     */
    public interface OnOrderItemClickListener {


        void goSend(String postId);

        void updateDistrSort();
    }
}
