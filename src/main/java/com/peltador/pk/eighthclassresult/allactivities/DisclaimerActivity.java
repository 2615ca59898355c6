/*
 * Shows a disclaimer text stored in the app preferences under the key "disclaimer". The heading
 * and body use Lato Regular loaded from the assets, and the action bar color comes from the stored
 * ThemeConfig. The up arrow finishes the activity.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

public class DisclaimerActivity extends AppCompatActivity {

    private ThemeConfig themeSettings = null;
    TextView headingText;
    TextView disclaimerText;

    Typeface regularTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.disclaimer);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppUtils.setupActivity(this);
        themeSettings = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme",ThemeConfig.class);
        // Without a saved "theme" object, the action bar keeps its default color. parseColor
        // throws IllegalArgumentException on text it can't read as a color.
        if (themeSettings != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getActionBarColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        headingText = (TextView) findViewById(R.id.disclaimer_heading);
        disclaimerText = (TextView) findViewById(R.id.disclaimer_text);

        Typeface.createFromAsset(getAssets(),"Fonts/Lato-Light.ttf");
        // createFromAsset throws a RuntimeException when no font exists at this asset path, and
        // the path is case-sensitive.
        regularTypeface = Typeface.createFromAsset(getAssets(),"Fonts/Lato-Regular.ttf");

        headingText.setTypeface(regularTypeface);
        disclaimerText.setTypeface(regularTypeface);

        // The text is read only once, here, so a stored value that changes while the screen is
        // open shows up the next time it opens.
        disclaimerText.setText(AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, "disclaimer"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled at the top of onCreate only finishes this activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
