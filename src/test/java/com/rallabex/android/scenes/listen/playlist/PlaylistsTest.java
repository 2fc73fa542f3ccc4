/*
 * Robolectric tests drive the playlist screens of a signed-in MainActivity against a stub server
 * started fresh before each test, then read the server's state back over HTTP to check what the
 * app sent. Helpers find views by their shown text, tap list rows or the nearest clickable
 * ancestor of a text, and locate the dialog or sheet shown last. Requests finish asynchronously,
 * so checks poll with Backend.await. Navigation goes through MainActivity.navigator and pages are
 * read from BaseFragment.currentFragment, so each step waits for the previous one to land before
 * reading the screen.
 */
package com.rallabex.android.scenes.listen.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.login.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.podcast.PodcastFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Playlists: save to one, create, open, edit or delete, and a user's playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * Replaced before every test, so each test sees the seed data unchanged; serverGet builds its
     * URLs from this server and signs in against it.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
        // Clearing here as well as after each test means a test also starts without an activity
        // that another test class left in the static.
        forgetMain();
    }

    /** No test destroys its activity, which would clear it from the app's statics; its receiver belongs to that test's context. */
    @After
    public void forgetMain() {
        MainActivity.currentActivity = null;
    }

    /** What the server now holds at [path], read as ana. */
    private JsonObject serverGet(String path) {
        // Signs in again on every call, so a read never depends on the token the app holds; an
        // IOException becomes an AssertionError so callers, including await lambdas, need no
        // checked exception.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + server.signIn("ana@example.com", "ana-pass-1"));
            try (InputStream in = c.getInputStream()) {
                // The whole body is read as UTF-8 and parsed as one JSON object; a response whose
                // top level is an array would fail at getAsJsonObject.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View screen(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    private static View current() {
        // Reads the static current fragment, so it shows whichever page became current last;
        // callers wait for navigation before using it.
        return BaseFragment.currentFragment.getView();
    }

    /**
     * Maps each created playlist's name to its contentCount; tests compare the whole map with
     * equals, so a missing or extra playlist fails as surely as a wrong count.
     */
    private Map<String, Integer> createdCounts() {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : serverGet("/users/me/created-playlists").getAsJsonArray("data")) {
            counts.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("contentCount").getAsInt());
        }
        return counts;
    }

    private static void awaitText(MainActivity main, String text) {
        try {
            Backend.await(() -> Screens.texts(current()).contains(text));
        } catch (AssertionError e) {
            // On timeout the error names the current fragment and every text in the window, to
            // show what was on screen instead of the awaited text.
            throw new AssertionError("no \"" + text + "\" in " + BaseFragment.currentFragment + " " + Screens.texts(screen(main)));
        }
    }

    /** Opens the playlists of [userId] as the profile's "see more" does (it shows past three playlists; no seed user has more). */
    private static void openPlaylists(MainActivity main, String userId, String shown) {
        Bundle args = new Bundle();
        // The user id "me" opens the signed-in user's own playlists; other tests pass a seed user
        // id such as u4.
        args.putString("user_id", userId);
        MainActivity.navigator.navigate(R.id.action_global_playlistsFragment, args);
        // The shown text is a playlist expected on the page, so returning means the lists have
        // loaded.
        awaitText(main, shown);
    }

    private static List<String> textsOf(int id) {
        return Screens.texts(current().findViewById(id));
    }

    /** Taps the row of the list [listId] that shows [text]. */
    private static void tapRow(int listId, String text) {
        // Only rows the RecyclerView has laid out as children are searched, so a row scrolled out
        // of view is reported as missing.
        RecyclerView list = current().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                // Idling runs the click's navigation and posted work before the caller reads the
                // next page.
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + Screens.texts(list));
    }

    @Test
    public void ownPlaylistsListCreatedAndLikedSectionsWithTheCreateButton() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openPlaylists(main, "me", "True crime marathon");
        List<String> created = textsOf(R.id.createdPlaylistsRecyclerView);
        assertTrue(created.toString(), created.containsAll(List.of("Morning commute", "Weekend listening")));
        assertFalse(created.contains("True crime marathon"));
        List<String> liked = textsOf(R.id.likedPlaylistsRecyclerView);
        assertTrue(liked.toString(), liked.containsAll(List.of("True crime marathon", "Shows I keep coming back to")));
        assertEquals(List.of("New playlist"), textsOf(R.id.topBarContainer));
    }

    @Test
    public void anotherUsersPlaylistsHaveNoCreateButton() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openPlaylists(main, "u4", "True crime marathon");
        Backend.await(() -> textsOf(R.id.createdPlaylistsRecyclerView).contains("Shows I keep coming back to")
                && textsOf(R.id.likedPlaylistsRecyclerView).contains("Morning commute"));
        assertEquals(View.GONE, current().findViewById(R.id.topBarContainer).getVisibility());
    }

    /** The view of the sheet or dialog shown last. */
    private static View sheet(MainActivity main) {
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        // Walks from the end because fragments added later sit later in the list; a DialogFragment
        // whose dialog is null is skipped, since it has no window to return.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && ((DialogFragment) shown.get(i)).getDialog() != null) {
                return ((DialogFragment) shown.get(i)).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no sheet shown");
    }

    /** Taps the view showing [text] under [root], as the user taps the row that holds it. */
    private static void tapText(View root, String text) {
        View hit = find(root, text);
        if (hit == null) {
            throw new AssertionError("no " + text + " in " + Screens.texts(root));
        }
        // The matched TextView is usually not clickable itself, so this climbs to the first
        // clickable ancestor, such as the row; if none is clickable it stops at the top View and
        // clicks that.
        while (!hit.isClickable() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        Screens.idle();
    }

    private static View find(View view, String text) {
        // Depth-first and pre-order, returning the first TextView whose trimmed text equals the
        // given text exactly; null when nothing under the view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private int createdCount() {
        // Uses the page's count field rather than the size of data, so the total is checked even
        // if data is paged.
        return serverGet("/users/me/created-playlists").get("count").getAsInt();
    }

    private static List<String> names(JsonObject page) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("data")) {
            out.add(e.getAsJsonObject().get("name").getAsString());
        }
        return out;
    }

    /** Waits until the server holds [expected] in the playlist, in that order. */
    private void assertItems(String playlistId, List<String> expected) {
        try {
            // Polls until the server order matches; if the wait fails, assertEquals repeats the
            // read to report expected against actual, and passes if the order arrived in between.
            Backend.await(() -> expected.equals(itemIds(playlistId)));
        } catch (AssertionError e) {
            assertEquals(expected, itemIds(playlistId));
        }
    }

    private List<String> itemIds(String playlistId) {
        List<String> ids = new ArrayList<>();
        // limit=50 reads up to 50 entries in one page, enough for the seeded playlists.
        for (JsonElement e : serverGet("/playlists/" + playlistId + "/contents?limit=50")
                .getAsJsonArray("data")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric saw, which may be a chooser opened by the previous step
        // rather than the create dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        return shown;
    }

    /** Opens one of ana's playlists from her list of playlists; [section] is the list that holds it. */
    private static MainActivity openAnasPlaylist(int section, String name, String shown) {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openPlaylists(main, "me", name);
        tapRow(section, name);
        awaitText(main, shown);
        // Waits for at least one episode row, because openFirstRowMenu reads child 0 of this list.
        Backend.await(() -> ((RecyclerView) current().findViewById(R.id.recyclerView)).getChildCount() > 0);
        return main;
    }

    /** Opens the menu of the first row of the open playlist. */
    private static void openFirstRowMenu() {
        RecyclerView list = current().findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.viewMoreButton).performClick();
        Screens.idle();
    }

    private static int mark(View sheet, String playlist) {
        View row = find(sheet, playlist);
        // The check image is found in the parent of the name's TextView, so the name and its mark
        // must share a row layout.
        ImageView check = ((View) row.getParent()).findViewById(R.id.checkImageView);
        // Returns the drawable resource the image was built from, which tests compare with ic_none
        // for not saved and ic_check_blue for saved.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anEpisodeSavedToAPlaylistIsListedThere() {
        MainActivity main = openAnasPlaylist(R.id.likedPlaylistsRecyclerView, "True crime marathon", "Best with headphones.");
        openFirstRowMenu();
        tapText(sheet(main), "Save to playlist");
        Backend.await(() -> Screens.texts(sheet(main)).contains("Morning commute"));
        assertEquals(R.drawable.ic_none, mark(sheet(main), "Morning commute"));
        tapText(sheet(main), "Morning commute");
        Backend.await(() -> mark(sheet(main), "Morning commute") == R.drawable.ic_check_blue);
        // pl1 already holds e20, e11, e3 and e8; saving appends the episode e14 at the end, giving
        // five entries in that order.
        assertItems("pl1", List.of("e20", "e11", "e3", "e8", "e14"));
    }

    @Test
    public void tappingAPlaylistThatHoldsTheEpisodeRemovesIt() {
        MainActivity main = openAnasPlaylist(R.id.createdPlaylistsRecyclerView, "Morning commute", "Short things for the train.");
        openFirstRowMenu();
        tapText(sheet(main), "Save to playlist");
        Backend.await(() -> Screens.texts(sheet(main)).contains("Morning commute"));
        // The first row of this playlist is e20, which pl1 holds, so the sheet marks it as saved
        // before the tap.
        assertEquals(R.drawable.ic_check_blue, mark(sheet(main), "Morning commute"));
        tapText(sheet(main), "Morning commute");
        Backend.await(() -> mark(sheet(main), "Morning commute") == R.drawable.ic_none);
        // Tapping a marked playlist removes the episode: e20 goes and e11, e3, e8 keep their
        // order.
        assertItems("pl1", List.of("e11", "e3", "e8"));
    }

    @Test
    public void aNewPlaylistMadeFromTheSaveSheetIsListedThereAndTakesTheEpisode() {
        MainActivity main = openAnasPlaylist(R.id.createdPlaylistsRecyclerView, "Morning commute", "Short things for the train.");
        openFirstRowMenu();
        tapText(sheet(main), "Save to playlist");
        Backend.await(() -> Screens.texts(sheet(main)).contains("Morning commute"));
        tapText(sheet(main), "New playlist");
        ((EditText) dialog().findViewById(R.id.nameEditText)).setText("Evening walk");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> Screens.texts(sheet(main)).contains("Evening walk"));
        // After creation the sheet lists the new playlist first, above the existing created one,
        // under the sheet title and the New playlist entry.
        assertEquals(List.of("Save episode to", "New playlist", "Evening walk", "Morning commute"), Screens.texts(sheet(main)));
        tapText(sheet(main), "Evening walk");
        Backend.await(() -> mark(sheet(main), "Evening walk") == R.drawable.ic_check_blue);
        // Morning commute keeps its 4 episodes because the tapped episode goes only into the new
        // playlist, which now holds 1.
        Map<String, Integer> expected = Map.of("Evening walk", 1, "Morning commute", 4, "Weekend listening", 3);
        Backend.await(() -> expected.equals(createdCounts()));
    }

    @Test
    public void aNewPrivatePodcastPlaylistExistsOnTheServer() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openPlaylists(main, "me", "Morning commute");
        tapText(current(), "New playlist");
        AlertDialog create = (AlertDialog) dialog();
        ((EditText) create.findViewById(R.id.nameEditText)).setText("Road trip");
        ((Spinner) create.findViewById(R.id.spinner)).setSelection(1, false);
        Screens.idle();
        // Focusing the privacy field opens a chooser dialog, so the next tap looks in the latest
        // dialog for the Private option.
        create.findViewById(R.id.privacyEditText).requestFocus();
        Screens.idle();
        tapText(dialog().getWindow().getDecorView(), "Private");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(main, "Road trip");
        // Creating a playlist opens its page straight away; going back must then show it in the
        // created list.
        assertTrue(BaseFragment.currentFragment instanceof PlaylistFragment);
        main.onBackPressed();
        Backend.await(() -> BaseFragment.currentFragment instanceof PlaylistsFragment
                && textsOf(R.id.createdPlaylistsRecyclerView).contains("Road trip"));
        JsonObject made = null;
        for (JsonElement e : serverGet("/users/me/created-playlists").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("name").getAsString().equals("Road trip")) {
                made = e.getAsJsonObject();
            }
        }
        assertNotNull(made);
        assertEquals("podcast", made.get("type").getAsString());
        assertEquals("private", made.get("privacy").getAsString());
    }

    @Test
    public void aBlankNameShowsTheErrorAndCreatesNothing() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openPlaylists(main, "me", "Morning commute");
        tapText(current(), "New playlist");
        AlertDialog create = (AlertDialog) dialog();
        ((EditText) create.findViewById(R.id.nameEditText)).setText("  ");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(main.getString(R.string.invalid_name), String.valueOf(((TextInputLayout) create.findViewById(R.id.titleTextInputLayout)).getError()));
        assertTrue(create.isShowing());
        assertEquals(2, createdCount());
    }

    @Test
    public void theOwnerReordersAndRemovesEpisodes() {
        MainActivity main = openAnasPlaylist(R.id.createdPlaylistsRecyclerView, "Morning commute", "Short things for the train.");
        List<String> header = Screens.texts(current());
        // The header ends with the number of likes, which the like button changes in other tests,
        // after the episode count.
        assertTrue(header.toString(), header.containsAll(List.of("Morning commute", "Ana Silva", "4 episodes · 2")));
        assertEquals(View.VISIBLE, current().findViewById(R.id.editPlaylistButton).getVisibility());
        assertEquals(View.GONE, current().findViewById(R.id.likeButton).getVisibility());
        PlaylistFragment page = (PlaylistFragment) BaseFragment.currentFragment;
        // Calls the fragment's drag callbacks directly instead of a touch gesture; a move of row 0
        // to 1 followed by the drop sends the new order, swapping e20 and e11.
        page.itemTouchOnMove(0, 1);
        page.itemTouchDropped(0, 1);
        assertItems("pl1", List.of("e11", "e20", "e3", "e8"));
        RecyclerView list = current().findViewById(R.id.recyclerView);
        ((View) find(list, "Monday headlines").getParent().getParent()).findViewById(R.id.viewMoreButton).performClick();
        Screens.idle();
        tapText(sheet(main), "Remove from Morning commute");
        assertItems("pl1", List.of("e11", "e3", "e8"));
    }

    @Test
    public void anotherUsersPlaylistOffersLikeAndReportButNoEdit() {
        MainActivity main = openAnasPlaylist(R.id.likedPlaylistsRecyclerView, "True crime marathon", "Best with headphones.");
        assertEquals(View.GONE, current().findViewById(R.id.editPlaylistButton).getVisibility());
        assertTrue(Screens.texts(current()).contains("3 episodes · 1"));
        // This playlist is already liked, so the tap unlikes it: the count drops from 1 to 0 and
        // it leaves the server's liked list.
        current().findViewById(R.id.likeButton).performClick();
        Screens.idle();
        assertTrue(Screens.texts(current()).contains("3 episodes · 0"));
        Backend.await(() -> !names(serverGet("/users/me/liked-playlists")).contains("True crime marathon"));
        current().findViewById(R.id.moreButton).performClick();
        Screens.idle();
        assertTrue(Screens.texts(sheet(main)).containsAll(List.of("Share", "Report")));
    }

    @Test
    public void aLikedPlaylistOfAnotherUserIsListedAmongTheLikedOnes() {
        // The second seed user starts without liking this playlist, so liking raises its count
        // from 1 to 2.
        MainActivity main = Screens.signedInMain("ben@example.com", "ben-pass-2");
        openPlaylists(main, "u4", "True crime marathon");
        tapRow(R.id.createdPlaylistsRecyclerView, "True crime marathon");
        awaitText(main, "3 episodes · 1");
        current().findViewById(R.id.likeButton).performClick();
        Screens.idle();
        assertTrue(Screens.texts(current()).contains("3 episodes · 2"));
        openPlaylists(main, "me", "Private drafts");
        Backend.await(() -> textsOf(R.id.likedPlaylistsRecyclerView).contains("True crime marathon"));
    }

    @Test
    public void aPodcastPlaylistOpensItsPodcasts() {
        MainActivity main = openAnasPlaylist(R.id.createdPlaylistsRecyclerView, "Weekend listening", "Weekend listening");
        awaitText(main, "Ciência Hoje");
        tapRow(R.id.recyclerView, "Ciência Hoje");
        // A podcast opens as a child page inside PodcastFragment, so the parent of the current
        // fragment is checked rather than the current fragment.
        Backend.await(() -> BaseFragment.currentFragment.getParentFragment() instanceof PodcastFragment);
        assertEquals("p3", ((PodcastFragment) BaseFragment.currentFragment.getParentFragment()).podcast.id);
    }

    @Test
    public void anEditIsKeptAndDeleteAsksFirst() {
        MainActivity main = openAnasPlaylist(R.id.createdPlaylistsRecyclerView, "Morning commute", "Short things for the train.");
        current().findViewById(R.id.editPlaylistButton).performClick();
        Backend.await(() -> BaseFragment.currentFragment instanceof EditPlaylistFragment
                && "Morning commute".equals(((EditText) current().findViewById(R.id.nameEditText)).getText().toString()));
        assertEquals("Short things for the train.", ((EditText) current().findViewById(R.id.descriptionEditText)).getText().toString());
        assertEquals(main.getString(R.string.description), String.valueOf(((TextInputLayout) current().findViewById(R.id.descriptionTextInputLayout)).getHint()));
        assertTrue(Screens.texts(current()).contains(main.getString(R.string.delete_playlist)));
        ((EditText) current().findViewById(R.id.nameEditText)).setText("Evening commute");
        current().findViewById(R.id.privacyEditText).requestFocus();
        Screens.idle();
        tapText(dialog().getWindow().getDecorView(), main.getString(R.string.unlisted));
        // Save is an options menu item, clicked through the activity's shadow rather than through
        // a view.
        shadowOf(main).clickMenuItem(R.id.save);
        Backend.await(() -> BaseFragment.currentFragment instanceof PlaylistFragment);
        JsonObject kept = serverGet("/playlists/pl1");
        assertEquals("Evening commute", kept.get("name").getAsString());
        assertEquals("unlisted", kept.get("privacy").getAsString());
        current().findViewById(R.id.editPlaylistButton).performClick();
        Backend.await(() -> BaseFragment.currentFragment instanceof EditPlaylistFragment);
        current().findViewById(R.id.deletePlaylistButton).performClick();
        Screens.idle();
        View ask = dialog().getWindow().getDecorView();
        assertTrue(Screens.texts(ask).contains(main.getString(R.string.delete_your_playlist_permanently)));
        // The confirmation is shown but nothing is deleted yet, so both seeded created playlists
        // remain until Delete is tapped.
        assertEquals(2, createdCount());
        tapText(ask, main.getString(R.string.delete));
        Backend.await(() -> createdCount() == 1);
        assertEquals(List.of("Weekend listening"), names(serverGet("/users/me/created-playlists")));
    }
}
