/*
 * Robolectric tests that drive the signed-in app's Library tab to download episodes. Each download
 * is then checked in three places: the user's Room offline record, the state in ExoPlayer's
 * download tracker, and the files in the download cache. The shared helpers for signing in,
 * waiting for rows, clicking and reading titles come from LibraryListsTest in the same package.
 * Robolectric does not start services by itself, so runService takes the started-service intents
 * off the queue and feeds them to one CustomDownloadService instance. runService returns true so
 * it can be the first term of each wait condition and push the service forward on every check.
 * Teardown destroys that service, resumes the manager and removes every download.
 */
package com.rallabex.android.scenes.listen.library;

import static com.rallabex.android.scenes.listen.library.LibraryListsTest.awaitRows;
import static com.rallabex.android.scenes.listen.library.LibraryListsTest.click;
import static com.rallabex.android.scenes.listen.library.LibraryListsTest.library;
import static com.rallabex.android.scenes.listen.library.LibraryListsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.SessionManager;
import app.library.OfflineEpisode;
import app.media.DownloadTracker;
import app.media.DownloadUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.material.snackbar.Snackbar;
import com.rallabex.android.R;
import com.rallabex.android.foundations.RallabexApplication;
import com.rallabex.android.scenes.common.player.CustomDownloadService;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import testsupport.Backend;
import testsupport.Screens;

