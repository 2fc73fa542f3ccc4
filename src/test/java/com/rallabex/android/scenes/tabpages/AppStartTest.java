/*
 * Checks how MainActivity starts and routes the user, running under Robolectric against the stub
 * backend that Backend.start brings up before each test. Most tests sign in through Screens, then
 * drive the screen with clicks, back presses and dialog buttons. Each test then reads the result
 * from Robolectric's shadows: the next started activity, the latest dialog, and the pager's
 * current item. The appearance test also changes process-wide state: the JVM's security manager
 * and AppCompat's static night mode. It puts both back before it ends.
 */
package com.rallabex.android.scenes.tabpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;
import app.feed.SessionManager;
import app.prefs.ListSorter;
import com.rallabex.android.foundations.RallabexApplication;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.Backend;
import testsupport.Screens;

/** The launcher and its gates. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServer() {
        Backend.start();
    }

    @Test
    public void signedOutTheLauncherOpensLogin() {
        Screens.closeAll();
        // Only create() is called, without start or resume, so the redirect to login must already
        // be issued while the activity is being created.
        MainActivity main = Screens.launch(MainActivity.class, null).create().get();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity pops the oldest one; null here would mean no screen was opened at
        // all.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInTheLauncherShowsTheHomeTab() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        BottomNavigationView tabs = main.findViewById(R.id.navView);
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
    }

    @Test
    public void tabsSwitchAndBackWalksTheTabHistory() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        BottomNavigationView tabs = main.findViewById(R.id.navView);
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Explore is page 1 and library is page 3, so the back presses below trace the order of
        // visits rather than the page order: from 3 back goes to 1, skipping page 2, and then to
        // 0.
        Screens.click(main, R.id.navigation_explore);
        assertEquals(1, pager.getCurrentItem());
        Screens.click(main, R.id.navigation_library);
        assertEquals(3, pager.getCurrentItem());
        main.onBackPressed();
        Screens.idle();
        assertEquals(1, pager.getCurrentItem());
        // The bottom bar must follow the pager on back presses, not just the page itself.
        assertEquals(R.id.navigation_explore, tabs.getSelectedItemId());
        main.onBackPressed();
        Screens.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
    }

    @Test
    public void logOutFromMeEndsTheSessionAndOpensLogin() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        // The avatar menu item opens the page holding the log-out row; idling lets that page
        // appear before its row is clicked.
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.logOutContainer);
        // The log-out row opens a confirmation sheet, and the newest dialog is taken so the click
        // hits its log-out text.
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.clickText(sheet.getWindow().getDecorView(), main.getString(R.string.log_out));
        // An empty access token is how an ended session is seen here.
        assertEquals("", SessionManager.INSTANCE.getAccessToken());
        List<String> started = new ArrayList<>();
        // Every recorded start is drained because other screens may have been started before
        // login, so the check looks for login anywhere in the list; the list's text is the failure
        // message.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
    }

    @Test
    public void aPodcastLinkOpensThatPodcast() {
        Screens.signIn("ana@example.com", "ana-pass-1");
        // A view link to podcast p3 is passed as the launch intent, and the test then waits for
        // that podcast's title to show anywhere in the window.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/podcasts/p3"));
        MainActivity main = Screens.launch(MainActivity.class, link).setup().get();
        // One second of main-looper time lets delayed work posted during setup run before polling
        // for the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).contains("Ciência Hoje"));
    }

    @Test
    public void theAppearanceChoiceIsAppliedAndKept() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        shadowOf(main).clickMenuItem(R.id.avatar);
        Screens.idle();
        Screens.click(main, R.id.nightModeContainer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the second option in the list; the assertions below show it is stored
        // as theme 1 and maps to MODE_NIGHT_YES.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The choice is saved, applied, and the uiMode change restarts the process: its exit is
        // refused here (the test JVM is that process) and the restart the app asked for is read
        SecurityManager system = System.getSecurityManager();
        // The replacement manager turns any exit into a SecurityException that carries the status,
        // and its empty checkPermission allows everything else so the rest of the run is not
        // blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("process exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        String exit = null;
        try {
            // Three seconds of looper time let the delayed restart run; the exit surfaces as the
            // exception, and finally restores the previous manager even if something else is
            // thrown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(system);
        }
        // A null here would mean no exit was attempted within those three seconds.
        assertEquals("process exit 0", exit);
        assertEquals(1, ListSorter.getInstance().getCurrentTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The restart is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restarted process applies the stored choice again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // The mode is reset to follow-system first, so the assertion shows that
        // applyDefaultNightMode restored it from the stored choice.
        RallabexApplication.getInstance().applyDefaultNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the mode is static: later tests in this JVM start from the system's
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
