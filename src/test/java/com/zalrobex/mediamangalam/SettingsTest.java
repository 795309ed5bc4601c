/*
 * Checks that changing a preference on the settings screen changes how a news story opens
 * afterwards. A larger font size enlarges the story's headline and body text, and night mode dims
 * the window and swaps the night button's background. Each test serves a home feed with two
 * headlines, reaches settings through the side menu, changes one preference and then opens the
 * first story.
 */
package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.DetailNewsActivity;
import com.zalrobex.mediamangalam.activity.MainActivity;
import com.zalrobex.mediamangalam.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends FeedTest {
    /** Opens the settings screen from the side menu's settings row. */
    static SettingsActivity openSettings() throws Exception {
        MainActivity home = startHome();
        ((ListView) home.findViewById(R.id.ListView)).performItemClick(null, 8, 8);
        // The home screen only records the intent it fired, so the settings activity is built from
        // that intent and taken through its lifecycle by setup.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void largeFontSizeOpensStoriesAt26And20() throws Exception {
        serveHomeAndStories("one", "two");
        SettingsActivity settings = openSettings();
        ListPreference fontSize = (ListPreference) settings.findPreference("prefFontSize");
        // Asserting the default first shows that the change to Large is a real change from Medium.
        assertEquals("Medium", fontSize.getValue());
        fontSize.setValue("Large");
        DetailNewsActivity story = openStory(0);
        float density = story.getResources().getDisplayMetrics().scaledDensity;
        // Text sizes are given in scaled pixels, so the expected pixel size is the sp value times
        // scaledDensity: at a scaledDensity of 2.0 the headline should be 52 px and the body 40
        // px.
        assertEquals(26 * density, ((TextView) story.findViewById(R.id.headLineTV)).getTextSize(), 0.01);
        assertEquals(20 * density, ((TextView) story.findViewById(R.id.newsContentTV)).getTextSize(), 0.01);
    }

    @Test
    public void nightModeOpensStoriesDimmed() throws Exception {
        serveHomeAndStories("one", "two");
        CheckBoxPreference nightMode = (CheckBoxPreference) openSettings().findPreference("prefNightMode");
        assertFalse(nightMode.isChecked());
        // The preference is changed before the story activity is built.
        nightMode.setChecked(true);
        DetailNewsActivity story = openStory(0);
        assertEquals(R.drawable.nightmode_button_2, shadowOf(story.findViewById(R.id.nightButton).getBackground()).getCreatedFromResId());
        // A window brightness of 0 is the dimmest override, unlike the -1 default that leaves
        // brightness to the system.
        assertEquals(0f, story.getWindow().getAttributes().screenBrightness, 0);
    }
}
