/*
 * Shows reduce tiers for the event detail screen, using the same test as the other detail adapter
 * but with the opposite result. A tier with subsidies "0" and agent_subsidy "0.0" is collapsed,
 * and any other tier shows its full and reduce amounts plus a summary of the platform subsidy and
 * the merchant's share. setData appends and clearr empties the list, and both refresh every row.
 */
package com.zenvivo.ypd.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.EventRegDetailsActivity;
import com.zenvivo.ypd.bean.EventShowRegBean;

import java.util.ArrayList;
import java.util.List;

public class EventShowRegDetailAdapter extends RecyclerView.Adapter<EventShowRegDetailAdapter.ViewHolder> {

    final EventRegDetailsActivity context;
    final List<EventShowRegBean.ReducesBean> mList;

    public EventShowRegDetailAdapter(EventRegDetailsActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }


    public void setData(List<EventShowRegBean.ReducesBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.event_shou_reg_detail_adapter_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // These exact texts mean neither side pays a subsidy, so there is nothing to summarise and
        // the row is collapsed.
        if (mList.get(position).getSubsidies().equals("0") && mList.get(position).getAgent_subsidy().equals("0.0")) {
            holder.yincang.setVisibility(View.GONE);

        } else {
            holder.yincang.setVisibility(View.VISIBLE);
            holder.mane.setText("" + mList.get(position).getFull());
            holder.jiane.setText("" + mList.get(position).getReduce());
            // The platform subsidy is subsidies plus agent_subsidy, and the merchant share is
            // reduce minus that sum, both as floats. For example, full 50, reduce 10, subsidies 2
            // and agent_subsidy 1.5 give 3.5 and 6.5. A non-numeric value in any of those three
            // strings throws NumberFormatException here.
            holder.textbutie.setText("最终满减：满" + mList.get(position).getFull() + "减" + mList.get(position).getReduce() + "（示例平台补贴" + (Float.parseFloat(mList.get(position).getSubsidies()) + Float.parseFloat(mList.get(position).getAgent_subsidy())) + "元，商家承担" + (Float.parseFloat(mList.get(position).getReduce()) - (Float.parseFloat(mList.get(position).getAgent_subsidy()) + Float.parseFloat(mList.get(position).getSubsidies()))) + "元）");
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the two amount fields, the summary text and the container whose visibility binding
     * toggles.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mane;
        private final TextView jiane;
        private final TextView textbutie;
        private final LinearLayout yincang;

        public ViewHolder(View view) {
            super(view);
            mane = view.findViewById(R.id.mane);
            jiane = view.findViewById(R.id.jiane);
            textbutie = view.findViewById(R.id.textbutie);
            yincang = view.findViewById(R.id.yincang);


        }
    }

}
