/*
 * Binds a list of `StoreInformation.Picture` items into RecyclerView rows, each with an image, a
 * title, a two-option radio group, a date text and a delete button. `bind` picks the image source
 * in order: a bitmap held on the item, else a remote file loaded by Glide, else a placeholder.
 * Taps, date picks and radio changes do not modify the items. Instead they are reported through
 * `OnImageClickListener` with the row's adapter position. The data changes only through
 * `updateData`, which swaps the whole list, and `updateImageAtPosition`, which stores a bitmap on
 * one item and patches its visible row.
 */
package com.zenvivo.ypd.adapter

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvivo.ypd.R
import com.zenvivo.ypd.model.StoreInformation
import java.util.Calendar

/**
 * The same RecyclerView is needed to post list swaps and to find visible holders by position.
 */
class StoreInformationAdapter(
    private val recyclerView: RecyclerView,
    private var storeInformationList:List<StoreInformation.Picture>,
    private val listener: OnImageClickListener,
    private val context: Context
) : RecyclerView.Adapter<StoreInformationAdapter.StoreInformationAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreInformationAdapterViewHolder {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it yet.
        val view =LayoutInflater.from(parent.context).inflate(R.layout.item_store_information,parent,false)

        return StoreInformationAdapterViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newList:List<StoreInformation.Picture>){
        // The list is replaced together with the refresh, both posted to the RecyclerView's queue.
        // They therefore run outside any layout or scroll pass that updateData is called from.
        recyclerView.post{
            this.storeInformationList = newList
            notifyDataSetChanged()
        }
    }
    override fun onBindViewHolder(
        holder: StoreInformationAdapterViewHolder,
        position: Int
    ) {

        // `bind` runs on every (re)bind, replacing all of the row's click and change listeners
        // each time.
        holder.bind(storeInformationList[position], listener,context)
    }

    override fun getItemCount(): Int = storeInformationList.size

    class StoreInformationAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val imageView:ImageView = itemView.findViewById(R.id.store_image)
         private val titleView: TextView = itemView.findViewById(R.id.store_title)
         private val radioButton: RadioGroup =itemView.findViewById(R.id.rg_store)
         private val rbdian: RadioButton=itemView.findViewById(R.id.rb_dian)
         private val rbchang: RadioButton=itemView.findViewById(R.id.rb_chang)
        private val rlItem:RelativeLayout =itemView.findViewById(R.id.rl_item_store)
        private val time:TextView =itemView.findViewById(R.id.tv_time)
        private val imgDelete:ImageView =itemView.findViewById(R.id.bt_delete)
        private val progress:ProgressBar =itemView.findViewById(R.id.stor_progress)
        /**
         * This is true only while `bind` sets the radio buttons, so the checked-change listener
         * can ignore checks that did not come from the user.
         */
        private var isProgrammaticChange: Boolean = false

        fun bind(storeInformation: StoreInformation.Picture, listener: OnImageClickListener,context: Context) {
            titleView.text = storeInformation.quaName
            rlItem.visibility = View.VISIBLE
            imgDelete.visibility = View.VISIBLE
            // The progress bar is shown on every bind. The bitmap and placeholder branches hide it
            // at once, while the Glide branch hides it only in the load callbacks.
            progress.visibility = View.VISIBLE
            val pickedBitmap = storeInformation.imageBitmap
            if (pickedBitmap != null) {
                // Clearing cancels any Glide request still pending on this recycled ImageView, so
                // a late remote load cannot replace the local bitmap.
                Glide.with(itemView.context).clear(imageView)
                imageView.setImageBitmap(pickedBitmap)
                progress.visibility = View.GONE
            } else if (storeInformation.pic!=""){
                Glide.with(itemView.context)
                    .load("https://image2.cdn.example/" + storeInformation.pic)
                    .listener(object :RequestListener<Drawable>{
                        // Returning false lets Glide still apply its own error or result handling
                        // to the target; the callbacks only hide the progress bar.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            progress.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            progress.visibility = View.GONE
                            return false
                        }
                    })
                    .into(imageView)
            }else{
                Glide.with(itemView.context).clear(imageView)
                imageView.setImageResource(R.mipmap.baobei_tianjiaimg)
                progress.visibility = View.GONE
            }
            // The listener from the previous bind is still attached at this point, so the flag
            // stops these programmatic checks from being reported as user choices.
            isProgrammaticChange = true
            // A `longTerm` of "0" checks `rb_dian` and shows `termTime`. Any other value,
            // including null, checks `rb_chang` and clears the date text.
            if (storeInformation.longTerm== "0"){
                rbdian.isChecked =true
                rbchang.isChecked =false
                time.text =storeInformation.termTime
            }else{
                rbdian.isChecked =false
                rbchang.isChecked=true
                time.text = ""
            }
            isProgrammaticChange = false
            // The lambdas read `adapterPosition` at click time rather than the bound position. It
            // is -1 (NO_POSITION) if the row has been removed but layout has not yet run.
            val holder=this
            time.setOnClickListener {
                // The dialog always opens on today's date, not on the stored `termTime`.
                val calendar=Calendar.getInstance()
                val year=calendar.get(Calendar.YEAR)
                val month=calendar.get(Calendar.MONTH)
                val day=calendar.get(Calendar.DAY_OF_MONTH)

                DatePickerDialog(context,
                    { view, mYear, mMonth, mDayOfMonth ->
                        val dateStr="$mYear-${mMonth+1}-${mDayOfMonth}"
                        // `isLongTerm` here comes from the item's stored `longTerm`, not from the
                        // currently checked radio button.
                        listener.onRadioButtonSelected(holder.adapterPosition,storeInformation.longTerm=="1",dateStr)
                    },year,month,day
                ).show()
            }

            radioButton.setOnCheckedChangeListener (null)
            radioButton.setOnCheckedChangeListener { group, checkedId ->
                if (!isProgrammaticChange) { // 检查是否是程序内切换
                    when (checkedId) {
                        R.id.rb_chang -> {
                            // Long-term is reported with an empty date, while the other option is
                            // reported with a prompt text in place of a date.
                            listener.onRadioButtonSelected(holder.adapterPosition, true,"")
                        }
                        R.id.rb_dian -> {
                            listener.onRadioButtonSelected(holder.adapterPosition, false,"请选择日期")
                        }
                    }
                }

            }
            imgDelete.setOnClickListener {
                listener.onImageClick(holder.adapterPosition)
            }

        }
    }

    /**
     * Storing the bitmap on the item makes every later bind of this position take the bitmap
     * branch. The visible row is patched without a rebind, so its progress bar and any pending
     * Glide request are left as they are. A position outside the list throws.
     */
    fun updateImageAtPosition(position: Int, bitmap: Bitmap) {
        // 更新数据集
        (storeInformationList[position]).imageBitmap = bitmap

        // 找到该项的 ViewHolder，若可见则直接更新
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        // Rows that are off-screen give no holder here; they show the stored bitmap when next
        // bound.
        if (viewHolder is StoreInformationAdapterViewHolder) {
            val imageView = viewHolder.imageView
            imageView.setImageBitmap(bitmap) // 直接更新 ImageView
        }

    }
    /**
     * Positions passed to both methods come from `adapterPosition` and may be -1 for a row that is
     * being removed.
     */
    interface OnImageClickListener {
        fun onImageClick(position: Int)
        fun onRadioButtonSelected(position: Int,isLongTerm: Boolean,selectedDate:String)
    }
}
