/*
 * Launches the home screen while sample feeds are served from stubs/sample, then prints the title,
 * the first tab, each headline row, the trending line and each side-menu row. The server is
 * stopped in the finally block, so its ports 80 and 443 are freed even when loading or printing
 * fails.
 */
package com.zalrobex.mediamangalam;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.MainActivity;

import feedserver.FeedServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README: mvn -B test -Dtest=Start): Robolectric, the app's host, launches
 * MainActivity while the feed stand-in serves stubs/sample, and the home screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer(new File("stubs/sample"));
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            final ListView rows = (ListView) home.findViewById(R.id.appslistView);
            final TextView trending = (TextView) home.findViewById(R.id.treadingTV);
            // Headlines and trending load in the background, so printing waits until the list has
            // an adapter and the trending text is non-empty.
            FeedTest.await(() -> rows.getAdapter() != null && trending.getText().length() > 0);
            TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
            System.out.println("\n== " + ((TextView) home.findViewById(R.id.titleTV)).getText()
                    + " ==  tab: " + tabs.getTabAt(0).getText());
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                // Passing a null view makes the adapter build a fresh row for each position, and
                // the test prints that row's text.
                System.out.println("  " + FeedTest.text(rows.getAdapter().getView(i, null, rows)));
            }
            ListView menu = (ListView) home.findViewById(R.id.ListView);
            System.out.println("side menu: " + trending.getText());
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                System.out.println("  " + FeedTest.text(menu.getAdapter().getView(i, null, menu)));
            }
        } finally {
            server.stop();
        }
    }
}
