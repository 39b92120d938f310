package com.ralbeza.mxvideotube.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbeza.mxvideotube.R;

/** The "More" screen: it opens the app channel's uploaded videos or its playlists. */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        final String channel = getString(R.string.channel_id);
        view.findViewById(R.id.uploaded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(MoreFragment.this, "https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=" + channel
                        + "&order=date&maxResults=50&key=YOUR_YOUTUBE_API_KEY", "uploaded");
            }
        });
        view.findViewById(R.id.playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(MoreFragment.this, "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&channelId="
                        + channel + "&maxResults=50&key=YOUR_YOUTUBE_API_KEY", "playlist");
            }
        });
        return view;
    }

    /**
     * Replaces the current screen with PlayListFragment for the list at url ("uploaded" or
     * "playlist"), and hides the bottom bar, which that screen's close button shows again.
     */
    static void showList(Fragment from, String url, String type) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", url);
        bundle.putString("title", type);
        fragment.setArguments(bundle);
        from.getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        from.getActivity().findViewById(R.id.layout_btn2).setVisibility(View.GONE);
    }
}
