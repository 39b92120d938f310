/*
 * Searches videos on YouTube, Dailymotion and Vimeo using a text field owned by the host activity,
 * and shows the results in a grid; the field's dropdown offers live query suggestions. The chosen
 * provider is kept in searchId. The tab buttons set it, and the search icon, the keyboard done
 * action and a dropdown pick all send the current text to the matching request method. Each
 * request method clears the shared allItems list, shows a progress HUD and queues a Volley request
 * on the fragment's single queue; on success it fills allItems and binds a new SearchVideoAdapter
 * to the grid. YouTube needs two calls: the search call collects video ids and hands them to
 * detailsRequest, which adds durations and statistics before the grid is bound. Tapping a grid
 * item opens that provider's player activity and writes the item to the history database.
 */
package com.ralbeza.mxvideotube.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.activity.DailPlayerActivity;
import com.ralbeza.mxvideotube.activity.PlayerActivity;
import com.ralbeza.mxvideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxvideotube.adapter.SearchVideoAdapter;
import com.ralbeza.mxvideotube.model.SearchModelItem;
import com.ralbeza.mxvideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxvideotube.util.DataBaseHandler;
import com.ralbeza.mxvideotube.util.ProgressHUD;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the view references, the result list and the provider choice that all the listeners below
 * share. allItems is created once and cleared for each search rather than replaced, so the grid
 * click handlers always index whatever the latest search put into it.
 */
public class SearchFragment extends Fragment {

    private RelativeLayout btn_youtube, btn_daily, btn_vimeo;
    /**
     * Base URL for suggestions. performFiltering appends the encoded typed text right after the
     * trailing q=, so this string has to keep ending with that parameter.
     */
    private static final String server = "http://suggestqueries.google.com/complete/search?output=toolbar&hl=tr&ie=utf8&oe=utf8&q=";
    private TextView txt_youtube, txt_dailymotion, txt_vimeo;
    /**
     * Sent as regionCode on both YouTube calls. It is filled once in onCreate from the saved
     * preference, falling back to IN when no region was saved.
     */
    private String regionCode = "";
    /**
     * allItems backs every grid adapter and every click handler. YoutubeallItems receives the same
     * SearchModelItem objects during the YouTube details pass.
     */
    ArrayList<SearchModelItem> allItems, YoutubeallItems;
    GridView gridView;
    TextView noData;
    /**
     * Scratch reference that each response loop reuses. It is a field, so every loop overwrites it
     * item by item.
     */
    SearchModelItem allmodelItem;
    /**
     * Each request method replaces this HUD. The response and error paths dismiss whichever HUD
     * the field holds when they run, so a search started before the previous one returns leaves
     * only the newest HUD reachable.
     */
    ProgressHUD mProgressHUD;
    ArrayAdapter listadapter;
    List<String> newList;
    private AutoCompleteTextView editText;
    /**
     * ids accumulates YouTube video ids, each followed by the encoded comma %2C. youtubeRequest
     * resets it at the start of every call.
     */
    String ids = "", shareId = "";
    /**
     * Selects the provider: 2 means Dailymotion, 3 means Vimeo, and 1 or any other value falls
     * through to YouTube in every dispatch below.
     */
    int searchId = 1;
    /**
     * Passed to SearchVideoAdapter together with allItems; each request method sets it to its own
     * provider name before binding the grid.
     */
    String videoCategory = "";
    SearchVideoAdapter adapter;
    /**
     * Created again on each filtering pass. Because they are fields, they are written from the
     * filter's worker thread.
     */
    private XmlPullParserFactory xmlFactoryObject;
    private XmlPullParser myparser;

