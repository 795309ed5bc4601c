package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.DetailNewsActivity;
import com.zalrobex.mediamangalam.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends FeedTest {
    /**
     * Whitespace around the shown text is trimmed, so the comparisons depend only on the words.
     */
    static String shown(DetailNewsActivity story, int id) {
        return ((TextView) story.findViewById(id)).getText().toString().trim();
    }

    /**
     * The resource that the night button's background was made from, which tells which of the two
     * button images is showing.
     */
    static int background(DetailNewsActivity story) {
        return shadowOf(story.findViewById(R.id.nightButton).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheTappedStoryAndSwitchesToARelatedOne() throws Exception {
        serveHomeAndStories("one", "two", "three");
        DetailNewsActivity story = openStory(1);
        assertEquals("Story two", shown(story, R.id.headLineTV));
        assertEquals("Body of two", shown(story, R.id.newsContentTV));
        assertEquals(View.INVISIBLE, story.findViewById(R.id.playButton).getVisibility());
        ListView related = (ListView) story.findViewById(R.id.ListView);
        // The related list holds every item of the stories feed, including the one being shown.
        assertEquals(3, related.getAdapter().getCount());
        assertEquals("Story three", text(related.getAdapter().getView(2, null, related)));
        // Tapping related row 2 changes the story in place; the same activity then shows story
        // three.
        related.performItemClick(null, 2, 2);
        assertEquals("Story three", shown(story, R.id.headLineTV));
        assertEquals("Body of three", shown(story, R.id.newsContentTV));
    }

    @Test
    public void aStoryFeedThatFailsOrHoldsNoStorySaysSo() throws Exception {
        serve("news.example/archives/category/insight/empty/json", "{\"items\":[]}");
        // "missing" has no file, so its request fails, while "empty" is answered with no items;
        // both must end in the toast and an empty headline.
        for (String catID : new String[] {"missing", "empty"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailNewsActivity.class)
                    .putExtra("catID", catID).putExtra("CurrentNewsURL", "http://news.example/one");
            // The toast is reset so that await waits for this pass's toast and not the one left
            // from the previous pass.
            ShadowToast.reset();
            DetailNewsActivity story = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(HomeTest.NO_INTERNET, ShadowToast.getTextOfLatestToast());
            assertEquals("", shown(story, R.id.headLineTV));
        }
    }

    @Test
    public void fontSizeDialogAppliesAndStoresTheChosenSize() throws Exception {
        serveHomeAndStories("one", "two");
        DetailNewsActivity story = openStory(0);
        click(story.getWindow().getDecorView(), "FONT");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is "Large": headline 26 and body 20, in scaled pixels; getTextSize gives pixels,
        // hence the multiplication by scaledDensity.
        shadowOf(dialog).clickOnItem(2);
        float density = story.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(26 * density, ((TextView) story.findViewById(R.id.headLineTV)).getTextSize(), 0.01);
        assertEquals(20 * density, ((TextView) story.findViewById(R.id.newsContentTV)).getTextSize(), 0.01);
        // The choice is stored twice: by name in the default preferences, and as the two sizes in
        // the "mangalam" preferences.
        assertEquals("Large", PreferenceManager.getDefaultSharedPreferences(story).getString("prefFontSize", null));
        assertEquals(26, story.getSharedPreferences("mangalam", Context.MODE_PRIVATE).getInt("headlineSize", 0));
        assertEquals(20, story.getSharedPreferences("mangalam", Context.MODE_PRIVATE).getInt("newsSize", 0));
    }

    @Test
    public void nightButtonTogglesNightMode() throws Exception {
        serveHomeAndStories("one", "two");
        DetailNewsActivity story = openStory(0);
        // The system brightness is set to 150 first, so the test can check that day mode restores
        // this value.
        Settings.System.putInt(story.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
        assertEquals(R.drawable.nightmode_button, background(story));
        // Night mode sets prefNightMode, swaps the button image, sets the window override to
        // BRIGHTNESS_OVERRIDE_OFF and writes 20 as the system brightness.
        click(story.getWindow().getDecorView(), "NIGHT");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(story).getBoolean("prefNightMode", false));
        assertEquals(R.drawable.nightmode_button_2, background(story));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF, story.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(20, Settings.System.getInt(story.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        click(story.getWindow().getDecorView(), "NIGHT");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(story).getBoolean("prefNightMode", true));
        assertEquals(R.drawable.nightmode_button, background(story));
        // day mode gives back the brightness that night mode replaced
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, story.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(150, Settings.System.getInt(story.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void shareSendsTheStoryUrlAndCommentIsNotAvailable() throws Exception {
        serveHomeAndStories("one", "two");
        DetailNewsActivity story = openStory(1);
        // SHARE starts a chooser that wraps the share intent; the current story's url travels in
        // EXTRA_TEXT.
        click(story.getWindow().getDecorView(), "SHARE");
        Intent chooser = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/two", shared.getStringExtra(Intent.EXTRA_TEXT));
        ((ListView) story.findViewById(R.id.ListView)).performItemClick(null, 0, 0);
        // After switching to row 0, share sends story one's url, so it follows the story now
        // shown.
        click(story.getWindow().getDecorView(), "SHARE");
        shared = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/one", shared.getStringExtra(Intent.EXTRA_TEXT));
        // COMMENT only shows a toast.
        click(story.getWindow().getDecorView(), "COMMENT");
        assertEquals("This function is not available in beta version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishesOrOpensHomeFromANotification() throws Exception {
        serveHomeAndStories("one", "two");
        DetailNewsActivity story = openStory(0);
        // Opened from the list, back just finishes the screen.
        click(story.getWindow().getDecorView(), "BACK");
        assertTrue(story.isFinishing());
        // NotifiBoolen 1 marks a start from a notification; back then opens MainActivity instead
        // of finishing.
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), DetailNewsActivity.class)
                .putExtra("catID", "home").putExtra("CurrentNewsURL", "http://news.example/one").putExtra("NotifiBoolen", 1);
        story = Robolectric.buildActivity(DetailNewsActivity.class, notified).setup().get();
        click(story.getWindow().getDecorView(), "BACK");
        assertEquals(MainActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        assertFalse(story.isFinishing());
    }
}
