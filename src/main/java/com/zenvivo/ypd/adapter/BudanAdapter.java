/*
 * Lists order records with customer contact details and shows one review status for all of them,
 * chosen by the pdzt code given at construction. The caller's list is kept as the backing data;
 * setData appends to it and announces only the new range. Taps on a row go to the
 * OnItemClickListener set through setOnItemClickListener, and tapping the phone line starts a call
 * to that customer.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.BdxsBean;
import com.zenvivo.ypd.utils.ToastUtil;

import java.util.List;

public class BudanAdapter extends RecyclerView.Adapter<BudanAdapter.MyViewHolder> {

    /**
     * Status code shared by every row: "0" is under review, "1" is approved, and any other value,
     * null included, is shown as rejected with a reason.
     */
    private final String pdzt;
    /**
     * The list passed in is stored, not copied, so the caller and setData change the same list;
     * changes made outside setData need their own notify call.
     */
    private final List<BdxsBean> mDatas;
    private final Context mContext;

    public BudanAdapter(Context mContext,String pdzt,List<BdxsBean> mDatas){
        this.mContext=mContext;
        this.pdzt=pdzt;
        this.mDatas=mDatas;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView budanzhuangtai;
        final TextView xdtime;
        final TextView jujueliyou;
        final TextView name;
        final TextView dianhua;
        final TextView dizhi;
        final TextView zje;
        final TextView beizhu;
        final TextView bddingdanhao;
        final RelativeLayout llViewHolder;

        public MyViewHolder(@NonNull View view) {
            super(view);
            budanzhuangtai = (TextView)view.findViewById(R.id.budanzhuangtai);
            xdtime = (TextView)view.findViewById(R.id.xdtime);
            jujueliyou = (TextView)view.findViewById(R.id.jujueliyou);
            name = (TextView)view.findViewById(R.id.name);
            dianhua = (TextView)view.findViewById(R.id.dianhua);
            dizhi = (TextView)view.findViewById(R.id.dizhi);
            zje = (TextView)view.findViewById(R.id.zje);
            beizhu = (TextView)view.findViewById(R.id.beizhu);
            bddingdanhao = (TextView)view.findViewById(R.id.bddingdanhao);

            // The inflated layout's root must be a RelativeLayout or this cast throws; the whole
            // row is the click target.
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the position as currently drawn, which can differ from
                // the data position while an update is still pending.
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }

    }

    /**
     * A null list is ignored. With 10 rows and 5 new ones, rows 10 to 14 are reported as inserted,
     * so the existing rows are not rebound.
     */
    public void setData(List<BdxsBean> list) {
        if (list == null) {
            return;
        }
        int previousSize=mDatas.size();
        mDatas.addAll(list);
        notifyItemRangeInserted(previousSize,list.size());
    }

    public OnItemClickListener mOnItemClickListener = null;
    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item root get layout params made
        // for the RecyclerView.
        MyViewHolder holder = new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.reitem_budan,parent,false));
        return holder;
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            BdxsBean bdxsBean = mDatas.get(position);

            // The branch depends only on pdzt, so every row carries the same status; only the
            // rejected branch shows and fills the reason view, and the others hide it because
            // holders are reused.
            if ("0".equals(pdzt)) {
                //待审核
                holder.jujueliyou.setVisibility(View.GONE);
                holder.budanzhuangtai.setText("审核中");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#0090EA"));

            } else if ("1".equals(pdzt)) {
                //已通过
                holder.jujueliyou.setVisibility(View.GONE);
                holder.budanzhuangtai.setText("已通过");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
            } else {
                //已拒绝
                holder.jujueliyou.setVisibility(View.VISIBLE);
                holder.budanzhuangtai.setText("已拒绝");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
                holder.jujueliyou.setText("拒绝原因：" + bdxsBean.reason);
            }

            holder.xdtime.setText("补单时间: " + bdxsBean.replace_time);
            holder.name.setText("客户姓名："+bdxsBean.userName);
            holder.dianhua.setText("客户电话："+ bdxsBean.mobile);
            // Tapping the phone number starts ACTION_CALL for this customer. A failure to start the
            // call, such as a SecurityException without the CALL_PHONE permission, shows a short
            // message.
            holder.dianhua.setOnClickListener(v -> {
                        try {
                            //发送拨打电话的请求
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + bdxsBean.mobile);
                            intent.setData(data);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.showShort("拨打电话失败");
                        }
                    }
            );
            holder.dizhi.setText("收货地址："+bdxsBean.address);
            holder.beizhu.setText("备        注："+bdxsBean.note);
            holder.zje.setText("总  金  额："+bdxsBean.price);
            holder.bddingdanhao.setText("订单号："+bdxsBean.orderId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }



}
