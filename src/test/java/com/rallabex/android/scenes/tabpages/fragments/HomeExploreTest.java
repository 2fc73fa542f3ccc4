/*
 * Drives the Home feed and the Explore tab of a signed-in MainActivity against the stub server.
 * The feed tests cover paging, pull-to-refresh and a failed first load with its retry; the Explore
 * tests cover category expansion, the filtered search and the shortcut row. To change what the
 * server serves, tests read or replace its private store field by reflection, either before
 * sign-in or between a failure and a retry. find walks the fragment tree to reach the fragment
 * under test.
 */
package com.rallabex.android.scenes.tabpages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.login.BaseFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.search.SearchFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** The Home feed and the Explore tab, from the main screen of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeExploreTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
        // currentActivity is static and outlives a test in the same JVM, so it is cleared before
        // and after each one.
        MainActivity.currentActivity = null;
    }

    @After
    public void forgetTheActivity() {
        MainActivity.currentActivity = null;
    }

    @Test
    public void theFeedShowsCardsAndLoadsTheNextPageOnScroll() throws Exception {
        // The unchanged seed yields 12 cards (the retry test expects 12), so 15 extra podcasts
        // make 27. The first page holds 20 and the next page adds 7, which are the two counts
        // awaited below.
        morePodcasts(15);
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        HomeFragment home = find(main.getSupportFragmentManager(), HomeFragment.class);
        RecyclerView list = home.requireView().findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(Screens.texts(list).contains("Daily Brief"));

        // Reaching the last loaded position triggers the next-page load.
        list.scrollToPosition(19);
        Backend.await(() -> list.getAdapter().getItemCount() == 27);
        // Scrolls to the appended cards so their texts are bound and an "Extra " title can be
        // found.
        list.scrollToPosition(26);
        Screens.idle();
        assertTrue(String.join(" ", Screens.texts(list)).contains("Extra "));
    }

    @Test
    public void pullingToRefreshStartsTheFeedOverFromTheFirstPage() throws Exception {
        morePodcasts(15);
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        HomeFragment home = find(main.getSupportFragmentManager(), HomeFragment.class);
        RecyclerView list = home.requireView().findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        Backend.await(() -> list.getAdapter().getItemCount() == 27);

        list.scrollToPosition(0);
        Screens.idle();
        SwipeRefreshLayout swipe = home.requireView().findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read to run the same callback a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first means the later wait on !isRefreshing passes only after the
        // fragment has finished the refresh and cleared it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.await(() -> !swipe.isRefreshing());
        // A count back at 20 shows that the refresh dropped the second page and loaded only the
        // first.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadShowsTheRetryRowAndTappingItLoadsTheFeed() throws Exception {
        Intent next = Screens.signIn("ana@example.com", "ana-pass-1");
        // Saves the server's signed-in store so it can be put back before the retry tap; the reset
        // below makes the activity's first feed load fail.
        Object signedIn = storeField().get(server);
        server.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        HomeFragment home = find(main.getSupportFragmentManager(), HomeFragment.class);
        RecyclerView list = home.requireView().findViewById(R.id.recyclerView);
        Backend.await(() -> Screens.texts(list).contains("Tap to retry"));
        // A real-time pause plus an idle lets delayed callbacks around the error row run before it
        // is tapped.
        Thread.sleep(300);
        Screens.idle();

        storeField().set(server, signedIn);
        // After the failure the retry row is the list's only child.
        list.getChildAt(0).performClick();
        // 12 is the full feed of the unchanged seed.
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(Screens.texts(list).contains("Daily Brief"));
    }

    @Test
    public void oneCategoryOpensAtATimeAndATapOpensItsFilteredSearch() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        Screens.click(main, R.id.navigation_explore);
        ExploreFragment explore = find(main.getSupportFragmentManager(), ExploreFragment.class);
        RecyclerView categories = explore.requireView().findViewById(R.id.categoriesRecyclerView);
        Backend.await(() -> categories.getChildCount() > 0);
        // The adapter holds all 20 categories even while none is expanded.
        assertEquals(20, categories.getAdapter().getItemCount());

        // Opening Science shows its subcategory; opening Arts next must close Science, which is
        // the one-at-a-time rule checked below.
        row(categories, "Science").performClick();
        Screens.idle();
        assertTrue(Screens.texts(categories).contains("Astronomy"));
        row(categories, "Arts").performClick();
        Screens.idle();
        List<String> texts = Screens.texts(categories);
        assertTrue(texts.contains("Visual Arts"));
        assertFalse(texts.contains("Astronomy"));

        row(categories, "Science").performClick();
        Screens.idle();
        // The tap goes to the subcategory row's mainClickView, the view that opens the filtered
        // search.
        row(categories, "Astronomy").findViewById(R.id.mainClickView).performClick();
        // The current fragment is read through the static companion accessor, so the wait ends
        // once navigation has reached SearchFragment.
        Backend.await(() -> BaseFragment.Companion.getCurrentFragment() instanceof SearchFragment);
        Fragment results = BaseFragment.Companion.getCurrentFragment();
        RecyclerView list = results.requireView().findViewById(R.id.recyclerView);
        // Waits until the results adapter exists and holds more than one item before its texts are
        // read.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        List<String> found = Screens.texts(list);
        // The found texts are the failure message, so a failing run shows what was listed.
        assertTrue(found.toString(), found.contains("Ciência Hoje"));
        assertFalse(found.toString(), found.contains("Daily Brief"));
    }

    @Test
    public void theShortcutsShowTheirCategoriesNames() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        Screens.click(main, R.id.navigation_explore);
        ExploreFragment explore = find(main.getSupportFragmentManager(), ExploreFragment.class);
        RecyclerView shortcuts = explore.requireView().findViewById(R.id.shortcutsRecyclerView);
        // Exactly three shortcuts are expected, in the order asserted below.
        Backend.await(() -> shortcuts.getChildCount() == 3);
        assertEquals(List.of("Science", "Business", "True Crime"), Screens.texts(shortcuts));
    }

    /** Adds podcasts in one of the user's topics, each with an episode, so the feed has more than a page. */
    private void morePodcasts(int n) throws Exception {
        // The seed path is relative to the working directory, so the test must run from the
        // project root.
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject();
        JsonArray podcasts = seed.getAsJsonArray("podcasts");
        JsonArray episodes = seed.getAsJsonArray("episodes");
        for (int i = 1; i <= n; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", "px" + i);
            p.addProperty("name", "Extra " + i);
            p.addProperty("authorName", "Extra author");
            // Every extra podcast gets the science category, one of the signed-in user's topics,
            // so it can enter that user's feed.
            p.add("categories", JsonParser.parseString("[\"science\"]"));
            podcasts.add(p);
            JsonObject e = new JsonObject();
            e.addProperty("id", "ex" + i);
            e.addProperty("podcastId", "px" + i);
            e.addProperty("name", "Extra episode " + i);
            // i % 9 + 1 keeps the day a single digit after "0": i=9 gives 01 and i=15 gives 07, so
            // every string is a valid day.
            e.addProperty("publicationDate", "2025-02-0" + (i % 9 + 1) + "T08:00:00Z");
            e.addProperty("durationInSeconds", 600);
            episodes.add(e);
        }
        // The changed seed goes to a temp file because the Store constructor takes a Path.
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        // The Store class is loaded by name and its Path constructor is opened by reflection.
        Constructor<?> store = Class.forName("stubserver.Store").getDeclaredConstructor(Path.class);
        store.setAccessible(true);
        // Replacing the store makes every later request answer from the extended data.
        storeField().set(server, store.newInstance(file));
    }

    private static Field storeField() throws NoSuchFieldException {
        // StubServer's store field is private; morePodcasts and the retry test both use this
        // accessor to read or replace it.
        Field field = StubServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return field;
    }

    private static View row(RecyclerView list, String title) {
        // Only attached children are searched, so a row scrolled out of view fails with an error
        // that lists the visible texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + Screens.texts(list));
    }

    /** The first fragment of the type in the activity's fragment tree, or null. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first: each fragment is checked before its children, and a child manager is
        // searched fully before the next sibling.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
