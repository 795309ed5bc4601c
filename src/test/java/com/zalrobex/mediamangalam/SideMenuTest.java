/*
 * Exercises the side menu shared by the home and category screens. The tests cover which screen
 * each row opens and the menu id each row both passes as the "MenuID" extra and saves in the
 * "mangalam" shared preferences. They also check which row is drawn highlighted and the trending
 * line in the menu. For trending, they check that it is fetched once and reused on the next
 * launch, that it is still cached when the home screen is destroyed before the fetch finishes, and
 * that it is replaced by a connectivity message when offline.
 */
package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.MainActivity;
import com.zalrobex.mediamangalam.activity.MoreNewsActivity;
import com.zalrobex.mediamangalam.activity.SettingsActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SideMenuTest extends FeedTest {
    /**
     * The trending feed's host and path, in the same form the server records request names, so it
     * can be both served and counted in server.requests.
     */
    static final String TRENDING = "trending.example/mobapp/test/news/trending.php";

    /**
     * A row counts as highlighted only when the adapter builds it with a ColorDrawable background;
     * getView is called with no recycled view, so each check builds a fresh row.
     */
    static boolean highlighted(ListView menu, int row) {
        return menu.getAdapter().getView(row, null, menu).getBackground() instanceof ColorDrawable;
    }

    @Test
    public void categoryRowSavesItsMenuIdAndOpensTheCategoryHighlighted() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two"));
        MainActivity home = startHome();
        ListView menu = (ListView) home.findViewById(R.id.ListView);
        // There are nine rows at positions 0 to 8: 0 is home, 4 is a category, 7 is LIME LIGHT and
        // 8 is settings.
        assertEquals(9, menu.getAdapter().getCount());
        assertEquals("LIME LIGHT", text(menu.getAdapter().getView(7, null, menu)));
        assertTrue(highlighted(menu, 0));
        // For the category row, the menu id matches its position, 4.
        menu.performItemClick(null, 4, 4);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("MenuID", -1));
        assertEquals(4, home.getSharedPreferences("mangalam", Context.MODE_PRIVATE).getInt("MenuID", -1));
        MoreNewsActivity category = Robolectric.buildActivity(MoreNewsActivity.class, opened).setup().get();
        ListView categoryMenu = (ListView) category.findViewById(R.id.ListView);
        // The category screen's own menu must move the highlight to row 4 and take it off row 0.
        assertTrue(highlighted(categoryMenu, 4));
        assertFalse(highlighted(categoryMenu, 0));
    }

    @Test
    public void homeAndSettingsRowsOpenTheirScreens() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two"));
        MainActivity home = startHome();
        ListView menu = (ListView) home.findViewById(R.id.ListView);
        menu.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("MenuID", -1));
        menu.performItemClick(null, 8, 8);
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // The settings row sits at position 8 but carries menu id 9, so a menu id is not always
        // the row position.
        assertEquals(9, opened.getIntExtra("MenuID", -1));
        assertEquals(9, home.getSharedPreferences("mangalam", Context.MODE_PRIVATE).getInt("MenuID", -1));
    }

    @Test
    public void trendingIsFetchedOnceADay() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two"));
        serve(TRENDING, "Budget, Monsoon");
        MainActivity home = startHome();
        final TextView trending = (TextView) home.findViewById(R.id.treadingTV);
        // The trending text arrives in the background, so the test waits until the view is filled
        // before reading it.
        await(() -> trending.length() > 0);
        assertEquals("Trending : Budget, Monsoon", trending.getText().toString());
        // New content is served so that a second fetch would show "Elections"; the next assertion
        // shows the cached text instead.
        serve(TRENDING, "Elections");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Trending : Budget, Monsoon", ((TextView) home.findViewById(R.id.treadingTV)).getText().toString());
        // A count of 1 shows that the second launch read the cache rather than the network.
        assertEquals(1, Collections.frequency(server.requests, TRENDING));
    }

    @Test
    public void trendingThatArrivesAfterTheScreenIsLeftIsStillCached() throws Exception {
        serve(TRENDING, "Budget, Monsoon");
        PausedExecutorService tasks = new PausedExecutorService();
        // Background tasks are queued on a paused executor, so none runs until runAll; this lets
        // the activity be destroyed before the fetch happens.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        tasks.runAll();
        // The cache holds the raw feed text, without the "Trending : " prefix that the view adds.
        assertEquals("Budget, Monsoon", home.getSharedPreferences("mangalam", Context.MODE_PRIVATE).getString("trendingCache", null));
    }

    @Test
    public void offlineAsksToCheckTheConnection() {
        // With no active network, the app sees no connection when it starts.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Check Your Connectivity", ((TextView) home.findViewById(R.id.treadingTV)).getText().toString());
    }
}
