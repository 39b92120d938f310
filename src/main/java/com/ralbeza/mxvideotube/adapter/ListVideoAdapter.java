/*
 * Shows RowItem videos in grid_item rows through SearchVideoAdapter's shared row binder, with the
 * counts given their words and the duration turned into a clock.
 */
package com.ralbeza.mxvideotube.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.model.RowItem;

import java.util.ArrayList;

/** The videos of a channel or a playlist, with YouTube's counts and ISO 8601 duration where known. */
public class ListVideoAdapter extends ArrayAdapter<RowItem> {

    public ListVideoAdapter(Context context, ArrayList<RowItem> items) {
        super(context, R.layout.grid_item, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        RowItem item = getItem(position);
        // Null views, likes or duration stay null through count and clock, so row() hides those
        // texts; the videos from PlayListItemFragment set none of the three and show only title
        // and channel.
        return SearchVideoAdapter.row(convertView, parent, item.getImageUrl(), item.getTitle(), item.getChanelTitle(),
                SearchVideoAdapter.count(item.getViews(), " Views"), SearchVideoAdapter.count(item.getLikes(), " Likes"),
                SearchVideoAdapter.clock(item.getDuration()));
    }
}
