/*
 * Checks a place's reviews and writing one. The list must show the feed's reviews. Online, a
 * posted review reaches the server and its screen closes. Offline, the review goes into the sync
 * entry, is listed before the feed's reviews, and is still pending after an online visit to the
 * write screen. The tests run on a 2000dp-tall screen. One test binds OfflineCommentView directly
 * to show that a recycled row becomes visible again.
 */
package com.ixvevel.happytrips.useractions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.EditText;

import com.ixvevel.happytrips.activity.BlankActivity;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.fragments.ArticleDetailFragment;
import com.ixvevel.happytrips.fragments.PoiReviewListFragment;
import com.ixvevel.happytrips.models.UserCommentModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.views.OfflineCommentView;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reviews of a place; writing a review, posted online or kept offline. */
@Config(qualifiers = "h2000dp")
public class ReviewsTest extends UserActionsTestBase {

    /**
     * A review the place's feed serves; the offline test uses its position to check ordering.
     */
    private static final String FEED_REVIEW = "Steep climb but the carvings are amazing. Go on a weekday.";

    private static void openReviews(final FragmentContainerActivity activity) throws Exception {
        activity.findViewById(R.id.write_review).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PoiReviewListFragment);
    }

    /**
     * Opens the write screen from the list's add button, builds it from the captured intent and
     * types the text. It taps done only for non-empty text, leaving an empty screen open for the
     * caller to back out of.
     */
    private static BlankActivity writeReview(FragmentContainerActivity activity, String text) {
        screen(activity).findViewById(R.id.add_review).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BlankActivity write = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.review_text)).setText(text);
        if (text.length() > 0) {
            menu(write, R.id.done);
        }
        return write;
    }

    /** A review row hidden for a saved comment without text shows the next comment bound to it. */
    @Test
    public void rowHiddenForAnEmptyCommentShowsTheNextComment() {
        Context c = RuntimeEnvironment.getApplication();
        UserCommentModel empty = new UserCommentModel(), comment = new UserCommentModel();
        // Both comments get time -1; only the second one gets text.
        empty.setCommentTime(-1);
        comment.setCommentTime(-1);
        comment.setCommentText("Carry water, no shops up there.");
        LinearLayout list = new LinearLayout(c);
        // Binding the empty comment first, with no view to reuse, yields the row that is hidden.
        View row = new OfflineCommentView(c, empty).onGetViewCalled(null, list, null, false);
        // Passing that row back as the reused view for a comment with text must make it visible
        // again.
        new OfflineCommentView(c, comment).onGetViewCalled(row, list, null, true);
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void reviewListShowsTheFeedsReviews() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        openPlace(activity, PLACE);
        openReviews(activity);
        waitFor(() -> shownTexts(screen(activity)).contains(FEED_REVIEW));
    }

    @Test
    public void reviewPostedOnlineReachesTheServerAndTheScreenCloses() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        openPlace(activity, PLACE);
        openReviews(activity);
        final BlankActivity write = writeReview(activity, "Go early, the queue is long by ten.");
        // Posting online closes the write screen only once it is done, so the test polls
        // isFinishing before asking the server.
        waitFor(write::isFinishing);
        assertTrue(get("http://www.travelportal.example/comment_count.cms?msid=" + PLACE)
                .contains("Go early, the queue is long by ten."));
    }

    /** An article whose feed carries an empty card list takes a review like any other. */
    @Test
    public void reviewOfAnArticleWithAnEmptyCardList() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        // A bare shared id without a host still opens the article; the test waits for its title to
        // be shown.
        ConstantFunction.parseSharedURL(activity, "as63003");
        waitFor(() -> activity.getCurrentFragment() instanceof ArticleDetailFragment
                && shownTexts(screen(activity)).contains("Monsoon notes"));
        menu(activity, R.id.comment);
        waitFor(() -> activity.getCurrentFragment() instanceof PoiReviewListFragment);
        final BlankActivity write = writeReview(activity, "Carry an umbrella.");
        waitFor(write::isFinishing);
        assertTrue(get("http://www.travelportal.example/comment_count.cms?msid=63003").contains("Carry an umbrella."));
    }

    /** Offline, the reviews of a place that has none and is not downloaded say so. */
    @Test
    public void placeWithoutReviewsOfflineSaysSo() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        openPlace(activity, "61002");
        // The place is opened while online and the network is switched off only afterwards, so
        // just the reviews request runs offline.
        setNetwork(activity, false);
        menu(activity, R.id.comment);
        waitFor(() -> activity.getCurrentFragment() instanceof PoiReviewListFragment);
        assertTrue(shownTexts(screen(activity)).contains(activity.getString(R.string.reviews_not_available)));
    }

    /** Offline the review is stored unsynced, listed first, and survives an online visit to the screen. */
    @Test
    public void reviewWrittenOfflineIsListedFirstAndKeptForTheSync() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        downloadPlaces(activity);
        setNetwork(activity, false);
        openPlace(activity, PLACE);
        openReviews(activity);
        // Offline, the write screen finishes right after done, with no wait for the network.
        assertTrue(writeReview(activity, "Carry water, no shops up there.").isFinishing());
        assertTrue(pending(activity, PLACE).contains("Carry water, no shops up there."));

        back(activity);
        openReviews(activity);
        List<String> shown = shownTexts(screen(activity));
        // The offline review must appear, and must come before the feed's review; the assert
        // message prints the shown list on failure.
        assertTrue(shown.toString(), shown.indexOf("Carry water, no shops up there.") >= 0
                && shown.indexOf("Carry water, no shops up there.") < shown.indexOf(FEED_REVIEW));

        setNetwork(activity, true);
        // Back online, the write screen is opened with empty text and left by back; the unsynced
        // review must still be pending afterwards.
        BlankActivity write = writeReview(activity, "");
        write.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pending(activity, PLACE).contains("Carry water, no shops up there."));
    }
}
