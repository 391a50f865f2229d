/*
 * Shows a list of product entries in a RecyclerView, binding each row's image, title, price, sales
 * count, stock and status badges, and sends taps on the row's buttons either to other screens or
 * to two Runnables supplied by the caller. Each ItemHolder owns one MyOnclickListener, and every
 * bind updates that listener's position, so a tap acts on the row the holder currently shows.
 * Before acting, the listener stores that position in currentClickedButtonPosition, which
 * getCurrentClickedButtonPosition exposes. updateData swaps in a new list and rebinds every row.
 * Taps on the root item view also go to an optional OnRecyclerViewItemClickListener.
 */
package com.zenvivo.ypd.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.CSAddCommodityActivity;
import com.zenvivo.ypd.activity.HouDongLiexingActivity;
import com.zenvivo.ypd.activity.MiaoShaHuodongActivity;
import com.zenvivo.ypd.activity.SupermarketDP;
import com.zenvivo.ypd.activity.YouJinActivity;
import com.zenvivo.ypd.bean.ProductListBeanone;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.List;

public class CSCommodityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Per-position flags exposed through getCheckedFlag. This class writes nothing into them and
     * only clears them, in updateData.
     */
    private final SparseBooleanArray checkedFlag = new SparseBooleanArray();
    private final Activity mActivity;
    private List<ProductListBeanone.Shangjia> list;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Starts at -1 until the first button tap. After that it holds the adapter position of the
     * last row whose button was tapped, and it is never reset.
     */
    private int currentClickedButtonPosition = -1; // 当前正在被点击的按钮
    // 删除和上下架
    private final Runnable delRunnable;
    private final Runnable updateRunnable;

    /**
     * The list is kept by reference and must not be null, because getItemCount calls list.size()
     * directly.
     */
    public CSCommodityRecyclerAdapter(Activity activity, List<ProductListBeanone.Shangjia> list,
                                      Runnable delRunnable,
                                      Runnable updateRunnable) {
        this.mActivity = activity;
        this.list = list;
        this.delRunnable = delRunnable;
        this.updateRunnable = updateRunnable;
    }

    public SparseBooleanArray getCheckedFlag() {
        return checkedFlag;
    }

    /**
     * The flags are cleared because their keys are positions in the old list and would point at
     * unrelated rows in the new one.
     */
    public void updateData(List<ProductListBeanone.Shangjia> newList) {
        this.list = newList;
        checkedFlag.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_list_item, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        // The adapter itself handles clicks on the root view and forwards them; the View it passes
        // on carries no position.
        view.setOnClickListener(this);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // Holders are recycled across positions, so without this call a button tap would act on
        // the row this holder showed before.
        holder.setPosition(position);
        System.out.println("=img==>>"+ MyUrlUtils.getFullImageURL(list.get(position).lbpic));
        // The launcher icon is shown both while the image loads and if it fails.
        Glide.with(mActivity).load(MyUrlUtils.getFullImageURL(list.get(position).lbpic))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.commodity_pic);
        holder.commodity_name.setText(list.get(position).title);
        holder.commodity_price.setText("￥" + list.get(position).price);
        holder.tv_selledNum.setText("售出" + list.get(position).sales_number);
        holder.tv_warehouseNum.setText("库存" + list.get(position).repertory);
        // Only "0" picks the first label; any other value, including null, picks the second.
        if ("0".equals(list.get(position).is_putaway)) {
            holder.tv_offShelf.setText("下架");
        } else {
            holder.tv_offShelf.setText("上架");
        }
        // equals is called on the field itself, so accumulate_shop (and distribution below) must
        // be non-null here.
        if (list.get(position).accumulate_shop.equals("1")) {
            holder.commodity_jizan.setVisibility(View.VISIBLE);
        } else {
            holder.commodity_jizan.setVisibility(View.GONE);
        }
        if(list.get(position).distribution.equals("1")){
            holder.tv_yongjin.setTextColor(mActivity.getResources().getColor(R.color.actionsheet_blue));
        }else {
            holder.tv_yongjin.setTextColor(mActivity.getResources().getColor(R.color.color_ziti));
        }
        // Every visibility is set in both branches because a recycled view keeps whatever state
        // its last row left. For example, a "3" row hides tvhuodong, and the next non-"3" row
        // bound to that view must show it again.
        if("3".equals(list.get(position).group_meals)){
            holder.biaoshifu.setVisibility(View.VISIBLE);
            holder.biaoshifu.setImageResource(R.mipmap.depot_kanjia_icon);
            holder.tv_offShelf.setVisibility(View.VISIBLE);
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tvhuodong.setVisibility(View.GONE);
        }else {
            holder.biaoshifu.setVisibility(View.GONE);
            holder.tv_offShelf.setVisibility(View.VISIBLE);
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tvhuodong.setVisibility(View.VISIBLE);
        }
        // The same "1"/"2" test in the click handler picks which screen tvhuodong opens, so the
        // label and the action stay in sync only if both tests change together.
        if ("1".equals(list.get(position).is_active)||"2".equals(list.get(position).is_active)) {
            holder.msbiao.setVisibility(View.VISIBLE);
            holder.tvhuodong.setText("管理活动");
        }else {
            holder.msbiao.setVisibility(View.GONE);
            holder.tvhuodong.setText("参加活动");
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, root-view taps are ignored.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public int getCurrentClickedButtonPosition() {
        return currentClickedButtonPosition;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView commodity_pic;
        public final TextView commodity_name;
        public final TextView commodity_price;
        public final TextView tv_selledNum;
        public final TextView tv_warehouseNum;
        public final TextView tv_offShelf;
        public final TextView tv_delete;
        public final RelativeLayout relativeitme;
        public final TextView tv_edit;
        public final MyOnclickListener myOnclickListener;
        public final ImageView commodity_jizan;
        public final TextView tv_yongjin;
        public final ImageView biaoshifu;
        public final TextView tvhuodong;
        public final ImageView msbiao;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            msbiao = itemView.findViewById(R.id.msbiao);
            biaoshifu = itemView.findViewById(R.id.biaoshifu);
            commodity_jizan = itemView.findViewById(R.id.commodity_jizan);
            commodity_pic = itemView.findViewById(R.id.commodity_pic);
            commodity_name = itemView.findViewById(R.id.commodity_name);
            commodity_price = itemView.findViewById(R.id.commodity_price);
            tv_selledNum = itemView.findViewById(R.id.tv_selledNum);
            tv_warehouseNum = itemView.findViewById(R.id.tv_warehouseNum);
            relativeitme = (RelativeLayout) itemView.findViewById(R.id.relativeitme);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_offShelf = itemView.findViewById(R.id.tv_offShelf);
            tvhuodong = itemView.findViewById(R.id.tvhuodong);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_yongjin = itemView.findViewById(R.id.tv_yongjin);
            // One listener is shared by six child views, and it tells them apart by view id.
            myOnclickListener = new MyOnclickListener();
            tv_edit.setOnClickListener(myOnclickListener);
            relativeitme.setOnClickListener(myOnclickListener);
            tv_offShelf.setOnClickListener(myOnclickListener);
            tvhuodong.setOnClickListener(myOnclickListener);
            tv_delete.setOnClickListener(myOnclickListener);
            tv_yongjin.setOnClickListener(myOnclickListener);

        }

        public void setPosition(int position) {
            myOnclickListener.setPosition(position);
        }

        private class MyOnclickListener implements View.OnClickListener {

            /**
             * This is 0 until the first onBindViewHolder call sets it.
             */
            private int mPosition;

            public void setPosition(int mPosition) {
                this.mPosition = mPosition;
            }

            @Override
            public void onClick(View v) {
                // This is assigned before the switch so the update and delete Runnables can read
                // the tapped position.
                currentClickedButtonPosition = mPosition;
                switch (v.getId()) {
                    case R.id.relativeitme:
                        Intent intent = new Intent();
                        intent.setClass(mActivity, SupermarketDP.class);
                        intent.putExtra("product_id", list.get(mPosition).id);
                        intent.putExtra("shouchu", list.get(mPosition).sales_number);
                        mActivity.startActivity(intent);
                        break;
                    case R.id.tv_edit:
                        Intent it = new Intent();
                        it.setClass(mActivity, CSAddCommodityActivity.class);
                        it.putExtra("id", list.get(mPosition).id);
                        // The edit screen gets "czcll" as the string "0" and the row position as
                        // "djxbposn". It is started for a result with request code 20000, the same
                        // code the tvhuodong launches use.
                        it.putExtra("czcll", String.valueOf(0));
                        it.putExtra("djxbposn", mPosition);
                        mActivity.startActivityForResult(it, 20000);
                        break;

                    case R.id.tv_offShelf:
                        // The null check lets the adapter be built without an update action.
                        if (updateRunnable != null) updateRunnable.run();
                        break;
                    case R.id.tv_yongjin:
                        Intent intent3 = new Intent(mActivity, YouJinActivity.class);
                        intent3.putExtra("id", list.get(mPosition).id);
                        intent3.putExtra("price", list.get(mPosition).price);
                        mActivity.startActivity(intent3);
                        break;
                    case R.id.tvhuodong:
                        // For example, is_active "2" opens MiaoShaHuodongActivity with both id and
                        // is_active, while "0" or null opens HouDongLiexingActivity with id only.
                        if("1".equals(list.get(mPosition).is_active)||"2".equals(list.get(mPosition).is_active)){
                            Intent intent2 = new Intent();
                            intent2.setClass(mActivity, MiaoShaHuodongActivity.class);
                            intent2.putExtra("id", list.get(mPosition).id);
                            intent2.putExtra("is_active", list.get(mPosition).is_active);
                            mActivity.startActivityForResult(intent2, 20000);
                        }else {
                            Intent intent1 = new Intent();
                            intent1.setClass(mActivity, HouDongLiexingActivity.class);
                            intent1.putExtra("id", list.get(mPosition).id);
                            mActivity.startActivityForResult(intent1, 20000);
                        }
                        break;
                    case R.id.tv_delete:
                        // delRunnable runs only when the dialog is confirmed; the negative button
                        // just closes it.
                        new AlertDialog(mActivity).builder()
                                .setTitle("删除商品")
                                .setMsg("是否删除？")
                                .setPositiveButton("确认", v12 -> {
                                    if (delRunnable != null) delRunnable.run();
                                })
                                .setNegativeButton("取消", v1 -> {
                                })
                                .show();
                        break;

                }
            }
        }
    }
}
