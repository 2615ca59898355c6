/*
 * Shows a PDF from the app's server inside a WebView by loading it through the docs.google.com
 * viewer page. onCreate builds the PDF address from the "sourceName" extra, shows a progress
 * dialog and hides the WebView until loading ends. PdfWebViewClient then makes the WebView visible
 * and dismisses the dialog. With no network, a retry screen appears instead, and its button
 * repeats the same ad setup and load once a network is found. The action bar's up arrow closes the
 * activity, and its search item is wired to the system search service.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

public class DetailPDFActivityTwo extends AppCompatActivity {

    /**
     * webView and progressDialog are package-visible fields that PdfWebViewClient also uses, to
     * reveal the page and close the dialog when loading ends.
     */
    WebView webView;
    ProgressDialog progressDialog;

    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;

    private Button retryButton;
    private TextView retryText;

    private AdSenseAccess adsenseAccess;
    private ThemeConfig themeSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_pdftwo);

        // getSupportActionBar returns null when the activity's theme gives no action bar, and
        // every action bar call in onCreate relies on one being there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = findViewById(R.id.pdfWebView);
        bottomLayout = findViewById(R.id.pdf_detail_bottom_linear_layout);
        noInternetLayout = findViewById(R.id.pdf_detail_no_internet_layout);
        retryText = findViewById(R.id.pdf_detail_retry_text);
        retryButton = findViewById(R.id.pdf_detail_retry_button);

        AppUtils.setupActivity(this);
        // The stored theme is a ThemeConfig saved under the key "theme". When none is saved, the
        // default action bar color stays. parseColor accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException for other text.
        themeSettings = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme",ThemeConfig.class);
        if (themeSettings != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getActionBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        // The address is main_url + PDF_PATH + the "sourceName" extra encoded as one path
        // segment, so any slashes must come from the first two parts. A missing extra turns into
        // the text "null".
        final String pdfUrl = getApplicationContext().getResources().getString(R.string.main_url) + AppConstants.PDF_PATH + Uri.encode(getIntent().getStringExtra("sourceName"));
        // The WebView loads the viewer page, which fetches and renders the PDF at this address,
        // passed encoded as its url parameter.
        final String url = "https://docs.google.com/viewer?url=" + Uri.encode(pdfUrl, ":/");

        // The dialog is shown before the network check, so both branches start with it on screen.
        // The offline branch closes it again at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("PDF is Loading..");
        progressDialog.show();

        // The WebView stays hidden until onPageFinished makes it visible, so the blank page shown
        // during loading is never seen.
        webView.setVisibility(View.GONE);

        adsenseAccess = AppUtils.getSavedObject(getApplicationContext(),AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);

        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            // A banner is added under the content only when the stored AdSenseAccess exists, is
            // enabled and has a primary banner status of 1.
            if(adsenseAccess != null && adsenseAccess.isEnabled() == true && adsenseAccess.getPrimaryBannerStatus() == 1){
                bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
            }

            webView.loadUrl(url);
            // JavaScript is turned on for the viewer page, and the custom client is set so
            // page-finished events reach this activity. The wide viewport and overview mode fit
            // the page to the screen width, with pinch zoom but no on-screen zoom buttons.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new PdfWebViewClient());
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
        }else{

            // Nothing will load in this branch, so onPageFinished would never close the dialog
            // that was shown above.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
            // LinkMovementMethod makes any links in the no-internet message clickable.
            retryText.setMovementMethod(LinkMovementMethod.getInstance());

            // Each tap checks the network again. When it is up, the tap runs the same load as
            // onCreate, but here the banner depends on the secondary banner status, not the
            // primary one.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The guarded show keeps a dialog that is still open from being shown a second
                    // time.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    noInternetLayout.setVisibility(View.GONE);
                    if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                        if(adsenseAccess != null && adsenseAccess.isEnabled() == true && adsenseAccess.getSecondaryBannerStatus() == 1){
                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }

                        webView.loadUrl(url);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new DetailPDFActivityTwo.PdfWebViewClient());
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setDisplayZoomControls(false);
                        webView.getSettings().setLoadWithOverviewMode(true);
                    } else {
                        // Still offline: show the retry screen again
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's SearchView gets the searchable setup declared for this activity's
        // component, so submitted queries go through SearchManager.
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate only finishes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the WebView's page events for the viewer page and any page it navigates to.
     */
    private class PdfWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs for every finished page, so after a redirect or a tapped link it can run more
            // than once. Dismissing a dialog that is already closed does nothing.
            webView.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url in the same view and returning true keeps every link inside this
            // WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
