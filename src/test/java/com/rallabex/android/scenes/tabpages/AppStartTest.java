package com.rallabex.android.scenes.tabpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInTheLauncherShowsTheHomeTab() {
        MainActivity main = Screens.signedInMain("ana@example.com", "ana-pass-1");
        System.out.println(Screens.texts(main.getWindow().getDecorView()));
        BottomNavigationView tabs = main.findViewById(R.id.navView);
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
    }
}
