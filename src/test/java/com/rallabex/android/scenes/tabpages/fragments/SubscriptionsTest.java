/*
 * Robolectric tests that sign in through the login screens and then drive the Subscriptions and
 * Library tabs of the main screen against the stub server. Before each test, begin starts the stub
 * server or reloads its seed and clears MainActivity.currentActivity. signedIn keeps its
 * controller in the static shown so that end can tear it down after each test. The helpers walk
 * fragment and view trees and read item names out of FastAdapter lists. They also run the main
 * looper through Backend.await until the app's network answers have been delivered.
 */
package com.rallabex.android.scenes.tabpages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.EpisodeCardAdapter;
import app.actions.EpisodeSansImageItem;
import app.actions.HorizontalEpisodesItem;
import app.clicks.SubscriptionsItem;
import app.library.Episode;
import app.playlist.items.SmallPlaylistItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.library.DownloadsFragment;
import com.rallabex.android.scenes.listen.library.HistoryFragment;
import com.rallabex.android.scenes.listen.library.ListenLaterFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import podcast.list.PodcastMediumItem;
import podcast.list.PodcastSmallItem;
import podcast.list.PodcastUltraSmallItem;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** The Subscriptions tab (carousel, newest-episode feed, sort sheet, suggestions) and the Library tab. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    /**
     * The order the carousel must show for this user; the no-subscriptions test checks it only as
     * a subset of the suggestions.
     */
    public static final List<String> ANA_PODCASTS = List.of("Daily Brief", "Market Minutes", "Byte Sized", "Ciência Hoje");

    /**
     * Static so that end can destroy the screen the last signedIn built; it stays null if a test
     * fails before signing in.
     */
    private static ActivityController<MainActivity> shown;
    /**
     * Assigned by begin; server uses it to get a bearer token for direct requests.
     */
    private static StubServer stub;

    @Before
    public void startServer() {
        begin();
    }

    @After
    public void closeMain() {
        end();
    }

    /** A fresh server and no main screen left from an earlier test. */
    public static void begin() {
        stub = Backend.start();
        // Cleared so that a main screen from an earlier test is not taken as the current one.
        MainActivity.currentActivity = null;
    }

    public static void end() {
        // Runs the lifecycle in reverse order; the null check covers tests that never reached
        // signedIn.
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** Signs in through the login screens and opens the main screen the app starts next. */
    public static MainActivity signedIn(String email, String password) {
        // Screens.signIn returns the intent the login screen started; setup runs create, start and
        // resume on the activity it names.
        shown = Robolectric.buildActivity(MainActivity.class, Screens.signIn(email, password)).setup();
        // The condition already holds, so Backend.await skips its loop and only idles the looper
        // once, draining work posted during setup.
        Backend.await(() -> true);
        return shown.get();
    }

    /**
     * Idles the looper about every 5 ms until ms have passed; Backend.await fails after 10 s, so
     * any ms above 10000 ends in an AssertionError.
     */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Polls until a resumed fragment of this type exists, then looks it up again after the final
     * idle.
     */
    public static <T extends Fragment> T await(MainActivity main, Class<T> type) {
        Backend.await(() -> find(main.getSupportFragmentManager(), type) != null);
        return find(main.getSupportFragmentManager(), type);
    }

    /** The names of the podcasts and episodes a list holds, in order. */
    public static List<String> names(RecyclerView list) {
        // Adds nothing for item types not listed here, such as headers. A HorizontalEpisodesItem
        // adds every one of its episodes, so the result can hold more names than the adapter has
        // items.
        List<String> out = new ArrayList<>();
        FastAdapter<?> adapter = (FastAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            IItem<?> item = adapter.getItem(i);
            if (item instanceof PodcastSmallItem) out.add(((PodcastSmallItem) item).getPodcast().name);
            if (item instanceof PodcastUltraSmallItem) out.add(((PodcastUltraSmallItem) item).getPodcast().name);
            if (item instanceof PodcastMediumItem) out.add(((PodcastMediumItem) item).getPodcast().name);
            if (item instanceof EpisodeCardAdapter) out.add(((EpisodeCardAdapter) item).getEntryEpisode().name);
            if (item instanceof SmallPlaylistItem) out.add(((SmallPlaylistItem) item).getPlaylist().name);
            if (item instanceof HorizontalEpisodesItem) for (Episode e : ((HorizontalEpisodesItem) item).getEpisodes()) out.add(e.name);
            if (item instanceof EpisodeSansImageItem) out.add(((EpisodeSansImageItem) item).getEpisode().name);
        }
        return out;
    }

    /** Clicks the first shown view with this text, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        // withText matches only a visible TextView whose text is exactly equal. The loop that
        // follows climbs to the nearest ancestor with an OnClickListener, where Screens.clickText
        // tests isClickable instead.
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        Screens.idle();
    }

    public static View withText(View view, String text) {
        // A hidden view cuts off its whole subtree; among visible matches the first in child order
        // wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = withText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    public static View dialogView() {
        // Takes the most recently created dialog, such as the sort sheet or the create-playlist
        // dialog, and fails if none was shown.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    /**
     * Waits first for the resumed fragment, then until the SubscriptionsItem header has an active
     * holder and the params report hasTotal, so that carousel and the feed can be read.
     */
    public static SubscriptionsFragment openTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navView)).setSelectedItemId(R.id.navigation_subscriptions);
        SubscriptionsFragment tab = await(main, SubscriptionsFragment.class);
        Backend.await(() -> SubscriptionsItem.Companion.getActiveHolder() != null && tab.getSubscriptionsParams().getHasTotal());
        return tab;
    }

    /** Sends a request to the stand-in server as the given user; returns the answer's body. */
    public static String server(String method, String path, String email, String password) {
        try {
            // The base URL comes from the property Backend.start sets when it is absent. An error
            // status makes getInputStream throw, which becomes an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("rallabex.api.url") + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + stub.signIn(email, password));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static RecyclerView carousel() {
        // Reads through the active header holder, which is null until openTab has waited for it.
        return SubscriptionsItem.Companion.getActiveHolder().getView().findViewById(R.id.podcastsRecyclerView);
    }

    @Test
    public void theTabListsTheSubscribedPodcastsAndTheirEpisodesNewestFirst() {
        SubscriptionsFragment tab = openTab(signedIn("ana@example.com", "ana-pass-1"));
        assertEquals(ANA_PODCASTS, names(carousel()));
        List<String> feed = names(tab.getRecyclerView());
        // Twelve episodes across the four subscriptions, newest at index 0 and oldest at index 11.
        assertEquals(12, feed.size());
        assertEquals("Wednesday headlines", feed.get(0));
        assertEquals("Buracos negros para iniciantes", feed.get(11));
        assertTrue(Screens.texts(tab.getView()).contains("Wednesday headlines"));
    }

    @Test
    public void theSortSheetOrdersTheFeedOldestFirst() {
        MainActivity main = signedIn("ana@example.com", "ana-pass-1");
        SubscriptionsFragment tab = openTab(main);
        // The tunes button on the header opens the sort sheet, and idling lets its dialog appear.
        SubscriptionsItem.Companion.getActiveHolder().getView().findViewById(R.id.tunesButton).performClick();
        Screens.idle();
        clickText(dialogView(), main.getString(R.string.date_published_oldest));
        // The oldest episode reaching index 0 shows that the re-sorted feed has arrived; the
        // newest then sits last, at 11 of 12.
        Backend.await(() -> names(tab.getRecyclerView()).indexOf("Buracos negros para iniciantes") == 0);
        assertEquals("Wednesday headlines", names(tab.getRecyclerView()).get(11));
    }

    @Test
    public void withoutSubscriptionsTheTabSuggestsPodcasts() {
        // Removes the subscriptions on the server before sign-in, so the app loads with none.
        for (String id : List.of("p1", "p3", "p5", "p9")) server("DELETE", "/podcasts/" + id + "/subscribe", "ana@example.com", "ana-pass-1");
        signedIn("ana@example.com", "ana-pass-1");
        openTab(shown.get());
        // The empty-state view only turns visible after the app has had the server's answer.
        Backend.await(() -> SubscriptionsItem.Companion.getActiveHolder().getNoSubscriptionsView().getVisibility() == View.VISIBLE);
        SubscriptionsItem.SubscriptionsViewHolder header = SubscriptionsItem.Companion.getActiveHolder();
        assertEquals(List.of(), names(carousel()));
        List<String> suggested = names(header.getView().findViewById(R.id.podcastSuggestionsRecyclerView));
        assertEquals(12, suggested.size());
        // The twelve suggestions include the podcasts that were just unsubscribed.
        assertTrue(suggested.containsAll(ANA_PODCASTS));
    }

    @Test
    public void theLibraryTabShowsContinueListeningTheRowsWithCountsAndThePlaylistsAndOpensThem() {
        MainActivity main = signedIn("ana@example.com", "ana-pass-1");
        ((BottomNavigationView) main.findViewById(R.id.navView)).setSelectedItemId(R.id.navigation_library);
        LibraryFragment library = await(main, LibraryFragment.class);
        List<String> expectedRows = List.of("Tuesday headlines", "Buracos negros para iniciantes", "Morning commute", "Weekend listening", "Liked episodes", "True crime marathon", "Shows I keep coming back to");
        // The expected list mixes continue-listening episodes and playlists, because names
        // flattens HorizontalEpisodesItem. The wait also needs the created-playlists total to have
        // arrived.
        Backend.await(() -> library.getCreatedPlaylistsState().getHasTotal() && expectedRows.equals(names(library.getRecyclerView())));
        // This local list hides the static field shown inside this method only.
        List<String> shown = Screens.texts(library.getView());
        for (String row : List.of("History", "Downloads", "Listen later", "4 episodes", main.getString(R.string.create_playlist))) {
            assertTrue(row + " in " + shown, shown.contains(row));
        }
        clickText(library.getView(), main.getString(R.string.create_playlist));
        assertTrue(Screens.texts(dialogView()).contains(main.getString(R.string.create)));
        // Dismissed so that the dialog does not cover the rows clicked next.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The iteration order of Map.of is unspecified, but each row is checked on its own because
        // the back press returns to the library first.
        Map<String, Class<? extends Fragment>> rows = Map.of("History", HistoryFragment.class, "Downloads", DownloadsFragment.class,
                "Listen later", ListenLaterFragment.class);
        assertTrue(main.getLogoView().isShown());
        for (Map.Entry<String, Class<? extends Fragment>> row : rows.entrySet()) {
            clickText(library.getView(), row.getKey());
            await(main, row.getValue());
            // a page's title stands in the bar where the tabs' logo would crowd it out
            assertTrue(Screens.texts(main.findViewById(R.id.toolbar)).contains(row.getKey()));
            assertFalse(main.getLogoView().isShown());
            // Returns to the library, whose view the next row's clickText searches.
            main.onBackPressed();
            Screens.idle();
        }
    }
}
