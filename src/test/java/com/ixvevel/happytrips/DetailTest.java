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
import static com.ixvevel.happytrips.GuideTest.home;
import static com.ixvevel.happytrips.GuideTest.list;
import static com.ixvevel.happytrips.GuideTest.row;
import static com.ixvevel.happytrips.GuideTest.shown;
import static com.ixvevel.happytrips.GuideTest.tapHomeRow;
import static com.ixvevel.happytrips.GuideTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide, article, itinerary and place details, and sharing. */
public class DetailTest extends FeedTestBase {

    /** Home -> Places to visit, on the given tab (0 guides, 1 places); returns that tab's list. */
    static ListView placesSection(FragmentContainerActivity a, int tab) throws Exception {
        tapHomeRow(a, "Places to visit");
        waitFor(() -> shown(a) instanceof GuidePoiListFragmentLollipop);
        ViewGroup pages = (ViewGroup) shown(a).getView().findViewById(R.id.viewpager);
        waitFor(() -> pages.getChildCount() == 2 && list(pages.getChildAt(0)) != null && list(pages.getChildAt(1)) != null);
        shown(a).getView().findViewById(tab == 0 ? R.id.guide_container : R.id.pois_container).performClick();
        return list(pages.getChildAt(((android.support.v4.view.ViewPager) pages).getCurrentItem()));
    }

    @Test
    public void guideDetailGridCardOpensPlace() throws Exception {
        FragmentContainerActivity a = home();
        ListView guides = placesSection(a, 0);
        row(guides, 0).performClick();
        ScreenSlidePagerActivity g = Robolectric.buildActivity(ScreenSlidePagerActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(g) instanceof GuideDetailFragment && list(shown(g).getView()) != null);
        ListView detail = list(shown(g).getView());
        List<String> cards = texts(detail, R.id.city_name);
        assertTrue(cards.toString(), cards.contains("Chembra Peak"));
        cellWithText(detail, R.id.city_name, "Chembra Peak").performClick();
        waitFor(() -> shown(g) instanceof PoiDetailFragment);
        waitFor(() -> find(shown(g).getView(), R.id.poi_title, "Chembra Peak") != null);
    }

    /** A guide's three places fill the grid's last row with a blank cell; the list reusing that row shows two images. */
    @Test
    public void guideGridRowReusedAfterTheBlankCellShowsBothImages() throws Exception {
        FragmentContainerActivity a = home();
        ConstantFunction.parseSharedURL(a, "gs62002");
        waitFor(() -> shown(a) instanceof GuideDetailFragment && list(shown(a).getView()) != null
                && texts(list(shown(a).getView()), R.id.city_name).size() == 3);
        ListView grid = list(shown(a).getView());
        int last = grid.getAdapter().getCount() - 1;
        ViewGroup reused = (ViewGroup) row(grid, last);
        assertEquals(View.INVISIBLE, reused.getChildAt(1).getVisibility());
        grid.getAdapter().getView(last - 1, reused, grid);
        assertEquals(View.VISIBLE, reused.getChildAt(1).findViewById(R.id.city_image).getVisibility());
    }

    @Test
    public void articleStoryAuthorAndReviews() throws Exception {
        FragmentContainerActivity a = home();
        tapHomeRow(a, "How to reach");
        waitFor(() -> shown(a) instanceof ArticleDetailFragment
                && ((ViewGroup) shown(a).getView().findViewById(R.id.article_story)).getChildCount() > 1);
        View screen = shown(a).getView();
        assertEquals("How to reach Wayanad", ((TextView) screen.findViewById(R.id.article_name)).getText().toString());
        // the short author bio stays after a tap on the author panel
        View author = screen.findViewById(R.id.description_layout).findViewById(R.id.expand_text_view);
        View bio = author.findViewById(R.id.expandable_text);
        layout(a, 4000);
        int before = author.getHeight();
        assertTrue(before > 0 && bio.getHeight() > 0);
        bio.performClick(); // the bio's text takes the tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        layout(a, 4000);
        assertTrue(author.getHeight() >= before);
        assertEquals(1f, bio.getAlpha(), 0.01f); // the expanded bio ends fully opaque

        ConstantFunction.parseSharedURL(a, "as63002"); // an article with a review
        waitFor(() -> shown(a) instanceof ArticleDetailFragment && shown(a).getView().findViewById(R.id.article_name) != null
                && ((TextView) shown(a).getView().findViewById(R.id.article_name)).getText().length() > 0);
        shadowOf(a).clickMenuItem(R.id.comment);
        waitFor(() -> shown(a) instanceof PoiReviewListFragment && list(shown(a).getView()) != null);
    }

