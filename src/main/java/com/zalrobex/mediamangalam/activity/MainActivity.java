/*
 * Builds the home screen: it sets the title to Config's first name, requests the home feed into
 * the cache, shows one MainActivityFragment for menu ID "home" in a one-page pager whose single
 * tab has the same title, puts the side menu in with row 0 marked, and shows the network-error
 * image when offline. The feed download runs on an AsyncTask that copies the response into the
 * cache directory. The "CacheFiles" set in the "stored_info" preferences records each menu ID
 * already requested, so a later start skips the download while the cached file is still there.
 */
package com.zalrobex.mediamangalam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.mediamangalam.R;
import com.zalrobex.mediamangalam.fragments.MainActivityFragment;
import com.zalrobex.mediamangalam.fragments.SideMenuFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * The home screen: one page of home headlines, the side menu with home highlighted, and the way
 * to the videos screen. It starts with or without extras.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Found in onCreate and switched by networkCheck, so networkCheck may only run after onCreate
     * has set it.
     */
    ImageView networkImageView;
    /**
     * Set in onCreate; MenuButton and onStop both use it and rely on onCreate having run.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        getSupportActionBar().hide();
        TextView TitleTV = (TextView) findViewById(R.id.titleTV);
        networkImageView = (ImageView) findViewById(R.id.networkError);
        TitleTV.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf"));
        TitleTV.setText(Config.prgmNameList[0]);
        // The download runs in the background, so the fragment built below can start before the
        // cached file exists.
        startDownload("home");
        Bundle bundle = new Bundle();
        bundle.putString("menid", "home");
        // Final so that the anonymous adapter below can hand back this same instance.
        final MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setArguments(bundle);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position gets the one fragment; with a count of 1, only position 0 is ever
                // asked for.
                return mainActivityFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return Config.prgmNameList[0];
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerMainActivity);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        Bundle sideMenuBundle = new Bundle();
        // MenuID 0 makes the side menu highlight the home row.
        sideMenuBundle.putInt("MenuID", 0);
        Fragment sideMenu = new SideMenuFragment();
        sideMenu.setArguments(sideMenuBundle);
        // replace, rather than add, takes out whatever fragment already sits in containerView;
        // commit applies the change later on the main thread, not at once.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerView, sideMenu, null);
        fragmentTransaction.commit();
        // Checked once at creation; nothing here updates the image when connectivity changes
        // later.
        networkCheck();
    }

    /**
     * Public with a single View parameter, the form a layout's onClick attribute needs; it toggles
     * the left drawer.
     */
    public void MenuButton(View view) {
        if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public void VideosButton(View view) {
        startActivity(new Intent(this, VideosActivity.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the drawer when the screen stops means the screen shows it closed when it
        // returns.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void networkCheck() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // No active network at all counts as offline; a connection that is still being set up
        // counts as online.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        networkImageView.setVisibility(isConnected ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Requests the feed into the cache as MoreNewsActivity does: only for a menu ID not yet in the
     * "CacheFiles" set or whose cached file is missing, which pull to refresh then downloads again.
     */
    public void startDownload(String ActiveMenuID) {
        // Worked example for the cache value below: nextInt giving 1000 at HOUR 3 and MINUTE 20
        // gives 1000 + 65 + 3 + 20 = 1088; it always lies between 65 and 899998 + 65 + 11 + 59 =
        // 900133.
        Calendar c = Calendar.getInstance();
        // the cache parameter defeats HTTP caching of the feed
        int cache = new Random().nextInt(899999) + 65 + c.get(Calendar.HOUR) + c.get(Calendar.MINUTE);
        SharedPreferences sharedPref = getSharedPreferences("stored_info", Context.MODE_PRIVATE);
        // The stored set is copied into a new HashSet, so the add below changes the copy and not
        // the set that the preferences handed out.
        Set<String> cachedFiles = new HashSet<String>(sharedPref.getStringSet("CacheFiles", new HashSet<String>()));
        // add is true only for an ID not recorded before, and then the file is not checked; an ID
        // that is already recorded downloads again only when its file is absent, for example after
        // a failed download.
        if (cachedFiles.add(ActiveMenuID) || !new File(getCacheDir(), "headlines_" + ActiveMenuID + "_1.json").exists()) {
            // commit writes synchronously and comes before the download, so the ID is recorded
            // even when the download then fails.
            sharedPref.edit().putStringSet("CacheFiles", cachedFiles).commit();
            new DownloadFileAsync().execute("http://feeds.example/mmapp/" + ActiveMenuID + ".json?cache=" + cache, ActiveMenuID);
        }
    }

    /**
     * An inner class, so it can reach getCacheDir and MainActivity.this; doInBackground returns
     * null on success and the exception's text on any failure.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {
            try {
                InputStream input = new URL(aurl[0]).openStream();
                // MainActivityFragment shows the feed once "headlines_<menu ID>_1.json" exists, so
                // it is written aside and renamed once whole.
                File cacheFile = new File(getCacheDir(), "headlines_" + aurl[1] + "_1.json");
                // The temporary file is made in the same cache directory, so the rename below only
                // changes a name within one directory.
                File partFile = File.createTempFile(cacheFile.getName(), ".part", getCacheDir());
                OutputStream output = new FileOutputStream(partFile);
                byte data[] = new byte[1024];
                int count;
                // read fills up to 1024 bytes at a time, and only the count that was read is
                // written.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                partFile.renameTo(cacheFile);
            } catch (Exception e) {
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String failure) {
            // onPostExecute runs on the main thread; any non-null result shows the same toast, and
            // the exception text itself is never shown.
            if (failure != null) {
                Toast.makeText(MainActivity.this, "There is some issue with your internet. Please check and try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
