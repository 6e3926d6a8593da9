package com.ixvevel.happytrips.useractions;

import android.view.View;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.wayanad_guide.R;
import com.sso.library.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: the wishlist and been-there toggles of a place, kept on the server, and their grids. */
public class WishlistBeenThereTest extends UserActionsTestBase {

    private static String serverList(User user, String type) throws Exception {
        return get("http://sso.example/ssoapi/activitylist.cms?uuid=" + user.getUserId() + "&activityType=" + type);
    }

    @Test
    public void togglesReachTheServerEachTapAndTheGridListsThePlace() throws Exception {
        final FragmentContainerActivity activity = home();
        User user = signIn(activity);
        openPlace(activity, PLACE);

        View wishlist = action(activity, "Wishlist");
        wishlist.performClick();
        waitFor(() -> "Place added to Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverList(user, "Wishlist").contains("\"" + PLACE + "\""));
        // The icon answers again: a second tap takes the place off the list.
        assertTrue(wishlist.isEnabled());
        wishlist.performClick();
        waitFor(() -> "Place removed from Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(serverList(user, "Wishlist").contains("\"" + PLACE + "\""));

        action(activity, "Been There").performClick();
        waitFor(() -> "Place added to Been There".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverList(user, "Been+There").contains("\"" + PLACE + "\""));

        activity.findViewById(R.id.left_drawer).findViewById(R.id.beenthere_container).performClick();
        waitFor(() -> shownTexts(screen(activity)).contains("Edakkal Caves"));
        activity.findViewById(R.id.left_drawer).findViewById(R.id.wishlist_container).performClick();
        waitFor(() -> shownTexts(screen(activity)).contains("You haven't added any places to wishlist yet."));
    }

    @Test
    public void offlineToggleIsStoredUnsyncedAndFoundBySync() throws Exception {
        final FragmentContainerActivity activity = home();
        signIn(activity);
        downloadPlaces(activity);
        setNetwork(activity, false);
        openPlace(activity, PLACE);

        action(activity, "Wishlist").performClick();
        waitFor(() -> "Place added to Wishlist".equals(ShadowToast.getTextOfLatestToast()));
        back(activity);

        String pending = pending(activity, PLACE);
        assertTrue(pending, pending.contains("\"wishlist\":\"1\""));
        assertFalse(pending, pending.contains("beenThere"));
        assertEquals("1", HTDetailHelper.getInstance(activity).getDetailData(PLACE).getWishlist());
    }
}
