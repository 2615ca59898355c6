/*
 * Shows a fullscreen splash, stores a default country code the first time, and sets the shared
 * preference name that other screens read. After a 3000 ms wait on a background thread it opens
 * ActivityMain. onDestroy interrupts that thread, so leaving the splash early cancels the
 * navigation.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private Thread splashThread;
    private int splashDelayMillis = 3000;

    /**
     * Reads the country saved under the package name and, when it is empty, stores the current
     * locale's country code instead, such as "PK" for a locale of en_PK.
     */
    private void saveDefaultCountry(){
        String packageName=getPackageName();
        String country=AppUtils.getSavedString(SplashActivity.this, packageName,AppConstants.countryKey).trim();
        if(country==null||country.isEmpty()){
            Configuration configuration=getResources().getConfiguration();
            Locale currentLocale= configuration.locale;
            country=currentLocale.getCountry();
            AppUtils.saveString(SplashActivity.this, packageName,AppConstants.countryKey,country);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        saveDefaultCountry();


        // Spaces become underscores, so a name like "Eighth Class Result" gives
        // "Eighth_Class_Result". The listing screen loads its theme and ad settings under this
        // name, so it relies on this line having run earlier in the process.
        AppConstants.appPrefName =getApplicationContext().getResources().getString(R.string.app_name).replace(" ","_");

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized(this) {

                        // Waiting on the thread's own monitor acts as a 3000 ms pause. An
                        // interrupt from onDestroy ends it without navigating.
                        wait(splashDelayMillis);
                    }
                }
                catch(InterruptedException ex) {
                    // The user left the splash: the main screen is not opened.
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(SplashActivity.this,ActivityMain.class);
                startActivity(intent);
                finish();
            }
        };

        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }

}
