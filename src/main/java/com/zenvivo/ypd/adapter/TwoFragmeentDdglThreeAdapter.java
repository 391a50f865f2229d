/*
 * Turns a list of DdgltherrBean.Order entries into rows that show the order number, total price,
 * refund note, customer name and address. The phone field always shows the fixed text "****". The
 * list passed to the constructor is kept and shared with the caller: setData appends to that same
 * list and announces only the appended range. A tap anywhere on a row goes to the listener set
 * through setOnItemClickListener, along with the row's layout position.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.DdgltherrBean;

import java.util.List;

public class TwoFragmeentDdglThreeAdapter extends RecyclerView.Adapter<TwoFragmeentDdglThreeAdapter.MyViewHolder> {

    public static final String[] PERMISSION = {"android.permission.CALL_PHONE"};

    public TwoFragmeentDdglThreeAdapter.OnItemClickListener mOnItemClickListener;

    private final Context mContext;
    private final List<DdgltherrBean.Order> mDatas;


    public TwoFragmeentDdglThreeAdapter(Context context, List<DdgltherrBean.Order> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Appends to the shared list and reports only the new range, so rows already on screen are not
     * rebound. For example, with 5 rows and 3 new orders it reports an insertion at start 5 with
     * count 3. A null argument changes nothing.
     */
    public void setData(List<DdgltherrBean.Order> data) {
        if (data != null) {
            int start = mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }


    /**
     * 单击事件回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 重写RecyclerView.ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //单击监听
        @Override
        public void onClick(View v) {
            // No listener has been set before the first tap, so the check makes such taps do
            // nothing.
            if (mOnItemClickListener != null) {
                // The layout position is read at the moment of the tap, so it reflects where the
                // row currently sits in the list.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        final TextView bianhao, name, dianhua, dizhi, bendansouru, xitong;
        final LinearLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);
            bianhao = view.findViewById(R.id.bianhao);
            name = view.findViewById(R.id.name);
            dianhua = view.findViewById(R.id.dianhua);
            dizhi = view.findViewById(R.id.dizhi);
            bendansouru = view.findViewById(R.id.bendansouru);
            xitong = view.findViewById(R.id.xitong);


            // The cast requires the item layout's root to be a LinearLayout. The whole row is the
            // click target.
            llViewHolder = (LinearLayout) view;
            llViewHolder.setOnClickListener(this);
        }
    }

    @Override
    public TwoFragmeentDdglThreeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        return new TwoFragmeentDdglThreeAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ddglthreefragmentitem, parent, false));
    }


    @Override
    public void onBindViewHolder(final TwoFragmeentDdglThreeAdapter.MyViewHolder holder, final int position) {
        if (holder != null) {

            try {
                DdgltherrBean.Order data_bean = mDatas.get(position);
                // The order number gets a "#" prefix, so order_on 12 shows as "#12". The price
                // gets "¥ ".
                holder.bianhao.setText("#" + data_bean.order_on);
                holder.bendansouru.setText("¥ " + data_bean.order_sumPrice);
                holder.xitong.setText(data_bean.refund_note);
                holder.name.setText(data_bean.address_name);
                // The phone text is a fixed mask and does not come from the order.
                holder.dianhua.setText("****");
                holder.dizhi.setText(data_bean.address);
            } catch (Exception e) {

            }


        }


    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the rows appended by setData are included.
        return mDatas.size();
    }


}
