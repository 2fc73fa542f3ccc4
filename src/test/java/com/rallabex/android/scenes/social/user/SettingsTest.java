/*
 * Robolectric tests of the Me menu, the Settings screen and its notification, privacy and account
 * screens, each against a backend started fresh by Backend.start(). They lean on SubscriptionsTest
 * for signing in, waiting for a fragment class, opening the Subscriptions tab and closing the
 * activity, and check results in three places: on screen, on the server through call, and in the
 * local Room database through offMain. Sign-in and fragment navigation happen on the main looper,
 * while database queries must run off it, which is why offMain hands them to a worker thread.
 */
package com.rallabex.android.scenes.social.user;

import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.await;
import static com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.EpisodeCardAdapter;
import app.feed.SessionManager;
import app.library.Episode;
import app.offline.DownloadQueries;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallabex.android.R;
import com.rallabex.android.foundations.RallabexApplication;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.scenes.tabpages.fragments.MeFragment;
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsTest;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import sound.SoundPlayer;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Settings, notification and privacy settings, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsTest {
    /**
     * Credentials for the two accounts used; DMITRI's privacy settings on the server start with
     * subscriptions private and playlists public.
     */
    private static final String ANA = "ana@example.com", ANA_PASS = "ana-pass-1";
    private static final String DMITRI = "dmitri@example.com", DMITRI_PASS = "dmitri-pass-4";

    /**
     * Static because the static helpers call, notifications, privacy and the deletion test read
     * it; startServer replaces it each test.
     */
    private static StubServer stub;

    @Before
    public void startServer() {
        stub = Backend.start();
        // Cleared so the next sign-in launches its own activity rather than finding one from an
        // earlier test.
        MainActivity.currentActivity = null;
    }

    @After
    public void closeMain() {
        // SubscriptionsTest.end closes whatever MainActivity the test left open.
        SubscriptionsTest.end();
    }

    /** Me → Settings. */
    private static SettingsFragment openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.settingsContainer);
        // Returns once await finds a SettingsFragment on the activity.
        return await(main, SettingsFragment.class);
    }

    /** The app opened again, still signed in. */
    private static MainActivity restart() {
        // The current activity is closed and forgotten, but the session is left alone, so the new
        // launch opens signed in.
        SubscriptionsTest.end();
        MainActivity.currentActivity = null;
        MainActivity main = Screens.launch(MainActivity.class, null).setup().get();
        // The condition holds at once, so this returns at Backend.await's first check.
        Backend.await(() -> true);
        return main;
    }

    /** The first card of the Subscriptions feed whose episode is not liked yet. */
    private static EpisodeCardAdapter.EpisodeCardViewHolder unlikedCard(MainActivity main) {
        // Only cards that are laid out are searched, in screen order.
        RecyclerView feed = SubscriptionsTest.openTab(main).getRecyclerView();
        for (int i = 0; i < feed.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
            if (holder instanceof EpisodeCardAdapter.EpisodeCardViewHolder
                    && !((EpisodeCardAdapter.EpisodeCardViewHolder) holder).getEpisode().isLiked()) {
                return (EpisodeCardAdapter.EpisodeCardViewHolder) holder;
            }
        }
        throw new AssertionError("no unliked card");
    }

    /** Whether the like and the share sound were heard for a like and a share on a card. */
    private static List<Boolean> soundsOfALikeAndAShare(MainActivity main) {
        ShadowSoundPool pool = shadowOf(SoundPlayer.soundPool);
        // Earlier plays are cleared so only this like and share count.
        pool.clearPlayed();
        EpisodeCardAdapter.EpisodeCardViewHolder card = unlikedCard(main);
        card.itemView.findViewById(R.id.likeContainer).performClick();
        card.itemView.findViewById(R.id.shareContainer).performClick();
        Screens.idle();
        // The share click opens a dialog, which is dismissed so later getLatestDialog checks do
        // not find it.
        ShadowDialog.getLatestDialog().dismiss();
        // Returns [like heard, share heard]; for example [false, false] while in-app sounds are
        // off.
        return List.of(pool.wasResourcePlayed(R.raw.like), pool.wasResourcePlayed(R.raw.share));
    }

    @Test
    public void settingsShowStorageVersionAndYearAndTheSoundsSwitchIsKeptAndHeard() {
        File data = Environment.getDataDirectory();
        // With ShadowStatFs's 4096-byte blocks, 8192·256 blocks are 8192 MB in total and 512·256
        // available blocks are 512 MB, so Settings shows 7.5 GB used and 512.0 MB free.
        ShadowStatFs.registerStats(data, 8192 * 256, 512 * 256, 512 * 256);
        MainActivity main = signedIn(ANA, ANA_PASS);
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        assertEquals(List.of("Ana Silva", "ana", "Your profile", "My code", "Night mode", "Settings", "Help & feedback",
                "Share Audiora", "Log out"), Screens.texts(await(main, MeFragment.class).getView()));
        Screens.click(main, R.id.settingsContainer);
        SettingsFragment settings = await(main, SettingsFragment.class);
        List<String> shown = Screens.texts(settings.getView());
        // The year is read from the clock, so the footer assertion holds in any year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(List.of("Notifications", "Privacy", "Account", "7.5 GB used", "512.0 MB free", "Delete all downloads",
                "In-app sounds", "Send feedback", "Privacy policy", "Terms of service", "1.0.32", "© " + year + " Rallabex"), shown);
        ProgressBar bar = settings.getView().findViewById(R.id.progressBar);
        // The bar counts megabytes: max 8192 is the total, and progress 7680 is 8192 minus the 512
        // free.
        assertEquals(8192, bar.getMax());
        assertEquals(7680, bar.getProgress());
        SwitchMaterial sounds = settings.getView().findViewById(R.id.inAppSoundSwitch);
        assertTrue(sounds.isChecked());
        // Turning the switch off must persist across the restart below.
        sounds.performClick();
        Screens.idle();
        // a restart keeps the choice, and likes and shares are silent
        main = restart();
        settings = openSettings(main);
        sounds = settings.getView().findViewById(R.id.inAppSoundSwitch);
        assertFalse(sounds.isChecked());
        assertEquals(List.of(false, false), soundsOfALikeAndAShare(main));
        settings = openSettings(main);
        // Turning the switch back on makes both the like and the share sound play again.
        settings.getView().findViewById(R.id.inAppSoundSwitch).performClick();
        Screens.idle();
        assertEquals(List.of(true, true), soundsOfALikeAndAShare(main));
    }

    @Test
    public void feedbackAndTheLegalEntriesOpenTheMailAndTheLinks() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        View settings = openSettings(main).getView();
        // Feedback opens ACTION_SENDTO to mailto: with the feedback address as the only
        // EXTRA_EMAIL entry.
        settings.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(List.of(main.getString(R.string.feedback_email)), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The privacy and terms entries each start a view intent whose data is their link string
        // resource.
        settings.findViewById(R.id.privacyPolicyButton).performClick();
        assertEquals(main.getString(R.string.privacy_link), shadowOf(main).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.termOfServiceButton).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(main.getString(R.string.terms_link), terms.getDataString());
        // Me → Help & feedback writes the same mail
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.helpFeedbackContainer);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Runs a database call off the main thread, as Room asks, and waits for it. */
    private static <T> T offMain(Callable<T> call) {
        // A new single-thread executor per call, shut down in finally; a failure inside the
        // callable arrives wrapped in ExecutionException and is rethrown as an AssertionError.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void deleteAllDownloadsAsksAndEmptiesTheDownloadsThreeSecondsLater() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        // Any episode from the feed serves; it is only stored as an offline row owned by the
        // signed-in user.
        Episode episode = unlikedCard(main).getEpisode();
        DownloadQueries downloads = RallabexApplication.getDatabase().dao();
        String user = SessionManager.INSTANCE.getUserId();
        offMain(() -> { downloads.insert(Episode.Companion.toOfflineEpisode(episode, new Date(), null, 0)); return null; });
        // Exactly one download row for this user before the deletion.
        assertEquals(1, (int) offMain(() -> downloads.countByUser(user)));
        openSettings(main).getView().findViewById(R.id.deleteAllDownloadsButton).performClick();
        confirmInDialog();
        assertEquals(main.getString(R.string.all_downloads_deleted_successfully), snackbar(main));
        // Right after the confirmation the snackbar is shown but the row is still there, so the
        // deletion waits for the delay.
        assertEquals(1, (int) offMain(() -> downloads.countByUser(user)));
        // Advancing the main looper by three seconds releases the deferred deletion, and the count
        // is then polled down to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.await(() -> offMain(() -> downloads.countByUser(user)) == 0);
    }

    /** Sends a request with a JSON body to the stand-in server as the given user; returns the answer. */
    private static JsonObject call(String method, String path, String email, String password, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + stub.signIn(email, password));
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static SwitchMaterial optionSwitch(Fragment screen, int option) {
        // The switch sits inside the option's container, so it is looked up under the given option
        // id.
        return screen.getView().findViewById(option).findViewById(R.id.optionSwitch);
    }

    @Test
    public void notificationSwitchesShowTheServersSettingsAndEachToggleIsSaved() {
        // productUpdates is set to false on the server before sign-in, so the screen must load it
        // as off.
        call("PUT", "/users/me/notifications-settings", ANA, ANA_PASS, "{\"productUpdates\":false}");
        MainActivity main = signedIn(ANA, ANA_PASS);
        openSettings(main).getView().findViewById(R.id.notificationsContainer).performClick();
        ManageNotificationsFragment screen = await(main, ManageNotificationsFragment.class);
        // Polled, since the switches only reflect the server after the settings request returns.
        Backend.await(() -> optionSwitch(screen, R.id.recommendedEpisodesAndPodcastsOption).isChecked());
        assertFalse(optionSwitch(screen, R.id.productUpdatesOption).isChecked());
        // a tap on the row turns its switch off, a tap on the other switch turns it on
        screen.getView().findViewById(R.id.recommendedEpisodesAndPodcastsOption).findViewById(R.id.settingsOption).performClick();
        // Each toggle is checked on the server, and the other setting must stay as it was.
        Backend.await(() -> !notifications().get("recommendedEpisodesAndPodcasts").getAsBoolean());
        assertFalse(notifications().get("productUpdates").getAsBoolean());
        optionSwitch(screen, R.id.productUpdatesOption).performClick();
        Backend.await(() -> notifications().get("productUpdates").getAsBoolean());
        assertFalse(notifications().get("recommendedEpisodesAndPodcasts").getAsBoolean());
    }

    private static JsonObject notifications() {
        // Always reads the ANA account's notification settings.
        return call("GET", "/users/me/notifications-settings", ANA, ANA_PASS, null);
    }

    @Test
    public void privacySwitchesShowTheServersSettingsAndAToggleIsSaved() {
        MainActivity main = signedIn(DMITRI, DMITRI_PASS);
        openSettings(main).getView().findViewById(R.id.privacyContainer).performClick();
        ManagePrivacyFragment screen = await(main, ManagePrivacyFragment.class);
        // The screen loads DMITRI's privacy settings: subscriptions private, playlists not.
        Backend.await(() -> optionSwitch(screen, R.id.subscriptionsOption).isChecked());
        assertFalse(optionSwitch(screen, R.id.playlistsOption).isChecked());
        // A tap on the playlists row saves makeAllMySavedPlaylistPrivate as true and leaves the
        // subscriptions flag true.
        screen.getView().findViewById(R.id.playlistsOption).findViewById(R.id.settingsOption).performClick();
        Backend.await(() -> privacy().get("makeAllMySavedPlaylistPrivate").getAsBoolean());
        assertTrue(privacy().get("makeMySubscriptionsPrivate").getAsBoolean());
    }

    private static JsonObject privacy() {
        // Always reads the DMITRI account's privacy settings.
        return call("GET", "/users/me/privacy-settings", DMITRI, DMITRI_PASS, null);
    }

    @Test
    public void offlineSettingsHidePrivacyAndAccountAndThePrivacyScreenTellsOfNoConnection() {
        MainActivity main = signedIn(DMITRI, DMITRI_PASS);
        View shown = openSettings(main).getView();
        // The connection is cut after Settings is drawn, so the rows are still visible for this
        // tap.
        setConnected(false);
        shown.findViewById(R.id.privacyContainer).performClick();
        await(main, ManagePrivacyFragment.class);
        // The privacy screen still opens, but tells of the missing connection in a snackbar.
        assertEquals(main.getString(R.string.no_connection), snackbar(main));
        main.onBackPressed();
        // Reopened offline, Settings hides the privacy and account rows and keeps downloads
        // visible.
        SettingsFragment settings = openSettings(main);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.privacyContainer).getVisibility());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.accountContainer).getVisibility());
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.downloadsContainer).getVisibility());
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a Wi-Fi NetworkInfo marked available, in a connected or
        // disconnected state according to the flag.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The text of the snackbar shown on the main screen, or null. */
    private static String snackbar(MainActivity main) {
        // Looks up the Material snackbar's text view in the window, so the result is null when no
        // snackbar is attached.
        TextView text = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Settings → Account → Delete my profile, the password typed and confirmed. */
    private static ConfirmAccountDeletionFragment confirmDeletion(MainActivity main, String password) {
        openSettings(main).getView().findViewById(R.id.accountContainer).performClick();
        AccountSettingsFragment account = await(main, AccountSettingsFragment.class);
        // The account screen offers exactly one entry.
        assertEquals(List.of("Delete my profile"), Screens.texts(account.getView()));
        account.getView().findViewById(R.id.deleteMyProfileContainer).performClick();
        ConfirmAccountDeletionFragment confirm = await(main, ConfirmAccountDeletionFragment.class);
        ((TextView) confirm.getView().findViewById(R.id.textInputEditText)).setText(password);
        confirm.getView().findViewById(R.id.deleteAccountButton).performClick();
        Screens.idle();
        return confirm;
    }

    @Test
    public void deletingTheAccountWithoutUndoRemovesItAndEndsAtTheLoginScreen() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        confirmDeletion(main, ANA_PASS);
        confirmInDialog();
        assertEquals(main.getString(R.string.account_deleted), snackbar(main));
        // Three seconds without undo let the deletion go ahead; the server then refuses the old
        // credentials and the session's token is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.await(() -> stub.signIn(ANA, ANA_PASS) == null && SessionManager.INSTANCE.getAccessToken().isEmpty());
        List<String> started = new ArrayList<>();
        // Every started intent is drained, recording its class name or, when it has no component,
        // its action, so the failure message lists what was started.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
        // The backend records the deletion as POST /users/me in its request log.
        assertTrue(stub.requests().contains("POST /users/me"));
    }

    /** The confirmation dialog's Delete, once the password check let it open. */
    private static void confirmInDialog() {
        // Waits until the latest dialog is a showing AlertDialog, since it only opens after the
        // password check.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void undoWithinThreeSecondsKeepsTheAccount() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        confirmDeletion(main, ANA_PASS);
        confirmInDialog();
        // The snackbar's action is the undo; it is pressed before the three-second delay ends.
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Four seconds outlast the delay, and settle gives any request one more second, so no
        // deletion request, a working login and a kept token show the undo held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SubscriptionsTest.settle(1000);
        assertFalse(stub.requests().contains("POST /users/me"));
        assertNotNull(stub.signIn(ANA, ANA_PASS));
        assertFalse(SessionManager.INSTANCE.getAccessToken().isEmpty());
    }

    @Test
    public void aShortOrWrongPasswordRefusesDeletion() {
        MainActivity main = signedIn(ANA, ANA_PASS);
        // POST /auth requests are counted before, so it can be shown that a three-letter password
        // is refused locally without signing in.
        int logins = Collections.frequency(stub.requests(), "POST /auth");
        ConfirmAccountDeletionFragment confirm = confirmDeletion(main, "abc");
        TextInputLayout field = confirm.getView().findViewById(R.id.textInputLayout);
        assertEquals(main.getString(R.string.password_too_short), String.valueOf(field.getError()));
        assertEquals(logins, Collections.frequency(stub.requests(), "POST /auth"));
        ((TextView) confirm.getView().findViewById(R.id.textInputEditText)).setText("wrong-pass-9");
        confirm.getView().findViewById(R.id.deleteAccountButton).performClick();
        Backend.await(() -> main.getString(R.string.password_invalid).equals(String.valueOf(field.getError())));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNotNull(stub.signIn(ANA, ANA_PASS));
    }
}
