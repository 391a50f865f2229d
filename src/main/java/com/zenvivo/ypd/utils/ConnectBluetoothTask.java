/*
 * Runs a Bluetooth printer connection as an AsyncTask. onPreExecute shows a toast on the main
 * thread, and doInBackground closes any socket already held and opens a new one for the first
 * device passed to execute. onPostExecute stores the socket in the application object and posts a
 * MessageEventLanYa with status 1 on success or 0 on failure. Only on success does it also send a
 * broadcast to AlarmReceiverDt.
 */
package com.zenvivo.ypd.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvivo.ypd.application.MyApplication;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Closes the socket it was given, then connects to the first device off the
 * main thread and publishes the result.
 */
public class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

    /**
     * Socket handed in by the caller; doInBackground replaces it with the new connection, so
     * onPostExecute reads the same object it receives as its argument.
     */
    private BluetoothSocket mSocket;

    public ConnectBluetoothTask(BluetoothSocket mSocket) {
        this.mSocket = mSocket;
    }

    @Override
    protected void onPreExecute() {
        ToastUtil.showShort("正在连接蓝牙打印机......");
        super.onPreExecute();
    }

    /**
     * execute must be given at least one device, since devices[0] is read and an empty array
     * throws ArrayIndexOutOfBoundsException; a failure to close the old socket is printed and the
     * connect still runs.
     */
    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mSocket = BluetoothNewUtil.connectDevice(devices[0]);
        Log.e("aaa", "aaaaaaaaaaaaaa3");
        return mSocket;
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        // Failure covers both a null socket and one that is not connected; the socket is still
        // stored in the application here, so code reading it later must check isConnected.
        if (socket == null || !socket.isConnected()) {
            MyApplication.getInstance().setSocket(mSocket);
            ToastUtil.showShort("蓝牙打印机未开启或连接打印机失败！");
            EventBus.getDefault().post(new MessageEventLanYa(0, mSocket));
        } else {
            MyApplication.getInstance().setSocket(mSocket);
            ToastUtil.showShort("打印机连接成功！");
            EventBus.getDefault().post(new MessageEventLanYa(1, mSocket));

            Context context =  MyApplication.getContext();
            Intent sendIntent = new Intent(context, AlarmReceiverDt.class);
            context.sendBroadcast(sendIntent);
        }
        super.onPostExecute(socket);
    }
}
