package com.peltador.pk.eighthclassresult.allactivities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.SplashFragment;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;

/**
 * The main screen. Its fragments live in R.id.mainFrameLayout: SplashFragment first, which
 * replaces itself with HomeFragment, then the screens the home panels open through Navigator
 * (each on the back stack). Back steps through the in-app browser's history, then the back stack.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.setupActivity(this);

        // The up arrow shows while a fragment opened from the home screen is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    boolean hasBackStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
                    actionBar.setDisplayHomeAsUpEnabled(hasBackStack);
                    actionBar.setHomeButtonEnabled(hasBackStack);
                }
            }
        });

        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainFrameLayout, new SplashFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.detail_activity_menu, menu);
        menuInflater.inflate(R.menu.activity_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_disclaimer) {
            startActivity(new Intent(ActivityMain.this, DisclaimerActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The browser's history only counts while the browser is the fragment on screen; the
        // static WebView is null once the browser's view is gone.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (current instanceof BrowserFragment && BrowserFragment.webView != null && BrowserFragment.webView.canGoBack()) {
            // Set before goBack so the browser does not count this page start as a new page.
            Navigator.isGoingBack = true;
            BrowserFragment.webView.goBack();
        } else if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens waiting for an interstitial to close open from the activity in front.
        AdManager.onResume(this);
        AppLovinHelper.onResume(this);
    }
}
