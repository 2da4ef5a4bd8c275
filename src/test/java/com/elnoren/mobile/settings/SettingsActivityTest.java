/*
 * Checks one reading option in SettingsActivity and expects it in both RssSettings.selectedOption
 * and the rss_cache preferences.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.RadioButton;

import com.elnoren.mobile.MobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reading settings: the image option picked is kept for the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SettingsActivityTest {

    @Test
    public void pickedOptionIsSaved() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Picks an option other than the current one (2 if it is 1, else 1), so checking the
        // button is a real change.
        int option = RssSettings.selectedOption == 1 ? 2 : 1;
        ((RadioButton) activity.findViewById(activity.radioIds[option])).setChecked(true);
        assertEquals(option, RssSettings.selectedOption);
        // The -1 default shows a missing key instead of passing by chance.
        assertEquals(option, activity.getSharedPreferences("rss_cache", Context.MODE_PRIVATE).getInt("option", -1));
    }
}
