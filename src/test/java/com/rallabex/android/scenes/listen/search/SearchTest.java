/*
 * Drives the search screens of a signed-in main activity against a stub server under Robolectric.
 * Each test signs in, reaches the results list by typing, speaking, submitting or browsing, and
 * checks the rows drawn in the lists. The helpers chain together. submit opens the autocomplete
 * screen through openSearch, types a query and presses Enter. results waits until the current
 * fragment is the results fragment and its adapter holds more than one item. The shared state is
 * the stub server started before each test and the static current-activity field, cleared around
 * every test.
 */
package com.rallabex.android.scenes.listen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.login.BaseFragment;
import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.podcast.PodcastFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.ExploreFragment;
import com.rallabex.android.scenes.tabpages.fragments.HomeExploreTest;
import com.rallabex.android.views.FilterView;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Search: suggestions, recent searches, results and filters, from the main screen of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Replaced before every test; get builds its request URLs from this server's base URL.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
        // The current activity is a static field, so it outlives a test and is cleared here so an
        // earlier test's activity is not picked up.
        MainActivity.currentActivity = null;
    }

    @After
    public void forgetTheActivity() {
        // Cleared again afterwards so the next test starts without this test's activity.
        MainActivity.currentActivity = null;
    }

    @Test
    public void typingShowsSuggestionsAndChoosingOneShowsResults() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        SearchAutocompleteFragment auto = openSearch(main);
        EditText field = main.findViewById(R.id.editText);
        // Setting the text with no Enter is enough to ask for suggestions, but the list fills
        // later, hence the wait on its child count.
        field.setText("bat");
        RecyclerView suggestions = auto.requireView().findViewById(R.id.suggestionRecyclerView);
        Backend.await(() -> suggestions.getChildCount() > 0);
        // The suggestion is lower case while the result title asserted below is capitalised, so
        // the two checks look for different strings.
        assertEquals(List.of("how batteries age"), Screens.texts(suggestions));

        // Tapping the row's click view fills the field with the suggestion and opens the results
        // fragment, which results() then waits for.
        suggestions.getChildAt(0).findViewById(R.id.mainClickView).performClick();
        RecyclerView list = results().requireView().findViewById(R.id.recyclerView);
        assertTrue(Screens.texts(list).contains("How batteries age"));
        assertEquals("how batteries age", field.getText().toString());
    }

    @Test
    public void aSpokenQueryRunsTheSearch() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openSearch(main);
        // With the autocomplete screen open, the microphone item starts speech recognition for a
        // result instead of searching.
        shadowOf(main).clickMenuItem(R.id.microphone);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        // The recogniser's answer is one phrase under the standard results extra, returned with
        // RESULT_OK so the activity runs that phrase as the query.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("batteries")));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, heard);
        RecyclerView list = results().requireView().findViewById(R.id.recyclerView);
        assertTrue(Screens.texts(list).contains("How batteries age"));
    }

    @Test
    public void anEmptyFieldShowsRecentSearchesAndOneCanBeDeleted() throws IOException {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        SearchAutocompleteFragment auto = openSearch(main);
        RecyclerView recent = auto.requireView().findViewById(R.id.recentSearchesRecyclerView);
        // Waits for exactly three rows so the assertion below sees the whole list and not a partly
        // bound one.
        Backend.await(() -> recent.getChildCount() == 3);
        assertEquals(List.of("black holes", "index funds", "true crime"), Screens.texts(recent));

        // Index 1 is the middle of the three entries, and its end icon deletes just that search.
        recent.getChildAt(1).findViewById(R.id.endIcon).performClick();
        Backend.await(() -> recent.getChildCount() == 2);
        assertEquals(List.of("black holes", "true crime"), Screens.texts(recent));
        // The deletion is checked on the server as well as on screen, by reading the stored
        // history directly.
        String history = get("/search/history");
        // The history text is the failure message, so a failed check shows what the server held.
        assertTrue(history, history.contains("black holes") && !history.contains("index funds"));
    }

    @Test
    public void aTypeFilterListsEachMatchingPodcastOnceAndNothingElse() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        submit(main, "mente");
        RecyclerView list = results().requireView().findViewById(R.id.recyclerView);
        // Waits for a row that the type filter should remove, so its later absence shows the
        // filter took effect.
        Backend.await(() -> Screens.texts(list).contains("Dormir mejor en una semana"));

        shadowOf(main).clickMenuItem(R.id.tune_search);
        // Idling lets the filter dialog show before Robolectric's latest-dialog lookup reads it.
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // Advances the main looper 300 ms so work posted with a delay while the dialog opens has
        // run before its views are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Position 1 of the type spinner is selected and the positive button applies it, which
        // reloads the list behind the dialog.
        FilterView type = dialog.findViewById(R.id.typeFilter);
        ((Spinner) type.findViewById(R.id.spinner)).setSelection(1);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both halves must hold at once: the matching podcast present and the earlier row gone.
        Backend.await(() -> Screens.texts(list).contains("Mente Sana") && !Screens.texts(list).contains("Dormir mejor en una semana"));
        // settle gives any late extra answer time to be appended, so a duplicated row would be
        // counted below.
        settle();
        List<String> texts = Screens.texts(list);
        // The count must be exactly 1, so a podcast listed twice fails here.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Mente Sana"));
        assertTrue(texts.toString(), texts.contains("Lucía Torres"));
    }

    @Test
    public void aQueryWhoseResultsFitOneScreenListsEachOnce() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        submit(main, "lighthouse");
        RecyclerView list = results().requireView().findViewById(R.id.recyclerView);
        // Even when all results fit on one screen, settling first lets a repeated or second-page
        // answer be appended before the duplicate count is taken.
        settle();
        List<String> texts = Screens.texts(list);
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "The lighthouse keeper"));
        assertTrue(texts.toString(), texts.contains("Cold Case Files Redux"));
    }

    @Test
    public void resultsLoadTheNextPageOnScroll() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        // These results come from an explore category, not from a typed query.
        Screens.click(main, R.id.navigation_explore);
        ExploreFragment explore = HomeExploreTest.find(main.getSupportFragmentManager(), ExploreFragment.class);
        RecyclerView categories = explore.requireView().findViewById(R.id.categoriesRecyclerView);
        Backend.await(() -> categories.getChildCount() > 0);
        // Tapping the first category opens the results fragment for it.
        categories.getChildAt(0).findViewById(R.id.mainClickView).performClick();
        SearchFragment results = results();
        RecyclerView list = results.requireView().findViewById(R.id.recyclerView);
        // The adapter count is used, not the child count, because a RecyclerView lays out only the
        // rows that fit; the first page holds 20 items.
        Backend.await(() -> results.itemAdapter.getAdapterItemCount() == 20);

        // Scrolling to the last adapter position asks for the next page; the count goes from 20 to
        // 28, so the second page adds 8 items.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.await(() -> results.itemAdapter.getAdapterItemCount() == 28);
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyState() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        submit(main, "zzzyx");
        // results() is not used here because it waits for more than one item, which an empty
        // result never has.
        SearchFragment results = (SearchFragment) BaseFragment.Companion.getCurrentFragment();
        View empty = results.requireView().findViewById(R.id.noContentView);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(List.of("No results"), Screens.texts(empty));
        // On an empty result the list itself is hidden, not just left without rows.
        assertEquals(View.GONE, results.requireView().findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void thePodcastPageAuthorOpensTheAuthorSearch() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        submit(main, "byte sized");
        RecyclerView list = results().requireView().findViewById(R.id.recyclerView);
        // The first row must already be bound and carry the podcast title before it is clicked.
        Backend.await(() -> list.getChildCount() > 0 && Screens.texts(list.getChildAt(0)).contains("Byte Sized"));
        list.getChildAt(0).performClick();
        // The podcast page opens asynchronously, so it is awaited before being looked up.
        Backend.await(() -> HomeExploreTest.find(main.getSupportFragmentManager(), PodcastFragment.class) != null);
        PodcastFragment podcast = HomeExploreTest.find(main.getSupportFragmentManager(), PodcastFragment.class);
        View author = podcast.requireView().findViewById(R.id.podcasterProfileContainer);
        // The author's name arrives with the podcast details, after the page itself shows.
        Backend.await(() -> Screens.texts(author).contains("Lena Park"));

        // Tapping the author block opens a podcast search for that author, which also writes the
        // name into the query field.
        author.performClick();
        Backend.await(() -> BaseFragment.Companion.getCurrentFragment() instanceof SearchPodcastsFragment);
        SearchPodcastsFragment byAuthor = (SearchPodcastsFragment) BaseFragment.Companion.getCurrentFragment();
        RecyclerView found = byAuthor.requireView().findViewById(R.id.recyclerView);
        Backend.await(() -> found.getAdapter().getItemCount() > 1);
        // Compared in lower case so the check does not depend on how the name is capitalised in
        // the field.
        assertEquals("lena park", ((EditText) main.findViewById(R.id.editText)).getText().toString().toLowerCase());
        assertTrue(Screens.texts(found).contains("Byte Sized"));
    }

    /** What the server now holds for the seed user, read with her seed session. */
    private String get(String path) throws IOException {
        // Reads the server directly with the seed user's bearer token, bypassing the app so an
        // assertion sees what is stored. An error status makes getInputStream throw an
        // IOException, which fails the calling test.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setRequestProperty("Authorization", "Bearer seed-token-ana");
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets any later answer of the app's own arrive and be drawn. */
    private static void settle() {
        // 300_000_000 ns is 300 ms, and the condition below stays false until that much wall-clock
        // time has passed.
        long end = System.nanoTime() + 300_000_000L;
        Backend.await(() -> System.nanoTime() > end);
    }

    /**
     * Clicks the search menu item and returns the fragment that is current afterwards; the cast
     * expects that to be the autocomplete screen.
     */
    private static SearchAutocompleteFragment openSearch(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.search);
        // Idling runs the pending fragment change, so the current fragment read next is the new
        // one.
        Screens.idle();
        return (SearchAutocompleteFragment) BaseFragment.Companion.getCurrentFragment();
    }

    private static void submit(MainActivity main, String query) {
        openSearch(main);
        EditText field = main.findViewById(R.id.editText);
        field.setText(query);
        // A key-down Enter in the field submits the query; the wait that follows ends once the
        // results fragment is current.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.await(() -> BaseFragment.Companion.getCurrentFragment() instanceof SearchFragment);
    }

    /**
     * Waits for the results fragment to be current, then for its list's adapter to exist and hold
     * more than one item, and returns that fragment. A result set of one item or none cannot meet
     * the second wait.
     */
    private static SearchFragment results() {
        Backend.await(() -> BaseFragment.Companion.getCurrentFragment() instanceof SearchFragment);
        SearchFragment results = (SearchFragment) BaseFragment.Companion.getCurrentFragment();
        RecyclerView list = results.requireView().findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return results;
    }
}
