/*
 * Binds OrderListBean.OrderBean entries into item_alreadycompletednew rows showing delivery time,
 * order number, market title and address, customer address and order id. Rows whose delay is "1"
 * get a red time and a visible imag_cs icon.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.OrderListBean;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    private final List<OrderListBean.OrderBean> mList;
    private final Context mContext;

    public OrderListAdapter(Context context, List<OrderListBean.OrderBean> list) {
        this.mContext = context;
        this.mList = list;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_alreadycompletednew, viewGroup, false));
        return holder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both branches set the colour and visibility, so a recycled row never keeps the red style
        // of an earlier order.
        OrderListBean.OrderBean bean = mList.get(position);
        holder.textsdsj.setText(bean.shouhuo_time);
        holder.textdanhao.setText("#"+bean.order_on);
        if(bean.delay.equals("1")){
            holder.textsdsj.setTextColor(Color.parseColor("#db2b14"));
            holder.imag_cs.setVisibility(View.VISIBLE);
        }else {
            holder.textsdsj.setTextColor(Color.parseColor("#4d4d4d"));
            holder.imag_cs.setVisibility(View.GONE);
        }
        holder.sjtitle.setText(bean.marketTitle);
        holder.sjaddress.setText(bean.marketAddress);
        holder.khaddress.setText(bean.sh_address);
        holder.textddh.setText(bean.orderId);
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        if (mList == null) {
            return 0;
        }

        return mList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView textsdsj;
        private final TextView textdanhao;
        private final ImageView imag_cs;
        private final TextView sjtitle;
        private final TextView sjaddress;
        private final TextView khaddress;
        private final TextView textddh;
        private final RelativeLayout relativexq;

        public MyViewHolder(View itemView) {
            super(itemView);
            textsdsj = itemView.findViewById(R.id.textsdsj);
            textdanhao = itemView.findViewById(R.id.textdanhao);
            imag_cs = itemView.findViewById(R.id.imag_cs);
            sjtitle = itemView.findViewById(R.id.sjtitle);
            sjaddress = itemView.findViewById(R.id.sjaddress);
            khaddress = itemView.findViewById(R.id.khaddress);
            textddh = itemView.findViewById(R.id.textddh);
            relativexq = itemView.findViewById(R.id.relativexq);
        }
    }

}
