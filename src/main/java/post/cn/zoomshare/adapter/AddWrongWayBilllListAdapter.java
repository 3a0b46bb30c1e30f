/*
 * Shows waybill numbers in a RecyclerView, each with a square selection icon. Tapping a row flips
 * the select flag on that item in the shared list, then redraws every row. The selection state
 * therefore lives in the beans themselves, and whoever holds the same list can read which waybills
 * are ticked.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.bean.WayBillInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class AddWrongWayBilllListAdapter extends RecyclerView.Adapter<AddWrongWayBilllListAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * Shared with the caller. Selection changes are written straight into these entities.
     */
    private List<WayBillInfoBean.DataEntity.PtawayListEntity> mList;
    private AddWrongWayBilllListAdapter.OnItemClickListener mListener;


    public AddWrongWayBilllListAdapter(Context context, List<WayBillInfoBean.DataEntity.PtawayListEntity> list) {

        mContext = context;
        mList = list;

    }

    @NonNull
    @Override
    public AddWrongWayBilllListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_waybill_query, parent, false);
        return new AddWrongWayBilllListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddWrongWayBilllListAdapter.MyViewHolder holder, final int position) {

        holder.tv_waybill.setText(mList.get(position).getNumbers());
        // The click handler uses the position captured at bind time. notifyDataSetChanged rebinds
        // all rows, which reruns the icon choice below.
        holder.ll_waybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mList.get(position).isSelect()){
                    mList.get(position).setSelect(false);
                }else{
                    mList.get(position).setSelect(true);
                }
                notifyDataSetChanged();
            }
        });
        // Both branches set an image, so a recycled holder never keeps the icon of its previous
        // item.
        if(mList.get(position).isSelect()){
            holder.iv_select.setImageResource(R.drawable.icon_square_select);
        }else{
            holder.iv_select.setImageResource(R.drawable.icon_square_unselect);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_waybill;
        LinearLayout ll_waybill;
        ImageView iv_select;

        public MyViewHolder(View view) {
            super(view);
            tv_waybill = view.findViewById(R.id.tv_waybill);
            ll_waybill = view.findViewById(R.id.ll_waybill);
            iv_select = view.findViewById(R.id.iv_select);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only stores the callback in mListener.
     */
    public void setOnItemClickListener(AddWrongWayBilllListAdapter.OnItemClickListener listener) {
        mListener = listener;


    }


}
