/*
 * Checks upvoting a place's story, online against the server's vote counts and offline against the
 * sync entry. The place has two stories, so server votes are summed over both msids, and a second
 * online upvote must not change that sum. The shown count is read from the story's upvote_count
 * text.
 */
package com.ixvevel.happytrips.useractions;

import android.view.View;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.wayanad_guide.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Upvoting a story on a place. */
public class StoryUpvoteTest extends UserActionsTestBase {

    private static int serverVotes(String story) throws Exception {
        String answer = get("http://www.tripguide.example/feeds/update_user_vote.cms?msid=" + story);
        // Drops every non-digit and then as many leading digits as the msid has, so the digits are
        // expected to start with the echoed msid followed by the count. For example, digits
        // "610017" for story 61001 leave 7.
        return Integer.parseInt(answer.replaceAll("[^0-9]", "").substring(story.length()));
    }

    private static int count(View story) {
        return Integer.parseInt(((TextView) story.findViewById(R.id.upvote_count)).getText().toString().trim());
    }

    @Test
    public void upvoteCountsOnceOnTheServer() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        openPlace(activity, PLACE);
        final View story = activity.findViewById(R.id.upvote_container);
        final int shown = count(story);
        // The vote may land on either story, so the test takes the sum over both msids and checks
        // that it rises by exactly one.
        int before = serverVotes(PLACE) + serverVotes("65001");

        story.performClick();
        waitFor(() -> count(story) == shown + 1);
        assertEquals(before + 1, serverVotes(PLACE) + serverVotes("65001"));
        story.performClick();
        // The repeat tap is rejected with a toast, and the server sum stays at before + 1.
        waitFor(() -> "Upvote already submitted with this id.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, serverVotes(PLACE) + serverVotes("65001"));
    }

    @Test
    public void offlineUpvoteIsStoredForTheSync() throws Exception {
        final FragmentContainerActivity activity = launchHome();
        signIn(activity);
        downloadPlaces(activity);
        setNetwork(activity, false);
        openPlace(activity, PLACE);
        View story = activity.findViewById(R.id.upvote_container);
        int shown = count(story);

        story.performClick();
        waitFor(() -> "Review upvoted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown + 1, count(story));
        // The sync entry is read only after going back, which stops the place screen; it must list
        // at least one upvote.
        back(activity);
        String pending = pending(activity, PLACE);
        assertTrue(pending, pending.contains("\"upvotes\":[\""));
    }
}
