/*
 * Shows a list of matched number strings in a RecyclerView, one TextView per row, and passes a tap
 * on that text to a listener as the row's index. The caller builds the adapter with its list,
 * registers a listener with setItemClickListener, and uses the index it gets back to look up the
 * tapped item in the same list.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.bean.NumbersBean;
import post.cn.zoomshare.zoomsharepost.R;

public class NumberMatchingAdapter extends RecyclerView.Adapter<NumberMatchingAdapter.MyViewHolder> {

    private Context context ;
    private List<NumbersBean> data ;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public NumberMatchingAdapter(Context context, List<NumbersBean> data ){
        this.context = context ;
        this.data = data ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_number_matche,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NumbersBean numbersBean = data.get(position);
        String numbers = numbersBean.getNumbers();
        holder.tv_number.setText(numbers);

        // A new listener is attached on every bind, so a recycled holder reports the position it
        // was last bound with.
        holder.tv_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return data==null? 0:data.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_number ;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_number = itemView.findViewById(R.id.tv_number);
        }
    }




    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    // 定义Item的点击监听回调接口
    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
