/*
 * Keeps the current screen as a slash-separated path in static fields, so every instance shares
 * it, and reports it to analytics. setScreenName appends a segment and can send the full path out,
 * while removeLastScreen drops the last segment, so paired calls keep the path in step as screens
 * open and close.
 */
package com.ixvevel.happytrips.utils;

import android.text.TextUtils;

import com.library.managers.GoogleAnalyticsManager;

public class GAScreenName {

	private static String TAG = "GAScreenName";
	private static GAScreenName gaScreenName = null;
	public static String screenName = "";
	public static String previousScreenName = "";

	private GAScreenName() {
	}

	public static GAScreenName getInstance() {
		if (null == gaScreenName) {
			gaScreenName = new GAScreenName();
		}
		return gaScreenName;
	}

	/**
	 * An empty path takes screen_name as it is. Otherwise screen_name is appended unless it equals
	 * "wayanad" ignoring case, so "Wayanad Home" then "Hotels" gives "Wayanad Home/Hotels", which
	 * is rewritten to "Wayanad/Hotels". With ga set, the path goes to analytics, and also to
	 * sendEvent unless screen_name is "Wayanad/Search".
	 */
	public void setScreenName(String screen_name, boolean ga, String type, String mediaType) {
		if (TextUtils.isEmpty(screenName))
			screenName = screen_name;
		else if (!screen_name.equalsIgnoreCase("wayanad")) {
			screenName = screenName + "/" + screen_name;
			if (screenName.contains("Wayanad Home")) {
				screenName = screenName.replace("Wayanad Home", "Wayanad");
			}
		}

		if (ga) {
			GoogleAnalyticsManager.getInstance().setGoogleAnalyticsValue(screenName);
			if (!screen_name.equalsIgnoreCase("Wayanad/Search")) {
				CokeManagerUtil.getInstance().sendEvent(screenName, "read", type, mediaType);
			}

		}
	}

	public String getScreenName() {
		return screenName;
	}

	/**
	 * "A/B/C" becomes "A/B"; a path without a slash is left unchanged.
	 */
	public void removeLastScreen() {
		if (screenName.contains("/")) {
			int index = screenName.lastIndexOf("/");
			screenName = screenName.substring(0, index);
		}
	}

	public static String getPreviousScreenName() {
		return previousScreenName;
	}

	public static void setPreviousScreenName(String previousScreenName) {
		GAScreenName.previousScreenName = previousScreenName;
	}

}
