/*
 * Checks the shared list rules through the Home feed. Scrolling to the end must ask for the next
 * page exactly once, and a failed refresh while offline must leave a single no-connection row
 * whose retry reloads the feed. Requests are counted from the stub server's log by matching FEED
 * exactly. Offline is simulated by two changes made together and undone together: an access token
 * the server rejects, and a disconnected network in the ConnectivityManager shadow.
 */
package com.rallabex.android.scenes.tabpages.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.feed.SessionManager;
import app.prefs.ListSorter;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** The shared list rules, through the Home feed: endless paging, the no-connection row and its retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ListStatesTest {
    /**
     * Entries in server.requests() are "METHOD path" strings, so this matches one exact entry.
     */
    private static final String FEED = "POST /users/me/home-feed";
    private StubServer server;

    @Before
    public void startServer() {
        server = Backend.start();
    }

    private long feedRequests() {
        return server.requests().stream().filter(FEED::equals).count();
    }

    private static RecyclerView feed(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertNotNull(list);
        return list;
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageOnce() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        RecyclerView list = feed(main);
        // Waiting for exactly 1 request and more than 2 items means the first page is shown and no
        // second page has been asked for yet.
        Backend.await(() -> feedRequests() == 1 && list.getAdapter().getItemCount() > 2);
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        Backend.await(() -> feedRequests() == 2);
        // Scrolling away and back to the end must not send another request while page two is in
        // flight, so the count stays at 2.
        list.scrollToPosition(0);
        Screens.idle();
        list.scrollToPosition(firstPage - 1);
        Screens.idle();
        assertEquals("no second request while the page is loading", 2, feedRequests());
    }

    @Test
    public void aFailedFirstPageOfflineShowsTheNoConnectionRowAndRetryReloads() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        RecyclerView list = feed(main);
        Backend.await(() -> list.getAdapter().getItemCount() > 2);
        // offline: the network is gone and the session's answers fail
        String token = SessionManager.INSTANCE.getAccessToken();
        // The saved token is restored before the retry; until then the server rejects feed
        // requests.
        setToken("expired");
        setConnected(main, false);
        pullToRefresh(main.findViewById(R.id.swipeRefresh));
        // A single item means the feed was replaced by one status row.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        Screens.idle();
        // The adapter's view type for that row is compared with R.id.itemNoConnection.
        assertEquals(R.id.itemNoConnection, list.getAdapter().getItemViewType(0));
        // back online, the retry row reloads the feed
        setToken(token);
        setConnected(main, true);
        // The count is taken before the tap, so a larger count afterwards comes from the retry
        // itself.
        long before = feedRequests();
        list.getChildAt(0).findViewById(R.id.tapToRetryButton).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() > 2);
        assertTrue(feedRequests() > before);
    }

    private static void setToken(String token) {
        // Writes straight into the prefs behind ListSorter; commit stores the value before the
        // next request reads it.
        ListSorter.getInstance().prefs.edit().putString(ListSorter.getInstance().keyAccessToken, token).commit();
    }

    private static void setConnected(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the detailed state and the state differ between online and offline; the type stays
        // Wi-Fi, the subtype 0 and isAvailable true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** What a pull on the list does: the layout's refresh listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs the main-looper work the refresh listener posted.
        Screens.idle();
    }
}
