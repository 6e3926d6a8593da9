/*
 * Drives the launched home activity through guide, article, itinerary and place detail screens,
 * and through their share and call actions. It checks each screen by waiting for the shown
 * fragment's type and for views that carry given texts. A screen is reached by tapping a home row
 * or by passing a shared code to ConstantFunction.parseSharedURL. When a tap starts a new
 * activity, that activity is built from the intent the home activity recorded. Content comes from
 * background feed requests, so every check goes through waitFor, and each test relies on the
 * server and singleton reset inherited from FeedTestBase.
 */
package com.ixvevel.happytrips;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevel.happytrips.activities.HTGuideListViewActivity;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.activity.ScreenSlidePagerActivity;
import com.ixvevel.happytrips.fragments.ArticleDetailFragment;
import com.ixvevel.happytrips.fragments.GuideDetailFragment;
import com.ixvevel.happytrips.fragments.GuidePoiListFragmentLollipop;
import com.ixvevel.happytrips.fragments.ItineraryDetailFragment;
import com.ixvevel.happytrips.fragments.OnlineMapFragment;
import com.ixvevel.happytrips.fragments.PoiDetailFragment;
import com.ixvevel.happytrips.fragments.PoiReviewListFragment;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.ixvevel.happytrips.GuideTest.cellWithText;
import static com.ixvevel.happytrips.GuideTest.list;
import static com.ixvevel.happytrips.GuideTest.row;
import static com.ixvevel.happytrips.GuideTest.shown;
import static com.ixvevel.happytrips.GuideTest.tapHomeRow;
import static com.ixvevel.happytrips.GuideTest.texts;
import static com.ixvevel.happytrips.HomeTestBase.find;
import static com.ixvevel.happytrips.HomeTestBase.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide, article, itinerary and place details, and sharing. */
public class DetailTest extends FeedTestBase {

    /** Home -> Places to visit, on the given tab (0 guides, 1 places); returns that tab's list. */
    static ListView placesSection(FragmentContainerActivity activity, int tab) throws Exception {
        // The waits run in stages: first the places fragment must be shown, then both pager pages
        // must hold a list. Without them, the tab click and the returned list would hit pages that
        // are still empty.
        tapHomeRow(activity, "Places to visit");
        waitFor(() -> shown(activity) instanceof GuidePoiListFragmentLollipop);
        ViewGroup pages = (ViewGroup) shown(activity).getView().findViewById(R.id.viewpager);
        waitFor(() -> pages.getChildCount() == 2 && list(pages.getChildAt(0)) != null && list(pages.getChildAt(1)) != null);
        // Any tab value other than 0 clicks the places container.
        shown(activity).getView().findViewById(tab == 0 ? R.id.guide_container : R.id.pois_container).performClick();
        // The page index is read back from the ViewPager instead of using tab directly, so the
        // list returned is whichever page the click left current.
        return list(pages.getChildAt(((android.support.v4.view.ViewPager) pages).getCurrentItem()));
    }

    /**
     * Opens the first guide in its own ScreenSlidePagerActivity and checks that the guide's card
     * grid lists Chembra Peak. It then checks that tapping that card shows the place's detail
     * inside the same activity.
     */
    @Test
    public void guideDetailGridCardOpensPlace() throws Exception {
        FragmentContainerActivity activity = launchHome();
        ListView guides = placesSection(activity, 0);
        row(guides, 0).performClick();
        // Robolectric records the started intent but does not launch it, so the test builds and
        // sets up the activity from that intent itself.
        ScreenSlidePagerActivity guide = Robolectric.buildActivity(ScreenSlidePagerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(guide) instanceof GuideDetailFragment && list(shown(guide).getView()) != null);
        ListView detail = list(shown(guide).getView());
        List<String> cards = texts(detail, R.id.city_name);
        assertTrue(cards.toString(), cards.contains("Chembra Peak"));
        cellWithText(detail, R.id.city_name, "Chembra Peak").performClick();
        waitFor(() -> shown(guide) instanceof PoiDetailFragment);
        waitFor(() -> find(shown(guide).getView(), R.id.poi_title, "Chembra Peak") != null);
    }

