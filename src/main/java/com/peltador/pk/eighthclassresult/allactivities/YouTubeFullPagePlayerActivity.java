/*
 * Loads the web player page for one video id into a WebView that fills a window without a title or
 * status bar. onCreate builds the page address from ApiConstants.webViewUrlTemplate and enables
 * what the page needs to play at once, and the WebView is paused, resumed and destroyed along with
 * the activity.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;

/**
 * Plays the video of the "videoId" extra full screen: the web player page of
 * ApiConstants.webViewUrlTemplate in a WebView that fills the window, with no action bar.
 */
public class YouTubeFullPagePlayerActivity extends AppCompatActivity {

    private WebView playerWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.youtube_full_page_player);

        String videoId = getIntent().getStringExtra("videoId");

        playerWebView = (WebView) findViewById(R.id.youtube_full_page_webview);
        WebSettings settings = playerWebView.getSettings();
        // The player page needs JavaScript and DOM storage, and playback may start without a tap.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        playerWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps the page's navigation inside this WebView instead of handing
        // it to a browser.
        playerWebView.setWebViewClient(new WebViewClient());

        // replace substitutes every literal "{VideoID}" in the template with the extra's id.
        playerWebView.loadUrl(ApiConstants.webViewUrlTemplate.replace("{VideoID}", videoId));
    }

    @Override
    protected void onPause() {
        // Pausing the WebView stops the page's playback and timers while the screen is hidden.
        playerWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes.
        playerWebView.destroy();
        super.onDestroy();
    }
}
