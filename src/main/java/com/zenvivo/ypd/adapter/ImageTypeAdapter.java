/*
 * Lists image type names numbered from 1, so the first row reads "1." beside its name. A tap on a
 * row calls the listener set by setmOnItemClickListener with the row position and then rebinds
 * every row. ViewHolder is an inner class so its click handler can reach both the adapter's
 * listener and notifyDataSetChanged.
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

import java.util.List;

public class ImageTypeAdapter extends RecyclerView.Adapter<ImageTypeAdapter.ViewHolder> {

    private final List<String> img_types;

    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public ImageTypeAdapter(List<String> img_types, Context context) {
        this.img_types = img_types;
        mContext = context;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageTypeAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_img_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String typename = img_types.get(position);
        holder.tv_type_name.setText(typename);
        // Positions are zero-based, so adding 1 gives the visible numbering; for example, position
        // 2 shows "3.".
        int posi = position + 1;
        holder.tv_type_position.setText(posi + ".");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any types are given.
        return img_types == null ? 0 : img_types.size();
    }


    /**
     * 内部类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_type_name;
        private final TextView tv_type_position;

        private final View view;

        public ViewHolder(final View itemView) {
            super(itemView);

            view = itemView;
            tv_type_name = itemView.findViewById(R.id.tv_type_name);
            tv_type_position = itemView.findViewById(R.id.tv_type_position);

            view.setOnClickListener(v -> {
                //更新UI
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, getLayoutPosition());
                    // Rebinding every row after the callback lets the listener change what rows
                    // show; this happens only when a listener is set.
                    notifyDataSetChanged();
                }
            });
        }
    }

    //自定义一个接口 OnItemClickListener
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
