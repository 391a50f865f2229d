/*
 * Shows union red-packet campaigns, each with a title, days left to sign up and a validity range
 * cut to the date. The row shows one of three states: a sign-up button, a joined label or an ended
 * label. The sign-up tap hands the item's id, sign and threshold to the listener set through
 * setMonClicklistener. The adapter owns its list, and clearr and setData change it with a full
 * refresh.
 */
package com.zenvivo.ypd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.LianMengHongBao_activity;
import com.zenvivo.ypd.bean.LianMengHongBaoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LianMengHongBaoAdapter extends RecyclerView.Adapter<LianMengHongBaoAdapter.ViewHolder> {

    final List<LianMengHongBaoBean> mList;
    final LianMengHongBao_activity context;
    private onClicklistener monClicklistener;

    public LianMengHongBaoAdapter(LianMengHongBao_activity allGoodsA) {
        context = allGoodsA;
        mList = new ArrayList<>();
    }

    /**
     * Empties the list and redraws, so a following setData starts from nothing instead of
     * appending to old pages.
     */
    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the page to the end of the list. A null list makes addAll throw
     * NullPointerException.
     */
    public void setData(List<LianMengHongBaoBean> list)
    {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public LianMengHongBaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout's own root layout params, so RecyclerView
        // applies its default params.
        View view = View.inflate(context, R.layout.hong_bao_adapter_item, null);
        ViewHolder viewHolder1 = new ViewHolder(view);
        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        holder.titletext.setText(mList.get(i).getTitle());
        // The value is inserted as given; for example, "3" becomes the text "距结束报名还剩3天".
        holder.endtimetext.setText("距结束报名还剩" + mList.get(i).getGb_time() + "天");
        holder.timetext.setText("生效日期:" + datetime(mList.get(i).getStart_time()) + "至" + datetime(mList.get(i).getEnd_time()));
        // Reads the list at click time through the bound index i, passing id, sign and threshold
        // in that order.
        holder.baoming.setOnClickListener(view -> monClicklistener.success(mList.get(i).getId(), mList.get(i).getSign(), mList.get(i).getRedpack_threshold()));
        // Defaults are set first because holders are reused. Each branch below then sets yicanjia,
        // so no state leaks from a previous item.
        holder.baoming.setVisibility(View.VISIBLE);
        holder.yijieshu.setVisibility(View.GONE);
        // State "0" means not yet joined, and update_time then decides between the sign-up button
        // and the ended label; any other state shows the joined label.
        if ("0".equals(mList.get(i).getState())) {
            // The row's own update_time: set once the shop's part in it has ended.
            if ("".equals(mList.get(i).getUpdate_time())) {
                holder.baoming.setVisibility(View.VISIBLE);
                holder.yicanjia.setVisibility(View.GONE);
            } else {
                holder.baoming.setVisibility(View.GONE);
                holder.yicanjia.setVisibility(View.GONE);
                holder.yijieshu.setVisibility(View.VISIBLE);
            }
        } else {
            holder.baoming.setVisibility(View.GONE);
            holder.yicanjia.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClicklistener {
        void success(String id,String sign,String threshold);
    }

    public void setMonClicklistener(onClicklistener monClicklistener) {
        this.monClicklistener = monClicklistener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titletext;
        private final TextView endtimetext;
        private final TextView timetext;
        private final RelativeLayout baoming;
        private final TextView yicanjia;
        private final TextView yijieshu;
        private final RelativeLayout relative_lianmeng;

        public ViewHolder(View view) {
            super(view);
            titletext = view.findViewById(R.id.titletext);
            endtimetext = view.findViewById(R.id.endtimetext);
            baoming = view.findViewById(R.id.baoming);
            timetext = view.findViewById(R.id.timetext);
            yicanjia = view.findViewById(R.id.yicanjia);
            yijieshu = view.findViewById(R.id.yijieshu);
            relative_lianmeng = view.findViewById(R.id.relative_lianmeng);
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "yyyy-MM-dd", dropping the time,
     * in the default locale and time zone.
     */
    public  String datetime(String time) {
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time); //将String日期转为Date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 实例化模板对象
        String timeString = sdf.format(date); // 将时间转为字符串
        return timeString;
    }
}
