/*
 * Shows the goods of one sub-category as rows with a title, price, sales count and a Glide-loaded
 * picture. The caller supplies the list through the constructor or through setList. The caller may
 * also register an OnItemClickListener, which receives the position of the tapped row. Clicks are
 * wired per row during binding, not in the holder.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.ShopGoodsBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.List;

public class ShopGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ShopGoodsAdapter.OnItemClickListener mOnItemClickListener;
    private final Context mContext;
    private List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> mGoodsBean;


    public ShopGoodsAdapter(Context context, List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> datas) {
        this.mContext = context;
        this.mGoodsBean = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference without calling any notify method. The view shows the new goods
     * only once the adapter is notified or the rows are rebound.
     */
    public void setList(List<ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean> list) {
        this.mGoodsBean = list;
    }


    private View view;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shopgood, viewGroup, false);
        return new ShopGoodsAdapter.DishViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopGoodsAdapter.DishViewHolder viewHolder = (ShopGoodsAdapter.DishViewHolder) holder;
        if (viewHolder != null) {

            ShopGoodsBean.ResultCodeBean.GoodsBeanX.ErjiBean.GoodsBean goodsBean = mGoodsBean.get(position);
            viewHolder.content.setText(goodsBean.getTitle());
            viewHolder.jiage.setText(goodsBean.getPrice());
            // The sales figure is prefixed with the label 销量 (sales), giving for example 销量：12.
            viewHolder.xiaoliang.setText("销量：" + goodsBean.getSales_number());

            // The picture path comes from getLbpic, expanded by MyUrlUtils.getFullImageURL. The
            // launcher icon shows while loading, and all forms are cached on disk.
            Glide.with(mContext)
                    .load(MyUrlUtils.getFullImageURL(goodsBean.getLbpic()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(viewHolder.imgnl);

        }
        // The listener is attached only if one was registered before this row was bound, so a
        // listener set later affects only rows bound afterwards. The lambda reports position as it
        // was at bind time.
        if (mOnItemClickListener != null) {
            //为ViewHolder上面的控件设置监听
            viewHolder.right_dish_layout.setOnClickListener(view1 -> mOnItemClickListener.onItemClick(view1, position));//position表示点击的是哪个位置
        }
    }

    @Override
    public int getItemCount() {
        //商品集合不为空时返回其大小
        if (mGoodsBean != null) {
            // A null list, for example after setList(null), yields zero rows instead of throwing.
            return mGoodsBean.size();
        }
        return 0;
    }

    public void setOnItemClickListener(ShopGoodsAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Holds references to the row's views. Each explicit cast must match the view type in
     * item_shopgood, or construction fails with ClassCastException.
     */
    private static class DishViewHolder extends RecyclerView.ViewHolder {
        private final TextView content, jiage, text, tvMinus, tvAdd, notvAdd, xiaoliang;
        private final ImageView imgnl, msimag, imagysk, imagyjs, bdgwc, imagyykj;
        private final LinearLayout linear_jj;
        private final RelativeLayout right_dish_layout;
        private final TextView tvCount;

        public DishViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.textItem);
            jiage = (TextView) view.findViewById(R.id.jiage);
            xiaoliang = (TextView) view.findViewById(R.id.xiaoliang);
            imgnl = (ImageView) view.findViewById(R.id.imgnl);
            msimag = (ImageView) view.findViewById(R.id.msimag);
            imagysk = (ImageView) view.findViewById(R.id.imagysk);
            imagyjs = (ImageView) view.findViewById(R.id.imagyjs);
            bdgwc = (ImageView) view.findViewById(R.id.bdgwc);
            linear_jj = (LinearLayout) view.findViewById(R.id.linear_jj);
            imagyykj = view.findViewById(R.id.imagyykj);
            text = (TextView) view.findViewById(R.id.text);

            tvCount = (TextView) view.findViewById(R.id.count);
            tvMinus = view.findViewById(R.id.tvMinus);
            tvAdd = view.findViewById(R.id.tvAdd);
            notvAdd = view.findViewById(R.id.notvAdd);

            right_dish_layout = (RelativeLayout) view.findViewById(R.id.right_dish_item);

        }

    }


}
