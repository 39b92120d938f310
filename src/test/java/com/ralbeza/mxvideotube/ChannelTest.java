/*
 * Drives the More screen end to end: the uploads and playlists lists, a playlist's videos, the
 * close button, the back key and failing services. Each test launches a fresh MainActivity, steps
 * it with named actions and then checks the grid's rows, the toolbar, the bars and the player
 * intent and URL a tap opens. The expected rows list only the texts a row shows, so a field an
 * adapter passes as null does not appear.
 */
package com.ralbeza.mxvideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.ralbeza.mxvideotube.activity.MainActivity;
import com.ralbeza.mxvideotube.fragment.PlayListFragment;
import com.ralbeza.mxvideotube.fragment.PlayListItemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The More screen's channel jobs against the stubs/ services, through MainActivity and the real fragments. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /**
     * Every test starts here, on the More screen with its two buttons.
     */
    private static MainActivity more() throws Exception {
        MainActivity activity = Start.launch();
        Start.act(activity, "bar:more");
        return activity;
    }

    /**
     * Returns null while the text is hidden, so a test can tell a hidden message from an empty
     * one.
     */
    private static String noData(MainActivity activity) {
        TextView noData = activity.findViewById(R.id.noData);
        return noData.getVisibility() == View.VISIBLE ? noData.getText().toString() : null;
    }

    /** Opens a channel's uploads as MoreFragment does, for a channel other than the app's own. */
    private static void uploadsOf(MainActivity activity, String channel) throws Exception {
        PlayListFragment fragment = new PlayListFragment();
        Bundle bundle = new Bundle();
        // Uses the Bundle keys and the "uploaded" type that MoreFragment.showList uses, but leaves
        // the bottom bar as it is.
        bundle.putString("key", "https://www.googleapis.com/youtube/v3/search?part=snippet&channelId=" + channel + "&key=K");
        bundle.putString("title", "uploaded");
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        Start.settle();
    }

    private static long dispatchers() {
        // Counts the live Volley NetworkDispatcher threads in the whole JVM; each RequestQueue
        // started by Volley.newRequestQueue runs four by default.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void uploadsListTheChannelsVideosWithTheirStatistics() throws Exception {
        MainActivity activity = more();
        long before = dispatchers();
        Start.act(activity, "uploaded");
        // At most four new dispatchers means at most one new queue served both the list and its
        // statistics.
        assertTrue("one request queue for the list and its statistics", dispatchers() - before <= 4);
        // Durations pass through clock: four minutes thirteen seconds gives 4:13, and PT1H2M5S
        // sums to 3725 seconds, which is over 3600, so the hour shows as 1:02:05.
        assertEquals(Arrays.asList(
                "Funny Cats Compilation | MX Video Tube | 120345 Views | 4321 Likes | 4:13",
                "Cats Playing Piano | MX Video Tube | 98000 Views | 1500 Likes | 1:02:05",
                "Dog Training Basics | MX Video Tube | 5400 Views | 210 Likes | 10:00"), Start.rows(activity));
        assertFalse(Start.busy());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAdd).getVisibility());
        assertEquals(View.GONE, Start.bottomBar(activity).getVisibility());
        // tap:2 is the third row; its id goes into the urlyoutube extra, and
        // PlayerActivity.embedUrl builds the embed URL from it.
        assertEquals("opened PlayerActivity Bundle[{urlyoutube=ytDogs00001}] playing https://www.youtube.com/embed/ytDogs00001?autoplay=1",
                Start.act(activity, "tap:2"));

        // a video whose like count is hidden shows 0 likes, and the list still shows
        uploadsOf(activity, "UCkitchencorner");
        // 15:12 is 912 seconds, under an hour, so only minutes and seconds are shown.
        assertEquals(Arrays.asList(
                "Easy Pasta at Home | Kitchen Corner | 7700 Views | 0 Likes | 8:00",
                "Chocolate Cake for Cats Lovers | Kitchen Corner | 3100 Views | 95 Likes | 15:12"), Start.rows(activity));
    }

    @Test
    public void playlistsOpenTheirVideosUnderTheirNameAndCloseGoesBackToThem() throws Exception {
        MainActivity activity = more();
        Start.act(activity, "playlist");
        // Playlist rows show only the title and the item count, because PlaylistAdapter passes
        // null for channel, likes and duration.
        assertEquals(Arrays.asList("All About Cats | 2 Videos", "Pets | 2 Videos"), Start.rows(activity));

        Start.act(activity, "tap:1");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PlayListItemFragment);
        assertEquals("Pets", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_layout).getVisibility());
        // PlayListItemFragment fills in no views, likes or duration, so these rows stop after the
        // channel.
        assertEquals(Arrays.asList("Cats Playing Piano | MX Video Tube", "Dog Training Basics | MX Video Tube"), Start.rows(activity));
        assertFalse(Start.busy());
        assertEquals("opened PlayerActivity Bundle[{urlyoutube=ytDogs00001}] playing https://www.youtube.com/embed/ytDogs00001?autoplay=1",
                Start.act(activity, "tap:1"));

        // Close rebuilds PlayListFragment from the key and title that PlayListItemFragment kept,
        // which loads the same playlists again.
        Start.act(activity, "close");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PlayListFragment);
        assertEquals(Arrays.asList("All About Cats | 2 Videos", "Pets | 2 Videos"), Start.rows(activity));
    }

    @Test
    public void closeRestoresTheMoreScreenAndBackIsSwallowedBeforeIt() throws Exception {
        MainActivity activity = more();
        Start.act(activity, "uploaded");
        assertEquals("back key swallowed", Start.act(activity, "back"));
        Start.act(activity, "close");
        assertEquals("[toolbar: title \"More\"]\n[screen: MoreFragment] Uploaded Videos | Playlists\n[bottom bar: Search | More]",
                Start.screen(activity));
        // The ad bar shown with the uploads list is hidden again, here INVISIBLE rather than GONE
        // as at launch.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlAdd).getVisibility());
    }

    @Test
    public void failuresShowWhatWentWrong() throws Exception {
        MainActivity activity = more();
        // From here on every service request fails until the "up" step.
        Start.act(activity, "down");
        Start.act(activity, "playlist");
        assertTrue(Start.screen(activity).contains("[dialog: Something went wrong"));
        Start.act(activity, "ok");
        assertEquals("No Playlist Found", noData(activity));
        Start.act(activity, "close");
        Start.act(activity, "uploaded");
        Start.act(activity, "ok");
        assertEquals("No Uploaded Video Found", noData(activity));
        assertFalse(Start.busy());

        Start.act(activity, "up");
        uploadsOf(activity, "UCquietroom");
        // A channel with no uploads answers without error, yet shows the same text as a failure.
        assertEquals("No Uploaded Video Found", noData(activity));
        assertFalse(Start.busy());
    }
}
