/*
 * Lists Bluetooth devices by name and forwards a row tap, with the position the row was bound at,
 * to an optional listener. The device list belongs to the caller and is read by reference.
 */
package com.zenvivo.ypd.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;

import java.util.List;

public class LanYaAdapter extends RecyclerView.Adapter<LanYaAdapter.LanYaViewHolder> {

    private final Context mContext;
    private final List<BluetoothDevice> devices;
    public OnItemClickListener mOnItemClickListener;

    public LanYaAdapter(Context context, List<BluetoothDevice> list) {
        this.mContext = context;
        this.devices = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LanYaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_lanya, viewGroup, false);
        return new LanYaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LanYaViewHolder viewHolder, final int i) {
        BluetoothDevice device = devices.get(i);
        // BluetoothDevice.getName can return null when no name is known, and the row then shows
        // empty text.
        viewHolder.tv_lanya_name.setText(device.getName());
        // The tap uses the index captured at this bind, and nothing happens when no listener has
        // been set.
        viewHolder.ll_lanya_list.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null device list gives zero rows instead of throwing.
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    public static class LanYaViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_lanya_name;
        private final LinearLayout ll_lanya_list;
        private final TextView tv_lanya_state;

        public LanYaViewHolder(View view) {
            super(view);
            tv_lanya_name = view.findViewById(R.id.tv_lanya_name);
            tv_lanya_state = view.findViewById(R.id.tv_lanya_state);
            ll_lanya_list = view.findViewById(R.id.ll_lanya_list);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
