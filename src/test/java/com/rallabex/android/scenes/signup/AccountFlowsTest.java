/*
 * Walks the login activity's screens against a stub server, covering sign-in, e-mail sign-up,
 * confirmation codes, profile photos, topic picking, password reset and log-out. It also covers
 * the Google and Facebook sign-in results. Each test gets a fresh server and a fresh login
 * activity. Its screens are navigation destinations: screen() reads the nav host's primary
 * fragment, and awaitScreen waits for a given type. Answers from other activities are faked with
 * receiveResult. Server state is checked through the stub server's own sign-in and code lookup, or
 * through an authenticated HTTP get.
 */
package com.rallabex.android.scenes.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.EncryptedUserPrefs;
import app.playlist.sheet.ItemsBottomSheet;
import app.feed.SessionManager;
import app.prefs.ListSorter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import com.rallabex.android.scenes.changepassword.EmailConfirmPasswordResetFragment;
import com.rallabex.android.scenes.changepassword.NewPasswordFragment;
import com.rallabex.android.scenes.onboarding.PickTopicsActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;
import testsupport.Backend;
import testsupport.Screens;

/** Sign in, sign up, account confirmation, profile photo and password reset, from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    private StubServer server;
    /**
     * Replaced in the tests that relaunch the app, so error, screen and shows then read the new
     * login activity.
     */
    private LoginActivity login;

    @Before
    public void start() {
        server = Backend.start();
        MainActivity.currentActivity = null;
        // setup runs the activity through create, start and resume so the first login screen is
        // showing before idling runs what it posted.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.idle();
    }

    /**
     * Returns the layout's error text, or null when errors are disabled or none is set, so a
     * cleared error and one never set both read as null.
     */
    private String error(int layoutId) {
        TextInputLayout layout = login.findViewById(layoutId);
        return layout.isErrorEnabled() && layout.getError() != null ? layout.getError().toString() : null;
    }

    private void signInForm(String email, String password) {
        // On the first screen, bottomButton leads to the sign-in choices and emailButton then
        // opens the e-mail form.
        Screens.click(login, R.id.bottomButton);
        Screens.click(login, R.id.emailButton);
        Screens.type(login, R.id.identifierTextInputEditText, email);
        Screens.type(login, R.id.passwordTextInputEditText, password);
        Screens.click(login, R.id.loginButton);
    }

    @Test
    public void signInWithEmailOpensTheMainTabs() {
        signInForm("ana@example.com", "ana-pass-1");
        // The main activity is started only after the server answers, so the test waits for any
        // started intent before taking it.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInShowsInlineErrors() {
        // The address has no top-level domain and fails the local check before any request, so its
        // error is asserted without waiting.
        signInForm("ana@example", "ana-pass-1");
        assertEquals(login.getString(R.string.please_enter_a_valid_email_address), error(R.id.identifierTextInputLayout));

        Screens.type(login, R.id.identifierTextInputEditText, "ana@example.com");
        // A short password is also caught locally, and submitting again clears the e-mail error
        // shown before.
        Screens.type(login, R.id.passwordTextInputEditText, "short");
        Screens.click(login, R.id.loginButton);
        assertNull(error(R.id.identifierTextInputLayout));
        assertEquals(login.getString(R.string.password_too_short), error(R.id.passwordTextInputLayout));

        // Well-formed input that the server rejects; these errors come back asynchronously, hence
        // the waits.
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
        // None of the four attempts started another activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    private Fragment screen() {
        // The nav host's child manager tracks the destination shown, and its primary navigation
        // fragment is that screen.
        NavHostFragment host = (NavHostFragment) login.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void awaitScreen(Class<?> type) {
        Backend.await(() -> type.isInstance(screen()));
    }

    /** The screen the app opened for a result (camera, sign-in services), taken off both lists. */
    private Intent startedForResult() {
        // Robolectric records a for-result start on both the started list and the for-result list.
        // Leaving the plain entry would make later peekNextStartedActivity checks for null fail.
        shadowOf(login).getNextStartedActivity();
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }

    private boolean shows(String text) {
        // Searches the texts of the whole window, so messages outside the current navigation
        // screen count too.
        return Screens.texts(login.getWindow().getDecorView()).contains(text);
    }

    /** Sign-up with e-mail through every step; returns on the confirmation screen. */
    private void signUp(String email, String password) {
        // Starts from the first login screen, where emailButton begins sign-up; sign-in needs
        // bottomButton first.
        Screens.click(login, R.id.emailButton);
        Screens.type(login, R.id.firstNameTextInputEditText, "Eve");
        Screens.type(login, R.id.lastNameTextInputEditText, "Lee");
        // Each Next moves to a new destination, awaited before typing because the shared field id
        // textInputEditText belongs to the screen being shown.
        Screens.click(login, R.id.nextButton);
        awaitScreen(EmailFragment.class);
        Screens.type(login, R.id.textInputEditText, email);
        Screens.click(login, R.id.nextButton);
        awaitScreen(PasswordFragment.class);
        Screens.type(login, R.id.textInputEditText, password);
        Screens.click(login, R.id.nextButton);
        awaitScreen(FinishFragment.class);
        // The final step must show its terms notice before it is accepted.
        assertTrue(shows("Terms and privacy"));
        assertTrue(shows("By continuing you agree to the Terms of Service and the Privacy Policy."));
        Screens.click(login, R.id.nextButton);
        awaitScreen(EmailConfirmationFragment.class);
    }

    @Test
    public void theTermsLinkOnTheFirstScreenOpensTheBrowserOnce() {
        TextView notice = login.findViewById(R.id.privacyDescriptionTextView);
        Spanned text = (Spanned) notice.getText();
        // Fires the first clickable span of the notice directly, as a tap on the linked words
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        assertEquals(login.getString(R.string.terms_link), shadowOf(login).getNextStartedActivity().getDataString());
        // A second null read proves the link started exactly one activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void continueWithGoogleReportsTheFailedSignIn() {
        Screens.click(login, R.id.googleButton);
        Intent google = startedForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.getAction());
        // A cancel carries no data, so the Google sign-in counts as failed. The message names the
        // provider, and the user stays on the first screen.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        Backend.await(() -> shows(login.getString(R.string.could_not_log_in_with, "Google")));
        assertTrue(screen() instanceof MainLoginFragment);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void continueWithFacebookCancelledStaysOnLogin() {
        Screens.click(login, R.id.bottomButton);
        Screens.click(login, R.id.facebookButton);
        Intent facebook = startedForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        Screens.idle();
        // Unlike Google, a cancelled Facebook sign-in shows no failure message and leaves the
        // sign-in screen in place.
        assertTrue(screen() instanceof LoginRallabexFragment);
        assertFalse(shows(login.getString(R.string.could_not_log_in_with, "Facebook")));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void signUpWithEmailCreatesTheAccountAndAsksForTheCode() {
        signUp("eve@example.com", "eve-pass-5");
        // Sign-up leaves the user signed in locally even before the code is confirmed.
        assertTrue(ListSorter.getInstance().isLoggedIn());
        assertTrue(String.join(" ", Screens.texts(login.getWindow().getDecorView())).contains("eve@example.com"));
        // The account exists on the server with that password, and a confirmation code has been
        // issued for the address.
        assertNotNull(server.signIn("eve@example.com", "eve-pass-5"));
        assertNotNull(StubServer.lastCode("eve@example.com"));
    }

    @Test
    public void signUpStepsRejectBadInput() {
        Screens.click(login, R.id.emailButton);
        // A digit in the first name is refused locally, shown in errorTextView rather than as a
        // layout error.
        Screens.type(login, R.id.firstNameTextInputEditText, "Eve1");
        Screens.type(login, R.id.lastNameTextInputEditText, "Lee");
        Screens.click(login, R.id.nextButton);
        assertEquals(View.VISIBLE, login.findViewById(R.id.errorTextView).getVisibility());
        Screens.type(login, R.id.firstNameTextInputEditText, "Eve");
        Screens.click(login, R.id.nextButton);
        awaitScreen(EmailFragment.class);
        // An address already registered is refused by the server, so its error is awaited.
        Screens.type(login, R.id.textInputEditText, "ana@example.com");
        Screens.click(login, R.id.nextButton);
        Backend.await(() -> error(R.id.textInputLayout) != null);
        assertEquals(login.getString(R.string.email_already_used), error(R.id.textInputLayout));
        Screens.type(login, R.id.textInputEditText, "eve@example.com");
        Screens.click(login, R.id.nextButton);
        awaitScreen(PasswordFragment.class);
        // Five characters is too short. The eleven lower-case letters that follow pass the length
        // rule but fail the strength rule.
        Screens.type(login, R.id.textInputEditText, "eve-5");
        Screens.click(login, R.id.nextButton);
        assertEquals(login.getString(R.string.password_too_short), error(R.id.textInputLayout));
        Screens.type(login, R.id.textInputEditText, "evepassword");
        Screens.click(login, R.id.nextButton);
        assertEquals(login.getString(R.string.password_should_be_more_secure), error(R.id.textInputLayout));
    }

    @Test
    public void confirmTheAccountAddAPhotoAndPickTopics() {
        signUp("eve@example.com", "eve-pass-5");
        Screens.type(login, R.id.textInputEditText, "000000x");
        // The server refuses this code, and the refusal shows as a layout error on the code field.
        Screens.click(login, R.id.submitButton);
        Backend.await(() -> error(R.id.textInputLayout) != null);
        assertEquals(login.getString(R.string.wrong_code), error(R.id.textInputLayout));

        String first = StubServer.lastCode("eve@example.com");
        // Asking again issues a new code, read only after the confirmation message shows so the
        // lookup sees the latest one.
        Screens.click(login, R.id.sendCodeAgainButton);
        Backend.await(() -> shows(login.getString(R.string.code_sent_again)));
        String code = StubServer.lastCode("eve@example.com");
        assertNotNull(code);

        Screens.type(login, R.id.textInputEditText, code);
        Screens.click(login, R.id.submitButton);
        awaitScreen(AddPhotoFragment.class);

        // The camera permission is granted first so the take-photo button launches the capture
        // intent instead of a permission request.
        shadowOf(login.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Screens.click(login, R.id.takePhotoButton);
        Intent camera = startedForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A blank 300 by 300 bitmap is returned under the data extra, where a capture without an
        // output URI puts its thumbnail.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadowOf(login).receiveResult(camera, Activity.RESULT_OK, photo);
        // Topics open only after the photo step completes, so the started intent is awaited.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent topics = shadowOf(login).getNextStartedActivity();
        assertEquals(PickTopicsActivity.class.getName(), topics.getComponent().getClassName());
        String imageUrl = SessionManager.buildSignedInUser().getImageUrl();
        // The image id is the last path segment without its extension, for example a URL ending in
        // /abc.jpg gives abc; the server profile must hold that id.
        String imageId = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.lastIndexOf('.'));
        assertTrue(get("/users/me", SessionManager.INSTANCE.getAccessToken()).contains("\"imageId\":\"" + imageId + "\""));

        PickTopicsActivity pick = Robolectric.buildActivity(PickTopicsActivity.class, topics).setup().get();
        // After 1.6 s the topics have loaded with three selected by default, so continue starts
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        View proceed = pick.findViewById(R.id.continueButton);
        assertTrue(proceed.isEnabled());
        // Each click toggles a topic. The saved set below shows news and government were defaults
        // and are dropped, while science is added. That leaves two selected and disables continue.
        // Adding technology makes three again.
        clickTopic(pick, R.string.news);
        clickTopic(pick, R.string.government);
        clickTopic(pick, R.string.science);
        assertFalse(proceed.isEnabled());
        clickTopic(pick, R.string.technology);
        assertTrue(proceed.isEnabled());
        Screens.click(pick, R.id.continueButton);
        Intent home = shadowOf(pick).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        EncryptedUserPrefs prefs = ListSorter.getInstance();
        // The selection is stored as category ids under the prefs key, so the comparison uses ids,
        // not labels.
        assertEquals(Set.of("comedy", "science", "technology"), prefs.prefs.getStringSet(prefs.keySelectedCategoriesId, null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Home's content follows the saved topics: one title must appear and another must not.
        Backend.await(() -> Screens.texts(main.getWindow().getDecorView()).contains("Passkeys in five minutes"));
        assertFalse(Screens.texts(main.getWindow().getDecorView()).contains("Wednesday headlines"));
    }

    /**
     * Finds the topic by its displayed name in the adapter and clicks its row. An unknown label
     * fails with an AssertionError naming it.
     */
    private static void clickTopic(PickTopicsActivity activity, int label) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < activity.itemTopicAdapter.getAdapterItemCount(); i++) {
            if (activity.getString(label).equals(activity.itemTopicAdapter.getAdapterItem(i).getTopic().name)) {
                // findViewHolderForAdapterPosition returns null for a row not laid out, hence the
                // scroll and idle before the click.
                list.scrollToPosition(i);
                Screens.idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no topic " + activity.getString(label));
    }

    /**
     * Reads a path from the stub server with the given bearer token. An IOException, including the
     * one getInputStream throws for an error status, is rethrown as AssertionError, so callers
     * need no throws clause.
     */
    private String get(String path, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void changeTheEmailDuringConfirmation() {
        signUp("eve@example.com", "eve-pass-5");
        Screens.click(login, R.id.changeEmailButton);
        awaitScreen(ChangeEmailAddressFragment.class);
        // An address already in use is refused on this screen too.
        Screens.type(login, R.id.textInputEditText, "ana@example.com");
        Screens.click(login, R.id.sendButton);
        Backend.await(() -> error(R.id.textInputLayout) != null);
        assertEquals(login.getString(R.string.email_already_used), error(R.id.textInputLayout));

        Screens.type(login, R.id.textInputEditText, "eve.lee@example.com");
        Screens.click(login, R.id.sendButton);
        awaitScreen(EmailConfirmationFragment.class);
        assertTrue(String.join(" ", Screens.texts(login.getWindow().getDecorView())).contains("eve.lee@example.com"));
        assertNotNull(StubServer.lastCode("eve.lee@example.com"));
        // The address was changed on the server, so the new one signs in with the same password
        // and the old one no longer does.
        assertNotNull(server.signIn("eve.lee@example.com", "eve-pass-5"));
        assertNull(server.signIn("eve@example.com", "eve-pass-5"));
    }

    @Test
    public void resetThePasswordByEmailSignsIn() {
        Screens.click(login, R.id.bottomButton);
        Screens.click(login, R.id.emailButton);
        // From the e-mail sign-in form, forgot password opens the reset flow, where an unknown
        // address is refused by the server.
        Screens.click(login, R.id.forgotPasswordButton);
        Screens.type(login, R.id.textInputEditText, "nobody@example.com");
        Screens.click(login, R.id.nextButton);
        Backend.await(() -> error(R.id.textInputLayout) != null);
        assertEquals(login.getString(R.string.no_account_found), error(R.id.textInputLayout));

        findAccount("ben@example.com");
        Screens.type(login, R.id.textInputEditText, StubServer.lastCode("ben@example.com"));
        Screens.click(login, R.id.submitButton);
        awaitScreen(NewPasswordFragment.class);
        Screens.type(login, R.id.textInputEditText, "ben-new-pass-7");
        Screens.click(login, R.id.nextButton);
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The new password works and the old one no longer does.
        assertNotNull(server.signIn("ben@example.com", "ben-new-pass-7"));
        assertNull(server.signIn("ben@example.com", "ben-pass-2"));
    }

    @Test
    public void reopenedUnconfirmedTheAppAsksForTheCodeThenThePhotoMayBeSkipped() {
        signUp("eve@example.com", "eve-pass-5");
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).create();
        // The main activity is driven by hand through create, start, postCreate and resume. For an
        // unconfirmed account it starts the login activity instead of showing tabs.
        launcher.start().postCreate(null).resume();
        Intent back = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // One second of looper time lets the relaunched login activity route itself to the
        // confirmation screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitScreen(EmailConfirmationFragment.class);
        assertTrue(String.join(" ", Screens.texts(login.getWindow().getDecorView())).contains("eve@example.com"));

        Screens.type(login, R.id.textInputEditText, StubServer.lastCode("eve@example.com"));
        Screens.click(login, R.id.submitButton);
        awaitScreen(AddPhotoFragment.class);
        // Skipping the photo from the menu goes straight to topic picking.
        shadowOf(login).clickMenuItem(R.id.skip);
        assertEquals(PickTopicsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnconfirmedAccountWithAPhoneNumberIsAskedForTheCodeInTheSms() {
        signInForm("carla@example.com", "carla-pass-3");
        // Sign-in itself succeeds for this unconfirmed account and starts the main activity, which
        // is then run to see where it sends the user.
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).create();
        launcher.start().postCreate(null).resume();
        Intent back = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitScreen(MobileNumberConfirmationFragment.class);
        assertTrue(shows(login.getString(R.string.account_confirmation)));
        // The message must carry the account's phone number in exactly this format.
        assertTrue(shows(login.getString(R.string.let_us_know_this_phone_number_belongs_to_you_enter_the_code_in_the_sms_sent_to, "+351 912 345 678")));
    }

    @Test
    public void logOutFromTheConfirmationScreen() {
        signUp("eve@example.com", "eve-pass-5");
        Screens.click(login, R.id.logOutButton);
        // The confirmation sheet is looked up by its fragment tag, and its log-out row is then
        // clicked by its text.
        ItemsBottomSheet sheet = (ItemsBottomSheet) login.getSupportFragmentManager().findFragmentByTag("are_you_sure_you_want_to_log_out");
        assertNotNull(sheet);
        clickText(sheet.getDialog().getWindow().getDecorView(), login.getString(R.string.log_out));
        assertFalse(ListSorter.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the first view showing exactly the text, climbing to the nearest ancestor with a
     * click listener, since row labels are often not clickable themselves.
     */
    private static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no " + text, found);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        Screens.idle();
    }

    private static View find(View view, String text) {
        // Depth-first over children in order; contentEquals compares the text whatever
        // CharSequence type the view holds, a Spanned included.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsUploaded() {
        signUp("eve@example.com", "eve-pass-5");
        Screens.type(login, R.id.textInputEditText, StubServer.lastCode("eve@example.com"));
        Screens.click(login, R.id.submitButton);
        awaitScreen(AddPhotoFragment.class);
        Screens.click(login, R.id.chooseFromPhotosButton);
        Intent gallery = startedForResult();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The URI is registered with the shadow resolver so the app can open the picked image's
        // bytes through it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400 by 300 PNG; PNG is lossless, so the quality value 100 has no effect on it.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(login.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(login).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(PickTopicsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The uploaded image's URL points under /assets/.
        assertTrue(SessionManager.buildSignedInUser().getImageUrl().contains("/assets/"));
    }

    /**
     * Submits the address on the reset screen, waits for the code screen, then waits until the
     * server has issued a code for it.
     */
    private void findAccount(String email) {
        Screens.type(login, R.id.textInputEditText, email);
        Screens.click(login, R.id.nextButton);
        awaitScreen(EmailConfirmPasswordResetFragment.class);
        Backend.await(() -> StubServer.lastCode(email) != null);
    }

    @Test
    public void aWrongResetCodeLeavesThePasswordAsItWas() {
        Screens.click(login, R.id.bottomButton);
        Screens.click(login, R.id.emailButton);
        Screens.click(login, R.id.forgotPasswordButton);
        findAccount("ben@example.com");
        // Chooses a code that surely differs from the issued one: 000001 when the issued code is
        // 000000, otherwise 000000.
        String wrong = StubServer.lastCode("ben@example.com").equals("000000") ? "000001" : "000000";
        Screens.type(login, R.id.textInputEditText, wrong);
        Screens.click(login, R.id.submitButton);
        // A wrong code still moves on to the new-password screen, and the failure shows only when
        // the new password is sent.
        awaitScreen(NewPasswordFragment.class);
        // Six characters, still too short, so this is refused locally before any request.
        Screens.type(login, R.id.textInputEditText, "short7");
        Screens.click(login, R.id.nextButton);
        assertEquals(login.getString(R.string.password_too_short), error(R.id.textInputLayout));
        Screens.type(login, R.id.textInputEditText, "ben-new-pass-7");
        Screens.click(login, R.id.nextButton);
        Backend.await(() -> shows(login.getString(R.string.something_went_wrong)));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The old password still works, so the reset never reached the account.
        assertNotNull(server.signIn("ben@example.com", "ben-pass-2"));
    }

    @Test
    public void aFacebookSignInIsSentToTheServerWhichHasNoExchangeHere() throws Exception {
        Screens.click(login, R.id.facebookButton);
        Intent facebook = startedForResult();
        // The SDK's internal login request and result types are built by reflection so the
        // activity receives what the SDK treats as a successful Facebook login.
        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> newRequest = requestType.getDeclaredConstructor(LoginBehavior.class, Set.class, DefaultAudience.class, String.class, String.class, String.class);
        newRequest.setAccessible(true);
        Set<String> permissions = Set.of("public_profile", "email");
        Object request = newRequest.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, permissions, DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth-1");
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "fb-user-1", permissions, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        tokenResult.setAccessible(true);
        // The SDK reads its login result from this extra on the returned intent.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, answer);
        // The SDK stored the token, so the login reached the app. The stub server then refuses the
        // exchange, so the app reports failure and stays signed out.
        assertEquals("fb-token-1", AccessToken.getCurrentAccessToken().getToken());
        Backend.await(() -> shows(login.getString(R.string.could_not_log_in_with, "Facebook")));
        assertFalse(ListSorter.getInstance().isLoggedIn());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