    /** A guide's three places fill the grid's last row with a blank cell; the list reusing that row shows two images. */
    @Test
    public void guideGridRowReusedAfterTheBlankCellShowsBothImages() throws Exception {
        FragmentContainerActivity activity = launchHome();
        ConstantFunction.parseSharedURL(activity, "gs62002");
        waitFor(() -> shown(activity) instanceof GuideDetailFragment && list(shown(activity).getView()) != null
                && texts(list(shown(activity).getView()), R.id.city_name).size() == 3);
        ListView grid = list(shown(activity).getView());
        // With three places, the last adapter row carries one place in child 0 and the blank
        // filler in child 1, which is left INVISIBLE.
        int last = grid.getAdapter().getCount() - 1;
        ViewGroup reused = (ViewGroup) row(grid, last);
        assertEquals(View.INVISIBLE, reused.getChildAt(1).getVisibility());
        // Binds the row before it into that same view, as list recycling would. The second cell's
        // image must come back VISIBLE, or the blank cell's hidden state would carry over into the
        // reused row.
        grid.getAdapter().getView(last - 1, reused, grid);
        assertEquals(View.VISIBLE, reused.getChildAt(1).findViewById(R.id.city_image).getVisibility());
    }

    @Test
    public void articleStoryAuthorAndReviews() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // The wait also needs more than one child in the story container, so the story's cards
        // have been added before anything is read.
        tapHomeRow(activity, "How to reach");
        waitFor(() -> shown(activity) instanceof ArticleDetailFragment
                && ((ViewGroup) shown(activity).getView().findViewById(R.id.article_story)).getChildCount() > 1);
        View screen = shown(activity).getView();
        assertEquals("How to reach Wayanad", ((TextView) screen.findViewById(R.id.article_name)).getText().toString());
        // the short author bio stays after a tap on the author panel
        View author = screen.findViewById(R.id.description_layout).findViewById(R.id.expand_text_view);
        View bio = author.findViewById(R.id.expandable_text);
        // Lays the window out at 480 x 4000, because heights stay 0 without a layout pass and the
        // next assertion would fail.
        layout(activity, 4000);
        int before = author.getHeight();
        assertTrue(before > 0 && bio.getHeight() > 0);
        bio.performClick(); // the bio's text takes the tap
        // Moves the main looper's clock two seconds ahead so the expand animation finishes before
        // height and alpha are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        layout(activity, 4000);
        assertTrue(author.getHeight() >= before);
        assertEquals(1f, bio.getAlpha(), 0.01f); // the expanded bio ends fully opaque

