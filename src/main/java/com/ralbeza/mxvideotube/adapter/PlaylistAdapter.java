/*
 * Shows each PlayListItem as a grid_item row through SearchVideoAdapter.row, with its item count
 * read as "N Videos".
 */
package com.ralbeza.mxvideotube.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.model.PlayListItem;

import java.util.ArrayList;

/** A channel's playlists with their item counts, which PlayListItem keeps as its views. */
public class PlaylistAdapter extends ArrayAdapter<PlayListItem> {

    public PlaylistAdapter(Context context, ArrayList<PlayListItem> items) {
        super(context, R.layout.grid_item, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        PlayListItem item = getItem(position);
        // Channel, likes and duration are passed as null, so row() hides them; a playlist holding
        // 2 items shows only its title and "2 Videos".
        return SearchVideoAdapter.row(convertView, parent, item.getThumbnail(), item.getTitle(), null,
                SearchVideoAdapter.count(item.getViews(), " Videos"), null, null);
    }
}
