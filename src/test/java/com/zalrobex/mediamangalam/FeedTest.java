package com.zalrobex.mediamangalam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.DetailNewsActivity;
import com.zalrobex.mediamangalam.activity.MainActivity;

import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app against the feed stand-in, serving files that each test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTest {
    static File feeds;
    static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        feeds = Files.createTempDirectory("feeds").toFile();
        server = new FeedServer(feeds);
        serve("trending.example/mobapp/test/news/trending.php", "Today");
    }

    @Before
    public void forgetRequests() {
        server.requests.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void serve(String name, String body) throws Exception {
        File file = new File(feeds, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes("UTF-8"));
    }

    /** A headlines feed with a row for each title, its url http://news.example/<title>. */
    static String headlines(String... titles) {
        StringBuilder json = new StringBuilder("{\"headlines\":[");
        for (String title : titles) {
            json.append(json.length() > 14 ? "," : "").append("{\"headline\":\"").append(title)
                    .append("\",\"time\":\"10:00\",\"original\":\"http://feeds.example/")
                    .append(title).append(".png\",\"url\":\"http://news.example/").append(title).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** Serves a home feed with the titles and the stories feed that the home rows link to. */
    static void serveHomeAndStories(String... titles) throws Exception {
        serve("feeds.example/mmapp/home.json", headlines(titles));
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (String title : titles) {
            json.append(json.length() > 10 ? "," : "").append("{\"title\":\"Story ").append(title)
                    .append("\",\"image\":\"http://feeds.example/").append(title)
                    .append(".png\",\"content_html\":\"<p>Body of <b>").append(title)
                    .append("</b></p>\",\"url\":\"http://news.example/").append(title).append("\"}");
        }
        serve("news.example/archives/category/insight/home/json", json.append("]}").toString());
    }

    /** Starts the app as its launcher does and waits for the home headlines. */
    static MainActivity startHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView rows = (ListView) home.findViewById(R.id.appslistView);
        await(() -> rows.getAdapter() != null);
        return home;
    }

    /** Taps a home headline and opens the story screen with the intent the tap started. */
    static DetailNewsActivity openStory(int row) throws Exception {
        MainActivity home = startHome();
        ((ListView) home.findViewById(R.id.appslistView)).performItemClick(null, row, row);
        Intent tapped = shadowOf(home).getNextStartedActivity();
        final DetailNewsActivity story = Robolectric.buildActivity(DetailNewsActivity.class, tapped).setup().get();
        await(() -> ((TextView) story.findViewById(R.id.headLineTV)).length() > 0);
        return story;
    }

    /** Clicks the button that shows the label, as a person would. */
    static void click(View root, String label) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(label)) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), label);
        }
    }

    /** Lets background tasks and the main looper run until done holds, for ten seconds at most. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts that a view shows, " | " between them. */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            text.append(text.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
        }
        return text.toString();
    }
}
