/*
 * Shows read-only records of event registrations that were rejected, inside
 * EventRegWeiGuiActivity. setData appends rows and clearr empties them, each followed by a full
 * redraw, and rows have no click handling. onBindViewHolder fills the title, effective date range,
 * a fixed all-day line, the handling time and the rejection reason from each EventShowRegBean.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.EventRegWeiGuiActivity;
import com.zenvivo.ypd.bean.EventShowRegBean;

import java.util.ArrayList;
import java.util.List;

public class EventRegWeiGuiAdapter extends RecyclerView.Adapter<EventRegWeiGuiAdapter.ViewHolder> {

    final EventRegWeiGuiActivity context;
    final List<EventShowRegBean> mList;

    public EventRegWeiGuiAdapter(EventRegWeiGuiActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Appends instead of replacing, so callers that reload call clearr first; a null list throws
     * from addAll.
     */
    public void setData(List<EventShowRegBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearr(){
        mList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.event_reg_weigui_recycler_item,null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(mList.get(position).getTitle());
        // The start and end strings are shown as received, joined with a tilde, with no
        // reformatting.
        holder.datetime.setText("生效日期：" + mList.get(position).getStart_time() + "~" + mList.get(position).getEnd_time());
        // Every row shows the same all-day text; nothing in the bean sets it.
        holder.quantian.setText("生效时间：全天");
        holder.chulitext.setText("处理时间：" + mList.get(position).getReject_time());
        holder.yuanyin.setText("驳回原因：" + mList.get(position).getReject_reason());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView chulitext;
        private final TextView title;
        private final TextView zhuangtai;
        private final TextView datetime;
        private final TextView quantian;
        private final TextView yuanyin;

        public ViewHolder(View view) {
            super(view);
            chulitext = (TextView)view.findViewById(R.id.chulitext);
            title = (TextView)view.findViewById(R.id.title);
            zhuangtai = (TextView)view.findViewById(R.id.zhuangtai);
            datetime = (TextView)view.findViewById(R.id.datetime);
            quantian = (TextView)view.findViewById(R.id.quantian);
            yuanyin = (TextView)view.findViewById(R.id.yuanyin);
        }
    }
}