    PopupWindow pw;
    /**
     * The only queue for this fragment's search requests. onCreate creates it and onDestroy stops
     * it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The region is read once per fragment instance, so a region saved later only takes effect
        // when a new SearchFragment is created.
        SharedPreferences settings = getActivity().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        regionCode = settings.getString("region", "IN");
        // Must exist before any request method runs; all three request methods and detailsRequest
        // add to this queue.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers before the fragment is torn down, so requests still
        // waiting in the queue are not processed afterwards.
        requestQueue.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid, the empty-state label and the provider tabs come from this fragment's own
        // layout, unlike the search icon and field, which are looked up from the activity.
        View view = inflater.inflate(R.layout.activity_search, container, false);
        gridView = view.findViewById(R.id.dailymotion_grid);
        noData = view.findViewById(R.id.noTextt);
        // The lists are created here, so every request method depends on onCreateView having run
        // first.
        allItems = new ArrayList<>();
        YoutubeallItems = new ArrayList<>();
        // The search icon and text field belong to the host activity's layout, so this fragment
        // must be hosted by MainActivity for these lookups to succeed.
        ImageView img_search = getActivity().findViewById(R.id.search_img);

        editText = getActivity().findViewById(R.id.edit_search);
        // The dropdown is backed by the suggestion adapter defined at the end of this class, whose
        // filter fetches suggestions while the user types.
        AutoCompleteAdapter arrayAdapter = new AutoCompleteAdapter(getActivity(), R.layout.row_item);
        editText.setAdapter(arrayAdapter);

        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // A picked suggestion is searched at once on the current provider, using the
                // suggestion text itself.
                String selected = (String) parent.getItemAtPosition(pos);
                if (searchId == 2) {
                    dailymotionRequest(selected);
                } else if (searchId == 3) {
                    vimeoRequest(selected);
                } else {
                    youtubeRequest(selected);
                }
            }
        });
        // Search when the keyboard's done action is pressed
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView vw, int id, KeyEvent event) {
                // Only the done action starts a search, but true is returned for every action id,
                // so the editor treats each action as handled.
                switch (id) {
                    case EditorInfo.IME_ACTION_DONE:
                        String selected = editText.getText().toString();
                        if (searchId == 2) {
                            dailymotionRequest(selected);
                        } else if (searchId == 3) {
                            vimeoRequest(selected);
                        } else {
                            youtubeRequest(selected);
                        }
                        break;
                }
                return true;
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the search uses whatever text is there now,
                // including an empty string that ends in the empty-query toast.
                String selected = editText.getText().toString();
                if (searchId == 2) {
                    dailymotionRequest(selected);
                } else if (searchId == 3) {
                    vimeoRequest(selected);
                } else {
                    youtubeRequest(selected);
                }
            }
        });

        // The three tab containers and their labels are recolored together whenever one tab is
        // chosen.
        btn_youtube = view.findViewById(R.id.btn_youtube2);
        btn_daily = view.findViewById(R.id.btn_dailymotion2);
        btn_vimeo = view.findViewById(R.id.btn_vimeo2);
        txt_youtube = view.findViewById(R.id.youtube2);
        txt_dailymotion = view.findViewById(R.id.dailymotion2);
        txt_vimeo = view.findViewById(R.id.vimeo2);

        // Each tab handler follows the same steps: hide the empty label, set searchId, place the
        // grid below the tab bar layout_btn2, paint its own tab in the primary color and the other
        // two white, then rerun the current text on that provider.
        btn_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noData.setVisibility(View.INVISIBLE);
                searchId = 1;
                // setMargins works in pixels, so the 10 below is not scaled for screen density.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.layout_btn2);
                params.setMargins(0, 10, 0, 0);
                gridView.setLayoutParams(params);
                btn_youtube.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_daily.setBackgroundColor(getResources().getColor(R.color.white));
                btn_vimeo.setBackgroundColor(getResources().getColor(R.color.white));
                txt_youtube.setTextColor(getResources().getColor(R.color.white));
                txt_dailymotion.setTextColor(getResources().getColor(R.color.black));
                txt_vimeo.setTextColor(getResources().getColor(R.color.black));
                youtubeRequest(editText.getText().toString());
            }
        });

        // Same steps as the YouTube tab, with searchId 2 and the Dailymotion request.
        btn_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noData.setVisibility(View.INVISIBLE);
                searchId = 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.layout_btn2);
                params.setMargins(0, 10, 0, 0);
                gridView.setLayoutParams(params);
                btn_youtube.setBackgroundColor(getResources().getColor(R.color.white));
                btn_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_vimeo.setBackgroundColor(getResources().getColor(R.color.white));
                txt_youtube.setTextColor(getResources().getColor(R.color.black));
                txt_dailymotion.setTextColor(getResources().getColor(R.color.white));
                txt_vimeo.setTextColor(getResources().getColor(R.color.black));
                dailymotionRequest(editText.getText().toString());
            }
        });

        // Same steps as the YouTube tab, with searchId 3 and the Vimeo request.
        btn_vimeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noData.setVisibility(View.INVISIBLE);
                searchId = 3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.layout_btn2);
                params.setMargins(0, 10, 0, 0);
                gridView.setLayoutParams(params);

                btn_youtube.setBackgroundColor(getResources().getColor(R.color.white));
                btn_daily.setBackgroundColor(getResources().getColor(R.color.white));
                btn_vimeo.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txt_youtube.setTextColor(getResources().getColor(R.color.black));
                txt_dailymotion.setTextColor(getResources().getColor(R.color.black));
                txt_vimeo.setTextColor(getResources().getColor(R.color.white));

                vimeoRequest(editText.getText().toString());

            }
        });

        return view;
    }

    /**
     * First of two YouTube calls. It searches for the query, keeps only results whose id has a
     * videoId, and passes the collected ids to detailsRequest, which binds the grid and dismisses
     * the HUD. ids is cleared before the empty check, so even an empty query resets it.
     */
    private void youtubeRequest(String query) {
        noData.setVisibility(View.INVISIBLE);
        ids = "";
        // An empty query shows a toast and sends nothing. allItems and the grid keep the previous
        // results.
        if (!query.equals("")) {
            allItems.clear();
            // This HUD stays open across both YouTube calls; detailsRequest, or the catch and
            // error paths here, close it.
            mProgressHUD = ProgressHUD.show(getActivity(), true, true);
            // The query is URL-encoded, spaces as "%20", as on Dailymotion and Vimeo.
            String s = Uri.encode(query);
            Log.e("TAG", "query :" + s);
            StringBuilder sb11 = new StringBuilder();
            // The encoded query goes right after q=, and the URL asks for up to 50 results in the
            // saved region.
            sb11.append("https://www.googleapis.com/youtube/v3/search?part=snippet&chart=mostPopular&q=");
            sb11.append(s);
            sb11.append("&maxResults=50");
            sb11.append("&key=YOUR_YOUTUBE_API_KEY&maxResults=50&regionCode=" + regionCode);

            Map<String, String> jsonParams = new HashMap<>();
            // Volley delivers both listeners on the main thread, so they update views and create
            // dialogs directly.
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, sb11.toString(), new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.e("response youtubesearch  = ", jsonObject.toString() + "");
                    try {
                        JSONObject c = null;
                        // items is required. A missing key throws into the catch below, which
                        // closes the HUD and shows the alert dialog instead of calling
                        // detailsRequest.
                        JSONArray items = jsonObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            c = items.getJSONObject(i);
                            allmodelItem = new SearchModelItem();
                            JSONObject c1 = c.getJSONObject("id");
                            // Results whose id has no videoId are skipped, so allItems can end up
                            // shorter than items.
                            if (c1.has("videoId")) {
                                Log.e("TAG ", "i" + i + "videoID :" + c1.getString("videoId"));
                                allmodelItem.setIds(c1.getString("videoId"));

                                JSONObject c2 = c.getJSONObject("snippet");

                                allmodelItem.setTitles(c2.getString("title"));
                                Log.e("TAG ", "title :" + c2.getString("title"));
                                JSONObject c3 = c2.getJSONObject("thumbnails");
                                // The high thumbnail is required; one result without it throws and
                                // aborts the whole parse through the catch.
                                JSONObject c4 = c3.getJSONObject("high");
                                allmodelItem.setThumbnails(c4.getString("url"));
                                Log.e("TAG ", "url :" + c4.getString("url"));
                                allmodelItem.setChanelTitles(c2.getString("channelTitle"));
                                Log.e("TAG ", "channel :" + c2.getString("channelTitle"));
                                // Example: ids a and b produce "a%2Cb%2C". detailsRequest drops
                                // the last three characters to get "a%2Cb", a comma-separated id
                                // list once decoded.
                                ids = ids.concat(c1.getString("videoId")).concat("%2C");
                                Log.e("searchFragment", "i :" + i + "idss :" + ids);
                                allItems.add(allmodelItem);
                            }
                        }

                        // Called even when no result had a videoId. detailsRequest then gets an
                        // empty string, closes the HUD and shows the empty label.
                        detailsRequest(ids);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressHUD.dismiss();
                        // Shows the alert2 layout without a title bar. Its ok button only closes
                        // the dialog and leaves the earlier grid content in place.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");
                        Button ok = dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The HUD is dismissed before the dialog is built, so it closes even if
                    // building the dialog throws; that exception is only printed.
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");
                        Button ok = dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("response====================", error + "");


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request in this class sends the same two headers: a JSON content type
                    // and the platform's http.agent value as the user agent.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            // Caching is off, so repeating the same query always goes to the network. Every call
            // adds to the fragment's one RequestQueue.
            postRequest.setShouldCache(false);
            requestQueue.add(postRequest);
        } else {

            Toast.makeText(getActivity(), "Please enter any query", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second YouTube call. It fetches statistics and contentDetails for the ids collected by
     * youtubeRequest, writes durations, likes and views into the same SearchModelItem objects, and
     * then binds the grid. It owns the HUD that youtubeRequest opened and dismisses it on the
     * success, catch, error and empty-input paths.
     */
    private void detailsRequest(String sbb1) {

        Log.e("TAG", "sbb11 :" + sbb1);
        // An empty id list means the search matched no videos. The else branch closes the HUD and
        // shows the empty label.
        if (!sbb1.equals("")) {
            YoutubeallItems.clear();

            // Strip the trailing "%2C" separator
            String sbb11s = sbb1.substring(0, sbb1.length() - 3);
            Log.e("TAG", "sbb11s :" + sbb11s);

            // regionCode again comes from the preference read in onCreate.
            String add = "&key=YOUR_YOUTUBE_API_KEY&regionCode=" + regionCode;

            Map<String, String> jsonParams = new HashMap<>();
            // All collected ids go into a single id parameter, so one call returns details for the
            // whole page of search results.
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://www.googleapis.com/youtube/v3/videos?part=statistics,contentDetails&id=" + sbb11s + "&maxResults=50" + add, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.e("response detailsRequest  = ", jsonObject.toString() + "");
                    try {
                        JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
                        String total = pageInfo.getString("totalResults");
                        // A totalResults of "0" shows the empty label and leaves the grid's
                        // previous adapter in place.
                        if (!total.equals("0")) {
                            JSONObject c = null;
                            JSONArray items = jsonObject.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                c = items.getJSONObject(i);
                                // Details are paired with search results by position: the i-th
                                // detail item is written into the i-th entry of allItems. This
                                // relies on the response listing videos in the order of the id
                                // list and having no more items than allItems.
                                allmodelItem = allItems.get(i);
                                Log.e("SearchFragment--", "allmodelItem---" + allItems.size());
                                JSONObject c5 = c.getJSONObject("contentDetails");
                                Log.e("TAG", "duration : " + c5.getString("duration"));
                                // The duration is stored exactly as the API returns it.
                                allmodelItem.setDurations(c5.getString("duration"));
                                JSONObject c6 = c.getJSONObject("statistics");
                                // A video without likeCount gets "0", while a missing viewCount
                                // leaves the view count unset.
                                if (c6.has("likeCount")) {
                                    Log.e("SearchFragment--", "likeCount--" + c6.getString("likeCount"));
                                    allmodelItem.setLikess(c6.getString("likeCount"));

                                } else {
                                    Log.e("SearchFragment--", "likeCount--" + "else--");
                                    allmodelItem.setLikess("0");
                                }
                                if (c6.has("viewCount")) {
                                    allmodelItem.setViewss(c6.getString("viewCount"));
                                }
                                YoutubeallItems.add(allmodelItem);
                            }

                            // The adapter and the click handler both use allItems rather than
                            // YoutubeallItems, so they see every search result, including any
                            // entry the details loop did not reach.
                            videoCategory = "youtube";
                            adapter = new SearchVideoAdapter(getActivity(), allItems, videoCategory);

                            gridView.setAdapter(adapter);
                            // A tap opens PlayerActivity with the video id in urlyoutube and then
                            // stores the item as a history row through DataBaseHandler.
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    SearchModelItem model = allItems.get(i);
                                    Intent i2 = new Intent(getActivity(), PlayerActivity.class);
                                    i2.putExtra("urlyoutube", model.getIds());
                                    startActivity(i2);
                                    DataBaseHandler db = new DataBaseHandler(getActivity());
                                    db.InsertHistory(new YoutubeHistoryModal(model.getIds(), model.getTitles(), model.getThumbnails(), model.getDurations(), model.getDurations(), model.getLikess(), model.getViewss()));
                                }
                            });
                        } else {

                            noData.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        // Any parse error shows the empty label. The HUD is dismissed here and
                        // again after the try, and that second call is what closes it on the
                        // success path.
                        e.printStackTrace();
                        mProgressHUD.dismiss();

                        noData.setVisibility(View.VISIBLE);
                    }
                    mProgressHUD.dismiss();

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the search-call error, this dialog's ok button also shows the empty
                    // label and dismisses the HUD again.
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");
                        Button ok = dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                mProgressHUD.dismiss();
                                noData.setVisibility(View.VISIBLE);
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("response====================", error + "");


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));

