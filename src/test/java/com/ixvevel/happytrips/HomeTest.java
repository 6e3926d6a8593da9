/*
 * Checks the home screen of FragmentContainerActivity: the banner, status row, row counts, scroll
 * tint and travel card, the listing each row opens, launch without network, the row filtering that
 * city data drives, and the download tooltip's launch count. Each test seeds stored data through
 * ConstantFunction where needed, launches home through HomeTestBase, and polls with waitFor until
 * feeds have filled the views. openRow taps one home row, waits for its listing and goes back, so
 * several rows can be checked from one launch.
 */
package com.ixvevel.happytrips;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.fragments.ArticleDetailFragment;
import com.ixvevel.happytrips.fragments.FastFactsFragment;
import com.ixvevel.happytrips.fragments.GuideListFragment;
import com.ixvevel.happytrips.fragments.GuidePoiListFragmentLollipop;
import com.ixvevel.happytrips.fragments.OnlineMapFragment;
import com.ixvevel.happytrips.fragments.TravelManager;
import com.ixvevel.happytrips.fragments.WebViewFragment;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and home row -> listing, with the launch and row rules they rest on. */
public class HomeTest extends HomeTestBase {

    /** Banner from the slide-show feed, status row first, rows with counts, tint on scroll, travel card. */
    @Test
    public void homeShowsBannerRowsAndTravelCard() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        final View defaultImage = activity.findViewById(R.id.default_city_image);
        // The default image is hidden once the slide-show banner has loaded, and only then is the
        // slide-show data checked.
        waitFor(() -> defaultImage.getVisibility() == View.GONE);
        assertNotNull(ConstantFunction.getSlideShowData(activity));

        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
        // The first child of home_data is the status row, holding the status icon and map button.
        assertNotNull(rows.getChildAt(0).findViewById(R.id.iv_status));
        TextView count = (TextView) homeRow(activity, "Places to visit").findViewById(R.id.list_item_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The count shown beside the row must parse as a whole number above zero.
        assertTrue(Integer.parseInt(count.getText().toString()) > 0);

        // Granted before the map button is tapped, so the map fragment opens with location
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        rows.getChildAt(0).findViewById(R.id.map_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof OnlineMapFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        layout(activity, 300);
        View scroll = activity.findViewById(R.id.home_scrollview);
        // Scrolls by half the top margin, then compares the overlay's alpha with black_alfa_60 set
        // to alpha 150.
        scroll.scrollTo(0, ConstantFunction.getTopMargin(activity) / 2);
        ColorDrawable tint = new ColorDrawable(activity.getResources().getColor(R.color.black_alfa_60));
        tint.setAlpha(150);
        assertEquals(tint.getAlpha(), ((ColorDrawable) activity.findViewById(R.id.overlay_view).getBackground()).getAlpha());

        activity.findViewById(R.id.travel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment web = (WebViewFragment) activity.getCurrentFragment();
        assertEquals("Travel", activity.getSupportActionBar().getTitle().toString());
        // The travel card opens a web view on TravelManager.TRAVELURL, titled Travel.
        assertEquals(TravelManager.TRAVELURL, shadowOf(findWebView(web.getView())).getLastLoadedUrl());
    }

    /** Each row opens the listing its template names, filled from the item's feed. */
    @Test
    public void homeRowsOpenTheirListings() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        openRow(activity, "Itineraries", GuideListFragment.class, "waterfalls, a lake and the big dam");
        openRow(activity, "Places to visit", GuidePoiListFragmentLollipop.class, "River islands, forest lakes");
        openRow(activity, "How to reach", ArticleDetailFragment.class, "How to reach Wayanad");
        openRow(activity, "Fast Facts", FastFactsFragment.class, "Kalpetta");
    }

    private static void openRow(final FragmentContainerActivity activity, String label, Class<?> screen,
                                final String shown) throws Exception {
        // Rows are added after the city feed arrives, so the test waits for the row before tapping
        // it.
        waitFor(() -> homeRow(activity, label) != null);
        homeRow(activity, label).performClick();
        // Waiting for text as well as the fragment type keeps the check from passing before the
        // feed has filled the listing.
        waitFor(() -> screen.isInstance(activity.getCurrentFragment()) && screenText(activity).contains(shown));
        // Returns to home so the next openRow call starts from the row list.
        activity.onBackPressed();
    }

    /** A launch without network says so and does not crash; nothing is stored. */
    @Test
    public void launchWithoutNetworkSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the launch below happen offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.common_no_internet_message), ShadowToast.getTextOfLatestToast());
        // Without network no city data is stored.
        assertNull(ConstantFunction.getCityData(app));
        assertFalse(activity.isFinishing());
    }

    /** Rows with status "false" are skipped; with "Get to know" shown, the "How to reach" row goes. */
    @Test
    public void falseRowsSkippedAndHowToReachRowRemoved() throws Exception {
        // Every row uses the guideslist template and differs only in its name and status.
        String item = "{\"name\":\"%s\",\"status\":\"%s\",\"template\":\"guideslist\"}";
        String json = "{\"city\":\"Wayanad\",\"slideshow\":\"http://www.cityguide.example/feeds/slideshowfeed.cms?feedtype=sjson&msid=66000\",\"menuList\":["
                + String.format(item, "Itineraries", "true") + "," + String.format(item, "Hotels in Wayanad", "false") + ","
                + String.format(item, "How to reach Wayanad", "true") + "," + String.format(item, "Shopping in Wayanad", "true") + ","
                + String.format(item, "Get to know Wayanad", "TRUE") + "]}";
        ConstantFunction.setCityData(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, CityMenuModel.class));
        FragmentContainerActivity activity = launchHome();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.home_data);
        List<String> labels = new ArrayList<>();
        // Starts at 1 to skip the status row.
        for (int i = 1; i < rows.getChildCount(); i++) {
            // Expected labels have the city name and its linking word removed (Shopping in Wayanad
            // becomes Shopping); trim drops any space left over.
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.list_text)).getText().toString().trim());
        }
        // Hotels goes for its false status, How to reach goes because Get to know is shown, and
        // Get to know stays although its status is in capitals.
        assertEquals("[Itineraries, Shopping, Get to know]", labels.toString());
    }

    /** The download tooltip shows once the launches BaseActivity counts pass four, and only once. */
    @Test
    public void downloadTooltipAfterFifthLaunchOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting at 3, the first launch makes 4 and shows no tooltip, the second makes 5 and
        // shows it, and the third leaves the recorded 5 unchanged.
        ConstantFunction.setTypeDownloadStatus(app, "application_launches", 3);
        launchHome();
        assertFalse(ConstantFunction.getSwitchStatus(app, "download_popup"));
        launchHome();
        assertTrue(ConstantFunction.getSwitchStatus(app, "download_popup"));
        assertEquals(5, ConstantFunction.getTypeDownloadStatus(app, "session_popup_shown"));
        launchHome();
        assertEquals(5, ConstantFunction.getTypeDownloadStatus(app, "session_popup_shown"));
    }

    /**
     * Depth-first, returning the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
