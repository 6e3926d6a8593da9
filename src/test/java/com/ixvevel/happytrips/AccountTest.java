/*
 * Robolectric tests that drive sign-in, registration, password reset and sign-out through the real
 * screens. Most flows go through the same start-for-result chain: a click on the home screen
 * queues LoginActivity for request 1000, openLogin builds that activity from the queued intent,
 * and returnResult hands its result back to the home screen. The shared SSOManager singleton holds
 * the accounts and the current user, so register and signIn prepare it directly before a screen is
 * launched. Each check waits on what the user would see: toasts, dialogs and the user name in the
 * drawer.
 */
package com.ixvevel.happytrips;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.activity.LoginActivity;
import com.ixvevel.happytrips.fragments.SettingFragment;
import com.ixvevel.wayanad_guide.R;
import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in / register / forgot password, Facebook / Google sign-in, sign out, and the
 *  checks the login and register forms make. */
public class AccountTest extends HomeTestBase {

    /**
     * Registered in several tests and expected back in the reset-password message;
     * registerFormChecks uses its upper-case form to hit the duplicate check.
     */
    private static final String EMAIL = "asha@example.com";

    /** The drawer's "Login": the program starts LoginActivity for request 1000. */
    private static LoginActivity loginFromDrawer(FragmentContainerActivity activity) throws Exception {
        activity.findViewById(R.id.login_text).performClick();
        // peek leaves the queued start in place so openLogin can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return openLogin(activity);
    }

    private static LoginActivity openLogin(Activity from) throws Exception {
        // get removes the queued start, so the next call sees a later one.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        // Built from the exact queued intent so any extras the program put in it reach
        // LoginActivity; setup runs it through create, start and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        waitFor(() -> true);
        return login;
    }

    /** LoginActivity has finished: its result goes back to the screen that asked. */
    private static void returnResult(Activity from, LoginActivity login) throws Exception {
        waitFor(login::isFinishing);
        // Hands the result code and data LoginActivity set back to the screen that started it, as
        // the system would on return.
        shadowOf(from).receiveResult(new Intent(from, LoginActivity.class),
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> true);
    }

