/*
 * Tests search on the home activity: a query either typed into the toolbar's SearchView or sent as
 * an ACTION_SEARCH intent through the activity controller. The query runs either against the
 * served feed or against the local store, which OfflineDatabaseCreator fills after the network is
 * dropped. Tests wait for SearchFragment to show its sliding tabs and read the tab titles from the
 * strip. They then tap a result cell and build the ScreenSlidePagerActivity that the tap started,
 * to check which detail fragment opens and what it shows. Small recursive walkers find a text or
 * the visible suggestion list in the view tree.
 */
package com.ixvevel.happytrips;

import android.app.SearchManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.activity.ScreenSlidePagerActivity;
import com.ixvevel.happytrips.adapters.SearchListViewAdapter;
import com.ixvevel.happytrips.fragments.HomeBaseFragment;
import com.ixvevel.happytrips.fragments.ItineraryDetailFragment;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.fragments.PoiDetailFragment;
import com.ixvevel.happytrips.fragments.SearchFragment;
import com.ixvevel.happytrips.offline.utils.OfflineDatabaseCreator;
import com.ixvevel.happytrips.offline.utils.OfflineDownloadManagerInterface;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.views.SearchResultItemView;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the action bar or an ACTION_SEARCH intent, online and from the local store. */
public class SearchTest extends FeedTestBase {

    private ActivityController<FragmentContainerActivity> controller;
    private FragmentContainerActivity activity;

    private void startHome() throws Exception {
        controller = Robolectric.buildActivity(FragmentContainerActivity.class).setup();
        activity = controller.get();
        // Setup counts as done only once the home fragment is current, so every search starts from
        // home.
        waitFor(() -> activity.getCurrentFragment() instanceof HomeBaseFragment);
    }

