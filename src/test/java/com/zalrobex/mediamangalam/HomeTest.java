/*
 * Tests MainActivity against feed files that each test serves, mostly started through startHome,
 * which waits until the home headlines are listed. The tests check the title, the single tab, the
 * row types of the home list and the highlighted side-menu row; that a headline tap opens
 * DetailNewsActivity with its url; and the videos button. They also check that pull to refresh
 * reads the feed at news-feed.example, that a failed refresh keeps the old rows and shows the
 * toast, that a failed first download can be recovered by a pull, and that destroying the screen
 * before the feed arrives raises no exception on any thread.
 */
package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.DetailNewsActivity;
import com.zalrobex.mediamangalam.activity.MainActivity;
import com.zalrobex.mediamangalam.activity.VideosActivity;
import com.zalrobex.mediamangalam.fragments.MainActivityFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends FeedTest {
    /**
     * Must match, word for word, the toast text that the activities show; CategoryTest and
     * DetailTest also compare against it.
     */
    static final String NO_INTERNET = "There is some issue with your internet. Please check and try again";

    /** Pulls the home page down, as a person does to refresh it. */
    static void refresh(MainActivity home) {
        // Calls onRefresh directly on each home fragment the manager holds, without performing a
        // swipe gesture.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainActivityFragment) {
                ((MainActivityFragment) page).onRefresh();
            }
        }
    }

    @Test
    public void startsWithoutExtrasListsHomeHeadlinesAndHighlightsHome() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two", "three", "four"));
        MainActivity home = startHome();
        assertEquals("HOME", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("HOME", tabs.getTabAt(0).getText().toString());
        ListView rows = (ListView) home.findViewById(R.id.appslistView);
        ListAdapter adapter = rows.getAdapter();
        // Four headlines give five rows: the first row, three headline rows, and the load-more
        // row.
        assertEquals(5, adapter.getCount());
        // first row, headline rows, and the load-more row after the last headline
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(3));
        assertEquals(2, adapter.getItemViewType(4));
        // A null convertView makes the adapter build a fresh row each time.
        assertEquals("one | 10:00", text(adapter.getView(0, null, rows)));
        assertEquals("two | 10:00", text(adapter.getView(1, null, rows)));
        assertEquals("four | 10:00", text(adapter.getView(3, null, rows)));
        assertEquals("LOAD MORE", text(adapter.getView(4, null, rows)));
        // The load-more row is disabled, so a tap on it is not an item click.
        assertFalse(adapter.isEnabled(4));
        ListView menu = (ListView) home.findViewById(R.id.ListView);
        // Side-menu row 0 is coloured because MainActivity passes MenuID 0; other rows have no
        // background.
        assertEquals(0xFFC62828, ((ColorDrawable) menu.getAdapter().getView(0, null, menu).getBackground()).getColor());
        assertNull(menu.getAdapter().getView(1, null, menu).getBackground());
    }

    @Test
    public void headlineTapOpensTheStoryWithItsUrl() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two", "three"));
        MainActivity home = startHome();
        ((ListView) home.findViewById(R.id.appslistView)).performItemClick(null, 1, 1);
        Intent story = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("home", story.getStringExtra("catID"));
        assertEquals("http://news.example/two", story.getStringExtra("CurrentNewsURL"));
        // 0 marks a start from the list; DetailTest shows that 1 makes back open the home screen.
        assertEquals(0, story.getIntExtra("NotifiBoolen", -1));
    }

    @Test
    public void videosButtonOpensTheVideosScreen() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two"));
        MainActivity home = startHome();
        click(home.getWindow().getDecorView(), "VIDEOS");
        assertEquals(VideosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshDownloadsTheFeedAgain() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("old", "news"));
        // The two feeds differ so that the rows show which one the refresh read: the first start
        // reads feeds.example, the refresh reads news-feed.example.
        serve("news-feed.example/mmapp/home.json", headlines("fresh", "news", "today"));
        MainActivity home = startHome();
        final ListView rows = (ListView) home.findViewById(R.id.appslistView);
        refresh(home);
        // Three fresh headlines plus the extra row give four rows.
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals("fresh | 10:00", text(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void aFailedRefreshKeepsTheRowsAndSaysSo() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("old", "news"));
        // Served files persist across the tests of a class, so the refresh feed is deleted to make
        // sure it fails here.
        new File(feeds, "news-feed.example/mmapp/home.json").delete();
        MainActivity home = startHome();
        ListView rows = (ListView) home.findViewById(R.id.appslistView);
        refresh(home);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        // The two old headlines and the extra row remain, three in all.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("old | 10:00", text(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void aHomeFeedThatFailedIsSaidAndAPullDownloadsIt() throws Exception {
        new File(feeds, "feeds.example/mmapp/home.json").delete();
        serve("news-feed.example/mmapp/home.json", headlines("late", "news"));
        // Built directly rather than through startHome, which would wait for rows that never come
        // when the first download fails.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        final ListView rows = (ListView) home.findViewById(R.id.appslistView);
        refresh(home);
        await(() -> rows.getAdapter() != null);
        assertEquals("late | 10:00", text(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void leavingBeforeTheFeedArrivesStopsWaitingForIt() throws Exception {
        new File(feeds, "feeds.example/mmapp/home.json").delete();
        serve("news-feed.example/mmapp/home.json", headlines("late", "news"));
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions from any thread instead of letting them end the run; the handler from
        // before is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            PausedExecutorService tasks = new PausedExecutorService();
            // Paused, so no background work has run yet when the activity is destroyed.
            ShadowPausedAsyncTask.overrideExecutor(tasks);
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            refresh(home.get());
            home.destroy();
            // The queued tasks and their main-thread results run only after destroy, and the sleep
            // gives other threads time to fail.
            tasks.runAll();
            ShadowLooper.idleMainLooper();
            Thread.sleep(1200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }
}
