package com.rallabex.android.scenes.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.android.material.textfield.TextInputLayout;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Sign in, sign up, account confirmation, profile photo and password reset, from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    private StubServer server;
    private LoginActivity login;

    @Before
    public void start() {
        server = Backend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.idle();
    }

    private String error(int layoutId) {
        TextInputLayout layout = login.findViewById(layoutId);
        return layout.isErrorEnabled() && layout.getError() != null ? layout.getError().toString() : null;
    }

    private void signInForm(String email, String password) {
        Screens.click(login, R.id.bottomButton);
        Screens.click(login, R.id.emailButton);
        Screens.type(login, R.id.identifierTextInputEditText, email);
        Screens.type(login, R.id.passwordTextInputEditText, password);
        Screens.click(login, R.id.loginButton);
    }

    @Test
    public void signInWithEmailOpensTheMainTabs() {
        signInForm("ana@example.com", "ana-pass-1");
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInShowsInlineErrors() {
        signInForm("ana@example", "ana-pass-1");
        assertEquals(login.getString(R.string.please_enter_a_valid_email_address), error(R.id.identifierTextInputLayout));

        Screens.type(login, R.id.identifierTextInputEditText, "ana@example.com");
        Screens.type(login, R.id.passwordTextInputEditText, "short");
        Screens.click(login, R.id.loginButton);
        assertNull(error(R.id.identifierTextInputLayout));
        assertEquals(login.getString(R.string.password_too_short), error(R.id.passwordTextInputLayout));

        Screens.type(login, R.id.identifierTextInputEditText, "nobody@example.com");
        Screens.type(login, R.id.passwordTextInputEditText, "nobody-pass-9");
        Screens.click(login, R.id.loginButton);
        Backend.await(() -> error(R.id.identifierTextInputLayout) != null);
        assertEquals(login.getString(R.string.no_account_found), error(R.id.identifierTextInputLayout));

        Screens.type(login, R.id.identifierTextInputEditText, "ana@example.com");
        Screens.type(login, R.id.passwordTextInputEditText, "wrong-pass-1");
        Screens.click(login, R.id.loginButton);
        Backend.await(() -> error(R.id.passwordTextInputLayout) != null);
        assertEquals(login.getString(R.string.incorrect_password), error(R.id.passwordTextInputLayout));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
