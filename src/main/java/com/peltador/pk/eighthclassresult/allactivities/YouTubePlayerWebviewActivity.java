/*
 * Shows a video's web player page from the "url" extra in a WebView under the action bar. The
 * page's own client shows a progress bar from each page start until that page finishes. Back steps
 * through the WebView's history before closing the screen, while up closes it at once. The WebView
 * is paused, resumed and destroyed with the activity.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.peltador.pk.eighthclassresult.R;

/**
 * Plays a video in the web player page given by the "url" extra (ApiConstants.webViewUrlTemplate
 * with the video id filled in). Links of the page stay in this WebView.
 */
public class YouTubePlayerWebviewActivity extends AppCompatActivity {

    private WebView playerWebView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player_webview);

        // The action bar can be absent, depending on the theme, so it is only set up when present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }

        playerWebView = (WebView) findViewById(R.id.youtube_player_webview);
        progressBar = (ProgressBar) findViewById(R.id.youtube_player_progress);

        WebSettings settings = playerWebView.getSettings();
        // The player page runs on JavaScript and starts playing without a further tap.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        playerWebView.setWebChromeClient(new WebChromeClient());
        // Subclassing WebViewClient keeps the default handling while adding the progress bar
        // around each page load.
        playerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again on every new page, as when a link in the page is followed.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden once the page finishes, including after a goBack.
                progressBar.setVisibility(View.GONE);
            }
        });

        playerWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the earlier page while there is one; from the first page it closes the
        // screen.
        if (playerWebView.canGoBack()) {
            playerWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen at once, skipping the page history that back would step
            // through.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops the sound of the page while the screen is not showing.
        playerWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts what onPause stopped in the WebView.
        playerWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity goes.
        playerWebView.destroy();
        super.onDestroy();
    }
}
