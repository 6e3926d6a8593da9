/*
 * Drives the home screen's rating prompt and feedback form on Robolectric. Stored counters are
 * seeded through ConstantFunction before home is launched, and stars are picked with real touch
 * events through tapStars. One test earns the prompt with five round trips into a home row and
 * back. The other seeds the counters so the prompt shows at launch, then takes the form's Send
 * button through blank text, no network and success.
 */
package com.ixvevel.happytrips;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt and the feedback form (FeedbackView on home). */
public class FeedbackTest extends HomeTestBase {

    /** After 25 screens, 5 in this session, home asks for a rating; 5 stars thank once and open the store once. */
    @Test
    public void fiveStarsOpenStoreOnceAndDismiss() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting the counter at 20 leaves the loop's five round trips as the only screen views
        // between launch and the prompt.
        ConstantFunction.setTypeDownloadStatus(app, "screen_views", 20);
        FragmentContainerActivity activity = launchHome();
        for (int i = 0; i < 5; i++) {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // Before each trip there must be no dialog, or only one that is not showing, so the
            // prompt cannot come early.
            assertTrue(shown == null || !shown.isShowing());
            homeRow(activity, "Fast Facts").performClick();
            // Idling runs the row's fragment change before back is pressed, so each trip really
            // opens the screen and leaves it.
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        // Drains the activities started so far, so the later getNextStartedActivity calls see only
        // what the rating starts.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // Cleared so that the count of one below is the rating's thank-you alone.
        ShadowToast.reset();

        tapStars(rating, 5);
        assertFalse(rating.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        // The store intent is read only after the paused main looper has run five seconds of
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // A second started activity here would mean the store opened twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Up to 3 stars open the feedback form: empty text and no network keep it open; Send closes it. */
    @Test
    public void lowRatingFeedbackFormRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeding both counters makes the prompt show at launch; feedback_alert_count starts at 1
        // so that its move to 3 after Send can be seen.
        ConstantFunction.setTypeDownloadStatus(app, "feedback_alert_count", 1);
        ConstantFunction.setTypeDownloadStatus(app, "user_activity_count", 4);
        launchHome();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        tapStars(rating, 2);
        assertFalse(rating.isShowing());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());

        View send = form.getButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) form.findViewById(R.id.review_text)).setText("   ");
        send.performClick();
        assertEquals("Feedback cannot be empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.review_text)).setText("More bus timings please");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // NetworkStateManager is told to check again after each change, so the form sees the new
        // state.
        NetworkStateManager.getInstance().checkNetworkState();
        send.performClick();
        // With no network, Send leaves the form open.
        assertTrue(form.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);
        NetworkStateManager.getInstance().checkNetworkState();
        send.performClick();
        assertFalse(form.isShowing());
        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ConstantFunction.getTypeDownloadStatus(app, "feedback_alert_count"));
    }

    /** A user's tap on the rating bar at the given star. */
    private static void tapStars(AlertDialog dialog, int stars) {
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        // An exact 500 by 100 px layout gives a five-star bar 100 px per star.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 100);
        long now = SystemClock.uptimeMillis();
        // Aims at the middle of the chosen star: 2 stars give x = 150, 5 stars give x = 450.
        float x = 100 * stars - 50;
        // A down and an up at the same point and time make a tap at half the bar's height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
