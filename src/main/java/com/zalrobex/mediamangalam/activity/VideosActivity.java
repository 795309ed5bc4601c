/*
 * Shows a drawer-equipped list of video headlines and plays a chosen one. onCreate builds the
 * views and the progress dialog, starts callJsonLoad, sets up the shared ImageLoader and installs
 * the side menu. JSONTask downloads the list JSON off the main thread and fills three parallel
 * arrays that AppsAdapter reads by row position. A row tap sets jsonOption to 1 and runs a second
 * JSONTask, whose parse stores videoID; onPostExecute then opens YouTubePlayerActivity with it.
 */
package com.zalrobex.mediamangalam.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrobex.mediamangalam.R;
import com.zalrobex.mediamangalam.fragments.SideMenuFragment;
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
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list data lives in fields shared by the adapter, the task and the click listener, so all
 * three must run on this activity instance.
 */
public class VideosActivity extends AppCompatActivity {

    ListView listview;
    AppsAdapter adapter;

    List<JsonModels> DataList;
    ImageView Spinner;
    private DrawerLayout mDrawerLayout;
    /**
     * Set false when no active network is found and true before a request is sent.
     */
    Boolean internet = true;
    ImageView networkImageView;
    /**
     * These three lists are filled in the same loop, so index i in each refers to the same news
     * item and to row i of DataList.
     */
    ArrayList<String> videosTitleArray = new ArrayList<String>();
    ArrayList<String> videoNewsIdArray = new ArrayList<String>();
    ArrayList<String> videoImagesArray = new ArrayList<String>();
    private ProgressDialog dialog;
    /**
     * Selects the parse branch in JSONTask: 0 parses the headline list, any other value parses one
     * item's video link. Once a row is tapped it stays 1.
     */
    int jsonOption = 0;
    /**
     * Written by the detail parse in the background thread and read in onPostExecute to build the
     * player intent.
     */
    String videoID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videos_view);
        getSupportActionBar().hide();

        listview = (ListView) findViewById(R.id.listView);

        TextView titleTV = (TextView) findViewById(R.id.titleTV);

        Spinner = (ImageView) findViewById(R.id.spinner);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerMainActivity);
        networkImageView = (ImageView) findViewById(R.id.networkError);

        // Non-cancelable so the user cannot dismiss it while the detail request for a tapped row
        // is running; onPostExecute dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Loading. Please wait...");

        // The task's onPostExecute, which builds the adapter, runs on the main thread only after
        // onCreate returns, so the ImageLoader init below still happens before any thumbnail is
        // requested.
        callJsonLoad();

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");
        titleTV.setTypeface(face);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // ImageLoader is a process-wide singleton; rows call getInstance().displayImage, which
        // needs this init first.
        ImageLoader.getInstance().init(config);

        //Side Menu

        Bundle args = new Bundle();
        // The side menu fragment receives 1 under "MenuID" and is placed in containerView.
        args.putInt("MenuID", 1);
        Fragment newFragment = new SideMenuFragment();
        newFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerView, newFragment, null);
        transaction.commit();
    }

    /**
     * Toggles the left drawer: closes it if open, otherwise opens it.
     */
    public void MenuButton(View view) {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the drawer closed when the user comes back to this screen.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

//loading json

    public void callJsonLoad() {
        int min = 65;
        int max = 899999;
        try {
            // If the service or an active connection is missing, the spinner is hidden and the
            // network error image shown instead of making a request.
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                Log.e("activeNetwork ", String.valueOf(activeNetwork));
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    internet = true;
                    networkImageView.setVisibility(View.INVISIBLE);
    //random no generation
                    Random r = new Random();
                    // nextInt(max) gives 0 to 899998, so with min the value spans 65 to 899063
                    // before the time is added.
                    int randomCode = r.nextInt(max) + min;
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR);
                    int minute = cal.get(Calendar.MINUTE);
                    // Adds the 12-hour clock hour (0 to 11) and minute; for example 1065 at 3:20
                    // becomes 1088. The sum is sent as the cacheid query value so successive
                    // request URLs usually differ.
                    randomCode = randomCode + hour + minute;
                    new JSONTask().execute("http://www.tvnews.example/json/news.php?cat_id=9&cacheid=" + String.valueOf(randomCode));

                } else {
                    internet = false;
                    Spinner.setVisibility(View.INVISIBLE);
                    networkImageView.setVisibility(View.VISIBLE);

                }
            } else {
                internet = false;
                Spinner.setVisibility(View.INVISIBLE);
                networkImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure here is only logged; the spinner then stays visible with no list.
            e.printStackTrace();
        }
    }

    // Adapter for listView
    public class AppsAdapter extends ArrayAdapter {
        /**
         * Holds the list passed in, which is DataList from onPostExecute; the row text and image
         * come from the parallel arrays, not from these models.
         */
        private List<JsonModels> movieModelsList;
        private int resource;
        private LayoutInflater inflater;

        public AppsAdapter(Context context, int resource, List<JsonModels> objects) {
            super(context, resource, objects);
            movieModelsList = objects;
            this.resource = resource;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            holder = new ViewHolder();
            // A new row is inflated on every call instead of reusing convertView, so the holder is
            // only stored as a tag.
            convertView = inflater.inflate(R.layout.videos_view_row, null);
            holder.videosTitle = (TextView) convertView.findViewById(R.id.episodeTitle);
            holder.videosThumbnail = (ImageView) convertView.findViewById(R.id.episodeImage);
            convertView.setTag(holder);

            // The font is loaded from assets for each row shown.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMalayalam-Regular.ttf");
            holder.videosTitle.setTypeface(face);

            // Position indexes videosTitleArray directly, which is valid because the adapter's
            // list and this array were filled with the same number of entries.
            holder.videosTitle.setText(videosTitleArray.get(position));

            // The listener methods are empty, so loading, failures and cancellation have no
            // visible effect beyond what ImageLoader itself does.
            ImageLoader.getInstance().displayImage(videoImagesArray.get(position), holder.videosThumbnail, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            return convertView;

        }

        class ViewHolder {
            private TextView videosTitle ;
            private ImageView videosThumbnail;
        }
    }

    //JSON loading
    public class JSONTask extends AsyncTask<String, String, List<JsonModels>> {

        /**
         * Runs the download and parse on a background thread; params[0] is the request URL.
         * Returns the parsed list only for jsonOption 0, otherwise null.
         */
        @Override
        protected List<JsonModels> doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // Lines are joined without separators, which is enough for JSON parsing since
                // newlines between tokens are insignificant.
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                String finalJson = buffer.toString();

                // jsonOption is read here on the background thread after a tap set it on the main
                // thread before execute.
                switch (jsonOption) {
                    case 0:
                        JSONObject parentObject = new JSONObject(finalJson);
                        JSONArray parentArray = parentObject.getJSONArray("news");
                        Gson gson = new Gson();

                        List<JsonModels> modelList = new ArrayList<>();
                        for (int i = 0; i < parentArray.length(); i++) {
                            JSONObject finalObject = parentArray.getJSONObject(i);
                            JsonModels modelData = gson.fromJson(finalObject.toString(), JsonModels.class);
                            // Each item must have "newsid", "headline" and "thumbnail"; a missing
                            // key throws JSONException, ending the parse and returning null.
                            videoNewsIdArray.add(finalObject.getString("newsid"));
                            videosTitleArray.add(finalObject.getString("headline"));
                            videoImagesArray.add(finalObject.getString("thumbnail"));
                            modelList.add(modelData);
                        }
                        return modelList;
                    default:
                        JSONObject youtubeObject = new JSONObject(finalJson);
                        JSONArray youtubeArray = youtubeObject.getJSONArray("news");
                        // Only the first element of the "news" array is used for the video link.
                        JSONObject youTubeFinalObject = youtubeArray.getJSONObject(0);
                        // This branch has no return, so control leaves the switch and the method
                        // returns null after the finally block.
                        videoID = youTubeFinalObject.getString("VideoLink");
                        Log.e("log32",videoID);

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught exception, releasing the connection and
                // reader either way.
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

        @Override
        protected void onPostExecute(List<JsonModels> result) {
            super.onPostExecute(result);

            // DataList is replaced with the result even when it is null.
            DataList = result;
            Spinner.setVisibility(View.INVISIBLE);
            // Null covers both a failed list load and every detail load, so only a successful list
            // parse sets a new adapter and click listener.
            if (result != null) {
                adapter = new AppsAdapter(VideosActivity.this, R.layout.schedule_row, DataList);
                listview.setAdapter(adapter);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                        // The dialog is shown before the request and dismissed in onPostExecute
                        // once the detail task finishes.
                        dialog.show();
                        jsonOption = 1;
                        // The tapped position selects the news id from videoNewsIdArray, which
                        // matches the row order.
                        new JSONTask().execute("http://www.tvnews.example/json/details.php?cat_id=2&news_id=" + videoNewsIdArray.get(position));
                    }
                });
            }
            // After the first tap jsonOption is never reset, so each later task completion takes
            // this path and starts the player with the current videoID.
            if(jsonOption != 0){
                dialog.dismiss();

                Intent intent = new Intent(VideosActivity.this, YouTubePlayerActivity.class);
                intent.putExtra("video_id", videoID);
                intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
                intent.putExtra("orientation", Orientation.AUTO);
                intent.putExtra("show_audio_ui", true);
                intent.putExtra("handle_error", true);
                // Starts the player as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        }

    }

}
