/*
 * Lists events that can be registered for inside EventRegActivity, each with title, content, time
 * left to register and its effective date range. setData appends rows and clearr empties them,
 * both redrawing the whole list. A row whose state is "0" shows the register button, which passes
 * the row's id and times to the onClicklistener set through setMonClicklistener; any other state
 * shows the joined label instead.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.EventRegActivity;
import com.zenvivo.ypd.bean.EventRegBaomingBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventRegAdapter extends RecyclerView.Adapter<EventRegAdapter.ViewHolder> {

    final EventRegActivity context;
    final List<EventRegBaomingBean> mList;
    private onClicklistener monClicklistener;

    public EventRegAdapter(EventRegActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr(){
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already shown, so a reload must call clearr first; a null list throws
     * from addAll.
     */
    public void setData(List<EventRegBaomingBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.event_reg_adapter_item,null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titletext.setText(mList.get(position).getTitle());
        holder.messagetext.setText(mList.get(position).getContent());
        holder.endtimetext.setText("距结束报名还剩" + mList.get(position).getOver_time());
        // Start and end times are cut to their date part by datetime; the raw strings, not the cut
        // ones, go to the listener below.
        holder.timetext.setText("生效日期:" + datetime(mList.get(position).getStart_time()) + "至" + datetime(mList.get(position).getEnd_time()));
        // The listener must be set before a register button is tapped; it reads the row at the
        // position this holder was bound with.
        holder.baoming.setOnClickListener(v -> monClicklistener.success(
                mList.get(position).getId(),
                mList.get(position).getStart_time(),
                mList.get(position).getEnd_time(),
                mList.get(position).getGb_time()
        ));

        // A null state throws here; both views are set on every bind because holders are reused
        // across rows.
        if (mList.get(position).getState().equals("0")) {
            holder.baoming.setVisibility(View.VISIBLE);
            holder.yicanjia.setVisibility(View.GONE);
        } else {
            holder.baoming.setVisibility(View.GONE);
            holder.yicanjia.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titletext;
        private final TextView endtimetext;
        private final RelativeLayout baoming;
        private final TextView messagetext;
        private final TextView timetext;
        private final TextView yicanjia;

        public ViewHolder(View view) {
            super(view);

            titletext = (TextView) view.findViewById(R.id.titletext);
            endtimetext = (TextView) view.findViewById(R.id.endtimetext);
            baoming = (RelativeLayout) view.findViewById(R.id.baoming);
            messagetext = (TextView) view.findViewById(R.id.messagetext);
            timetext = (TextView) view.findViewById(R.id.timetext);
            yicanjia = (TextView)view.findViewById(R.id.yicanjia);
        }
    }

    public void setMonClicklistener(onClicklistener monClicklistener) {
        this.monClicklistener = monClicklistener;
    }

    public interface onClicklistener{
        void success(
                String ids,
                String starttime,
                String endtime,
                String gb_time
                );
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and formats it back with only its year, month and day
     * fields, using the default time zone both ways so the day does not shift. If parsing fails,
     * the trace is printed, date stays null and format then throws, so that row's bind fails.
     */
    public String datetime(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
        return formats.format(date);
    }
}
