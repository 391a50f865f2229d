/*
 * Shows goods from a search, each with title, price, first image and a check box. The user's
 * choices are kept in two structures: map, from row position to checked state, and
 * multipleFileList, the selected goods ids without duplicates. Every check change updates both,
 * marks the bean, and reports the ids, their count and the map to the JihePosition listener. The
 * select-goods activity can seed earlier choices with setMapData and setDataChose and read them
 * back with getData; since map is keyed by position, it matches goods only while the list order
 * stays the same.
 */
package com.zenvivo.ypd.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.OpenRedSelectGoods;
import com.zenvivo.ypd.bean.GoodsOpenRedSearchBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsRecyclerAdapter extends RecyclerView.Adapter<GoodsRecyclerAdapter.ViewHolder> {
    final OpenRedSelectGoods context;
    final List<GoodsOpenRedSearchBean.ListBean> mList;
    private JihePosition mJihePosition;
    /**
     * Ids of the selected goods; the loop in the check listener removes duplicate entries.
     */
    final ArrayList<String> multipleFileList = new ArrayList<>();
    /**
     * Position to checked state; each bound row gets a false entry if it has none.
     */
    private final Map<Integer, Boolean> map = new HashMap<>();

    public GoodsRecyclerAdapter(OpenRedSelectGoods context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    //用于记录用户选择的内容
    public void setMapData(Map<Integer, Boolean> map) {
        // A non-null map is merged into the current choices, while null marks every current row
        // unchecked, so a reset has to come after setData.
        if (map != null) {
            this.map.putAll(map);
        } else {//初始化集合
            initMap();
        }
        notifyDataSetChanged();
    }

    public void setDataChose(ArrayList<String> list) {
        // Ignores an empty list; otherwise it appends the ids as given, and duplicates are removed
        // at the next check in the listener.
        if (list.size() != 0) {
            multipleFileList.addAll(list);
        }
    }

    //初始化选择
    private void initMap() {
        for (int i = 0; i < mList.size(); i++) {
            map.put(i, false);
        }
    }

    //获取map的内容
    public Map<Integer, Boolean> getData() {
        // Returns the live map rather than a copy, so changes by the caller act on this adapter's
        // state.
        return map;
    }

    public void setData(List<GoodsOpenRedSearchBean.ListBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.goods_sousuo_recycler_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.title.setText(mList.get(position).title);
        // The price is parsed and printed back as a double, so "12" shows as ¥12.0; a non-numeric
        // price throws here.
        double aDouble = Double.parseDouble(mList.get(position).price);
        holder.price.setText("¥" + aDouble);
        // pic may hold several comma-separated paths, and only the first is loaded, with the
        // launcher icon shown while loading and on error.
        Glide.with(context).load(MyUrlUtils.getFullImageURL(mList.get(position).pic.split(",")[0])).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.goodsicon);

        Log.e("aaa", mList.get(position).isChcked() + "");


        // Checking records the state, marks the bean and adds its id; unchecking clears the mark
        // and removes the id, and both paths notify the listener.
        holder.selectsp.setOnCheckedChangeListener((buttonView, isChecked) -> {

            map.put(position, isChecked);
            if (map.get(position)) {

                mList.get(position).setChcked(true);

                multipleFileList.add(mList.get(position).id);

                //去掉重复项
                for (int i = 0; i < multipleFileList.size() - 1; i++) {
                    // For each i, walks j from the end down to i+1 and removes later copies of
                    // element i, so the first occurrence stays; for example, [a, b, a] becomes [a,
                    // b].
                    for (int j = multipleFileList.size() - 1; j > i; j--) {
                        if (multipleFileList.get(j).equals(multipleFileList.get(i))) {
                            multipleFileList.remove(j);
                        }
                    }
                }
                mList.get(position).setChcked(true);
                // Reports after removing duplicates, so the count equals the number of distinct
                // selected ids.
                mJihePosition.success(multipleFileList, multipleFileList.size(), map);


                map.put(position, true);
                mList.get(position).setChcked(true);


            } else {
                mList.get(position).setChcked(false);


                // Removes by value through the Object overload, which deletes the first matching
                // id.
                multipleFileList.remove(mList.get(position).id);

                mJihePosition.success(multipleFileList, multipleFileList.size(), map);

                map.put(position, false);
                mList.get(position).setChcked(false);

            }
        });

        // A row bound for the first time defaults to unchecked, while an entry from setMapData or
        // an earlier tap is kept.
        map.putIfAbsent(position, false);//不存在放false
        holder.selectsp.setChecked(map.get(position));


    }

    public void setmJihePosition(JihePosition mJihePosition) {
        this.mJihePosition = mJihePosition;
    }

    public interface JihePosition {
        /**
         * Receives the selected ids, their count and the position map.
         */
        void success(ArrayList<String> goods, int jsonObject, Map<Integer, Boolean> mList);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView goodsicon;
        private final TextView title;
        private final TextView price;
        private final CheckBox selectsp;
        private final RadioGroup rediogroup;

        public ViewHolder(View inflate) {
            super(inflate);
            goodsicon = inflate.findViewById(R.id.goodsicon);
            title = inflate.findViewById(R.id.title);
            price = inflate.findViewById(R.id.price);
            selectsp = inflate.findViewById(R.id.selectsp);
            rediogroup = inflate.findViewById(R.id.rediogroup);
        }
    }

}
