package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.LanYaAdapter;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.utils.BluetoothNewUtil;
import com.zenvivo.ypd.utils.ConnectBluetoothTask;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙打印机：列出已配对的设备，点击后连接并记住它（"blueya"），连接结果由 ConnectBluetoothTask 通知。
 */
public class LanYaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanya);
        RelativeLayout iv_fanhui = findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(v -> finish());
        TextView tv_empty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<BluetoothDevice> devices = new ArrayList<>();
        if (BluetoothNewUtil.isBluetoothOn()) {
            devices = BluetoothNewUtil.getPairedDevices();
        } else {
            ToastUtil.showShort("该设备不支持蓝牙");
        }
        tv_empty.setText(devices.isEmpty() ? "没有已配对的蓝牙设备，请先在系统设置中配对打印机" : "");
        final List<BluetoothDevice> list = devices;
        LanYaAdapter adapter = new LanYaAdapter(this, list);
        adapter.setOnItemClickListener((v, position) -> {
            BluetoothDevice device = list.get(position);
            SpUtil.put("blueya", device.getAddress());
            new ConnectBluetoothTask(MyApplication.getInstance().getSocket()).execute(device);
            finish();
        });
        recyclerView.setAdapter(adapter);
    }
}
