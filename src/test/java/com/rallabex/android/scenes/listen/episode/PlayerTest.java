/*
 * Drives the signed-in MainActivity under Robolectric to play episodes, then checks the sliding
 * player panel, AudioPlayerService, the ExoPlayer it holds, the notification and the server's
 * state. A backend is started before each test, and the activity controller is torn down after it.
 * Robolectric only records the start and bind of the service, so startService must be called after
 * each tap that starts playback and before anything waits for the player. Helpers walk the view
 * tree by id or text, tap rows of the latest dialog, draw frames until the panel settles, and read
 * episodes back from the API.
 */
package com.rallabex.android.scenes.listen.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.api.EpisodeApi;
import app.api.UsersApi;
import app.feed.AppGlobals;
import app.library.Episode;
import app.library.Query;
import app.library.Sort;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.rallabex.android.R;
import com.rallabex.android.scenes.common.player.AudioPlayerService;
import com.rallabex.android.scenes.listen.library.ListenLaterFragment;
import com.rallabex.android.scenes.listen.podcast.PodcastFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** The player: opening an episode, the panel, the audio service and what the player holds. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity main;
    /**
     * Kept from Backend.start so a test can read the log of requests the app sent.
     */
    private StubServer server;
    /**
     * closeMain tears this down after each test, and restart swaps it for a fresh activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() {
        server = Backend.start();
    }

    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds MainActivity from the intent Screens.signIn makes for this account, and setup takes
     * it through create, start and resume.
     */
    private void signIn() {
        controller = Robolectric.buildActivity(MainActivity.class, Screens.signIn("ana@example.com", "ana-pass-1")).setup();
        main = controller.get();
        Backend.await(() -> true);
    }

    /** Clicks a view of the player panel. */
    private static void panelClick(int id) {
        // Goes through the static episodeFragment, so every caller here uses it only after an
        // episode has been loaded into the panel.
        MainActivity.episodeFragment.getView().findViewById(id).performClick();
        Screens.idle();
    }

    /** The first shown view with this id at or under the given view. */
    public static View first(View view, int id) {
        // Searches depth first, checking a view before its children. isShown is false under any
        // hidden ancestor, so views in hidden pages or rows never match, and null means there was
        // no shown match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Does what the system does for MainActivity's start and bind of the audio service. */
    public static void startService() {
        startService(false);
    }

    /** The same; the player comes a second after the service, and with answersFirst the server's answers come meanwhile, as on a device. */
    public static void startService(boolean answersFirst) {
        // Picks the start request MainActivity made for AudioPlayerService from those Robolectric
        // recorded. A tap that did not start playback fails here with an AssertionError.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(it -> it.getComponent() != null && it.getComponent().getClassName().equals(AudioPlayerService.class.getName()))
                .findFirst().orElseThrow(() -> new AssertionError("the audio service was not started"));
        // The system binds MainActivity's media browser to the service it creates.
        AudioPlayerService[] service = new AudioPlayerService[1];
        // The proxy forwards every binder call to the binder the service returns from onBind for
        // the media browser action. It reads service[0] only when called, which lets the binder be
        // registered before the service exists. The one-element array is a holder the lambda can
        // capture.
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> method.invoke(service[0].onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)), args));
        // From here on, a bind to the service's component receives that proxy.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(started.getComponent(), binder);
        ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class, started);
        service[0] = controller.get();
        // Calls create, then startCommand with flags 0 and start id 1, the calls a system start
        // would make.
        controller.create().startCommand(0, 1);
        // With answersFirst, real time passes with the clock, which the frames drawn meanwhile leave alone.
        ShadowChoreographer.setPaused(answersFirst);
        // With answersFirst the loop runs 100 times (0 to 990 in steps of 10). Each pass sleeps 10
        // ms of real time and idles the main looper by the same 10 ms, so answers from other
        // threads are handled during the second before the player. Without answersFirst the loop
        // does not run.
        for (int ms = 0; answersFirst && ms < 1000; ms += 10) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
            Screens.idle();
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        ShadowChoreographer.setPaused(false);
        // Advances the looper by the one second after which the player comes, with frames running
        // again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clearing the record makes the next startService find only the next start rather than
        // this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** Taps the first Home card, or its play button; the system then starts the audio service. */
    private SimpleExoPlayer playFromHome(boolean card) {
        signIn();
        // The Home feed is not there at once, so the lookup waits until the pager shows a play
        // button.
        Backend.await(() -> first(main.findViewById(R.id.main_pager), R.id.playPauseButton) != null);
        View play = first(main.findViewById(R.id.main_pager), R.id.playPauseButton);
        assertNotNull(play);
        // For a card tap, climbs from the button to the pager list's direct child, the card row,
        // and clicks that instead.
        while (card && !(play.getParent() instanceof RecyclerView)) {
            play = (View) play.getParent();
        }
        play.performClick();
        // The click only asks for the service, and startService does the system's part. The wait
        // then ends once the player holds an item.
        startService();
        Backend.await(() -> MainActivity.episodeFragment.getPlayer() != null
                && MainActivity.episodeFragment.getPlayer().getCurrentMediaItem() != null);
        return MainActivity.episodeFragment.getPlayer();
    }

    /** Clicks the text in the latest sheet or dialog (else the activity), through its clickable row. */
    private void tap(String text) {
        // A dialog that has closed still counts as latest, so its showing state decides between
        // its window and the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : main.getWindow().getDecorView();
        View view = withText(root, text);
        // The failure message lists the screen's texts to show what was there instead.
        assertNotNull("no " + text + " in " + Screens.texts(root), view);
        // The matched text may sit inside a row, so the click goes to its nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    private static View withText(View view, String text) {
        // Uses the same depth-first walk as first, matching a shown TextView whose text equals the
        // given string exactly. Buttons match too, since they are TextViews.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Episode fetch(String id) {
        Episode[] out = new Episode[1];
        // Reads the episode from the server, not the fragment's copy, so tests can see whether a
        // change reached it. The array holds the answer for the lambda.
        EpisodeApi.INSTANCE.fetchEpisode(id, e -> { out[0] = e; return Unit.INSTANCE; });
        Backend.await(() -> out[0] != null);
        return out[0];
    }

    /** The panel's state once its slide has run; the test draws the frames that advance it. */
    private SlidingUpPanelLayout.PanelState panel() {
        SlidingUpPanelLayout layout = main.findViewById(R.id.slidingLayout);
        // Each frame advances the looper 16 ms and calls computeScroll, which moves the slide. The
        // 60 frames give 960 ms for the slide to finish before the state is read.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
        return layout.getPanelState();
    }

    @Test
    public void tappingAnEpisodePlaysItsAudioInTheExpandedPanelWithANotification() {
        SimpleExoPlayer player = playFromHome(true);
        EpisodeFragment fragment = MainActivity.episodeFragment;
        String id = fragment.getCurrentEpisodeId();
        // The media item points at the API's audio URL for the episode, built from the base URL
        // system property.
        assertEquals(System.getProperty("rallabex.api.url") + "/episodes/" + id + "/url",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // A card tap opens the panel expanded, and the title appears both in the mini player and
        // in the panel's list.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        String name = fragment.getCurrentEpisode().name;
        assertEquals(name, ((TextView) main.findViewById(R.id.miniTitleTextView)).getText().toString());
        assertEquals(name, ((TextView) fragment.getView().findViewById(R.id.recyclerView).findViewById(R.id.titleTextView)).getText().toString());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts the notification after a delay, so the test waits for id 45881 before
        // checking its title.
        Backend.await(() -> shadowOf(notifications).getNotification(45881) != null);
        assertEquals(name, shadowOf(notifications).getNotification(45881).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        panelClick(R.id.collapseButton);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
    }

    @Test
    public void aCardsPlayButtonPlaysInTheMiniPlayer() {
        SimpleExoPlayer player = playFromHome(false);
        // The play button starts playback without expanding the panel.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        assertTrue(player.getPlayWhenReady());
        assertEquals(MainActivity.episodeFragment.getCurrentEpisode().name,
                ((TextView) main.findViewById(R.id.miniTitleTextView)).getText().toString());
    }

    @Test
    public void speedReachesThePlayerAndTheSleepTimerPausesIt() {
        SimpleExoPlayer player = playFromHome(true);
        panelClick(R.id.moreButton);
        // The speed and the sleep timer are both chosen through the panel's more menu and the
        // sheets it opens.
        tap(main.getString(R.string.playback_speed));
        tap("1.5x");
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.sleep_timerc));
        tap(AppGlobals.minutesLabel(5));
        assertTrue(player.getPlayWhenReady());
        // Advancing the looper by the timer's 5 minutes is enough to pause the player.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void sleepTimerOffCancelsItAndEndOfEpisodePausesAtTheEnd() {
        SimpleExoPlayer player = playFromHome(true);
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.sleep_timerc));
        tap(AppGlobals.minutesLabel(5));
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.sleep_timerc));
        tap(main.getString(R.string.off));
        // After Off, the full 5 minutes pass and playback continues, which shows the timer was
        // cancelled.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(player.getPlayWhenReady());
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.sleep_timerc));
        tap(main.getString(R.string.end_of_episode));
        // With end of episode chosen, playback must stop within 5 seconds of looper time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(player.getPlayWhenReady());
    }

    /**
     * Collects visible fragments, descending into child managers only under a visible fragment, so
     * pages behind others are left out.
     */
    private static List<Fragment> visible(FragmentManager manager) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                out.add(fragment);
                out.addAll(visible(fragment.getChildFragmentManager()));
            }
        }
        return out;
    }

    @Test
    public void theHeaderOpensThePodcastBelowTheCollapsedPanel() {
        playFromHome(true);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        // The podcast header collapses the panel and opens the podcast page beneath it. The wait
        // is for the podcast's name in the pager, and then a visible PodcastFragment is required.
        panelClick(R.id.podcastContainer);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        Backend.await(() -> Screens.texts(main.findViewById(R.id.main_pager)).contains(MainActivity.episodeFragment.getCurrentEpisode().getPodcast().name));
        assertTrue(visible(main.getSupportFragmentManager()).stream().anyMatch(f -> f instanceof PodcastFragment));
    }

    @Test
    public void theHeartInThePlayerLikesAndUnlikesOnTheServer() {
        playFromHome(true);
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        // Reads the starting like state from the server, then waits for two taps to flip it and
        // flip it back. Each check fetches again.
        boolean liked = fetch(id).isActive();
        panelClick(R.id.likeContainer);
        Backend.await(() -> fetch(id).isActive() != liked);
        panelClick(R.id.likeContainer);
        Backend.await(() -> fetch(id).isActive() == liked);
    }

    @Test
    public void theLastEpisodeWaitsInTheMiniPlayerAtTheNextStart() {
        // restart plays an episode and reopens the app. The first continue-listening item must be
        // the one loaded, collapsed and paused.
        restart();
        List<Episode> inProgress = continueListening();
        assertEquals(inProgress.get(0).id, MainActivity.episodeFragment.getCurrentEpisodeId());
        assertEquals(inProgress.get(0).name, ((TextView) main.findViewById(R.id.miniTitleTextView)).getText().toString());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel());
        assertFalse(MainActivity.episodeFragment.getPlayer().getPlayWhenReady());
    }

    @Test
    public void markPlayedAndUnplayedFromThePlayerMenu() {
        playFromHome(true);
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.mark_as_played));
        // Both the server's finished flag and the confirmation text must appear before the reverse
        // is tried.
        Backend.await(() -> fetch(id).getFinished());
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.marked_as_played)));
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.mark_as_unplayed));
        Backend.await(() -> !fetch(id).getFinished());
    }

    /** Opens MainActivity again after an episode played, as at the next start. */
    private void restart() {
        // Plays first so there is an episode in progress, then destroys the activity and builds a
        // new one without the sign-in intent. The service start is done again for the new
        // activity.
        playFromHome(true);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        startService();
        Backend.await(() -> MainActivity.episodeFragment.getPlayer() != null
                && MainActivity.episodeFragment.getPlayer().getCurrentMediaItem() != null);
    }

    @Test
    public void onTheFirstPlayATapOnTheSecondQueuedEpisodePlaysIt() {
        signIn();
        // Goes through the library tab to Listen Later and waits for more than two rows: the
        // options row plus at least two episodes.
        Screens.click(main, R.id.navigation_library);
        Backend.await(() -> main.findViewById(R.id.listenLaterContainer) != null);
        Screens.click(main, R.id.listenLaterContainer);
        RecyclerView list = SubscriptionsTest.await(main, ListenLaterFragment.class).getView().findViewById(R.id.recyclerView);
        Backend.await(() -> list.getChildCount() > 2);
        // The first episode (e5), below the list's options row.
        list.getChildAt(1).performClick();
        // With answersFirst, the server's answers for the queue can come in during the second
        // before the player does.
        startService(true);
        EpisodeFragment fragment = MainActivity.episodeFragment;
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel());
        // Opened from another list, the panel unfolds its up-next list by itself.
        RecyclerView queue = fragment.getView().findViewById(R.id.playingContextRecyclerView);
        Backend.await(() -> queue.isShown() && fragment.playingQueue().size() > 1);
        // With the queue in, the app loads the episode again; the tap comes once that answer is in.
        Backend.await(() -> !fragment.isEpisodeLoading() && server.requests().stream().filter("GET /episodes/e5"::equals).count() > 1);
        // Before the tap, the player must hold one media item per queued episode.
        assertEquals("the player plays the queue", fragment.playingQueue().size(), fragment.getPlayer().getMediaItemCount());
        Episode second = fragment.playingQueue().get(1);
        View row = queue.getChildAt(1);
        assertEquals(second.name, ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // Tapping the second queue row must move both the player and the mini title to that
        // episode.
        row.performClick();
        assertEquals(second.id, fragment.getPlayer().getCurrentMediaItem().mediaId);
        assertEquals(second.name, ((TextView) main.findViewById(R.id.miniTitleTextView)).getText().toString());
    }

    private static List<Episode> continueListening() {
        List<Episode> inProgress = new ArrayList<>();
        boolean[] done = new boolean[1];
        Sort sort = new Sort();
        // addClause with false on publicationDate sets the order. The total is ignored, and only
        // this page's items are kept.
        sort.addClause("publicationDate", false);
        UsersApi.INSTANCE.getContinueListening(new Query(50, 1, sort, new java.util.HashMap<>(), false, ""),
                (total, items) -> { inProgress.addAll(items); done[0] = true; return Unit.INSTANCE; });
        Backend.await(() -> done[0]);
        return inProgress;
    }

    @Test
    public void theLibraryRowListsEpisodesInProgressAndItsMenuRemovesOne() {
        signIn();
        // The first in-progress episode from the server is the row to find on the library screen.
        Episode first = continueListening().get(0);
        Screens.click(main, R.id.navigation_library);
        Backend.await(() -> withText(main.findViewById(R.id.main_pager), first.name) != null);
        View row = withText(main.findViewById(R.id.main_pager), first.name);
        // Climbs from the title to the list's direct child, whose more button opens the row menu.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.moreButton).performClick();
        Screens.idle();
        // The menu entry's text is remove_from and continue_listening joined by a space. The wait
        // ends when the server's list no longer holds the episode.
        tap(main.getString(R.string.remove_from) + " " + main.getString(R.string.continue_listening));
        Backend.await(() -> continueListening().stream().noneMatch(e -> e.id.equals(first.id)));
    }

    @Test
    public void offlineTheHeartSaysSoAndSendsNothing() {
        playFromHome(true);
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        boolean liked = fetch(id).isActive();
        // Clearing the active network makes the app see no connection, and the saved info is put
        // back afterwards.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        panelClick(R.id.likeContainer);
        // The no_connection text must show. Once back online, neither the server's like state nor
        // the fragment's episode may have changed.
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.no_connection)));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertEquals(liked, fetch(id).isActive());
        assertEquals(liked, MainActivity.episodeFragment.getCurrentEpisode().isActive());
    }

    @Test
    public void carModeShowsThePlayingEpisodeAndItsHeartLikesIt() {
        playFromHome(true);
        panelClick(R.id.moreButton);
        tap(main.getString(R.string.car_mode));
        // Car mode is started as an activity that Robolectric only records, so the test builds it
        // from the recorded intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CarModeActivity.class.getName(), next.getComponent().getClassName());
        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class, next).setup().get();
        Screens.idle();
        assertTrue(Screens.texts(car.getWindow().getDecorView()).contains(MainActivity.episodeFragment.getCurrentEpisode().name));
        String id = MainActivity.episodeFragment.getCurrentEpisodeId();
        boolean liked = fetch(id).isActive();
        // The car screen's heart changes the server's like state, and its back button finishes the
        // activity.
        Screens.click(car, R.id.likeButton);
        Backend.await(() -> fetch(id).isActive() != liked);
        Screens.click(car, R.id.backButton);
        assertTrue(car.isFinishing());
    }
}
