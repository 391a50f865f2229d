/*
 * Renders the left category column of a shop's goods. Each row holds a category name and a nested
 * list of its sub-categories (getErji) driven by a fresh SpEeJifenleiAdapter. Taps are broadcast
 * over EventBus, as CategoryItemEvent(row) for a category and CategoryItemEventErji(sub-position,
 * row) for a sub-category. The highlighted look is tied to row 0 by index, not to a tracked
 * selection.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.ShopGoodsBean;
import com.zenvivo.ypd.utils.CategoryItemEvent;
import com.zenvivo.ypd.utils.CategoryItemEventErji;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LeftShopGoodsAdapter extends RecyclerView.Adapter<LeftShopGoodsAdapter.LeftMyViewHolder> {
    private final LayoutInflater inflater;
    private final List<ShopGoodsBean.ResultCodeBean.GoodsBeanX> goodsBeans;
    private final Context mContext;
    private final int selectedPosition = 0;
    public OnItemClickListener mOnItemClickListener;

    public LeftShopGoodsAdapter(List<ShopGoodsBean.ResultCodeBean.GoodsBeanX> goodsBeans, Context mContext) {
        this.goodsBeans = goodsBeans;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LeftMyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_left_shopgoods, viewGroup, false);
        return new LeftMyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LeftMyViewHolder holder, int i) {
        holder.item.setText(goodsBeans.get(i).getName().trim());
        // Only row 0 gets the white background and red text and may show its sub-list. Every other
        // row is reset to transparent, grey and collapsed, so recycled holders do not keep the
        // highlight.
        if (i == 0) {
            holder.llViewHolder.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.item.setTextColor(Color.parseColor("#ff0000"));
            holder.hsbsf.setBackgroundColor(Color.parseColor("#ffffff"));
            // The sub-list opens only when there are two or more sub-categories; zero or one keeps
            // it hidden.
            if (goodsBeans.get(i).getErji().size() > 1) {
                holder.mGroup.setVisibility(View.VISIBLE);
            } else {
                holder.mGroup.setVisibility(View.GONE);
            }
        } else {
            holder.llViewHolder.setBackgroundColor(Color.TRANSPARENT);
            holder.item.setTextColor(Color.parseColor("#393939"));
            holder.hsbsf.setBackgroundColor(Color.TRANSPARENT);
            holder.mGroup.setVisibility(View.GONE);
        }

        // A new layout manager and child adapter are built on every bind. Nested scrolling is off
        // so the inner list moves with the outer one instead of scrolling on its own.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setStackFromEnd(true);
        holder.mGroup.setLayoutManager(manager);
        holder.mGroup.setHasFixedSize(true);
        holder.mGroup.setNestedScrollingEnabled(false);
        final SpEeJifenleiAdapter adapter = new SpEeJifenleiAdapter(goodsBeans.get(i).getErji());
        holder.mGroup.setAdapter(adapter);


        // The child adapter records the tapped position and fully redraws to show it. The event
        // carries that position and this row's index i, captured at bind time.
        adapter.addOnItemClickListener((adapter1, view, position) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            // Post the sub-category selection event
            EventBus.getDefault().post(new CategoryItemEventErji(position, i));

        });


        // A row tap only opens or closes this row's sub-list and posts the row index; it does not
        // change colours or collapse other rows.
        holder.llViewHolder.setOnClickListener(v -> {
            if (goodsBeans.get(i).getErji().size() > 1) {
                holder.mGroup.setVisibility(View.VISIBLE);
            } else {
                holder.mGroup.setVisibility(View.GONE);
            }
            // Post the category selection event
            EventBus.getDefault().post(new CategoryItemEvent(i));
        });
    }


    @Override
    public int getItemCount() {
        if (goodsBeans != null) {
            return goodsBeans.size();
        } else {
            return 0;
        }
    }

    public static class LeftMyViewHolder extends RecyclerView.ViewHolder {
        private final TextView item;
        final RelativeLayout llViewHolder;
        private final View hsbsf;
        private final RecyclerView mGroup;


        public LeftMyViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            hsbsf = view.findViewById(R.id.hsbsf);
            mGroup = view.findViewById(R.id.rl_group);
            // The click target is the item_layout child, not the holder's root view.
            this.llViewHolder = view.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

}
