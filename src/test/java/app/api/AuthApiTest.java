package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.feed.SessionManager;
import app.model.user.User;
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
    public void wrongPasswordGivesNoUser() {
        assertNull(login("ana@example.com", "not-her-password"));
    }

    @Test
    public void loginFormRules() {
        assertTrue(InputValidator.INSTANCE.isValidEmail(" ana@example.com "));
        assertFalse(InputValidator.INSTANCE.isValidEmail("ana@"));
        assertFalse(InputValidator.INSTANCE.isValidPassword("abc"));
    }
}
