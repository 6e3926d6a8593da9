/*
 * Exercises the guide listings reached from home: the paged itinerary list, the tabbed section
 * list with its two-column places grid and map, fast facts, the all-guides grid with its search,
 * and the detail screens picked by type code. Each test launches home through HomeTestBase, taps a
 * row or button, then polls with waitFor until the fragment in R.id.womb and its list exist.
 * Static helpers do the view work that other tests reuse: depth-first searches for lists,
 * recyclers and edit texts, row rendering through the adapter, text and cell collection, and
 * reflective field reads. download fills the local database and preferences from the feeds so the
 * offline test can check that lists read stored data.
 */
package com.ixvevel.happytrips;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevel.happytrips.activities.HTGuideListViewActivity;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.GuideMappingHelper;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.AllGuideFragment;
import com.ixvevel.happytrips.fragments.ArticleDetailFragment;
import com.ixvevel.happytrips.fragments.FastFactsFragment;
import com.ixvevel.happytrips.fragments.GuideDetailFragment;
import com.ixvevel.happytrips.fragments.GuideListFragment;
import com.ixvevel.happytrips.fragments.GuidePoiListFragment;
import com.ixvevel.happytrips.fragments.GuidePoiListFragmentLollipop;
import com.ixvevel.happytrips.fragments.GuideSearchFragment;
import com.ixvevel.happytrips.fragments.ItineraryDetailFragment;
import com.ixvevel.happytrips.fragments.OnlineMapFragment;
import com.ixvevel.happytrips.fragments.PoiDetailFragment;
import com.ixvevel.happytrips.models.AllDetailListModel;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.CityGuideListModel;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.GuideMappingListModel;
import com.ixvevel.happytrips.recyclerAdapters.SearchGuideRecyclerAdapter;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.viewHolders.SearchGuideViewHolder;
import com.ixvevel.happytrips.views.GuideListItemView;
import com.library.basemodels.BusinessObject;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide list, section list, fast facts, all city guides, and the rules they rest on. */
public class GuideTest extends HomeTestBase {

    /**
     * Fails with the missing label instead of a null pointer when home has no such row.
     */
    static void tapHomeRow(FragmentContainerActivity activity, String label) {
        View row = homeRow(activity, label);
        if (row == null) {
            throw new AssertionError("no home row " + label);
        }
        row.performClick();
    }

