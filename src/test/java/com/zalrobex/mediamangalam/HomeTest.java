package com.zalrobex.mediamangalam;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends FeedTest {
    @Test
    public void startsWithoutExtrasAndListsHomeHeadlines() throws Exception {
        serve("feeds.example/mmapp/home.json", headlines("one", "two", "three"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.appslistView);
        await(() -> list.getAdapter() != null);
        assertEquals("HOME", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        System.out.println(text(list.getAdapter().getView(0, null, list)));
        System.out.println(text(home.findViewById(R.id.containerView)));
    }
}
