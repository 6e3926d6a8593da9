/*
 * Checks rating a place on the circular slider. Drags land on the ring as a touch down and up at
 * one point, and the shown rating text is compared with the value sent. Online, the rating must
 * reach the server and be kept in the local database. Offline, it must be stored in the entry the
 * sync would send. In both cases, reopening the rating screen shows the last value.
 */
package com.ixvevel.happytrips.useractions;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.BlankActivity;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.PoiRateFragment;
import com.ixvevel.wayanad_guide.R;
import com.sso.library.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a place on the circular slider, sent online, stored offline. */
public class RatePlaceTest extends UserActionsTestBase {

    private static void openRating(final FragmentContainerActivity activity) throws Exception {
        activity.findViewById(R.id.submit_rating).performClick();
        // Waits for both the rate fragment and its visible slider container, so the drag that
        // follows finds the ring shown.
        waitFor(() -> activity.getCurrentFragment() instanceof PoiRateFragment
                && screen(activity).findViewById(R.id.rl_seekbar).getVisibility() == View.VISIBLE);
    }

    private static String shownRating(FragmentContainerActivity activity) {
        return ((TextView) screen(activity).findViewById(R.id.current_rating)).getText().toString();
    }

    /** Touches the ring at degrees from the top, clockwise, and lets go. */
    private static void drag(FragmentContainerActivity activity, double degrees) {
        View bar = screen(activity).findViewById(R.id.rating_bar);
        // The touch point lies 100 px from the ring's centre. The angle is taken clockwise from
        // the top, so 90 degrees gives x = centre + 100 and y = centre; 180 degrees gives the
        // bottom point.
        float x = bar.getWidth() / 2f + (float) (100 * Math.sin(Math.toRadians(degrees)));
        float y = bar.getHeight() / 2f - (float) (100 * Math.cos(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time and point, so the rating comes from a single tap
        // position, not a movement.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void submit(final FragmentContainerActivity activity) throws Exception {
        screen(activity).findViewById(R.id.done).performClick();
        // Done counts only once the success toast has shown and the rate fragment is no longer
        // current.
        waitFor(() -> "Rating saved successfully.".equals(ShadowToast.getTextOfLatestToast())
                && !(activity.getCurrentFragment() instanceof PoiRateFragment));
    }

    @Test
    public void ratingIsSentOnlineAndKept() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        User user = signIn(activity);
        openPlace(activity, PLACE);
        openRating(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Opening the rating screen leaves no progress dialog showing; having no dialog at all
        // also passes.
        assertFalse(progress != null && progress.isShowing());

        // A tap at 260 degrees is expected to read 3.5; the offline test's 112 degrees reads 1.5.
        drag(activity, 260);
        assertEquals("3.5", shownRating(activity));
        submit(activity);
        // The server's rating lookup for this place and user's uuid must contain the quoted value
        // "3.5".
        assertTrue(get("http://sso.example/ssoapi/getuserrating.cms?msid=" + PLACE + "&uuid=" + user.getUserId())
                .contains("\"3.5\""));
        // The same value is also kept locally under the "user_rating" column.
        assertEquals("3.5", HTDetailHelper.getInstance(activity).getUserPOIRating(PLACE, "user_rating"));
        openRating(activity);
        assertEquals("3.5", shownRating(activity));
    }

    /** Offline the rating waits for the sync and shows again; the screen's review link writes a review. */
    @Test
    public void offlineRatingIsStoredForTheSync() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        // The places are stored and the download is marked complete before the network goes off.
        downloadPlaces(activity);
        setNetwork(activity, false);
        openPlace(activity, PLACE);
        openRating(activity);
        drag(activity, 112);
        assertEquals("1.5", shownRating(activity));
        submit(activity);
        // The sync entry for the place holds the rating as the string "1.5".
        assertTrue(pending(activity, PLACE).contains("\"rating\":\"1.5\""));

        openRating(activity);
        assertEquals("1.5", shownRating(activity));
        screen(activity).findViewById(R.id.write_review).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started activity is not launched by Robolectric, so the test builds it from the
        // captured intent to type the review.
        BlankActivity write = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.review_text)).setText("Worth the climb.");
        menu(write, R.id.done);
        // The review written from the rating screen joins the same pending sync entry as the
        // rating.
        assertTrue(pending(activity, PLACE).contains("Worth the climb."));
    }
}
