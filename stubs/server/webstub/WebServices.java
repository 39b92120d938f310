// Replacement server, for runs and tests on this machine, of the web services that the app calls by
// fixed URLs and that can't be reached from here: the YouTube Data API v3 (search, videos,
// playlists, playlistItems), Dailymotion's and Vimeo's video search, the suggestion service's XML
// and the thumbnails. It answers from stubs/catalogue.json, filtering and shaping it into each
// service's own JSON or XML, as the app reads it. start() points the app's URLs at it by settings:
// plain http goes through it as a proxy, and https URLs are opened over http. With the system
// property webstub.down set to true, every service answers 503, as when it is down.
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class WebServices {
    private static JSONObject youtube;
    private static JSONArray dailymotion, vimeo;
    private static byte[] thumbnail;
    private static Set<String> thumbnails;

    private WebServices() {
    }

    /** Starts the server once per JVM, on loopback, and points the app's fixed URLs at it. */
    public static synchronized void start() throws IOException, JSONException {
        if (System.getProperty("webstub.port") != null) {
            return;
        }
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
        youtube = catalogue.getJSONObject("youtube");
        dailymotion = catalogue.getJSONArray("dailymotion");
        vimeo = catalogue.getJSONArray("vimeo");
        thumbnail = Files.readAllBytes(Paths.get("stubs/thumbnail.png"));
        thumbnails = thumbnails();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", WebServices::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "webstub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("webstub.port", port);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", port);
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        });
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String where = uri.getHost() + uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer;
            if (Boolean.getBoolean("webstub.down")) {
                status = 503;
                answer = error(503, "Service unavailable");
            } else if (where.equals("www.googleapis.com/youtube/v3/search")) {
                answer = youtubeSearch(query);
            } else if (where.equals("www.googleapis.com/youtube/v3/videos")) {
                answer = youtubeVideos(query.get("id"));
            } else if (where.equals("www.googleapis.com/youtube/v3/playlists")) {
                answer = youtubePlaylists(query.get("channelId"));
            } else if (where.equals("www.googleapis.com/youtube/v3/playlistItems")) {
                answer = youtubePlaylistItems(query.get("playlistId"));
            } else if (where.equals("api.dailymotion.com/videos")) {
                answer = dailymotionSearch(query);
            } else if (where.equals("api.vimeo.com/videos")) {
                answer = vimeoSearch(query.get("query"));
            } else if (where.equals("suggestqueries.google.com/complete/search")) {
                type = "text/xml; charset=utf-8";
                answer = suggestions(query.get("q"));
            } else if (thumbnails.contains("https://" + where)) {
                type = "image/png";
                // Every thumbnail URL of a catalogue video gets the same PNG bytes here. The real
                // image hosts serve each video's own picture.
                answer = thumbnail;
            } else {
                answer = null;
            }
            if (answer == null) {
                status = 404;
                answer = error(404, "Not found: " + where);
            }
            body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** True when every word of the query is in the text, whatever the case. */
    private static boolean matches(String text, String query) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static String channelName(JSONObject video) throws JSONException {
        return find(youtube.getJSONArray("channels"), "id", video.getString("channel")).getString("name");
    }

    private static String youtubeThumbnail(String videoId) {
        return "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
    }

    private static String dailymotionThumbnail(String id) {
        return "https://s1.dmcdn.net/v/" + id + "/x480";
    }

    private static String vimeoThumbnail(String id) {
        return "https://i.vimeocdn.com/video/" + id + "_640.jpg";
    }

    private static Set<String> thumbnails() throws JSONException {
        Set<String> urls = new LinkedHashSet<>();
        JSONArray videos = youtube.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            urls.add(youtubeThumbnail(videos.getJSONObject(i).getString("id")));
        }
        for (int i = 0; i < dailymotion.length(); i++) {
            urls.add(dailymotionThumbnail(dailymotion.getJSONObject(i).getString("id")));
        }
        for (int i = 0; i < vimeo.length(); i++) {
            urls.add(vimeoThumbnail(vimeo.getJSONObject(i).getString("id")));
        }
        return urls;
    }

    private static JSONObject snippet(String title, String channelTitle, String thumbnail) throws JSONException {
        return new JSONObject().put("title", title).put("channelTitle", channelTitle)
                .put("thumbnails", new JSONObject().put("high", new JSONObject().put("url", thumbnail)));
    }

    private static JSONObject list(String kind, List<JSONObject> items) throws JSONException {
        return new JSONObject().put("kind", kind)
                .put("pageInfo", new JSONObject().put("totalResults", items.size()).put("resultsPerPage", items.size()))
                .put("items", new JSONArray(items));
    }

    /** YouTube search: by channelId, that channel's videos; by q, the matching channels, then the matching videos. */
    private static JSONObject youtubeSearch(Map<String, String> query) throws JSONException {
        JSONArray channels = youtube.getJSONArray("channels");
        JSONArray videos = youtube.getJSONArray("videos");
        String channelId = query.get("channelId");
        String q = query.get("q");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; channelId == null && q != null && i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (matches(channel.getString("name"), q)) {
                items.add(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#channel").put("channelId", channel.getString("id")))
                        .put("snippet", new JSONObject().put("title", channel.getString("name")).put("channelTitle", channel.getString("name"))));
            }
        }
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (channelId != null ? channelId.equals(video.getString("channel")) : q != null && matches(video.getString("title"), q)) {
                items.add(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                        .put("snippet", snippet(video.getString("title"), channelName(video), youtubeThumbnail(video.getString("id")))
                                .put("channelId", video.getString("channel"))));
            }
        }
        // Here every match comes back at once, with totalResults and resultsPerPage both equal to
        // the item count and no page token. The real YouTube Data API pages search results, five
        // per page unless maxResults says otherwise.
        return list("youtube#searchListResponse", items);
    }

    /** YouTube videos: the ids asked for (comma-separated), in that order, with their statistics and duration. */
    private static JSONObject youtubeVideos(String ids) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject video = find(youtube.getJSONArray("videos"), "id", id);
            if (video != null) {
                JSONObject statistics = new JSONObject().put("viewCount", String.valueOf(video.getLong("views")));
                if (video.has("likes")) {
                    statistics.put("likeCount", String.valueOf(video.getLong("likes")));
                }
                items.add(new JSONObject().put("kind", "youtube#video").put("id", id)
                        .put("contentDetails", new JSONObject().put("duration", iso8601(video.getLong("seconds"))))
                        .put("statistics", statistics));
            }
        }
        return list("youtube#videoListResponse", items);
    }

    private static String iso8601(long seconds) {
        StringBuilder duration = new StringBuilder("PT");
        if (seconds >= 3600) {
            duration.append(seconds / 3600).append('H');
        }
        if (seconds % 3600 >= 60) {
            duration.append(seconds % 3600 / 60).append('M');
        }
        if (seconds % 60 > 0 || seconds == 0) {
            duration.append(seconds % 60).append('S');
        }
        return duration.toString();
    }

    /** YouTube playlists of a channel, with their item counts; an unknown channel is not found. */
    private static JSONObject youtubePlaylists(String channelId) throws JSONException {
        JSONObject channel = channelId == null ? null : find(youtube.getJSONArray("channels"), "id", channelId);
        if (channel == null) {
            return null;
        }
        JSONArray playlists = youtube.getJSONArray("playlists");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.getJSONObject(i);
            if (playlist.getString("channel").equals(channelId)) {
                JSONArray videos = playlist.getJSONArray("videos");
                items.add(new JSONObject().put("kind", "youtube#playlist").put("id", playlist.getString("id"))
                        .put("snippet", snippet(playlist.getString("title"), channel.getString("name"), youtubeThumbnail(videos.getString(0))))
                        .put("contentDetails", new JSONObject().put("itemCount", videos.length())));
            }
        }
        return list("youtube#playlistListResponse", items);
    }

    /** YouTube playlistItems: the videos of one playlist; an unknown playlist is not found. */
    private static JSONObject youtubePlaylistItems(String playlistId) throws JSONException {
        JSONObject playlist = playlistId == null ? null : find(youtube.getJSONArray("playlists"), "id", playlistId);
        if (playlist == null) {
            return null;
        }
        JSONArray ids = playlist.getJSONArray("videos");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject video = find(youtube.getJSONArray("videos"), "id", ids.getString(i));
            items.add(new JSONObject().put("kind", "youtube#playlistItem")
                    .put("snippet", snippet(video.getString("title"), channelName(video), youtubeThumbnail(video.getString("id")))
                            .put("position", i)
                            .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))));
        }
        return list("youtube#playlistItemListResponse", items);
    }

    /** Dailymotion: the videos matching "search", each with just the keys named in "fields", up to "limit". */
    private static JSONObject dailymotionSearch(Map<String, String> query) throws JSONException {
        String search = query.get("search");
        String[] fields = query.getOrDefault("fields", "id,title").split(",");
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JSONArray list = new JSONArray();
        int total = 0;
        for (int i = 0; search != null && i < dailymotion.length(); i++) {
            JSONObject video = dailymotion.getJSONObject(i);
            if (!matches(video.getString("title"), search)) {
                continue;
            }
            total++;
            if (list.length() == limit) {
                continue;
            }
            Map<String, Object> values = new HashMap<>();
            values.put("id", video.getString("id"));
            values.put("title", video.getString("title"));
            values.put("duration", video.getLong("seconds"));
            values.put("channel.name", video.getString("channel"));
            values.put("thumbnail_480_url", dailymotionThumbnail(video.getString("id")));
            values.put("views_total", video.getLong("views"));
            values.put("likes_total", video.getLong("likes"));
            values.put("url", "https://www.dailymotion.com/video/" + video.getString("id"));
            JSONObject item = new JSONObject();
            for (String field : fields) {
                if (values.containsKey(field)) {
                    item.put(field, values.get(field));
                }
            }
            list.put(item);
        }
        // page is always 1 here and any page parameter is ignored, so has_more can be true while
        // no later page is ever served. The real Dailymotion API returns the page it is asked for.
        return new JSONObject().put("page", 1).put("limit", limit).put("total", total).put("has_more", total > limit).put("list", list);
    }

    /** Vimeo: the videos whose name matches the query. */
    private static JSONObject vimeoSearch(String search) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; search != null && i < vimeo.length(); i++) {
            JSONObject video = vimeo.getJSONObject(i);
            if (matches(video.getString("title"), search)) {
                data.put(new JSONObject().put("uri", "/videos/" + video.getString("id")).put("name", video.getString("title"))
                        .put("duration", video.getLong("seconds"))
                        .put("pictures", new JSONObject().put("sizes", new JSONArray().put(
                                new JSONObject().put("width", 640).put("link", vimeoThumbnail(video.getString("id"))))))
                        .put("stats", new JSONObject().put("plays", video.getLong("plays")))
                        .put("user", new JSONObject().put("name", video.getString("user"))));
            }
        }
        // page and per_page are fixed here, and data holds every match however many there are. The
        // real Vimeo API returns at most per_page items per page and serves the page asked for.
        return new JSONObject().put("total", data.length()).put("page", 1).put("per_page", 25).put("data", data);
    }

    /** Suggestions: the titles on any of the three services that hold what was typed, in lower case. */
    private static String suggestions(String typed) throws JSONException {
        Set<String> titles = new LinkedHashSet<>();
        for (JSONArray videos : new JSONArray[]{youtube.getJSONArray("videos"), dailymotion, vimeo}) {
            for (int i = 0; typed != null && i < videos.length(); i++) {
                String title = videos.getJSONObject(i).getString("title").toLowerCase(Locale.ROOT);
                if (title.contains(typed.toLowerCase(Locale.ROOT).trim())) {
                    titles.add(title);
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        for (String title : titles) {
            xml.append("<CompleteSuggestion><suggestion data=\"")
                    .append(title.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                    .append("\"/></CompleteSuggestion>");
        }
        return xml.append("</toplevel>").toString();
    }
}
