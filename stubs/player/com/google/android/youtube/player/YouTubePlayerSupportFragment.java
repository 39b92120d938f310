// Stand-in for the YouTube Android Player API's player fragment, which is a service of another app
// and is served by no registry here: an empty fragment, so that the screens that add it run.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }
}
