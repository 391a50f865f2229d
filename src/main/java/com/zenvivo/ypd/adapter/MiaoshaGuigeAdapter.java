package com.zenvivo.ypd.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 规格下拉框的通用适配器：每行从 layoutRes 生成，内容由子类的 bindView 填写。
 */
public abstract class MiaoshaGuigeAdapter<T> extends BaseAdapter {

    private final List<T> mData;
    private final int mLayoutRes;

    public MiaoshaGuigeAdapter(List<T> mData, int mLayoutRes) {
        this.mData = mData;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private final View item;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View item) {
            this.item = item;
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = item.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            TextView view = getView(id);
            view.setText(text);
            return this;
        }
    }
}
