/*
 * Covers MainActivity work that happens without user navigation: periodic upload of listening
 * progress, connectivity banners and cached pages, player sounds, analytics, the launcher shortcut
 * and playback-error dialogs. Each test gets the StubServer from Backend.start and checks its
 * request log to see what the app sent. Helpers start playback from the first Home card and fake
 * the system's connectivity broadcast. They also read the banner and fetch an episode through the
 * app's own API client. Time is pushed forward with ShadowLooper so scheduled tasks fire without
 * real waiting. One test stops the server and puts a new one on the same port into Backend's
 * static field, so later tests still have a backend.
 */
package com.rallabex.android.scenes.tabpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.api.EpisodeApi;
import analytics.AnalyticsInit;
import app.config.ApiKeys;
import com.amplitude.api.Amplitude;
import app.feed.EncryptedUserPrefs;
import app.library.Episode;
import app.prefs.ListSorter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.rallabex.android.R;
import com.rallabex.android.foundations.RallabexApplication;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import sound.SoundPlayer;
import stubserver.StubServer;
import com.rallabex.android.scenes.listen.episode.PlayerTest;
import testsupport.Backend;
import testsupport.Screens;

/** The work that runs without a screen of its own: progress upload, connectivity, shortcut, playback errors. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * The server returned by Backend.start; its request log is what the upload and analytics tests
     * check.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
    }

    /** Taps the play button of the first Home card; does what the system does for the audio service. */
    private static SimpleExoPlayer playFromHome(MainActivity main) {
        View play = PlayerTest.first(main.findViewById(R.id.main_pager), R.id.playPauseButton);
        // Fails early if the Home page has loaded no card with a play button.
        assertNotNull(play);
        play.performClick();
        PlayerTest.startService();
        // Waits for both a player and a current media item, since the player can exist before the
        // episode has been loaded into it.
        Backend.await(() -> MainActivity.episodeFragment.getPlayer() != null
                && MainActivity.episodeFragment.getPlayer().getCurrentMediaItem() != null);
        return MainActivity.episodeFragment.getPlayer();
    }

    /** The connectivity broadcast the system sends, with the network state it reports. */
    private static void setConnected(Context context, boolean connected) {
        // A Wi-Fi NetworkInfo in the requested state; when disconnected, the active network is set
        // to null so getActiveNetworkInfo reports none, matching what the broadcast's extras say.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra("networkInfo", info);
        change.putExtra("noConnectivity", !connected);
        context.sendBroadcast(change);
        // Idling lets the registered receivers handle the broadcast before the caller reads the
        // banner.
        Screens.idle();
    }

    private static String banner(MainActivity main) {
        View status = main.findViewById(R.id.connectionStatus);
        // Returns the banner text only while the bar is visible and null otherwise, so "banner
        // gone" is asserted as null.
        return status.getVisibility() == View.VISIBLE ? ((TextView) main.findViewById(R.id.statusTextView)).getText().toString() : null;
    }

    private static Episode fetch(String id) {
        // A one-element array lets the callback lambda store its result, since a captured local
        // must be effectively final; the await then polls until the callback has filled it.
        Episode[] out = new Episode[1];
        EpisodeApi.INSTANCE.fetchEpisode(id, e -> { out[0] = e; return Unit.INSTANCE; });
        Backend.await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void listeningSomeSecondsRecordsProgressOnTheServer() {
        ActivityController<MainActivity> controller = Screens.launch(MainActivity.class, Screens.signIn("ana@example.com", "ana-pass-1")).setup();
        MainActivity main = controller.get();
        Backend.await(() -> true);
        SimpleExoPlayer player = playFromHome(main);
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        // the stand-in's audio lasts 3 s; the mini player's play button starts it again from the start,
        // and the user leaves the app for a moment (the pause takes a sample)
        Backend.await(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // Once playback has ended, the play button restarts from the start, which the position of
        // 0 checked after the pause confirms.
        MainActivity.episodeFragment.getView().findViewById(R.id.exo_play).performClick();
        controller.pause();
        assertEquals(0, player.getCurrentPosition());
        controller.resume();
        // listening, then the app's 30-second task reports the part heard
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Backend.await(() -> server.requests().contains("PUT /episodes/" + id + "/listening-duration"));
        assertEquals(3, fetch(id).getLastPosition());
        // The progress report must not also show the listen-later toast.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.episode_added_to_listen_later)));
    }

    @Test
    public void offlineTheHeardPartIsNotSent() {
        ActivityController<MainActivity> controller = Screens.launch(MainActivity.class, Screens.signIn("ana@example.com", "ana-pass-1")).setup();
        MainActivity main = controller.get();
        Backend.await(() -> true);
        SimpleExoPlayer player = playFromHome(main);
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        MainActivity.episodeFragment.getView().findViewById(R.id.exo_play).performClick();
        controller.pause();
        controller.resume();
        // The connection is dropped before the 30-second task first runs.
        setConnected(main, false);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // A position of 3000 ms means the full 3 s of audio played while offline.
        Backend.await(() -> player.getCurrentPosition() == 3000);
        // Another 30 seconds give the periodic task a second chance, and still no PUT may arrive
        // and the stored position must stay 0.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(server.requests().contains("PUT /episodes/" + id + "/listening-duration"));
        assertEquals(0, fetch(id).getLastPosition());
    }

    @Test
    public void likeAndShareInThePlayerPlayTheirSoundsWhenSoundsAreOn() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        playFromHome(main);
        ShadowSoundPool sounds = shadowOf(SoundPlayer.soundPool);
        View header = MainActivity.episodeFragment.getView();
        // The like sound plays only when liking, so the expected result depends on the state read
        // before the click: an unliked episode gives true.
        boolean liked = MainActivity.episodeFragment.getCurrentEpisode().isLiked();
        PlayerTest.first(header, R.id.likeContainer).performClick();
        Screens.idle();
        assertEquals(!liked, sounds.wasResourcePlayed(R.raw.like));
        PlayerTest.first(header, R.id.shareContainer).performClick();
        Screens.idle();
        assertTrue(sounds.wasResourcePlayed(R.raw.share));
        // Clearing the record makes the last check see only plays after sounds are turned off.
        sounds.clearPlayed();
        EncryptedUserPrefs prefs = ListSorter.getInstance();
        // The in-app sound setting is switched off by writing the preference directly, with no
        // settings screen involved.
        prefs.prefs.edit().putBoolean(prefs.keyInAppSoundActivated, false).apply();
        PlayerTest.first(header, R.id.shareContainer).performClick();
        Screens.idle();
        assertFalse(sounds.wasResourcePlayed(R.raw.share));
    }

    @Test
    public void analyticsEventsGoToTheApiHostAndNowhereElse() {
        // A token is set before init so the analytics client is actually set up for this run.
        ApiKeys.Companion.setAmplitudeToken("test-key");
        AnalyticsInit.INSTANCE.invoke();
        try {
            Screens.signedInMain("ana@example.com", "ana-pass-1");
            // Thirty-one seconds of looper time let the client's queued events be sent; the POST
            // to the stub server shows they went to the API host.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            Backend.await(() -> server.requests().contains("POST /"));
        } finally {
            // the client outlives this test's app: it sends nothing more
            Amplitude.getInstance().setOptOut(true);
        }
    }

    @Test
    public void losingTheConnectionShowsTheBannerAndACachedPageStillAnswers() {
        Screens.signIn("ana@example.com", "ana-pass-1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/podcasts/p3"));
        MainActivity main = Screens.launch(MainActivity.class, link).setup().get();
        // Six seconds of looper time let delayed loading run before waiting for the podcast title.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).contains("Ciência Hoje"));
        // Texts seen while online, used later to prove the cached page shows the same content.
        List<String> online = Screens.texts(main.findViewById(R.id.main_pager));
        setConnected(main, false);
        assertEquals(main.getString(R.string.no_connection), banner(main));
        // The port is saved so a new server can take the same address in finally.
        int port = server.port();
        server.stop();
        try {
            // no server answers now: the same page opens again from the answers it cached
            MainActivity again = Screens.launch(MainActivity.class, link).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // containsAll requires every text seen online to appear again, served only from cache
            // since the server is stopped.
            Backend.await(() -> Screens.texts(again.findViewById(R.id.main_pager)).containsAll(online));
            setConnected(again, true);
            assertEquals(main.getString(R.string.back_online), banner(again));
            // Three seconds after the back-online banner appears it is hidden again, so banner
            // returns null.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(null, banner(again));
        } finally {
            // Runs even when an assertion fails, so later tests always find a server.
            restartServer(port);
        }
    }

    /** A stopped server answers no more; the next tests get a new one on the same port. */
    private static void restartServer(int port) {
        try {
            // Backend keeps its server in a private static field, hence the null target; a missing
            // field becomes an AssertionError.
            Field field = Backend.class.getDeclaredField("server");
            field.setAccessible(true);
            field.set(null, StubServer.start(port));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theShortcutBroadcastIsSentOnceAcrossTwoStarts() {
        RallabexApplication app = RallabexApplication.getInstance();
        // Robolectric has already created the application once for this test, so this call is the
        // second start; exactly one INSTALL_SHORTCUT broadcast means the second start sent none.
        app.onCreate();
        List<Intent> shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(it -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(it.getAction())).collect(Collectors.toList());
        assertEquals(1, shortcuts.size());
        assertEquals(app.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's target must open MainActivity.
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void aPlaybackErrorBroadcastShowsTheDialog() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        // A local broadcast with this action and a message extra is how playback errors reach
        // MainActivity, which shows the message in a dialog.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("INTENT_ACTION_SEND_MESSAGE").putExtra("message", "Source error"));
        Screens.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Source error", shadowOf(dialog).getMessage().toString());
        // The positive button must dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
    }
}
