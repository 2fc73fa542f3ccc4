package com.rallabex.android.scenes.tabpages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.notifications.NotificationItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.rallabex.android.R;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** The Notifications tab (bell badge, list, seen-at, read, hide, turn off) and received push messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class NotificationsTest {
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
            c.setRequestProperty("Authorization", "Bearer " + server.signIn(ANA, ANA_PASS));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as ana and waits for the bell's badge to be built (it comes 500 ms after the start). */
    private static MainActivity main() {
        MainActivity main = Screens.signedInMain(ANA, ANA_PASS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.await(() -> MainActivity.navigator.getNotificationBadge() != null);
        return main;
    }

    private static NotificationsFragment openBell(MainActivity main) {
        Screens.click(main, R.id.notification);
        NotificationsFragment tab = SubscriptionsTest.await(main, NotificationsFragment.class);
        Backend.await(() -> tab.getQuery().getHasTotal());
        return tab;
    }

    private static List<String> rows(NotificationsFragment tab) {
        List<String> out = new ArrayList<>();
        FastAdapter<?> adapter = (FastAdapter<?>) tab.getRecyclerView().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof NotificationItem) out.add(((NotificationItem) adapter.getItem(i)).getNotification().getSubtitle());
        }
        return out;
    }

    @Test
    public void theBellShowsTheUnseenCountAndOpeningTheListClearsIt() {
        MainActivity main = main();
        System.out.println("DBG " + server.requests() + " count=" + MainActivity.navigator.getNotificationCount() + " badge=" + MainActivity.navigator.getNotificationBadge().getNumber());
        Backend.await(() -> MainActivity.navigator.getNotificationBadge().getNumber() == 2);
        assertTrue(MainActivity.navigator.getNotificationBadge().isVisible());
        NotificationsFragment tab = openBell(main);
        assertEquals(List.of("New episode from Market Minutes", "Ben recommends this episode", "New episode from Ciência Hoje"), rows(tab));
        assertTrue(Screens.texts(tab.getView()).contains("Ben recommends this episode"));
        assertEquals(0, MainActivity.navigator.getNotificationCount());
        assertFalse(MainActivity.navigator.getNotificationBadge().isVisible());
        assertEquals("{\"count\":0}", ask("GET", "/users/me/notification-count"));
    }
}
