/*
 * Checks MainActivity's state at launch and the bottom bar switching the container between
 * SearchFragment and MoreFragment, with the toolbar following each switch.
 */
package com.ralbeza.mxvideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralbeza.mxvideotube.activity.MainActivity;
import com.ralbeza.mxvideotube.fragment.MoreFragment;
import com.ralbeza.mxvideotube.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheSearchScreenAndTheBottomBarSwitchesToMore() throws Exception {
        MainActivity activity = Start.launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        // show() with a null title leaves the search area visible and the text area INVISIBLE,
        // which still keeps its space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_layout).getVisibility());
        // The ad bar starts fully GONE, not just INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.rlAdd).getVisibility());

        Start.act(activity, "bar:more");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MoreFragment);
        // MoreFragment comes with the title "More", so the search area turns INVISIBLE and the
        // title text shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        assertEquals("[toolbar: title \"More\"]\n[screen: MoreFragment] Uploaded Videos | Playlists\n[bottom bar: Search | More]",
                Start.screen(activity));

        Start.act(activity, "bar:search");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        // Going back to search restores the layout for a null title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
    }
}
