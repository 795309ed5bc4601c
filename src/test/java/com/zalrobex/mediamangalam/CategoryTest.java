/*
 * Tests MoreNewsActivity against feed files that each test serves, opening it with a MenuID extra
 * numbered as the side menu rows are: 1 movies, 2 health, 3 cultural, 5 tech, 6 women. The tests
 * check that a category's feed is downloaded into the cache and listed under its title, that a
 * second start makes no new request, that a failed download shows a toast and is requested again
 * on the next start, that the network-error image appears offline, and that the drawer toggles.
 * Some tests swap in a PausedExecutorService for AsyncTask, so background work runs only when
 * runAll is called.
 */
package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.MoreNewsActivity;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends FeedTest {
    /**
     * setup takes the activity through create, start and resume; the MenuID extra picks the
     * category.
     */
    static MoreNewsActivity open(int menuID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreNewsActivity.class).putExtra("MenuID", menuID);
        return Robolectric.buildActivity(MoreNewsActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsTheCategoryFeedIntoTheCacheAndListsIt() throws Exception {
        // The path is the feed URL without its scheme and query, and the feed server answers it
        // from the file of that name under feeds.
        serve("feeds.example/mmapp/cultural.json", headlines("dance", "drama", "music"));
        MoreNewsActivity cultural = open(3);
        final ListView rows = (ListView) cultural.findViewById(R.id.appslistView);
        // The list has no adapter until the feed has been read, so the test waits for one.
        await(() -> rows.getAdapter() != null);
        assertEquals("CULTURAL", ((TextView) cultural.findViewById(R.id.titleTV)).getText().toString());
        TabLayout tabs = (TabLayout) cultural.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("CULTURAL", tabs.getTabAt(0).getText().toString());
        assertTrue(new File(cultural.getCacheDir(), "headlines_cultural_1.json").exists());
        // Three headlines give four rows, one more than there are headlines.
        assertEquals(4, rows.getAdapter().getCount());
        // Row 1 is the second headline, its text and its time joined by the " | " that text puts
        // between them.
        assertEquals("drama | 10:00", text(rows.getAdapter().getView(1, null, rows)));
        assertEquals(View.INVISIBLE, cultural.findViewById(R.id.networkError).getVisibility());
    }

    @Test
    public void aSecondStartDoesNotDownloadTheFeedAgain() throws Exception {
        serve("feeds.example/mmapp/tech.json", headlines("phones", "chips"));
        PausedExecutorService tasks = new PausedExecutorService();
        // With the paused executor, the first download finishes in runAll before the second start,
        // so that start finds the cached file already there.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        open(5);
        tasks.runAll();
        open(5);
        tasks.runAll();
        // server.requests is cleared before each test, so this counts only the requests made by
        // these two starts.
        assertEquals(1, Collections.frequency(server.requests, "feeds.example/mmapp/tech.json"));
    }

    @Test
    public void aFailedDownloadIsSaidAndRequestedAgainOnTheNextStart() throws Exception {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // No women feed is served yet, so this first download fails.
        MoreNewsActivity women = open(6);
        tasks.runAll();
        // Running the main looper delivers onPostExecute, which shows the toast.
        ShadowLooper.idleMainLooper();
        assertEquals(HomeTest.NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(women.getCacheDir(), "headlines_women_1.json").exists());
        serve("feeds.example/mmapp/women.json", headlines("sport", "health"));
        // The women ID is already recorded but its file is missing, so this start requests it
        // again, making two requests in all.
        open(6);
        tasks.runAll();
        assertEquals(2, Collections.frequency(server.requests, "feeds.example/mmapp/women.json"));
        assertTrue(new File(women.getCacheDir(), "headlines_women_1.json").exists());
    }

    @Test
    public void offlineShowsTheNetworkErrorImage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity's check sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, open(2).findViewById(R.id.networkError).getVisibility());
    }

    @Test
    public void menuButtonOpensAndClosesTheSideMenu() {
        MoreNewsActivity movies = open(1);
        DrawerLayout drawer = (DrawerLayout) movies.findViewById(R.id.drawerMainActivity);
        click(drawer, "MENU");
        // The drawer slides over time, so it is stepped to rest before its state is read.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        click(drawer, "MENU");
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /**
     * Runs 100 frames of 16 ms, about 1.6 seconds of looper time, and calls computeScroll after
     * each so the drawer's scroller moves forward.
     */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }
}
