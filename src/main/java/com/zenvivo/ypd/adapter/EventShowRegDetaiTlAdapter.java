/*
 * Lists the reduce tiers of an event and shows the full and reduce amounts only for tiers whose
 * subsidies is exactly "0" and whose agent_subsidy is exactly "0.0"; for every other tier the row
 * layout stays hidden. The detail activity appends tiers with setData and clears them with clearr,
 * and both calls refresh the whole list.
 */
package com.zenvivo.ypd.adapter;

import android.util.Log;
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

public class EventShowRegDetaiTlAdapter extends RecyclerView.Adapter<EventShowRegDetaiTlAdapter.ViewHolder> {

    final EventRegDetailsActivity context;
    final List<EventShowRegBean.ReducesBean> mList;

    public EventShowRegDetaiTlAdapter(EventRegDetailsActivity context) {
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
        View view = View.inflate(context, R.layout.event_shou_reg_detail_adapter_ti_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Hides the row first on every bind, so a recycled holder that showed one tier does not
        // keep showing it for a tier that fails the check.
        holder.tiao.setVisibility(View.GONE);

        // Exact string match: a subsidies of "0.00" or an agent_subsidy of "0" does not match, and
        // the row stays hidden.
        if (mList.get(position).getSubsidies().equals("0") && mList.get(position).getAgent_subsidy().equals("0.0")){
            holder.tiao.setVisibility(View.VISIBLE);
            // Concatenating with an empty string shows the value as text, whatever type getFull
            // returns.
            holder.mane.setText(""+mList.get(position).getFull());
            holder.jiane.setText(""+mList.get(position).getReduce());

            Log.e("aaa","zhi满"+mList.get(position).getFull()+"zhi减"+mList.get(position).getReduce());

        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mane;
        private final TextView jiane;
        private final LinearLayout tiao;


        public ViewHolder(View view) {
            super(view);
            mane = view.findViewById(R.id.mane);
            jiane = view.findViewById(R.id.jiane);
            tiao = view.findViewById(R.id.tiao);
        }
    }


}
