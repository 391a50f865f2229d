/*
 * Shows a modal dialog that loads a page from the given url in a WebView, with two buttons titled
 * by the caller. Tapping either button dismisses the dialog and then runs the matching callback.
 * Outside taps and the back key never close it, so one of the buttons is the only way out.
 */
package com.zenvivo.ypd

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatDialog

/**
 * 隐私协议
 */
class PermissionDialog(
    private val _context: Context,
    themeResId: Int = R.style.MyPermissionDialog,
    private val url: String,
    private val btnOkTitle: String,
    private val btnCancelTitle: String,
    private val onOkClick: () -> Unit,
    private val onCancelClick: () -> Unit
) : AppCompatDialog(_context, themeResId), View.OnClickListener {
    private lateinit var webView: WebView
    private lateinit var btnAccept: Button
    private lateinit var btnReject: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window!!
        window.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_permission)
        // The context must be an Activity, or this cast throws. The dialog takes four fifths of
        // the display each way, so a 1080 by 1920 display gives an 864 by 1536 dialog.
        val d = (_context as Activity).windowManager.defaultDisplay
        val p = window.attributes
        p.width = d.width * 4 / 5
        p.height = d.height * 4 / 5
        window.attributes = p
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        webView = findViewById<WebView>(R.id.webview)!!
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
        btnAccept = findViewById<Button>(R.id.btn_accept)!!
        btnAccept.text = btnOkTitle
        btnAccept.setOnClickListener(this)
        btnReject = findViewById<Button>(R.id.btn_reject)!!
        btnReject.text = btnCancelTitle
        btnReject.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Dismissal is requested before either callback runs, whichever button was tapped.
        dismiss()
        when (v.id) {
            R.id.btn_accept -> onOkClick()
            R.id.btn_reject -> onCancelClick()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Since super is never called, back only steps through the page history and otherwise does
        // nothing, so the dialog stays open.
        if (webView.canGoBack()) {
            webView.goBack()
        }
    }
}
