/*
 * Shows one row per entry of a string list, but every row gets the same fixed caption and the same
 * remote image, so only the size of the list affects what appears. setData appends entries and
 * announces the inserted range. Row taps go to an optional OnItemClickListener with the row
 * position.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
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

import java.util.List;

public class TukuAdapter extends RecyclerView.Adapter<TukuAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * Only the size of this list is used; getItemCount reports it, and binding never reads its
     * entries.
     */
    private final List<String> mDatas;

    public TukuAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setData(List<String> datas) {
        if (datas != null) {
            // The position is the old size, so 2 entries plus 3 new ones announce rows 2 to 4 as
            // inserted. A null argument changes nothing.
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
    public TukuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TukuAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tupiankutupianitem, parent,
        false));
    }

    @Override
    public void onBindViewHolder(TukuAdapter.MyViewHolder holder, int pos) {
        if (holder != null) {
            holder.tukutext1.setText("寿司");
            Glide.with(mContext)
                    .load("http://imgsrc.baidu.com/imgad/pic/item/caef76094b36acaf0accebde76d98d1001e99ce7.jpg") //百度的图片链接
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.tukuimg1);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView tukutext1;
        final ImageView tukuimg1;
        final  RelativeLayout llViewHolder;

        public MyViewHolder(View view){
            super(view);
            tukutext1=view.findViewById(R.id.tukutext1);
            tukuimg1=view.findViewById(R.id.tukuimg1);
            // The root of tupiankutupianitem must be a RelativeLayout, or this cast throws
            // ClassCastException.
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read when the row is tapped, so it can be set after rows are
            // created; without one, the tap does nothing.
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }

    }
}