    private SearchView searchView() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The search item must be visible. Expanding it creates the action view that is returned.
        assertTrue(item.isVisible());
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    private void search(String query) {
        // newIntent delivers the search intent to the running activity, the way the system
        // delivers a search to an activity already on screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    /** The titles of the result tabs, once the search screen shows them. */
    private List<String> tabTitles() throws Exception {
        // Waits until both the search fragment is current and its tabs are visible. The strip is
        // the first child of the sliding tabs view, and each of its children is a tab TextView.
        waitFor(() -> activity.getCurrentFragment() instanceof SearchFragment
                && activity.findViewById(R.id.sliding_tabs).getVisibility() == View.VISIBLE);
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Taps the result cell holding the view; the screen it starts. */
    private ScreenSlidePagerActivity openCell(View cell) {
        // Climbs to the nearest ancestor that has a click listener. The precondition is that some
        // ancestor has one.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // The tap starts a detail activity, not a fragment, so the started intent is used to build
        // and set up that activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ScreenSlidePagerActivity.class, next).setup().get();
    }

    /** The local store filled as the offline download fills it, and the download marked done. */
    private void downloadOffline() {
        // Every call on this proxy returns null, so the creator's calls to its download manager do
        // nothing.
        OfflineDownloadManagerInterface manager = (OfflineDownloadManagerInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{OfflineDownloadManagerInterface.class}, (p, m, a) -> null);
        // run() is called on the test thread, so the store is filled before it returns.
        new OfflineDatabaseCreator(activity, manager).run();
        ConstantFunction.setDownloadStatus(activity, 2);
        // The network is dropped and the app's network state is re-checked, so the searches that
        // follow run without a connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NetworkStateManager.checkNetworkState();
    }

    @Test
    public void searchViewOnHomeShowsResultTabsAndOpensPlace() throws Exception {
        startHome();
        // true submits the query and opens the result tabs. The offline test passes false, which
        // only types the text and brings up suggestions.
        searchView().setQuery("edakkal", true);
        // the feed finds a place and an article: no guides tab
        assertEquals(Arrays.asList("Places", "Articles"), tabTitles());
        // The first city_name view in the tree belongs to the first place result.
        View cell = activity.findViewById(R.id.city_name);
        assertEquals("Edakkal Caves", ((TextView) cell).getText().toString());
        final ScreenSlidePagerActivity detail = openCell(cell);
        waitFor(() -> detail.getCurrentFragment() instanceof PoiDetailFragment
                && shows(detail.getCurrentFragment().getView(), "Edakkal Caves"));
    }

    /** The blank cell padding the results grid, reused for a result, shows that result's image. */
    @Test
    public void blankResultCellReusedForAResultShowsItsImage() throws Exception {
        startHome();
        searchView().setQuery("edakkal", true);
        tabTitles();
        // The result's cell sits two levels below a grid row. The row's second child is the blank
        // cell padding that row, and it starts invisible.
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.city_name).getParent().getParent();
        ListView list = (ListView) row.getParent();
        View blank = row.getChildAt(1);
        assertEquals(View.INVISIBLE, blank.getVisibility());
        // Binds the blank cell directly as the view to reuse, with the row's own item from the
        // list. The image in it must then become visible.
        new SearchResultItemView(activity).onGetViewCalled(blank, row, list.getItemAtPosition(list.getPositionForView(row)), true);
        assertEquals(View.VISIBLE, blank.findViewById(R.id.city_image).getVisibility());
    }

    @Test
    public void offlineSearchGroupsStoredResultsByKind() throws Exception {
        startHome();
        downloadOffline();
        // typing lists the stored matches under the action bar; back hides them
        searchView().setQuery("edakkal", false);
        waitFor(() -> suggestions() != null);
        // Pressing back while suggestions show hides them and leaves home current.
        activity.onBackPressed();
        assertTrue(suggestions() == null);
        assertTrue(activity.getCurrentFragment() instanceof HomeBaseFragment);
        searchView().setQuery("edakkal", false);
        waitFor(() -> suggestions() != null);
        ListView list = suggestions();
        // Builds the first suggestion's view from the adapter and clicks it as position 0, which
        // opens that place.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> activity.getCurrentFragment() instanceof PoiDetailFragment);
        // from the place screen, the search lists the stored matches by kind: an itinerary is a guide
        searchView().setQuery("lake", true);
        // The itinerary match is listed under Guides, and no Articles tab appears for the stored
        // results.
        assertEquals(Arrays.asList("Places", "Guides"), tabTitles());
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.viewpager);
        assertTrue(shows(pages.getChildAt(0), "Pookode Lake"));
        assertTrue(shows(pages.getChildAt(1), "A day of waterfalls and lakes"));
        final ScreenSlidePagerActivity detail = openCell(pages.getChildAt(1).findViewById(R.id.city_name));
        waitFor(() -> detail.getCurrentFragment() instanceof ItineraryDetailFragment
                && shows(detail.getCurrentFragment().getView(), "A day of waterfalls and lakes"));
    }

    /** The visible suggestion list, or null. */
    private ListView suggestions() {
        // The walk starts from the content root. Hidden subtrees are skipped, and only a list
        // backed by SearchListViewAdapter counts.
        ListView list = find(activity.findViewById(android.R.id.content), ListView.class);
        return list != null && list.getAdapter() instanceof SearchListViewAdapter ? list : null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition also checks the type, so for a view that is not a group the loop ends
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // An invisible or gone view hides its whole subtree, so the walk returns null without
        // looking inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyOrInvalidQueryIsRefusedWithMessage() throws Exception {
        startHome();
        // A blank query and "0" are each refused with the same toast and leave home current.
        // Resetting ShadowToast makes each check see only its own toast.
        for (String query : new String[]{"   ", "0"}) {
            ShadowToast.reset();
            search(query);
            assertEquals("Enter valid search text", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.getCurrentFragment() instanceof HomeBaseFragment);
        }
        // A valid query sent by intent reaches the same Places and Articles tabs as the typed
        // search.
        search("Edakkal");
        assertEquals(Arrays.asList("Places", "Articles"), tabTitles());
    }
}