                    return headers;
                }
            };
            postRequest.setShouldCache(false);
            requestQueue.add(postRequest);
        } else {
            // Reached when youtubeRequest found no videoId, so the HUD it opened must be closed
            // here.
            mProgressHUD.dismiss();
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the suggestion text into a DOM and serializes it back to bytes, which gives the pull
     * parser a stream of well-formed XML. Returns null when parsing or serializing throws, after
     * printing the stack trace.
     */
    private static InputStream convertStringToDocument(String xmlStr) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Doctype declarations are rejected. If the factory does not support that feature,
            // entity references are left unexpanded instead.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            factory.setExpandEntityReferences(false);
        }
        ByteArrayInputStream input = null;
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Source xmlSource = new DOMSource(doc);
            Result outputTarget = new StreamResult(outputStream);

            // A default Transformer copies the DOM into outputStream, and those bytes become the
            // returned stream.
            TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);
            input = new ByteArrayInputStream(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Dailymotion search. The query is URL-encoded, and each result maps directly onto one
     * grid item with no second request.
     */
    private void dailymotionRequest(String query) {

        // Unlike youtubeRequest, the empty label is hidden only when a query will actually be
        // sent.
        if (!query.equals("")) {
            noData.setVisibility(View.INVISIBLE);
            allItems.clear();
            mProgressHUD = ProgressHUD.show(getActivity(), true, true);
            String s = Uri.encode(query);
            Log.e("TAG", "query :" + s);
            Map<String, String> jsonParams = new HashMap<>();
            // fields limits each result to the listed properties and limit=30 caps the page. The
            // loop reads channel.name as one dotted key, the same way it is named in fields.
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://api.dailymotion.com/videos?search=" + s + "&fields=channel.name,id,duration,likes_total,thumbnail_480_url,title,url,views_total,description&limit=30", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.e("response dailymotion  = ", jsonObject.toString() + "");
                    try {

                        // total is compared as a string, so "0" shows the empty label. Any missing
                        // key throws into the catch, which does the same.
                        String total = jsonObject.getString("total");

                        if (!total.equals("0")) {
                            JSONObject c = null;
                            JSONArray items = jsonObject.getJSONArray("list");
                            for (int i = 0; i < items.length(); i++) {
                                c = items.getJSONObject(i);
                                allmodelItem = new SearchModelItem();
                                allmodelItem.setIds(c.getString("id"));
                                allmodelItem.setDurations(c.getString("duration"));
                                allmodelItem.setTitles(c.getString("title"));
                                allmodelItem.setChanelTitles(c.getString("channel.name"));
                                allmodelItem.setThumbnails(c.getString("thumbnail_480_url"));
                                // views_total is required for every result; one result missing any
                                // field read here aborts the whole list.
                                allmodelItem.setViewss(c.getString("views_total"));
                                allItems.add(allmodelItem);
                            }

                            videoCategory = "dailymotion";
                            // The grid gets a fresh adapter over allItems, tagged dailymotion so
                            // the adapter can tell which provider the items came from.
                            adapter = new SearchVideoAdapter(getActivity(), allItems, videoCategory);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // A tap starts DailPlayerActivity with the Dailymotion id in
                                    // urldailymotion, then records the item in history.
                                    SearchModelItem model = allItems.get(i);

                                    Intent i2 = new Intent(getActivity(), DailPlayerActivity.class);
                                    i2.putExtra("urldailymotion", model.getIds());
                                    startActivity(i2);
                                    DataBaseHandler db = new DataBaseHandler(getActivity());
                                    db.InsertHistory(new YoutubeHistoryModal(model.getIds(), model.getTitles(), model.getThumbnails(), model.getDurations(), model.getDurations(), model.getLikess(), model.getViewss()));
                                }
                            });
                        } else {

                            // Shows the empty label while the grid keeps its previous adapter.
                            mProgressHUD.dismiss();
                            noData.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        mProgressHUD.dismiss();
                        noData.setVisibility(View.VISIBLE);
                    }
                    mProgressHUD.dismiss();

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The HUD closes first; the ok button of the alert then shows the empty label.
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");
                        Button ok = dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                noData.setVisibility(View.VISIBLE);
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("response====================", error + "");


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));

                    return headers;
                }
            };
            postRequest.setShouldCache(false);
            requestQueue.add(postRequest);
        } else {

            Toast.makeText(getActivity(), "Please enter any query", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Vimeo search. It sends one request and maps each entry of data onto a grid item: the uri as
     * id, the first picture size as thumbnail, the play count with a " Plays" suffix, and the
     * uploader's name as the channel.
     */
    private void vimeoRequest(String query) {

        Log.e("TAG", "query : " + query);

        if (!query.equals("")) {
            // As with Dailymotion, the empty label is hidden only for a non-empty query.
            noData.setVisibility(View.INVISIBLE);
            allItems.clear();
            mProgressHUD = ProgressHUD.show(getActivity(), true, true);
            String s = Uri.encode(query);

            StringBuilder sb11 = new StringBuilder();
            sb11.append("https://api.vimeo.com/videos?query=");
            sb11.append(s);
            // Results are sorted by relevance; the page size is left to the API's default.
            sb11.append("&access_token=YOUR_VIMEO_ACCESS_TOKEN&sort=relevant");

            Map<String, String> jsonParams = new HashMap<>();
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, sb11.toString(), new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.e("response vimeo  = ", jsonObject.toString() + "");
                    try {

                        String total = jsonObject.getString("total");

                        // A total of "0" shows the empty label without touching the grid.
                        if (!total.equals("0")) {
                            JSONObject c = null;
                            JSONArray items = jsonObject.getJSONArray("data");
                            for (int i = 0; i < items.length(); i++) {
                                c = items.getJSONObject(i);
                                allmodelItem = new SearchModelItem();
                                // The uri is stored whole; the click handler strips its prefix
                                // before starting the player.
                                allmodelItem.setIds(c.getString("uri"));
                                allmodelItem.setTitles(c.getString("name"));
                                allmodelItem.setDurations(c.getString("duration"));
                                JSONObject c2 = c.getJSONObject("pictures");
                                JSONArray sizes = c2.getJSONArray("sizes");
                                // Only the first entry of sizes is used; an empty sizes array
                                // throws and aborts the parse.
                                JSONObject c3 = sizes.getJSONObject(0);
                                allmodelItem.setThumbnails(c3.getString("link"));
                                JSONObject c4 = c.getJSONObject("stats");
                                // Example: plays 1200 is stored as "1200 Plays", so views hold
                                // display text here rather than a bare number.
                                allmodelItem.setViewss(c4.getString("plays") + " Plays");
                                JSONObject c5 = c.getJSONObject("user");
                                allmodelItem.setChanelTitles(c5.getString("name"));
                                allItems.add(allmodelItem);
                            }
                            videoCategory = "vimeo";
                            adapter = new SearchVideoAdapter(getActivity(), allItems, videoCategory);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    SearchModelItem model = allItems.get(i);
                                    String id = model.getIds();
                                    // Drop the "/videos/" prefix of the uri
                                    String two = id.substring(8, id.length());
                                    // Example: a uri of "/videos/123" becomes "123", the value
                                    // sent in urlvimeo.
                                    Log.e("TAG", " two is :" + two);

                                    Intent i2 = new Intent(getActivity(), VimeoPlayerActivity.class);
                                    i2.putExtra("urlvimeo", two);
                                    startActivity(i2);
                                    // History keeps the full uri as the id, not the stripped value
                                    // given to the player.
                                    DataBaseHandler db = new DataBaseHandler(getActivity()); db.InsertHistory(new YoutubeHistoryModal(model.getIds(), model.getTitles(), model.getThumbnails(), model.getDurations(), model.getDurations(), model.getLikess(), model.getViewss()));
                                }
                            });
                        } else {

                            // No results: the grid keeps its earlier adapter and only the empty
                            // label changes.
                            noData.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressHUD.dismiss();
                        noData.setVisibility(View.VISIBLE);
                    }
                    mProgressHUD.dismiss();

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same alert as the Dailymotion error path; its ok button shows the empty
                    // label.
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");
                        Button ok = dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                noData.setVisibility(View.VISIBLE);
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("response====================", error + "");


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));

                    return headers;
                }
            };
            postRequest.setShouldCache(false);
            requestQueue.add(postRequest);
        } else {

            Toast.makeText(getActivity(), "Please enter any query", Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Dropdown adapter whose rows come from its own data list instead of ArrayAdapter's storage.
     * The filter replaces that list with fetched suggestions.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> data;

        AutoCompleteAdapter(@NonNull Context context, @LayoutRes int resource) {
            // The superclass starts with no objects, and data starts empty too, so the dropdown
            // shows nothing until a filter pass publishes results.
            super(context, resource);

            data = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Overridden so that the dropdown's size follows data rather than ArrayAdapter's own
            // storage.
            return data.size();
        }

        @Nullable
        @Override
        public String getItem(int position) {
            // Returns the suggestion string that onItemClick in onCreateView passes to the request
            // methods.
            return data.get(position);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. The framework runs performFiltering on a worker
            // thread and publishResults on the UI thread, so the blocking network read below stays
            // off the main thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results with a count of 0.
                    if (constraint != null) {
                        try {
                            // The typed text is URL-encoded onto the suggestion URL. The toolbar
                            // output format returns XML.
                            URL url = new URL(server + Uri.encode(constraint.toString()));
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            InputStream input = conn.getInputStream();
                            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                            BufferedReader bfreader = new BufferedReader(reader, 8192);
                            StringBuilder builder = new StringBuilder();
                            String line;
                            // Lines are concatenated without newlines into a single string for
                            // parsing.
                            while ((line = bfreader.readLine()) != null) {
                                builder.append(line);
                            }
                            bfreader.close();
                            conn.disconnect();
                            ArrayList<String> suggestions = new ArrayList<>();

                            InputStream xml;
                            String name;
                            int eventType;
                            // The text goes through the DOM round trip first. Passing null as the
                            // encoding lets the pull parser detect the encoding from the stream.
                            xml = convertStringToDocument(builder.toString());
                            xmlFactoryObject = XmlPullParserFactory.newInstance();
                            myparser = xmlFactoryObject.newPullParser();
                            myparser.setInput(xml, null);
                            eventType = myparser.getEventType();
                            // Walks every event up to the end of the document, and only END_TAG
                            // events are examined.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                name = myparser.getName();
                                switch (eventType) {
                                    case XmlPullParser.END_TAG:
                                        // A "suggestion" element adds its "data" attribute to the
                                        // list and updates the result count.
                                        if (name.equals("suggestion")) {
                                            suggestions.add(myparser.getAttributeValue(null, "data"));
                                            Log.e("TAG", "data is :" + data);
                                            filterResults.values = suggestions;
                                            // filterResults is updated after each suggestion, so
                                            // suggestions parsed before an exception are still
                                            // returned.
                                            filterResults.count = suggestions.size();
                                        }

                                        break;
                                }
                                try {
                                    eventType = myparser.next();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returns whatever was collected; count stays 0 when nothing matched or the
                    // request failed.
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A positive count replaces data on the UI thread and redraws the dropdown.
                    // getCount and getItem read this list, not ArrayAdapter's own storage. Zero
                    // or missing results invalidate it, which makes the view drop its current rows.
                    if (results != null && results.count > 0) {
                        data = (ArrayList<String>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
