/*
 * Backs a ListView of PoiItemV2 results, inflating one row per item that shows a title, a snippet
 * and a selection marker. The list is held by reference, so clear() empties the caller's list as
 * well and then refreshes the view. The row at index 0 always gets a colored prefix in its title,
 * and only the row whose index equals selectedPos shows the marker. setSelectedPos only stores the
 * index, so the caller must trigger a refresh for the marker to move.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItemV2;
import com.zenvivo.ypd.R;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

    private final Context ctx;
    private final List<PoiItemV2> list;

    /**
     * -1 matches no row index, so no marker is shown until setSelectedPos is called with a valid
     * position.
     */
    private int selectedPos= -1;

    public PoiListAdapter(Context ctx, List<PoiItemV2> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public PoiItemV2 getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //优化2：定义ViewHoler
        ViewHolder viewHoler = null;
        View view = null;
        // A recycled row carries its ViewHolder in its tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null){
            viewHoler = new ViewHolder();
            view = View.inflate(ctx, R.layout.maplistview_item,null);
            viewHoler.poititle = (TextView) view.findViewById(R.id.poititle);
            viewHoler.poimiaoshu = (TextView) view.findViewById(R.id.poimiaoshu);
            viewHoler.selected = (TextView) view.findViewById(R.id.selected);
            //打的标签
            view.setTag(viewHoler);
        }else {
            view = convertView;
            viewHoler = (ViewHolder) convertView.getTag();
        }
        //赋值--精细操作
        PoiItemV2 poiItem = getItem(position);
        // The first entry is shown as the current location; the span 0..4 covers exactly the four
        // characters of the bracketed prefix, so "[当前]" followed by a title of "Park" colors only
        // the prefix.
        if (position==0){
            String currentAdr = "[当前]"+poiItem.getTitle();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(currentAdr);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#65A3E0")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHoler.poititle.setText(spannableStringBuilder);
        }else {
            viewHoler.poititle.setText(poiItem.getTitle());
        }
        viewHoler.poimiaoshu.setText(poiItem.getSnippet());
        // Both branches set visibility because a recycled row may still carry the marker state of
        // the item it showed before.
        if(selectedPos == position) {
            viewHoler.selected.setVisibility(View.VISIBLE);
        } else {
            viewHoler.selected.setVisibility(View.GONE);
        }
        return view;
    }

    /*
    * 1.减少内存对象的创建
    * 2.减少对象.的查找
    * 不需要外界访问
    *
    * */
    private static class ViewHolder{
        TextView poititle;
        TextView poimiaoshu;
        TextView selected;
    }

    /**
     * Does not notify the list, so visible rows only change on their next getView call.
     */
    public void setSelectedPos(int pos){
        this.selectedPos = pos;
    }
}
