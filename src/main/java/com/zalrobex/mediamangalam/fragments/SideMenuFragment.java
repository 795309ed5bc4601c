/*
 * Builds a side navigation menu whose rows come from the name and image arrays in Config, marks
 * the row for the current menu id with a separate layout, and shows a one-line trending text above
 * the list. onCreateView picks the marked row: 0 when the "MenuID" argument is 0, otherwise the
 * "MenuID" last stored in the "mangalam" preferences, which clicks on rows 1 to 8 write before
 * starting the next screen. The same preferences hold the trending text and the yyyyMMdd date it
 * was saved on. When a network is up and that date is today, the cached text is shown; otherwise
 * JSONTask downloads the text in the background, stores it with today's date and sets it on the
 * label.
 */
package com.zalrobex.mediamangalam.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.mediamangalam.R;
import com.zalrobex.mediamangalam.activity.Config;
import com.zalrobex.mediamangalam.activity.MainActivity;
import com.zalrobex.mediamangalam.activity.MoreNewsActivity;
import com.zalrobex.mediamangalam.activity.SettingsActivity;
import com.zalrobex.mediamangalam.models.JsonModels;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class SideMenuFragment extends Fragment {

    ArrayList<String> videosTitleArray = new ArrayList<>();
    AppsAdapter adapter;
    private static LayoutInflater inflater = null;
    ArrayList<String> videosArray = new ArrayList<>();
    ListView listview;
    Context context;
    List<JsonModels> DataList;
    TextView treadingTV;
    /**
     * Written by JSONTask on its background thread and read in onPostExecute; it stays null until
     * a download succeeds.
     */
    String trendingStr;
    ListView lv;
    /**
     * Index of the highlighted row, compared with each position in AppsAdapter.getView.
     */
    int currentMenuID;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sidemenu_fragment_layout, container, false);

        treadingTV = (TextView) v.findViewById(R.id.treadingTV);

        // The fragment must be given an arguments bundle; a missing "MenuID" key reads as 0, which
        // selects the home row.
        int idd = getArguments().getInt("MenuID");
        final SharedPreferences pref = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
        // kept for the trending task, which may end after this menu's screen is gone
        context = getActivity().getApplicationContext();
        // An argument of 0 forces row 0. Any other value is not used as the row itself; the stored
        // preference is used instead, falling back to 0 if it was never written. For example,
        // after a click on row 3 stores 3, a menu created with a nonzero argument highlights row
        // 3.
        if(idd == 0){
            currentMenuID = 0;
        }else {
            currentMenuID = pref.getInt("MenuID", 0);
        }

        Log.e("log82", String.valueOf(currentMenuID));

        listview=(ListView)v.findViewById(R.id.ListView);
        Typeface tface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/melbourneregular.ttf");
        treadingTV.setTypeface(tface);

        // One placeholder entry per menu row; the adapter draws rows from Config
        List<JsonModels> lsData = new ArrayList<JsonModels>();

        // The list size equals Config.prgmNameList.length, so every position getView receives
        // indexes that array, and Config.prgmImages must be at least as long.
        for(int i=0; i<Config.prgmNameList.length; i++){
            lsData.add(null);
        }
        adapter = new AppsAdapter(getActivity(), R.layout.schedule_row, lsData);
        listview.setAdapter(adapter);

        // Row 0 opens MainActivity, rows 1 to 7 store their own position and open MoreNewsActivity
        // with that id, and row 8 stores 9 and opens SettingsActivity. Any other position does
        // nothing.
        listview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    // Nothing is written to the preferences here, because the 0 extra alone makes
                    // the next menu highlight row 0 whatever value is stored.
                    case 0:
                        Intent homeintent = new Intent(getActivity(), MainActivity.class);
                        homeintent.putExtra("MenuID", 0);
                        getActivity().startActivity(homeintent);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("MenuID", 1);
                        // commit() writes synchronously, so the new id is already saved when the
                        // next screen's menu reads the preference in its onCreateView.
                        editor.commit();
                        intent.putExtra("MenuID", 1);
                        getActivity().startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref1 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = pref1.edit();
                        editor1.putInt("MenuID", 2);
                        editor1.commit();
                        intent1.putExtra("MenuID", 2);
                        getActivity().startActivity(intent1);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref3 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = pref3.edit();
                        editor3.putInt("MenuID", 3);
                        editor3.commit();
                        intent3.putExtra("MenuID", 3);
                        getActivity().startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref4 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor4 = pref4.edit();
                        editor4.putInt("MenuID", 4);
                        editor4.commit();
                        intent4.putExtra("MenuID", 4);
                        getActivity().startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref5 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor5 = pref5.edit();
                        editor5.putInt("MenuID", 5);
                        editor5.commit();
                        intent5.putExtra("MenuID", 5);
                        getActivity().startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref6 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor6 = pref6.edit();
                        editor6.putInt("MenuID", 6);
                        editor6.commit();
                        intent6.putExtra("MenuID", 6);
                        getActivity().startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(getActivity(), MoreNewsActivity.class);
                        SharedPreferences pref7 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor7 = pref7.edit();
                        editor7.putInt("MenuID", 7);
                        editor7.commit();
                        intent7.putExtra("MenuID", 7);
                        getActivity().startActivity(intent7);
                        break;
                    // Stores and passes 9 rather than this row's position 8, so a menu later built
                    // from the stored id compares 9 against each position and does not mark row 8.
                    case 8:
                        Intent intent8 = new Intent(getActivity(), SettingsActivity.class);
                        SharedPreferences pref9 = getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor9 = pref9.edit();
                        editor9.putInt("MenuID", 9);
                        editor9.commit();
                        intent8.putExtra("MenuID", 9);
                        getActivity().startActivity(intent8);
                        break;
                    default:
                        break;
                }
            }
        });

        // Any exception in the connectivity check or cache lookup is only printed, and the label
        // keeps whatever text the layout gave it.
        try{
            ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                Log.e("activeNetwork ", String.valueOf(activeNetwork));
                // isConnectedOrConnecting() is also true while a connection is still being set up,
                // so a download can start before the network is usable.
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    Calendar cl = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String dateForToday = formatter.format(cl.getTime());
                    // The trending text is cached for the current day
                    String cacheDate = pref.getString("trendingCacheDate", "50");
                    Log.e("log99", cacheDate + "_" + dateForToday);
                    if (cacheDate.equals(dateForToday)) {
                        // "Loading" appears only if a date was stored without the matching text.
                        String tren = pref.getString("trendingCache", "Loading");
                        treadingTV.setText("Trending : " + tren);
                    }else{
                        // Random cache-busting id for the request
                        Random ran = new Random();
                        int i= ran.nextInt(899999);
                        // i is 0 to 899998, HOUR is 0 to 11 and MINUTE is 0 to 59, so the id falls
                        // between 65 and 900133; for example i = 1000 at 3:25 gives 65 + 1000 + 3
                        // + 25 = 1093.
                        int cacheRan = 65 + i + cl.get(Calendar.HOUR) + cl.get(Calendar.MINUTE);
                        String trendingUrl = "http://trending.example/mobapp/test/news/trending.php?cacheid=" + String.valueOf(cacheRan);
                        // The label is updated later from onPostExecute on the main thread,
                        // through the treadingTV field of this fragment.
                        new JSONTask().execute(trendingUrl);
                    }
                }else{
                    // No active network: the cache is not consulted at all, even if today's text
                    // is stored.
                    treadingTV.setText("Check Your Connectivity");
                }
            }else{
                treadingTV.setText("Check Your Connectivity");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Its list items are only null placeholders; getView ignores them and draws each row from the
     * Config arrays by position.
     */
    public class AppsAdapter extends ArrayAdapter {
        private int resource;
        private LayoutInflater inflater;
        private List<JsonModels> movieModelsList;

        public AppsAdapter(Context context, int resource, List<JsonModels> objects) {
            super(context, resource, objects);
            movieModelsList = objects;
            this.resource = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the recycled convertView is discarded,
            // because the selected and normal rows come from different layouts. The holder is set
            // as the tag but never read back here.
            ViewHolder holder = new ViewHolder();
            if(position == currentMenuID){
                convertView = inflater.inflate(R.layout.sidemenu_row_selected, null);
            } else {
                convertView = inflater.inflate(R.layout.sidemenu_row, null);

            }

            holder.videosTitle = (TextView) convertView.findViewById(R.id.episodeTitle);
            holder.videosThumbnail = (ImageView) convertView.findViewById(R.id.episodeImage);
            convertView.setTag(holder);


            // The font is loaded from assets again for each row drawn.
            Typeface tface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/melbourneregular.ttf");
            holder.videosTitle.setTypeface(tface);
            // position picks both the title and the image, so the two Config arrays must line up
            // index by index.
            holder.videosTitle.setText(Config.prgmNameList[position]);
            holder.videosThumbnail.setImageResource(Config.prgmImages[position]);

            return convertView;
        }

        class ViewHolder {
            private TextView videosTitle;
            private ImageView videosThumbnail;

        }

    }


    /**
     * This task fetches the trending text, caches it with today's date, and then shows it. It
     * always returns null, and the text is passed through the trendingStr field.
     */
    public class JSONTask extends AsyncTask<String,String, List<JsonModels>> {

        /**
         * Reads the whole response body, saves it in trendingStr and in the preferences with
         * today's date, then returns. On a malformed URL or I/O error the exception is printed,
         * trendingStr and the cache stay untouched, and the next menu created while online will
         * try again.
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

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // readLine() strips line endings, so a multi-line response is joined into one
                // string with no separator.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                trendingStr = buffer.toString();
                Calendar cl = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String dateForToday = formatter.format(cl.getTime());

                // Uses the application context kept in onCreateView, so the write does not depend
                // on the fragment still being attached.
                final SharedPreferences pref = context.getSharedPreferences("mangalam", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("trendingCache", buffer.toString());
                editor.putString("trendingCacheDate", dateForToday);
                Log.e("log99", buffer.toString() + "-" + dateForToday);
                // The text and date are committed together; the next onCreateView on the same day
                // shows this cached text instead of downloading.
                editor.commit();

            }catch (MalformedURLException e1) {
                e1.printStackTrace();
            }catch (IOException e1) {
                e1.printStackTrace();
            }finally {
                // The connection is closed and the reader released whether or not the read
                // succeeded; an error while closing is only printed.
                if (connection != null) {
                    connection.disconnect();
                }try {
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
            // result is always null here, so the text is read from trendingStr, which a failed
            // fetch leaves null.
            treadingTV.setText(trendingStr == null ? "Check Your Connectivity" : "Trending : " + trendingStr);
        }

    }


}
