/*
 * Runs a staged in-app rating prompt and keeps its progress in a stored counter under
 * "feedback_alert_count". checkForFeedbackFlow reads that counter. At 0 it waits for enough screen
 * views, at 1 it waits for enough user activity, and at any other value it shows nothing. Lifting
 * a finger on the rating dialog's stars picks a rating. Ratings below 4 open a written-feedback
 * dialog whose Send and Skip buttons report through Google Analytics, and higher ratings send the
 * user to the Play Store. The context must be a BaseActivity, because it is cast to one for screen
 * counts and to start activities.
 */
package com.ixvevel.happytrips.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.managers.GoogleAnalyticsManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

public class FeedbackView {
    AlertDialog ratingDialog;
    /**
     * FeedbackSkipListener dismisses this dialog directly through this field.
     */
    AlertDialog feedbackDialog;
    Context mContext;
    /**
     * Last counter value read from storage; only checkForFeedbackFlow sets it.
     */
    private int shownCount = 0;
    private final int THRESHOLD_TOTAL_SCREEN_COUNTS = 25;
    private final int THRESHOLD_SESSION_SCREEN_COUNTS = 5;
    private final int THRESHOLD_ACTIVITY_COUNT = 3;
    private EditText reviewText;

    public FeedbackView(Context context) {
        mContext = context;
    }

    public void checkForFeedbackFlow() {
        if (mContext != null) {
            // Stage 0 means the user has never been prompted and stage 1 means once. The value 3,
            // stored later, matches no case, so no further prompt appears.
            shownCount = ConstantFunction.getTypeDownloadStatus(mContext, "feedback_alert_count");
            switch (shownCount) {
                case 0:
                    checkforSessionCounts();
                    break;
                case 1:
                    checkforActivityCount();
                    break;
            }
        }
    }

    public void checkforSessionCounts() {
        int totalCount = ((BaseActivity) mContext).getTotalCount();
        int sessionCount = ((BaseActivity) mContext).getScreenCountsInSession();
        // Both thresholds must hold, so 30 total views with only 4 this session shows nothing. The
        // counter moves to 1 only when the dialog is actually shown.
        if (totalCount >= THRESHOLD_TOTAL_SCREEN_COUNTS && sessionCount >= THRESHOLD_SESSION_SCREEN_COUNTS) {
            showRatingAlertDialog();
            ConstantFunction.setTypeDownloadStatus(mContext, "feedback_alert_count", 1);
        }
    }

    public void checkforActivityCount() {
        int activityCount = ConstantFunction.getTypeDownloadStatus(mContext, "user_activity_count");
        // The test is strictly greater, so an activity count of 3 does not prompt and 4 does. The
        // counter is set to 3 first, which makes this the last prompt from the flow.
        if (activityCount > THRESHOLD_ACTIVITY_COUNT) {
            ConstantFunction.setTypeDownloadStatus(mContext, "feedback_alert_count", 3);
            showRatingAlertDialog();
        }
    }

