/*
 * Shows AMap input `Tip` suggestions in a list, one row per tip with name, district, an optional
 * address and a selection marker. `getView` inflates a row only when no recycled view is given,
 * and keeps its four TextViews in a `Holder` stored in the view's tag so recycled rows skip the
 * lookups. `selectedPos` is set from outside, and the list must be redrawn afterwards for the
 * marker to move.
 */
package com.zenvivo.ypd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.amap.api.services.help.Tip
import com.zenvivo.ypd.R

class InputTipsAdapter(
    private val context: Context,
    private val listTips: List<Tip>
) : BaseAdapter() {
    /**
     * -1 matches no row position, so no marker shows until a caller assigns one.
     */
    var selectedPos = -1
    /**
     * 获取表项的个数
     *
     * @return 表项的个数
     */
    override fun getCount(): Int {
        return listTips.size
    }

    /**
     * 获取指定位置的表项内容
     *
     * @param position 当前的表项的位置
     * @return 表项的内容
     */
    override fun getItem(position: Int): Tip {
        return listTips[position]
    }

    /**
     * 获取表项的id
     *
     * @param position 表项的位置
     * @return 表项的id
     */
    override fun getItemId(position: Int): Long {
        // The id is the position itself, so it does not stay with a tip when the list changes.
        return position.toLong()
    }

    /**
     * 创建每个表项的视图
     *
     * @param position 当前表项的位置
     * @param convertView 转换视图，为了提高效率，优化视图
     * @param parent 父视图，表项视图的容器
     * @return 表项的视图
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: Holder?

        if (view == null) {
            // 一个表项第一次被创建时，调用
            holder = Holder()

            // 加载布局文件
            view = LayoutInflater.from(context).inflate(R.layout.adapter_inputtips, null)

            // 获取布局中每个视图，使用holder进行缓存，防止多创建视图
            holder.mName = view.findViewById(R.id.name)
            holder.mAddress = view.findViewById(R.id.address)
            holder.mDistrict = view.findViewById(R.id.district)
            holder.mSelected = view.findViewById(R.id.selected)

            // 将holder与convertView绑定
            view.tag = holder
        } else {
            // 当convertView不为空的时候，通过convertView的Tag获取holder
            holder = view.tag as Holder?
        }

        // With an empty list `getCount` returns 0 and rows are not normally requested; this guard
        // returns the row without binding instead of indexing into the empty list.
        if (listTips.isEmpty()) {
            // 结果为空，直接返回
            return view
        }

        // 设置每个列表项中视图的值
        if (holder != null) {
            // 设置地址名
            holder.mName.text = listTips[position].name

            // 设置区域名
            holder.mDistrict.text = listTips[position].district

            // 设置地址，为空时隐藏
            val address = listTips[position].address
            // A null or empty address hides the view with GONE so the row collapses. VISIBLE is
            // set again explicitly because a recycled row may have been hidden for an earlier tip.
            if (address != null && !address.isEmpty()) {
                holder.mAddress.visibility = View.VISIBLE
                holder.mAddress.text = address
            } else {
                holder.mAddress.visibility = View.GONE
            }

            // The marker is set on every bind, so a recycled row never keeps the marker of the row
            // it showed before. For example, with `selectedPos` 2, only position 2 is VISIBLE.
            holder.mSelected.visibility =
                if (selectedPos != position) View.GONE else View.VISIBLE
        }

        // 返回列表项视图
        return view
    }

    /**
     * The fields are lateinit and are assigned only in the inflate branch of `getView`, so a
     * `Holder` must not be read before that branch has filled it.
     */
    class Holder {
        /**
         * 地址名的视图
         */
        lateinit var mName: TextView

        /**
         * 区域名的视图
         */
        lateinit var mDistrict: TextView

        /**
         * 地址视图
         */
        lateinit var mAddress: TextView

        lateinit var mSelected: TextView
    }
}
