/*
 * Receipt-printer settings screen. It shows which Bluetooth printer is connected, toggles
 * automatic printing and prints a test page. The connected socket is held by MyApplication.
 * onResume reads it and getmessage replaces it from MessageEventLanYa events, and both feed the
 * socket field that the test-print button writes to. EventBus registration lasts from onCreate to
 * onDestroy, and the switch reports user changes by posting MessageEventDY events. The connection
 * is chosen in LanYaActivity, which is opened by tapping the connection label.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.utils.MessageEventDY;
import com.zenvivo.ypd.utils.MessageEventLanYa;
import com.zenvivo.ypd.utils.PrintUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DaYinSettingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout title;
    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private TextView tv_lanya_name;
    private RelativeLayout btn_ceshi;
    /**
     * Shared by onResume, the EventBus subscriber and the test-print button. It is null until one
     * of the first two supplies a socket.
     */
    private BluetoothSocket socket;
    /**
     * May be null or empty, in which case the label falls back to lanyaAddress.
     */
    private String lanyaName;
    private String lanyaAddress;
    private TextView lanya_lianjie;
    private SwitchMaterial zddykg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayin_setting);
        // Registering here rather than in onResume keeps events arriving while the activity is
        // stopped, for example while LanYaActivity is in front.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.title);
        iv_fanhui = title.findViewById(R.id.iv_fanhui);
        iv_title = title.findViewById(R.id.iv_title);
        tv_lanya_name = findViewById(R.id.tv_lanya_name);
        lanya_lianjie = findViewById(R.id.lanya_lianjie);
        btn_ceshi = findViewById(R.id.btn_ceshi);
        zddykg = findViewById(R.id.zddykg);
        btn_ceshi.setOnClickListener(this);
        iv_title.setText("打印设置");
        iv_fanhui.setOnClickListener(this);
        lanya_lianjie.setOnClickListener(this);

        //自动打印开关
        zddykg.setChecked("1".equals(SpUtil.get("zddy", "")));
        zddykg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changes not made by touch, such as the setChecked call above, fail isPressed and
            // post nothing.
            if (!buttonView.isPressed()) {
                return;
            }

            // Switching on only posts "开". The off branch is the only one that also writes "0" to
            // zddy here.
            if (isChecked) {
                MessageEventDY dy = new MessageEventDY("开");
                EventBus.getDefault().post(dy);
            } else {
                MessageEventDY dy = new MessageEventDY("关");
                EventBus.getDefault().post(dy);
                SpUtil.put("zddy", "0");
            }
        });

    }

    //获取socket对象
    private void getBluethDevice() {
        // Called from onResume, so returning from LanYaActivity refreshes the label from the
        // application's socket.
        socket = ((MyApplication) getApplication()).getSocket();
        if (socket != null) {
            if (socket.isConnected()) {
                lanyaAddress = socket.getRemoteDevice().getAddress();
                lanyaName = socket.getRemoteDevice().getName();
                if (lanyaName == null || lanyaName.equals("")) {
                    lanya_lianjie.setText(lanyaAddress);
                } else {
                    lanya_lianjie.setText(lanyaName);
                }
            } else {
                lanya_lianjie.setText("未连接");
            }
        } else {
            lanya_lianjie.setText("未连接");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventLanYa event) {
        // State 1 carries a connected socket. Other states change only the label and leave the
        // socket field as it was, so the test button still checks isConnected on it.
        if (event.getState() == 1) {
            socket = event.getSocket();
            lanyaAddress = socket.getRemoteDevice().getAddress();
            lanyaName = socket.getRemoteDevice().getName();
            if (lanyaName == null || lanyaName.equals("")) {
                lanya_lianjie.setText(lanyaAddress);
            } else {
                lanya_lianjie.setText(lanyaName);
            }
        } else {
            lanya_lianjie.setText("未连接");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBluethDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.lanya_lianjie:
                intent = new Intent(DaYinSettingActivity.this, LanYaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_ceshi:
                // A null socket and a disconnected one both give the same toast.
                if (socket != null) {
                    if (socket.isConnected()) {
                        try {
                            OutputStream os = socket.getOutputStream();
                            // With no output stream, a dialog with the XPrinterhintsb text is
                            // shown and nothing is printed.
                            if (os == null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DaYinSettingActivity.this);
                                alertDialog.setTitle("提示:");
                                alertDialog.setMessage(getString(R.string.XPrinterhintsb));
                                alertDialog.setPositiveButton("知道了", null);
                                alertDialog.show();
                                return;
                            }
                            // Test page: RESET clears earlier styles before the bold, double-size
                            // header. The second RESET drops those for the body, so centering is
                            // selected again after it. The cut command goes last.
                            // PrintUtils only logs write errors, so the page goes out in one write.
                            ByteArrayOutputStream page = new ByteArrayOutputStream();
                            // From here PrintUtils writes into the in-memory buffer page, not the
                            // socket, until the final write below.
                            PrintUtils.setOutputStream(page);
                            PrintUtils.selectCommand(PrintUtils.RESET);
                            PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                            PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                            PrintUtils.selectCommand(PrintUtils.BOLD1);
                            PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                            PrintUtils.printText("-#点餐宝-" + "\n");
                            PrintUtils.selectCommand(PrintUtils.RESET);

                            PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                            PrintUtils.printText("title" + "======" + "\n\n");
                            // Dashed rules frame the sample order lines in the body.
                            PrintUtils.printText("--------------------------------" + "\n");
                            PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
                            PrintUtils.printText("【预订单】" + "实践实践" + "\n");
                            PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
                            PrintUtils.printText("【预订单】" + "实践实践" + "\n");
                            PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
                            PrintUtils.printText("【预订单】" + "实践实践" + "\n");
                            PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
                            PrintUtils.printText("【预订单】" + "实践实践" + "\n");
                            PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
                            PrintUtils.printText("【预订单】" + "实践实践" + "\n");
                            PrintUtils.printText("--------------------------------" + "\n");
                            PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
                            // The whole buffered page is sent to the printer socket in this single
                            // call.
                            os.write(page.toByteArray());
                        } catch (IOException e) {
                            // A write failure is logged and the user is told the test print failed.
                            e.printStackTrace();
                            ToastUtil.showShort("打印失败，请检查打印机连接");
                        }
                    } else {
                        ToastUtil.showShort("打印机未连接，不能打印");
                    }

                } else {
                    ToastUtil.showShort("打印机未连接，不能打印");
                }
                break;

        }
    }

}
