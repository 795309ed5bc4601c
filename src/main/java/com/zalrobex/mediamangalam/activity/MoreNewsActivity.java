/*
 * Shows one news category, picked by the integer "MenuID" intent extra, as a titled tab pager with
 * a side drawer menu and a network-error image. onCreate maps the ID to parallel title and feed-ID
 * arrays and asks for that feed to be downloaded. It then builds one MainActivityFragment page per
 * array entry and passes each page its feed ID under "menid". startDownload records requested feed
 * IDs in the "CacheFiles" string set of the "stored_info" preferences and runs DownloadFileAsync,
 * which writes the JSON into the cache directory off the UI thread. networkCheck only shows or
 * hides the error image and sets the internet flag; it does not cancel or delay the download.
 */
package com.zalrobex.mediamangalam.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MoreNewsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    int menuID;
    TextView TitleTV;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView networkImageView;
    /**
     * Parallel arrays filled by selectCurrentArray: entry i of currentTitleArray is the tab title
     * for the feed ID at entry i of currentMenuIDArray.
     */
    public String[] currentTitleArray;
    public String[] currentMenuIDArray;
    /**
     * Set by networkCheck to whether an active, connected or connecting network was found.
     */
    Boolean internet = true;
    ArrayList<String> MenuItems = new ArrayList<>();
    private DrawerLayout mDrawerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morenews_view);
        getSupportActionBar().hide();
        TitleTV = (TextView)findViewById(R.id.titleTV);
        networkImageView =(ImageView)findViewById(R.id.networkError);
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");
        TitleTV.setTypeface(titleFont);
        Bundle bundle=getIntent().getExtras();
        // selectCurrentArray fills the arrays only for values 1 to 7, and both startDownload and
        // setupViewPager need them; the same value also indexes Config.prgmNameList for the
        // heading.
        menuID = bundle.getInt("MenuID");
        TitleTV.setText(Config.prgmNameList[menuID]);
        // Must come before the next two steps, because both read the arrays it sets.
        selectCurrentArray();
        // Only the first feed ID is downloaded; each category here has exactly one.
        startDownload(currentMenuIDArray[0]);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerMainActivity);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        final Bundle sideMenuBundle = new Bundle();
        // The side menu always gets MenuID 1, whatever category this screen shows.
        sideMenuBundle.putInt("MenuID", 1);
        Fragment sideMenu = new SideMenuFragment();
        sideMenu.setArguments(sideMenuBundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerView, sideMenu, null);
        fragmentTransaction.commit();
        // Runs after setContentView and findViewById, since it changes networkImageView's
        // visibility.
        networkCheck();
    }

    /**
     * Each case sets one-element arrays, so the pager gets a single tab: the upper-case name is
     * its title and the lower-case slug is its feed ID, e.g. case 7 gives "LIME LIGHT" and
     * "lime-light". With no matching case, both arrays keep their previous value, which is null on
     * first use.
     */
    public void selectCurrentArray(){
        switch(menuID)
        {
            case 1:
                String[] Movies = {"MOVIES"};
                String[] MoviesID ={"movies"};
                currentTitleArray = Movies;
                currentMenuIDArray = MoviesID;
                break;
            case 2:
                String[] Health = {"HEALTH"};
                String[] HealthID ={"health"};
                currentTitleArray = Health;
                currentMenuIDArray = HealthID;
                break;
            case 3:
                String[] Cultural = {"CULTURAL"};
                String[] CulturalID ={"cultural"};
                currentTitleArray = Cultural;
                currentMenuIDArray = CulturalID;
                break;
            case 4:
                String[] Mukhamukam = {"MUKHAMUKHAM"};
                String[] MukhamukamID ={"mukhamukham"};
                currentTitleArray = Mukhamukam;
                currentMenuIDArray = MukhamukamID;
                break;
            case 5:
                String[] Tech = {"TECH"};
                String[] TechID ={"tech"};
                currentTitleArray = Tech;
                currentMenuIDArray = TechID;
                break;
            case 6:
                String[] Women = {"WOMEN"};
                String[] WomenID ={"women"};
                currentTitleArray = Women;
                currentMenuIDArray = WomenID;
                break;
            case 7:
                String[] LimeLight = {"LIME LIGHT"};
                String[] LimeLightID ={"lime-light"};
                currentTitleArray = LimeLight;
                currentMenuIDArray = LimeLightID;
                break;
        }
    }
    /**
     * Toggles the left drawer: it opens the drawer unless the drawer is already open at the start
     * or left edge, and in that case it closes it.
     */
    public void MenuButton(View view) {
        if (!mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Closing here means the drawer is shut when the screen is shown again.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }
    /**
     * Adds one page per title, in array order, so page i shows feed currentMenuIDArray[i] under
     * the title currentTitleArray[i].
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


        for (int i=0;i<currentTitleArray.length;i++){
            Bundle bundle = new Bundle();
            bundle.putString("menid",currentMenuIDArray[i]);
            MainActivityFragment mainActivityFragment = new MainActivityFragment();
            mainActivityFragment.setArguments(bundle);
            adapter.addFragment(mainActivityFragment, currentTitleArray[i]);
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Builds a page fragment with the fixed feed ID "1" rather than an ID from the arrays.
     */
    private Fragment fragmentSetOne(){
        Bundle bundle = new Bundle();
        bundle.putString("menid","1");
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setArguments(bundle);
        return mainActivityFragment;
    }

    private Fragment fragmentSetTwo(){
        Bundle bundle = new Bundle();
        bundle.putString("menid","2");
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setArguments(bundle);
        return mainActivityFragment;
    }


    /**
     * Keeps fragments and titles in two lists that addFragment grows together, so one position
     * indexes both; setupViewPager adds every page before it calls setAdapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    /**
     * Checks the active network once: a null service or a null network counts as offline and shows
     * the error image, while a network that is still connecting already counts as online. Any
     * exception is printed and leaves both the flag and the image as they were.
     */
    public void networkCheck(){
        try{
            ConnectivityManager connectivity = (ConnectivityManager) this.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                Log.e("activeNetwork ", String.valueOf(activeNetwork));
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if(isConnected){
                    internet = true;
                    networkImageView.setVisibility(View.INVISIBLE);
                }else{
                    internet=false;
                    networkImageView.setVisibility(View.VISIBLE);
                }
            }else{
                internet = false;
                networkImageView.setVisibility(View.VISIBLE);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds a feed URL with a varying cache value, then starts DownloadFileAsync unless the feed
     * ID is already in "CacheFiles" and its cached file exists.
     */
    public void startDownload(String ActiveMenuID) {
        int min=65, max=899999;
        Random random = new Random();
        // nextInt(899999) yields 0 to 899998, so randomnumber ranges from 65 to 899063.
        int randomnumber = random.nextInt(max) + min;
        Calendar c = Calendar.getInstance();
        // HOUR is the 12-hour clock value, 0 to 11, so timenumber stays between 0 and 70; at 3:20
        // it is 23, and with randomnumber 1065 the query reads cache=1088.
        int hours = c.get(Calendar.HOUR);
        int minutes = c.get(Calendar.MINUTE);
        int timenumber = hours+minutes;
        // the cache parameter defeats HTTP caching of the feed
        String url = "http://feeds.example/mmapp/"+ActiveMenuID+".json?cache="+(randomnumber+timenumber);
        Log.e("log44",url);
        SharedPreferences sharedPref = getSharedPreferences("stored_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A menu ID in the "CacheFiles" set means its feed has already been requested; this method
        // starts a download only for IDs not yet in the set, or whose cached file is missing
        // because their download failed, so each feed is fetched once while its file stays.
        Set<String> retrivecachedFiles = sharedPref.getStringSet("CacheFiles", null);
        if(retrivecachedFiles!=null){
            String[] retrerivecachedFilesArray = retrivecachedFiles.toArray(new String[retrivecachedFiles.size()]);
            boolean contains = false;
            for (String cachedMenuID : retrerivecachedFilesArray) {
                Log.e("ANDRO_ASYNC cache",cachedMenuID);
                // matches treats ActiveMenuID as a regular expression over the whole string; the
                // IDs from selectCurrentArray have no special characters, so this acts as an
                // equality test. The loop keeps scanning after a hit, and the extra passes only
                // log.
                if(cachedMenuID.matches(ActiveMenuID)){
                    Log.e("ANDRO_ASYNC cache th",cachedMenuID);
                    contains = true;
                }
            }
            // For example, "tech" in the set but with no headlines_tech_1.json file still triggers
            // a download, while "tech" in the set with the file present starts nothing.
            if(!contains || !new File(getCacheDir(),"headlines_"+ActiveMenuID+"_1.json").exists()){
                // the set returned by getStringSet must not be modified, so store a copy
                Set<String> updatedCachedFiles = new HashSet<String>(retrivecachedFiles);
                updatedCachedFiles.add(ActiveMenuID);
                // The ID is added and committed before the download task starts, so it counts as
                // requested from this point on; only a file that the download completes ends it.
                editor.putStringSet("CacheFiles", updatedCachedFiles);
                editor.commit();
                new DownloadFileAsync().execute(url, ActiveMenuID);
            }
        }else{
            // No set has been stored yet, as on first launch, so it is created with this ID and
            // the download always starts.
            Set<String> cachedFiles = new HashSet<String>();
            cachedFiles.add(ActiveMenuID);
            editor.putStringSet("CacheFiles", cachedFiles);
            editor.commit();
            new DownloadFileAsync().execute(url, ActiveMenuID);
        }
    }


    /**
     * Takes the feed URL and the menu ID as its two parameters and returns null on success or the
     * exception text on failure; onPostExecute uses that result to decide whether to warn.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // Used only for the logged percentage below; the download itself reads until end
                // of stream whatever this reports.
                int lenghtOfFile = urlConnection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                InputStream input = urlConnection.getInputStream();
                // The feed is saved in the app's cache directory as "headlines_<menu ID>_1.json",
                // and an earlier file with the same name is overwritten. It is written aside and
                // renamed once whole, so that the page never reads half a feed.
                File outputFile = new File(getCacheDir(),"headlines_"+aurl[1]+"_1.json");
                // createTempFile puts a unique number between the name and ".part", so two
                // downloads of the same feed never share a scratch file.
                File partFile = File.createTempFile(outputFile.getName(), ".part", getCacheDir());
                OutputStream output = new FileOutputStream(partFile);
                Log.e("ANDRO_ASYNC URL",aurl[0]);
                Log.e("ANDRO_ASYNC URL",aurl[1]);
                Log.e("ANDRO_ASYNC",outputFile.toString());
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes read so far, e.g. 512 of 2048 gives 25; it is passed to
                    // onProgressUpdate, which only logs it.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                partFile.renameTo(outputFile);
            } catch (Exception e) {
                // Any failure, such as a bad URL, a connection error or a read error, ends the
                // task with the exception text instead of null.
                return e.toString();
            }
            return null;
        }
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String failure) {
            // Runs on the UI thread, so the toast can be shown here directly.
            if (failure != null) {
                // no file was cached: the next start requests the feed again
                Toast.makeText(MoreNewsActivity.this, "There is some issue with your internet. Please check and try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("log33", "downloaded");
        }
    }
}
