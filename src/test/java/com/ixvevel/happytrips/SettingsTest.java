/*
 * Walks the settings screen opened from the drawer. With a device account signed in, it checks the
 * user and version rows. It then opens the FAQ, terms and privacy pages and compares each loaded
 * URL with the one the stored city feed gives. Finally it signs out through the confirm dialog and
 * leaves by the toolbar's navigation button.
 */
package com.ixvevel.happytrips;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.fragments.HomeBaseFragment;
import com.ixvevel.happytrips.fragments.SettingFragment;
import com.ixvevel.happytrips.fragments.WebViewFragment;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;
import com.sso.library.manager.SSOManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the drawer. */
public class SettingsTest extends HomeTestBase {

    /** Signed-in row, version, FAQ / terms / privacy pages from the city feed, and sign-out. */
    @Test
    public void settingsPagesAndSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in before launch, so the settings screen shows the user row and a visible logout
        // row.
        signInDeviceAccount("asha.menon@mail.example");
        final FragmentContainerActivity activity = launchHome();
        drawer(activity, R.id.settings_container).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SettingFragment
                && setting(activity, R.id.logout).getVisibility() == View.VISIBLE);
        // The name row must end with a space followed by the local part of the signed-in email.
        assertTrue(((TextView) setting(activity, R.id.user_name)).getText().toString().endsWith(" asha.menon"));
        assertTrue(((TextView) setting(activity, R.id.version_value)).getText().toString().contains("app Version"));
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());

        CityMenuModel city = ConstantFunction.getCityData(app);
        page(activity, R.id.faq, city.getFaq());
        page(activity, R.id.terms_of_use, city.getTermsofuse());
        page(activity, R.id.privacy_policy, city.getPrivacypolicy());

        setting(activity, R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sign-out hides the logout row, clears the current user and shows the drawer's
        // sign-in area.
        waitFor(() -> setting(activity, R.id.logout).getVisibility() == View.GONE);
        assertNull(SSOManager.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, drawer(activity, R.id.login_screen_container).getVisibility());

        Toolbar bar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks each ImageButton in the toolbar, which is where the navigation button sits. After
        // idling, home must be current again.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof HomeBaseFragment);
    }

    private static void page(FragmentContainerActivity activity, int row, String url) {
        setting(activity, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment web = (WebViewFragment) activity.getCurrentFragment();
        // The WebView is taken as the first child of the fragment view's second child.
        WebView view = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) web.getView()).getChildAt(1)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Back returns to settings, so the next page is opened from its row.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View setting(FragmentContainerActivity activity, int id) {
        // Reads from the current fragment's view, so rows are found only while settings is the
        // current screen.
        return activity.getCurrentFragment().getView().findViewById(id);
    }
}
