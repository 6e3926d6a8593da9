/*
 * Drives the slide show under Robolectric: the home banner tap, the pager's page count against the
 * stored slide-show data, a slide's tap into the zoom screen, the share menu and shared links. A
 * Robolectric shadow only records each intent an activity starts. The test therefore reads that
 * intent with getNextStartedActivity and builds the target activity itself with
 * Robolectric.buildActivity. assertShares holds the common share check, used both after the banner
 * path and after the slide show fetches its own feed. The link test keeps one controller and hands
 * it each ACTION_VIEW link through newIntent, so the same FragmentContainerActivity switches
 * screens.
 */
package com.ixvevel.happytrips;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.activity.SlideShowActivity;
import com.ixvevel.happytrips.activity.SlideShowImageZoomActivity;
import com.ixvevel.happytrips.fragments.ArticleDetailFragment;
import com.ixvevel.happytrips.fragments.GuideDetailFragment;
import com.ixvevel.happytrips.fragments.ItineraryDetailFragment;
import com.ixvevel.happytrips.fragments.PoiDetailFragment;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slide show from the home banner with the zoomable image, and shared links. */
public class SlideShowAndLinkTest extends HomeTestBase {

    /** Banner -> slide show of the feed's slides -> a slide's image alone; share sends the feed's web URL. */
    @Test
    public void bannerOpensSlideShowAndZoomedImage() throws Exception {
        FragmentContainerActivity home = launchHome();
        // The banner is tapped only once the slide-show data is stored for home, because the
        // pager's page count below is compared with that stored data.
        waitFor(() -> ConstantFunction.getSlideShowData(home) != null);
        home.getCurrentFragment().getView().findViewById(R.id.city_image).performClick();
        // getNextStartedActivity takes the intent the click recorded off the queue; a second call
        // would give the next recorded start or null.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), open.getComponent().getClassName());

        // setup runs the lifecycle through create, start and resume, so the pager and the options
        // menu exist before they are read.
        final SlideShowActivity slides = Robolectric.buildActivity(SlideShowActivity.class, open).setup().get();
        final ViewPager pager = (ViewPager) slides.findViewById(R.id.slide_show_pager);
        // One page per item of the stored feed; with 5 items the adapter's getCount must be 5.
        assertEquals(ConstantFunction.getSlideShowData(home).getItems().size(), pager.getAdapter().getCount());
        assertShares(slides);

        // A ViewPager adds its page views while measuring, so the layout pass at 800 comes before
        // getChildAt(0) is read.
        layout(slides, 800);
        pager.getChildAt(0).performClick();
        Intent zoom = shadowOf(slides).getNextStartedActivity();
        assertEquals(SlideShowImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        final SlideShowImageZoomActivity image = Robolectric.buildActivity(SlideShowImageZoomActivity.class, zoom).setup().get();
        // The zoom screen passes only once its ImageView holds a BitmapDrawable, that is, once the
        // slide's image has been set.
        waitFor(() -> ((ImageView) image.findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable);
    }

    /** Without a stored slide-show feed the slide show fetches it, stores it and can share it. */
    @Test
    public void slideShowFetchesFeedWhenNoneStored() throws Exception {
        launchHome();
        Application app = RuntimeEnvironment.getApplication();
        // Clearing this preferences file after home has launched removes the stored feed, so the
        // slide show built next, with no intent, has to fetch the feed itself.
        app.getSharedPreferences("key_slide_show_feed", 0).edit().clear().commit();
        final SlideShowActivity slides = Robolectric.buildActivity(SlideShowActivity.class).setup().get();
        final ViewPager pager = (ViewPager) slides.findViewById(R.id.slide_show_pager);
        // The adapter is checked for null first because it may not be set yet the first times the
        // condition is tested.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Reading the data back through the application context shows the fetch also stored the
        // feed, not only displayed it.
        assertTrue(ConstantFunction.getSlideShowData(app) != null);
        assertShares(slides);
    }

    /**
     * Clicks the share menu item and expects a chooser whose wrapped EXTRA_INTENT carries text
     * containing the slide show's page address; both slide-show tests call it, so both paths must
     * build the same link.
     */
    private static void assertShares(SlideShowActivity slides) {
        shadowOf(slides).clickMenuItem(R.id.share);
        Intent share = shadowOf(slides).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.cityguide.example/wayanad/ss66000.cms"));
    }

    /** A shared link of each kind opens its screen with the stand-in's data; "ss" opens the slide show. */
    @Test
    public void sharedLinksOpenTheirScreens() throws Exception {
        // The first link is given at build time; the later ones reach the already running activity
        // through newIntent.
        ActivityController<FragmentContainerActivity> controller =
                Robolectric.buildActivity(FragmentContainerActivity.class, link("ps61001")).setup();
        final FragmentContainerActivity activity = controller.get();
        // Both the fragment type and its text must match, so a detail screen that is still loading
        // its data does not pass.
        waitFor(() -> activity.getCurrentFragment() instanceof PoiDetailFragment && screenText(activity).contains("Edakkal Caves"));
        open(controller, "gs62001", GuideDetailFragment.class, "Caves, peaks and waterfalls of Wayanad");
        open(controller, "is64001", ItineraryDetailFragment.class, "Two days in Wayanad");
        open(controller, "as63002", ArticleDetailFragment.class, "The petroglyphs of Edakkal");
        // The ss link changes no fragment; the activity starts SlideShowActivity instead, read
        // back as its next started intent.
        controller.newIntent(link("ss66000"));
        assertEquals(SlideShowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Delivers one link and waits until the current fragment is the given screen type and its text
     * shows the expected title; for example, gs62001 must show GuideDetailFragment with the
     * Wayanad guide's title.
     */
    private static void open(ActivityController<FragmentContainerActivity> controller, String id,
                             final Class<?> screen, final String shown) throws Exception {
        controller.newIntent(link(id));
        final FragmentContainerActivity activity = controller.get();
        waitFor(() -> screen.isInstance(activity.getCurrentFragment()) && screenText(activity).contains(shown));
    }

    /**
     * The id sits between the city path and the .cms suffix, so ps61001 becomes the ps61001.cms
     * page; the id's two-letter prefix is what the test pairs with each screen.
     */
    private static Intent link(String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cityguide.example/wayanad/" + id + ".cms"));
    }
}
