/*
 * Tests the Notifications tab and push messages end to end against the stub server. main() signs
 * in and waits for the bell badge, and openBell() opens the tab and waits for its first answer;
 * most tests begin with these two, in that order. The server's side of reads, hides and settings
 * is checked through ask(), which makes its own HTTP calls with a fresh token, apart from the app.
 * Pushes go straight into MyFirebaseMessagingService, and what they post is read through the
 * NotificationManager shadow and the intents saved in PendingIntents.
 */
package com.rallabex.android.scenes.tabpages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.EncryptedUserPrefs;
import app.feed.FcmTokenListener;
import app.notifications.NotificationItem;
import app.prefs.ListSorter;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import com.mikepenz.fastadapter.FastAdapter;
import com.rallabex.android.R;
import com.rallabex.android.helpers.notifications.MyFirebaseMessagingService;
import com.rallabex.android.scenes.common.player.AudioPlayerService;
import com.rallabex.android.scenes.listen.podcast.PodcastFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** The Notifications tab (bell badge, list, seen-at, read, hide, turn off) and received push messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class NotificationsTest {
    /**
     * These credentials belong to a seeded account with notifications; another seeded account used
     * below has none.
     */
    private static final String ANA = "ana@example.com";
    private static final String ANA_PASS = "ana-pass-1";
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
    }

    /** Asks the stand-in server as ana; returns the answer's body. */
    private String ask(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // server.signIn runs on every call, so each request carries a fresh bearer token.
            c.setRequestProperty("Authorization", "Bearer " + server.signIn(ANA, ANA_PASS));
            try (InputStream in = c.getInputStream()) {
                // For an error status HttpURLConnection's getInputStream throws IOException, which
                // the catch turns into a test failure.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in and waits for the bell's badge to be built (it comes 500 ms after the start). */
    private static MainActivity main(String email, String password) {
        MainActivity main = Screens.signedInMain(email, password);
        // Idling the main looper for one second gets past the badge's start delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.await(() -> MainActivity.navigator.getNotificationBadge() != null);
        return main;
    }

    private static NotificationsFragment openBell(MainActivity main) {
        Screens.click(main, R.id.notification);
        NotificationsFragment tab = SubscriptionsTest.await(main, NotificationsFragment.class);
        // Waits until the tab's query has a total, so its rows are loaded before tests read them.
        Backend.await(() -> tab.getQuery().getHasTotal());
        return tab;
    }

    private static List<String> rows(NotificationsFragment tab) {
        List<String> out = new ArrayList<>();
        // Items of other types are skipped, so the result holds only notification subtitles, in
        // adapter order.
        FastAdapter<?> adapter = (FastAdapter<?>) tab.getRecyclerView().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof NotificationItem) out.add(((NotificationItem) adapter.getItem(i)).getNotification().getSubtitle());
        }
        return out;
    }

    private static View row(NotificationsFragment tab, int position) {
        // A view holder exists only for a laid-out row; the tall h1400dp qualifier keeps every row
        // on screen.
        RecyclerView.ViewHolder holder = tab.getRecyclerView().findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** Opens the row's menu and picks a choice of the bottom sheet. */
    private static void menu(NotificationsFragment tab, int position, String choice) {
        row(tab, position).findViewById(R.id.viewMoreButton).performClick();
        Screens.idle();
        // The row's bottom sheet is the most recent dialog, and the choice is clicked by its
        // visible label.
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
    }

    /** Whether the app asked the system to start the audio service (the player starts there). */
    private static boolean playerStarted() {
        // Checks every intent the app used to start a service for one that names
        // AudioPlayerService.
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(it -> it.getComponent() != null && it.getComponent().getClassName().equals(AudioPlayerService.class.getName()));
    }

    @Test
    public void theBellShowsTheUnseenCountAndOpeningTheListClearsIt() {
        MainActivity main = main(ANA, ANA_PASS);
        // The seeded account starts with 2 unseen notifications out of the 3 listed below.
        Backend.await(() -> MainActivity.navigator.getNotificationBadge().getNumber() == 2);
        assertTrue(MainActivity.navigator.getNotificationBadge().isVisible());
        NotificationsFragment tab = openBell(main);
        assertEquals(List.of("New episode from Market Minutes", "Ben recommends this episode", "New episode from Ciência Hoje"), rows(tab));
        assertTrue(Screens.texts(tab.getView()).contains("Ben recommends this episode"));
        assertEquals("A letter from 1987", ((TextView) row(tab, 1).findViewById(R.id.episodeTitleTextView)).getText().toString());
        // Opening the list marks the notifications seen, so the local count is 0, the badge is
        // hidden and the server also answers 0.
        assertEquals(0, MainActivity.navigator.getNotificationCount());
        assertFalse(MainActivity.navigator.getNotificationBadge().isVisible());
        assertEquals("{\"count\":0}", ask("GET", "/users/me/notification-count"));
    }

    @Test
    public void aTapMarksTheNotificationReadAndStartsThePlayer() {
        NotificationsFragment tab = openBell(main(ANA, ANA_PASS));
        View second = row(tab, 1);
        // Row 1 is unread and shows its dot; row 2 has none.
        assertEquals(View.VISIBLE, second.findViewById(R.id.dotView).getVisibility());
        assertEquals(View.GONE, row(tab, 2).findViewById(R.id.dotView).getVisibility());
        assertFalse(playerStarted());
        // The player's media browser gets no binding here (the audio service gives none), as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class));
        // The click works synchronously: the service start and the hidden dot are asserted without
        // waiting.
        second.performClick();
        assertTrue(playerStarted());
        assertEquals(View.GONE, second.findViewById(R.id.dotView).getVisibility());
        // The read mark reaches the server asynchronously, so the server's list is polled until n2
        // is viewed.
        Backend.await(() -> ask("GET", "/users/me/notifications").contains("\"id\":\"n2\",\"name\":\"Ben recommends this episode\",\"wasViewed\":true"));
    }

    @Test
    public void hidingRemovesTheNotificationOnTheServerAndTheLastOneLeavesTheEmptyPage() {
        MainActivity main = main(ANA, ANA_PASS);
        NotificationsFragment tab = openBell(main);
        menu(tab, 0, main.getString(R.string.hide_this_notification));
        // Hiding the first row of three leaves two.
        Backend.await(() -> rows(tab).size() == 2);
        assertEquals(List.of("Ben recommends this episode", "New episode from Ciência Hoje"), rows(tab));
        String left = ask("GET", "/users/me/notifications");
        assertFalse(left, left.contains("\"n1\""));
        assertTrue(left, left.contains("\"n2\""));
        // Hides the remaining two rows from the top; rows copies n because the lambda needs an
        // effectively final value. With n=2 the wait is for 1 row, then with n=1 for 0.
        for (int n = 2; n > 0; n--) {
            int rows = n;
            menu(tab, 0, main.getString(R.string.hide_this_notification));
            Backend.await(() -> rows(tab).size() == rows - 1);
        }
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.emptyPageView).getVisibility());
        assertEquals(View.GONE, tab.getRecyclerView().getVisibility());
    }

    @Test
    public void turningOffAllRecommendationsAsksFirstThenSwitchesThemOffOnTheServer() {
        MainActivity main = main(ANA, ANA_PASS);
        NotificationsFragment tab = openBell(main);
        // The menu label is the two strings joined by one space, matching the sheet's text.
        menu(tab, 1, main.getString(R.string.turn_off_all_from) + " " + main.getString(R.string.recommended_episodes_podcasts));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the negative button is what leads to the setting being false on the server, as
        // awaited next.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.await(() -> ask("GET", "/users/me/notifications-settings").contains("\"recommendedEpisodesAndPodcasts\":false"));
        // Turning off the setting leaves the 3 listed notifications in place.
        assertEquals(3, rows(tab).size());
    }

    @Test
    public void withoutNotificationsTheTabShowsTheEmptyPage() {
        NotificationsFragment tab = openBell(main("dmitri@example.com", "dmitri-pass-4"));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.emptyPageView).getVisibility());
        assertEquals(View.GONE, tab.getRecyclerView().getVisibility());
    }

    private static RemoteMessage push(String imageUrl) {
        // The default push links to an episode.
        return push(imageUrl, "/episodes/e13");
    }

    private static RemoteMessage push(String imageUrl, String link) {
        // The data keys are title, body, imageUrl and url; the test below expects title and body
        // as the notification's title and text, and the url on its tap intent.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Market Minutes")
                .addData("body", "Index funds vs. stock picking").addData("imageUrl", imageUrl).addData("url", link).build();
    }

    /** Receives a push with this link; returns what a tap on its notification starts. */
    private Intent tapOnPush(NotificationManager manager, String link) {
        // A snapshot is taken first because earlier pushes stay posted, so the new notification is
        // found by difference.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push(server.baseUrl() + "/assets/img-p5.jpeg", link));
        // Posting waits on the image download, so the new notification appears asynchronously.
        Backend.await(() -> shadowOf(manager).getAllNotifications().size() == before.size() + 1);
        Notification shown = shadowOf(manager).getAllNotifications().stream().filter(n -> !before.contains(n)).findFirst().get();
        // getSavedIntent returns the intent the notification's PendingIntent would start on a tap.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** The title of the podcast page that a link opened. */
    private static String openedPodcast(MainActivity main) {
        // Idles for two seconds so delayed navigation to the podcast page can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View page = SubscriptionsTest.await(main, PodcastFragment.class).getView();
        Backend.await(() -> ((TextView) page.findViewById(R.id.titleTextView)).getText().length() > 0);
        return ((TextView) page.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void eachPushOpensItsOwnLinkInTheRunningAppAndWhenItStartsTheApp() {
        // The app is already running with the signed-in intent when both pushes arrive.
        ActivityController<MainActivity> running = Screens.launch(MainActivity.class, Screens.signIn(ANA, ANA_PASS)).setup();
        NotificationManager manager = (NotificationManager) running.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent first = tapOnPush(manager, "/podcasts/p3");
        Intent second = tapOnPush(manager, "/podcasts/p4");
        // Giving the second push's intent to the running activity must open the second link, not
        // the first.
        running.newIntent(second);
        assertEquals("Histoire Vivante", openedPodcast(running.get()));
        // closeAll ends the running activities, so the first push's intent then starts the app
        // from scratch.
        Screens.closeAll();
        assertEquals("Ciência Hoje", openedPodcast(Screens.launch(MainActivity.class, first).setup().get()));
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensItsLinkAndRaisesTheBadge() {
        MainActivity main = main(ANA, ANA_PASS);
        Backend.await(() -> MainActivity.navigator.getNotificationBadge().getNumber() == 2);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The badge rises from 2 to 3 while the push is handled, before the notification is
        // posted.
        service.onMessageReceived(push(server.baseUrl() + "/assets/img-p5.jpeg"));
        assertEquals(3, MainActivity.navigator.getNotificationBadge().getNumber());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is awaited because no other push has been posted in this test.
        Backend.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("recommendation_notification", shown.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("recommendation_notification").getImportance());
        assertEquals("Market Minutes", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Index funds vs. stock picking", shown.extras.getString(Notification.EXTRA_TEXT));
        // A non-null picture shows that the downloaded image was attached to the notification.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/episodes/e13", tap.getStringExtra("url"));
    }

    @Test
    public void aPushWhoseImageCannotBeLoadedRaisesTheBadgeButShowsNothing() {
        MainActivity main = main(ANA, ANA_PASS);
        Backend.await(() -> MainActivity.navigator.getNotificationBadge().getNumber() == 2);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push(server.baseUrl() + "/assets/none.jpeg"));
        // The count is raised to 3 even though no notification is shown.
        assertEquals(3, MainActivity.navigator.getNotificationCount());
        // Waits until the image request has reached the server, then settles briefly so a late
        // post would be caught.
        Backend.await(() -> server.requests().contains("GET /assets/none.jpeg"));
        SubscriptionsTest.settle(300);
        assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void theFirebaseTokenGoesToTheServerAndIsThenMarkedRegistered() {
        main(ANA, ANA_PASS);
        EncryptedUserPrefs prefs = ListSorter.getInstance();
        assertFalse(prefs.prefs.getBoolean(prefs.keyTokenRegistered, false));
        // A finished Task is handed to FcmTokenListener, as a token fetch would complete it.
        Tasks.forResult("token-1").addOnCompleteListener(new FcmTokenListener());
        Backend.await(() -> prefs.prefs.getBoolean(prefs.keyTokenRegistered, false));
        // A new token is sent again, which brings the registration requests to 2.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
        Backend.await(() -> server.requests().stream().filter("POST /users/me/send-registration-token"::equals).count() == 2);
    }
}
