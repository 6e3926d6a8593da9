/*
 * Checks bookmarking end to end, from bookmarking a place and a guide to the Bookmarks screen's
 * filter, selection and delete. Each test starts from the home screen and opens items through
 * shared links or the drawer. It then polls the current fragment's shown texts until the expected
 * state appears. The local database flag for "Bookmark" is checked against the key the item is
 * stored under: the place's msid, the guide's msid, or the first card's msid for a model with
 * cards.
 */
package com.ixvevel.happytrips.useractions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.DetailGridViewFragment;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.views.BookmarksDetailGridItemView;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bookmarks of places and guides, and the Bookmarks screen (filter, select, delete). */
public class BookmarkTest extends UserActionsTestBase {

    /**
     * Title the bookmarked guide shows as a row on the Bookmarks screen; the filter steps wait on
     * it.
     */
    private static final String GUIDE_TITLE = "Caves, peaks and waterfalls of Wayanad";

    private static void openBookmarks(FragmentContainerActivity activity) {
        activity.findViewById(R.id.left_drawer).findViewById(R.id.bookmark).performClick();
    }

    /**
     * Re-reads whichever fragment is current on every call, so waitFor lambdas follow screen
     * changes instead of a stale view.
     */
    private static List<String> shown(FragmentContainerActivity activity) {
        return shownTexts(screen(activity));
    }

    @Test
    public void bookmarksScreenFiltersSelectsAndDeletes() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        openPlace(activity, PLACE);
        action(activity, "Bookmark").performClick();
        assertEquals(activity.getString(R.string.place_bookmark_added), ShadowToast.getTextOfLatestToast());
        // The guide opens from a shared link and its screen appears later, so the next line polls
        // for its bookmark view before tapping it.
        ConstantFunction.parseSharedURL(activity, "http://www.cityguide.example/gs62001.cms");
        waitFor(() -> screen(activity).findViewById(R.id.bookmark) != null);
        tapAt(activity, screen(activity).findViewById(R.id.bookmark));
        // The guide is flagged under the msid taken from its link, 62001.
        assertTrue(HTDetailHelper.getInstance(activity).isModelFlagged("Bookmark", "62001"));

        openBookmarks(activity);
        waitFor(() -> shown(activity).contains("Edakkal Caves") && shown(activity).contains(GUIDE_TITLE));
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle().toString());
        // The menu items change which rows are listed; each step waits for the list to settle
        // before the next filter is applied.
        menu(activity, R.id.item6);
        waitFor(() -> shown(activity).contains(GUIDE_TITLE) && !shown(activity).contains("Edakkal Caves"));
        menu(activity, R.id.item2);
        // After this filter no place rows are listed, even though Edakkal Caves is bookmarked,
        // only the empty-list message.
        waitFor(() -> shown(activity).contains("You haven't bookmarked any places yet."));
        menu(activity, R.id.item1);
        waitFor(() -> shown(activity).contains("Edakkal Caves"));

        // Tapping a row's delete icon only selects the row, as the header text "1 item selected"
        // shows; nothing is removed until the menu's delete.
        inRowOf(screen(activity), "Edakkal Caves", R.id.delete).performClick();
        assertEquals("1 item selected", ((TextView) screen(activity).findViewById(R.id.filter_text)).getText().toString());
        menu(activity, R.id.delete);
        waitFor(() -> !shown(activity).contains("Edakkal Caves") && shown(activity).contains(GUIDE_TITLE));
        // Deleting from the screen clears the database flag as well as the row, while the guide's
        // row stays.
        assertFalse(HTDetailHelper.getInstance(activity).isModelFlagged("Bookmark", PLACE));
    }

    /** The blank cell padding the grid's last row, reused for a bookmark, shows its image and delete icon. */
    @Test
    public void blankCellReusedForABookmarkShowsItsImageAndDeleteIcon() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        openPlace(activity, PLACE);
        action(activity, "Bookmark").performClick();
        openBookmarks(activity);
        waitFor(() -> shown(activity).contains("Edakkal Caves"));
        // Climbs from the delete icon through its cell to the grid row; the row's parent is the
        // ListView that backs the grid.
        ViewGroup row = (ViewGroup) inRowOf(screen(activity), "Edakkal Caves", R.id.delete).getParent().getParent();
        ListView list = (ListView) row.getParent();
        // With a single bookmark, the row's second cell only pads the row and starts INVISIBLE.
        View blank = row.getChildAt(1);
        assertEquals(View.INVISIBLE, blank.getVisibility());
        // Rebinds the padding cell as a reused view for the row's own item, as the adapter would
        // on recycling.
        new BookmarksDetailGridItemView(activity, (DetailGridViewFragment) activity.getCurrentFragment())
                .onGetViewCalled(blank, row, list.getItemAtPosition(list.getPositionForView(row)), true);
        assertEquals(View.VISIBLE, blank.findViewById(R.id.city_image).getVisibility());
        assertEquals(View.VISIBLE, blank.findViewById(R.id.delete).getVisibility());
    }

    /** A model with cards is stored under its first card's msid: select and delete use that key. */
    @Test
    public void deleteClearsARowStoredUnderItsFirstCardsMsid() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        // One card, msid 70002, inside model 70001; the bookmark is stored under 70002 and the row
        // shows the card's title.
        GuideDetailModel model = new Gson().fromJson("{\"msid\":\"70001\",\"type\":\"ps\",\"title\":\"Hill stays\","
                + "\"cards\":[{\"msid\":\"70002\",\"type\":\"ps\",\"title\":\"Hilltop Stay\",\"poitype\":\"resort\"}]}",
                GuideDetailModel.class);
        ConstantFunction.openDetailFragment(activity, model, true);
        waitFor(() -> action(activity, "Bookmark") != null);
        action(activity, "Bookmark").performClick();
        assertTrue(HTDetailHelper.getInstance(activity).isModelFlagged("Bookmark", "70002"));

        openBookmarks(activity);
        waitFor(() -> shown(activity).contains("Hilltop Stay"));
        View delete = inRowOf(screen(activity), "Hilltop Stay", R.id.delete);
        delete.performClick();
        menu(activity, R.id.delete);
        waitFor(() -> shown(activity).contains("You haven't bookmarked any places yet."));
        // Selection and delete use that same card msid, so the flag under 70002 is cleared and the
        // list shows the empty message.
        assertFalse(HTDetailHelper.getInstance(activity).isModelFlagged("Bookmark", "70002"));
    }

    /** A place whose card list is empty is listed under its own msid and title. */
    @Test
    public void placeWithAnEmptyCardListIsListed() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        // Place 61006 is opened like any other; the test expects its own title in the list.
        openPlace(activity, "61006");
        action(activity, "Bookmark").performClick();
        openBookmarks(activity);
        waitFor(() -> shown(activity).contains("Kuruva Island"));
    }
}
