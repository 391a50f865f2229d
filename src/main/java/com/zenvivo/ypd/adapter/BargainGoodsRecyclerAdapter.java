/*
 * Shows a list of goods rows inside ChooseBargainGoods and hands the tapped row's fields to a
 * callback. The owner fills the list with setData, which appends, and empties it with clearr; both
 * redraw every row. onBindViewHolder fills each row's title, price, stock, sales count and first
 * picture. The click listener passes eight string fields of that row to the bargainJihePosition
 * listener, which must be set through setmbargainJihePosition before any row is tapped.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.ChooseBargainGoods;
import com.zenvivo.ypd.bean.GoodsOpenRedSearchBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class BargainGoodsRecyclerAdapter extends RecyclerView.Adapter<BargainGoodsRecyclerAdapter.ViewHolder> {

    final ChooseBargainGoods context;
    /**
     * Created empty here and changed by clearr and setData; getItemCount reports its size, so
     * bound positions index into this list.
     */
    final List<GoodsOpenRedSearchBean.ListBean> mList;
    private bargainJihePosition mbargainJihePosition;

    public BargainGoodsRecyclerAdapter(ChooseBargainGoods context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr(){
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends instead of replacing, so showing a new result set needs clearr first; a null list
     * throws from addAll.
     */
    public void setData(List<GoodsOpenRedSearchBean.ListBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.goods_bargainsou_recycler_item,null);
        return new ViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "CheckResult", "StringFormatInvalid"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {//绑定数据
        holder.title.setText(mList.get(position).title);
        // The price string is parsed as a double and printed with Java's default formatting, so
        // "12.50" shows as "¥12.5" and "8" as "¥8.0"; a non-numeric price throws
        // NumberFormatException here.
        double price = Double.parseDouble(mList.get(position).price);
        holder.price.setText("¥" + price);
        holder.kucun.setText("库存 " + mList.get(position).repertory);
        holder.yishou.setText("已售 " + mList.get(position).sales_number);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher);
        // Only the first entry of the comma-separated pic list is shown: "a.jpg,b.jpg" loads a.jpg
        // through MyUrlUtils.getFullImageURL, and a value with no comma is used whole; the
        // launcher icon shows while loading and on error.
        Glide.with(context)
                .load(MyUrlUtils.getFullImageURL(mList.get(position).pic.split(",")[0]))
                .apply(options)
                .into(holder.goodsicon);

        // The listener reads the row at the position this holder was bound with, and it passes the
        // full pic string, not just the first picture.
        holder.itemView.setOnClickListener(v -> {
            mbargainJihePosition.success(
                    mList.get(position).market_id,
                    mList.get(position).id,
                    mList.get(position).pic,
                    mList.get(position).price,
                    mList.get(position).repertory,
                    mList.get(position).sales_number,
                    mList.get(position).title,
                    mList.get(position).is_active
                    );
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView goodsicon;
        private final TextView title;
        private final TextView kucun;
        private final TextView yishou;
        private final TextView price;

        public ViewHolder(View view) {
            super(view);

            goodsicon = (ImageView) view.findViewById(R.id.goodsicon);
            title = (TextView) view.findViewById(R.id.title);
            kucun = (TextView) view.findViewById(R.id.kucun);
            yishou = (TextView) view.findViewById(R.id.yishou);
            price = (TextView) view.findViewById(R.id.price);

        }
    }

    public void setmbargainJihePosition(bargainJihePosition mbargainJihePosition) {
        this.mbargainJihePosition = mbargainJihePosition;
    }

    /**
     * Implemented by the owner to receive a picked row; every argument is the row's raw string
     * field, price included before any parsing.
     */
    public interface bargainJihePosition{
        void success(String market_id,String id,String pic,String price,String repertory,String sales_number,String title,String is_active);
    }

}
