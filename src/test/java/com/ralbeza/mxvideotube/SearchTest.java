/*
 * Drives the search screen across the YouTube, Dailymotion and Vimeo tabs. It covers searching
 * from the icon, the done key, a tab and a suggestion, the rows each provider yields, the player
 * and the history row each tap makes, and the paths for an empty field, no results and a failure.
 * Each test launches a fresh MainActivity, and most steps end by checking that busy() is false.
 */
package com.ralbeza.mxvideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.ralbeza.mxvideotube.activity.MainActivity;
import com.ralbeza.mxvideotube.util.DataBaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

/** The search screen's jobs against the stubs/ services, through MainActivity and SearchFragment. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * YouTube gives ISO 8601 durations, which clock turns into 4:13, 1:02:05 (PT1H2M5S, 3725
     * seconds) and 15:12.
     */
    private static final List<String> YOUTUBE_CATS = Arrays.asList(
            "Funny Cats Compilation | MX Video Tube | 120345 Views | 4321 Likes | 4:13",
            "Cats Playing Piano | MX Video Tube | 98000 Views | 1500 Likes | 1:02:05",
            "Chocolate Cake for Cats Lovers | Kitchen Corner | 3100 Views | 95 Likes | 15:12");

    /**
     * The search screen's own no-data view, separate from the lists' noData.
     */
    private static boolean noData(MainActivity activity) {
        return activity.findViewById(R.id.noTextt).getVisibility() == View.VISIBLE;
    }

    @Test
    public void youtubeSearchShowsEachResultOnceFromTheIconDoneAndTab() throws Exception {
        MainActivity activity = Start.launch();
        Start.act(activity, "type:cats");
        activity.findViewById(R.id.search_img).performClick();
        // Checked before settle: the icon starts the search at once.
        assertTrue(Start.busy());
        Start.settle();
        assertEquals(YOUTUBE_CATS, Start.rows(activity));
        // Running the same query again by the done key and by the YouTube tab must replace the
        // rows, not append a second copy.
        for (String step : new String[]{"done", "tab:youtube"}) {
            Start.act(activity, step);
            assertEquals(step, YOUTUBE_CATS, Start.rows(activity));
            assertFalse(step, Start.busy());
        }
    }

    @Test
    public void dailymotionAndVimeoTabsShowTheirOwnResults() throws Exception {
        MainActivity activity = Start.launch();
        Start.act(activity, "type:cats");
        Start.act(activity, "tab:dailymotion");
        // Dailymotion gives plain seconds and no likes: 3661 seconds is 1:01:01, and the likes
        // text is hidden.
        assertEquals(Arrays.asList("Sleepy Cats at Noon | Pet Planet | 870 Views | 1:01:01"), Start.rows(activity));
        Start.act(activity, "type:cat");
        Start.act(activity, "tab:vimeo");
        // Vimeo's views already read "45000 Plays", so no " Views" is added; 420 seconds gives
        // 7:00.
        assertEquals(Arrays.asList("The Cat Short Film | Studio North | 45000 Plays | 7:00"), Start.rows(activity));
        assertFalse(Start.busy());
    }

    @Test
    public void tappingARowPlaysItAndStoresItInHistory() throws Exception {
        MainActivity activity = Start.launch();
        Start.act(activity, "type:cat");
        Start.act(activity, "search");
        // Each provider's row opens its own player class with its own extra name, and that class's
        // embedUrl builds the matching embed URL.
        assertEquals("opened PlayerActivity Bundle[{urlyoutube=ytCats00002}] playing https://www.youtube.com/embed/ytCats00002?autoplay=1",
                Start.act(activity, "tap:1"));
        Start.act(activity, "tab:dailymotion");
        assertEquals("opened DailPlayerActivity Bundle[{urldailymotion=x8cats1}] playing https://www.dailymotion.com/embed/video/x8cats1?autoplay=1",
                Start.act(activity, "tap:0"));
        Start.act(activity, "tab:vimeo");
        assertEquals("opened VimeoPlayerActivity Bundle[{urlvimeo=76979871}] playing https://player.vimeo.com/video/76979871?autoplay=1",
                Start.act(activity, "tap:0"));

        // Reads the history back in insertion order through the AUTOINCREMENT _id.
        try (Cursor history = new DataBaseHandler(activity).getReadableDatabase()
                .rawQuery("SELECT video_id, title, duration, likes, views FROM history ORDER BY _id", null)) {
            StringBuilder rows = new StringBuilder();
            while (history.moveToNext()) {
                rows.append(history.getString(0)).append(',').append(history.getString(1)).append(',').append(history.getString(2))
                        .append(',').append(history.getString(3)).append(',').append(history.getString(4)).append(';');
            }
            // The stored values are the providers' raw ones, not what the grid shows: PT1H2M5S
            // rather than 1:02:05, plain seconds for the others, null likes outside YouTube, and
            // Vimeo's views with " Plays" and its id as "/videos/76979871", while the player got
            // only 76979871.
            assertEquals("ytCats00002,Cats Playing Piano,PT1H2M5S,1500,98000;x8cats1,Cat Meets Cucumber,95,null,3300;"
                    + "/videos/76979871,The Cat Short Film,420,null,45000 Plays;", rows.toString());
        }
    }

    @Test
    public void suggestionsListWhatWasTypedAndPickingOneSearchesTheCurrentTab() throws Exception {
        MainActivity activity = Start.launch();
        // the filter's worker thread fetches; only publishing on the UI thread changes the list
        ListAdapter suggestions = ((AutoCompleteTextView) activity.findViewById(R.id.edit_search)).getAdapter();
        Filter filter = ((Filterable) suggestions).getFilter();
        // performFiltering and publishResults are protected on Filter, so the test calls them by
        // reflection, here on the test thread.
        Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "cat"));
        assertEquals(0, suggestions.getCount());
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, "cat"),
                ClassParameter.from(results.getClass(), results));
        // Six suggestions for "cat" appear once the results are published.
        assertEquals(6, suggestions.getCount());

        Start.act(activity, "tab:dailymotion");
        Start.act(activity, "type:noon");
        // Suggestions are listed in lower case.
        assertTrue(Start.screen(activity).contains("  suggestion 0: sleepy cats at noon\n[screen"));
        // Picking a suggestion searches the current tab, here Dailymotion, not YouTube.
        Start.act(activity, "pick:0");
        assertEquals(Arrays.asList("Sleepy Cats at Noon | Pet Planet | 870 Views | 1:01:01"), Start.rows(activity));
    }

    @Test
    public void anEmptyFieldAsksForAQueryOnEveryTab() throws Exception {
        MainActivity activity = Start.launch();
        for (String step : new String[]{"tab:youtube", "tab:dailymotion", "tab:vimeo"}) {
            // Reset on each step, so the toast checked is the one this tab raised.
            ShadowToast.reset();
            Start.act(activity, step);
            assertEquals(step, "Please enter any query", ShadowToast.getTextOfLatestToast());
            assertFalse(step, Start.busy());
        }
    }

    @Test
    public void aQueryWithNoResultsShowsNoData() throws Exception {
        MainActivity activity = Start.launch();
        Start.act(activity, "type:zebra");
        for (String step : new String[]{"tab:youtube", "tab:dailymotion", "tab:vimeo"}) {
            Start.act(activity, step);
            // Each provider's empty answer shows the no-data view without leaving a spinner.
            assertTrue(step, noData(activity));
            assertFalse(step, Start.busy());
        }
        // a channel matches, but no video: the details request is skipped
        Start.act(activity, "type:quiet room");
        Start.act(activity, "tab:youtube");
        assertTrue(noData(activity));
        // No rows are left over from the earlier searches either.
        assertEquals(0, Start.rows(activity).size());
    }

    @Test
    public void aFailedRequestShowsTheAlertDialog() throws Exception {
        MainActivity activity = Start.launch();
        Start.act(activity, "type:cats");
        Start.act(activity, "down");
        // Each tab must raise the dialog, and ok must close it before the next tab runs.
        for (String step : new String[]{"tab:youtube", "tab:dailymotion", "tab:vimeo"}) {
            Start.act(activity, step);
            assertFalse(step, Start.busy());
            assertTrue(step, ShadowDialog.getLatestDialog().isShowing());
            assertTrue(step, Start.screen(activity).contains("[dialog: Something went wrong"));
            Start.act(activity, "ok");
            assertFalse(step, ShadowDialog.getLatestDialog().isShowing());
        }
        // After the failures the no-data view is showing.
        assertTrue(noData(activity));
    }
}
