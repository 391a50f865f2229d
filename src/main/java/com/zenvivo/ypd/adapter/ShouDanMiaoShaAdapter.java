/*
 * Lists activity entries for ShouDanMiaoShaActivity, showing a status label, title, product name,
 * activity time and activity details. The status comes from the keyword passed to the constructor
 * and applies to the whole adapter, so every row shows the same label and colour. The time and
 * details texts get their first two characters enlarged, falling back to plain text when that
 * fails. Row clicks go to an optional OnItemClickListener along with the layout position.
 */
package com.zenvivo.ypd.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.ShouDanMiaoShaActivity;
import com.zenvivo.ypd.bean.SDMSBean;

import java.util.List;

public class ShouDanMiaoShaAdapter extends RecyclerView.Adapter<ShouDanMiaoShaAdapter.MyViewHolder> {
    private final int baseIndex = 0;
    private String url;
    private final ShouDanMiaoShaActivity mContext;
    private final List<SDMSBean> mDatas;
    /**
     * Compared against 1 and 2 in onBindViewHolder; any other value, including null, shows the
     * ended label.
     */
    private final String pdzt;

    public ShouDanMiaoShaAdapter(ShouDanMiaoShaActivity context, String keyword, List<SDMSBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.pdzt = keyword;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ShouDanMiaoShaAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ShouDanMiaoShaAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.reitem_shoudanlijian, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
//        pdzt   1 待开始    2 进行中   其他  已结束
        try {
            SDMSBean eeJpyBean = mDatas.get(position);

            if ("1".equals(pdzt)) {
                viewHolder.budanzhuangtai.setText("待开始");
                viewHolder.budanzhuangtai.setTextColor(Color.parseColor("#0090EA"));
            } else if ("2".equals(pdzt)) {
                viewHolder.budanzhuangtai.setText("进行中");
                viewHolder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
            } else {
                viewHolder.budanzhuangtai.setText("已结束");
                viewHolder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
            }

            viewHolder.sdmc.setText(eeJpyBean.title);
            viewHolder.spmc.setText("商品名称：" + eeJpyBean.good_name);

            try {
                // SpannableString throws on null content, and setSpan from 0 to 2 throws when the
                // text is shorter than two characters. In either case the catch shows the raw
                // value after the label instead; for example, a one-character value 5 appears as
                // 活动时间：5.
                Spannable wordyes = new SpannableString(eeJpyBean.activity_time);

                // With dip set to true, AbsoluteSizeSpan sizes the first two characters at 18
                // density-independent pixels. For example, 10:00-12:00 shows 10 enlarged.
                wordyes.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                viewHolder.hdsj.setText(TextUtils.concat("活动时间：", wordyes));
            } catch (Exception e) {
                viewHolder.hdsj.setText("活动时间：" + eeJpyBean.activity_time);
            }


            try {
                // Applies the same enlargement and fallback as the time text, here to the price
                // details.
                Spannable wordyes = new SpannableString(eeJpyBean.activity_price);

                wordyes.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                viewHolder.hdxq.setText(TextUtils.concat("活动详情：", wordyes));
            } catch (Exception e) {
                viewHolder.hdxq.setText("活动详情：" + eeJpyBean.activity_price);
            }

        } catch (Exception e) {
            // Any other failure only logs the stack trace, so the rest of the row keeps the
            // recycled holder's previous content.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The root view is cast to RelativeLayout, so the item layout's root must be one. Clicks
     * report getLayoutPosition to the listener when it is set.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final RelativeLayout llViewHolder;
        final TextView sdmc;
        final TextView budanzhuangtai;
        final TextView spmc;
        final TextView hdsj;
        final TextView hdxq;

        public MyViewHolder(View view) {
            super(view);
            sdmc = view.findViewById(R.id.sdmc);
            budanzhuangtai = view.findViewById(R.id.budanzhuangtai);
            spmc = view.findViewById(R.id.spmc);
            hdsj = view.findViewById(R.id.hdsj);
            hdxq = view.findViewById(R.id.hdxq);
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
