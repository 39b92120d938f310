/*
 * Plays a video in a full-screen WebView that loads an embed page; subclasses override only
 * embedUrl, which onCreate calls once after the view is set.
 */
package com.ralbeza.mxvideotube.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Plays the YouTube video whose id comes as "urlyoutube" in the provider's embed page. */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embed pages run their players in JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl(embedUrl());
    }

    protected String embedUrl() {
        // A missing extra is concatenated as the text "null".
        return "https://www.youtube.com/embed/" + getIntent().getStringExtra("urlyoutube") + "?autoplay=1";
    }
}
