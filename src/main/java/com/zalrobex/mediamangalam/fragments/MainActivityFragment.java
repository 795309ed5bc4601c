/*
 * Shows one news category's headlines in a pull-to-refresh list, backed by a JSON file in the app
 * cache named from the "menid" argument and the page number. onCreateView sets up the list and the
 * image loader, then starts a timer that checks every 500 ms for that cache file and, once it
 * exists, runs parseJson on the UI thread. A pull to refresh deletes the cached file and starts
 * DownloadFileAsync, which writes the feed to a temporary file, renames it into place and then
 * calls parseJson itself. parseJson fills the model list and a parallel list of story URLs.
 * AppsAdapter draws these as a first row, headline rows and a trailing load-more row, and tapping
 * a story opens DetailNewsActivity with that row's URL.
 */
package com.zalrobex.mediamangalam.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalrobex.mediamangalam.R;
import com.zalrobex.mediamangalam.activity.DetailNewsActivity;
import com.zalrobex.mediamangalam.models.JsonModels;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Kept so startDownload, parseJson and DownloadFileAsync can read "menid" again after
     * onCreateView.
     */
    Bundle args;
    private LayoutInflater mInflater;
    AppsAdapter adapter;
    /**
     * Created in onCreateView; parseJson and JSONTask dismiss it if it is showing.
     */
    private ProgressDialog dialog;

    ListView appListView;
    SharedPreferences sp;
    private SwipeRefreshLayout swipeRefreshLayout;
    Timer timer;
    /**
     * Hidden once a parse finishes, whether or not any headlines were read.
     */
    ImageView Spinner;

    ArrayList<String> NewsID = new ArrayList<String>();
    /**
     * Story URLs in feed order; index i belongs to list row i, and the click listeners read it by
     * that position.
     */
    ArrayList<String> NewsURL = new ArrayList<String>();
    String catID;
    /**
     * The headline models that the adapter draws, replaced on each parse.
     */
    List<JsonModels> DataList;
    Integer requestno = 0;
    int currentRow;

    /**
     * Used in the cache file names and to choose the download address; only page 1 gets the
     * category's own URL.
     */
    int pageNo = 1;
    int tempint;
    int imageLoadCheck = 0;


    public MainActivityFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with arguments that hold "menid"; without arguments, args
        // is null and the next line throws.
        args = getArguments();
        this.catID = args.getString("menid");
        View convertView = inflater.inflate(R.layout.main_activity_fragment, container, false);
        this.appListView = (ListView) convertView.findViewById(R.id.appslistView);
        // Stays hidden until the adapter draws its first row, where getView makes the list
        // visible.
        appListView.setVisibility(View.INVISIBLE);
        this.Spinner = (ImageView) convertView.findViewById(R.id.spinner);

        // SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        appListView.setOnScrollListener(this);
        dialog = new ProgressDialog(getActivity());
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(1000)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();

        // Sets up the shared ImageLoader with memory and disk caching and a 1000 ms fade-in;
        // getView uses it for row images.
        ImageLoader.getInstance().init(config);
        // A ListView holds a single scroll listener, so this replaces the fragment set just above;
        // from here on this anonymous listener decides when pull to refresh is allowed.
        appListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last state passed to the refresh layout, so setEnabled is called only on a change;
            // it starts false, so the first callback at the top enables refresh.
            private boolean scrollEnabled;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                boolean enable = false;
                // Top of the first visible child, 0 when the list is empty
                int topOfFirstItem = (appListView != null && appListView.getChildCount() != 0)
                        ? appListView.getChildAt(0).getTop() : 0;

                // Refresh is only allowed while the list is scrolled to its very top
                if(i ==0 && topOfFirstItem >=0) {

                    enable =true;

                }

                if (swipeRefreshLayout != null && scrollEnabled != enable) {
                    swipeRefreshLayout.setEnabled(enable);
                    scrollEnabled = enable;
                }
            }

        });




        // Poll until the cached file for the current page exists, then show it
        timer = new Timer();
        // TimerTask runs on a background thread, so parseJson, which touches views, is posted to
        // the UI thread; cancelling inside run stops later runs once this one ends.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                File cacheFile = new File(getContext().getCacheDir(), "headlines_"+catID+"_"+pageNo+".json");

                if(cacheFile.exists()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            parseJson();
                        }
                    });
                    timer.cancel();
                }
            }
        },0,500);
        return convertView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the page is gone: stop waiting for its cached file
        timer.cancel();
    }

    @Override
    public void onRefresh() {

        // Same name that the timer and DownloadFileAsync use. Deleting the file first means a
        // later existence check passes only after the new download has been renamed into place.
        File cacheFile = new File(getContext().getCacheDir(), "headlines_"+catID+"_"+pageNo+".json");

        // a feed that is not cached yet, as when its first download failed, is downloaded too
        if(!cacheFile.exists() || cacheFile.delete()) {
            startDownload();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 2500);
        }

        else
        {
            // Reached only when the cached file exists but cannot be deleted: no download starts,
            // and the spinner just stops after 2.5 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 2500);

        }

    }


    /**
     * Disables refresh as soon as the first visible row is not row 0, and enables it again 3 s
     * later only if the list is still at row 0 by then.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        currentRow = i;
        if( currentRow == 0){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if( currentRow == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            }, 3000);
        }else{
            swipeRefreshLayout.setEnabled(false);
        }

    }
    private void startDownload() {


        // Only page 1 is fetched per category; any other page uses one fixed address.
        if(pageNo==1){
            Random rand = new Random();
            Calendar nowTime = Calendar.getInstance();
            int min = 65, max = 899999;
            // nextInt(max) gives 0 to 899998, so i is 65 to 900063. For example, a draw of 935
            // gives i = 1000, and at 3:25 the query value is 1000 + 3 + 25 = 1028.
            int i = rand.nextInt(max) + min;
            // Cache-busting query value
            int current=i + nowTime.get(Calendar.HOUR) + nowTime.get(Calendar.MINUTE);

            String url = "http://news-feed.example/mmapp/" + args.getString("menid") + ".json?cache="+current;
            Log.e("log44",url);
            new DownloadFileAsync().execute(url);

       }else{
            new DownloadFileAsync().execute("http://mobile-feed.example/mobapp/test/news/headlines_2.json");
        }



    }
    /**
     * Reads page 1's file for the category whatever pageNo is, and must run on the UI thread
     * because it sets the adapter and hides views.
     */
    public void parseJson() {


        // Built fresh, so a failed read gives an empty or partial list rather than the previous
        // one.
        List<JsonModels> modelList=new ArrayList<JsonModels>();
        // Cleared so that its positions restart in step with modelList.
        NewsURL.clear();

        try {

        File getCache = new File(getContext().getCacheDir(), "headlines_"+args.getString("menid")+"_1.json");

            FileInputStream f = new FileInputStream(getCache);
            BufferedReader reader = new BufferedReader(new InputStreamReader(f));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);}
            reader.close();
            String json = sb.toString();
            // The feed is a JSON object whose "headlines" array holds one object per story.
            JSONArray jsonArray = new JSONObject(json).getJSONArray("headlines");
            Gson gson = new Gson();

            for (int i=0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.getJSONObject(i);
                // Gson builds each model from the element's JSON text; the "url" field is read
                // separately for click handling.
                JsonModels model1 = gson.fromJson(object.toString(), JsonModels.class);

                // If getString throws, neither list gets this element, so NewsURL.get(i) still
                // matches DataList.get(i).
                NewsURL.add(object.getString("url"));
                modelList.add(model1);
                Log.e("log98",object.getString("url"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DataList=modelList;

        Spinner.setVisibility(View.INVISIBLE);
        if (dialog.isShowing()) {

            dialog.dismiss();
        }
        adapter = new AppsAdapter(getActivity(), R.layout.headlines_row, DataList);
        appListView.setAdapter(adapter);
        if (pageNo == 2) {
            // On page 2, the list opens scrolled to row 10.
            appListView.setSelection(10);
        }
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                Intent intent = new Intent(getActivity(), DetailNewsActivity.class);
                intent.putExtra("catID", catID);
                // The load-more row is disabled, so i is always a headline position below
                // NewsURL's size.
                intent.putExtra("CurrentNewsURL", NewsURL.get(i));
                intent.putExtra("NotifiBoolen", 0);
                startActivity(intent);


            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {  }

    /**
     * Draws the models with one extra load-more row at the end; each row type has its own layout.
     */
    public class AppsAdapter extends ArrayAdapter {


        private List<JsonModels> movieModelsList;
        private LayoutInflater inflater;
        private int resource;

        public class ViewHolder {
            private TextView appName;
            public ImageView appIconImageView;
            private TextView offerDetails;
            private ImageView bannerImage;
            private View bgView;
        }

        public AppsAdapter(Context context, int resource, List<JsonModels> appModelsList) {
            super(context, resource, appModelsList);
            this.movieModelsList=appModelsList;
            this.resource = resource;
            inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            inflater = LayoutInflater.from(context);
        }

        // the headlines, then the load-more row
        @Override
        public int getCount() {
            // For example, 10 headlines give 11 rows: positions 0 to 9 are headlines and 10 is
            // load-more. An empty list gives 0 rows, so the load-more row never shows on its own.
            return movieModelsList.isEmpty() ? 0 : movieModelsList.size() + 1;
        }

        // the load-more row opens no story
        @Override
        public boolean isEnabled(int position) {
            // Keeps the click listener from getting position size, which has no entry in NewsURL.
            return getItemViewType(position) != 2;
        }

        @Override
        public int getItemViewType(int position) {

            // Position 0 is tested first; with one headline the count is 2, so row 0 is the first
            // row and row 1 is load-more.
            if (position == 0) {
                return 0; //firstrow
            } else if (position == getCount() - 1) {
                return 2; // lastrow
            } else {
                return 1;
            }

        }


        /**
         * Declares types 0 to 3, so the list keeps a separate recycled pool for each and passes
         * getView only a view of the same type.
         */
        public int getViewTypeCount() {
            return 4;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The first drawn row shows the list that onCreateView hid.
            appListView.setVisibility(View.VISIBLE);
            final int type = getItemViewType(i);
            ViewHolder holder;
            // Inflates only when there is no view to reuse; the holder is stored in the tag, so a
            // recycled view of the same type gives back its found children.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(getContext());
                if (type == 0) {
                    view = vi.inflate(R.layout.first_row, null);
                    holder.appIconImageView = (ImageView) view.findViewById(R.id.appIcon);
                    holder.appName = (TextView) view.findViewById(R.id.appName);
                    holder.offerDetails = (TextView) view.findViewById(R.id.offerTerms);
                    view.setTag(holder);
                }

                if (type == 1) {

                    view = vi.inflate(R.layout.headlines_row, null);
                    holder.appIconImageView = (ImageView) view
                            .findViewById(R.id.appIcon);
                    holder.appName = (TextView) view
                            .findViewById(R.id.appName);
                    holder.offerDetails = (TextView) view
                            .findViewById(R.id.offerTerms);
                    view.setTag(holder);

                }
                // Load-more and type 3 views get an empty holder; the binding below touches holder
                // fields only for types 0 and 1.
                if (type == 2) {
                    view = vi.inflate(R.layout.loadmore_row, null);
                    view.setTag(holder);
                }

                if (type == 3) {
                    view = vi.inflate(R.layout.adv_row, null);
                    view.setTag(holder);
                }

            } else {
                holder = (ViewHolder) view.getTag();
            }







            // The font is loaded from the app assets on every getView call.
            Typeface morning_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansMalayalam-Regular.ttf");
            if (type == 0 || type == 1) {

                holder.appName.setTypeface(morning_font);
                if (type == 0) {

                    // Both branches load the model's getOriginal image into the icon, with the
                    // options set in onCreateView.
                    ImageLoader.getInstance().displayImage(movieModelsList.get(i).getOriginal(), holder.appIconImageView);
                } else {
                    ImageLoader.getInstance().displayImage(movieModelsList.get(i).getOriginal(), holder.appIconImageView);
                }

                holder.appName.setText(movieModelsList.get(i).getHeadline());
                // The getTime value fills the offerTerms text view.
                holder.offerDetails.setText(movieModelsList.get(i).getTime());

            }


            return view;
        }

    }


    public class JSONTask extends AsyncTask<String,String,List<JsonModels>> {


        /**
         * Clears NewsID and NewsURL before collecting and always returns null, so onPostExecute
         * never gets a list from this method.
         */
        @Override
        protected List<JsonModels> doInBackground(String... params) {

            NewsID.clear();
            NewsURL.clear();
            try {


                if (requestno == 0) {

                    JSONArray jsonArray=new JSONObject().getJSONArray("headlines");

                    for(int i=0; i< jsonArray.length(); i++){
                        JSONObject  object = jsonArray.getJSONObject(i);
                        NewsURL.add(object.getString("url"));
                        Log.e("log98",object.getString("url"));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(List<JsonModels> result) {

            getActivity().getSharedPreferences("mangalam", Context.MODE_PRIVATE);
            super.onPostExecute(result);
            DataList = result;


            Spinner.setVisibility(View.INVISIBLE);
            if (dialog.isShowing()) {

                dialog.dismiss();
            }
            // The adapter and click handler are prepared only for a non-null result; otherwise
            // only the spinner and dialog are hidden.
            if(result!=null){

                adapter = new AppsAdapter(getActivity(), R.layout.headlines_row, DataList);
                if (pageNo == 2) {
                    appListView.setSelection(10);
                }
                appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                        Intent intent = new Intent(getActivity(), DetailNewsActivity.class);
                        intent.putExtra("catID", catID);
                        intent.putExtra("CurrentNewsURL", NewsURL.get(i));
                        intent.putExtra("NotifiBoolen", 0);
                        startActivity(intent);


                    }
                });
            }
        }
    }



    class DownloadFileAsync extends AsyncTask<String, String, String> {
        File cacheFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // looked up while the page is shown, as it may be gone before the download ends
            cacheFile = new File(getContext().getCacheDir(), "headlines_"+args.getString("menid")+"_"+pageNo+".json");
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                // Only the first URL passed to execute is used.
                URL url = new URL(aurl[0]);
                HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                InputStream input = conexion.getInputStream();


                // written aside and renamed once whole, so that the page never reads half a feed
                File partFile = File.createTempFile(cacheFile.getName(), ".part", cacheFile.getParentFile());
                OutputStream output = new FileOutputStream(partFile);
                Log.e("ANDRO_ASYNC", cacheFile.toString());
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();
                // The temp file sits in the same cache folder, and the rename happens only after
                // both streams are closed.
                partFile.renameTo(cacheFile);
            } catch (Exception e) {
                // Any failure returns the exception text instead of null, which onPostExecute
                // treats as a failed download.
                return e.toString();
            }
            return null;

        }
        protected void onProgressUpdate(String... progress) {
            // Progress is only logged; no UI shows it.
            Log.d("ANDRO_ASYNC",progress[0]);

        }

        @Override
        protected void onPostExecute(String failure) {

            // a page that is gone has nothing to show
            if (!isAdded()) {
                return;
            }
            // A null result means the file was written, so parseJson reads it at once instead of
            // waiting for the timer.
            if (failure == null) {
                parseJson();
            } else {
                // the rows shown stay, and another pull asks again
                Toast.makeText(getContext(), "There is some issue with your internet. Please check and try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
