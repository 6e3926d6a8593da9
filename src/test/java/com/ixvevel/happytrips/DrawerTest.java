/*
 * Checks the home activity's navigation drawer: its header values and how reopening it refreshes
 * them. It also checks which fragment each row leaves current, the share and rate intents, and the
 * location permission flow behind the two map rows. Rows are clicked through the drawer lookup;
 * the main looper is idled before the current fragment is checked.
 */
package com.ixvevel.happytrips;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.AllGuideFragment;
import com.ixvevel.happytrips.fragments.DetailGridViewFragment;
import com.ixvevel.happytrips.fragments.HomeBaseFragment;
import com.ixvevel.happytrips.fragments.NearMeOnlineMapFragment;
import com.ixvevel.happytrips.fragments.OnlineMapFragment;
import com.ixvevel.happytrips.fragments.SettingFragment;
import com.ixvevel.happytrips.fragments.WeatherFragment;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's header and rows. */
public class DrawerTest extends HomeTestBase {

    /** Header shows city, signed-in user and bookmark count; each row opens its screen. */
    @Test
    public void drawerHeaderAndRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in a device account before launch, and the wait expects the header name to be the
        // account's text before the @.
        signInDeviceAccount("asha.menon@mail.example");
        // The one bookmark row stored before launch is what makes the count read 1.
        HTDetailHelper.getInstance(app).insert("", "61001", "Edakkal Caves", 1, 0, 0, 1);
        final FragmentContainerActivity activity = launchHome();
        waitFor(() -> ((TextView) drawer(activity, R.id.user_name)).getText().toString().equals("asha.menon")
                && ((TextView) drawer(activity, R.id.city_name)).getText().toString().equals("Wayanad"));
        assertEquals("1", ((TextView) drawer(activity, R.id.places_count)).getText().toString());
        // Opening the drawer again shows what changed since it was built.
        HTDetailHelper.getInstance(app).insert("", "61002", "Chembra Peak", 1, 0, 0, 1);
        ConstantFunction.setLastSyncDate(app);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals("2", ((TextView) drawer(activity, R.id.places_count)).getText().toString());
        assertEquals(View.VISIBLE, drawer(activity, R.id.synch_text).getVisibility());

        // Each row must leave the named fragment current once the looper has idled.
        tap(activity, R.id.settings_container, SettingFragment.class);
        tap(activity, R.id.guides, AllGuideFragment.class);
        tap(activity, R.id.weather_container, WeatherFragment.class);
        tap(activity, R.id.bookmark, DetailGridViewFragment.class);
        tap(activity, R.id.home_container, HomeBaseFragment.class);

        drawer(activity, R.id.share_container).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        drawer(activity, R.id.rate_container).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().contains("play.google.com/store/apps/details"));
    }

    /** City map and near me ask for location first and open their map once it is granted. */
    @Test
    public void mapRowsOpenAfterLocationGranted() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // The first map row finds no location permission, so grantAfterTap grants it and feeds the
        // result back.
        grantAfterTap(activity, R.id.city_map);
        assertTrue(activity.getCurrentFragment() instanceof OnlineMapFragment);
        tap(activity, R.id.home_container, HomeBaseFragment.class);
        // Denies the permission again, so the near-me row also goes through the request path
        // instead of finding it still granted from the city map.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        grantAfterTap(activity, R.id.near_me);
        assertTrue(activity.getCurrentFragment() instanceof NearMeOnlineMapFragment);
    }

    /**
     * Clicks a row and takes the permission request it recorded. It then grants location on the
     * application shadow and calls onRequestPermissionsResult by hand, since no dialog answers it.
     * The final idle lets the resulting fragment change run. If the tap made no request, request
     * is null and the call throws.
     */
    private static void grantAfterTap(FragmentContainerActivity activity, int row) {
        drawer(activity, row).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a drawer row, runs the queued main-looper work, then asserts the current fragment's
     * type, using the class's simple name as the failure message.
     */
    private static void tap(FragmentContainerActivity activity, int row, Class<?> screen) {
        drawer(activity, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSimpleName(), screen.isInstance(activity.getCurrentFragment()));
    }
}
