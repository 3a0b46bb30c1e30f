/*
 * ListView adapter for parcels a driver dropped off, each row with courier name, tracking number,
 * time, a photo and a copy button. Photo addresses are built by prefixing the stored ftpPath
 * preference to each bean's picture path. They load through GlideUtils, with the launcher icon as
 * both placeholder and error image. Child views are cached in a holder kept in each row's tag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.DriverThrowInDetailBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @describe 司机端数据适配器
 */
public class HomeDriverDetailAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverThrowInDetailBean.DataBean.ListBean> list;

    public HomeDriverDetailAdapter(Context context, List<DriverThrowInDetailBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (CabinViewHolder) convertView.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_driver_detail_item, null);
            viewHolder.kdgs = convertView.findViewById(R.id.kdgs);
            viewHolder.kddh = convertView.findViewById(R.id.kddh);
            // This id comes from the androidx.loader library's R class rather than the app's, so
            // the row layout must use that same id for the lookup to find the view.
            viewHolder.time = convertView.findViewById(androidx.loader.R.id.time);
            viewHolder.kdtp = convertView.findViewById(R.id.kdtp);
            viewHolder.tv_copy = convertView.findViewById(R.id.tv_copy);
            convertView.setTag(viewHolder);
        }



        // 取出当前数据
        final DriverThrowInDetailBean.DataBean.ListBean bean = list.get(position);
        // A full-width colon is appended so the courier name reads as a label before the number; a
        // null name prints as "null：".
        viewHolder.kdgs.setText(bean.getPname() + "：");
        viewHolder.kddh.setText(bean.getNumbers());
        viewHolder.time.setText(bean.getPeopletime());

        // Prefix and path are joined with no separator, so the stored prefix must carry its own
        // trailing slash. With no ftpPath saved, the bean's path is used alone.
        GlideUtils.loadImage(context, SpUtils.getString(context, "ftpPath", "") + bean.getPictureUrl(), R.drawable.ic_launcher, R.drawable.ic_launcher, viewHolder.kdtp);

        viewHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numbers = bean.getNumbers();
                if(numbers != null){
                    // The success toast appears only when AppUtils.copy returns true; null numbers
                    // skip the copy.
                    if(AppUtils.copy(context, numbers)){
                        Toast.makeText(context,"单号："+numbers+"复制成功", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Created once per inflated row and reused through the view tag, so findViewById runs only
     * when a row is first inflated.
     */
    static class CabinViewHolder {
        TextView kdgs, kddh, time,tv_copy;
        ImageView kdtp;
    }
}
