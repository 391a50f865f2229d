/*
 * Supplies rows to a BaseAdapter-backed list of feedback entries, each showing its author, time
 * and text. A reply section with its reply time and text is shown only when the entry has a reply.
 * Rows are reused through convertView, with a ViewHolder kept in the view's tag so findViewById
 * runs only when a row is first inflated.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.YijianfankuisujuBean;

import java.util.List;

public class YiyianfankuiAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * This is the same list instance the caller passed in, so setData's additions also appear in
     * the caller's list.
     */
    private final List<YijianfankuisujuBean> mListy;
    private final Context mContext;

    public YiyianfankuiAdapter(Context context, List<YijianfankuisujuBean> listy) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mListy = listy;
    }

    /**
     * Appends to the shared list without notifying the adapter, so the displayed rows change only
     * after notifyDataSetChanged is called.
     */
    public void setData(List<YijianfankuisujuBean> list) {
        mListy.addAll(list);
    }

    @Override
    public int getCount() {
        return mListy.size();
    }

    @Override
    public Object getItem(int i) {
        if (mListy != null) {
            return mListy.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // given; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yijianfankuaiitem, null);
            holder = new ViewHolder();
            holder.nameyijian = (TextView) convertView.findViewById(R.id.nameyijian);
            holder.shijianyijian = (TextView) convertView.findViewById(R.id.shijianyijian);
            holder.textyijian = (TextView) convertView.findViewById(R.id.textyijian);
            holder.shijianyijiankf = (TextView) convertView.findViewById(R.id.shijianyijiankf);
            holder.textyijiankf = (TextView) convertView.findViewById(R.id.textyijiankf);
            holder.kefuid = (LinearLayout) convertView.findViewById(R.id.kefuid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.e("lk", "");
        // A null reply hides kefuid. Any non-null reply, even an empty one, shows it and calls
        // trim on reply_time, which must then be non-null too. name, add_time and content are
        // trimmed in both branches, so they must never be null.
        if (mListy.get(i).reply == null){
            holder.kefuid.setVisibility(View.GONE);
            holder.nameyijian.setText(mListy.get(i).name.trim());
            holder.shijianyijian.setText(mListy.get(i).add_time.trim());
            holder.textyijian.setText(mListy.get(i).content.trim());
        }else {
            holder.kefuid.setVisibility(View.VISIBLE);
            holder.nameyijian.setText(mListy.get(i).name.trim());
            holder.shijianyijian.setText(mListy.get(i).add_time.trim());
            holder.textyijian.setText(mListy.get(i).content.trim());
            holder.shijianyijiankf.setText(mListy.get(i).reply_time.trim());
            holder.textyijiankf.setText(mListy.get(i).reply.trim());
        }

        return convertView;
    }

    /**
     * Caches one row's views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        private TextView nameyijian;
        private TextView shijianyijian;
        private TextView textyijian;
        private TextView shijianyijiankf;
        private TextView textyijiankf;
        private LinearLayout kefuid;

    }
}
