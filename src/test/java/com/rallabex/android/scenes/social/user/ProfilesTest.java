package com.rallabex.android.scenes.social.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.SessionManager;
import app.login.BaseFragment;
import com.google.android.material.snackbar.Snackbar;
import com.rallabex.android.views.PrimaryButtonControlView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.shadows.ShadowDialog;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Profiles, follow and unfollow, followers and following, a user's subscriptions, edit profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ProfilesTest {
    private static final String ANA = "ana@example.com";
    private static final String ANA_PASS = "ana-pass-1";
    private static final String DMITRI = "dmitri@example.com";
    private static final String DMITRI_PASS = "dmitri-pass-4";
    private StubServer server;

    @Before
    public void startServer() {
        forgetLauncher();
        server = Backend.start();
    }

    @After
    public void forgetLauncher() {
        MainActivity.currentActivity = null;
    }

    @Test
    public void yourProfileShowsTheSeededCountsAndItems() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        View profile = ownProfile(main);
        assertEquals("Ana Silva", text(profile, R.id.titleTextView));
        assertEquals("2", text(profile, R.id.followerCount));
        assertEquals("2", text(profile, R.id.followingCount));
        assertEquals("https://ana.example", text(profile, R.id.websiteTextView));
        assertEquals("Commuter, curious about space and money.", text(profile, R.id.profileDescriptionTextView));
        assertTrue(profile.findViewById(R.id.editProfileButton).isShown());
        assertFalse(profile.findViewById(R.id.followButton).isShown());
        assertTrue(profile.findViewById(R.id.subscriptionsSeeMore).isShown());
        assertEquals("4", text(profile, R.id.createdSubscriptionCountTextView));
        assertEquals(3, rows(profile, R.id.subscriptionsRecyclerView));
        assertEquals(2, rows(profile, R.id.playlistsRecyclerView));
    }

    @Test
    public void anotherUsersLinkShowsTheFollowButtonAndHidesPrivateSubscriptions() {
        View profile = profileByLink(ANA, ANA_PASS, "u4", "Dmitri Volkov");
        assertEquals("Following", followButton(profile).getText().toString());
        assertFalse(profile.findViewById(R.id.editProfileButton).isShown());
        assertFalse(profile.findViewById(R.id.subscriptionsContainer).isShown());
        assertEquals("1", text(profile, R.id.followerCount));
    }

    @Test
    public void followRaisesTheCountOnTheScreenAndOnTheServer() {
        View profile = profileByLink(DMITRI, DMITRI_PASS, "u2", "Ben Okafor");
        assertEquals("1", text(profile, R.id.followerCount));
        followButton(profile).performClick();
        Screens.idle();
        assertEquals("2", text(profile, R.id.followerCount));
        assertEquals("Following", followButton(profile).getText().toString());
        Backend.await(() -> ids(DMITRI, DMITRI_PASS, "/users/u4/following").contains("u2"));
    }

    @Test
    public void aFailedFollowIsReverted() {
        View profile = profileByLink(DMITRI, DMITRI_PASS, "u2", "Ben Okafor");
        MainActivity main = (MainActivity) BaseFragment.currentFragment.requireActivity();
        call("DELETE", "/users/me", server.signIn("ben@example.com", "ben-pass-2"));
        followButton(profile).performClick();
        // The refusal sends the user to the login screen and takes the follow back
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", text(profile, R.id.followerCount));
        assertEquals("Follow", followButton(profile).getText().toString());
    }

    @Test
    public void unfollowAsksFirstAndOffersUndo() {
        View profile = profileByLink(ANA, ANA_PASS, "u4", "Dmitri Volkov");
        followButton(profile).performClick();
        Screens.idle();
        assertEquals("1", text(profile, R.id.followerCount));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("0", text(profile, R.id.followerCount));
        assertEquals("Follow", followButton(profile).getText().toString());
        Backend.await(() -> !ids(ANA, ANA_PASS, "/users/u1/following").contains("u4"));
        View bar = findType(profile.getRootView(), Snackbar.SnackbarLayout.class);
        assertEquals(Arrays.asList("Dmitri Volkov unfollowed", "Undo"), Screens.texts(bar));
        Screens.clickText(bar, "Undo");
        assertEquals("1", text(profile, R.id.followerCount));
        Backend.await(() -> ids(ANA, ANA_PASS, "/users/u1/following").contains("u4"));
    }

    @Test
    public void followersTabListsTheSeededFollowers() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        View profile = ownProfile(main);
        Screens.click(main, R.id.followerCountContainer);
        View root = main.getWindow().getDecorView();
        Backend.await(() -> Screens.texts(root).containsAll(Arrays.asList("Ben Okafor", "Dmitri Volkov")));
        System.out.println("FOLLOWERS " + Screens.texts(root));
    }

    @Test
    public void seeMorePagesThroughAllSubscriptions() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        View profile = ownProfile(main);
        profile.findViewById(R.id.subscriptionsSeeMore).performClick();
        Screens.idle();
        List<String> all = Arrays.asList("Byte Sized", "Ciência Hoje", "Market Minutes", "Daily Brief");
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).containsAll(all));
        System.out.println("SEEMORE " + Screens.texts(main.getWindow().getDecorView()));
    }

    @Test
    public void anEditedBioIsKeptOnTheServerAndInTheSession() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        View profile = ownProfile(main);
        profile.findViewById(R.id.editProfileButton).performClick();
        Screens.idle();
        Backend.await(() -> BaseFragment.currentFragment instanceof EditProfileFragment
                && "Ana".equals(text(BaseFragment.currentFragment.getView(), R.id.firstNameTextInputEditText)));
        Screens.type(main, R.id.bioEditText, "Now into podcasts about the sea.");
        shadowOf(main).clickMenuItem(R.id.save);
        Screens.idle();
        Backend.await(() -> call("GET", "/users/me", server.signIn(ANA, ANA_PASS)).contains("Now into podcasts about the sea."));
        Backend.await(() -> "Now into podcasts about the sea.".equals(SessionManager.buildSignedInUser().getDescription()));
        Backend.await(() -> BaseFragment.currentFragment instanceof ProfileFragment);
    }

    private static View ownProfile(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.yourProfileContainer);
        return awaitProfile("Ana Silva");
    }

    private static View profileByLink(String email, String password, String userId, String name) {
        Screens.signIn(email, password);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/users/" + userId));
        Screens.launch(MainActivity.class, link).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return awaitProfile(name);
    }

    private static View awaitProfile(String name) {
        Backend.await(() -> BaseFragment.currentFragment instanceof ProfileFragment
                && BaseFragment.currentFragment.getView() != null
                && name.equals(text(BaseFragment.currentFragment.getView(), R.id.titleTextView)));
        return BaseFragment.currentFragment.getView();
    }

    private static android.widget.Button followButton(View profile) {
        return ((PrimaryButtonControlView) profile.findViewById(R.id.followButton)).getButton();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int rows(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    private static View findType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = findType(group.getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private List<String> ids(String email, String password, String path) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"id\":\"(u\\d+)\"").matcher(call("GET", path, server.signIn(email, password)));
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /** A request to the stand-in server as the user of this token; the answer's body. */
    private String call(String method, String path, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod(method);
            http.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
