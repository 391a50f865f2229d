/*
 * Lists image search results inside TuPianKuActivitySouSuo, each row with a title and a
 * Glide-loaded thumbnail. The backing list comes from the activity, and setData appends later
 * pages to it. Tapping a thumbnail returns that row's picture and category fields to the caller
 * with result code 20000 and closes the activity. Tapping elsewhere on the row calls the optional
 * OnItemClickListener with the row position.
 */
package com.zenvivo.ypd.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.TuPianKuActivitySouSuo;
import com.zenvivo.ypd.bean.TuPianKuSouSuoBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.List;

public class TuPianKuSouSuoAdapter extends RecyclerView.Adapter<TuPianKuSouSuoAdapter.MyViewHolder> {
    public final TuPianKuActivitySouSuo mContext;
    private final List<TuPianKuSouSuoBean> mDatas;

    public TuPianKuSouSuoAdapter(TuPianKuActivitySouSuo context, List<TuPianKuSouSuoBean> datas) {
        this.mContext = context;
        // The list is held by reference, so setData needs a mutable list, and the caller's list
        // and this adapter share the same contents.
        this.mDatas = datas;
    }

    public void setData(List<TuPianKuSouSuoBean> datas) {
        if (datas != null) {
            // Items are appended after the current end: 3 items plus a page of 4 gives position 3,
            // and rows 3 to 6 are announced as inserted. Null pages are skipped.
            int position = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(position, datas.size());
        }
    }
    /**
     * 定义接口
     */
    public interface OnItemClickListener {
        /**
         * 点击回调
         * @param pos item的下标 索引值位置
         */
        void onItemClick(View view , int  pos);

    }

    public OnItemClickListener mOnItemClickListener;

    /**
     * 设置Item点击事件回调接口
     * @param listener 点击接口，根据需要定义自己的接口
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sjzz_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        if (holder != null) {
            TuPianKuSouSuoBean tuPianKuSouSuoBean = mDatas.get(pos);

            holder.sjzzname.setText(tuPianKuSouSuoBean.title);
            Glide.with(mContext)
                    .load(MyUrlUtils.getFullImageURL(tuPianKuSouSuoBean.lbpic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.sjzzimg);
            // Unlike TuPianKuAdapter, the category values come from each result item rather than
            // from the constructor: typeid is sent as cidy and categoryId as cid. The keys and the
            // result code match that adapter.
            holder.sjzzimg.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("pdfb", "1");
                intent.putExtra("pic", tuPianKuSouSuoBean.pic);
                intent.putExtra("lbpic", tuPianKuSouSuoBean.lbpic);
                intent.putExtra("cidy", tuPianKuSouSuoBean.typeid);
                intent.putExtra("cid", tuPianKuSouSuoBean.categoryId);
                intent.putExtra("parent_name", tuPianKuSouSuoBean.parent_name);
                intent.putExtra("child_name", tuPianKuSouSuoBean.child_name);
                intent.putExtra("pdxg", tuPianKuSouSuoBean.title);
                mContext.setResult(20000, intent);
                mContext.finish();
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView sjzzname;
        final ImageView sjzzimg;
       final  RelativeLayout llViewHolder;

        public MyViewHolder(View view){
            super(view);
            sjzzname=view.findViewById(R.id.sjzzname);
            sjzzimg=view.findViewById(R.id.sjzzimg);
            // The root of sjzz_item must be a RelativeLayout for this cast. The row listener fires
            // only for taps not already taken by the image's own listener.
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }

    }
}
