/*
 * Shows one news story and a list of related stories from its category, all fetched as one JSON
 * feed. onCreate reads the category and story URL from the intent and restores the text size and
 * night-mode settings; jsonLoadCall then checks connectivity and starts JSONTask. JSONTask
 * downloads the feed off the main thread and fills four parallel lists of headlines, HTML content,
 * thumbnails and URLs. onPostExecute picks the opened story by its URL, fills the views and the
 * related list, and tapping a row swaps the shown story through changeNews. Public handlers that
 * take a View change font size, screen brightness, sharing and video playback, and keep the
 * choices in SharedPreferences.
 */
package com.zalrobex.mediamangalam.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrobex.mediamangalam.R;
import com.zalrobex.mediamangalam.models.JsonModels;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailNewsActivity extends AppCompatActivity{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    SharedPreferences sp;

    ListView listview;
    ProgressBar Spinner;

    String catID;
    String newsURL;
    List<JsonModels> DataList;
    AppsAdapter adapter;

    /**
     * Index of the story on screen within the four parallel lists. It stays 0, the first item,
     * when no feed item's url equals newsURL; when several match, the last one wins.
     */
    int currentNewsID;

    /**
     * Mirrors the prefNightMode preference. updateNightMode sets it at start and NightButton flips
     * it.
     */
    Boolean nightMode=false;

    Button nightModeBTN;

    ArrayList<String> NewsIDArray=new ArrayList<>();
    ArrayList<String> MoreNewsIDArray=new ArrayList<>();
    /**
     * Starts empty, which keeps the play button invisible. Only the RequestID 0 branch of JSONTask
     * assigns it, and it is one value for the whole screen, so changeNews does not change it for
     * each related story.
     */
    String videoID = "";

    ArrayList<String> HeadlinesArray=new ArrayList<>();
    ArrayList<String> ContentArray=new ArrayList<>();
    ArrayList<String> ThumbnailsArray=new ArrayList<>();
    ArrayList<String> UrlsArray=new ArrayList<>();

    /**
     * Chooses how JSONTask parses the response: 0 reads the first element of a "news" array into
     * the single-story fields, and any other value reads the "items" array into the lists. It
     * starts at 1, and nothing in this class changes it.
     */
    int RequestID=1;
    /**
     * Read from the intent extra of the same name. Bundle.getInt yields 0 when the extra is
     * absent, and only the value 1 makes BackButton open MainActivity instead of going back.
     */
    int NotifiBoolen;

    ImageView imageView;

    String newsString;
    String headlineString;
    String currentNewsTitle;
    String currentNewsContent;
    String imageURL;
    /**
     * Set only from the "time" field of a RequestID 0 response. onPostExecute and changeNews show
     * it unchanged for every story.
     */
    String newsTime;

    TextView headLineTV;
    TextView newsContentTV;
    TextView timeTV;
    TextView relatedNWLB;

    View relatedNWLine1;
    View relatedNWLine2;
    Button videoButton;

    /**
     * Blocking progress dialog that the user cannot cancel. jsonLoadCall shows it just before
     * JSONTask starts, and onPostExecute dismisses it first, so the screen stays locked for the
     * whole download.
     */
    private ProgressDialog dialog;

    ScrollView scrovw;

    /**
     * Needs the starting intent to carry extras, because getExtras() returns null for an intent
     * without any and the bundle is read straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.detail_news);

        getSupportActionBar().hide();

        //Declaring the objects
        scrovw = (ScrollView) findViewById(R.id.scrollView);
        headLineTV = (TextView) findViewById(R.id.headLineTV);
        relatedNWLB = (TextView) findViewById(R.id.relatedNWLB);
        imageView = (ImageView) findViewById(R.id.imageView);
        newsContentTV = (TextView) findViewById(R.id.newsContentTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        videoButton = (Button) findViewById(R.id.playButton);
        nightModeBTN = (Button) findViewById(R.id.nightButton);
        listview = (ListView) findViewById(R.id.ListView);
        Spinner = (ProgressBar) findViewById(R.id.spinner);
        relatedNWLine1=findViewById(R.id.relatedNWLine1);
        relatedNWLine2=findViewById(R.id.relatedNWLine2);

        // Runs after nightModeBTN is found, because it sets that button's background.
        updateNightMode();

        // Applies the last saved sizes at once, 22 for the headline and 18 for the body by
        // default. LoadFontSize, called just after, may overwrite them from the prefFontSize
        // preference.
        final SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);
        int sizeH = shared.getInt("headlineSize", 22);

        int sizeN = shared.getInt("newsSize", 18);

        headLineTV.setTextSize(sizeH);
        newsContentTV.setTextSize(sizeN);

        Bundle bundle = getIntent().getExtras();
        NotifiBoolen = bundle.getInt("NotifiBoolen");
        catID=bundle.getString("catID");
        newsURL=bundle.getString("CurrentNewsURL");
        NewsIDArray=getIntent().getStringArrayListExtra("NewsIDArray");

        // The dialog is built here but only shown by jsonLoadCall when the network is up. Its
        // message is the category and the story URL.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(catID+" "+newsURL);

        Log.e("log38",catID);
        Log.e("log38",newsURL);

        // LoadFontSize needs the text views found above, and jsonLoadCall needs dialog to exist
        // because it shows it before starting the task.
        LoadFontSize();
        jsonLoadCall();

        // The image loader is configured after the download starts, and that still works:
        // onPostExecute, the first user of ImageLoader here, runs on the main thread and so cannot
        // run until onCreate has returned. Images are cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);

    }


    /**
     * Downloads the feed URL passed to execute and parses it on a worker thread. doInBackground
     * writes the activity's fields and lists directly, and onPostExecute reads them back on the
     * main thread.
     */
    public  class JSONTask extends AsyncTask<String, String, List<JsonModels> > {

        /**
         * Reads params[0] as a URL. Every URL, network or JSON error is printed and ends in the
         * final return null, which onPostExecute treats as a failed load.
         */
        @Override
        protected List<JsonModels>  doInBackground(String... params) {
            HttpURLConnection connection=null;
            BufferedReader reader=null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream=connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // readLine drops line breaks, so the body is joined into one string. JSON parsing
                // is unaffected, since raw line breaks in JSON only appear as whitespace between
                // tokens.
                StringBuffer buffer=new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null){
                    buffer.append(line);
                }

                String finalJson;

                // The RequestID 0 branch fills the single-story fields and returns null. Any other
                // value builds the model list for the adapter.
                if(RequestID==0){

                    finalJson = buffer.toString();
                    JSONObject parentObject = new JSONObject(finalJson);

                    JSONArray parentArray =  parentObject.getJSONArray("news");

                    // Only the first element of "news" is read. getJSONObject(0) throws
                    // JSONException on an empty array, which lands in the catch below.
                    JSONObject finalObject = parentArray.getJSONObject(0);

                    Log.e("JSON log",finalObject.getString("newsid"));

                    headlineString=finalObject.getString("headline");
                    newsString=finalObject.getString("newscontent");
                    imageURL=finalObject.getString("imageurl");
                    newsTime=finalObject.getString("time");
                    newsURL=finalObject.getString("shareLink");
                    videoID=finalObject.getString("VideoLink");
                    return null;

                }
                else {

                    finalJson = buffer.toString();

                    JSONObject parentObject = new JSONObject(finalJson);
                    JSONArray parentArrayForJSONModel = parentObject.getJSONArray("items");

                    Gson gson = new Gson();
                    List<JsonModels> JSONModelList = new ArrayList<>();

                    // Walks the items in order, so index i in JSONModelList matches index i in
                    // each parallel list. A missing "title", "image", "content_html" or "url"
                    // throws JSONException and fails the whole load, and entries already appended
                    // to the lists stay there.
                    for (int i = 0; i < parentArrayForJSONModel.length(); i++) {

                        JSONObject finalObject = parentArrayForJSONModel.getJSONObject(i);

                        // Gson maps the same item object to JsonModels. The lists are read with
                        // org.json instead, and the adapter draws its row titles from those lists.
                        JsonModels jsonModel = gson.fromJson(finalObject.toString(), JsonModels.class);

                        // These four lists grow in step with JSONModelList, one entry per item,
                        // so an adapter position or currentNewsID indexes all of them alike. Each
                        // run appends, so entries from a second load would follow the first batch
                        // rather than replace it.
                        HeadlinesArray.add(finalObject.getString("title"));
                        ThumbnailsArray.add(finalObject.getString("image"));
                        ContentArray.add(finalObject.getString("content_html"));
                        UrlsArray.add(finalObject.getString("url"));

                        // remember which item is the story that was opened
                        if(newsURL.equals(finalObject.getString("url"))){
                            Log.e("LOG34",String.valueOf(i));
                            currentNewsID=i;
                        }

                        JSONModelList.add(jsonModel);
                    }

                    return JSONModelList;
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread with the list that doInBackground returned. Example: with items
         * A, B and C and newsURL equal to B's url, currentNewsID is 1, so B fills the main views
         * and all three items appear in the related list.
         */
        @Override
        protected void onPostExecute(List<JsonModels> result) {
            super.onPostExecute(result);

            DataList = result;

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            },2500);

            // Dismissed before the null check, so a failed load does not leave the blocking dialog
            // on screen.
            dialog.dismiss();

            // a failed load, or a feed with no story, leaves nothing to show
            if (result == null || result.isEmpty()) {
                Toast.makeText(DetailNewsActivity.this, "There is some issue with your internet. Please check and try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // The related-news label and its dividers become visible only after a successful load.
            relatedNWLB.setVisibility(View.VISIBLE);
            relatedNWLine1.setVisibility(View.VISIBLE);
            relatedNWLine2.setVisibility(View.VISIBLE);


            Spinner.setVisibility(View.VISIBLE);
            // The headline and body use the Malayalam font from assets; the related-news label
            // uses the other typeface.
            Typeface malFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMalayalam-Regular.ttf");
            Typeface engFont = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");
            headLineTV.setTypeface(malFont);
            newsContentTV.setTypeface(malFont);
            headLineTV.setText(HeadlinesArray.get(currentNewsID));
            timeTV.setText(newsTime);
            relatedNWLB.setTypeface(engFont);
            // content_html is turned into styled text with Html.fromHtml, so its tags show as
            // formatting rather than as raw markup.
            newsContentTV.setText(Html.fromHtml(ContentArray.get(currentNewsID)));

            // The play button stays hidden while videoID is empty, which it is unless a RequestID
            // 0 response set it.
            if(videoID.equals(null) || videoID.equals("")){
                videoButton.setVisibility(View.INVISIBLE);
            }
            else {
                videoButton.setVisibility(View.VISIBLE);
            }

            // Loads the current story's thumbnail URL into imageView through the loader set up in
            // onCreate; the listener callbacks do nothing.
            ImageLoader.getInstance().displayImage(ThumbnailsArray.get(currentNewsID), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });


            super.onPostExecute(result);

            DataList=result;

            Spinner.setVisibility(View.INVISIBLE);

            // The adapter receives DataList but draws each row's title from HeadlinesArray by
            // position.
            adapter = new AppsAdapter(DetailNewsActivity.this,R.layout.schedule_row,DataList);
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Scrolls back to the top so the newly chosen story is read from its headline
                    // down.
                    scrovw.fullScroll(ScrollView.FOCUS_UP);

                    // The row position doubles as the index into the headline, content,
                    // thumbnail and url lists, which holds because the adapter list and those
                    // lists were filled in the same loop.
                    currentNewsID=position;
                    newsURL=UrlsArray.get(position);
                    changeNews(position);

                }
            });

        }
    }


    /**
     * With NotifiBoolen 1 it opens MainActivity on top of this screen without finishing it. With
     * any other value it performs the normal back action.
     */
    public void BackButton(View view) {


        if(NotifiBoolen==1) {

            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);

        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Toggles night mode by writing both the system-wide screen brightness and this window's
     * brightness, and stores the new state in prefNightMode.
     */
    public void NightButton(View view) {

        if(nightMode==true){


            // SCREEN_BRIGHTNESS is on a 0–255 scale, and writing it needs the WRITE_SETTINGS
            // permission; day mode gives back the value that night mode replaced (102, Android's
            // default, when night mode was set elsewhere), and the window follows it again.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("dayBrightness", 102));
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(lp);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("prefNightMode", false);
            editor.commit();

            nightMode=false;

            nightModeBTN.setBackgroundResource(R.drawable.nightmode_button);

        }
        else {

            // The current system brightness is kept as dayBrightness before it is replaced, so the
            // day branch above can restore it. The value 102 is used if the setting cannot be
            // read.
            int dayBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 102);
            // 20 out of 255 is the dim night level, the same value that updateNightMode reapplies.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 20);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // BRIGHTNESS_OVERRIDE_OFF sets this window to the lowest brightness while it is in
            // front, on top of the system value.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            getWindow().setAttributes(lp);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("prefNightMode", true);
            editor.putInt("dayBrightness", dayBrightness);
            // commit writes synchronously, so the flag and dayBrightness are stored before the
            // button's look changes.
            editor.commit();

            nightMode = true;


            nightModeBTN.setBackgroundResource(R.drawable.nightmode_button_2);
        }

    }

    private void loadAd() {


    }


    /**
     * Maps the prefFontSize choice to headline and body sizes in sp: Small gives 18/14, Medium
     * 22/18 and Large 26/20. It saves the pair into the "mangalam" preferences that onCreate reads
     * and applies it to the views. Any other string changes nothing and leaves the sizes onCreate
     * set.
     */
    public void LoadFontSize() {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String fontSize = sharedPrefs.getString("prefFontSize", "Medium");

        if(fontSize.equals("Small")) {
            SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("headlineSize", 18);
            editor.putInt("newsSize", 14);
            editor.commit();

            headLineTV.setTextSize(18);
            newsContentTV.setTextSize(14);
        }

        if(fontSize.equals("Medium")) {
            SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("headlineSize", 22);
            editor.putInt("newsSize", 18);
            editor.commit();

            headLineTV.setTextSize(22);
            newsContentTV.setTextSize(18);
        }

        if(fontSize.equals("Large")) {
            SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("headlineSize", 26);
            editor.putInt("newsSize", 20);
            editor.commit();

            headLineTV.setTextSize(26);
            newsContentTV.setTextSize(20);
        }

    }

    /**
     * Opens a single-choice dialog whose rows 0, 1 and 2 stand for Small, Medium and Large; the
     * stored prefFontSize decides which row is checked.
     */
    public void FontSizeButton(View view) {

        final CharSequence[] items = {"SMALL", "MEDIUM", "LARGE"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("CHANGE FONT SIZE");

        int checkedItem=0;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String fontSize = sharedPrefs.getString("prefFontSize", "Medium");

        // Medium is checked when prefFontSize holds none of the three known strings.
        checkedItem=1;

        if(fontSize.equals("Small")){
            checkedItem=0;
        }

        if(fontSize.equals("Medium")){
            checkedItem=1;
        }

        if(fontSize.equals("Large")){
            checkedItem=2;
        }

        // Each tap saves the prefFontSize string and the matching sizes in "mangalam", then
        // resizes the views, so the choice applies at once. A single-choice list does not close
        // the dialog by itself. These sizes must match LoadFontSize's table, because that method
        // rewrites "mangalam" from prefFontSize on the next start.
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if(item==0){

                    SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);

                    SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
                    prefsEditor.putString("prefFontSize", "Small");

                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("headlineSize", 18);
                    editor.putInt("newsSize", 14);
                    editor.commit();
                    prefsEditor.commit();

                    headLineTV.setTextSize(18);
                    newsContentTV.setTextSize(14);

                }
                if(item==1){

                    SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);

                    SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
                    prefsEditor.putString("prefFontSize", "Medium");

                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("headlineSize", 22);
                    editor.putInt("newsSize", 18);
                    editor.commit();
                    prefsEditor.commit();

                    headLineTV.setTextSize(22);
                    newsContentTV.setTextSize(18);

                }

                if(item==2){

                    SharedPreferences shared = getSharedPreferences("mangalam", MODE_PRIVATE);

                    SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
                    prefsEditor.putString("prefFontSize", "Large");

                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("headlineSize", 26);
                    editor.putInt("newsSize", 20);
                    editor.commit();
                    prefsEditor.commit();

                    headLineTV.setTextSize(26);
                    newsContentTV.setTextSize(20);

                }

            }
        });
        builder.show();
    }

    public void CommentButton(View view) {

        Toast.makeText(this,"This function is not available in beta version",Toast.LENGTH_SHORT).show();
    }

    public void ShareButton(View view) {

        // Shares newsURL: the intent's URL, or the related story's shown since, unless a RequestID 0
        // response replaced it with "shareLink".
        String shareBody = newsURL;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Story"));
    }


    /**
     * Starts the library's YouTube player activity and passes videoID and the player options as
     * extras. The button that calls this is only made visible when videoID is non-empty.
     */
    public void playVideoButton(View v) {

        Intent intent = new Intent(DetailNewsActivity.this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", videoID);
        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
        intent.putExtra("orientation", Orientation.AUTO);
        intent.putExtra("show_audio_ui", true);
        intent.putExtra("handle_error", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Redraws the main views for the related story at position, using the parallel lists. The time
     * text and the video button come from the screen-wide newsTime and videoID, so they stay as
     * they were for the first story.
     */
    void changeNews(int position){
        headLineTV.setText(HeadlinesArray.get(position));
        timeTV.setText(newsTime);
        newsContentTV.setText(Html.fromHtml(ContentArray.get(position)));

        if(videoID.equals(null) || videoID.equals("")){
            videoButton.setVisibility(View.INVISIBLE);
        }
        else {
            videoButton.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(ThumbnailsArray.get(position), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /**
     * Reapplies a saved night mode when the screen opens: brightness 20 system-wide and the window
     * at its lowest. Unlike NightButton, it does not record dayBrightness, so the value stored
     * when night mode was last switched on is what day mode later restores.
     */
    public void updateNightMode(){

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        nightMode = (sharedPrefs.getBoolean("prefNightMode", false));

        if(nightMode==true){


            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 20);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            getWindow().setAttributes(lp);

            nightModeBTN.setBackgroundResource(R.drawable.nightmode_button_2);

        }
        else {
            nightModeBTN.setBackgroundResource(R.drawable.nightmode_button);

        }
    }

    public void goBack(){

    }


    /**
     * Starts JSONTask for the category feed only when the active network reports connected or
     * connecting. If it does not, or if no ConnectivityManager is available, an error dialog is
     * shown and no request is made.
     */
    public void jsonLoadCall(){

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                Log.e("activeNetwork ", String.valueOf(activeNetwork));

                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    dialog.show();
                    DetailNewsActivity.JSONTask jsonTask = new DetailNewsActivity.JSONTask();
                    // The feed URL is built from catID; string concatenation turns a null catID
                    // into the text "null".
                    jsonTask.execute("https://news.example/archives/category/insight/" + catID + "/json");

                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    // Setting Dialog Title
                    alertDialog.setTitle("ERROR");

                    // Setting Dialog Message
                    alertDialog.setMessage("There is some issue with your internet. Please check and try again");

                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goBack();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Setting Dialog Title
                alertDialog.setTitle("ERROR");

                // Setting Dialog Message
                alertDialog.setMessage("There is some issue with your internet. Please check and try again");

                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goBack();
                    }
                });

                // Showing Alert Message
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Untyped ArrayAdapter over the JsonModels list, used for the related-news ListView.
     */
    public class AppsAdapter extends ArrayAdapter {

        private LayoutInflater inflater;
        private int resource;

        private List <JsonModels> movieModelsList;

        public AppsAdapter(Context context, int resource, List <JsonModels> objects) {
            super(context, resource, objects);

            movieModelsList = objects;
            this.resource = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Each call inflates a new related_news_row rather than reusing convertView, and sets only
         * the title, taken from HeadlinesArray at the same position. For example, row 2 shows
         * HeadlinesArray.get(2), the third item's title. The thumbnail view is found but left as
         * the layout defines it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = new ViewHolder();

            View view = inflater.inflate(R.layout.related_news_row, null);

            holder.videosTitle = (TextView)view.findViewById(R.id.episodeTitle);
            holder.videosThumbnail = (ImageView)view.findViewById(R.id.episodeImage);

            view.setTag(holder);

            Typeface engFont = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");

            holder.videosTitle.setTypeface(engFont);

            holder.videosTitle.setText(HeadlinesArray.get(position));

            return view;
        }

        /**
         * Holds the title and thumbnail views found in a row; getView stores it on the row as its
         * tag.
         */
        class ViewHolder {

            private TextView videosTitle;
            private ImageView videosThumbnail;

        }
    }


}
