/*
 * Shows one grid of either videos or playlists, chosen by the "title" argument, with data fetched
 * as JSON from the "key" URL through a Volley queue that this fragment owns. In the video flow,
 * getChannelVideos collects rows into listItem and getLikes starts getCountView. getCountView asks
 * the YouTube Data API for statistics on one row at a time, uses the shared index field to walk
 * the list, and builds the grid only after the last row. In the playlist flow, getPlaylists fills
 * playitem and opens PlayListItemFragment for a tapped entry. The fragment also changes the host
 * activity's toolbar and swaps in MoreFragment when the close icon is tapped.
 */
package com.ralbeza.mxvideotube.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.activity.PlayerActivity;
import com.ralbeza.mxvideotube.adapter.ListVideoAdapter;
import com.ralbeza.mxvideotube.adapter.PlaylistAdapter;
import com.ralbeza.mxvideotube.model.PlayListItem;
import com.ralbeza.mxvideotube.model.RowItem;
import com.ralbeza.mxvideotube.util.ProgressHUD;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayListFragment extends Fragment {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    ProgressHUD mProgressHUD;
    private static String YT_KEY = "YOUR_YOUTUBE_API_KEY";
    GridView list_play;
    ListVideoAdapter listadapter;
    /**
     * Playlists parsed by getPlaylists. Their order matches the grid, so a click position maps
     * straight to an entry.
     */
    ArrayList<PlayListItem> playitem;
    PlaylistAdapter playadapter;
    /**
     * Video rows from getChannelVideos. getCountView fills in their likes, views and duration
     * before the grid shows them.
     */
    ArrayList<RowItem> listItem;
    String shareId="";
    Toolbar toolbar;
   private RelativeLayout close_layout;
   private RelativeLayout text_layout;
    private ImageView img_close;
    /**
     * url and play_type come from the arguments in onCreate. They stay empty when no arguments
     * were passed, and then onCreateView starts no request.
     */
    String url="";
    String play_type="";
    /**
     * Scratch values that each statistics response overwrites before copying them into the current
     * row.
     */
    String views="";
    String likes="";
    String duration="";
    String comment="";
    ImageView imageView;
    private ImageView img_region;
    /**
     * Position in listItem of the row whose statistics are being fetched. It is advanced only in
     * getCountView's success path and is not reset anywhere in this class.
     */
    int index=0;
    RelativeLayout relativeLayout,relativeLayout1;
    private LinearLayout search_layout;
    private TextView no_text;
    private TextView noData;
    private TextView txt_title2;
    private TextView name;
    private TextView viewss;
    private TextView txt_title;
    LinearLayout btn_layout;
    private YouTubePlayer mPlayer;
    private static String VIDEO_ID =null;
    private FrameLayout layout;
    private WebView mVideoView2;
    ProgressBar progressBar2;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Created in onCreate and stopped in onDestroy. All three loaders add their requests to it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read the request url and list type passed to this fragment
        Bundle bundle = this.getArguments();
        // Without arguments, url and play_type keep their empty defaults.
        if (bundle != null) {
            url = bundle.getString("key");
            play_type =bundle.getString("title");

            Log.e("TAG","url is :"+ url );
        }
        // One queue per fragment instance, built on the activity's context.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // fragment is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playlist_fragment, container, false);
        // rlAdd, the toolbar and layout_btn2 are looked up in the host activity, not in this
        // fragment's view, so the activity's layout must contain them.
        relativeLayout1=getActivity().findViewById(R.id.rlAdd);
        imageView=rootView.findViewById(R.id.sharev);
        relativeLayout=rootView.findViewById(R.id.details_layoutv);
        list_play=rootView.findViewById(R.id.vimeo_grid);
        name=rootView.findViewById(R.id.tv_namev);
        no_text=rootView.findViewById(R.id.noData);
        viewss=rootView.findViewById(R.id.tv_viewv);
        layout=rootView.findViewById(R.id.youtube_layout_list);
        // The player fragment is added as a child, so its lifecycle follows this fragment. It is
        // placed into youtube_layout_list inside this view.
        youTubePlayerFragment= YouTubePlayerSupportFragment.newInstance();
        FragmentTransaction transaction= getChildFragmentManager().beginTransaction();
        transaction.add(R.id.youtube_layout_list,youTubePlayerFragment).commit();
        // Both lists start empty each time the view is created, and the loaders append to them.
        playitem=new ArrayList<>();
        listItem=new ArrayList<>();
        relativeLayout1.setVisibility(View.VISIBLE);
        mVideoView2 = rootView.findViewById(R.id.dmWebVideoView2);
        toolbar = getActivity().findViewById(R.id.toolbar);
        text_layout = toolbar.findViewById(R.id.text_layout);
        close_layout = toolbar.findViewById(R.id.close_layout);
        search_layout=toolbar.findViewById(R.id.search_layout);
        // Puts the toolbar into close mode: the title text and search are hidden, the close icon
        // is shown and the region icon is hidden.
        text_layout.setVisibility(View.INVISIBLE);
        close_layout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.INVISIBLE);
        img_close = toolbar.findViewById(R.id.close_img);
        img_region = toolbar.findViewById(R.id.close_region);
        img_region.setVisibility(View.INVISIBLE);

        img_close.setVisibility(View.VISIBLE);
        txt_title = toolbar.findViewById(R.id.title);

        btn_layout=getActivity().findViewById(R.id.layout_btn2);

        img_close.setVisibility(View.VISIBLE);
        // Tapping close reverses the toolbar changes, shows the activity's button bar, hides rlAdd
        // and replaces the container with MoreFragment, which removes this fragment.
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close_layout.setVisibility(View.INVISIBLE);
                text_layout.setVisibility(View.VISIBLE);
                MoreFragment moreFragment = new MoreFragment();
                android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, moreFragment);
                fragmentTransaction.commit();
                btn_layout.setVisibility(View.VISIBLE);
                relativeLayout1.setVisibility(View.INVISIBLE);
                txt_title.setText("More");
                img_close.setVisibility(View.INVISIBLE);

            }
        });
        // play_type picks the loader. Any other value, including the empty default, loads nothing
        // and shows no HUD. The HUD is created before the request because the listeners dismiss
        // it.
        if (play_type.equals("uploaded"))
        {
            mProgressHUD = ProgressHUD.show(getActivity(), false, true);
            getChannelVideos();

        }else  if (play_type.equals("playlist"))
        {
            mProgressHUD = ProgressHUD.show(getActivity(), false, true);

            getPlaylists();
        }
        // Key events reach the listener only while the root view has focus, which is why it is
        // made focusable in touch mode and asked for focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // swallow the back key while this fragment is shown
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for both the down and up events of BACK consumes them, so the
                // activity gets no back press while this view is focused. Other keys return false
                // and pass through.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    return true;
                }
                return false;
            }
        } );
        return rootView;
    }



    /**
     * Requests url and turns each items entry into a PlayListItem shown through PlaylistAdapter.
     * Each entry needs id, snippet.title, snippet.thumbnails.high.url and
     * contentDetails.itemCount. A missing key throws into the catch, which shows "No Playlist
     * Found" and sets no adapter, although entries parsed before the failure remain in playitem.
     */
    public void getPlaylists()
    {
        Log.e("TAG","url is :"+ url );
        // The map is empty, so the JSONObject passed to the request is an empty object.
        Map<String, String> jsonParams = new HashMap<String, String>();
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        mProgressHUD.dismiss();
                        Log.e("response playList  = ","" + jsonObject.toString());
                        try {
                                    // A response without items is treated as having no playlists,
                                    // not as an error.
                                    if(jsonObject.has("items"))
                                    {
                                        JSONArray items = jsonObject.getJSONArray("items");

                                        for (int i = 0; i < items.length(); i++) {
                                            JSONObject c = items.getJSONObject(i);
                                            PlayListItem playListItem=new PlayListItem();
                                            playListItem.setId(c.getString("id"));

                                            JSONObject snippet=c.getJSONObject("snippet");
                                            playListItem.setTitle(snippet.getString("title"));

                                            JSONObject thumb =snippet.getJSONObject("thumbnails");
                                            JSONObject res=thumb.getJSONObject("high");

                                            playListItem.setThumbnail(res.getString("url"));

                                            JSONObject contentDetails=c.getJSONObject("contentDetails");
                                            // itemCount, the number of videos in the playlist, is
                                            // stored in the views field.
                                            playListItem.setViews(contentDetails.getString("itemCount"));
                                            playitem.add(playListItem);

                                        }
                                        playadapter=new PlaylistAdapter(getActivity(),playitem);

                                        list_play.setAdapter(playadapter);
                                        // Tapping an entry passes its id, together with this
                                        // fragment's url and type, to PlayListItemFragment and
                                        // replaces the container, which removes this fragment. The
                                        // toolbar title becomes the playlist's title.
                                        list_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                PlayListItem playListItem=playitem.get(position);
                                                PlayListItemFragment playListItemFragment = new PlayListItemFragment();
                                                Bundle bundle=new Bundle();
                                                bundle.putString("id",playListItem.getId());
                                                bundle.putString("key",url);
                                                bundle.putString("title",play_type);
                                                playListItemFragment.setArguments(bundle);
                                                android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
                                                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.replace(R.id.container, playListItemFragment);
                                                fragmentTransaction.commit();
                                                txt_title.setText(playListItem.getTitle());
                                            }
                                        });
                                    }
                                    else
                                    {  mProgressHUD.dismiss();
                                        no_text.setVisibility(View.VISIBLE);
                                        no_text.setText("No Playlist Found");
                                    }



                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressHUD.dismiss();
                            no_text.setVisibility(View.VISIBLE);
                            no_text.setText("No Playlist Found");

                        }

                      // Runs after every branch, including the catch, even though the listener
                      // already dismissed the HUD at its start.
                      mProgressHUD.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error a dialog appears, and the no-data text is set only
                // after OK is tapped.
                mProgressHUD.dismiss();
                try {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");

                    Button ok= dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    no_text.setVisibility(View.VISIBLE);
                                    no_text.setText("No Playlist Found");

                                }
                            }					);

                    dialog.show();

                }catch (Exception e){
                    // Any exception while building or showing the dialog is only logged, and the
                    // HUD has already been dismissed.
                    e.printStackTrace();
                }
                Log.e("response====================", ""+error);
            }

        }){
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends a JSON content type and the device's default HTTP user agent, read from
                // the http.agent system property.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };

        // Caching is off, so every call goes to the network instead of Volley's cache.
        postRequest.setShouldCache(false);

        // Each call adds its single request to the fragment's one Volley queue.
        requestQueue.add(postRequest);
    }
    /**
     * Opens the system chooser for a plain-text ACTION_SEND whose body is a fixed sentence
     * followed by shareId.
     */
    private void sharevideo() {

        String shareBody = "User can get it from here \n "+shareId;

        Intent sendIntent = new  Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share App"));
    }
    // Loads statistics for one video, then continues with the next item; shows the list after the last one
    private void getCountView(final   RowItem rowitem)
    {   mProgressHUD = ProgressHUD.show(getActivity(), false, true);

        // Each call opens its own HUD, and its response dismisses that HUD before the next call
        // opens another. Only one statistics request is in flight at a time.
        String videoId=rowitem.getVideoId();
        Map<String, String> jsonParams = new HashMap<String, String>();
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET,
                "https://www.googleapis.com/youtube/v3/videos?part=statistics,contentDetails&id="+videoId+"&key=YOUR_YOUTUBE_API_KEY", new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        mProgressHUD.dismiss();
                        Log.e("response message  = ","response" + jsonObject.toString());
                        try {
                            // kind is required: a response without it throws into the catch and
                            // stops the chain.
                            String kind = jsonObject.getString("kind");
                            if (jsonObject.has("items"))

                            {
                                JSONArray items = jsonObject.getJSONArray("items");

                                // If items is an empty array, the row keeps its earlier values and
                                // the chain still moves on.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject c = items.getJSONObject(i);
                                    JSONObject statistics=c.getJSONObject("statistics");
                                    // A video whose like count is hidden has no likeCount; it
                                    // gets "0", as in the search results.
                                    likes=statistics.optString("likeCount","0");
                                    // viewCount is required, and a missing one ends the chain in
                                    // the catch.
                                    views=statistics.getString("viewCount");

                                    JSONObject contentDetails=c.getJSONObject("contentDetails");
                                    // The duration is stored as the API's ISO 8601 string, such as
                                    // PT4M13S, without parsing.
                                    duration=contentDetails.getString("duration");
                                {
                                        rowitem.setLikes(likes);
                                        rowitem.setViews(views);
                                        rowitem.setDuration(duration);
                                        // rowitem is already the element at index, because every
                                        // caller passes listItem.get(index). The setters have
                                        // updated it in place, and this writes the same object
                                        // back.
                                        listItem.set(index,rowitem);

                                    }

                                }
                                // Example with three rows: the responses move index from 0 to 1, 1
                                // to 2 and 2 to 3. At 3 the test fails and the grid is built after
                                // three sequential requests. A response without an items key does
                                // not advance index, so the grid is never built.
                                index++;
                                if (index < listItem.size())
                                {
                                    getCountView(listItem.get(index));
                                }
                                else
                                {

                                    Log.e("TAG====>",""+listItem.size());
                                    // The adapter is created once, only after the last row has
                                    // been processed.
                                    listadapter=new ListVideoAdapter(getActivity(),listItem);
                                    list_play.setAdapter(listadapter);
                                    list_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                            // A tap starts PlayerActivity with the row's video id
                                            // under the extra urlyoutube.
                                            RowItem row=listItem.get(position);
                                            Intent intent=new Intent(getActivity(), PlayerActivity.class);
                                            intent.putExtra("urlyoutube",row.getVideoId());
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }
                        } catch (Exception e) {
                            // Any parse failure ends the chain here, so rows after index get no
                            // statistics and no grid is shown.
                            mProgressHUD.dismiss();
                            no_text.setVisibility(View.VISIBLE);
                            no_text.setText("No Playlist Found");
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also ends the chain. Here there is no dialog, only the no-data
                // text, which reuses the playlist wording.
                mProgressHUD.dismiss();

                no_text.setVisibility(View.VISIBLE);
                no_text.setText("No Playlist Found");

            }

        }){
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };

        postRequest.setShouldCache(false);

        requestQueue.add(postRequest);
    }
    /**
     * Requests url and keeps each items entry whose id object has a videoId as a RowItem holding
     * the title, channel title and high thumbnail. Entries without a videoId are skipped. After
     * the loop, getLikes starts the statistics chain. A missing items array or required key lands
     * in the catch.
     */
    public void getChannelVideos()
    {
        Log.e("TAG","url is :"+ url );
        Map<String, String> jsonParams = new HashMap<String, String>();
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // The HUD is dismissed before getLikes, because getCountView opens a new
                        // one for each row.
                        mProgressHUD.dismiss();
                        Log.e("response channel  = ","" + jsonObject.toString());
                        try {
                            JSONArray items = jsonObject.getJSONArray("items");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject c = items.getJSONObject(i);
                                RowItem row=new RowItem();
                                JSONObject id_json = c.getJSONObject("id");
                                String kind =id_json.getString("kind");
                                if (id_json.has("videoId"))
                                {
                                    row.setVideoId(id_json.getString("videoId"));
                                    JSONObject snippet = c.getJSONObject("snippet");
                                    row.setTitle(snippet.getString("title"));
                                    row.setChanelTitle(snippet.getString("channelTitle"));

                                    JSONObject thumb =snippet.getJSONObject("thumbnails");
                                    JSONObject res=thumb.getJSONObject("high");

                                    row.setImageUrl(res.getString("url"));
                                    listItem.add(row);
                                }

                            }
                            // If no entry had a videoId, listItem.get(0) inside getLikes throws
                            // within this try, and the catch shows "No Uploaded Video Found".
                            getLikes();

                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressHUD.dismiss();
                            no_text.setVisibility(View.VISIBLE);
                            no_text.setText("No Uploaded Video Found");

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same error pattern as getPlaylists: a dialog, with the uploaded-video wording
                // shown only after OK is tapped.
                mProgressHUD.dismiss();
                try {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");

                    Button ok= dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    no_text.setVisibility(View.VISIBLE);
                                    no_text.setText("No Uploaded Video Found" );

                                }
                            }					);

                    dialog.show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }){
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");
                // Same headers as the other loaders, with the User-agent taken from the http.agent
                // system property.
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };

        // Caching is off here too, so each load goes to the network.
        postRequest.setShouldCache(false);

        // The listener above, not this method, starts the statistics requests once the list is
        // parsed.
        requestQueue.add(postRequest);
    }

    /**
     * Starts the chain at the current index, which is 0 on the first load, and getCountView moves
     * forward from there.
     */
    private void getLikes()
    {
        getCountView(listItem.get(index));


    }



}