    /** The shown list inside the view (the first ListView with an adapter). */
    static ListView list(View root) {
        // A ListView without an adapter is passed over, so an empty list shell found before the
        // real list does not end the depth-first search.
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView listView = list(((ViewGroup) root).getChildAt(i));
                if (listView != null) return listView;
            }
        }
        return null;
    }

    /** Row as the list shows it (also asks for more when it is the last row). */
    static View row(ListView listView, int position) {
        // A null convertView asks the adapter for a newly bound row each time, separate from the
        // rows on screen.
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Texts of the given view id in every row and cell of the list. */
    static List<String> texts(ListView listView, int id) {
        List<String> out = new ArrayList<>();
        // Walks the adapter's count, not the list's children, so rows that were never laid out are
        // counted too; in the places grid each row yields one entry per visible cell.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) collect(row(listView, i), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only visible text views count, so the invisible blank cell that pads the places grid
        // adds nothing.
        if (v.getId() == id && v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The clickable view holding the text. */
    static View cellWithText(ListView listView, int id, String text) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View found = find(row(listView, i), id, text);
            if (found != null) {
                while (!found.hasOnClickListeners()) found = (View) found.getParent();
                return found;
            }
        }
        // Reached only when no row of the adapter holds the text under that id.
        throw new AssertionError("no cell " + text);
    }

    static Fragment shown(BaseActivity activity) {
        // R.id.womb is the container the activities swap their screens into.
        return activity.getSupportFragmentManager().findFragmentById(R.id.womb);
    }

    /** Fills the local store as the offline download does, from the stand-in's feeds. */
    static void download(Context c) throws Exception {
        // Mirrors the offline download: each menu item's list goes to preferences, the guide,
        // article and place details go to the detail table, then the mapping and master feed are
        // stored and the download is marked complete.
        CityMenuModel city = ConstantFunction.getCityData(c);
        Gson gson = new Gson();
        for (CityMenuItem item : city.getMenuList()) {
            String url = item.getGuidepoilist();
            // The first menu item's list URL has "city" swapped for "query"; every other item asks
            // for page 1 at 500 a page, so a single request returns the whole list.
            url = item == city.getMenuList().get(0) ? url.replace("city", "query") : url + "&ppg=500&pg=1";
            ConstantFunction.setCityMenuListItemData(c, item.getName(), get(url));
        }
        ArrayList<GuideDetailModel> all = new ArrayList<>();
        for (String url : new String[]{city.getAllguides(), city.getAllarticles(), city.getAllpois()}) {
            // Each all-details URL carries an @city marker that is filled with the city before
            // fetching.
            AllDetailListModel m = gson.fromJson(get(url.replace("@city", "wayanad")), AllDetailListModel.class);
            for (ArrayList<GuideDetailModel> part : java.util.Arrays.asList(m.getGuidesList(), m.getArticleList(), m.getPoiList())) {
                // A feed may carry only some of the three lists, so null lists are skipped.
                if (part != null) all.addAll(part);
            }
        }
        HTDetailHelper.getInstance(c).insert(all, true);
        // The mapping feed body is wrapped under an items key so Gson can read it as
        // GuideMappingListModel.
        GuideMappingHelper.getInstance(c).insert(gson.fromJson("{items:" + get(city.getGuidemapping()) + "}",
                GuideMappingListModel.class).getMappingList());
        ConstantFunction.setMasterFeedData(c, gson.fromJson(get(city.getMasterfeed()), CityGuideListModel.class));
        // The completion flags are written after every table and preference is filled.
        ConstantFunction.setDownloadStatus(c, 2);
        ConstantFunction.setDownloadOnceCompletedStatus(c, 1);
    }

    @Test
    public void guideListPagesAndRowOpensItsScreen() throws Exception {
        FragmentContainerActivity activity = launchHome();
        tapHomeRow(activity, "Itineraries");
        // Polling needs both the fragment and a list with an adapter, since the list is built
        // after the fragment appears.
        waitFor(() -> shown(activity) instanceof GuideListFragment && list(shown(activity).getView()) != null);
        ListView listView = list(shown(activity).getView());
        // page 1 has two itineraries; showing its last row asks for page 2
        waitFor(() -> row(listView, listView.getAdapter().getCount() - 1) != null && listView.getAdapter().getCount() == 3);
        // Row index 2 is the itinerary page 2 brought, and tapping it starts a new activity
        // instead of swapping the fragment.
        row(listView, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTGuideListViewActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch the started intent, so it is replayed into a new
        // HTGuideListViewActivity.
        HTGuideListViewActivity guide = Robolectric.buildActivity(HTGuideListViewActivity.class, next).setup().get();
        waitFor(() -> shown(guide) != null);
        assertTrue(shown(guide) instanceof ItineraryDetailFragment);
    }

    @Test
    public void sectionListTabsStoryMapAndRows() throws Exception {
        // Granted up front so the map opened later from the places tab has location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentContainerActivity activity = launchHome();
        tapHomeRow(activity, "Places to visit");
        waitFor(() -> shown(activity) instanceof GuidePoiListFragmentLollipop);
        View screen = shown(activity).getView();
        // The story header's text arrives from the feed, so its opening words show the section has
        // loaded.
        waitFor(() -> ((TextView) screen.findViewById(R.id.expand_text_view).findViewById(R.id.expandable_text))
                .getText().toString().startsWith("Wayanad is a hill district"));
        ViewGroup pages = (ViewGroup) screen.findViewById(R.id.viewpager);
        waitFor(() -> pages.getChildCount() == 2 && list(pages.getChildAt(0)) != null && list(pages.getChildAt(1)) != null);
        View guidesPage = pages.getChildAt(0), placesPage = pages.getChildAt(1);
        // The pager's child order may not follow the tab order, so the guides page is found by its
        // two rows and the other child is taken as the places page.
        if (list(guidesPage).getAdapter().getCount() != 2) { View t = guidesPage; guidesPage = placesPage; placesPage = t; }
        assertEquals(2, list(guidesPage).getAdapter().getCount());
        // Switches the section to its places tab.
        screen.findViewById(R.id.pois_container).performClick();
        // all 7 places in two columns, the odd one padded with a blank cell
        ListView places = list(placesPage);
        // Seven places two to a row need ceil(7 / 2) = 4 rows.
        assertEquals(4, places.getAdapter().getCount());
        assertEquals(7, texts(places, R.id.place_name).size());
        // Four rows of two cells is 8; the invisible blank cell leaves 7.
        assertEquals(7, countCells(places));
        placesPage.findViewById(R.id.map_icon).performClick();
        waitFor(() -> shown(activity) instanceof OnlineMapFragment);
        // The map fragment's list field is read by reflection and must hold all 7 places.
        assertEquals(7, ((List<?>) field(shown(activity), "list")).size());
        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof GuidePoiListFragmentLollipop);
    }

    /** The places grid's last row (a place and a blank cell), reused by the list for a full row, shows both images. */
    @Test
    public void placesRowReusedAfterTheBlankCellShowsBothImages() throws Exception {
        // Row 3 is the grid's last row, holding the seventh place and the blank cell.
        ListView places = DetailTest.placesSection(launchHome(), 1);
        ViewGroup reused = (ViewGroup) row(places, 3);
        // The padding cell is invisible, not gone, so the row keeps its two-column width.
        assertEquals(View.INVISIBLE, reused.getChildAt(1).getVisibility());
        // Passing the reused row as convertView for the full row 0 rebinds it in place, as a
        // scrolling list would.
        places.getAdapter().getView(0, reused, places);
        // Rebinding must make the second cell's image visible again after the blank cell hid it.
        assertEquals(View.VISIBLE, reused.getChildAt(1).findViewById(R.id.poi_image).getVisibility());
    }

    /** A guide list row bound without an item ignores a tap. */
    @Test
    public void rowWithoutAnItemIgnoresATap() throws Exception {
        FragmentContainerActivity activity = launchHome();
        tapHomeRow(activity, "Itineraries");
        waitFor(() -> shown(activity) instanceof GuideListFragment && list(shown(activity).getView()) != null);
        ListView listView = list(shown(activity).getView());
        // Binding a list row with a null item must give a row whose tap starts no activity.
        new GuideListItemView(activity).onGetViewCalled(row(listView, 0), listView, null, false).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A guide search row reused for a guide without a thumbnail no longer shows the last guide's picture. */
    @Test
    public void guideSearchRowReusedForAGuideWithoutThumbnailDropsTheOldPicture() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<BusinessObject> guides = new ArrayList<>();
        // The first guide has a thumbnail URL and the second has none, so binding the second
        // exercises the missing-picture path.
        guides.add(new Gson().fromJson("{city:'Coorg',thumb:'http://img.example/cities/coorg.jpg?city=coorg'}", CityGuideItemModel.class));
        guides.add(new Gson().fromJson("{city:'Ooty'}", CityGuideItemModel.class));
        SearchGuideRecyclerAdapter adapter = new SearchGuideRecyclerAdapter(c);
        adapter.setmDataSet(guides);
        android.support.v7.widget.RecyclerView parent = new android.support.v7.widget.RecyclerView(c);
        parent.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(c));
        SearchGuideViewHolder holder = (SearchGuideViewHolder) adapter.createViewHolder(parent, 0);
        // The drawable before any binding is kept so the wait below can tell when the loaded
        // picture replaces it.
        android.graphics.drawable.Drawable before = holder.city_image.getDrawable();
        adapter.bindViewHolder(holder, 0);
        // The picture loads asynchronously, so the test polls until the drawable changes.
        waitFor(() -> holder.city_image.getDrawable() != before);
        android.graphics.drawable.Drawable coorg = holder.city_image.getDrawable();
        // Rebinding the same holder to the second guide copies how a RecyclerView reuses a holder.
        adapter.bindViewHolder(holder, 1);
        assertEquals("Ooty", holder.city_name.getText().toString());
        // The holder must no longer show Coorg's drawable once bound to a guide without a
        // thumbnail.
        assertTrue(holder.city_image.getDrawable() != coorg);
    }

    /**
     * Counts visible direct children of each row; with rows of two cells and one invisible pad, 4
     * rows give 7.
     */
    static int countCells(ListView listView) {
        int n = 0;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            ViewGroup r = (ViewGroup) row(listView, i);
            for (int c = 0; c < r.getChildCount(); c++) if (r.getChildAt(c).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, so the loop walks up the
     * superclasses, and setAccessible opens private fields.
     */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Thrown only after every class up to Object lacks the field.
        throw new NoSuchFieldException(name);
    }

    @Test
    public void fastFactsShowEachFact() throws Exception {
        FragmentContainerActivity activity = launchHome();
        tapHomeRow(activity, "Fast Facts");
        waitFor(() -> shown(activity) instanceof FastFactsFragment
                && ((ViewGroup) shown(activity).getView().findViewById(R.id.ll_fastfacts)).getChildCount() > 0);
        ViewGroup facts = (ViewGroup) shown(activity).getView().findViewById(R.id.ll_fastfacts);
        // All 7 facts are rendered as child views, the first named State.
        assertEquals(7, facts.getChildCount());
        assertEquals("State", ((TextView) facts.getChildAt(0).findViewById(R.id.fact_name)).getText().toString());
    }

    @Test
    public void allGuidesOverlayWorldAndSearch() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // The guides button on home opens the all-guides grid instead of a home row.
        activity.findViewById(R.id.guides).performClick();
        waitFor(() -> shown(activity) instanceof AllGuideFragment && list(shown(activity).getView()) != null);
        ListView grid = list(shown(activity).getView());
        // City names come in alphabetical order, with World last.
        assertEquals("[Alleppey, Coorg, Munnar, Mysore, Ooty, World]", texts(grid, R.id.city_name).toString());
        // Tapping a city shows the download overlay over the grid instead of leaving the screen.
        cellWithText(grid, R.id.city_name, "Munnar").performClick();
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.dguide_container).getVisibility());
        // The overlay's download button starts an intent whose data names the guide app's package.
        shown(activity).getView().findViewById(R.id.wg_download).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().contains("com.ixvevel.happytrips_guide"));
        cellWithText(grid, R.id.city_name, "World").performClick();
        // The World cell starts an activity of its own.
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.guide_search);
        waitFor(() -> shown(activity) instanceof GuideSearchFragment);
        EditText query = findEditText(shown(activity).getView());
        // Typing into the search field filters the guides without any submit.
        query.setText("oo");
        android.support.v7.widget.RecyclerView results = findRecycler(shown(activity).getView());
        waitFor(() -> results.getAdapter().getItemCount() == 2); // Coorg, Ooty
    }

    /** The guides screen left while its feed waits, the feed then failing, leaves the app running. */
    @Test
    public void allGuidesFeedFailingAfterLeavingIsDropped() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // Kept so the finally block can put the proxy setting back for later tests.
        String port = System.getProperty("http.proxyPort");
        try {
            try (ServerSocket silent = new ServerSocket(0)) { // takes the request and never answers
                // Pointing http.proxyPort at the silent socket makes HTTP requests that honour the
                // system proxy settings hang there.
                System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
                activity.findViewById(R.id.guides).performClick();
                // Idling opens the guides screen and sends its feed request before back is
                // pressed.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertTrue(shown(activity) instanceof AllGuideFragment);
                // The screen is left while the request still waits for an answer.
                activity.onBackPressed();
                assertTrue(!(shown(activity) instanceof AllGuideFragment));
            } // closing it fails the waiting request
            // Waits 1.5 s of wall time so the failed request's callback arrives after the screen
            // is gone; the test passes if nothing throws.
            long until = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > until);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Depth-first, returning the first RecyclerView found, or null.
     */
    static android.support.v7.widget.RecyclerView findRecycler(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first EditText found, or null.
     */
    static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void offlineListsReadTheLocalStore() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // Filling the store before any list is opened makes the lists below find stored data.
        download(activity);
        tapHomeRow(activity, "Itineraries");
        waitFor(() -> shown(activity) instanceof GuideListFragment && list(shown(activity).getView()) != null);
        // Stored data gives all 3 itineraries at once, where the online list first shows page 1's
        // two.
        assertEquals(3, list(shown(activity).getView()).getAdapter().getCount());
        activity.onBackPressed();
        waitFor(() -> shown(activity) != null && !(shown(activity) instanceof GuideListFragment));
        tapHomeRow(activity, "Places to visit");
        waitFor(() -> shown(activity) instanceof GuidePoiListFragmentLollipop);
        ViewGroup pages = (ViewGroup) shown(activity).getView().findViewById(R.id.viewpager);
        waitFor(() -> pages.getChildCount() == 2 && list(pages.getChildAt(0)) != null && list(pages.getChildAt(1)) != null);
        // The two pages' place names are summed, so the check holds whichever child is the places
        // tab.
        assertEquals(7, texts(list(pages.getChildAt(1)), R.id.place_name).size()
                + texts(list(pages.getChildAt(0)), R.id.place_name).size());
        activity.onBackPressed();
        // The shared code joins a type code and an id: gs with 62001 should open the guide detail
        // screen, as in typeCodesPickTheDetailScreen.
        ConstantFunction.parseSharedURL(activity, "gs62001");
        waitFor(() -> shown(activity) instanceof GuideDetailFragment && list(shown(activity).getView()) != null);
        assertEquals("[Edakkal Caves, Chembra Peak, Soochipara Falls, Banasura Sagar Dam]",
                texts(list(shown(activity).getView()), R.id.city_name).toString());
    }

    @Test
    public void sectionListBelowLollipopFetchesNextPage() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // The pre-Lollipop section list is built by hand and put in place with changeFragment
        // instead of being opened from home.
        GuidePoiListFragment section = new GuidePoiListFragment();
        section.setMenuItem(ConstantFunction.getCityData(activity).getMenuList().get(0)); // Itineraries, 2 a page
        section.setPoiCount(3);
        activity.changeFragment(section);
        waitFor(() -> shown(activity) == section && ((ViewGroup) section.getView().findViewById(R.id.viewpager)).getChildCount() > 0
                && list(((ViewGroup) section.getView().findViewById(R.id.viewpager)).getChildAt(0)) != null);
        ListView guides = list(((ViewGroup) section.getView().findViewById(R.id.viewpager)).getChildAt(0));
        // story row, tab row, then the itineraries: two on page 1, the third once the last row shows
        waitFor(() -> row(guides, guides.getAdapter().getCount() - 1) != null && guides.getAdapter().getCount() == 5);
    }

    @Test
    public void typeCodesPickTheDetailScreen() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // Codes pair with screens by index; wg also opens the article screen, and xx, which is no
        // known code, must leave the current screen in place.
        String[] codes = {"gs", "ps", "is", "as", "wg", "xx"};
        Class<?>[] screens = {GuideDetailFragment.class, PoiDetailFragment.class, ItineraryDetailFragment.class,
                ArticleDetailFragment.class, ArticleDetailFragment.class, null};
        for (int i = 0; i < codes.length; i++) {
            Fragment before = shown(activity);
            ConstantFunction.openDetailFragment(activity, "62001", codes[i], "", "", "", null, true);
            waitFor(() -> true);
            if (screens[i] == null) {
                assertTrue(shown(activity) == before);
            } else {
                // The code is the assertion message, so a failure names the type that picked the
                // wrong screen.
                assertEquals(codes[i], screens[i], shown(activity).getClass());
            }
        }
    }
}
