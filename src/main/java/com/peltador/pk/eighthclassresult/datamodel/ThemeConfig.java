package com.peltador.pk.eighthclassresult.datamodel;

/**
 * Theme stored as JSON under "theme" in AppConstants.appPrefName.
 */
public class ThemeConfig {

    // Colour string for Color.parseColor, e.g. "#1565C0"
    private String actionBarColor;

    public String getActionBarColor() {
        return actionBarColor;
    }
}
