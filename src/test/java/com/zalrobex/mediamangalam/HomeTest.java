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

import org.junit.Test;

public class HomeTest extends FeedTest {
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
        assertEquals(4, adapter.getCount());
        // first row, headline rows, and the load-more row last
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(2, adapter.getItemViewType(3));
        assertEquals("one | 10:00", text(adapter.getView(0, null, rows)));
        assertEquals("two | 10:00", text(adapter.getView(1, null, rows)));
        assertEquals("LOAD MORE", text(adapter.getView(3, null, rows)));
        ListView menu = (ListView) home.findViewById(R.id.ListView);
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
        serve("news-feed.example/mmapp/home.json", headlines("fresh", "news", "today"));
        MainActivity home = startHome();
        final ListView rows = (ListView) home.findViewById(R.id.appslistView);
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainActivityFragment) {
                ((MainActivityFragment) page).onRefresh();
            }
        }
        await(() -> rows.getAdapter().getCount() == 3);
        assertEquals("fresh | 10:00", text(rows.getAdapter().getView(0, null, rows)));
    }
}
