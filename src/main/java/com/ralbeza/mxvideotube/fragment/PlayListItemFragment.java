/*
 * Fetches one YouTube playlist's items with Volley, maps each snippet to a RowItem and shows them
 * in a grid whose taps open PlayerActivity with the video id. The request queue is made in
 * onCreate and stopped in onDestroy, so it lives as long as the fragment and survives a rebuild of
 * its view. onCreateView shows the toolbar text area, rewires the activity's close image, shows a
 * spinner and sends the request; the success and error paths both dismiss the spinner, and a parse
 * failure or a network error ends in the "No Video Found" text.
 */
package com.ralbeza.mxvideotube.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.activity.PlayerActivity;
import com.ralbeza.mxvideotube.adapter.ListVideoAdapter;
import com.ralbeza.mxvideotube.model.RowItem;
import com.ralbeza.mxvideotube.util.ProgressHUD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The videos of the playlist whose "id" PlayListFragment passed, under the playlist's name in the
 * toolbar. The close button goes back to PlayListFragment with the "key" and "title" it had.
 */
public class PlayListItemFragment extends Fragment {
    ProgressHUD mProgressHUD;
    /**
     * Filled by the response and indexed by grid position in the click handler, so it must stay
     * the adapter's backing list.
     */
    ArrayList<RowItem> listItem = new ArrayList<>();
    GridView list_play;
    private TextView no_text;
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment, ready before onCreateView sends its request.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playlist_fragment, container, false);
        list_play = rootView.findViewById(R.id.vimeo_grid);
        no_text = rootView.findViewById(R.id.noData);
        final Bundle bundle = getArguments();
        getActivity().findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
        // This replaces any listener already on the activity's close image, so the fragment shown
        // last decides where close leads.
        getActivity().findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds PlayListFragment from the same "key" and "title" it passed here, which
                // loads that list again and hides the bottom bar again.
                MoreFragment.showList(PlayListItemFragment.this, bundle.getString("key"), bundle.getString("title"));
            }
        });
        // Cancelable, so the back key can close the spinner while the request is still pending.
        mProgressHUD = ProgressHUD.show(getActivity(), false, true);
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId="
                + bundle.getString("id") + "&key=YOUR_YOUTUBE_API_KEY";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed before parsing, so the spinner closes even when parsing throws.
                mProgressHUD.dismiss();
                try {
                    JSONArray items = jsonObject.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                        RowItem item = new RowItem();
                        item.setVideoId(snippet.getJSONObject("resourceId").getString("videoId"));
                        item.setTitle(snippet.getString("title"));
                        item.setChanelTitle(snippet.getString("channelTitle"));
                        // Only the "high" thumbnail is read; an item without it throws, and the
                        // whole list falls to the no-video text.
                        item.setImageUrl(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                        listItem.add(item);
                    }
                    // The adapter wraps listItem itself, so grid position i is listItem.get(i).
                    list_play.setAdapter(new ListVideoAdapter(getActivity(), listItem));
                    list_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            intent.putExtra("urlyoutube", listItem.get(position).getVideoId());
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoVideo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressHUD.dismiss();
                showNoVideo();
            }
        });
        // Volley neither stores this response nor answers from its cache, so each visit fetches
        // again.
        request.setShouldCache(false);
        requestQueue.add(request);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the dispatcher threads this fragment's queue started.
        requestQueue.stop();
        super.onDestroy();
    }

    private void showNoVideo() {
        no_text.setVisibility(View.VISIBLE);
        no_text.setText("No Video Found");
    }
}
