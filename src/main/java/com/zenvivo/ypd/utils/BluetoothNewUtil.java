/*
 * Static Bluetooth helpers for finding and connecting to a receipt printer. They check for an
 * adapter, list bonded devices, filter those to likely printers by device class, ask the user to
 * turn Bluetooth on and open an RFCOMM socket. connectDevice returns a socket that may not be
 * connected, so callers check isConnected before writing, as AssembleUtil does.
 */
package com.zenvivo.ypd.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙工具类
 */

public class BluetoothNewUtil {
    /**
     * 设备是否支持蓝牙
     */
    public static boolean isBluetoothOn() {
        // Returns true whenever a default adapter exists, whether or not Bluetooth is switched on.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        return mBluetoothAdapter != null;
    }

    /**
     * 获取已配对的蓝牙设备
     */
    public static List<BluetoothDevice> getPairedDevices() {
        List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // 如果已配对的蓝牙设备有值
        if (pairedDevices.size() > 0) {
            bluetoothDeviceList.addAll(pairedDevices);
        }

        return bluetoothDeviceList;
    }

    /**
     * 获取蓝牙打印机
     */
    public static List<BluetoothDevice> getSpecificPrintDevice() {

        /** 筛选打印设备。 将所有配对的设备限制为仅打印机。 */

        List<BluetoothDevice> pairedDevices = BluetoothNewUtil.getPairedDevices();

        List<BluetoothDevice> printDevices = new ArrayList<>();

        for (BluetoothDevice pairedDevice : pairedDevices) {

            int deviceType = pairedDevice.getBluetoothClass().getMajorDeviceClass();

            // Only devices whose major class is imaging or uncategorized are kept as printers; all
            // other paired devices are skipped.
            if (deviceType != BluetoothClass.Device.Major.IMAGING && deviceType != BluetoothClass.Device.Major.UNCATEGORIZED)
                continue;

            printDevices.add(pairedDevice);

        }

        return printDevices;

    }

    /**
     * 请求打开蓝牙
     *
     * @param activity
     */
    public static void openBluetooth(Activity activity) {
        android.content.Intent enableBtIntent = new android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result comes back to the activity's onActivityResult under request code 666.
        activity.startActivityForResult(enableBtIntent, 666);

    }

    /**
     * 连接设备
     */
    public static BluetoothSocket connectDevice(BluetoothDevice dev) {
        BluetoothSocket socket = null;
        try {
            //一些兼容代码
            Method method = dev.getClass().getDeclaredMethod("createRfcommSocket", new Class[]{int.class});
            // Reflection opens an RFCOMM socket directly on channel 1, without a service lookup.
            socket = (BluetoothSocket) method.invoke(dev, 1);
            Log.e("aaa", "aaaaaaaaaaaaaa1");
            socket.connect();
            Log.e("aaa", "aaaaaaaaaaaaaa2");
        } catch (Exception e) {
            // 反射方式失败时改用串口服务 UUID 连接
            if (socket != null) {
                // The socket from the failed first attempt is closed so that it does not hold the
                // link during the second attempt.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            try {
                socket = dev.createRfcommSocketToServiceRecord(uuid);
                // The code waits half a second before the second connect. If this attempt fails
                // too, the returned socket is not connected: it is the new socket, or the closed
                // first socket or null when the service-record socket could not be created.
                Thread.sleep(500);
                socket.connect();
            } catch (IOException | InterruptedException ex) {
                ex.printStackTrace();
            }
            Log.e("aaa", "=======蓝牙是否链接 Exception=============" + e.getMessage());
        }
        return socket;
    }
}