    public void showRatingAlertDialog() {
        // A new dialog is built only when none is showing, so repeated calls don't stack dialogs.
        if (ratingDialog == null || !ratingDialog.isShowing()) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.feedback_rating_layout, null);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            TextView tv = (TextView) view.findViewById(R.id.title);
            setTitle(tv);
            customizeRatingBar(ratingBar);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(view);
            builder.setCancelable(true);
            ratingDialog = builder.create();
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.show();

        }
    }

    private void setTitle(TextView tv) {
        // Resolves to "Wayanad Travel Guide"; the span from 0 to 8 covers "Wayanad" and the space
        // after it, drawn black and bold.
        String sourceString = "@guide Travel Guide".replace("@guide", "Wayanad");
        Spannable spannable = new SpannableString(sourceString);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8, 0);
        tv.setText(spannable);
    }

    private void customizeRatingBar(RatingBar ratingBar) {
        ratingBar.setNumStars(5);
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift is handled, and the star comes from its x position. With 5
                // stars fraction is 20, so on a 500 px bar a lift at x = 230 gives 46 percent,
                // which is 2.3 stars, and floor(3.3) = 3.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float touchPositionX = event.getX();
                    float width = ((RatingBar) v).getWidth();
                    float fraction = (float) 100 / ((RatingBar) v).getNumStars();
                    float starsFloat = (touchPositionX / width) * 100;
                    starsFloat = starsFloat / fraction;
                    float actualFloat = (int) Math.floor(starsFloat + 1);
                    ((RatingBar) v).setRating(actualFloat);
                    // setRating reports the change to the listener set below, which logs the
                    // rating. The rating dialog closes before the next dialog or toast appears.
                    ratingDialog.dismiss();
                    performAction((int) actualFloat);
                    // Down and move events return false and go to the bar's own handling; the lift
                    // returns true and is consumed here.
                    return true;
                }
                return false;
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating becomes the analytics action, for example "3".
                sendRatingtoGA((int) rating);
            }
        });

        // The RatingBar progress drawable is a layer list. Layer 0 is the background behind
        // unfilled stars, and layers 1 and 2 are the secondary and primary progress, both given
        // the same green.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(0)), mContext.getResources().getColor(R.color.green_notrated));
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(1)), mContext.getResources().getColor(R.color.green_new));
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(2)), mContext.getResources().getColor(R.color.green_new));

    }

    final void performAction(int rating) {
        // Ratings 1 to 3 ask for written feedback; ratings of 4 and up get a thank-you toast, and
        // the store page opens 4000 ms later.
        if (rating < 4) {
            showFeedBackAlertDialog();
        } else {
            String message = "Thanks for your feedback. Please take a moment to rate us on playstore \u2013 it will mean a lot to us.";
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            toast.show();
            Handler handler = new Handler();
            // Handler() binds to the calling thread's looper, which is the UI thread here, since
            // this runs from a touch event.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If no app can open the market URI, startActivity throws
                        // ActivityNotFoundException and the web URL of the same listing is tried
                        // instead.
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        ((BaseActivity) mContext).startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        ((BaseActivity) mContext).startActivity(intent);
                    }
                }
            }, 4000);
        }
    }

    private void showFeedBackAlertDialog() {
        // The counter is set to 3 before the dialog opens, so even a skipped dialog ends the flow,
        // because checkForFeedbackFlow ignores 3.
        ConstantFunction.setTypeDownloadStatus(mContext, "feedback_alert_count", THRESHOLD_ACTIVITY_COUNT);
        if (feedbackDialog == null || !feedbackDialog.isShowing()) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.feedback_mail_layout, null);
            reviewText = (EditText) view.findViewById(R.id.review_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(view);
            // Back presses and outside taps don't close this dialog; only Send with valid text or
            // Skip does.
            builder.setCancelable(false);
            // Null listeners still create the buttons. Their handlers are attached in onShow,
            // where getButton can return them.
            builder.setPositiveButton("Send", null);
            builder.setNegativeButton("Skip", null);
            feedbackDialog = builder.create();
            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            feedbackDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Own click listeners keep the dialog open until the feedback is valid
                    Button pButton = feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    pButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedBackToGA();
                        }
                    });
                    Button nButton = feedbackDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    nButton.setOnClickListener(new FeedbackSkipListener(FeedbackView.this));
                }
            });
            feedbackDialog.show();
        }
    }

    final void sendFeedBackToGA() {
        // Nothing happens if the feedback dialog was never built. Blank or whitespace-only text
        // keeps the dialog open and shows a toast.
        if (reviewText != null) {
            String message = reviewText.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                message = message.trim();
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(mContext, "Feedback cannot be empty.", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a network the dialog stays open, so the same text can be sent again.
                    if (NetworkStateManager.getInstance().isNetworkAvailable()) {
                        // The trimmed text becomes the event label, with " not available"
                        // appended.
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("WayanadFeedback", "Send", message + " not available");
                        if (feedbackDialog != null && feedbackDialog.isShowing()) {
                            // The keyboard is hidden before dismissal, while reviewText is still
                            // attached and its window token is available.
                            dismissKeyboard();
                            feedbackDialog.dismiss();
                        }
                        Toast.makeText(mContext, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Please check your network connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(mContext, "Feedback cannot be empty.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    final void sendRatingtoGA(int rating) {
        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("WayanadFeedback", String.valueOf(rating), "not available");
    }

    private void dismissKeyboard() {
        try {
            // Any exception here is swallowed, and the dialog is dismissed regardless.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(reviewText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public boolean isAlertVisible() {
        // True while either dialog is on screen; if neither dialog was ever built, this returns
        // false.
        if ((ratingDialog != null && ratingDialog.isShowing()) || (feedbackDialog != null && feedbackDialog.isShowing())) {
            return true;
        } else {
            return false;
        }
    }
}
