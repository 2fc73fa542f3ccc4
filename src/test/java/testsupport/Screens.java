package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.playlist.sheet.BaseBottomSheet;
import com.rallabex.android.R;
import com.rallabex.android.scenes.signup.LoginActivity;
import com.rallabex.android.scenes.tabpages.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What a user does on the screens: sign in through the login screens, click, type, read the texts shown. */
public final class Screens {
    private Screens() {
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Builds an activity as the system would start it; the next flow closes it again. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        OPEN.add(controller);
        return controller;
    }

    /**
     * One process runs every test: the screens of earlier tests are closed, as after a restart (an open one
     * would still receive app-wide changes such as the night mode).
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException | AssertionError ignored) {
                // already finished or never resumed
            }
        }
        OPEN.clear();
        MainActivity.currentActivity = null;
        BaseBottomSheet.current = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
        idle();
    }

    /**
     * Signs in from the first login screen as a user would (log in, with e-mail, the form); returns the
     * activity the app started afterwards.
     */
    public static Intent signIn(String email, String password) {
        closeAll();
        LoginActivity login = launch(LoginActivity.class, null).setup().get();
        idle();
        click(login, R.id.bottomButton);
        click(login, R.id.emailButton);
        type(login, R.id.identifierTextInputEditText, email);
        type(login, R.id.passwordTextInputEditText, password);
        click(login, R.id.loginButton);
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as the seed user and opens the launcher as the app then does. */
    public static MainActivity signedInMain(String email, String password) {
        Intent next = signIn(email, password);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = launch(MainActivity.class, next).setup();
        Backend.await(() -> true);
        return main.get();
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The first view of this type at or under the given view, depth first, shown or not. */
    public static View findType(View view, Class<?> type) {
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

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
