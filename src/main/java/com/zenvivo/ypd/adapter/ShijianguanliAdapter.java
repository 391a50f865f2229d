/*
 * Lists opening-hour ranges, each with start and end time text, an on/off switch and an overlay
 * image that marks a disabled range. Toggling a switch updates the overlay and posts a
 * MessageEventTime on the default EventBus with the range id and the new state. The actual change
 * is left to whichever subscriber handles that event. Tapping the row opens Tankuangactivity with
 * the start and end times split into hour and minute extras. removeData drops a row from the
 * shared list and animates its removal.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.Tankuangactivity;
import com.zenvivo.ypd.bean.TimeBean;
import com.zenvivo.ypd.utils.MessageEventTime;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShijianguanliAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mcontext;
    /**
     * Held by reference, so removeData also changes the caller's list.
     */
    private final List<TimeBean> mnclbListnr;

    public ShijianguanliAdapter(Context context, List<TimeBean> nclbListnr) {
        this.mcontext = context;
        this.mnclbListnr = nclbListnr;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SwitchButton sb_default;
        public final LinearLayout item_layout;
        public final TextView kstimes;
        public final TextView jstimes;
        public final RelativeLayout djre;
        public final TextView tv_deletesj;
        private final ImageView mengbanimg;

        public ViewHolder(View view) {
            super(view);
            sb_default = view.findViewById(R.id.sb_default);
            item_layout = view.findViewById(R.id.item_layout);
            kstimes = view.findViewById(R.id.kstimes);
            jstimes = view.findViewById(R.id.jstimes);
            djre = view.findViewById(R.id.djre);
            tv_deletesj = view.findViewById(R.id.tv_deletesj);
            mengbanimg = view.findViewById(R.id.mengbanimg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yingyeshijactivityitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any error in the block below, such as a time without a colon or a null field, is
        // swallowed, and the row keeps whatever the recycled holder last showed.
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder != null) {

            try {
                String kstime = mnclbListnr.get(position).time_open;
                String jstime = mnclbListnr.get(position).time_over;
                String id = mnclbListnr.get(position).id;

                // Times are expected as hour:minute; for example, 09:30 gives ksh 9 and ksm 30.
                // Only the first two parts are read, so any further parts are ignored.
                String[] split = kstime.split(":");
                int ksh = Integer.parseInt(split[0]);
                int ksm = Integer.parseInt(split[1]);

                String[] split1 = jstime.split(":");
                int jsh = Integer.parseInt(split1[0]);
                int jsm = Integer.parseInt(split1[1]);

                viewHolder.kstimes.setText(kstime);
                viewHolder.jstimes.setText(jstime);

                String state = mnclbListnr.get(position).state;//1：开启  0：关闭

                // Clearing the listener first stops the setChecked calls below from firing it.
                // Otherwise a row that is merely being rebound would post a state-change event.
                viewHolder.sb_default.setOnCheckedChangeListener(null);
                // Only the literal 0 counts as off. Any other state value shows the switch on and
                // hides the overlay.
                if (state.equals("0")) {
                    viewHolder.mengbanimg.setVisibility(View.VISIBLE);
                    viewHolder.sb_default.setChecked(false);
                } else {
                    viewHolder.sb_default.setChecked(true);
                    viewHolder.mengbanimg.setVisibility(View.GONE);
                }

                //开关的点击事件
                viewHolder.sb_default.setOnCheckedChangeListener((view, isChecked) -> {
                    if (isChecked) {
                        viewHolder.mengbanimg.setVisibility(View.GONE);
                        // 如果选中，显示按钮打开的效果

                        MessageEventTime refreshActivityMessage = new MessageEventTime("2", id, "1");
                        EventBus.getDefault().post(refreshActivityMessage);//修改某个营业时间的状态
                    } else {
                        viewHolder.mengbanimg.setVisibility(View.VISIBLE);
                        // 如果未选中，显示按钮关闭的效果
                        MessageEventTime refreshActivityMessage = new MessageEventTime("2", id, "0");
                        EventBus.getDefault().post(refreshActivityMessage);//修改某个营业时间的状态
                    }
                });

                // The extras pass the parsed hour and minute values as ints, a fixed pd of 0, and
                // the range id.
                viewHolder.djre.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("ks", ksh);
                    intent.putExtra("kf", ksm);
                    intent.putExtra("js", jsh);
                    intent.putExtra("jf", jsm);
                    intent.putExtra("pd", 0);
                    intent.putExtra("id", id);
                    intent.setClass(mcontext, Tankuangactivity.class);
                    mcontext.startActivity(intent);
                });

            } catch (Exception e) {

            }
        }

    }

    // 删除指定位置的数据
    public void removeData(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. notifyItemRemoved then
        // shifts the later rows without rebinding the whole list.
        mnclbListnr.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mnclbListnr.size();
    }
}
