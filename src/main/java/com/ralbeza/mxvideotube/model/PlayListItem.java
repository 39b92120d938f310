/*
 * A mutable bean; PlaylistAdapter shows its thumbnail and title and appends " Videos" to views,
 * and does not read id.
 */
package com.ralbeza.mxvideotube.model;

/** One playlist of a channel; views holds its item count. */
public class PlayListItem {
    private String id, title, thumbnail, views;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getViews() { return views; }
    public void setViews(String views) { this.views = views; }
}
