package com.zenvivo.ypd.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivo.ypd.application.MyApplication;

/**
 * 蓝牙打印页面的基类：打印机的连接任务和 socket 由 MyApplication 持有，
 * 页面销毁时通过这里取消连接任务并关闭 socket。
 */
public class BasePrintActivity extends AppCompatActivity {

    /**
     * 取消正在进行的蓝牙连接任务
     */
    protected void cancelConnectTask() {
        MyApplication.getInstance().cancelConnectTask();
    }

    /**
     * 关闭打印机 socket
     */
    protected void closeSocket() {
        MyApplication.getInstance().closeSocket();
    }
}
