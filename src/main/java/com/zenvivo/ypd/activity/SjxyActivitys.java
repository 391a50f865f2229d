/*
 * Shows the page named by the launching intent's url extra in a WebView under the fixed title
 * 商户协议. Clicked links stay inside the view, and tapping the back layout closes the screen.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvivo.ypd.R;

public class SjxyActivitys extends Activity {
    private WebView user_agreement;
    private RelativeLayout fanhui;
    private TextView chatName;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // This throws if the intent carries no extras, so the url extra must be passed.
        url=this.getIntent().getExtras().getString("url");
        initView();
    }

    private void initView(){
        user_agreement=findViewById(R.id.user_agreement);
        chatName=findViewById(R.id.chatName);
        fanhui=findViewById(R.id.fanhui);
        fanhui.setOnClickListener(view -> finish());
        chatName.setText("商户协议");
        user_agreement.loadUrl(url);
        //支持js
        user_agreement.getSettings().setJavaScriptEnabled(true);
        user_agreement.requestFocus();
        //定义在web页面打开而不跳转启动系统浏览器
        user_agreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }
}
