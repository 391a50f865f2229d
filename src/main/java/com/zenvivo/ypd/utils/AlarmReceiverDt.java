/*
 * Prints delivery-order and refund receipts on a Bluetooth printer when an alarm broadcast
 * arrives. A broadcast with a refundOrder extra is parsed into orderList. A broadcast with no
 * extras triggers Date(), which fetches pending orders into supermarker. Both paths post what=0 to
 * mhandler, which runs BluetoothDyTime on the main looper. That method takes the application's
 * shared socket and hands the batch to a single print thread, where printOrderReceipt or
 * printBlueethReceipt write commands and text through PrintUtils and report each receipt back to
 * the server. onReceive must run first, because it sets mcontext, which the handler, the network
 * calls and the cache all read.
 */
package com.zenvivo.ypd.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.zenvivo.ypd.ACache.ACache;
import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.bean.BlueethBean;
import com.zenvivo.ypd.bean.OrderBean;
import com.google.gson.reflect.TypeToken;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-broadcast batch state (supermarker, orderList, mcontext) that the network callbacks
 * and the print thread read after onReceive has returned, so each field must be set before the
 * handler message that uses it is posted.
 */
public class AlarmReceiverDt extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiverDt";
    private AsyncTask<BluetoothDevice, Integer, BluetoothSocket> mConnectTask;
    /**
     * Static and single-threaded, so batches from every receiver instance run one after another
     * and their receipts never interleave on the shared PrintUtils stream; it also keeps the
     * sleeps in BluetoothDyTime off the main looper.
     */
    private static final ExecutorService PRINT_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Normal orders parsed from the resultCode of Date()'s response; read on the print thread when
     * the batch runs with n other than 1.
     */
    private List<BlueethBean> supermarker;
    /**
     * Refund orders parsed from the refundOrder extra; read only by the n == 1 branch of
     * BluetoothDyTime.
     */
    private List<OrderBean> orderList;
    /**
     * Set at the start of onReceive and read by mhandler, Date, WCDate and the ACache write; it
     * stays null until onReceive has run.
     */
    private Context mcontext;
    private String REFUND = "refund";
    /**
     * Network callbacks post here so the Bluetooth work starts on the main looper. For what=0, obj
     * picks the batch: 1 prints orderList as refunds, 0 prints supermarker as normal orders.
     * what=1 is a network or parse failure, and what=5 carries a server message that is not shown.
     */
    @SuppressLint("HandlerLeak")
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On Android 12 and above, without the BLUETOOTH_CONNECT grant the message is
                    // dropped, and nothing is printed or retried for this batch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    // msg.obj is the Integer 0 or 1 set by the sender; it is unboxed here into the
                    // batch selector n.
                    BluetoothDyTime((Integer) msg.obj);
                    break;
                case 1:
                    ToastUtil.showShort("网络连接失败！");
                    break;
                case 5:
                    String str = (String) msg.obj;
                    break;

            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved first because the handler and the network callbacks run later and need a context
        // to work with.
        mcontext = context;
        Bundle bundles = intent.getExtras();
        if (bundles != null) {
            // When extras exist but carry no refundOrder, the receiver does nothing at all: there
            // is no fetch and no print.
            String refund = bundles.getString("refundOrder");
            if (refund != null) {
                try {
                    // The extra is a JSON object whose resultCode field holds the refund list as a
                    // JSON string; only that string, not the whole extra, is handed to JsonUtil.
                    String orderid = new JSONObject(refund).getString("resultCode");
                    orderList = (List<OrderBean>) JsonUtil.parseJsonToList(orderid, new TypeToken<List<OrderBean>>() {
                    }.getType());
                    Message me = new Message();
                    me.what = 0;
                    // obj = 1 selects the refund batch in BluetoothDyTime.
                    me.obj = 1;
                    mhandler.sendMessage(me);
                } catch (JSONException e) {
                    // A malformed extra is rethrown unchecked, so it leaves onReceive as an
                    // exception instead of being reported through what=1.
                    throw new RuntimeException(e);
                }
            }
        } else {
            // No extras means a scheduled poll: fetch the normal orders now and print them once
            // the response is posted to the handler.
            Date();
        }
    }

    /**
     * Prints batch n (1 for refunds, anything else for normal orders). There are three cases. A
     * null socket starts connect tasks and only shows toasts. A connected socket prints the batch
     * on PRINT_EXECUTOR. A non-null but disconnected socket reconnects once, and only if the last
     * fetch set messagecode to 1. In the first and third cases this call prints nothing.
     */
    public void BluetoothDyTime(int n) {
        // The socket is held by MyApplication and shared; this method reads it, stores it back, or
        // closes it.
        BluetoothSocket socket = MyApplication.getInstance().getSocket();
        if (socket == null) {
            ToastUtil.showShort("尝试连接打印机");
            // One connect task is started for each print device found while Bluetooth is on; each
            // task receives the null socket, and whatever it connects is not seen by this call.
            for (BluetoothDevice device : BluetoothNewUtil.getSpecificPrintDevice()) {
                if (device != null && BluetoothNewUtil.isBluetoothOn()) {
                    ConnectBluetoothTask task = new ConnectBluetoothTask(socket);
                    mConnectTask = task.execute(device);
                }
            }
        }
        // socket is a local variable and is still null here after the loop above, so a first
        // attempt always ends with this toast.
        if (socket == null) {
            ToastUtil.showShort("打印机未连接");
        } else if (socket.isConnected()) {
            // Everything in the lambda runs on the print thread; it captures socket and n, while
            // orderList and supermarker are read from the fields only when the task actually runs.
            PRINT_EXECUTOR.execute(() -> {
            try {
                OutputStream os = socket.getOutputStream();
                if (os != null) {
                    // Must come before any receipt is formatted, since every selectCommand and
                    // printText call in the receipt methods writes to this stream.
                    PrintUtils.setOutputStream(os);
                    //退款
                    if (n == 1) {
                        // Each refund receipt also sends its refundReceipt request before the next
                        // receipt starts.
                        for (OrderBean orderBean : orderList) {
                            printOrderReceipt(orderBean);
                        }
                    } else {
                        //正常下单
                        for (BlueethBean blueethBean : supermarker) {
                            printBlueethReceipt(blueethBean);
                            // Read once per receipt, so if the app moves between foreground and
                            // background mid-batch, the pacing changes from the next receipt on.
                            boolean background = MyApplication.getInstance().isBackground();

                            // In the background, the thread pauses 2 s after each receipt before
                            // the next one is sent. This runs on the print thread, so the main
                            // looper is not held for the pause.
                            if (socket.isConnected() && background) {
                                Thread.sleep(2000);
                                // Stores the same socket back into the application after the
                                // pause.
                                MyApplication.getInstance().setSocket(socket);
                                Log.e("aaa", "=========蓝牙在后台打印完一个======的时候休眠一下===========");
                            }
                        }
                    }
                    boolean background = MyApplication.getInstance().isBackground();
                    // In the background, the socket is closed after the batch but kept in the
                    // application. The next call then finds a non-null, unconnected socket and
                    // takes the reconnect branch below.
                    if (socket.isConnected() && background) {
                        Thread.sleep(1000);
                        socket.close();
                        MyApplication.getInstance().setSocket(socket);
                        Log.e("aaa", "=========蓝牙在打印完======的时候关闭===========");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            });
        } else {
            // Reached when the socket exists but is not connected, for example after the
            // background close above. messagecode is 1 only when the last Date() response had code
            // 10000 and message 成功.
            int code = (int) SpUtil.get("messagecode", 0);
            if (1 == code) {
                Log.e("aa", "尝试连接蓝牙");
                // Reset before connecting, so one successful fetch allows one reconnect attempt;
                // later messages skip reconnecting until Date() sets the flag to 1 again.
                SpUtil.put("messagecode", 0);
                if (!socket.isConnected()) {
                    // Reconnects to the same printer the old socket pointed at, instead of
                    // scanning the print devices again.
                    BluetoothDevice device = socket.getRemoteDevice();
                    if (device != null && BluetoothNewUtil.isBluetoothOn()) {
                        ConnectBluetoothTask task = new ConnectBluetoothTask(socket);
                        mConnectTask = task.execute(device);
                        Log.e("aaa", "==============在后台尝试连接================");
                    }
                }
            }
        }
    }

    /**
     * Formats one refund notice: a bold double-size header with the order number, then customer
     * lines and item rows (grouped by pocket when more than one pocket is used). After that come
     * the totals with seckill adjustments, a do-not-prepare note and a paper cut. It ends by
     * reporting the refund print to the server, so each receipt sends one request.
     */
    private void printOrderReceipt(OrderBean orderBean) {
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);//设置每行的间距
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);

        PrintUtils.printText("好味道" + "\n");
        PrintUtils.printText("\n");
        PrintUtils.printText("退款提示" + "\n");
        PrintUtils.printText("\n");
        PrintUtils.printText(orderBean.order.market_name);
        PrintUtils.printText("\n");
        PrintUtils.printText("您的" + "[#" + orderBean.order.order_on + "号单" + "]" + "\n");
        PrintUtils.printText("已被取消" + "\n");
        PrintUtils.printText("\n");
        PrintUtils.printText("\n");

        // Clears the header styles so the detail lines print at normal size, left aligned.
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("订单编号", orderBean.orderid + "\n"));
        PrintUtils.printText("姓名:" + orderBean.order.userName);
        PrintUtils.printText("\n");
        PrintUtils.printText("电话:" + orderBean.order.mobile);
        PrintUtils.printText("\n");
        PrintUtils.printText(PrintUtils.printThreeData("项目", "数量", "金额\n"));
        PrintUtils.printText("\n");
        List<Pair<String, String>> mREducerow = new ArrayList<>();
        //口袋
        int rowNumpoc = 0;
        // use_pocket_num is a numeric string. A null or empty value counts as 0, so items print as
        // one flat list unless the value is 2 or more.
        if (orderBean.order.use_pocket_num != null && !orderBean.order.use_pocket_num.isEmpty()) {
            rowNumpoc = Integer.parseInt(orderBean.order.use_pocket_num);
        }
        if (rowNumpoc > 1) {
            // The groups come from a HashMap, so pockets print in the map's iteration order, not
            // in numeric order.
            Map<String, List<OrderBean.DetailItem>> groupedByPocket = pocketGroupingTk(orderBean.detailList);
            for (Map.Entry<String, List<OrderBean.DetailItem>> entry : groupedByPocket.entrySet()) {
                String pocket = entry.getKey();
                List<OrderBean.DetailItem> shoperList = entry.getValue();
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
                // Pocket keys are zero-based: key "0" prints as pocket 1 and key "2" as pocket 3.
                PrintUtils.printText((Integer.parseInt(pocket) + 1) + "号口袋" + "\n");
                PrintUtils.printText("\n");
                PrintUtils.selectCommand(PrintUtils.RESET);
                for (OrderBean.DetailItem shoper : shoperList) {
                    // The line amount is unit price times quantity as doubles, printed with
                    // Double's string form; for example, price "12.5" and quantity "2" print 25.0.
                    Double productamountVen = Double.parseDouble(shoper.price) * Double.parseDouble(shoper.quantity);
                    // send codes: 1 is a gift (quantity only, with 赠品 in place of the amount), 2
                    // adds the group-buy tag, 3 adds the seckill tag plus an adjustment row, and
                    // any other value is a plain item.
                    if ("1".equals(shoper.send)) {
                        PrintUtils.printText(shoper.title + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.quantity, "赠品\n"));
                    } else if ("2".equals(shoper.send)) {
                        PrintUtils.printText(shoper.title + "（团）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.quantity, productamountVen + "\n"));
                    } else if ("3".equals(shoper.send)) {
                        PrintUtils.printText(shoper.title + "（秒）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.quantity, productamountVen + "\n"));
                        // The adjustment is active_price minus price: price 10 and active_price 8
                        // give "-2.0". It is collected here and printed by forReduceList after the
                        // goods total.
                        mREducerow.add(new Pair<>("购买秒杀【" + shoper.title + "】原价" + shoper.price + "元现价" + shoper.active_price, (Double.parseDouble(String.valueOf(shoper.active_price)) - Double.parseDouble(shoper.price)) + ""));
                    } else {
                        PrintUtils.printText(shoper.title + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.quantity, productamountVen + "\n"));
                    }
                }
            }
        } else {
            // Same per-item rules as the grouped branch, applied in list order.
            for (int i = 0; i < orderBean.detailList.size(); i++) {
                Double productamountVen = Double.parseDouble(orderBean.detailList.get(i).price) * Double.parseDouble(orderBean.detailList.get(i).quantity);
                if ("1".equals(orderBean.detailList.get(i).send)) {
                    PrintUtils.printText(orderBean.detailList.get(i).title + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + orderBean.detailList.get(i).quantity, "赠品\n"));
                } else if ("2".equals(orderBean.detailList.get(i).send)) {
                    PrintUtils.printText(orderBean.detailList.get(i).title + "（团）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + orderBean.detailList.get(i).quantity, productamountVen + "\n"));
                } else if ("3".equals(orderBean.detailList.get(i).send)) {
                    PrintUtils.printText(orderBean.detailList.get(i).title + "（秒）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + orderBean.detailList.get(i).quantity, productamountVen + "\n"));
                    mREducerow.add(new Pair<>("购买秒杀【" + orderBean.detailList.get(i).title + "】原价" + orderBean.detailList.get(i).price + "元现价" + orderBean.detailList.get(i).active_price, (Double.parseDouble(String.valueOf(orderBean.detailList.get(i).active_price)) - Double.parseDouble(orderBean.detailList.get(i).price)) + ""));

                } else {
                    PrintUtils.printText(orderBean.detailList.get(i).title + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + orderBean.detailList.get(i).quantity, productamountVen + "\n"));
                }
            }
        }

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n");
        PrintUtils.printText(PrintUtils.printTwoData("商品总价", orderBean.order.goods_sumPrice + "\n"));
        // Leaves the printer in bold double size, so the paid amount below prints large.
        forReduceList(mREducerow);
        PrintUtils.printText(PrintUtils.printTwoData("", "实付款:" + orderBean.order.order_sumPrice + "元\n"));

        PrintUtils.printText("\n");
        PrintUtils.printText("退款订单,请勿出单。\n\n");

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n");

        // Feeds and cuts the paper before the next receipt in the batch starts.
        PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);

        //回传退款打印
        refundReceipt(orderBean.orderid, orderBean.order.shops_id);

    }

    /**
     * Formats one delivery order. It prints the order-number banner, shop name, delivery time
     * (tagged as a pre-order unless it is immediate), note and address block. Then come the order
     * id and time, item rows, fee and discount lines, seckill adjustments, the paid total and a
     * cut. Afterwards it reports completion with WCDate and marks the order in ACache as printed.
     */
    private void printBlueethReceipt(BlueethBean blueethBean) {
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);//设置每行的间距
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText("-#" + blueethBean.order_on + "好味道-" + "\n");

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText(blueethBean.shopname + "\n\n");
        PrintUtils.printText("----------------" + "\n");
        // A non-empty songtime prints as given; a null or empty value is treated as immediate
        // delivery and prints 秒送到家.
        if (!"".equals(blueethBean.songtime) && blueethBean.songtime != null) {
            // A time containing either immediate-delivery phrase prints without the pre-order tag;
            // any other non-empty time is treated as a scheduled order.
            if (blueethBean.songtime.contains("秒送到家") || blueethBean.songtime.contains("三小时达")) {
            } else {
                PrintUtils.printText("【预订单】" + "\n");
            }
            PrintUtils.printText(blueethBean.songtime + "\n");
        } else {
            PrintUtils.printText("秒送到家" + "\n");
        }
        PrintUtils.printText("----------------" + "\n");

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);//设置每行的间距
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText("备注：" + blueethBean.note + "\n\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText("地址:" + blueethBean.address + "\n");
        PrintUtils.printText("姓名:" + blueethBean.address_name + "\n");
        PrintUtils.printText("电话:" + blueethBean.mobile + "\n");
        PrintUtils.printText("----------------" + "\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("订单编号", blueethBean.orderId + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("下单时间", blueethBean.add_time + "\n"));
        PrintUtils.printText("--------------------------------" + "\n");
        PrintUtils.selectCommand(PrintUtils.BOLD);
        PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额\n"));
        PrintUtils.printText("--------------------------------" + "\n");
        PrintUtils.selectCommand(PrintUtils.RESET);

        List<Pair<String, String>> mREducerow = new ArrayList<>();
        int rowNum = 0;
        // Same pocket rule as for refunds: null or empty means 0, and only values above 1 group
        // the items.
        if (blueethBean.use_pocket_num != null && !blueethBean.use_pocket_num.isEmpty()) {
            rowNum = Integer.parseInt(blueethBean.use_pocket_num);
        }
        if (rowNum > 1) {
            Map<String, List<BlueethBean.Shoper>> groupedByPocket = pocketGrouping(blueethBean.shoper);
            for (Map.Entry<String, List<BlueethBean.Shoper>> entry : groupedByPocket.entrySet()) {
                String pocket = entry.getKey();
                List<BlueethBean.Shoper> shoperList = entry.getValue();
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
                PrintUtils.printText((Integer.parseInt(pocket) + 1) + "号口袋" + "\n");
                PrintUtils.printText("\n");
                PrintUtils.selectCommand(PrintUtils.RESET);
                for (BlueethBean.Shoper shoper : shoperList) {
                    // onename is used as the unit price and count as the quantity; "6" and "3"
                    // print 18.0.
                    Double productamountVen = Double.parseDouble(shoper.onename) * Double.parseDouble(shoper.count);
                    if ("1".equals(shoper.send)) {
                        PrintUtils.printText(shoper.shoper + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.count, "赠品\n"));
                    } else if ("2".equals(shoper.send)) {
                        PrintUtils.printText(shoper.shoper + "（团）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.count, productamountVen + "\n"));
                    } else if ("3".equals(shoper.send)) {
                        PrintUtils.printText(shoper.shoper + "（秒）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.count, productamountVen + "\n"));
                        // active_price is parsed directly here, while the refund path goes through
                        // String.valueOf; in both paths the row shows active_price minus onename.
                        mREducerow.add(new Pair<>("购买秒杀【" + shoper.shoper + "】原价" + shoper.onename + "元现价" + shoper.active_price, (Double.parseDouble(shoper.active_price) - Double.parseDouble(shoper.onename)) + ""));
                    } else {
                        PrintUtils.printText(shoper.shoper + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + shoper.count, productamountVen + "\n"));
                    }
                }
            }
        } else {
            for (int i = 0; i < blueethBean.shoper.size(); i++) {
                Double productamountVen = Double.parseDouble(blueethBean.shoper.get(i).onename) * Double.parseDouble(blueethBean.shoper.get(i).count);
                if ("1".equals(blueethBean.shoper.get(i).send)) {
                    PrintUtils.printText(blueethBean.shoper.get(i).shoper + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + blueethBean.shoper.get(i).count, "赠品\n"));
                } else if ("2".equals(blueethBean.shoper.get(i).send)) {
                    PrintUtils.printText(blueethBean.shoper.get(i).shoper + "（团）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + blueethBean.shoper.get(i).count, productamountVen + "\n"));
                } else if ("3".equals(blueethBean.shoper.get(i).send)) {
                    PrintUtils.printText(blueethBean.shoper.get(i).shoper + "（秒）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + blueethBean.shoper.get(i).count, productamountVen + "\n"));
                    mREducerow.add(new Pair<>("购买秒杀【" + blueethBean.shoper.get(i).shoper + "】原价" + blueethBean.shoper.get(i).onename + "元现价" + blueethBean.shoper.get(i).active_price, (Double.parseDouble(blueethBean.shoper.get(i).active_price) - Double.parseDouble(blueethBean.shoper.get(i).onename)) + ""));

                } else {
                    PrintUtils.printText(blueethBean.shoper.get(i).shoper + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + blueethBean.shoper.get(i).count, productamountVen + "\n"));
                }
            }
        }

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n");
        // The fee and discount values print exactly as stored, and discounts get a leading minus
        // sign without any parsing, so a stored 5 prints as -5.
        PrintUtils.printText(PrintUtils.printTwoData("商品总价", blueethBean.goods_sumPrice + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("配送费", blueethBean.freeprice + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("餐盒费", blueethBean.packing + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("满减优惠", "-" + blueethBean.reduce + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", "-" + blueethBean.shop_muchv + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", "-" + blueethBean.muchv + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("打折", "-" + blueethBean.discount + "\n"));
        // Adjustment rows go after the fixed discount lines, and the style set by forReduceList
        // makes the paid total print in bold double size.
        forReduceList(mREducerow);
        PrintUtils.printText(PrintUtils.printTwoData("", "实付款:" + blueethBean.order_sumPrice + "元\n"));

        PrintUtils.printText("建议您2分钟后开始备餐。\n");

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n");

        // Cuts before the server report and the cache write, so the paper is finished even if
        // those later steps throw.
        PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
        // Reports this order as printed; the request is skipped when offline, and its response is
        // ignored.
        WCDate(blueethBean.orderId);
        // Records the order under the key "printed" plus orderId, with value "1", in the app
        // cache.
        ACache.get(mcontext).put("printed" + blueethBean.orderId, "1");
    }

    /**
     * Prints each adjustment as its label line, followed by the amount in the right column, then
     * sets bold double size for whatever follows. With an empty list, only that style change
     * happens.
     */
    static void forReduceList(List<Pair<String, String>> mREducerow) {
        mREducerow.forEach(order -> {
            PrintUtils.printText(order.first + "\n");
            PrintUtils.printText(PrintUtils.printTwoData("", order.second + "\n"));
        });
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
    }

    /**
     * Buckets items by their use_pocket string and keeps list order inside each bucket; items with
     * equal keys share one list, and an empty input gives an empty map.
     */
    public Map<String, List<BlueethBean.Shoper>> pocketGrouping(List<BlueethBean.Shoper> data) {
        Map<String, List<BlueethBean.Shoper>> groupedMap = new HashMap<>();
        for (BlueethBean.Shoper shoper : data) {
            String pocketKey = shoper.use_pocket;
            if (!groupedMap.containsKey(pocketKey)) {
                groupedMap.put(pocketKey, new ArrayList<>());
            }
            groupedMap.get(pocketKey).add(shoper);
        }
        return groupedMap;
    }

    /**
     * Same bucketing as pocketGrouping, for refund detail items.
     */
    public Map<String, List<OrderBean.DetailItem>> pocketGroupingTk(List<OrderBean.DetailItem> data) {
        Map<String, List<OrderBean.DetailItem>> groupedMap = new HashMap<>();
        for (OrderBean.DetailItem shoper : data) {
            String pocketKey = shoper.use_pocket;
            if (!groupedMap.containsKey(pocketKey)) {
                groupedMap.put(pocketKey, new ArrayList<>());
            }
            groupedMap.get(pocketKey).add(shoper);
        }
        return groupedMap;
    }

    /**
     * 正常
     */
    public void Date() {
        // Fetches pending normal orders only while a network is available; offline, it does
        // nothing and posts no message.
        if (CheckUtil.isNetworkConnected(mcontext)) {
            // The token comes from SpUtil, with an empty default.
            String token = SpUtil.get("token", "");
            String dest = "https://shop-api.example/marketnormalbusiness/NormalBusiness/PrintController/getList?" + "&token=" + token + "&print=0" + "&version=" + VersionUtil.getLocalVersion(mcontext) + XingZhengURl.xzurl();
            // The logged URL has the token value masked.
            Log.e("aaa", "=====自动打印 url=====>>" + dest.replace("token=" + token, "token=***"));
            OkHttpUtils.getInstance().doGet(dest, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {
                    // A request failure shows the connection-failure toast through what=1.
                    Message me = new Message();
                    me.what = 1;
                    mhandler.sendMessage(me);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("aaa", "=====自动打印=====>>" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // Only code 10000 counts as success; any other code sends the server's
                        // message as what=5.
                        if ("10000".equals(code)) {
                            String message = jsonObject.getString("message");
                            if ("成功".equals(message)) {
                                // messagecode records whether this fetch returned 成功;
                                // BluetoothDyTime reads it to allow one reconnect.
                                SpUtil.put("messagecode", 1);
                            } else {
                                SpUtil.put("messagecode", 0);
                            }
                            String resultCode = jsonObject.getString("resultCode");
                            // supermarker is replaced before the message is posted, so the handler
                            // prints this response's list.
                            supermarker = (List<BlueethBean>) JsonUtil.parseJsonToList(resultCode, new TypeToken<List<BlueethBean>>() {
                            }.getType());

                            Message me = new Message();
                            me.what = 0;
                            // obj = 0 selects the normal-order batch.
                            me.obj = 0;
                            mhandler.sendMessage(me);
                        } else {
                            String message = jsonObject.getString("message");
                            Message me = new Message();
                            me.obj = message;
                            me.what = 5;
                            mhandler.sendMessage(me);
                        }
                    } catch (JSONException e) {
                        // A missing field or bad JSON is reported the same way as a network
                        // failure.
                        Message me = new Message();
                        me.what = 1;
                        mhandler.sendMessage(me);
                    }
                }
            });
        }
    }

    /**
     * 完成
     */
    public void WCDate(String orderid) {
        // Sends the completion report for one order with print=1, only while online; both
        // callbacks do nothing.
        if (CheckUtil.isNetworkConnected(mcontext)) {
            String dest = "https://shop-api.example/marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?" + "&orderid=" + orderid + "&print=1&version=" + VersionUtil.getLocalVersion(mcontext) + XingZhengURl.xzurl();
            OkHttpUtils.getInstance().doGet(dest, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onResponse(String response) {

                }
            });
        }
    }


    /**
     * 退款发回
     */
    private void refundReceipt(String orderid, long marketId) {
        // marketId is the order's shops_id; unlike WCDate, this request is sent without a network
        // check.
        String dest = "https://shop-api.example/marketnormalbusiness/NormalBusiness/PrintController/success?marketId=" + marketId + "&orderId=" + orderid + XingZhengURl.xzurl();
        Log.i(TAG, "refundReceipt: " + dest);
        OkHttpUtils.getInstance().doGet(dest, new OkHttpUtils.OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG", "onResponse: " + response);
            }

            @Override
            public void onFailure(Exception e) {
                // A failure falls through to the callback interface's default handling.
                OkHttpUtils.OkCallback.super.onFailure(e);
            }
        });
    }
}
