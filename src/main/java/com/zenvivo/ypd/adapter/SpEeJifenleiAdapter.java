/*
 * Lists second-level category names and highlights the selected entry in red. During binding, each
 * row's position is stored as its item view's tag. The adapter is the click listener of every item
 * view and reads that tag back to tell the external listener which row was tapped, passing the
 * whole category list with it. setSelectedPosition only records the index, so the highlight moves
 * once the affected rows are rebound.
 */
package com.zenvivo.ypd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.ShopGoodsBean;

import java.util.List;

public class SpEeJifenleiAdapter extends RecyclerView.Adapter<SpEeJifenleiAdapter.ViewHolder> implements View.OnClickListener {
    private final List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> erjiBeans;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public SpEeJifenleiAdapter(List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> erjiBeans) {
        this.erjiBeans = erjiBeans;
    }

    // 创建Item内容
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_erjifenlei, parent, false);
        // 将创建的View注册点击事件
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    // 填充Item内容数据
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.erjifenleiname.setText(erjiBeans.get(position).getName());

        if (selectedPosition == position) {
            holder.erjifenleiname.setTextColor(Color.parseColor("#ff0000"));
            holder.hsbsfejfl.setBackgroundColor(Color.parseColor("#fd2a3d"));
        } else {
            holder.erjifenleiname.setTextColor(Color.parseColor("#393939"));
            holder.hsbsfejfl.setBackgroundColor(Color.parseColor("#434343"));
        }

        // The tag is refreshed on every bind because recycled views move between positions, and
        // onClick relies on it.
        holder.itemView.setTag(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // 定义Item内部控件
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView erjifenleiname;
        public final View hsbsfejfl;

        public ViewHolder(View itemView) {
            super(itemView);
            erjifenleiname = itemView.findViewById(R.id.erjifenleiname);
            hsbsfejfl = itemView.findViewById(R.id.hsbsfejfl);
        }
    }

    public OnRecyclerItemClickListener itemClickListener;

    // 定义点击事件监听接口
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean> erjiBeans, int position); // 给ViewHolder里面的控件设置点击事件，也可以给item设置
    }

    // 暴露给外部进行调用的方法
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 获取Item总数
    @Override
    public int getItemCount() {
        return erjiBeans.size();
    }

    // 给Item布局注册点击事件
    @Override
    public void onClick(View v) {
        // The tag is read back as an Integer, so the item must have been bound before a click on
        // it is handled.
        if (itemClickListener != null) itemClickListener.onItemClick(v, erjiBeans, (Integer) v.getTag());
    }
}
