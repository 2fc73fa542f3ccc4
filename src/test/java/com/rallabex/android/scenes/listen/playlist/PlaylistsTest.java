package com.rallabex.android.scenes.listen.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.login.BaseFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Playlists: save to one, create, open, edit or delete, and a user's playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
        // The activity of an earlier test stays in the app's statics; its receiver belongs to that test's context.
        MainActivity.currentActivity = null;
    }

    /** What the server now holds at [path], read as the given seed user. */
    private JsonObject serverGet(String email, String password, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + server.signIn(email, password));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static View screen(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    private static View current() {
        return BaseFragment.currentFragment.getView();
    }

    private static void awaitText(MainActivity main, String text) {
        try {
            Backend.await(() -> Screens.texts(current()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + BaseFragment.currentFragment + " " + Screens.texts(screen(main)));
        }
    }

    /** Opens the playlists of [userId] as the profile's "see more" does. */
    private static void openPlaylists(MainActivity main, String userId, String shown) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        MainActivity.navigator.navigate(R.id.action_global_playlistsFragment, args);
        awaitText(main, shown);
    }

    private static List<String> textsOf(int id) {
        return Screens.texts(current().findViewById(id));
    }

    /** Taps the row of the list [listId] that shows [text]. */
    private static void tapRow(int listId, String text) {
        RecyclerView list = current().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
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
        assertTrue(textsOf(R.id.createdPlaylistsRecyclerView).contains("Shows I keep coming back to"));
        assertTrue(textsOf(R.id.likedPlaylistsRecyclerView).contains("Morning commute"));
        assertEquals(View.GONE, current().findViewById(R.id.topBarContainer).getVisibility());
    }

    @Test
    public void openAPlaylist() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        openPlaylists(main, "me", "Morning commute");
        tapRow(R.id.createdPlaylistsRecyclerView, "Morning commute");
        awaitText(main, "Short things for the train.");
        System.out.println("PL1 " + Screens.texts(current()));
    }
}
