/*
 * Shows the name of each item in the given list in a RecyclerView and forwards row taps to an
 * optional listener. The list is kept by reference rather than copied, and a null list shows zero
 * rows.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.ZhuYingBean;

import java.util.List;

public class ZhuYingLMAdapter extends RecyclerView.Adapter<ZhuYingLMAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, so changes made through the caller's list show after the adapter is
     * notified.
     */
    private final List<ZhuYingBean> list;
    private OnItemClickListener mOnClickListener;

    public ZhuYingLMAdapter(Context context, List<ZhuYingBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnClickListener(OnItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @NonNull
    @Override
    public ZhuYingLMAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ZhuYingLMAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_zhuyingleimu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ZhuYingLMAdapter.MyViewHolder holder, int position) {
        ZhuYingBean zhuYingBean = list.get(position);
        holder.tv_name.setText(zhuYingBean.name);
        // The listener field is read at tap time, so a listener set after binding still gets the
        // tap. The position reported is the one this row had when it was bound.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so onBindViewHolder is never called and list.get is
        // never reached on it.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Implemented by the screen to receive the tapped row view and the row's bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