        ConstantFunction.parseSharedURL(activity, "as63002"); // an article with a review
        waitFor(() -> shown(activity) instanceof ArticleDetailFragment && shown(activity).getView().findViewById(R.id.article_name) != null
                && ((TextView) shown(activity).getView().findViewById(R.id.article_name)).getText().length() > 0);
        // The shadow sends the menu item straight to the activity's menu handling, with no toolbar
        // drawn; it must open the review list.
        shadowOf(activity).clickMenuItem(R.id.comment);
        waitFor(() -> shown(activity) instanceof PoiReviewListFragment && list(shown(activity).getView()) != null);
    }

    @Test
    public void itinerarySectionsCardOpensDetail() throws Exception {
        FragmentContainerActivity activity = launchHome();
        tapHomeRow(activity, "Itineraries");
        waitFor(() -> list(shown(activity).getView()) != null);
        row(list(shown(activity).getView()), 0).performClick();
        // Same pattern as the guide test: the itinerary runs in a separate activity built from the
        // recorded intent.
        HTGuideListViewActivity itinerary = Robolectric.buildActivity(HTGuideListViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(itinerary) instanceof ItineraryDetailFragment
                && shown(itinerary).getView().findViewById(R.id.section_name) != null);
        View card = find(shown(itinerary).getView(), R.id.item_name, "Bamboo Cafe");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        waitFor(() -> shown(itinerary) instanceof PoiDetailFragment);
        waitFor(() -> find(shown(itinerary).getView(), R.id.poi_title, "Bamboo Cafe") != null);
    }

    /** An article and an itinerary whose feeds carry an empty card list show on their first view. */
    @Test
    public void articleAndItineraryWithAnEmptyCardListShow() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // The shared code opens an article whose card list is empty. The wait passes only if the
        // title still renders, so an empty list must not stop the first view.
        ConstantFunction.parseSharedURL(activity, "as63003");
        waitFor(() -> shown(activity) instanceof ArticleDetailFragment && shown(activity).getView() != null
                && find(shown(activity).getView(), R.id.article_name, "Monsoon notes") != null);
        ConstantFunction.parseSharedURL(activity, "is64004");
        // The itinerary screen shows its title under item_name rather than article_name.
        waitFor(() -> shown(activity) instanceof ItineraryDetailFragment && shown(activity).getView() != null
                && find(shown(activity).getView(), R.id.item_name, "Monsoon notes") != null);
    }

    @Test
    public void placeDetailRatingMetaCallMapShare() throws Exception {
        // Both permissions are granted before launch, so the call and map taps find them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        FragmentContainerActivity activity = launchHome();
        ListView places = placesSection(activity, 1);
        cellWithText(places, R.id.place_name, "Edakkal Caves").performClick();
        waitFor(() -> shown(activity) instanceof PoiDetailFragment && find(shown(activity).getView(), R.id.poi_title, "Edakkal Caves") != null);
        View screen = shown(activity).getView();
        // Rating, tags and agent name are exact values from the served place feed.
        assertEquals("4.6", ((TextView) screen.findViewById(R.id.rating)).getText().toString());
        assertTrue(find(screen, R.id.text2, "Heritage, Trekking") != null);
        assertTrue(find(screen, R.id.agency_name, "Anita Menon") != null);
        // Her story's canonical link is empty, so its text goes into the collapsible view.
        assertTrue(HomeTestBase.texts(screen).contains("Wear shoes with a good grip."));
        screen.findViewById(R.id.call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Only the tel: scheme is checked, not the number.
        assertTrue(String.valueOf(call), call.getDataString().startsWith("tel:"));
        // By now the footer sign-in prompt covers the screen: the user closes it first.
        View prompt = activity.findViewById(R.id.footer_login_container);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        tapAt(activity, prompt.findViewById(R.id.cancel));
        View share = find(screen, R.id.extra_text, "Share");
        // The share label and its icon are siblings, so the icon is found through the label's
        // parent. tapAt sends a real touch, which would land on the sign-in prompt if it were
        // still open.
        tapAt(activity, ((View) share.getParent()).findViewById(R.id.extra_icon));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is taken from the intent wrapped inside the chooser, before the map tap
        // replaces the screen.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        screen.findViewById(R.id.view_map).performClick();
        waitFor(() -> shown(activity) instanceof OnlineMapFragment);

        // The shared link is the app's own: it opens the place again.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("http://"))));
        assertEquals(FragmentContainerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // A fresh activity built from that link must show the same place title, so the shared link
        // leads back to this place.
        FragmentContainerActivity opened = Robolectric.buildActivity(FragmentContainerActivity.class, link).setup().get();
        waitFor(() -> shown(opened) instanceof PoiDetailFragment
                && find(shown(opened).getView(), R.id.poi_title, "Edakkal Caves") != null);
    }

    /** A place whose feed fails stops its spinner and tells the user. */
    @Test
    public void placeFeedFailureIsShown() throws Exception {
        FragmentContainerActivity activity = launchHome();
        ConstantFunction.parseSharedURL(activity, "ps61999"); // a place the server does not have
        // The failure shows up as a dialog, so the test polls for the latest one to be showing.
        // Its message view is then compared with the app's err_connect_message string.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.err_connect_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The spinner must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, shown(activity).getView().findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void placeWithNoStoryCardsShowsItsOwnDetail() throws Exception {
        FragmentContainerActivity activity = launchHome();
        ConstantFunction.parseSharedURL(activity, "ps61006"); // its card list is empty
        waitFor(() -> shown(activity) instanceof PoiDetailFragment && find(shown(activity).getView(), R.id.poi_title, "Kuruva Island") != null);
        // The rating comes from the place's own feed even though it has no story cards.
        assertEquals("4.3", ((TextView) shown(activity).getView().findViewById(R.id.rating)).getText().toString());
    }

    @Test
    public void shareGuideArticleItineraryAndApp() throws Exception {
        FragmentContainerActivity activity = launchHome();
        // Each code is handled in turn by the same activity. The wait ends once the shown
        // fragment's progress bar is no longer VISIBLE.
        for (String link : new String[]{"gs62001", "as63001", "is64001"}) {
            ConstantFunction.parseSharedURL(activity, link);
            waitFor(() -> shown(activity) != null && shown(activity).getView() != null
                    && shown(activity).getView().findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
            shadowOf(activity).clickMenuItem(R.id.share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println(link + " -> " + send.getExtras());
            // The share extras must contain the same code that opened the screen, so the shared
            // link points back to it.
            assertTrue(link, String.valueOf(send.getExtras()).contains(link));
        }
        // After the loop, the app-level share row is clicked, and only the chooser action is
        // checked.
        activity.findViewById(R.id.share_container).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, app.getAction());
    }
}
