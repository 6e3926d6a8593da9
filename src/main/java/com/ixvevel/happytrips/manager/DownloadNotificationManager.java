/*
 * Shows and updates the one foreground notification for DownloadService's downloads. getInstance
 * keeps a single shared instance and refreshes its static context, and optionally its service, on
 * every call. generateNotification must run first. It creates the builder, adds a Stop action and
 * a tap intent to FragmentContainerActivity, and puts the service in the foreground under
 * NOTIFICATION_ID. The update methods then rebuild from that same builder and re-post under the
 * same ID. cancelNotification removes the notification.
 */
package com.ixvevel.happytrips.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixvevel.happytrips.DownloadService;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.wayanad_guide.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadNotificationManager {
	/**
	 * Serves as the notification ID and as the request code of both pending intents, so every post
	 * replaces the same notification.
	 */
	private final static int NOTIFICATION_ID = 1002;

	private DownloadService mDownloadService;
	private RemoteViews mNotificationTemplate;
	private static Context mContext;
	private Notification mNotification;
	private String content;
	/**
	 * Null until generateNotification runs; both update methods dereference it, so they rely on
	 * that call having happened first.
	 */
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;

	private static DownloadNotificationManager mDownloadNotificationManager;

	private DownloadNotificationManager(Context context) {
		// Taken from the context of the first getInstance call only; later calls change mContext
		// but not this manager.
		mNotifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * This overload must be the one used before generateNotification, which reads the package name
	 * from mDownloadService and calls startForeground on it.
	 */
	public static DownloadNotificationManager getInstance(Context context,
			DownloadService downloadService) {
		if (mDownloadNotificationManager == null) {
			mDownloadNotificationManager = new DownloadNotificationManager(
					context);
		}
		// Static and overwritten on each call, so later builds use the most recent caller's
		// context.
		mContext = context;
		mDownloadNotificationManager.mDownloadService = downloadService;
		return mDownloadNotificationManager;
	}

	public static DownloadNotificationManager getInstance(Context context) {
		if (mDownloadNotificationManager == null) {
			mDownloadNotificationManager = new DownloadNotificationManager(
					context);
		}
		mContext = context;
		return mDownloadNotificationManager;
	}

	public void generateNotification(String title, String text) {
		content = text;
		mNotificationTemplate = new RemoteViews(
				mDownloadService.getPackageName(), R.layout.notification_template);
		mBuilder = new NotificationCompat.Builder(mContext);

		// The bar stays indeterminate until the first update call sets real values.
		mBuilder.setProgress(0, 0, true);

		// The tap intent carries {"url":"/view/download"} as the string extra "data" for
		// FragmentContainerActivity.
		JSONObject params = new JSONObject();
		try {
			params.put("url", "/view/download");

			String data = params.toString();

			Intent intent = new Intent(mContext, FragmentContainerActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("data", data);

			String stopDownloadServiceString = "com.ixvevel.wayanad_guide.android.intent.action.stopdownloadservice";
			Intent stopDownloadServiceIntent = new Intent(stopDownloadServiceString, null, mContext, DownloadService.class);
			// With this request code, a repeat call gets back the same pending intent. It starts
			// DownloadService with this action, which stops the download.
			PendingIntent stopDownloadService = PendingIntent.getService(
					mContext, NOTIFICATION_ID, stopDownloadServiceIntent, PendingIntent.FLAG_IMMUTABLE);


			mBuilder.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(R.drawable.app_icon)
				.addAction(R.drawable.ic_action_cancel, "Stop",
						stopDownloadService);
			
			// Accent colour, high priority and the alternate small icon apply only on API 21 and
			// above; older devices keep app_icon.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setColor(Color.parseColor("#35ae83"));
				mBuilder.setSmallIcon(R.drawable.notification_lollipop);
				mBuilder.setPriority(Notification.PRIORITY_HIGH);
			}

			mBuilder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE));

			mNotification = mBuilder.build();

			// This posts the built notification, so later notify calls with NOTIFICATION_ID update
			// it in place.
			mDownloadService.startForeground(NOTIFICATION_ID, mNotification);
		} catch (JSONException e) {
			// JSONObject.put declares a checked exception; if it were thrown here, no notification
			// would be shown.
			e.printStackTrace();
		}


	}

	public void cancelNotification() {
		if (mNotifyManager != null) {
			mNotifyManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * max is the bar maximum and progress the current value, so 200 and 50 draw a
	 * quarter-filled bar. Equal values switch to an indeterminate bar. An empty text keeps the
	 * previous one.
	 */
	public void updateNotifications(int max, int progress, String notificationText) {

		if (mNotifyManager != null) {
			if (!TextUtils.isEmpty(notificationText)) {
				mBuilder.setContentText(notificationText);
			}
			if ((max == progress)) {
				mBuilder.setProgress(0, 100, true);
			} else {
				mBuilder.setProgress(max, progress, false);
			}
			// Rebuilding from the shared builder keeps the title, icons and Stop action set in
			// generateNotification.
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

	}

	/**
	 * progress is both the bar value and the percent shown, so "Downloading" and 40 give
	 * "Downloading (40% Map Completed)". An empty text leaves only the suffix.
	 */
	public void updateNotificationsForMap(int max, int progress,
			String notificationText) {

		if (mNotifyManager != null) {
			if (TextUtils.isEmpty(notificationText)) {
				notificationText = "";
			}
			String notificationTextWithMapDetails = notificationText + " ("
					+ progress + "% Map Completed)";
			mBuilder.setContentText(notificationTextWithMapDetails);
			// As in updateNotifications, reaching max switches to an indeterminate bar. The text
			// still reports the value, so 100 of 100 reads "(100% Map Completed)".
			if ((max == progress)) {
				mBuilder.setProgress(0, 0, true);
			} else {
				mBuilder.setProgress(max, progress, false);
			}
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

	}
}
