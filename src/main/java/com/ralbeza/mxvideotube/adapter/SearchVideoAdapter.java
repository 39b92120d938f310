package com.ralbeza.mxvideotube.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.model.SearchModelItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The search grid. The category ("youtube", "dailymotion" or "vimeo") tells how the provider gave
 * its fields: only YouTube has likes and an ISO 8601 duration, and Vimeo's views already carry
 * their " Plays" suffix.
 */
public class SearchVideoAdapter extends ArrayAdapter<SearchModelItem> {
    private static final int[] TEXTS = {R.id.row_title, R.id.row_channel, R.id.row_views, R.id.row_likes, R.id.row_duration};
    private final String category;

    public SearchVideoAdapter(Context context, ArrayList<SearchModelItem> items, String category) {
        super(context, R.layout.grid_item, items);
        this.category = category;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        SearchModelItem item = getItem(position);
        boolean youtube = category.equals("youtube");
        String views = category.equals("vimeo") ? item.getViewss() : count(item.getViewss(), " Views");
        return row(convertView, parent, item.getThumbnails(), item.getTitles(), item.getChanelTitles(), views,
                youtube ? count(item.getLikess(), " Likes") : null, clock(item.getDurations()));
    }

    /** Binds a grid_item row: the thumbnail, then title, channel, views, likes and duration; a null text is hidden. */
    static View row(View convertView, ViewGroup parent, String thumbnail, String... texts) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        Picasso.with(parent.getContext()).load(thumbnail).into((ImageView) row.findViewById(R.id.row_thumbnail));
        for (int i = 0; i < TEXTS.length; i++) {
            TextView text = row.findViewById(TEXTS[i]);
            text.setText(texts[i]);
            text.setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
        }
        return row;
    }

    static String count(String number, String word) {
        return number == null ? null : number + word;
    }

    /** A duration in seconds, or in ISO 8601 as YouTube gives it ("PT1H2M3S"), as a clock: "1:02:03". */
    static String clock(String duration) {
        if (duration == null) {
            return null;
        }
        long seconds = 0;
        try {
            if (duration.startsWith("PT")) {
                long number = 0;
                for (char c : duration.substring(2).toCharArray()) {
                    if (Character.isDigit(c)) {
                        number = number * 10 + c - '0';
                    } else {
                        seconds += number * (c == 'H' ? 3600 : c == 'M' ? 60 : 1);
                        number = 0;
                    }
                }
            } else {
                seconds = (long) Double.parseDouble(duration);
            }
        } catch (NumberFormatException e) {
            return duration;
        }
        return seconds >= 3600 ? String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
