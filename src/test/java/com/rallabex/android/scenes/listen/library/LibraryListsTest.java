/*
 * Robolectric tests of the Library lists and of reporting content, driven through the signed-in
 * launcher's UI. They cover Listen later (order, drag reorder, removal, sorting), History, and the
 * report dialog. Each result is checked on the stub server: list order through its HTTP API with a
 * bearer token from the server's own sign-in, and reports through the server's record of received
 * reports. Package-visible static helpers (library, awaitRows, titles, click) are also used by
 * DownloadsTest. Every test starts a new StubServer after clearing the static launcher.
 */
package com.rallabex.android.scenes.listen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Report content, save to Listen later, the Listen later list and History, from the signed-in launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class LibraryListsTest {
    private static final String ANA = "ana@example.com";
    private static final String ANA_PASS = "ana-pass-1";
    /**
     * The server from Backend.start; it supplies the base URL, the sign-in tokens and the reports
     * received.
     */
    private StubServer server;

    @Before
    public void startServer() {
        // Clears the launcher before starting too, so a test after one that failed early does not
        // reuse its activity.
        forgetLauncher();
        server = Backend.start();
    }

    /** The launcher of a test stays in this static; the next test's new process would not have it. */
    @After
    public void forgetLauncher() {
        MainActivity.currentActivity = null;
    }

    @Test
    public void listenLaterListsInOrderAndKeepsReorderAndRemovalOnTheServer() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        RecyclerView list = awaitRows(main, 4);
        // Server order for this user is e5, e9, e22, e1, shown by title.
        assertEquals(Arrays.asList("The heckler who came back", "La chute de Rome", "Wednesday headlines",
                "How batteries age"), titles(list));
        // The first more button in the activity belongs to the first row.
        main.findViewById(R.id.viewMoreButton).performClick();
        Screens.idle();
        assertEquals(Arrays.asList("Save to playlist", "Share", "Download", "Remove from Listen later", "Mark as played"),
                Screens.texts(sheet(main)));
        Screens.idle();
        // The sheet is dismissed so it no longer covers the list before the drag.
        dismissSheets(main);

        drag(list, 1, 2);
        // The reorder is sent asynchronously, so the test waits for e9 to lead on the server
        // before reading the whole order.
        Backend.await(() -> serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids").get(0).equals("e9"));
        assertEquals(Arrays.asList("e9", "e5", "e22", "e1"), serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids"));

        click(list.findViewById(R.id.deleteButtonOptionsContainer));
        // The row is picked by its child index after the reorder, so the order shown decides which
        // episode is removed.
        View secondRow = list.getChildAt(2);
        click(secondRow.findViewById(R.id.allViewSelectMode));
        assertEquals("1 selected", ((TextView) main.findViewById(R.id.selectionCountTextView)).getText().toString());
        Screens.click(main, R.id.bottomDeleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is sent once the snackbar's undo time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits for the removal to land before checking the exact remaining order.
        Backend.await(() -> serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids").size() == 3);
        assertEquals(Arrays.asList("e9", "e22", "e1"), serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids"));
        // The list drops the removed row only after the deletion has gone through.
        Backend.await(() -> titles(list).equals(Arrays.asList("La chute de Rome", "Wednesday headlines", "How batteries age")));
    }

    @Test
    public void listenLaterRemovesTheFinishedEpisodesWhenFinishedIsSelected() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        RecyclerView list = awaitRows(main, 4);
        click(list.findViewById(R.id.deleteButtonOptionsContainer));
        assertTrue(Screens.texts(main.findViewById(R.id.selectContainer)).containsAll(Arrays.asList("All", "Finished")));
        // Selecting "Finished" marks only e1 in this data.
        Screens.click(main, R.id.selectFinishedContainer);
        // The count text changes after the selection is applied, so it is awaited rather than read
        // at once.
        Backend.await(() -> "1 selected".contentEquals(((TextView) main.findViewById(R.id.selectionCountTextView)).getText()));
        Screens.click(main, R.id.bottomDeleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.await(() -> !serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids").contains("e1"));
        // The other three keep their original server order.
        assertEquals(Arrays.asList("e5", "e9", "e22"), serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids"));
    }

    @Test
    public void listenLaterSortSheetReordersTheList() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        RecyclerView list = awaitRows(main, 4);
        click(list.findViewById(R.id.filterButton));
        View sheet = sheet(main);
        assertEquals(Arrays.asList("Manual", "Date added (oldest)", "Date added (newest)", "Most popular",
                "Date published (oldest)", "Date published (newest)"), Screens.texts(sheet));
        // "Most popular" reorders the rows shown without a new list being opened.
        clickText(sheet, "Most popular");
        Backend.await(() -> titles(list).equals(Arrays.asList("La chute de Rome", "Wednesday headlines",
                "The heckler who came back", "How batteries age")));
    }

    @Test
    public void reportFromAnEpisodeMenuReachesTheServerWithItsReason() {
        // The home screen's first more button belongs to episode e22.
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        main.findViewById(R.id.moreButton).performClick();
        Screens.idle();
        clickText(sheet(main), "Report");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Picks the reason at position 1; its type reaches the server as
        // violent-or-repulsive-content.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> !server.reports().isEmpty());
        JsonObject report = server.reports().get(0);
        assertEquals("violent-or-repulsive-content", report.get("type").getAsString());
        assertEquals("e22", report.getAsJsonObject("content").get("id").getAsString());
        assertEquals("episode", report.getAsJsonObject("content").get("type").getAsString());
        // The confirmation snackbar appears after the server has accepted the report.
        Backend.await(() -> "Report successfully sent".equals(snackbar(main)));
    }

    @Test
    public void reportFromAPodcastMenuSendsThePodcast() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        // Opens a podcast page, whose more button sits inside the home navigation host.
        Screens.click(main, R.id.podcastContainer);
        ViewGroup host = main.findViewById(R.id.nav_host_home);
        Backend.await(() -> host.findViewById(R.id.moreButton) != null);
        click(host.findViewById(R.id.moreButton));
        clickText(sheet(main), "Report");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Report podcast", Screens.texts(dialog.getWindow().getDecorView()).get(0));
        // Confirms without choosing a reason; the type sent is expected to be sexual-content.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> !server.reports().isEmpty());
        JsonObject report = server.reports().get(0);
        assertEquals("sexual-content", report.get("type").getAsString());
        assertEquals("p9", report.getAsJsonObject("content").get("id").getAsString());
        assertEquals("podcast", report.getAsJsonObject("content").get("type").getAsString());
    }

    @Test
    public void reportOfflineShowsTheNoConnectionAlertAndNoDialog() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        main.findViewById(R.id.moreButton).performClick();
        Screens.idle();
        // The sheet is found before the network is dropped, so only the tap on Report runs
        // offline.
        View sheet = sheet(main);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickText(sheet, "Report");
        assertEquals("No connection", snackbar(main));
        // No report dialog opened, and nothing reached the server.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void savingFromAnEpisodeMenuPutsItInListenLater() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.historyContainer);
        RecyclerView list = awaitRows(main, 4);
        // The first History row is e6.
        list.getChildAt(0).findViewById(R.id.viewMoreButton).performClick();
        Screens.idle();
        clickText(sheet(main), "Save to Listen later");
        Backend.await(() -> serverIds(ANA, ANA_PASS, "/users/me/listen-later-ids").contains("e6"));
        // The toast is posted after the server call, so it is awaited before its text is read.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Episode added to Listen later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsWhatWasPlayedAndRemovesAnEntry() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.historyContainer);
        RecyclerView list = awaitRows(main, 4);
        // History is listed most recent first, as the server returns it.
        assertEquals(Arrays.asList("Buracos negros para iniciantes", "Tuesday headlines", "How batteries age",
                "Rates, explained"), titles(list));
        list.getChildAt(0).findViewById(R.id.viewMoreButton).performClick();
        Screens.idle();
        clickText(sheet(main), "Remove from Listen history");
        Backend.await(() -> !serverIds(ANA, ANA_PASS, "/users/me/history").contains("e6"));
        // The removed entry also disappears from the list shown.
        Backend.await(() -> titles(list).equals(Arrays.asList("Tuesday headlines", "How batteries age", "Rates, explained")));
    }

    @Test
    public void emptyHistoryShowsItsEmptyPage() {
        // This user has no History, so there are no rows to wait for.
        MainActivity main = library("dmitri@example.com", "dmitri-pass-4");
        Screens.click(main, R.id.historyContainer);
        // Gives the page time to load, since an empty list gives no row to wait for.
        settle();
        View empty = main.findViewById(R.id.emptyPageView);
        assertTrue(empty.isShown());
        assertEquals(Arrays.asList("No listening history yet"), Screens.texts(empty));
        // The list view is hidden while the empty page is shown.
        assertFalse(main.findViewById(R.id.nav_host_library).findViewById(R.id.recyclerView).isShown());
    }

    /**
     * Signs in, switches to the Library tab and returns once its Listen later entry exists.
     */
    static MainActivity library(String email, String password) {
        MainActivity main = Screens.signedInMain(email, password);
        BottomNavigationView tabs = main.findViewById(R.id.navView);
        tabs.setSelectedItemId(R.id.navigation_library);
        Backend.await(() -> main.findViewById(R.id.listenLaterContainer) != null);
        return main;
    }

    /** The list of the page opened from the Library tab, once it shows at least this many episodes. */
    static RecyclerView awaitRows(MainActivity main, int rows) {
        // The list is looked up afresh on each check, because the opened page may not be inflated
        // yet.
        ViewGroup host = main.findViewById(R.id.nav_host_library);
        Backend.await(() -> {
            RecyclerView list = host.findViewById(R.id.recyclerView);
            return list != null && list.isShown() && titles(list).size() >= rows;
        });
        // Returns the list found at that moment, which is the one that met the condition.
        return host.findViewById(R.id.recyclerView);
    }

    private static String snackbar(MainActivity main) {
        // Searches only inside activityMain, where the app's snackbars are placed.
        View bar = Screens.findType(main.findViewById(R.id.activityMain), Snackbar.SnackbarLayout.class);
        return bar == null ? null : String.join(" ", Screens.texts(bar));
    }


    /**
     * Collects the titles of attached rows in child order; rows without a titleTextView are
     * skipped.
     */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    private static void settle() {
        // Waits until 1.5 seconds of wall-clock time have passed.
        long end = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    static void click(View view) {
        // A missing view fails here with a clear assertion rather than a NullPointerException.
        assertNotNull(view);
        view.performClick();
        // Idles so the work the click posted runs before the caller checks the result.
        Screens.idle();
    }

    /** Clicks the row that shows this text, as a finger on it would. */
    private static void clickText(View root, String text) {
        // Failing here lists every text under the root, to show what was there instead.
        View hit = find(root, text);
        assertNotNull("no '" + text + "' in " + Screens.texts(root), hit);
        // Climbs from the matched text to the nearest ancestor with a click listener; if none has
        // one, the climb stops at the topmost view and that view is clicked.
        while (!hit.hasOnClickListeners() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        click(hit);
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters only, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first search in child order that returns the first match.
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Returns the decor view of the first showing dialog owned by a DialogFragment; it fails if
     * none is showing.
     */
    private static View sheet(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) {
                    return d.getWindow().getDecorView();
                }
            }
        }
        throw new AssertionError("no sheet shown");
    }

    private static void dismissSheets(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
        Screens.idle();
    }

    /** Long-presses the row at this child index and drags it onto the row at the other index. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.getChildAt(from);
        View target = list.getChildAt(to);
        // Touches the horizontal centre of the row and its vertical middle within the list.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the touch for a second of looper time lets the long press start the drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ends three quarters of the way down the target row, past its middle; with a top of 200
        // and a height of 100 that is 275.
        float endY = target.getTop() + target.getHeight() * 0.75f;
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps from start to end; the fifth is halfway, so the drag passes through
            // the rows in between.
            float at = y + (endY - y) * i / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at, 0));
            Screens.idle();
            // Measure and layout are repeated after each move so the rows take their new positions
            // before the next event.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Lifting at the end position drops the row onto the target.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The ids the server lists for the user now, read through the same API the app uses. */
    private List<String> serverIds(String email, String password, String path) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            // Signs in again on each call, so the token matches the server the current test
            // started.
            http.setRequestProperty("Authorization", "Bearer " + server.signIn(email, password));
            try (InputStream in = http.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                List<String> ids = new ArrayList<>();
                // Collects each "id":"eN" value in body order; ids of other kinds, such as podcast
                // p9, are not collected.
                Matcher m = Pattern.compile("\"id\":\"(e\\d+)\"").matcher(body);
                while (m.find()) {
                    ids.add(m.group(1));
                }
                return ids;
            }
        } catch (java.io.IOException e) {
            // A failed request fails the test instead of returning an empty list.
            throw new AssertionError(e);
        }
    }
}
