package com.zenvivo.ypd.utils;

import static com.zenvivo.ypd.activity.DaYinSettingActivityTest.connect;
import static com.zenvivo.ypd.activity.DaYinSettingActivityTest.openSettings;
import static com.zenvivo.ypd.activity.DaYinSettingActivityTest.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvivo.ypd.AppHost;
import com.zenvivo.ypd.Merchant;
import com.zenvivo.ypd.Orders;
import com.zenvivo.ypd.activity.DingdanxiangqingActivity;
import com.zenvivo.ypd.bean.DdglBean;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.service.TimedshiService;

import android.content.Intent;
import android.widget.CompoundButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Receipts on the Bluetooth printer: from the order page, auto-printed new orders, refund slips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrintingTest {
    private static final Pattern AMOUNT = Pattern.compile("^ +\\*(\\d+) +([\\d.]+)$");
    private static final String ITEMS = "宫保鸡丁,28.5,2;米饭,2,3";
    private static final String CUSTOMER = "&name=张三&mobile=13800000000&address=西湖路1号&note=少辣&packing=1&freeprice=3";

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** A merchant logged in on the store home with its paired printer connected; returns the printer's paper. */
    private ByteArrayOutputStream connected(Merchant m, String address) {
        m.logIn(host);
        host.tap("不保存");
        ByteArrayOutputStream paper = host.pairPrinter("XP-58", address);
        connect(host, "XP-58");
        return paper;
    }

    private static List<String> lines(ByteArrayOutputStream paper) {
        return Arrays.asList(printed(paper).split("\n"));
    }

    private static int count(List<String> lines, String part) {
        return (int) lines.stream().filter(l -> l.contains(part)).count();
    }

    /** The line after the one that is label, e.g. an item's count and amount after its title. */
    private static String after(List<String> lines, String label) {
        return lines.get(lines.indexOf(label) + 1);
    }

    /** The items' lines and totals match the order as the stand-in holds it. */
    private static void assertReceiptOf(JSONObject order, List<String> lines) throws Exception {
        Matcher chicken = AMOUNT.matcher(after(lines, "宫保鸡丁"));
        Matcher rice = AMOUNT.matcher(after(lines, "米饭"));
        assertTrue(lines.toString(), chicken.matches() && rice.matches());
        assertEquals("2", chicken.group(1));
        assertEquals("3", rice.group(1));
        assertEquals(57.0, Double.parseDouble(chicken.group(2)), 0.001);
        assertEquals(6.0, Double.parseDouble(rice.group(2)), 0.001);
        assertEquals(Double.parseDouble(order.getString("goods_sumPrice")), Double.parseDouble(chicken.group(2)) + Double.parseDouble(rice.group(2)), 0.001);
        assertTrue(lines.toString(), lines.contains(PrintUtils.printTwoData("商品总价", order.getString("goods_sumPrice"))));
        assertTrue(lines.toString(), lines.contains(PrintUtils.printTwoData("配送费", "3.00")));
        assertTrue(lines.toString(), lines.contains(PrintUtils.printTwoData("餐盒费", "1.00")));
        assertTrue(lines.toString(), lines.contains(PrintUtils.printTwoData("", "实付款:" + order.getString("order_sumPrice") + "元")));
        assertEquals("67.00", order.getString("order_sumPrice"));
        assertTrue(lines.contains("地址:西湖路1号") && lines.contains("姓名:张三") && lines.contains("电话:13800000000") && lines.contains("备注：少辣"));
    }

    @Test
    public void theOrderPagePrintsAnOrdersReceiptAndMarksItPrinted() throws Exception {
        Merchant m = Merchant.open("小票小店");
        ByteArrayOutputStream paper = connected(m, "00:11:22:33:44:71");
        JSONObject order = Orders.place(m, ITEMS, CUSTOMER);
        host.tap("订单管理");
        host.bridge("Android", "postMessageBluePrintList", order.toString());
        List<String> lines = lines(paper);
        assertEquals("-#1佳味馆-", lines.get(0));
        assertEquals("小票小店", lines.get(1));
        assertTrue(lines.toString(), lines.contains(order.getString("orderId")));
        assertReceiptOf(order, lines);
        String id = order.getString("orderId");
        assertTrue(host.until(() -> "1".equals(Orders.state(id).optString("printed"))));

        // The order's detail, printed again from the page, under the shop name it gives.
        String detail = new JSONObject(Merchant.op("/marketimportantbusiness/ImportantBusiness/OrderManager/details?orderId="
                + order.getString("orderId") + "&shop_id=" + m.marketId)).getString("resultCode");
        host.bridge("Android", "postMessageBluePrint", detail, "小票小店");
        lines = lines(paper);
        assertEquals(2, count(lines, "地址:西湖路1号"));
        assertEquals("-#小票小店佳味馆-", lines.get(lines.lastIndexOf("小票小店") - 1));
    }

    @Test
    public void aNewOrderIsPrintedOnceWhenThePrinterConnects() throws Exception {
        Merchant m = Merchant.open("自动打印店");
        ByteArrayOutputStream paper = connected(m, "00:11:22:33:44:72");
        assertEquals("", printed(paper));
        JSONObject order = Orders.place(m, ITEMS, CUSTOMER);

        // Back in the foreground the remembered printer connects again, and the unprinted orders print.
        host.close();
        host.launch();
        assertTrue(host.until(() -> printed(paper).contains("建议您2分钟后开始备餐。")));
        List<String> lines = lines(paper);
        assertEquals("-#1好味道-", lines.get(0));
        assertEquals("自动打印店", lines.get(1));
        assertTrue(lines.toString(), lines.contains(PrintUtils.printTwoData("订单编号", order.getString("orderId"))));
        assertReceiptOf(order, lines);
        String id = order.getString("orderId");
        assertTrue(host.until(() -> "1".equals(Orders.state(id).optString("printed"))));

        // Already printed: the next connection prints nothing more.
        host.close();
        host.launch();
        host.settle();
        assertEquals(1, count(lines(paper), "实付款:"));
    }

    /** The background service's poll for refund slips, as its timer runs it. */
    private static void pollRefunds(Merchant m) {
        Myservices service = Robolectric.buildService(Myservices.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "refundPrinting", ClassParameter.from(long.class, Long.parseLong(m.marketId)));
    }

    private static String slip(String orderId) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("refund_slips").getString(orderId);
    }

    @Test
    public void aRefundedOrderPrintsItsSlipOnceWhileRefundPrintingIsOn() throws Exception {
        Merchant m = Merchant.open("退款小店");
        ByteArrayOutputStream paper = connected(m, "00:11:22:33:44:73");
        JSONObject order = Orders.place(m, ITEMS, CUSTOMER);
        String id = order.getString("orderId");
        host.tap("设置");
        host.tap("店铺设置");
        host.tap("退单打印");
        Orders.op("/_op/refund?orderId=" + id);
        pollRefunds(m);
        assertTrue(host.until(() -> printed(paper).contains("退款订单,请勿出单。")));
        List<String> lines = lines(paper);
        assertEquals(Arrays.asList("好味道", "", "退款提示", "", "退款小店", "您的[#1号单]", "已被取消"), lines.subList(0, 7));
        assertTrue(lines.toString(), lines.contains(PrintUtils.printTwoData("订单编号", id)));
        assertTrue(lines.contains("姓名:张三") && lines.contains("电话:13800000000"));
        Matcher chicken = AMOUNT.matcher(after(lines, "宫保鸡丁"));
        Matcher rice = AMOUNT.matcher(after(lines, "米饭"));
        assertTrue(lines.toString(), chicken.matches() && rice.matches());
        assertEquals(Double.parseDouble(order.getString("goods_sumPrice")), Double.parseDouble(chicken.group(2)) + Double.parseDouble(rice.group(2)), 0.001);
        assertTrue(lines.contains(PrintUtils.printTwoData("商品总价", order.getString("goods_sumPrice"))));
        assertTrue(lines.contains(PrintUtils.printTwoData("", "实付款:" + order.getString("order_sumPrice") + "元")));
        assertTrue(host.until(() -> {
            try {
                return "1".equals(slip(id));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // Printed once: the next poll finds no slip to print.
        pollRefunds(m);
        host.settle();
        assertEquals(1, count(lines(paper), "退款提示"));

        // Refund printing off: a refunded order prints no slip.
        host.tap("退单打印");
        JSONObject other = Orders.place(m, ITEMS, CUSTOMER);
        Orders.op("/_op/refund?orderId=" + other.getString("orderId"));
        pollRefunds(m);
        host.settle();
        assertEquals(1, count(lines(paper), "退款提示"));
        assertEquals("0", slip(other.getString("orderId")));
    }

    @Test
    public void withNoPrinterConnectedNothingPrintsAndTheOrderStaysUnprinted() throws Exception {
        Merchant m = Merchant.open("断开小店");
        m.logIn(host);
        host.tap("不保存");
        JSONObject order = Orders.place(m, ITEMS, CUSTOMER);
        host.tap("订单管理");
        host.bridge("Android", "postMessageBluePrintList", order.toString());
        assertTrue(host.toasts().contains("打印机未连接"));
        assertEquals("0", Orders.state(order.getString("orderId")).getString("printed"));
    }

    @Test
    public void theOrderScreenPrintsTheOrderItAccepts() throws Exception {
        Merchant m = Merchant.open("接单小店");
        ByteArrayOutputStream paper = connected(m, "00:11:22:33:44:74");
        JSONObject order = Orders.place(m, ITEMS, CUSTOMER);
        String id = order.getString("orderId");
        // Nothing in the app opens this screen; its callers hand it the order as the order page has it.
        host.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), DingdanxiangqingActivity.class.getName())
                .putExtra("position", "0").putExtra("arrlist", JsonUtil.parseJsonToBean(order.toString(), DdglBean.class)));
        host.tap("接单");
        List<String> lines = lines(paper);
        assertEquals("-#1佳味馆-", lines.get(0));
        assertReceiptOf(order, lines);
        assertTrue(host.until(() -> "1".equals(Orders.state(id).optString("printed"))));
        assertEquals("accepted", Orders.state(id).getString("state"));
    }

    @Test
    public void whileAutoPrintIsOnANewOrderPrintsAsItsQueueMessageArrives() throws Exception {
        Merchant m = Merchant.open("来单打印店");
        ByteArrayOutputStream paper = connected(m, "00:11:22:33:44:75");
        openSettings(host);
        host.tapId("zddykg");
        host.back();
        // The services the app started for it, run as Android runs them.
        host.runService(TimedshiService.class);
        Myservices service = host.runService(Myservices.class).get();
        try {
            receivesOrdersWhileOnNotOff(m, paper);
        } finally {
            service.stopService();
        }
    }

    private void receivesOrdersWhileOnNotOff(Merchant m, ByteArrayOutputStream paper) throws Exception {
        JSONObject order = Orders.place(m, ITEMS, CUSTOMER);
        String id = order.getString("orderId");
        assertTrue(host.until(() -> printed(paper).contains("建议您2分钟后开始备餐。")));
        assertReceiptOf(order, lines(paper));
        assertTrue(host.until(() -> "1".equals(Orders.state(id).optString("printed"))));

        // Auto-print off: the next order's message prints nothing.
        openSettings(host);
        assertTrue(((CompoundButton) host.byId("zddykg")).isChecked());
        host.tapId("zddykg");
        host.back();
        JSONObject other = Orders.place(m, ITEMS, CUSTOMER);
        host.settle();
        host.settle();
        assertEquals(1, count(lines(paper), "实付款:"));
        assertEquals("0", Orders.state(other.getString("orderId")).getString("printed"));
    }
}
