/*
 * Shows the bundled HTML help page in a WebView, with JavaScript enabled and a back control that
 * closes the page.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zenvivo.ypd.R;

/**
 * 帮助中心页面
 */
public class BangZhuzhongxingActivity extends Activity {

private WebView bangzhuzhongxinwebview;
private RelativeLayout fanhui;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.bangzhuzhongxinglay);
initView();
}

/**
 * 是H5页面 直接加载进去 就行了
 */
private void initView() {
bangzhuzhongxinwebview = findViewById(R.id.bangzhuzhongxinwebview);
fanhui =findViewById(R.id.fanhui);
//返回上一页
fanhui.setOnClickListener(view -> finish());
bangzhuzhongxinwebview.loadUrl("file:///android_asset/bzzx.html");
//启用JavaScript
bangzhuzhongxinwebview.getSettings().setJavaScriptEnabled(true);
bangzhuzhongxinwebview.requestFocus();
// Loading each link in the same view and returning true keeps link navigation inside this WebView.
bangzhuzhongxinwebview.setWebViewClient(new WebViewClient() {
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
view.loadUrl(url);
return true;
}
});
}
}
