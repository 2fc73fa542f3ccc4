/*
 * Checks that onboarding's Let's go button starts topic picking with three topics preselected. It
 * also checks that, for a signed-in account that has not picked topics, launching the main
 * activity sends the user back to topic picking and finishes.
 */
package com.rallabex.android.scenes.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.Backend;
import testsupport.Screens;

/** Onboarding's "Let's go", and the launcher's gate while topics are not yet picked. */
@RunWith(RobolectricTestRunner.class)
public class PickTopicsTest {

    @Before
    public void startServer() {
        // The returned server is not kept, because this test reads only activity state.
        Backend.start();
        MainActivity.currentActivity = null;
    }

    @Test
    public void letsGoOpensTopicsAndTheLauncherReturnsThereUntilTheyArePicked() {
        Screens.signIn("ben@example.com", "ben-pass-2");
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        Screens.click(onboarding, R.id.letsGoButton);
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(PickTopicsActivity.class.getName(), next.getComponent().getClassName());
        PickTopicsActivity pick = Robolectric.buildActivity(PickTopicsActivity.class, next).setup().get();
        // 1.6 s of looper time lets the topics load and the default selection apply, after which
        // three are chosen and continue is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(3, pick.selectedTopics.size());
        assertTrue(pick.findViewById(R.id.continueButton).isEnabled());

        // Only create() is run, because the redirect already happens there and leaves the launcher
        // finishing.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(PickTopicsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
