/*
 * Formats order receipts for a Bluetooth thermal printer and, for new orders, reports the print to
 * the server. The public entry points take the application's shared BluetoothSocket and pass its
 * output stream to doorheadTiele, which installs it in PrintUtils. Every later helper writes
 * through PrintUtils rather than the stream, so doorheadTiele must run before any other printing.
 * orderTitle, orderDetail, the item listing and offerDetails then print in that fixed order, and
 * each helper leaves printer modes that the next one uses or resets. New orders and order details
 * share this layout and differ only in the bean fields read and the header text.
 */
package com.zenvivo.ypd.utils;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import androidx.core.util.Pair;

import com.zenvivo.ypd.application.MyApplication;
import com.zenvivo.ypd.bean.DdglBean;
import com.zenvivo.ypd.bean.DdglxqBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 拼接工具类  打印的小票格式
 */
public class AssembleUtil {
    //新订单打印
    public static void bluetooth(Context context, DdglBean ddglBean) {
        // Prints a new-order receipt on the shared socket, then calls wcDate. The only checked
        // IOException here comes from getOutputStream, so wcDate runs whenever that call returns
        // without throwing; an IOException skips it and is only logged.
        MyApplication app = MyApplication.getInstance();
        BluetoothSocket socket = app.getSocket();
        if ((socket != null) && (socket.isConnected())) {
            OutputStream outputStream = null;
            try {
                outputStream = socket.getOutputStream();
                if (outputStream != null) {
                    // 订单打印
                    receivingOrderPrinting(ddglBean, outputStream);

                }
                //完成打印
                wcDate(ddglBean.orderId, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A null or disconnected socket prints nothing and only shows a short toast.
            ToastUtil.showShort("打印机未连接");
        }
    }

    //订单详情的打印
    public static void bluetoothDyTime(DdglxqBean xqbean, String shopName) {
        //获取打印机的连接
        MyApplication app = MyApplication.getInstance();
        // Same connection check as bluetooth, but this prints an order-detail receipt headed with
        // shopName and never calls wcDate.
        BluetoothSocket socket = app.getSocket();
        if ((socket != null) && (socket.isConnected())) {
            OutputStream outputStream = null;
            try {
                outputStream = socket.getOutputStream();

                if (outputStream != null) {
                    // 订单详情打印
                    detailPrinting(xqbean, shopName, outputStream);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShort("打印机未连接");
        }

    }

    //新订单的打印
    public static void receivingOrderPrinting(DdglBean ddglBean, OutputStream outputStream) {
        // 初始化打印机
        // 对齐方式 居中
        doorheadTiele(ddglBean.order_on,outputStream);

        // 订单标题 送到家时间
       orderTitle(ddglBean.title,ddglBean.songtime,ddglBean.note);


        //联系信息、订单号、下单时间
        orderDetail(ddglBean.address, ddglBean.address_name, ddglBean.mobile, ddglBean.orderId, ddglBean.add_time);

        //商品明细 商品类
        List<Pair<String, String>> reduceList = new ArrayList<>();
        // use_pocket_num picks the layout: null or empty counts as 0, and only a value of 2 or
        // more groups items by pocket; a non-numeric string throws NumberFormatException.
        int pocketType = 0;
        if (ddglBean.use_pocket_num != null && !ddglBean.use_pocket_num.isEmpty()) {
            pocketType = Integer.parseInt(ddglBean.use_pocket_num);
        }
        if (pocketType > 1) {
            // Each pocket gets a double-height heading followed by its items, and the sections
            // come out in the HashMap's iteration order.
            Map<String, List<DdglBean.Ding>> items = pocketGrouping(ddglBean.ding);
            for (Map.Entry<String, List<DdglBean.Ding>> item : items.entrySet()) {
                String pocket = item.getKey();
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
                // Pocket keys are zero-based, so key "0" prints as pocket 1; every item's
                // use_pocket must parse as an integer here.
                PrintUtils.printText((Integer.parseInt(pocket) + 1) + "号口袋" + "\n\n");
                PrintUtils.selectCommand(PrintUtils.RESET);
                List<DdglBean.Ding> itemArray = item.getValue();
                for (DdglBean.Ding bean : itemArray) {
                    // The line amount is price times quantity as doubles, printed in Double's
                    // string form; for example, price "3.5" and quantity "2" print 7.0.
                    Double moneyPojy = Double.parseDouble(bean.price) * Double.parseDouble(bean.quantity);

                    // send picks the item format: "1" prints the quantity with a gift label
                    // instead of an amount, "2" and "3" add a suffix to the title, and any other
                    // value prints a plain line.
                    if ("1".equals(bean.send)) {
                        PrintUtils.printText(bean.title + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, "赠品" + "\n"));
                    } else if ("2".equals(bean.send)) {
                        PrintUtils.printText(bean.title + "（团）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, moneyPojy + "\n"));
                    } else if ("3".equals(bean.send)) {
                        PrintUtils.printText(bean.title + "（秒）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, moneyPojy + "\n"));
                        // Each send "3" item also adds a pair of a description and active_price
                        // minus price, which is later passed to offerDetails; price "12" with
                        // active_price "10" stores "-2.0".
                        reduceList.add(new Pair<>("购买秒杀【" + bean.title + "】原价" + bean.price + "元现价" + bean.active_price, String.valueOf(Double.parseDouble(bean.active_price) - Double.parseDouble(bean.price))));
                    } else {
                        PrintUtils.printText(bean.title + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, moneyPojy + "\n"));
                    }
                }
            }
        } else {
            // With one pocket or none, items print in list order, using the same per-item rules as
            // the grouped branch.
            for (int i = 0; i < ddglBean.ding.size(); i++) {
                Double moneyPojy = Double.parseDouble(ddglBean.ding.get(i).price) * Double.parseDouble(ddglBean.ding.get(i).quantity);
                if ("1".equals(ddglBean.ding.get(i).send)) {
                    PrintUtils.printText(ddglBean.ding.get(i).title + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, "赠品" + "\n"));
                } else if ("2".equals(ddglBean.ding.get(i).send)) {
                    PrintUtils.printText(ddglBean.ding.get(i).title + "（团）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, moneyPojy + "\n"));
                } else if ("3".equals(ddglBean.ding.get(i).send)) {
                    PrintUtils.printText(ddglBean.ding.get(i).title + "（秒）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, moneyPojy + "\n"));
                    reduceList.add(new Pair<>("购买秒杀【" + ddglBean.ding.get(i).title + "】原价" + ddglBean.ding.get(i).price + "元现价" + ddglBean.ding.get(i).active_price, String.valueOf(Double.parseDouble(ddglBean.ding.get(i).active_price) - Double.parseDouble(ddglBean.ding.get(i).price))));
                } else {
                    PrintUtils.printText(ddglBean.ding.get(i).title + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, moneyPojy + "\n"));
                }
            }
        }
        // Fees, discounts, the collected pairs, the total and the paper cut close the receipt.
        offerDetails(reduceList, ddglBean.goods_sumPrice, ddglBean.freeprice,
                ddglBean.packing, ddglBean.reduce, ddglBean.shop_muchv,
                ddglBean.muchv, ddglBean.discount, ddglBean.order_sumPrice);
    }

    /**
     * Contact lines print in whatever style orderTitle left active (bold, double height and width,
     * left aligned). After the short separator the style resets to normal left-aligned text for
     * the order number, the order time and the bold column header.
     */
    static void orderDetail(String address, String address_name, String mobile,
                            String orderId, String add_time) {
        PrintUtils.printText("地址:" + address + "\n");
        PrintUtils.printText("姓名:" + address_name + "\n");
        PrintUtils.printText("电话:" + mobile + "\n");
        // 分割线
        PrintUtils.printText("----------------" + "\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        // 没有加粗
        PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
        // 默认字体
        PrintUtils.selectCommand(PrintUtils.NORMAL);
        // 对齐方式 居左
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("订单编号", "\n"));
        PrintUtils.printText(orderId + "\n");
        PrintUtils.printText(PrintUtils.printTwoData("下单时间", add_time + "\n"));

        PrintUtils.printText("--------------------------------" + "\n");
        // 加粗
        PrintUtils.selectCommand(PrintUtils.BOLD);
        // The header uses the same printThreeData layout as the item lines, so the quantity and
        // amount headings sit over those columns.
        PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额" + "\n"));
        // 分割线
        PrintUtils.printText("--------------------------------" + "\n");
        // 还原默认设置
        PrintUtils.selectCommand(PrintUtils.RESET);
    }

    //到家订单标题
    private static void orderTitle(String title, String songtime, String note) {
        // The title prints in the centered bold double-size style left active by doorheadTiele.
        PrintUtils.printText(title + "\n\n");
        PrintUtils.printText("----------------" + "\n");
        // A null or empty songtime prints the default text, and any other value prints as is,
        // marked as a pre-order unless it contains one of the two phrases checked below. The
        // equals call is null-safe, so the null check after it still sends null to the else
        // branch.
        if (!"".equals(songtime) && (songtime != null)) {
            if (!songtime.contains("秒送到家") && !songtime.contains("三小时达")) {
                PrintUtils.printText("【预订单】" + "\n");
            }
            PrintUtils.printText(songtime + "\n");
        } else {
            PrintUtils.printText("秒送到家" + "\n");
        }
        PrintUtils.printText("----------------" + "\n");
        // 设置打印格式
        // 还原默认设置
        PrintUtils.selectCommand(PrintUtils.RESET);
        // 设置行间距为默认值
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        // 加粗
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        // 倍高倍宽
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        // The note prints in bold double size; a null note prints as the text null.
        PrintUtils.printText("备注：" + note + "\n\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        // 对齐方式 居中
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        // The style set after this separator stays active for orderDetail's contact lines.
        PrintUtils.printText("--------------------------------" + "\n");
        // 还原初始值
        PrintUtils.selectCommand(PrintUtils.RESET);
        // 设置行间距为默认值
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        // 对齐方式 居左
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        // 加粗
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        // 倍高倍宽
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
    }

    //订单详情的打印
    public static void detailPrinting(DdglxqBean xqbean, String shopName, OutputStream outputStream) {
        // 初始化打印机
        // 对齐方式 居中
        doorheadTiele(shopName,outputStream);


        //订单标题 送到家时间
        orderTitle(xqbean.title,xqbean.songtime,xqbean.note);

        //联系信息、订单号、下单时间
        orderDetail(xqbean.pei.address, xqbean.pei.address_name, xqbean.pei.mobile, xqbean.orderId, xqbean.add_time);

        //商品明细 商品类
        List<Pair<String, String>> reduceList = new ArrayList<>();
        // Mirrors receivingOrderPrinting for a DdglxqBean: the header shows shopName, contact
        // fields come from xqbean.pei, and items come from xqbean.order.
        int pocketType = 0;
        if (xqbean.use_pocket_num != null && !xqbean.use_pocket_num.isEmpty()) {
            pocketType = Integer.parseInt(xqbean.use_pocket_num);
        }

        //如果 口袋号>1 分类
        if (pocketType > 1) {

            Map<String, List<DdglxqBean.Order>> items = pocketGroupingXq(xqbean.order);
            for (Map.Entry<String, List<DdglxqBean.Order>> item : items.entrySet()) {
                String pocket = item.getKey();
                // 打印口袋号
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
                // As in the new-order path, keys are zero-based and must parse as integers.
                PrintUtils.printText((Integer.parseInt(pocket) + 1) + "号口袋" + "\n\n");
                PrintUtils.selectCommand(PrintUtils.RESET);
                List<DdglxqBean.Order> itemArray = item.getValue();
                for (DdglxqBean.Order bean : itemArray) {
                    // 打印商品名称及价格
                    Double moneyPojy = Double.parseDouble(bean.price) * Double.parseDouble(bean.quantity);
                    if ("1".equals(bean.send)) {
                        PrintUtils.printText(bean.title + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, "赠品" + "\n"));
                    } else if ("2".equals(bean.send)) {
                        PrintUtils.printText(bean.title + "（团）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, moneyPojy + "\n"));
                    } else if ("3".equals(bean.send)) {
                        PrintUtils.printText(bean.title + "（秒）" + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, moneyPojy + "\n"));
                        // Same pair rule as the new-order path: active_price minus price.
                        reduceList.add(new Pair<>("购买秒杀【" + bean.title + "】原价" + bean.price + "元现价" + bean.active_price, String.valueOf(Double.parseDouble(bean.active_price) - Double.parseDouble(bean.price))));
                    } else {
                        PrintUtils.printText(bean.title + "\n");
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + bean.quantity, moneyPojy + "\n"));
                    }
                }

            }
        } else {
            for (int i = 0; i < xqbean.order.size(); i++) {
                Double moneyPojy = Double.parseDouble(xqbean.order.get(i).price) * Double.parseDouble(xqbean.order.get(i).quantity);
                if ("1".equals(xqbean.order.get(i).send)) {
                    PrintUtils.printText(xqbean.order.get(i).title + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + xqbean.order.get(i).quantity, "赠品" + "\n"));
                } else if ("2".equals(xqbean.order.get(i).send)) {
                    PrintUtils.printText(xqbean.order.get(i).title + "（团）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + xqbean.order.get(i).quantity, moneyPojy + "\n"));
                } else if ("3".equals(xqbean.order.get(i).send)) {
                    PrintUtils.printText(xqbean.order.get(i).title + "（秒）" + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + xqbean.order.get(i).quantity, moneyPojy + "\n"));
                    reduceList.add(new Pair<>("购买秒杀【" + xqbean.order.get(i).title + "】原价" + xqbean.order.get(i).price + "元现价" + xqbean.order.get(i).active_price, String.valueOf(Double.parseDouble(xqbean.order.get(i).active_price) - Double.parseDouble(xqbean.order.get(i).price))));
                } else {
                    PrintUtils.printText(xqbean.order.get(i).title + "\n");
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + xqbean.order.get(i).quantity, moneyPojy + "\n"));
                }
            }
        }
        offerDetails(reduceList, xqbean.goods_sumPrice, xqbean.freeprice, xqbean.packing, xqbean.reduce, xqbean.shop_muchv, xqbean.muchv, xqbean.discount, xqbean.order_sumPrice);
    }

    //打印头部标题
    private static void doorheadTiele(String shopName,OutputStream outputStream) {
        // 设置打印输出流
        PrintUtils.setOutputStream(outputStream);
        // The stream is installed first because every PrintUtils call in this class writes to the
        // stream set here. The reset then clears any mode left over from an earlier receipt.
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        // 居中
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        // 加粗
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        // 倍高倍宽
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        // The shop name is wrapped in fixed decoration and a fixed suffix; for new orders the
        // caller passes order_on here instead of a shop name.
        PrintUtils.printText("-#" + shopName + "佳味馆-\n");
        // The style is reset and then set again to centered bold double size, which orderTitle's
        // title line uses.
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        // 居中
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        // 加粗
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        // 倍高倍宽
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
    }

    /**
     * 打印订单的费用与优惠信息
     */
    private static void offerDetails(List<Pair<String, String>> reduceList, String goods_sumPrice,
                                     String freeprice, String packing,
                                     String reduce, String shop_muchv,
                                     String muchv, String discount,
                                     String order_sumPrice) {
        // 对齐方式 居中
        PrintUtils.selectCommand(PrintUtils.RESET);
        // Totals print centered, and discount values get a leading minus sign, so a reduce of "5"
        // prints as -5 and a null value prints as -null.
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n");
        // 商品总价
        PrintUtils.printText(PrintUtils.printTwoData("商品总价", goods_sumPrice + "\n"));
        // 配送费
        PrintUtils.printText(PrintUtils.printTwoData("配送费", freeprice + "\n"));
        // 餐盒费
        PrintUtils.printText(PrintUtils.printTwoData("餐盒费", packing + "\n"));
        // 满减优惠
        PrintUtils.printText(PrintUtils.printTwoData("满减优惠", "-" + reduce + "\n"));
        // 优惠券商家
        PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", "-" + shop_muchv + "\n"));
        // 优惠券平台
        PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", "-" + muchv + "\n"));
        // 打折
        PrintUtils.printText(PrintUtils.printTwoData("打折", "-" + discount + "\n"));
        // 循环打印减少的金额
        AlarmReceiverDt.forReduceList(reduceList);

        // 实付款
        PrintUtils.printText(PrintUtils.printTwoData("", "实付款:" + order_sumPrice + "元\n"));
        // 建议
        PrintUtils.printText("建议您2分钟后开始备餐。" + "\n");
        // 还原初始值
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------" + "\n\n\n\n");
        // Four newlines follow the last separator before the feed-and-cut command ends the
        // receipt.
        PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
    }


    //订单完成打印
    public static void wcDate(String orderid, Context context) {
        // Nothing is sent when CheckUtil reports no network, and this call does not retry.
        boolean net = CheckUtil.isNetworkConnected(context);
        if (net) {
            // Fire-and-forget GET carrying the order id, print=1 and the extra query built by
            // XingZhengURl.xzurl(); failures are ignored.
            OkHttpUtils.oKHttpGet("https://market.example/marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?&orderid=" + orderid + "&print=1" + XingZhengURl.xzurl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response body is not read; it is only closed so that the connection is
                    // released.
                    response.close();
                }
            });
        }
    }

    /**
     * 按口袋号分组
     */

    public static Map<String, List<DdglBean.Ding>> pocketGrouping(List<DdglBean.Ding> list) {

        // Groups items by use_pocket and keeps each item's list order within its group; for
        // example, pockets "0", "1", "0" give {"0": [first, third], "1": [second]}. A null
        // use_pocket becomes a null key, which HashMap accepts.
        Map<String, List<DdglBean.Ding>> map = new HashMap<>();

        for (DdglBean.Ding d : list) {

            String key = d.use_pocket;

            if (!map.containsKey(key)) {

                map.put(key, new ArrayList<DdglBean.Ding>());

            }

            map.get(key).add(d);

        }

        return map;

    }

    /**
     * Same grouping as pocketGrouping, for order-detail items.
     */
    public static Map<String, List<DdglxqBean.Order>> pocketGroupingXq(List<DdglxqBean.Order> list) {

        Map<String, List<DdglxqBean.Order>> map = new HashMap<>();

        for (DdglxqBean.Order d : list) {

            String key = d.use_pocket;

            if (!map.containsKey(key)) {

                map.put(key, new ArrayList<DdglxqBean.Order>());

            }

            map.get(key).add(d);

        }

        return map;

    }

}
