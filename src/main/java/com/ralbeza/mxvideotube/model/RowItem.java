/*
 * A mutable bean read by ListVideoAdapter; any field left null, as PlayListItemFragment leaves
 * likes, views and duration, is hidden in the row.
 */
package com.ralbeza.mxvideotube.model;

/** One video of a channel or a playlist. */
public class RowItem {
    /**
     * duration may hold seconds or an ISO 8601 string such as "PT4M13S", which clock turns into a
     * clock either way; videoId is what the "urlyoutube" extra carries to the player.
     */
    private String videoId, title, chanelTitle, imageUrl, likes, views, duration;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChanelTitle() { return chanelTitle; }
    public void setChanelTitle(String chanelTitle) { this.chanelTitle = chanelTitle; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLikes() { return likes; }
    public void setLikes(String likes) { this.likes = likes; }
    public String getViews() { return views; }
    public void setViews(String views) { this.views = views; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
}
