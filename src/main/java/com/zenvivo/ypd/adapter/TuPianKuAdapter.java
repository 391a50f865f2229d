/*
 * Shows image entries inside TuPianKuActivity, each row with a title and a Glide-loaded thumbnail.
 * The activity supplies the backing list and four category values when constructing the adapter,
 * and setData appends later pages to that list. Tapping a thumbnail returns the row's picture
 * fields and the stored category values with result code 20000, then closes the activity. Tapping
 * elsewhere on the row goes to the optional OnItemClickListener with the row position.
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
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.TuPianKuActivity;
import com.zenvivo.ypd.bean.TuPianKuBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.List;

public class TuPianKuAdapter extends RecyclerView.Adapter<TuPianKuAdapter.MyViewHolder> {
    public final TuPianKuActivity mContext;
    private final List<TuPianKuBean> mDatas;
    private final String cid;
    private final String cidy;
    private final String parent_name, child_name;
    private final int unusedFlag=0;
    private String url;


    public TuPianKuAdapter(TuPianKuActivity context, List<TuPianKuBean> datas,
    String cid,String cidy,String parent_name,String child_name) {
        this.mContext = context;
        // The list is kept by reference, not copied, so it must be mutable for setData, and the
        // caller's list and this adapter share the same contents.
        this.mDatas = datas;
        this.cid = cid;
        this.cidy = cidy;
        this.parent_name = parent_name;
        this.child_name = child_name;
    }
    public void setData(List<TuPianKuBean> datas) {
        if (datas != null) {
            // New items go after the existing ones: with 10 items and a page of 5, position is 10
            // and rows 10 to 14 are announced as inserted. A null page is ignored, and an empty
            // page announces a zero-length range.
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
        void onItemClick(View view,int pos);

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
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sjzz_item, parent,
        false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        if (holder != null) {
            TuPianKuBean myImageBean = mDatas.get(pos);

            holder.sjzzname.setText(myImageBean.title);
            Glide.with(mContext)
                    .load(MyUrlUtils.getFullImageURL(myImageBean.lbpic))
                    .error(R.mipmap.ic_launcher)
                    .into(holder.sjzzimg);
            // The image has its own click listener, so a tap on it ends the screen with a result
            // instead of reaching the row listener. The category values come from the constructor,
            // so they are the same for every row.
            holder.sjzzimg.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("pdfb", "1");
                intent.putExtra("pic", myImageBean.pic);
                intent.putExtra("lbpic", myImageBean.lbpic);
                intent.putExtra("cid", cid);
                intent.putExtra("cidy", cidy);
                intent.putExtra("parent_name", parent_name);
                intent.putExtra("child_name", child_name);
                intent.putExtra("pdxg", myImageBean.title);
                mContext.setResult(20000, intent);
                mContext.finish();
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView sjzzname;
        final ImageView sjzzimg;
       final  RelativeLayout llViewHolder;

        public MyViewHolder(View view){
            super(view);
            sjzzname=view.findViewById(R.id.sjzzname);
            sjzzimg=view.findViewById(R.id.sjzzimg);
            // The inflated root of sjzz_item is cast here, so that root must be a RelativeLayout
            // or creating a holder throws ClassCastException.
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null){
                // The listener field is read at click time, so a listener set after the holders
                // exist still applies; with none set, the tap does nothing.
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }

    }
}