    @Test
    public void itinerarySectionsCardOpensDetail() throws Exception {
        FragmentContainerActivity a = home();
        tapHomeRow(a, "Itineraries");
        waitFor(() -> list(shown(a).getView()) != null);
        row(list(shown(a).getView()), 0).performClick();
        HTGuideListViewActivity it = Robolectric.buildActivity(HTGuideListViewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(it) instanceof ItineraryDetailFragment
                && shown(it).getView().findViewById(R.id.section_name) != null);
        View card = find(shown(it).getView(), R.id.item_name, "Bamboo Cafe");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        waitFor(() -> shown(it) instanceof PoiDetailFragment);
        waitFor(() -> find(shown(it).getView(), R.id.poi_title, "Bamboo Cafe") != null);
    }

    /** An article and an itinerary whose feeds carry an empty card list show on their first view. */
    @Test
    public void articleAndItineraryWithAnEmptyCardListShow() throws Exception {
        FragmentContainerActivity a = home();
        ConstantFunction.parseSharedURL(a, "as63003");
        waitFor(() -> shown(a) instanceof ArticleDetailFragment && shown(a).getView() != null
                && find(shown(a).getView(), R.id.article_name, "Monsoon notes") != null);
        ConstantFunction.parseSharedURL(a, "is64004");
        waitFor(() -> shown(a) instanceof ItineraryDetailFragment && shown(a).getView() != null
                && find(shown(a).getView(), R.id.item_name, "Monsoon notes") != null);
    }

    static View find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void placeDetailRatingMetaCallMapShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        FragmentContainerActivity a = home();
        ListView places = placesSection(a, 1);
        cellWithText(places, R.id.place_name, "Edakkal Caves").performClick();
        waitFor(() -> shown(a) instanceof PoiDetailFragment && find(shown(a).getView(), R.id.poi_title, "Edakkal Caves") != null);
        View screen = shown(a).getView();
        assertEquals("4.6", ((TextView) screen.findViewById(R.id.rating)).getText().toString());
        assertTrue(find(screen, R.id.text2, "Heritage, Trekking") != null);
        assertTrue(find(screen, R.id.agency_name, "Anita Menon") != null);
        // Her story's canonical link is empty, so its text goes into the collapsible view.
        assertTrue(HomeTestBase.texts(screen).contains("Wear shoes with a good grip."));
        screen.findViewById(R.id.call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertTrue(String.valueOf(call), call.getDataString().startsWith("tel:"));
        // By now the footer sign-in prompt covers the screen: the user closes it first.
        View prompt = a.findViewById(R.id.footer_login_container);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        tapAt(a, prompt.findViewById(R.id.cancel));
        View share = find(screen, R.id.extra_text, "Share");
        tapAt(a, ((View) share.getParent()).findViewById(R.id.extra_icon));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        screen.findViewById(R.id.view_map).performClick();
        waitFor(() -> shown(a) instanceof OnlineMapFragment);

        // The shared link is the app's own: it opens the place again.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("http://"))));
        assertEquals(FragmentContainerActivity.class.getName(),
                a.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FragmentContainerActivity opened = Robolectric.buildActivity(FragmentContainerActivity.class, link).setup().get();
        waitFor(() -> shown(opened) instanceof PoiDetailFragment
                && find(shown(opened).getView(), R.id.poi_title, "Edakkal Caves") != null);
    }

    /** A place whose feed fails stops its spinner and tells the user. */
    @Test
    public void placeFeedFailureIsShown() throws Exception {
        FragmentContainerActivity a = home();
        ConstantFunction.parseSharedURL(a, "ps61999"); // a place the server does not have
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.err_connect_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, shown(a).getView().findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void placeWithNoStoryCardsShowsItsOwnDetail() throws Exception {
        FragmentContainerActivity a = home();
        ConstantFunction.parseSharedURL(a, "ps61006"); // its card list is empty
        waitFor(() -> shown(a) instanceof PoiDetailFragment && find(shown(a).getView(), R.id.poi_title, "Kuruva Island") != null);
        assertEquals("4.3", ((TextView) shown(a).getView().findViewById(R.id.rating)).getText().toString());
    }

    @Test
    public void shareGuideArticleItineraryAndApp() throws Exception {
        FragmentContainerActivity a = home();
        for (String link : new String[]{"gs62001", "as63001", "is64001"}) {
            ConstantFunction.parseSharedURL(a, link);
            waitFor(() -> shown(a) != null && shown(a).getView() != null
                    && shown(a).getView().findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
            shadowOf(a).clickMenuItem(R.id.share);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println(link + " -> " + send.getExtras());
            assertTrue(link, String.valueOf(send.getExtras()).contains(link));
        }
        a.findViewById(R.id.share_container).performClick();
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, app.getAction());
    }
}
