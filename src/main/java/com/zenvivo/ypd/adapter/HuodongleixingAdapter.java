/*
 * Shows activity types, each with a name, a description and a picture, from a list shared with the
 * caller that setData appends to. A tap on a row goes from the click listener in MyViewHolder to
 * the OnItemClickListener set on the adapter, along with the row's layout position. The list given
 * to the constructor is used directly, so it must be non-null for getItemCount and mutable for
 * setData.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.Miaoshahuodongbean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.List;

public class HuodongleixingAdapter extends RecyclerView.Adapter<HuodongleixingAdapter.MyViewHolder> {

    private final String spid;
    public OnItemClickListener mOnItemClickListener;
    private final Context mContext;
    private final List<Miaoshahuodongbean> mDatas;

    public HuodongleixingAdapter(Context context, List<Miaoshahuodongbean> datas, String spid) {
        this.mContext = context;
        this.mDatas = datas;
        this.spid = spid;
    }
    public void setData(List<Miaoshahuodongbean> datas) {
        if (datas != null) {
            // Records the old size before appending, so notifyItemRangeInserted covers only the
            // new rows; for example, 3 existing and 2 new rows notify positions 3 and 4. A null
            // list changes nothing.
            int position = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(position, datas.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so the item's layout params are
        // resolved for the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hdlx, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception while binding is swallowed, and the holder keeps whatever it showed
        // before.
        try {
            Miaoshahuodongbean msb = mDatas.get(position);
            holder.hdlxname.setText(msb.active_name);
            holder.hdlxsm.setText(msb.description);
            // Caches images on disk under DiskCacheStrategy.ALL and shows the launcher icon only
            // on error, without a placeholder.
            Glide.with(mContext).load(MyUrlUtils.getFullImageURL(msb.active_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(holder.hdlximg);
        } catch (Exception e) {
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * 内部类RecyclerView的ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView hdlxname, hdlxcy, hdlxsm;
        private final ImageView hdlximg;
        final RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);
            hdlxname = view.findViewById(R.id.hdlxname);
            hdlxcy = view.findViewById(R.id.hdlxcy);
            hdlxsm = view.findViewById(R.id.hdlxsm);
            hdlximg = view.findViewById(R.id.hdlximg);
            // The item root is cast to RelativeLayout, so item_hdlx must have one as its root or
            // the holder cannot be built.
            llViewHolder = ((RelativeLayout) view);
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Sends nothing when no listener is set; getLayoutPosition gives the row's place
                // in the latest layout.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    //自定义一个接口 OnItemClickListener
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
