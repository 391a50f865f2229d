/*
 * Holds a list of LianMengHongBaoCreateBean rows, built from event_reg_adapter_item. clearr
 * empties the list and setData appends to it, each followed by a full refresh, so the row count
 * always matches the list. The onClicklistener interface carries four strings: id, sign, threshold
 * and a value. datetime reduces a "yyyy-MM-dd HH:mm:ss" string to its date part.
 */
package com.zenvivo.ypd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.LianMengHongBaoCreateActivity;
import com.zenvivo.ypd.bean.LianMengHongBaoCreateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LianMengHongBaoCreateAdapter extends RecyclerView.Adapter<LianMengHongBaoCreateAdapter.ViewHolder> {
    final List<LianMengHongBaoCreateBean> mList;
    final LianMengHongBaoCreateActivity context;

    public LianMengHongBaoCreateAdapter(LianMengHongBaoCreateActivity allGoodsA) {
        context = allGoodsA;
        mList = new ArrayList<>();
    }

    /**
     * Clearing before setData replaces the content; calling setData alone appends to what is
     * there.
     */
    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<LianMengHongBaoCreateBean> list)
    {
        // A null list makes addAll throw NullPointerException.
        mList.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item layout's root layout params are not applied, and RecyclerView
        // supplies default ones.
        View view = View.inflate(context, R.layout.event_reg_adapter_item, null);
        ViewHolder viewHolder1 = new ViewHolder(view);
        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClicklistener {
        void success(String id,String sign,String threshold,String value);
    }


    /**
     * Each holder looks up its row views by id once at creation, so binding does not repeat the
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titletext;
        private final TextView endtimetext;
        private final TextView messagetext;
        private final TextView timetext;
        private final RelativeLayout baoming;
        private final TextView yicanjia;

        public ViewHolder(View view) {
            super(view);
            titletext = view.findViewById(R.id.titletext);
            endtimetext = view.findViewById(R.id.endtimetext);
            baoming = view.findViewById(R.id.baoming);
            messagetext = view.findViewById(R.id.messagetext);
            timetext = view.findViewById(R.id.timetext);
            yicanjia = view.findViewById(R.id.yicanjia);
        }
    }

    /**
     * Parses with the full timestamp pattern and formats with the date-only pattern, both in the
     * default locale and time zone.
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