    /** The pager page (login or register) holding the view with this id. */
    private static View page(Activity login, int uniqueId) {
        View view = login.findViewById(uniqueId);
        // Climbs until the parent is the pager; the id must lie inside login_pager. forgot exists
        // only on the login page and conf_password only on the register page, which is how callers
        // pick a page.
        while (view.getParent() != login.findViewById(R.id.login_pager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String drawerUser(Activity activity) {
        TextView name = (TextView) activity.findViewById(R.id.left_drawer).findViewById(R.id.user_name);
        // A hidden name counts as signed out, so assertNull on this checks that nobody is signed
        // in.
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : null;
    }

    /** The Android account chooser the stand-in opened answers with the device account. */
    private static void pickAccount(LoginActivity login, int requestCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The drawer later shows the part of this address before the @, which the Google and
        // Facebook tests wait for.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ravi.nair@example.com", "com.google"));
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        // Checks that the chooser was started for the expected request, then answers RESULT_OK
        // with the account name, as the platform chooser does.
        assertEquals(requestCode, chooser.requestCode);
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, AccountManager.get(app).getAccounts()[0].name));
    }

    private static void register(String name, String email, String password) {
        Context app = RuntimeEnvironment.getApplication();
        // The callback is ignored; later steps rely only on the account existing in the SSO
        // manager.
        SSOManager.getInstance().signUpWithIndiaTimes(app, email, password, name, result -> { });
    }

    private static void signIn(String email, String password) throws Exception {
        // Signs in without the UI, so the next launched home screen starts signed in.
        SSOManager.getInstance().loginWithIndiaTimes(RuntimeEnvironment.getApplication(), email, password,
                new SSOManager.OnSSOProcessed() {
                    public void onSSOSuccess(User user) { }
                    public void onSSOFailure(SSOResponse response) { }
                    public void onSSOCancel() { }
                });
        waitFor(() -> true);
    }

    private static void confirmLatestDialog() throws Exception {
        // The latest alert in these tests is the sign-out confirmation; its positive button
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void registerFromDrawerSignsInAndDrawerShowsUser() throws Exception {
        FragmentContainerActivity activity = launchHome();
        assertNull(drawerUser(activity));
        LoginActivity login = loginFromDrawer(activity);

        // The login page's register button moves the pager to the register page.
        page(login, R.id.forgot).findViewById(R.id.register).performClick();
        View form = page(login, R.id.conf_password);
        type(form, R.id.user_name, "Asha Menon");
        type(form, R.id.user_email, EMAIL);
        type(form, R.id.password, "secret1");
        type(form, R.id.conf_password, "secret1");
        form.findViewById(R.id.register).performClick();
        returnResult(activity, login);

        // RESULT_OK from LoginActivity is what the drawer update follows from.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitFor(() -> "Asha Menon".equals(drawerUser(activity)));
    }

    /** Login page: each bad entry keeps the screen open with its message; forgot password answers
     *  through the city feed's SSO URL; the right password signs in. */
    @Test
    public void loginFormChecksForgotPasswordAndSignIn() throws Exception {
        register("Asha Menon", EMAIL, "secret1");
        FragmentContainerActivity activity = launchHome();
        LoginActivity login = loginFromDrawer(activity);
        View form = page(login, R.id.forgot);
        // Each row holds an email, a password and the toast expected: empty and malformed email,
        // empty password, wrong password, then an unregistered address.
        String[][] cases = {
                {"", "secret1", "Please enter a valid email address"},
                {"asha@example", "secret1", "Please enter a valid email address"},
                {EMAIL, "", "Please enter a password"},
                {EMAIL, "wrong", "Incorrect password."},
                {"nobody@example.com", "secret1", "This email address is not registered."},
        };
        for (String[] c : cases) {
            // Without the reset, the same toast left by an earlier case could satisfy the wait.
            ShadowToast.reset();
            type(form, R.id.user_email, c[0]);
            type(form, R.id.password, c[1]);
            form.findViewById(R.id.login).performClick();
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            // Each failure must keep LoginActivity open.
            assertFalse(login.isFinishing());
        }

        form.findViewById(R.id.forgot).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        // A malformed address shows a toast and leaves the dialog open; the valid one below is
        // answered with an alert.
        type(forgot.getWindow().getDecorView(), R.id.user_email, "asha@");
        forgot.findViewById(R.id.reset).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isShowing());
        type(forgot.getWindow().getDecorView(), R.id.user_email, EMAIL);
        forgot.findViewById(R.id.reset).performClick();
        // Waits until the alert is up and names the address the link was sent to.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ("A link to reset your password has been sent to " + EMAIL + ".").equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        type(form, R.id.user_email, EMAIL);
        type(form, R.id.password, "secret1");
        form.findViewById(R.id.login).performClick();
        returnResult(activity, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitFor(() -> "Asha Menon".equals(drawerUser(activity)));
    }

    /** Register page: each bad entry keeps the screen open with its message, nothing is signed in. */
    @Test
    public void registerFormChecks() throws Exception {
        register("Asha Menon", EMAIL, "secret1");
        // Built directly rather than from the drawer because no result is sent back here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(login, R.id.forgot).findViewById(R.id.register).performClick();
        View form = page(login, R.id.conf_password);
        String[][] cases = {
                {"not-an-email", "secret1", "secret1", "Please enter a valid email address"},
                {"new@example.com", "", "", "Please enter a password"},
                {"new@example.com", "secret1", "", "Please confirm your password"},
                {"new@example.com", "secret1", "secret2", "Passwords do not match"},
                {EMAIL.toUpperCase(), "other12", "other12", "Email address already exist"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(form, R.id.user_name, "Ravi");
            type(form, R.id.user_email, c[0]);
            type(form, R.id.password, c[1]);
            type(form, R.id.conf_password, c[2]);
            form.findViewById(R.id.register).performClick();
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
        }
        // No failed case may leave a user signed in.
        assertNull(SSOManager.getInstance().getCurrentUser());
    }

    /** Sign-in from the footer prompt of a listing: Google asks GET_ACCOUNTS, then LoginActivity
     *  continues with the account chooser (703) and the picked account is signed in. */
    @Test
    public void googleSignInFromFooterPrompt() throws Exception {
        FragmentContainerActivity activity = launchHome();
        homeRow(activity, "Itineraries").performClick();
        View footer = activity.findViewById(R.id.footer_login_container);
        // The listing shows a footer sign-in prompt to a signed-out user.
        waitFor(() -> footer.getVisibility() == View.VISIBLE);

        footer.findViewById(R.id.login_google).performClick();
        // The Google button asks for a permission under REQUEST_FOOTER_LOGIN instead of starting
        // sign-in at once.
        assertEquals(BaseActivity.REQUEST_FOOTER_LOGIN, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The permission answer is delivered by hand; after a grant the footer hides and
        // LoginActivity is queued.
        activity.onRequestPermissionsResult(BaseActivity.REQUEST_FOOTER_LOGIN, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, footer.getVisibility());

        LoginActivity login = openLogin(activity);
        pickAccount(login, 703);
        returnResult(activity, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitFor(() -> "ravi.nair".equals(drawerUser(activity)));
    }

    /** Sign-in from the login page: Facebook opens the account chooser (64206). A footer choice the
     *  user refused permission for must not start a sign-in when login opens later. */
    @Test
    public void facebookSignInFromLoginPage() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // A pending Google choice followed by a refusal must not start the account chooser when
        // login is opened later.
        SSOManager.getInstance().setLoginClickType("google");
        activity.onRequestPermissionsResult(BaseActivity.REQUEST_FOOTER_LOGIN, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        LoginActivity login = loginFromDrawer(activity);
        // Nothing was started for result, so the refused choice was dropped.
        assertNull(shadowOf(login).peekNextStartedActivityForResult());

        page(login, R.id.forgot).findViewById(R.id.login_facebook).performClick();
        // The Facebook button is expected to start the chooser for request 64206.
        pickAccount(login, 64206);
        returnResult(activity, login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitFor(() -> "ravi.nair".equals(drawerUser(activity)));
    }

    /** Settings shows who is signed in; signing out from the drawer clears the drawer and the
     *  settings row under it; signing out from settings clears both too. */
    @Test
    public void signOutFromDrawerAndFromSettings() throws Exception {
        register("Asha Menon", EMAIL, "secret1");
        signIn(EMAIL, "secret1");
        FragmentContainerActivity activity = launchHome();
        View settings = openSettings(activity);
        assertEquals("Logged in as Asha Menon",
                ((TextView) settings.findViewById(R.id.user_name)).getText().toString());

        // For a signed-in user the drawer's login row signs out after the confirmation dialog.
        activity.findViewById(R.id.left_drawer).findViewById(R.id.login).performClick();
        confirmLatestDialog();
        assertNull(drawerUser(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_screen_container).getVisibility());
        // The settings view obtained earlier must update too.
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());

        signIn(EMAIL, "secret1");
        // A new home screen after signing in again, so the sign-out from settings starts from a
        // fresh screen.
        FragmentContainerActivity again = launchHome();
        settings = openSettings(again);
        settings.findViewById(R.id.logout).performClick();
        confirmLatestDialog();
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        assertNull(drawerUser(again));
        assertNull(SSOManager.getInstance().getCurrentUser());
    }

    /** Settings from the drawer of a signed-in user; returns its view once the user row shows. */
    private static View openSettings(FragmentContainerActivity activity) throws Exception {
        assertEquals("Asha Menon", drawerUser(activity));
        activity.findViewById(R.id.settings_container).performClick();
        // Settings is ready only once it is the current fragment, has a view and shows the logout
        // row, which appears only for a signed-in user.
        waitFor(() -> activity.getCurrentFragment() instanceof SettingFragment
                && activity.getCurrentFragment().getView() != null
                && activity.getCurrentFragment().getView().findViewById(R.id.logout).getVisibility() == View.VISIBLE);
        return activity.getCurrentFragment().getView();
    }
}
