/*
 * Hosts the network printer web page in a WebView with JavaScript and DOM storage on. A refresh
 * layout serves only as a loading spinner, and a back control is tied to the page history. The
 * address is the NetPrinter page plus the query returned by XingZhengURl.xzurl(). Progress
 * callbacks drive the spinner, and JavaScript alerts become native dialogs. Finishing a load of
 * the start page wipes the history, so back then leaves the activity.
 */
package com.zenvivo.ypd.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenvivo.ypd.R
import com.zenvivo.ypd.utils.XingZhengURl

/**
 * 网络打印机
 */
class NetPrinterActivity : AppCompatActivity() {
    private lateinit var url: String
    private lateinit var verticalSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var webView: WebView
    private lateinit var webSettings: WebSettings
    private lateinit var ivBack: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_printer)
        url = "https://shop.example/MerchantProject/NetPrinter?" + XingZhengURl.xzurl()
        initViews()
    }

    @SuppressLint("JavascriptInterface", "ClickableViewAccessibility")
    fun initViews() {
        ivBack = findViewById(R.id.iv_back)
        verticalSwipeRefreshLayout = findViewById(R.id.refreshlayout)
        webView = findViewById(R.id.webView)
        // Returning false lets touches still reach the WebView's own handling.
        webView.setOnTouchListener { _, _ -> false }
        webSettings = webView.settings
        //允许使用js
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true;
        webView.settings.allowFileAccessFromFileURLs = true;
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.requestFocus()
        webView.addJavascriptInterface(JavascriptImgInterface(), "Android");
        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val builder = AlertDialog.Builder(view.context)
                builder.setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", null)
                // 拦截对话框的按键事件
                builder.setOnKeyListener { _, keyCode, event ->
                    Log.v("onJsAlert", "keyCode==$keyCode" + "event=" + event.toString())
                    true
                }
                builder.setCancelable(false) //设置不可通过返回键取消
                builder.create().show()
                // The alert is confirmed at once, so the script goes on without waiting for the
                // user to close the dialog. Returning true tells the WebView not to show its own
                // alert.
                result.confirm() //调用confirm方法执行完js中的语句后执行
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // 加载完毕结束刷新
                if (newProgress == 100) {
                    verticalSwipeRefreshLayout.isRefreshing = false
                    verticalSwipeRefreshLayout.isEnabled = false
                } else {
                    if (!verticalSwipeRefreshLayout.isRefreshing) {
                        verticalSwipeRefreshLayout.isRefreshing = true
                    }
                }
                super.onProgressChanged(webView, newProgress)
            }
        }
        webView.loadUrl(url)
        ivBack.setOnClickListener{
            onBackPressed()
        }
    }

    /**
     * Back steps through the page history first and leaves the activity only when no history
     * remains.
     */
    override fun onBackPressed() {
        if (webView.canGoBack())
            webView.goBack()
        else super.onBackPressed()
    }

    class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // This matches only the start page, whose prefix is the address built in onCreate.
            // Clearing the history here means back from this page falls through to super and
            // closes the activity.
            if (url.startsWith("https://shop.example/MerchantProject/NetPrinter?")){
                // 清除历史记录
                view.clearHistory()
            }
        }
    }

    private class JavascriptImgInterface {
        @JavascriptInterface
        fun demo() {

        }
    }
}
