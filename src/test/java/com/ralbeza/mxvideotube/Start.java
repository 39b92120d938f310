/*
 * Drives the app end to end from one test. run() launches MainActivity once, then passes each
 * non-blank step from the steps property to act(), and prints the screen() text after each step.
 * launch() starts the local web server before it builds the activity, so the app's first requests
 * already reach that server. After each action, settle() pumps the main looper until no progress
 * HUD has shown for a while, so the app's network callbacks land before the screen is read.
 * screen() turns views, dialogs and toasts into text, and a static field keeps each toast from
 * printing more than once.
 */
package com.ralbeza.mxvideotube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbeza.mxvideotube.activity.MainActivity;
import com.ralbeza.mxvideotube.util.ProgressHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import webstub.WebServices;

/**
 * The app's host here: launches MainActivity under Robolectric against the stubs/ web services,
 * carries out the steps given in -Dsteps (separated by ";") as the user would, and prints the
 * screen after each. Steps: type:TEXT, search (the icon), done (the keyboard's Done),
 * tab:youtube|dailymotion|vimeo, pick:N (a suggestion), tap:N (a grid row), bar:search|more,
 * uploaded, playlist, close, back, ok (the dialog's button), down and up (the services).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The toast that screen() printed last. A toast is printed only when the latest toast is a
     * different object, so a toast that stays the latest is not repeated on later screens. The
     * field is static, so it persists across activities launched in the same JVM.
     */
    private static Toast shownToast;

    @Test
    public void run() throws Exception {
        MainActivity activity = launch();
        System.out.println(screen(activity));
        // If the property is unset, the empty string splits into one blank step, which is skipped
        // below. Likewise "type:a;;search" runs just two steps.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                String opened = act(activity, step.trim());
                // A tap that opens a player prints what it opened before the screen. Every other
                // step prints only the screen.
                System.out.println(opened != null ? opened + "\n" + screen(activity) : screen(activity));
            }
        }
    }

    static MainActivity launch() throws Exception {
        WebServices.start();
        // Each launch begins with the services answering, whatever an earlier down step left set
        // in this JVM.
        System.setProperty("webstub.down", "false");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        settle();
        return activity;
    }

    /** Carries out one step; for a tap that opens a player, returns what it opened and plays. */
    static String act(MainActivity activity, String step) throws Exception {
        // For "pick:2" the name is "pick" and the argument is "2". A step without a colon, such as
        // "back", is all name and has an empty argument.
        String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(name.length()).replaceFirst("^:", "");
        AutoCompleteTextView edit = activity.findViewById(R.id.edit_search);
        // Every step except pick first closes the suggestion list, so a list that a type step left
        // open does not linger. Pick needs the list open to click one of its rows.
        if (!name.equals("pick")) {
            edit.dismissDropDown();
        }
        switch (name) {
            case "type":
                // Robolectric gives the window no visibility, so the host shows the drop-down
                // where the device does: when the filter's results change the adapter.
                boolean[] filtered = new boolean[2];
                // filtered[0] ends the wait on any filter outcome. filtered[1] is set only when
                // results arrive (onChanged), not when they are cleared (onInvalidated), and only
                // then is the drop-down shown.
                DataSetObserver observer = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        filtered[0] = filtered[1] = true;
                    }

                    @Override
                    public void onInvalidated() {
                        filtered[0] = true;
                    }
                };
                // The observer is registered before setText, so a filter result posted to the
                // looper cannot arrive unobserved.
                edit.getAdapter().registerDataSetObserver(observer);
                edit.requestFocus();
                edit.setText(arg);
                // Waits at most 3 s. If the filter never reports, the step goes on with
                // filtered[1] false and shows no drop-down.
                waitFor(() -> filtered[0], 3000);
                edit.getAdapter().unregisterDataSetObserver(observer);
                if (filtered[1]) {
                    edit.showDropDown();
                }
                break;
            case "search":
                activity.findViewById(R.id.search_img).performClick();
                break;
            case "done":
                edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "tab":
                // Any other argument, including a misspelt one, clicks the YouTube tab.
                activity.findViewById(arg.equals("vimeo") ? R.id.btn_vimeo2 : arg.equals("dailymotion") ? R.id.btn_dailymotion2 : R.id.btn_youtube2).performClick();
                break;
            case "pick":
                edit.showDropDown();
                // The popup's list is read from AutoCompleteTextView's private mPopup field by
                // reflection.
                ListView list = ReflectionHelpers.<ListPopupWindow>getField(edit, "mPopup").getListView();
                int pick = Integer.parseInt(arg);
                // A fresh row view is built from the adapter and clicked, with the index as both
                // position and id, so the item listener runs as for a user's tap. An index past
                // the adapter's count throws.
                list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
                break;
            case "tap":
                GridView grid = grid(activity);
                int row = Integer.parseInt(arg);
                grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
                // Settles before the started intent is read, so a start that the app posts to the
                // looper is recorded.
                settle();
                return opened(activity);
            case "bar":
                activity.findViewById(arg.equals("more") ? R.id.btn_more : R.id.btn_search).performClick();
                break;
            case "uploaded":
            case "playlist":
                activity.findViewById(name.equals("uploaded") ? R.id.uploaded : R.id.playlist).performClick();
                break;
            case "close":
                activity.findViewById(R.id.close_img).performClick();
                break;
            case "back":
                // A single & makes the up event go out even when the down event is not handled.
                // Both must be handled for the key to count as swallowed.
                boolean swallowed = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                        & activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle();
                // If either event goes unhandled, or the activity has begun finishing, the step
                // reports the app closing.
                return swallowed && !activity.isFinishing() ? "back key swallowed" : "back key: app closing";
            case "ok":
                // Clicks the ok button of the last dialog Robolectric saw. With no dialog ever
                // shown, getLatestDialog gives null and this throws.
                ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
                break;
            case "down":
            case "up":
                // Only flips the system property that the server reads on each request. It
                // therefore affects the app's next request, not answers already received.
                System.setProperty("webstub.down", String.valueOf(name.equals("down")));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        return null;
    }

    /** The player that the last tap started, built with that intent, and the page it loads. */
    static String opened(MainActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a null here means
        // the tap started no activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) shadowOf(intent).getIntentClass();
        // The player is built as its own activity from that same intent, so what it loads comes
        // from the intent's extras.
        Activity player = Robolectric.buildActivity(type, intent).setup().get();
        // Expects the player's content view to hold a WebView as its first child. Any other layout
        // fails this cast.
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        return "opened " + type.getSimpleName() + " " + intent.getExtras() + " playing " + shadowOf(web).getLastLoadedUrl();
    }

    /** Runs the main looper until no progress HUD has shown for 400 ms (10 s at most). */
    static void settle() throws InterruptedException {
        int[] quiet = {0};
        // quiet counts polls in a row with no HUD showing and drops to 0 whenever one shows. Each
        // poll sleeps 50 ms, so 8 quiet polls give the 400 ms. After 10 s the wait ends even if a
        // HUD stays up.
        waitFor(() -> (quiet[0] = busy() ? 0 : quiet[0] + 1) >= 8, 10000);
    }

    /** True while a progress HUD shows. */
    static boolean busy() {
        // Robolectric's list of shown dialogs keeps those later dismissed, so each dialog's
        // isShowing is checked too.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressHUD && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always runs at least one round, even with millis 0. The looper is idled on both sides of the
     * sleep, so tasks that background threads post during the sleep run before done is checked.
     * The deadline is checked only between rounds, so the wait can run over by one round.
     */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    static GridView grid(MainActivity activity) {
        // The Dailymotion grid if the current screen has one, else the Vimeo grid. With neither,
        // this returns null, which rows() treats as no rows.
        View grid = activity.findViewById(R.id.dailymotion_grid);
        return (GridView) (grid != null ? grid : activity.findViewById(R.id.vimeo_grid));
    }

    /** The grid's rows as they show: title | channel | views | likes | duration, each one shown. */
    static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Each row view is built anew with no view to reuse, so it shows exactly what the
            // adapter binds for that position.
            rows.add(String.join(" | ", texts(grid.getAdapter().getView(i, null, grid), new ArrayList<>())));
        }
        return rows;
    }

    static List<String> texts(View view, List<String> texts) {
        // Hidden views and everything under them are skipped, and so are nested AdapterViews,
        // whose rows rows() lists on their own. For example, a visible layout holding the text "A"
        // and a hidden text "B" yields [A].
        if (view.getVisibility() == View.VISIBLE && !(view instanceof AdapterView)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** The bottom bar, last in MainActivity's layout (the search screen's tab row has its id too). */
    static View bottomBar(MainActivity activity) {
        // The root is found as the container's parent, and the bottom bar is taken as its last
        // child, not looked up by id.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.container).getParent();
        return root.getChildAt(root.getChildCount() - 1);
    }

    static String screen(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        AutoCompleteTextView edit = activity.findViewById(R.id.edit_search);
        if (activity.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE) {
            out.append("[toolbar: search field \"").append(edit.getText()).append("\"]\n");
            // Suggestions are listed only while the popup shows, in adapter order.
            for (int i = 0; edit.isPopupShowing() && i < edit.getAdapter().getCount(); i++) {
                out.append("  suggestion ").append(i).append(": ").append(edit.getAdapter().getItem(i)).append('\n');
            }
        }
        if (activity.findViewById(R.id.text_layout).getVisibility() == View.VISIBLE) {
            out.append("[toolbar: title \"").append(((TextView) activity.findViewById(R.id.title)).getText()).append("\"]\n");
        }
        if (activity.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE) {
            out.append("[toolbar: close button]\n");
        }
        View screen = ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // Assumes a fragment is attached to the container; with none, getClass() is called on null
        // and throws.
        out.append("[screen: ").append(activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName())
                .append("] ").append(String.join(" | ", texts(screen, new ArrayList<>()))).append('\n');
        for (String row : rows(activity)) {
            out.append("  row: ").append(row).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and a progress HUD is left out. An older dialog still
        // showing beneath a newer one is not printed.
        if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressHUD)) {
            out.append("[dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>()))).append("]\n");
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            out.append("[toast: ").append(ShadowToast.getTextOfLatestToast()).append("]\n");
        }
        out.append(activity.findViewById(R.id.rlAdd).getVisibility() == View.VISIBLE ? "[ad bar]\n" : "");
        out.append(bottomBar(activity).getVisibility() == View.VISIBLE ? "[bottom bar: Search | More]" : "[no bottom bar]");
        return out.toString();
    }
}
