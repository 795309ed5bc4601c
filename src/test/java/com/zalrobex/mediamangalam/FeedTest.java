package com.zalrobex.mediamangalam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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
