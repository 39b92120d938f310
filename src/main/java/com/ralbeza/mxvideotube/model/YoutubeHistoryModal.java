/*
 * An immutable value handed to DataBaseHandler.InsertHistory, which copies each getter into the
 * matching column of the history table.
 */
package com.ralbeza.mxvideotube.model;

/** A watched video, as stored in the history table. */
public class YoutubeHistoryModal {
    private final String id, title, thumbnail, duration, watched, likes, views;

    /**
     * All seven parameters are Strings, so the compiler cannot catch two of them swapped; a null
     * value is stored as SQL NULL.
     */
    public YoutubeHistoryModal(String id, String title, String thumbnail, String duration, String watched, String likes, String views) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.watched = watched;
        this.likes = likes;
        this.views = views;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getThumbnail() { return thumbnail; }
    public String getDuration() { return duration; }
    public String getWatched() { return watched; }
    public String getLikes() { return likes; }
    public String getViews() { return views; }
}
