package com.peltador.pk.eighthclassresult.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import java.util.Locale;

/**
 * Shows a full-screen splash with the action bar hidden, then replaces itself with HomeFragment
 * after splashDelay.
 */
public class SplashFragment extends Fragment {

    // Splash screen will be displayed for 3 seconds
    private int splashDelay = 3000;
    private String packageName;
    private Thread splashThread;
    private Activity activity;
    private ActionBar actionBar;

    /*
     * Show Fragment
     * */
    private void showFragment(final Fragment newFragment) {
        //beginning fragment transaction
        final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The order is enter, exit, pop-enter, pop-exit.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
        fragmentTransaction.replace(R.id.mainFrameLayout, newFragment);
        // Allowed after the state was saved (the user left during the splash), so home is shown
        // on return; a restored activity starts again from the splash.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resets counters and flags so HomeFragment starts on page 1 with nothing loaded.
     */
    private void resetAppState(){
        //reset data
        AppConstants.loadCount = 0;
        AppConstants.currentPage = 1;
        AppConstants.selectedPosition = -1;
        HomeFragment.dataReceived = false;
        AppConstants.isLoaded = false;
    }

    private void ensureCountrySet(){
        // Reads the value from preferences named after the package name.
        String countryValue = AppUtils.getSavedString(activity, packageName, AppConstants.countryKey).trim();

        if(countryValue == null || countryValue.isEmpty()){

            //set country if empty
            Locale locale = getResources().getConfiguration().locale;
            // Falls back to the device locale's country code, such as "PK". This can be empty when
            // the locale has no country.
            String country = locale.getCountry();

            //persist country value
            AppUtils.saveString(activity, packageName, AppConstants.countryKey,country);
        }



    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        packageName = activity.getPackageName();
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if(actionBar != null){
            actionBar.hide();
        }

        //make fullscreen
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Ensure Country is set
        ensureCountrySet();

        //Reset App State
        resetAppState();

        // Builds the preferences name from the app name, e.g. "My App" becomes "My_App". It is set
        // before the delayed switch, so code running after the splash sees it.
        AppConstants.appPrefName = activity.getResources().getString(R.string.app_name).replace(" ", "_");

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits on the thread's own monitor. Nothing here calls notify, so only the
                    // timeout or an interrupt ends the wait.
                    synchronized (this) {
                        wait(splashDelay);
                    }
                } catch (final InterruptedException ignored) {
                }
                // Reached after the full delay or after an interrupt. The switch runs on the main
                // thread, and only while this fragment is still in its activity: a splash the
                // activity recreated has a new instance with its own thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            showFragment(new HomeFragment());
                        }
                    }
                });
            }
        };

        splashThread.start();

    }

}
