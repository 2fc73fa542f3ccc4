/*
 * Robolectric tests that drive MainActivity against a local backend from Backend.start(), signed
 * in as the ANA or DMITRI account, and reach profile screens either from the avatar menu or by
 * launching with a users/ or playlists/ link. Each check waits until BaseFragment.currentFragment
 * is the expected fragment with a loaded view, then reads views by id. Server effects are checked
 * over plain HTTP through call and ids, using a bearer token from server.signIn. Sign-in must come
 * before the launch so the activity starts with a session, and MainActivity.currentActivity is
 * cleared around every test so no activity from an earlier test is picked up.
 */
package com.rallabex.android.scenes.social.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.social.users.FollowPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.rallabex.android.views.SettingsOptionView;
import app.feed.SessionManager;
import app.login.BaseFragment;
import com.google.android.material.snackbar.Snackbar;
import com.rallabex.android.views.PrimaryButtonControlView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
    /**
     * Credentials of the two accounts these tests sign in as; the counts and titles asserted below
     * are the data the backend holds for them.
     */
    private static final String ANA = "ana@example.com";
    private static final String ANA_PASS = "ana-pass-1";
    private static final String DMITRI = "dmitri@example.com";
    private static final String DMITRI_PASS = "dmitri-pass-4";
    /**
     * Fresh per test from startServer; call and ids build their URLs and tokens from it, so they
     * only work after startServer has run.
     */
    private StubServer server;

    @Before
    public void startServer() {
        // Cleared before the backend starts too, so a launch in this test never sees an activity
        // left by a test that failed before its @After ran.
        forgetLauncher();
        server = Backend.start();
    }

    @After
    public void forgetLauncher() {
        MainActivity.currentActivity = null;
    }

    /**
     * The own profile has follower and following counts of 2, and an edit button in place of a
     * follow button.
     */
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
        // The created count is 4 but the grid yields three titles, because shownTitles keeps only
        // tiles whose title has width; the fourth title only appears in the test for See more.
        assertTrue(profile.findViewById(R.id.subscriptionsSeeMore).isShown());
        assertEquals("4", text(profile, R.id.createdSubscriptionCountTextView));
        assertTrue(Screens.texts(profile).containsAll(List.of("Subscriptions", "Playlists")));
        assertEquals(List.of("Byte Sized", "Ciência Hoje", "Market Minutes"), shownTitles(profile, R.id.subscriptionsRecyclerView));
        assertEquals(List.of("Morning commute", "Weekend listening"), shownTitles(profile, R.id.playlistsRecyclerView));
        // The website row starts an ACTION_VIEW intent carrying the site as its data;
        // getNextStartedActivity takes it off the shadow's queue.
        profile.findViewById(R.id.websiteTextView).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://ana.example", web.getDataString());
    }

    @Test
    public void aPlaylistsAuthorOpensTheAuthorsProfile() {
        Screens.signIn(ANA, ANA_PASS);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/playlists/pl3"));
        MainActivity main = Screens.launch(MainActivity.class, link).setup().get();
        // Idling the main looper for one second lets the launch's posted work run before polling
        // begins.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Both the container and the playlist title are required, since the view can exist before
        // the playlist's data has been bound.
        Backend.await(() -> BaseFragment.currentFragment != null && BaseFragment.currentFragment.getView() != null
                && BaseFragment.currentFragment.getView().findViewById(R.id.authorProfileContainer) != null
                && Screens.texts(BaseFragment.currentFragment.getView()).contains("True crime marathon"));
        // The author row opens that user's profile, which awaitProfile recognises by its title.
        BaseFragment.currentFragment.getView().findViewById(R.id.authorProfileContainer).performClick();
        View profile = awaitProfile("Dmitri Volkov");
        assertEquals("I make playlists for long drives.", text(profile, R.id.profileDescriptionTextView));
    }

    @Test
    public void anUnknownUsersLinkShowsTheRetryView() {
        Screens.signIn(ANA, ANA_PASS);
        // u99 is not among the backend's users, so the profile loads into its retry view with the
        // main container hidden.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/users/u99"));
        Screens.launch(MainActivity.class, link).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Backend.await(() -> BaseFragment.currentFragment instanceof ProfileFragment
                && BaseFragment.currentFragment.getView().findViewById(R.id.retryView).isShown());
        assertFalse(BaseFragment.currentFragment.getView().findViewById(R.id.mainContainer).isShown());
    }

    @Test
    public void anotherUsersLinkShowsTheFollowButtonAndHidesPrivateSubscriptions() {
        // ANA already follows u4, so the button reads Following, and u4's subscriptions section is
        // hidden for a visitor.
        View profile = profileByLink(ANA, ANA_PASS, "u4", "Dmitri Volkov");
        assertEquals("Following", followButton(profile).getText().toString());
        assertFalse(profile.findViewById(R.id.editProfileButton).isShown());
        assertFalse(profile.findViewById(R.id.subscriptionsContainer).isShown());
        assertEquals("1", text(profile, R.id.followerCount));
    }

    @Test
    public void followRaisesTheCountOnTheScreenAndOnTheServer() {
        // The DMITRI account is u4 and does not follow u2 yet, so the count starts at 1.
        View profile = profileByLink(DMITRI, DMITRI_PASS, "u2", "Ben Okafor");
        assertEquals("1", text(profile, R.id.followerCount));
        followButton(profile).performClick();
        Screens.idle();
        // The count and label change as soon as the main looper idles; the server side is polled
        // separately below, since its write can land later.
        assertEquals("2", text(profile, R.id.followerCount));
        assertEquals("Following", followButton(profile).getText().toString());
        Backend.await(() -> ids(DMITRI, DMITRI_PASS, "/users/u4/following").contains("u2"));
    }

    @Test
    public void aFailedFollowIsReverted() {
        View profile = profileByLink(DMITRI, DMITRI_PASS, "u2", "Ben Okafor");
        MainActivity main = (MainActivity) BaseFragment.currentFragment.requireActivity();
        // The u2 account is removed on the server with its own token before the click, so the
        // follow request that the click sends is refused.
        call("DELETE", "/users/me", server.signIn("ben@example.com", "ben-pass-2"));
        followButton(profile).performClick();
        // The refusal sends the user to the login screen and takes the follow back
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // peekNextStartedActivity only waits for the intent; getNextStartedActivity then takes it
        // off the queue to check that it targets LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the refusal the count goes back to 1 and the label back to Follow.
        assertEquals("1", text(profile, R.id.followerCount));
        assertEquals("Follow", followButton(profile).getText().toString());
    }

    @Test
    public void unfollowAsksFirstAndOffersUndo() {
        View profile = profileByLink(ANA, ANA_PASS, "u4", "Dmitri Volkov");
        // A click on Following only opens a confirmation, so the count stays at 1 until the
        // dialog's positive button is pressed.
        followButton(profile).performClick();
        Screens.idle();
        assertEquals("1", text(profile, R.id.followerCount));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Confirming drops the count from 1 to 0 on screen before the server's list is checked.
        assertEquals("0", text(profile, R.id.followerCount));
        assertEquals("Follow", followButton(profile).getText().toString());
        Backend.await(() -> !ids(ANA, ANA_PASS, "/users/u1/following").contains("u4"));
        // The snackbar is searched from the root view, because it is not attached inside the
        // profile's own view.
        View bar = Screens.findType(profile.getRootView(), Snackbar.SnackbarLayout.class);
        assertEquals(Arrays.asList("Dmitri Volkov unfollowed", "Undo"), Screens.texts(bar));
        // Undo brings the count back to 1 at once, and the server's following list of u1 gets u4
        // again shortly after.
        Screens.clickText(bar, "Undo");
        assertEquals("1", text(profile, R.id.followerCount));
        Backend.await(() -> ids(ANA, ANA_PASS, "/users/u1/following").contains("u4"));
    }

    @Test
    public void followersTabListsTheSeededFollowers() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        ownProfile(main);
        // The follower count opens the follow pager on tab 0 of 2, which lists the followers.
        Screens.click(main, R.id.followerCountContainer);
        // The list fills after a request, so the row count is polled before the names are
        // compared.
        Backend.await(() -> rowNames(page(main)).size() == 2);
        assertEquals(Arrays.asList("Ben Okafor", "Dmitri Volkov"), rowNames(page(main)));
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(2, tabs.getTabCount());
        // findViewById returns the first match in the tree, so this reads the button of the first
        // row, and ANA already follows that user.
        assertEquals("Following", ((PrimaryButtonControlView) page(main).findViewById(R.id.followButton)).getButton().getText().toString());
    }

    @Test
    public void aRowOfTheFollowingTabFollowsAndOpensThatProfile() {
        View profile = profileByLink(DMITRI, DMITRI_PASS, "u1", "Ana Silva");
        MainActivity main = (MainActivity) BaseFragment.currentFragment.requireActivity();
        // The following count opens the same pager on tab 1, as the getCurrentItem check confirms.
        profile.findViewById(R.id.followingCountContainer).performClick();
        Screens.idle();
        Backend.await(() -> rowNames(page(main)).size() == 2);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        View ben = row(page(main), "Ben Okafor");
        android.widget.Button button = ((PrimaryButtonControlView) ben.findViewById(R.id.followButton)).getButton();
        assertEquals("Follow", button.getText().toString());
        // The row's button turns from Follow to Following after one idle, and u4's following list
        // on the server then gains u2.
        button.performClick();
        Screens.idle();
        assertEquals("Following", button.getText().toString());
        Backend.await(() -> ids(DMITRI, DMITRI_PASS, "/users/u4/following").contains("u2"));
        // Tapping the row itself opens that user's profile, where the follow just made shows as a
        // follower count of 2.
        ben.performClick();
        View benProfile = awaitProfile("Ben Okafor");
        assertEquals("2", text(benProfile, R.id.followerCount));
    }

    @Test
    public void theProfileMenuOffersShare() {
        View profile = profileByLink(ANA, ANA_PASS, "u4", "Dmitri Volkov");
        // The more button opens a sheet dialog whose only text is Share.
        profile.findViewById(R.id.moreButton).performClick();
        Screens.idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Share"), Screens.texts(sheet));
        // closed again, as a later sheet of another test would close it on a screen already gone
        for (Fragment f : ((MainActivity) BaseFragment.currentFragment.requireActivity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
        Screens.idle();
    }

    @Test
    public void seeMorePagesThroughAllSubscriptions() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        View profile = ownProfile(main);
        // The full list screen shows all four titles, including the one the profile grid leaves
        // out, so texts are read from the whole window.
        profile.findViewById(R.id.subscriptionsSeeMore).performClick();
        Screens.idle();
        List<String> all = Arrays.asList("Byte Sized", "Ciência Hoje", "Market Minutes", "Daily Brief");
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).containsAll(all));
    }

    @Test
    public void anEditedBioIsKeptOnTheServerAndInTheSession() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        View profile = ownProfile(main);
        profile.findViewById(R.id.editProfileButton).performClick();
        Screens.idle();
        // The edit screen fills its fields from a request; a first name of Ana shows the load is
        // done, so typing afterwards is not overwritten.
        Backend.await(() -> BaseFragment.currentFragment instanceof EditProfileFragment
                && "Ana".equals(text(BaseFragment.currentFragment.getView(), R.id.firstNameTextInputEditText)));
        Screens.type(main, R.id.bioEditText, "Now into podcasts about the sea.");
        ((SettingsOptionView) main.findViewById(R.id.subscriptionsOption)).findViewById(R.id.optionSwitch).performClick();
        shadowOf(main).clickMenuItem(R.id.save);
        Screens.idle();
        // Polled, because saving is asynchronous; the privacy flag is read once afterwards, from a
        // later response of the same endpoint.
        Backend.await(() -> call("GET", "/users/me", server.signIn(ANA, ANA_PASS)).contains("Now into podcasts about the sea."));
        assertTrue(call("GET", "/users/me", server.signIn(ANA, ANA_PASS)).contains("\"makeMySubscriptionsPrivate\":true"));
        // Besides the server, the session's stored user must carry the new bio once the save
        // completes.
        Backend.await(() -> "Now into podcasts about the sea.".equals(SessionManager.buildSignedInUser().getDescription()));
        // The screen closes on the profile, which shows the new bio
        Backend.await(() -> BaseFragment.currentFragment instanceof ProfileFragment
                && "Now into podcasts about the sea.".equals(text(BaseFragment.currentFragment.getView(), R.id.profileDescriptionTextView)));
    }

    @Test
    public void aPicturePickedForThePhotoIsTheProfileImageAfterSave() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        ownProfile(main).findViewById(R.id.editProfileButton).performClick();
        Screens.idle();
        Backend.await(() -> BaseFragment.currentFragment instanceof EditProfileFragment
                && "Ana".equals(text(BaseFragment.currentFragment.getView(), R.id.firstNameTextInputEditText)));
        // The image view opens a chooser dialog, and its Choose from photos entry starts an
        // ACTION_PICK intent.
        Screens.click(main, R.id.profileImageView);
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from photos");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content URI serves here, as long as the shadow resolver has a stream registered for
        // it before the result arrives.
        Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400 by 300 bitmap compressed to PNG bytes is what the app reads from the picked URI.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the URI as data hands the pick back to the activity as the
        // picker would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // the upload's answer is in once the screen asks for the new picture
        Backend.await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /assets/") && !r.contains("img-")));
        shadowOf(main).clickMenuItem(R.id.save);
        Backend.await(() -> BaseFragment.currentFragment instanceof ProfileFragment);
        // The imageId is taken from the profile's JSON with a regex; both the wait above and the
        // check below count an id starting with img- as not being the upload's.
        Matcher image = Pattern.compile("\"imageId\":\"([^\"]+)\"").matcher(call("GET", "/users/me", server.signIn(ANA, ANA_PASS)));
        assertTrue(image.find());
        assertFalse(image.group(1).startsWith("img-"));
        // The asset is fetched with a null token, which call sends as the header text Bearer null;
        // a non-empty body shows the image exists.
        assertFalse(call("GET", "/assets/" + image.group(1), null).isEmpty());
    }

    @Test
    public void aNameThatIsNoRealNameIsRefusedAndNothingIsSent() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        ownProfile(main).findViewById(R.id.editProfileButton).performClick();
        Screens.idle();
        Backend.await(() -> BaseFragment.currentFragment instanceof EditProfileFragment
                && "Ana".equals(text(BaseFragment.currentFragment.getView(), R.id.firstNameTextInputEditText)));
        // An empty first name must fail validation, so saving keeps the edit screen open and sends
        // nothing.
        Screens.type(main, R.id.firstNameTextInputEditText, "");
        Screens.type(main, R.id.bioEditText, "Not sent.");
        shadowOf(main).clickMenuItem(R.id.save);
        Screens.idle();
        TextInputLayout first = main.findViewById(R.id.firstNameTextInputLayout);
        // String.valueOf turns a missing error into the text null, so the assertion fails instead
        // of throwing.
        assertEquals("Please enter your real name", String.valueOf(first.getError()));
        assertTrue(BaseFragment.currentFragment instanceof EditProfileFragment);
        // The bio typed with the bad name must not reach the server.
        assertFalse(call("GET", "/users/me", server.signIn(ANA, ANA_PASS)).contains("Not sent."));
    }

    /** The list of the follow tab shown now. */
    private static View page(MainActivity main) {
        // The adapter's fragment at the pager's current index is the page on screen; its view
        // holds the list.
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((FollowPagerAdapter) pager.getAdapter()).getFragments().get(pager.getCurrentItem()).getView();
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, in screen order; children
     * without a title view are skipped.
     */
    private static List<String> rowNames(View page) {
        List<String> out = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /**
     * Matches by title with contentEquals; when no row matches, the error lists the names that
     * were found.
     */
    private static View row(View page, String name) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames(page));
    }

    /**
     * Opens the own profile from the avatar menu and returns once its title reads Ana Silva.
     */
    private static View ownProfile(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.yourProfileContainer);
        return awaitProfile("Ana Silva");
    }

    /**
     * Signs in before launching so the link opens with a session, then idles one second and waits
     * for the profile of the given name.
     */
    private static View profileByLink(String email, String password, String userId, String name) {
        Screens.signIn(email, password);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/users/" + userId));
        Screens.launch(MainActivity.class, link).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return awaitProfile(name);
    }

    /**
     * The null check on the view comes before text is read, so the condition never dereferences a
     * fragment without a view.
     */
    private static View awaitProfile(String name) {
        Backend.await(() -> BaseFragment.currentFragment instanceof ProfileFragment
                && BaseFragment.currentFragment.getView() != null
                && name.equals(text(BaseFragment.currentFragment.getView(), R.id.titleTextView)));
        return BaseFragment.currentFragment.getView();
    }

    private static android.widget.Button followButton(View profile) {
        return ((PrimaryButtonControlView) profile.findViewById(R.id.followButton)).getButton();
    }

    /**
     * Assumes the id exists under root and is a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles the grid [id] draws: none while the grid has no height, none of a tile whose title has no width. */
    private static List<String> shownTitles(View root, int id) {
        RecyclerView grid = root.findViewById(id);
        List<String> out = new ArrayList<>();
        // Height is checked each pass, so a grid not yet laid out yields an empty list.
        for (int i = 0; i < grid.getChildCount() && grid.getHeight() > 0; i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.titleTextView);
            if (title.getWidth() > 0) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }


    /**
     * Collects every "id":"u<digits>" in the response of path, in order and with repeats, as
     * fetched by the given user.
     */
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
            // getInputStream throws an IOException for error statuses, which is rethrown as an
            // AssertionError so the test fails at the request.
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod(method);
            // A null token is concatenated as the text null.
            http.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
