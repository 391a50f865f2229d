/*
 * Feeds a ListView of goods rows for OpenRedSelectGoods, each with an image, title, price and a
 * checkbox. Selection is kept in a static map from row position to Boolean, shared by every
 * instance. setData fills that map and getView reads it to set each checkbox. setData appends to
 * the list and then replaces the map with every position set to false, so earlier selections are
 * lost even for rows that stay. getView reuses rows through a ViewHolder stored in the view's tag.
 */
package com.zenvivo.ypd.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.OpenRedSelectGoods;
import com.zenvivo.ypd.bean.GoodsOpenRedSearchBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListSelectAdapter extends BaseAdapter {
    /**
     * This is null until setData or setIsSelected runs. getView unboxes its values, so every
     * position on screen needs an entry.
     */
    private static HashMap<Integer, Boolean> isSelected;
    final OpenRedSelectGoods context;
    final List<GoodsOpenRedSearchBean.ListBean> mList;
    private LayoutInflater inflater = null;

    public ListSelectAdapter(OpenRedSelectGoods fragmentActivity) {
        this.context = fragmentActivity;
        mList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        ListSelectAdapter.isSelected = isSelected;
    }

    /**
     * This puts false for indexes 0 to size-1 and is called after new items are appended, so it
     * covers the whole list.
     */
    private void initDate() {
        for (int i = 0; i < mList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * Only the list is emptied; the map keeps its old entries, which getView never reads because
     * the count is now 0.
     */
    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * For example, 3 existing rows plus 2 new ones give 5 rows and a fresh map with positions 0 to
     * 4 all false.
     */
    public void setData(List<GoodsOpenRedSearchBean.ListBean> mList) {
        this.mList.addAll(mList);
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView tv = null;
        public CheckBox cb = null;
        public ImageView goodsicon = null;
        public TextView title = null;
        public TextView price = null;
        public CheckBox selectsp=null;
        public RadioGroup rediogroup=null;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.goods_sousuo_recycler_item, null);
            holder.goodsicon = (ImageView) convertView.findViewById(R.id.goodsicon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.selectsp = (CheckBox) convertView.findViewById(R.id.selectsp);
            holder.rediogroup = (RadioGroup)convertView. findViewById(R.id.rediogroup);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mList.get(position).title);
        // The price string is parsed and shown through Double's toString, so "12" displays as
        // "¥12.0". A value that is not a number throws NumberFormatException.
        Double price= Double.parseDouble(mList.get(position).price);
        holder.price.setText("¥" + price);
        // pic holds comma-separated image paths, and only the first one is loaded.
        Glide.with(context).load(MyUrlUtils.getFullImageURL(mList.get(position).pic.split(",")[0])).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.goodsicon);
        // Both branches set the checkbox from the map, and this must happen on every call because
        // a reused view keeps the previous row's check state.
        if (getIsSelected().get(position)){
            holder.selectsp.setChecked(getIsSelected().get(position));

        } else if (!getIsSelected().get(position)){
            holder.selectsp.setChecked(getIsSelected().get(position));
        }
        // This logs the bean's own isChcked flag, which is separate from the map that drives the
        // checkbox.
        Log.e("aaa", mList.get(position).isChcked()+"");
        return convertView;
    }

}
