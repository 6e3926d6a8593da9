/*
 * Handles the Skip button of the feedback dialog: logs a Skip analytics event, then closes the
 * feedback dialog held by the given FeedbackView.
 */
package com.ixvevel.happytrips.views;

import android.view.View;

import com.library.managers.GoogleAnalyticsManager;

class FeedbackSkipListener implements View.OnClickListener {
    final FeedbackView feedbackView;

    FeedbackSkipListener(FeedbackView view) {
        feedbackView = view;
    }

    @Override
    public void onClick(View v) {
        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("WayanadFeedback", "Skip", "not available");
        feedbackView.feedbackDialog.dismiss();
    }
}
