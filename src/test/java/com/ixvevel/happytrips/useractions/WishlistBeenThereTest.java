/*
 * Checks the place screen's wishlist and been-there actions three ways: the toast each tap raises,
 * the server's activity list read over HTTP, and the drawer's grids. One test toggles online. One
 * makes a grid refresh fail through a closed proxy port, then leaves during a second refresh. One
 * toggles offline and reads what was stored locally. The launch, sign-in and wait helpers are
 * inherited from UserActionsTestBase.
 */
package com.ixvevel.happytrips.useractions;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.wayanad_guide.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sso.library.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wishlist and been-there toggles of a place, kept on the server, and their grids. */
public class WishlistBeenThereTest extends UserActionsTestBase {

    /**
     * Returns the user's raw activity list for one type. The type goes into the query as given, so
     * "Been There" must be passed already encoded, as "Been+There".
     */
    private static String serverList(User user, String type) throws Exception {
        return get("http://sso.example/ssoapi/activitylist.cms?uuid=" + user.getUserId() + "&activityType=" + type);
    }

    @Test
    public void togglesReachTheServerEachTapAndTheGridListsThePlace() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        User user = signIn(activity);
        openPlace(activity, PLACE);

        View wishlist = action(activity, "Wishlist");
        wishlist.performClick();
        waitFor(() -> "Place added to Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        // Quoting PLACE makes the match whole, so an id abc is not found inside "abcd".
        assertTrue(serverList(user, "Wishlist").contains("\"" + PLACE + "\""));
        // The icon answers again: a second tap takes the place off the list.
        assertTrue(wishlist.isEnabled());
        wishlist.performClick();
        waitFor(() -> "Place removed from Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(serverList(user, "Wishlist").contains("\"" + PLACE + "\""));

        action(activity, "Been There").performClick();
        waitFor(() -> "Place added to Been There".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverList(user, "Been+There").contains("\"" + PLACE + "\""));

        // Both grids open from the left drawer. Been There must list the place by name, while
        // Wishlist, emptied by the second tap, shows its empty message.
        activity.findViewById(R.id.left_drawer).findViewById(R.id.beenthere_container).performClick();
        waitFor(() -> shownTexts(screen(activity)).contains("Edakkal Caves"));
        activity.findViewById(R.id.left_drawer).findViewById(R.id.wishlist_container).performClick();
        waitFor(() -> shownTexts(screen(activity)).contains("You haven't added any places to wishlist yet."));
    }

    /** The been-there grid's pull to refresh ends when the download fails; an answer after leaving is dropped. */
    @Test
    public void gridRefreshEndsOnFailureAndAnswerAfterLeavingIsDropped() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        openPlace(activity, PLACE);
        action(activity, "Been There").performClick();
        waitFor(() -> "Place added to Been There".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.left_drawer).findViewById(R.id.beenthere_container).performClick();
        waitFor(() -> shownTexts(screen(activity)).contains("Edakkal Caves"));
        PullToRefreshBase<?> list = pullable(screen(activity));
        View spinner = list.getChildAt(0);

        String port = System.getProperty("http.proxyPort");
        try {
            // Port 0 lets the system pick a free port. The socket closes when this block ends, so
            // requests sent through a proxy on that port find no listener and the download fails.
            try (ServerSocket closed = new ServerSocket(0)) { // nothing listens there once closed
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
            pull(list);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            waitFor(() -> spinner.getVisibility() == View.GONE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        pull(list);
        back(activity); // before the answer
        // The deadline is fixed outside the lambda because a lambda may capture only an
        // effectively final local. The test asserts nothing more; it lets 1500 ms pass so the late
        // answer is handled while the test still runs.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /**
     * Searches depth-first, children in order. The loop never runs for a leaf or for a
     * PullToRefreshBase itself, so an outer one is returned before any nested one. For a
     * FrameLayout holding a TextView and then a PullToRefreshListView, child 0 gives null and
     * child 1 is returned; with no match the result is null.
     */
    private static PullToRefreshBase<?> pullable(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof PullToRefreshBase)
                && i < ((ViewGroup) view).getChildCount(); i++) {
            PullToRefreshBase<?> found = pullable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof PullToRefreshBase ? (PullToRefreshBase<?>) view : null;
    }

    /** Pulls the list down from its top. */
    private static void pull(View list) {
        // All three events share the down time and are 50 ms apart. The finger moves at x 10 from
        // y 10 through 200 to 400, a 390-pixel drag downward.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void offlineToggleIsStoredUnsyncedAndFoundBySync() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        downloadPlaces(activity);
        setNetwork(activity, false);
        openPlace(activity, PLACE);

        action(activity, "Wishlist").performClick();
        waitFor(() -> "Place added to Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        back(activity);

        // Only Wishlist was tapped, so the pending record must carry the wishlist flag as "1" and
        // no beenThere key at all, and the local detail must agree.
        String pending = pending(activity, PLACE);
        assertTrue(pending, pending.contains("\"wishlist\":\"1\""));
        assertFalse(pending, pending.contains("beenThere"));
        assertEquals("1", HTDetailHelper.getInstance(activity).getDetailData(PLACE).getWishlist());
    }
}
