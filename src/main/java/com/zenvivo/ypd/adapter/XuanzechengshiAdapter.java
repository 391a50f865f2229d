/*
 * Shows the name of each XuanZeBean in a single-text row. A tap reports the bound position to the
 * listener set through setOnClickListener. A null list yields zero rows, so binding never runs.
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
import com.zenvivo.ypd.bean.XuanZeBean;

import java.util.List;

public class XuanzechengshiAdapter extends RecyclerView.Adapter<XuanzechengshiAdapter.MyViewHolder> {
    private final List<XuanZeBean> list;
    private final Context mContext;
    private OnItemClickListener mOnClickListener;

    public XuanzechengshiAdapter(Context context, List<XuanZeBean> list) {
        this.mContext = context;
        this.list =  list;


    }

    public interface OnItemClickListener {
        void onItemClick(View v, int postion);
    }

    public void setOnClickListener(OnItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @NonNull
    @Override
    public XuanzechengshiAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new XuanzechengshiAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xuanze, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull XuanzechengshiAdapter.MyViewHolder holder, int position) {
        // Binding reads the list directly. It is only reached when getItemCount is above zero,
        // which means the list is not null.
        XuanZeBean data = list.get(position);

        holder.tv_name.setText(data.name);

        // The position passed on is the one captured at bind time, not one read when the tap
        // happens.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing on size().
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The name text view, found once when the holder is created.
         */
        private final TextView tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }


}
