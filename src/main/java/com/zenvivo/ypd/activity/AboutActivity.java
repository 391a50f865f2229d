/*
 * Shows an HTML page bundled in the app's assets inside a WebView, with a back control that closes
 * the screen; links tapped in the page open in the same WebView.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zenvivo.ypd.R;

public class AboutActivity extends Activity {

    private RelativeLayout fanhui;
    private WebView user_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
    }

    private void initView() {
        user_agreement = (WebView)findViewById(R.id.user_agreement);
        fanhui = (RelativeLayout)findViewById(R.id.fanhui);
        // The back control only finishes this activity, returning to whatever screen started it.
        fanhui.setOnClickListener(view -> finish());
        //加载本地页面
        user_agreement.loadUrl("file:///android_asset/gywm.html");
        user_agreement.getSettings().setJavaScriptEnabled(true);
        user_agreement.requestFocus();
        // Loading the requested URL into the same view and returning true keeps link navigation
        // inside this WebView.
        user_agreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

}
