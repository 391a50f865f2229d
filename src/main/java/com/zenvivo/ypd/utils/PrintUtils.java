package com.zenvivo.ypd.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS printing on a 58 mm receipt printer: 32 columns of normal-size text, a Chinese
 * character taking two. setOutputStream must run before anything is printed. Write errors are
 * logged and not thrown, so a receipt goes on even if the printer drops.
 */
public class PrintUtils {

    private static final Charset GBK = Charset.forName("GBK");
    /** 58mm纸一行的列数 */
    private static final int LINE_WIDTH = 32;
    /** printThreeData: where the middle column starts */
    private static final int MIDDLE_START = 18;

    private static OutputStream outputStream;

    /** 复位打印机 ESC @ */
    public static final byte[] RESET = {0x1b, 0x40};
    /** 左对齐 ESC a 0 */
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    /** 居中对齐 ESC a 1 */
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    /** 加粗 ESC E 1 */
    public static final byte[] BOLD = {0x1b, 0x45, 0x01};
    /** 双重打印加粗 ESC G 1 */
    public static final byte[] BOLD1 = {0x1b, 0x47, 0x01};
    /** 取消加粗 ESC E 0 */
    public static final byte[] BOLD_CANCEL = {0x1b, 0x45, 0x00};
    /** 宽高加倍 GS ! 0x11 */
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};
    /** 高加倍 GS ! 0x01 */
    public static final byte[] DOUBLE_HEIGHT = {0x1d, 0x21, 0x01};
    /** 正常大小 GS ! 0x00 */
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    /** 默认行间距 ESC 2 */
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};
    /** 走纸并切纸 GS V 65 0 */
    public static final byte[] FEED_PAPER_CUT = {0x1d, 0x56, 0x41, 0x00};

    public static void setOutputStream(OutputStream os) {
        outputStream = os;
    }

    /**
     * 发送打印指令
     */
    public static void selectCommand(byte[] command) {
        write(command);
    }

    /**
     * 打印文字，GBK编码
     */
    public static void printText(String text) {
        write(text.getBytes(GBK));
    }

    /**
     * One line with leftText at the left edge and rightText flush right. A trailing "\n" of
     * rightText is kept but takes no column. Too long a pair is separated by one space.
     */
    public static String printTwoData(String leftText, String rightText) {
        return leftText + spaces(LINE_WIDTH - width(leftText) - width(rightText)) + rightText;
    }

    /**
     * Three columns: leftText at the left edge, middleText from column 18, rightText flush right.
     * A left text that reaches the middle column is cut short to fit.
     */
    public static String printThreeData(String leftText, String middleText, String rightText) {
        StringBuilder sb = new StringBuilder();
        int left = 0;
        for (int i = 0; i < leftText.length(); i++) {
            int w = width(leftText.substring(i, i + 1));
            if (left + w > MIDDLE_START - 2) {
                break;
            }
            sb.append(leftText.charAt(i));
            left += w;
        }
        sb.append(spaces(MIDDLE_START - left));
        sb.append(middleText);
        sb.append(spaces(LINE_WIDTH - MIDDLE_START - width(middleText) - width(rightText)));
        sb.append(rightText);
        return sb.toString();
    }

    /** Printed columns: the GBK byte count, without line breaks. */
    private static int width(String text) {
        return text.replace("\n", "").getBytes(GBK).length;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder(" ");
        for (int i = 1; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static void write(byte[] bytes) {
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
