/*
 * Robolectric tests of the subscriptions manager list and the podcast page, built on
 * SubscriptionsTest's static helpers for setup and teardown, sign-in, opening the tab, finding
 * fragments and texts, and raw server calls. Each test opens a podcast from the tab's carousel or
 * from a podcast's related tab, acts on the page, and polls until both the views and the server's
 * subscription list show the result. Button text is checked right after a click, before the server
 * answers, and again once the request has finished or failed.
 */
package com.rallabex.android.scenes.listen.podcast;

import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.ANA_PODCASTS;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.await;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.carousel;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.clickText;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.dialogView;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.names;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.openTab;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.server;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.clicks.SubscriptionsItem;
import app.listen.episode.PodcastEpisodesFragment;
import app.playlist.sheet.ShareBottomSheet;
import com.google.android.material.tabs.TabLayout;
import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.search.SearchPodcastsFragment;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsFragment;
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import podcast.PodcastItemsFragment;
import testsupport.Backend;
import testsupport.Screens;

/** Managing subscriptions, the podcast page, subscribing and unsubscribing. */
@RunWith(RobolectricTestRunner.class)
public class PodcastPageTest {
    private static final String ANA = "ana@example.com", ANA_PASS = "ana-pass-1";

    @Before
    public void startServer() {
        // Setup and teardown are left to SubscriptionsTest so both classes share one server and
        // activity lifecycle.
        SubscriptionsTest.begin();
    }

    @After
    public void closeMain() {
        SubscriptionsTest.end();
    }

    /** Opens a podcast from the Subscriptions tab's carousel. */
    private static PodcastFragment openFromCarousel(MainActivity main, int index) {
        openTab(main);
        carousel().getChildAt(index).findViewById(R.id.podcastButton).performClick();
        PodcastFragment page = await(main, PodcastFragment.class);
        // The page's details load after the fragment appears, so this waits until the title view
        // exists and holds text.
        Backend.await(() -> page.getView().findViewById(R.id.titleTextView) != null
                && ((android.widget.TextView) page.getView().findViewById(R.id.titleTextView)).getText().length() > 0);
        return page;
    }

    private static Button subscribeButton(PodcastFragment page) {
        // The subscribe control is an included layout whose inner primary button carries the
        // Subscribe or Subscribed text.
        return page.getView().findViewById(R.id.subscribeButton).findViewById(R.id.primaryButton);
    }

    private static boolean serverHolds(String podcastName) {
        // Matches the quoted name inside the raw JSON body, so only a whole string value counts;
        // any field holding that exact string would also match.
        return server("GET", "/users/me/subscriptions", ANA, ANA_PASS).contains("\"" + podcastName + "\"");
    }

    @Test
    public void allListsEverySubscriptionRefreshesOnPullAndATapOpensThePodcast() throws Exception {
        MainActivity main = signedIn(ANA, ANA_PASS);
        openTab(main);
        SubscriptionsItem.Companion.getActiveHolder().getView().findViewById(R.id.allButton).performClick();
        SubscriptionManagerFragment manager = await(main, SubscriptionManagerFragment.class);
        // Waits for all four seeded subscriptions before comparing the exact list and order.
        Backend.await(() -> names(manager.getRecyclerView()).size() == 4);
        assertEquals(ANA_PODCASTS, names(manager.getRecyclerView()));
        // Subscribes on the server without the app, so only a refresh can bring the new podcast
        // in, taking the list from 4 to 5.
        server("PUT", "/podcasts/p2/subscribe", ANA, ANA_PASS);
        pullToRefresh(manager.getView().findViewById(R.id.mainContainer));
        Backend.await(() -> names(manager.getRecyclerView()).contains("The Night Shift Laughs"));
        assertEquals(5, names(manager.getRecyclerView()).size());
        clickText(manager.getView(), "Market Minutes");
        PodcastFragment page = await(main, PodcastFragment.class);
        Backend.await(() -> Screens.texts(page.getView()).contains("Market Minutes"));
    }

    @Test
    public void thePodcastPageShowsItsDetailsAndEpisodesInTheChosenOrder() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        PodcastFragment page = openFromCarousel(main, 0);
        List<String> texts = Screens.texts(page.getView());
        assertEquals(List.of("Daily Brief", "Newsroom Nine", "2018-2025", "Subscribed"), texts.subList(0, 4));
        assertTrue(texts.contains("Daily News"));
        main.findViewById(R.id.share).performClick();
        ShareBottomSheet share = await(main, ShareBottomSheet.class);
        clickText(share.getDialog().getWindow().getDecorView(), "Copy link");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.podcasts.example/podcasts/p9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Dismisses the share sheet only if it is still attached, since the copy may already have
        // closed it.
        if (share.isAdded()) share.dismiss();
        Screens.idle();
        PodcastEpisodesFragment episodes = await(main, PodcastEpisodesFragment.class);
        RecyclerView list = episodes.getRecyclerView();
        Backend.await(() -> names(list).size() == 3);
        assertEquals(List.of("Wednesday headlines", "Tuesday headlines", "Monday headlines"), names(list));
        // findViewById returns the first tunes button in the list, which opens the sort options;
        // choosing oldest first reverses the three episodes.
        list.findViewById(R.id.tunesButton).performClick();
        Screens.idle();
        clickText(dialogView(), main.getString(R.string.date_published_oldest));
        Backend.await(() -> names(list).equals(List.of("Monday headlines", "Tuesday headlines", "Wednesday headlines")));
        ((TabLayout) page.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        PodcastItemsFragment related = await(main, PodcastItemsFragment.class);
        Backend.await(() -> !names(related.getRecyclerView()).isEmpty());
        // The related list leaves out the podcast whose page is open.
        assertTrue(!names(related.getRecyclerView()).contains("Daily Brief"));
        page.getView().findViewById(R.id.podcasterProfileContainer).performClick();
        SearchPodcastsFragment search = await(main, SearchPodcastsFragment.class);
        Backend.await(() -> Screens.texts(search.getView()).contains("Newsroom Nine"));
    }

