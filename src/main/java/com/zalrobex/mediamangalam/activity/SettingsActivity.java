package com.zalrobex.mediamangalam.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalrobex.mediamangalam.R;

/**
 * Writes "prefFontSize" and "prefNightMode" to the default preferences, which
 * DetailNewsActivity reads.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
