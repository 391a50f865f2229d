package com.zenvivo.ypd.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLAvailability
        {
        private static URL urlStr =null;
        private static HttpURLConnection connection = null;
        private static String succ = null;
        private static int state = -1;
        /**
         * Returns "youzhi" only for response code 200. It returns null for a null or empty url,
         * any other code, or any exception. Blocks the calling thread on the network.
         */
        public static synchronized String isConnect(String url) {
            succ = null;
        //此处的urlStr为类URL的全局变量,isConnect()方法中通过urlStr = new URL(url);获取连接对象的。
        if(url==null||url.length()<=0)
        {
        return succ;
        }
        try
        {
        urlStr = new URL(url);
        connection=(HttpURLConnection)urlStr.openConnection();
        state = connection.getResponseCode();
        if(state == 200)
        {

        succ = "youzhi";
        }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        if(connection != null)
        {
        connection.disconnect();
        connection = null;
        }
        }
        return succ;
        }

        }
