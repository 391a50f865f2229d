/*
 * Shows a list of MzxqlbBean entries, each row with its title and an image loaded through Glide
 * from the full URL that MyUrlUtils builds from lbpic. setData appends new entries and notifies
 * only the inserted range. A tap on a row's root layout reaches the ViewHolder's onClick, which
 * passes the view and its layout position to the registered listener, if there is one.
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
import com.zenvivo.ypd.bean.MzxqlbBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.List;

public class ManZenghuodongliebiaoAdapter extends RecyclerView.Adapter<ManZenghuodongliebiaoAdapter.MyViewHolder> {

    private final Context mContext;
    private final List<MzxqlbBean> mDatas;

    public ManZenghuodongliebiaoAdapter(Context context, List<MzxqlbBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * A null list is ignored; otherwise items go after the existing ones, for example 3 existing
     * plus 4 new notifies 4 insertions from position 3.
     */
    public void setData(List<MzxqlbBean> dataList) {
        if (dataList != null) {
            //添加的位置
            int position = mDatas.size();
            mDatas.addAll(dataList);
            notifyItemRangeInserted(position, dataList.size());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * While this is null, row taps do nothing, because onClick checks it before each call.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ManZenghuodongliebiaoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mLiLayoutInflater = LayoutInflater.from(mContext);
        View view = mLiLayoutInflater.inflate(R.layout.mzhdlb_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManZenghuodongliebiaoAdapter.MyViewHolder holder, int position) {

        if (holder != null) {
            try {
                // Any failure reading the bean or starting the image load is printed and skipped,
                // leaving the row as it was.
                MzxqlbBean mzxqlbBean = mDatas.get(position);
                holder.splbtext.setText(mzxqlbBean.title);
                // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, and
                // the launcher icon is shown until the load finishes.
                Glide.with(mContext)
                        .load(MyUrlUtils.getFullImageURL(mzxqlbBean.lbpic))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(holder.splbimg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Non-static so onClick can read the adapter's mOnItemClickListener, which is looked up at
     * click time, so a listener set after the holders exist still receives taps.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView splbtext;
        final ImageView splbimg;
        final RelativeLayout llViewHolder;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            splbtext = itemView.findViewById(R.id.splbtext);
            splbimg = itemView.findViewById(R.id.splbimg);

            // The root of mzhdlb_item must be a RelativeLayout or this cast throws; the click
            // listener is set once here, not on each bind.
            llViewHolder = (RelativeLayout) itemView;
            llViewHolder.setOnClickListener(this);//设置监听器
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the position as of the last layout pass, which can
                // differ from the adapter position while inserts from setData are still pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }


}