    /** From a podcast page, opens the first related podcast the user is not subscribed to. */
    private static PodcastFragment openUnsubscribedRelated(MainActivity main, PodcastFragment page) {
        ((TabLayout) page.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        PodcastItemsFragment related = await(main, PodcastItemsFragment.class);
        Backend.await(() -> !names(related.getRecyclerView()).isEmpty());
        String other = null;
        // Takes the first related podcast the seed user is not subscribed to, so its button starts
        // as Subscribe.
        for (String name : names(related.getRecyclerView())) if (!ANA_PODCASTS.contains(name)) { other = name; break; }
        clickText(related.getView(), other);
        String name = other;
        // Waits until a different PodcastFragment is found and shows the chosen name, since the
        // old page stays in the fragment manager.
        Backend.await(() -> find(main) != page && Screens.texts(find(main).getView()).contains(name));
        return find(main);
    }

    @Test
    public void subscribingFlipsTheButtonAndShowsInTheTabAndOnTheServer() throws Exception {
        MainActivity main = signedIn(ANA, ANA_PASS);
        PodcastFragment page = openUnsubscribedRelated(main, openFromCarousel(main, 0));
        String name = page.podcast.name;
        Button button = subscribeButton(page);
        assertEquals(main.getString(R.string.subscribe), button.getText().toString());
        // The text flips at once on click, before the server answers; the server check is awaited
        // separately.
        button.performClick();
        assertEquals(main.getString(R.string.subscribed), button.getText().toString());
        Backend.await(() -> serverHolds(name));
        // Two back presses leave the related podcast page and the first podcast page, returning to
        // the Subscriptions tab.
        main.onBackPressed();
        main.onBackPressed();
        SubscriptionsFragment tab = await(main, SubscriptionsFragment.class);
        pullToRefresh(tab.getView().findViewById(R.id.swipeRefresh));
        Backend.await(() -> names(carousel()).contains(name));
    }

    /** What a pull on the list does: the refresh layout tells its listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The pull gesture is not simulated, so reflection reads SwipeRefreshLayout's private
        // mListener and calls it; this breaks if the library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting the refreshing state first matches what a real pull leaves before the listener
        // runs.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Screens.idle();
    }

    private static PodcastFragment find(MainActivity main) {
        return SubscriptionsTest.find(main.getSupportFragmentManager(), PodcastFragment.class);
    }

    @Test
    public void unsubscribeAsksFirstCancelKeepsItAndUndoRestoresIt() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        PodcastFragment page = openFromCarousel(main, 0);
        Button button = subscribeButton(page);
        button.performClick();
        Screens.idle();
        // The first click only asks; cancelling keeps the subscription and the button unchanged.
        clickText(dialogView(), main.getString(R.string.cancel));
        assertEquals(main.getString(R.string.subscribed), button.getText().toString());
        button.performClick();
        Screens.idle();
        assertTrue(Screens.texts(dialogView()).contains("Unsubscribe from Daily Brief?"));
        // Unsubscribing flips the button at once, and the undo action on the window then
        // subscribes again.
        clickText(dialogView(), main.getString(R.string.unsubscribe));
        assertEquals(main.getString(R.string.subscribe), button.getText().toString());
        Backend.await(() -> !serverHolds("Daily Brief"));
        clickText(main.getWindow().getDecorView(), main.getString(R.string.undo));
        assertEquals(main.getString(R.string.subscribed), button.getText().toString());
        Backend.await(() -> serverHolds("Daily Brief"));
    }

    @Test
    public void aFailedSubscribeRevertsTheButton() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        Button button = subscribeButton(openUnsubscribedRelated(main, openFromCarousel(main, 0)));
        Backend.start(); // a fresh server: the app's session is gone, so the request is refused
        button.performClick();
        // The click shows Subscribed at once; once the new server refuses the request the button
        // reverts and the app opens the login screen.
        assertEquals(main.getString(R.string.subscribed), button.getText().toString());
        Backend.await(() -> button.getText().toString().equals(main.getString(R.string.subscribe)));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
