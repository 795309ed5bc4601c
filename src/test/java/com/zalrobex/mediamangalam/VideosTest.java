/*
 * Checks the videos screen reached from the home screen's VIDEOS button. Online, the screen lists
 * the videos from the cat_id=9 feed and hides its spinner once they are loaded. When a row is
 * tapped, it fetches that video's details and starts the player with the details' VideoLink as the
 * "video_id" extra. Offline, it shows the network error view and hides the spinner instead.
 */
package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.zalrobex.mediamangalam.activity.MainActivity;
import com.zalrobex.mediamangalam.activity.VideosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideosTest extends FeedTest {
    /** Opens the videos screen from the home screen's VIDEOS button. */
    static VideosActivity openVideos() throws Exception {
        MainActivity home = startHome();
        click(home.getWindow().getDecorView(), "VIDEOS");
        // The videos activity is built from the intent the home screen fired, since the click only
        // records it.
        return Robolectric.buildActivity(VideosActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheVideosAndPlaysTheTappedOne() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one"));
        // The list feed holds two items with newsid 71 and 72; only 72 gets a details feed,
        // because only row 1 is tapped.
        serve("www.tvnews.example/json/news.php?cat_id=9", "{\"news\":["
                + "{\"newsid\":\"71\",\"headline\":\"Boat race\",\"thumbnail\":\"http://feeds.example/71.png\"},"
                + "{\"newsid\":\"72\",\"headline\":\"Kathakali\",\"thumbnail\":\"http://feeds.example/72.png\"}]}");
        // Details are looked up with cat_id=2 and the tapped item's newsid, and the VideoLink
        // value is what the player should receive.
        serve("www.tvnews.example/json/details.php?cat_id=2&news_id=72", "{\"news\":[{\"VideoLink\":\"kathakali-video\"}]}");
        final VideosActivity videos = openVideos();
        final ListView rows = (ListView) videos.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the second item, so its row text is its headline, Kathakali.
        assertEquals("Kathakali", text(rows.getAdapter().getView(1, null, rows)));
        assertEquals(View.INVISIBLE, videos.findViewById(R.id.spinner).getVisibility());
        rows.performItemClick(null, 1, 1);
        final Intent[] player = new Intent[1];
        // The details fetch after the tap runs in the background, so the started intent is polled;
        // the one-element array lets the lambda hand the intent out.
        await(() -> (player[0] = shadowOf(videos).getNextStartedActivity()) != null);
        assertEquals(YouTubePlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals("kathakali-video", player[0].getStringExtra("video_id"));
    }

    @Test
    public void offlineShowsTheNetworkErrorAndHidesTheSpinner() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        // With no active network, the error view is shown at once and the spinner is hidden,
        // without waiting on any feed.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.networkError).getVisibility());
        assertEquals(View.INVISIBLE, videos.findViewById(R.id.spinner).getVisibility());
    }
}
