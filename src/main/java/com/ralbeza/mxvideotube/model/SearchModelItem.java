/*
 * A mutable bean shared by all three providers; SearchVideoAdapter reads its fields according to
 * the tab's category.
 */
package com.ralbeza.mxvideotube.model;

/** One search result of any provider, as the search grid shows it. */
public class SearchModelItem {
    /**
     * Each field holds a single value despite its plural name; likess is shown only for YouTube,
     * viewss from Vimeo already ends in " Plays", and durations holds ISO 8601 or seconds.
     */
    private String ids, titles, thumbnails, chanelTitles, durations, likess, viewss;

    public String getIds() { return ids; }
    public void setIds(String ids) { this.ids = ids; }
    public String getTitles() { return titles; }
    public void setTitles(String titles) { this.titles = titles; }
    public String getThumbnails() { return thumbnails; }
    public void setThumbnails(String thumbnails) { this.thumbnails = thumbnails; }
    public String getChanelTitles() { return chanelTitles; }
    public void setChanelTitles(String chanelTitles) { this.chanelTitles = chanelTitles; }
    public String getDurations() { return durations; }
    public void setDurations(String durations) { this.durations = durations; }
    public String getLikess() { return likess; }
    public void setLikess(String likess) { this.likess = likess; }
    public String getViewss() { return viewss; }
    public void setViewss(String viewss) { this.viewss = viewss; }
}