/** Downloading an episode for offline play, the Downloads list and Settings' delete all downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DownloadsTest {
    /**
     * The stub backend's user, with the same pair that LibraryListsTest signs in with.
     */
    private static final String ANA = "ana@example.com";
    private static final String ANA_PASS = "ana-pass-1";
    /**
     * Created by runService on the first intent for CustomDownloadService and reused for later
     * intents, so one service instance receives every command in a test; it stays null in tests
     * that never download.
     */
    private ServiceController<CustomDownloadService> service;
    /**
     * Start id given to each startCommand; runService pre-increments it, so the first command gets
     * 1.
     */
    private int startId;

    @Before
    public void startServer() {
        // Clears the static launcher so this test cannot pick up an activity left by an earlier
        // one.
        MainActivity.currentActivity = null;
        Backend.start();
        // Set before any download is queued, so the first download is not left waiting for a
        // network.
        validatedNetwork();
    }

    /** A phone on a working network: ExoPlayer's downloads wait for a validated connection. */
    private static void validatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the capabilities to the network the shadow reports as active, because the
        // active network is the one whose capabilities are queried.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Stops the download service and removes the downloads, as a new install would start without them. */
    @After
    public void forgetLauncherAndDownloads() {
        MainActivity.currentActivity = null;
        // Null when the test never started the download service, as in the recommendations test.
        if (service != null) {
            service.destroy();
        }
        // The pause test leaves downloads paused, so the manager is resumed here before everything
        // is removed.
        DownloadUtil.Companion.getDownloadManager().resumeDownloads();
        DownloadUtil.Companion.getDownloadManager().removeAllDownloads();
        // Waits until the tracker lists no downloads, so the removal has finished before the next
        // test starts.
        Backend.await(() -> DownloadTracker.Companion.getInstance().getDownloads().isEmpty());
    }

    @Test
    public void anEpisodeDownloadsFromItsRowAndIsStoredForOfflinePlay() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        // Listen later holds four episodes for this user.
        RecyclerView list = awaitRows(main, 4);
        download(main, list, "The heckler who came back", "e5");
        Backend.await(() -> "Episode downloaded".equals(snackbar(main)));
        // The offline record keeps the episode's title as its name.
        assertEquals("The heckler who came back", record("e5").name);
        // One downloaded episode gives one cached file here.
        assertEquals(1, downloadedFiles().size());
    }

    @Test
    public void theDownloadsListShowsTheDownloadsAndDeletesTheSelectedOne() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        RecyclerView later = awaitRows(main, 4);
        // Downloads run one after the other, and each waits until completed, so the Downloads list
        // shows them in this order.
        download(main, later, "The heckler who came back", "e5");
        download(main, later, "La chute de Rome", "e9");
        main.onBackPressed();
        Screens.idle();
        Screens.click(main, R.id.downloadsContainer);
        RecyclerView list = awaitRows(main, 2);
        assertEquals(Arrays.asList("The heckler who came back", "La chute de Rome"), titles(list));

        // findViewById returns the first matching view, which is the control that turns on select
        // mode.
        click(list.findViewById(R.id.deleteButtonOptionsContainer));
        click(row(list, "La chute de Rome").findViewById(R.id.allViewSelectMode));
        assertEquals("1 selected", ((TextView) main.findViewById(R.id.selectionCountTextView)).getText().toString());
        Screens.click(main, R.id.bottomDeleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances main-looper time past the undo period so the deletion reaches the download
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // runService comes first so that on each check the removal intent is handed to the service
        // before the record and the list are read.
        Backend.await(() -> runService() && record("e9") == null && titles(list).equals(Arrays.asList("The heckler who came back")));
        // The cached file of the deleted episode goes away, and the one kept episode's file
        // remains.
        Backend.await(() -> runService() && downloadedFiles().size() == 1);
        assertEquals("The heckler who came back", record("e5").name);
    }

    @Test
    public void aDownloadedEpisodesMenuInTheListDeletesItFromDownloads() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        download(main, awaitRows(main, 4), "The heckler who came back", "e5");
        main.onBackPressed();
        Screens.idle();
        Screens.click(main, R.id.downloadsContainer);
        RecyclerView list = awaitRows(main, 1);
        click(row(list, "The heckler who came back").findViewById(R.id.viewMoreButton));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A downloaded episode's menu offers "Delete from Downloads" instead of "Download".
        assertEquals(Arrays.asList("Save to Listen later", "Save to playlist", "Share", "Delete from Downloads", "Mark as played"),
                Screens.texts(sheet));
        Screens.clickText(sheet, "Delete from Downloads");
        Backend.await(() -> runService() && record("e5") == null && downloadedFiles().isEmpty());
        // Gives the list time to refresh after its last row is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The emptied list turns to its recommended downloads.
        Backend.await(() -> main.findViewById(R.id.swipeRefreshEmptyPage).isShown());
    }

    @Test
    public void pauseInTheMenuOfARunningDownloadStopsItAndSaysSo() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        // This row's episode is e22.
        View control = row(awaitRows(main, 4), "Wednesday headlines").findViewById(R.id.downloadingControlView);
        // The download waits in the queue (as for a network), so it is still running when its menu opens.
        DownloadUtil.Companion.getDownloadManager().pauseDownloads();
        click(control);
        Backend.await(() -> runService() && state("e22") == Download.STATE_QUEUED);
        click(control);
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.pause));
        // Pause moves the queued download to STATE_STOPPED.
        Backend.await(() -> runService() && state("e22") == Download.STATE_STOPPED);
        Backend.await(() -> main.getString(R.string.downloading_paused).equals(snackbar(main)));
        // The message times out here; one still up would hold back the next test's messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Returns the tracker's state for the download whose request id matches, or -1 when there is
     * none, so a comparison with a STATE_ constant fails instead of throwing.
     */
    private static int state(String id) {
        return DownloadTracker.Companion.getInstance().getDownloads().values().stream()
                .filter(d -> d.request.id.equals(id)).mapToInt(d -> d.state).findFirst().orElse(-1);
    }

    @Test
    public void withoutDownloadsTheListRecommendsSubscriptionEpisodes() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.downloadsContainer);
        // The user has no downloads, so the list is filled with three recommended episodes.
        RecyclerView list = awaitRows(main, 3);
        assertTrue(Screens.texts(main.findViewById(R.id.swipeRefreshEmptyPage)).contains("Recommended downloads"));
    }

    @Test
    public void deleteAllDownloadsKeepsThemOnUndoAndRemovesThemOtherwise() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        download(main, awaitRows(main, 4), "The heckler who came back", "e5");
        // The avatar menu item leads to the page that holds the settings entry.
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.settingsContainer);
        Backend.await(() -> main.findViewById(R.id.deleteAllDownloadsButton) != null);

        Screens.click(main, R.id.deleteAllDownloadsButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The snackbar's texts are joined with a space, so the action label "Undo" follows the
        // message.
        assertEquals("All downloads deleted Undo", snackbar(main));
        Screens.clickText(Screens.findType(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class), "Undo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits about a second of real time, so a deletion that had already started in the
        // background would have shown by the asserts below.
        settle();
        // After undo, both the record and the cached file are still there.
        assertNotNull(record("e5"));
        assertEquals(1, downloadedFiles().size());

        Screens.click(main, R.id.deleteAllDownloadsButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Without undo, the second delete-all removes both the record and the cached file.
        Backend.await(() -> runService() && record("e5") == null && downloadedFiles().isEmpty());
    }

    private static void settle() {
        // Waits until one second of wall-clock time has passed, whatever else the condition sees.
        long end = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    /** Taps the row's download control and waits until the episode's download completed and the app said so. */
    private View download(MainActivity main, RecyclerView list, String title, String id) {
        View control = row(list, title).findViewById(R.id.downloadingControlView);
        click(control);
        // The offline record appears before the download completes, so the two are awaited in
        // turn.
        Backend.await(() -> runService() && record(id) != null);
        Backend.await(() -> runService() && DownloadTracker.Companion.getInstance().getDownloads().values().stream()
                .anyMatch(d -> d.request.id.equals(id) && d.state == Download.STATE_COMPLETED));
        // Waits for the control to show its downloaded icon, because the returned control is
        // expected to be in its finished state.
        Backend.await(() -> control.findViewById(R.id.downloadedImageView).isShown());
        Backend.await(() -> "Episode downloaded".equals(snackbar(main)));
        return control;
    }

    private static View row(RecyclerView list, String title) {
        // Only rows that are attached are scanned, so the episode must be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (shown != null && title.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the titles that are shown, to make a missing row easy to
        // diagnose.
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** Starts the download service for each request the app sent it, as the system would; always true. */
    private boolean runService() {
        Intent next;
        // Drains every intent the app passed to startService since the last call.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Skips intents with no explicit component and intents for other services.
            if (next.getComponent() == null || !CustomDownloadService.class.getName().equals(next.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // Building and creating the service happens once, so later commands reach the same
                // instance.
                service = Robolectric.buildService(CustomDownloadService.class, next).create();
            }
            // Flags are 0 and each command gets a new start id, as the system would deliver
            // repeated starts.
            service.withIntent(next).startCommand(0, ++startId);
        }
        return true;
    }

    /** The user's offline record of this episode, read off the main thread as Room asks. */
    private static OfflineEpisode record(String id) {
        String user = SessionManager.getInstance().getUserId();
        // The DAO query runs on a new thread, and get() blocks until it returns; the result is
        // null when the user has no record for the id.
        FutureTask<OfflineEpisode> read = new FutureTask<>(() -> RallabexApplication.getDatabase().dao().getByIdAndUser(id, user));
        new Thread(read).start();
        try {
            return read.get();
        } catch (InterruptedException | ExecutionException e) {
            // A failed or interrupted read fails the test rather than counting as "no record".
            throw new AssertionError(e);
        }
    }

    /** The files the download cache holds (the one the player reads offline). */
    private static List<File> downloadedFiles() {
        List<File> out = new ArrayList<>();
        SimpleCache cache = DownloadUtil.Companion.getDownloadCache();
        // Covers every cache key, so files of all downloaded episodes are counted together.
        for (String key : cache.getKeys()) {
            for (CacheSpan span : cache.getCachedSpans(key)) {
                // Counts spans whose file exists on disk; an episode split across several spans
                // would count more than once.
                if (span.file != null && span.file.exists()) {
                    out.add(span.file);
                }
            }
        }
        return out;
    }

    private static String snackbar(MainActivity main) {
        View bar = Screens.findType(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        // Returns null when no snackbar is shown; otherwise its message and action texts joined
        // with spaces.
        return bar == null ? null : String.join(" ", Screens.texts(bar));
    }

}
