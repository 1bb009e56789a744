/*
 * Hosts a WebView with JavaScript and DOM storage enabled, and loads the url extra only when it is
 * present. The plain WebViewClient keeps followed links inside this view, which gives
 * onBackPressed a history to walk.
 */
package com.github.kr328.main

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import com.github.kr328.main.base.BaseActivity

/**
 * Shows the page at the "url" extra. Back steps back through the page history, then closes.
 */
class WebActivity : BaseActivity() {
    private lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        web = ActivityCompat.requireViewById(this, R.id.web)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Releases the WebView's resources before the activity is torn down.
        web.destroy()
        super.onDestroy()
    }
}
