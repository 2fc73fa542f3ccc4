/*
 * Exercises sign-in and signed-in reads through AuthApi and UsersApi against a local backend
 * started before each test, plus the form checks of InputValidator. Each API call takes a Kotlin
 * callback. The tests turn that callback into a blocking step by setting a flag inside it and
 * waiting on the flag with Backend.await.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.feed.SessionManager;
import app.library.Episode;
import app.library.Query;
import app.model.user.User;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.Backend;
import validation.InputValidator;

/** Sign-in through the app's own AuthApi and UsersApi against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

    @Before
    public void startServer() {
        Backend.start();
    }

    /**
     * The flag is kept apart from the result because a refused login answers null, and waiting on
     * a non-null user would never end. Returning Unit satisfies the Kotlin function type from
     * Java.
     */
    private static User login(String email, String password) {
        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<User> user = new AtomicReference<>();
        AuthApi.INSTANCE.login(email, password, u -> {
            user.set(u);
            answered.set(true);
            return kotlin.Unit.INSTANCE;
        });
        Backend.await(answered::get);
        return user.get();
    }

    @Test
    public void seededUserSignsInAndTheSessionReadsTheProfile() {
        User user = login("ana@example.com", "ana-pass-1");
        assertNotNull(user);
        assertTrue(user.isRegistered());
        assertFalse(user.getToken().isEmpty());
        // The user is saved to the session before getMe, so the profile read follows from the
        // sign-in just made, and its id and email must match.
        SessionManager.INSTANCE.saveSignedInUser(user);

        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<User> me = new AtomicReference<>();
        UsersApi.INSTANCE.getMe(u -> {
            me.set(u);
            answered.set(true);
            return kotlin.Unit.INSTANCE;
        });
        Backend.await(answered::get);
        assertNotNull(me.get());
        assertEquals(user.id, me.get().id);
        assertEquals("ana@example.com", me.get().getEmailAddress());
    }

    @Test
    public void aPageOfListenLaterEpisodesParsesIntoItemsAndTotal() {
        SessionManager.INSTANCE.saveSignedInUser(login("ana@example.com", "ana-pass-1"));
        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<Integer> count = new AtomicReference<>();
        AtomicReference<List<Episode>> items = new AtomicReference<>();
        // The callback gets the total count across pages and this page's items: 4 in all against
        // the 2 returned, with the first id e5.
        UsersApi.INSTANCE.getListenLater(new Query(2, 1, null, new HashMap<>(), false, ""), (c, list) -> {
            count.set(c);
            items.set(list);
            answered.set(true);
            return kotlin.Unit.INSTANCE;
        });
        Backend.await(answered::get);
        assertEquals(Integer.valueOf(4), count.get());
        assertEquals(2, items.get().size());
        assertEquals("e5", items.get().get(0).id);
        assertFalse(items.get().get(0).name.isEmpty());
        assertTrue(items.get().get(0).getDurationInSeconds() > 0);
    }

    @Test
    public void wrongPasswordGivesNoUser() {
        assertNull(login("ana@example.com", "not-her-password"));
    }

    @Test
    public void loginFormRules() {
        // isValidEmail trims, so the padded address passes. The second address has no domain, and
        // abc is 3 characters against the minimum of 8.
        assertTrue(InputValidator.INSTANCE.isValidEmail(" ana@example.com "));
        assertFalse(InputValidator.INSTANCE.isValidEmail("ana@"));
        assertFalse(InputValidator.INSTANCE.isValidPassword("abc"));
    }
}
