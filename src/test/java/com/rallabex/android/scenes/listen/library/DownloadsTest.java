package com.rallabex.android.scenes.listen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.SessionManager;
import app.library.OfflineEpisode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.rallabex.android.R;
import com.rallabex.android.foundations.RallabexApplication;
import com.rallabex.android.scenes.common.player.CustomDownloadService;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import testsupport.Backend;
import testsupport.Screens;

/** Downloading an episode for offline play, the Downloads list and Settings' delete all downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DownloadsTest {
    private static final String ANA = "ana@example.com";
    private static final String ANA_PASS = "ana-pass-1";
    private ServiceController<CustomDownloadService> service;
    private int startId;

    @Before
    public void startServer() {
        MainActivity.currentActivity = null;
        Backend.start();
        validatedNetwork();
    }

    /** A phone on a working network: ExoPlayer's downloads wait for a validated connection. */
    private static void validatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void forgetLauncher() {
        MainActivity.currentActivity = null;
    }

    @Test
    public void anEpisodeDownloadsFromItsRowAndIsStoredForOfflinePlay() {
        MainActivity main = library(ANA, ANA_PASS);
        Screens.click(main, R.id.listenLaterContainer);
        RecyclerView list = awaitRows(main, 4);
        View control = list.findViewById(R.id.downloadingControlView);
        control.performClick();
        Screens.idle();
        Backend.await(() -> runService() && record("e5") != null);
        System.out.println("record ok");
        try { Backend.await(() -> runService() && app.media.DownloadUtil.Companion.getDownloadManager().getCurrentDownloads().isEmpty() && !app.media.DownloadTracker.Companion.getInstance().getDownloads().isEmpty()); } catch (AssertionError e) { System.out.println("dl not done"); }
        System.out.println("downloads: " + app.media.DownloadTracker.Companion.getInstance().getDownloads() + " cur=" + app.media.DownloadUtil.Companion.getDownloadManager().getCurrentDownloads());
        for (com.google.android.exoplayer2.offline.Download d : app.media.DownloadTracker.Companion.getInstance().getDownloads().values()) { System.out.println("notMet=" + app.media.DownloadUtil.Companion.getDownloadManager().getNotMetRequirements() + " paused=" + app.media.DownloadUtil.Companion.getDownloadManager().getDownloadsPaused() + " stop=" + d.stopReason); System.out.println(d.request.id + " " + d.state + " " + d.getPercentDownloaded() + " " + d.failureReason); }
        System.out.println("snackbar " + snackbar(main) + " files " + downloadedFiles());
        Backend.await(() -> runService() && "Episode downloaded".equals(snackbar(main)));
        assertTrue(downloadedFiles().size() > 0);
        assertTrue(control.findViewById(R.id.downloadedImageView).isShown());
    }

    private static MainActivity library(String email, String password) {
        MainActivity main = Screens.signedInMain(email, password);
        BottomNavigationView tabs = main.findViewById(R.id.navView);
        tabs.setSelectedItemId(R.id.navigation_library);
        Backend.await(() -> main.findViewById(R.id.listenLaterContainer) != null);
        return main;
    }

    /** Starts the download service for each request the app sent it, as the system would; always true. */
    private boolean runService() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() == null || !CustomDownloadService.class.getName().equals(next.getComponent().getClassName())) {
                System.out.println("started: " + next);
                continue;
            }
            System.out.println("download service: " + next.getAction());
            if (service == null) {
                service = Robolectric.buildService(CustomDownloadService.class, next).create();
            }
            service.withIntent(next).startCommand(0, ++startId);
        }
        return true;
    }

    /** The user's offline record of this episode, read off the main thread as Room asks. */
    private static OfflineEpisode record(String id) {
        String user = SessionManager.getInstance().getUserId();
        FutureTask<OfflineEpisode> read = new FutureTask<>(() -> RallabexApplication.getDatabase().dao().getByIdAndUser(id, user));
        new Thread(read).start();
        try {
            return read.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    private static List<File> downloadedFiles() {
        List<File> out = new ArrayList<>();
        File dir = new File(RallabexApplication.getInstance().getExternalFilesDir(null), "downloads");
        collectFiles(dir, out);
        return out;
    }

    private static void collectFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectFiles(f, out);
            } else if (f.getName().endsWith(".exo")) {
                out.add(f);
            }
        }
    }

    private static RecyclerView awaitRows(MainActivity main, int rows) {
        ViewGroup host = main.findViewById(R.id.nav_host_library);
        Backend.await(() -> {
            RecyclerView list = host.findViewById(R.id.recyclerView);
            return list != null && list.isShown() && titles(list).size() >= rows;
        });
        return host.findViewById(R.id.recyclerView);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    private static String snackbar(MainActivity main) {
        View bar = findType(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        return bar == null ? null : String.join(" ", Screens.texts(bar));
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
}
