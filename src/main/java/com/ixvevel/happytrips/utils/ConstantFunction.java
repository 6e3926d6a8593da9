/*
 * Static helpers for an Android city-guide app, grouped around three jobs: keeping feeds and flags
 * in SharedPreferences, choosing and opening screens, and deciding between offline and online
 * behaviour. For storage, each value sits in a preferences file named like its own key; model
 * objects go in as strings made by Serializer and come back through a cast. For screens, callers
 * pass a Context that must be a BaseActivity, and fragments are shown through its changeFragment
 * or addFragment. Much of the logic hangs on a few shared values: the stored city feed
 * (setCityData), the download status integer (setDownloadStatus) and Utils.getDownloadStatus.
 * These values decide which screen, image size, map or event path is taken.
 */
package com.ixvevel.happytrips.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.controls.CrossFadeImageView;
import com.library.helpers.ErrorHelper;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedRequest;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.skobbler.ngx.SKMaps;
import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.ixvevel.happytrips.BuildConfig;
import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.SlideShowActivity;
import com.ixvevel.happytrips.activity.SlideShowImageZoomActivity;
import com.ixvevel.happytrips.constants.Constants;
import com.ixvevel.happytrips.constants.PoiMappings;
import com.ixvevel.happytrips.db.helper.GuideMappingHelper;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.ArticleDetailFragment;
import com.ixvevel.happytrips.fragments.FastFactsFragment;
import com.ixvevel.happytrips.fragments.GuideDetailFragment;
import com.ixvevel.happytrips.fragments.GuideListFragment;
import com.ixvevel.happytrips.fragments.GuidePoiListFragment;
import com.ixvevel.happytrips.fragments.GuidePoiListFragmentLollipop;
import com.ixvevel.happytrips.fragments.HomeBaseFragment;
import com.ixvevel.happytrips.fragments.ItineraryDetailFragment;
import com.ixvevel.happytrips.fragments.NearMeOfflineMapFragment;
import com.ixvevel.happytrips.fragments.NearMeOnlineMapFragment;
import com.ixvevel.happytrips.fragments.OfflineMapFragment;
import com.ixvevel.happytrips.fragments.OnlineMapFragment;
import com.ixvevel.happytrips.fragments.PoiDetailFragment;
import com.ixvevel.happytrips.fragments.PoiReviewListFragment;
import com.ixvevel.happytrips.fragments.PoiRateFragment;
import com.ixvevel.happytrips.fragments.SearchFragment;
import com.ixvevel.happytrips.fragments.WebViewFragment;
import com.ixvevel.happytrips.interfaces.LogOutCallBack;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.AllMapPoisModelNew;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.CityGuideListModel;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.CustomMapObjectNew;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.models.MapFilterModel;
import com.ixvevel.happytrips.offline.utils.OfflineSearchContainer;
import com.ixvevel.wayanad_guide.R;

import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class ConstantFunction {

	// action run only when the network is available
	public interface DoInOffline {
		void doOffline();
	}

	// told whether the logout succeeded, with the sign-in library's answer
	public interface LogOutProcessed extends SSOManager.OnLogutProcessed {
	}

	public static String splitEmail(String email) {
		if (!TextUtils.isEmpty(email) && email.contains("@")) {
			email = email.trim();
			String[] zoneArray = email.split("@");
			if (zoneArray.length > 1) {
				email = zoneArray[0];
			} else {
				email = "";
			}
		} else {
			email = "";
		}
		return email;
	}

	public static boolean isEmailValid(String string) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string.trim())) { // checking
			string = string.trim();
			// create the pattern of email address
			final Pattern EMAIL_ADDRESS_PATTERN = Pattern
					.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
							Pattern.CASE_INSENSITIVE);
			isValid = EMAIL_ADDRESS_PATTERN.matcher(string).matches();
		}
		return isValid;
	}

	/**
	 * True for any non-blank string except "0", including " 0 " once trimmed. OpenSearchFragment
	 * uses it to reject such queries.
	 */
	public static boolean isValueValid(String string) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string.trim())) { // checking
			isValid = true;
			if (string.trim().equalsIgnoreCase("0")
					|| string.equalsIgnoreCase("0"))
				isValid = false;
		}
		return isValid;
	}

	

	/**
	 * The context is cast to BaseActivity. Any other context throws a ClassCastException, which
	 * the empty catch swallows, so the keyboard just stays open. A null view or context does
	 * nothing.
	 */
	public static void hideSoftKeyboard(Context mContext, View view) {

		try {
			if (view != null && mContext != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) ((BaseActivity) mContext)
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Uses the same BaseActivity cast as hideSoftKeyboard, but here a failure is printed instead
	 * of silently ignored.
	 */
	public static void showSoftKeyboard(Context mContext, View view) {
		try {
			if (view != null && mContext != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) ((BaseActivity) mContext)
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(view,
						InputMethodManager.SHOW_IMPLICIT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inflates dummy_text_layout and puts the text in its TextView with drawableId as the
	 * background. The text is padded with two spaces on each side, so the label is four spaces
	 * wider than the bare text. The result is rendered by createDrawableFromView, so the context
	 * must be a BaseActivity.
	 */
	public static Bitmap writeOnDrawable(Context activity, int drawableId,
			String text) {
		LayoutInflater inflater = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View dummyTextLayout = inflater.inflate(R.layout.dummy_text_layout,
				null);
		TextView tv = (TextView) dummyTextLayout.findViewById(R.id.num_txt);
		text = "  " + text + "  ";
		tv.setText(text);
		tv.setBackgroundResource(drawableId);
		Bitmap bitmap = createDrawableFromView(activity, dummyTextLayout);
		return bitmap;
	}

	// convert view to bitmap
	public static Bitmap createDrawableFromView(Context context, View view) {

		// The window manager comes from the BaseActivity cast. The screen size only bounds the
		// measure and layout calls below.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((BaseActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Raw pixel counts passed as MeasureSpecs carry zero mode bits, which is UNSPECIFIED. The
		// wrap-content view therefore measures to its content size, and the bitmap below takes
		// that size rather than the screen's.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		// ARGB_8888 keeps the transparent pixels around the drawn background.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * The whole model is stored as one Serializer string in its own preferences file. commit
	 * writes synchronously, so getMasterFeedData sees the value as soon as this returns.
	 */
	public static void setMasterFeedData(Context context,
			CityGuideListModel model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_master_feed", Context.MODE_PRIVATE).edit();
		editor.putString("key_master_feed",
				Serializer.serialize(model));
		editor.commit();
	}

	/**
	 * Returns null while nothing is stored. The cast assumes the string was written by
	 * setMasterFeedData.
	 */
	public static CityGuideListModel getMasterFeedData(Context context) {
		CityGuideListModel model = null;
		SharedPreferences prefs = context.getSharedPreferences(
				"key_master_feed", Context.MODE_PRIVATE);
		String s = prefs.getString("key_master_feed", null);
		if (!TextUtils.isEmpty(s)) {
			model = (CityGuideListModel) Serializer.deserialize(s);
		}
		return model;
	}

	/**
	 * The plain string is serialized too, so getAsource must deserialize it before use.
	 */
	public static void setAsource(Context context,
			String source) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_install_source", Context.MODE_PRIVATE).edit();
		editor.putString("key_install_source",
				Serializer.serialize(source));
		editor.commit();
	}

	/**
	 * Returns "" while unset, so callers need no null check.
	 */
	public static String getAsource(Context context) {
		String source = "";
		SharedPreferences prefs = context.getSharedPreferences(
				"key_install_source", Context.MODE_PRIVATE);
		String s = prefs.getString("key_install_source", "");
		if (!TextUtils.isEmpty(s)) {
			source = (String) Serializer.deserialize(s);
		}
		return source;
	}

	/**
	 * This city feed is read back by the listing lookup, the home screen, the banner loader, the
	 * update check and the what's-new text.
	 */
	public static void setCityData(Context context, CityMenuModel model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_city_feed", Context.MODE_PRIVATE).edit();
		editor.putString("key_city_feed", Serializer.serialize(model));
		editor.commit();
	}

	/**
	 * Returns null until a city feed has been stored. Every caller in this class checks for that.
	 */
	public static CityMenuModel getCityData(Context context) {
		CityMenuModel model = null;
		SharedPreferences prefs = context.getSharedPreferences(
				"key_city_feed", Context.MODE_PRIVATE);
		String s = prefs.getString("key_city_feed", null);
		if (!TextUtils.isEmpty(s)) {
			model = (CityMenuModel) Serializer.deserialize(s);
		}
		return model;
	}

	/**
	 * A null model is ignored, so the previously stored map data stays.
	 */
	public static void setCityMapData(Context context, AllMapPoisModelNew model) {
		if (model != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"key_city_map_data", Context.MODE_PRIVATE).edit();
			editor.putString("key_city_map_data",
					Serializer.serialize(model));
			editor.commit();
		}
	}

	public static AllMapPoisModelNew getCityMapData(Context context) {
		AllMapPoisModelNew model = null;
		SharedPreferences prefs = context.getSharedPreferences(
				"key_city_map_data", Context.MODE_PRIVATE);
		String s = prefs.getString("key_city_map_data", null);
		if (!TextUtils.isEmpty(s)) {
			model = (AllMapPoisModelNew) Serializer.deserialize(s);
		}
		return model;
	}

	public static void setMapFilter(Context context, MapFilterModel model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_map_filter", Context.MODE_PRIVATE).edit();
		editor.putString("key_map_filter", Serializer.serialize(model));
		editor.commit();
	}

	/**
	 * Returns null while no filter is stored.
	 */
	public static MapFilterModel getMapFilter(Context context) {
		MapFilterModel model = null;
		SharedPreferences prefs = context.getSharedPreferences(
				"key_map_filter", Context.MODE_PRIVATE);
		String s = prefs.getString("key_map_filter", null);
		if (!TextUtils.isEmpty(s)) {
			model = (MapFilterModel) Serializer.deserialize(s);
		}
		return model;
	}

	public static String getEncodedUrl(String imageUrl) {
		try {
			URL url = new URL(imageUrl);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef());
			url = uri.toURL();
			imageUrl = url.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * The toast appears only while Utils.getDownloadStatus is false. With offline data present,
	 * feed errors stay silent.
	 */
	public static void showFeedErrorMsg(Context context,
			FeedResponse response) {
		if (!Utils.getDownloadStatus(context)) {
			Toast.makeText(context, ErrorHelper.getErrorMsg(response),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Appends the size parameters with "&", so the URL is expected to carry a query already. Null
	 * becomes "", and empty URLs or ones containing "authorphoto" are returned unchanged. For
	 * example, "img.cms?msid=7" with 300, 200 and 5 gives
	 * "img.cms?msid=7&width=300&height=200&resize=true&resizeMode=5".
	 */
	public static String getResizedUrl(String imageUrl, int width, int height,
			int resizeMode) {
		if (imageUrl == null) {
			imageUrl = "";
		} else {
			if (!TextUtils.isEmpty(imageUrl)
					&& !imageUrl.contains("authorphoto")) {
				String url = "";
				// When Utils.getDownloadStatus holds, the passed sizes are ignored. Width becomes
				// the portrait screen width, height two thirds of it, and the mode 5. For example,
				// a width of 1080 gives a height of 720, and a width of 1000 gives 666 because of
				// integer division.
				if (Utils.getDownloadStatus(HappyTripsApplication.getContext())) {
					int bannerWidth = Utils
							.getPortraitWidth(HappyTripsApplication
									.getContext());
					int bannerHeight = (2 * (bannerWidth)) / 3;
					url = imageUrl
							+ "&width=<width>&height=<height>&resize=true&resizeMode=<resizeMode>";
					url = url.replace("<height>",
							Integer.toString(bannerHeight));
					url = url.replace("<width>", Integer.toString(bannerWidth));
					url = url.replace("<resizeMode>",
							Integer.toString(5));
					imageUrl = url;

				} else {
					url = imageUrl
							+ "&width=<width>&height=<height>&resize=true&resizeMode=<resizeMode>";
					url = url.replace("<height>", Integer.toString(height));
					url = url.replace("<width>", Integer.toString(width));
					url = url.replace("<resizeMode>",
							Integer.toString(resizeMode));
					imageUrl = url;
				}

			}
		}

		return imageUrl;

	}

	/**
	 * Fetches the slide-show feed named by the stored city feed, stores it, and shows one of its
	 * items in the banner. Without a city feed nothing is requested. The request's task id is this
	 * context's hashCode.
	 */
	public static void bindCityImgUrl(final Context context,
			final ImageView imageView, final CrossFadeImageView bannerImage,
			final String screen, final CrossFadeImageView.ImageLoadingCompeletedListener listener) {
		getSlideShowData(context);
		CityMenuModel citydata = getCityData(context);
		if (citydata != null) {
			String url = getEncodedUrl(citydata.getSlideshow());
			FeedRequest.FeedRequestListener<GuidePoiListModel> serverListener = new FeedRequest.FeedRequestListener<GuidePoiListModel>() {
				@Override
				public void onFeedRequestSuccess(
						FeedResponse<GuidePoiListModel> response) {
					// Only a non-null result overwrites the stored slide show and updates the
					// banner. An empty response leaves the last stored one in place.
					if (response != null && response.getResult() != null) {
						setSlideShowData(context, response.getResult());
						setCityImageUrl(context, imageView, response
								.getResult(), screen, bannerImage,listener);
					}

				}

				@Override
				public void onFeedRequestStart(FeedRequest paramFeedRequest) {
				}
			};
			FeedParams feedParams = new FeedParams.GetParamBuilder(url,
					serverListener).setActivityTaskId(context.hashCode())
					.setModelClassForJson(GuidePoiListModel.class)
					.isToBeRefreshed(false).build();
			FeedManager.getInstance().executeRequest(feedParams);
		}
	}

	/**
	 * Loads the chosen item's thumb into bannerImage, resized to a square of the screen width with
	 * mode 5. imageView is touched only to hide it when the result or its list is null or empty.
	 * An item with an empty thumb changes nothing.
	 */
	public static void setCityImageUrl(Context context, ImageView imageView,
			GuidePoiListModel result, String screen, CrossFadeImageView bannerImage, CrossFadeImageView.ImageLoadingCompeletedListener listener) {
		ArrayList<GuidePoiData> list = result != null ? result.getItems() : null;
		if (result != null && list != null && list.size() > 0) {
			// getRandomIndex depends on the clock, so the same item is chosen for five-minute
			// spans.
			GuidePoiData data = list.get(getRandomIndex(list.size()));
			if (data != null && !TextUtils.isEmpty(data.getThumb())) {
				DeviceResourceManager deviceResourceManager = new DeviceResourceManager(
						context);
				int width = deviceResourceManager.getScreenWidth();
				float height = context.getResources().getDimension(
						R.dimen.image_height);
				String url = getResizedUrl(data.getThumb(), width, width, 5);
				screen.equalsIgnoreCase("home");

				Utils.bindImage(context, bannerImage,
						url, listener, ImageView.ScaleType.FIT_XY);
			}
		} else {
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
		}

	}

	public static void setSlideShowData(Context context,
			GuidePoiListModel model) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_slide_show_feed", Context.MODE_PRIVATE).edit();
		editor.putString("key_slide_show_feed",
				Serializer.serialize(model));
		editor.commit();
	}

	/**
	 * Returns null until setSlideShowData has run once. checkSlideShowDisplay relies on that to
	 * tell "not fetched yet" apart from "fetched empty".
	 */
	public static GuidePoiListModel getSlideShowData(Context context) {
		GuidePoiListModel model = null;
		SharedPreferences prefs = context.getSharedPreferences(
				"key_slide_show_feed", Context.MODE_PRIVATE);
		String s = prefs.getString("key_slide_show_feed", null);
		if (!TextUtils.isEmpty(s)) {
			model = (GuidePoiListModel) Serializer.deserialize(s);
		}
		return model;
	}

	/**
	 * The index comes from the wall clock, not a random source: minute / 5 gives 0 to 11, taken
	 * modulo size. At minute 37 with size 3, 37 / 5 = 7 and 7 % 3 = 1. size must be positive; 0
	 * throws an ArithmeticException.
	 */
	public static int getRandomIndex(int size) {
		int count = Calendar.getInstance().get(Calendar.MINUTE) / 5;
		int result = count % size;
		if (result >= size) {
			result = size - 1;
		}
		return result;
	}

	/**
	 * The home screen receives the stored city feed, which may be null. The context must be a
	 * BaseActivity.
	 */
	public static void openHomeFragment(Context context) {
		HomeBaseFragment mainMenuFragment = new HomeBaseFragment();
		CityMenuModel model = getCityData(context);
		mainMenuFragment.setCityData(model);
		((BaseActivity) context).changeFragment(mainMenuFragment);
	}

	/**
	 * menuItem must be non-null, because its name is read before the lookup. When no fragment is
	 * chosen, nothing opens.
	 */
	public static void openListFragment(Context context, CityMenuItem menuItem) {
		Fragment fragment = getFragmentForDefinedTypesListing(context,
				menuItem.getName(), menuItem, null, null);
		if (fragment != null) {
			((BaseActivity) context).changeFragment(fragment);
		}
	}

	/**
	 * The listing screen for the stored city menu item of that name, chosen by its template, with
	 * the item set. A given menuItem, pageType or url is used instead of the stored item's own.
	 * null when no item of that name is stored.
	 */
	public static Fragment getFragmentForDefinedTypesListing(Context context,
			String name, CityMenuItem menuItem, String pageType, String url) {
		CityMenuModel cityData = getCityData(context);
		// A passed menu item skips the lookup. Otherwise the first stored item whose name matches,
		// ignoring case, is used, and entries that are not CityMenuItem are skipped.
		if (menuItem == null && cityData != null && cityData.getMenuList() != null) {
			for (Object item : cityData.getMenuList()) {
				if (item instanceof CityMenuItem && name != null
						&& name.equalsIgnoreCase(((CityMenuItem) item).getName())) {
					menuItem = (CityMenuItem) item;
					break;
				}
			}
		}
		if (menuItem == null) {
			return null;
		}
		if (pageType == null) {
			pageType = menuItem.getTemplate();
		}
		if (url == null) {
			url = menuItem.getGuidepoilist();
		}
		// With a template set, only the three known template values give a screen. Any other
		// non-empty template returns null below.
		if (!TextUtils.isEmpty(pageType)) {
			if (pageType.equalsIgnoreCase("guideslist")) {
				GuideListFragment fragment = new GuideListFragment();
				fragment.setMenuItem(menuItem);
				return fragment;
			} else if (pageType.equalsIgnoreCase("guidespagerpoilist")
					|| pageType.equalsIgnoreCase("guidespagerpoigrid")) {
				// Both list fragments receive the count through getIntegerFromString, so a
				// non-numeric count becomes 0. An empty count is not set at all.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					GuidePoiListFragmentLollipop fragment = new GuidePoiListFragmentLollipop();
					fragment.setMenuItem(menuItem);
					if (!TextUtils.isEmpty(menuItem.getCount()))
						fragment.setPoiCount(getIntegerFromString(menuItem
								.getCount()));
					return fragment;
				} else {
					GuidePoiListFragment fragment = new GuidePoiListFragment();
					fragment.setMenuItem(menuItem);
					if (!TextUtils.isEmpty(menuItem.getCount()))
						fragment.setPoiCount(getIntegerFromString(menuItem
								.getCount()));
					return fragment;
				}
			} else if (pageType.equalsIgnoreCase("guidearticle")) {
				ArticleDetailFragment fragment = new ArticleDetailFragment();
				fragment.setDetailUrl(url);
				fragment.setTitle("How to reach Wayanad");
				// The msid is the first query value of the url. For example,
				// "feed.cms?msid=42&x=1" gives "42", and a url with no "&" gives "", in which case
				// no msid is set.
				String msid = ConstantFunction.getMsid(url);
				if (!TextUtils.isEmpty(msid)) {
					fragment.setMsid(msid);
				}
				fragment.setmDetailModel(null);
				fragment.setPoitype("as");
				return fragment;
			}
			return null;
		}
		// Without a template, the name "fast facts" together with a non-empty url gives
		// FastFactsFragment. Every other case falls through to the plain POI list.
		if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("fast facts")
				&& !TextUtils.isEmpty(url)) {
			FastFactsFragment fragment = new FastFactsFragment();
			fragment.setMenuItem(menuItem);
			return fragment;
		}
		GuidePoiListFragment fragment = new GuidePoiListFragment();
		fragment.setMenuItem(menuItem);
		return fragment;
	}

	/**
	 * "12" gives 12. "12a", "3.5" and values beyond the int range give 0 after the exception is
	 * printed.
	 */
	public static int getIntegerFromString(String count) {
		int result = 0;
		if (!TextUtils.isEmpty(count)) {
			try {
				result = Integer.parseInt(count);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * data must be non-null. Since isBackStack is false, the detail screen is added through
	 * addFragment.
	 */
	public static void openDetailFragment(Context context, GuidePoiData data) {
		String msid = data.getMsid();
		String type = data.getType();
		String poyType = data.getPrimaryTag();
		String detailUrl = data.getDetailurl();
		String title = data.getName();
		openDetailFragment(context, msid, type, poyType, detailUrl, title,
				null, false);

	}

	/**
	 * A type on the first card overrides the model's own type. An empty card list counts as none.
	 */
	public static void openDetailFragment(Context context,
			GuideDetailModel model, boolean isBackStack) {
		String msid = model.getMsid();
		String type = "";
		if (!TextUtils.isEmpty(model.getType())) {
			type = model.getType();
		}
		if (model.getCards() != null && model.getCards().size() > 0
				&& !TextUtils.isEmpty(model.getCards().get(0).getType())) {
			type = model.getCards().get(0).getType();
		}
		String poyType = "";
		if (model.getPoitype() != null
				&& !TextUtils.isEmpty(model.getPoitype())) {
			poyType = model.getPoitype();
		}
		String detailUrl = model.getDetailurl();
		String title = model.getTitle();
		// The model is handed to the screen only when detailUrl is empty. With a URL present, only
		// the URL and ids are passed on.
		if (!TextUtils.isEmpty(detailUrl)) {
			openDetailFragment(context, msid, type, poyType, detailUrl, title,
					null, isBackStack);
		} else {
			openDetailFragment(context, msid, type, poyType, detailUrl, title,
					model, isBackStack);
		}
	}

	public static void openDetailFragment(Context context,
			CustomMapObject object, boolean isBackStack) {
		// Sets the screen name to "Map" unless the current one already contains "Map/Map". Map
		// markers always open a "ps" detail.
		if (!GAScreenName.screenName.contains("Map/Map")) {
			GAScreenName.getInstance().setScreenName("Map", false, "", "");
		}
		openDetailFragment(context, object.getMsid(), "ps", "",
				object.getDetailUrl(), object.getTitle(), null, isBackStack);

	}

	public static void openDetailFragmentNew(Context context,
			CustomMapObjectNew customMapObject) {
		if (!GAScreenName.screenName.contains("Map/Map")) {
			GAScreenName.getInstance().setScreenName("Map", false, "", "");
		}
		PoiDetailFragment fragment = new PoiDetailFragment();
		fragment.setDetailUrl(customMapObject.getDetailUrl());
		fragment.setTitle(customMapObject.getTitle());
		// The id is preferred; the pid is used only when the id is null.
		if (customMapObject.getId() != null)
			fragment.setMsid(customMapObject.getId());
		else
			fragment.setMsid(customMapObject.getPid());
		fragment.setDetailModel(null);
		((BaseActivity) context).changeFragment(fragment);
	}

	public static void openSlideShow(Context context) {
		Intent intent = new Intent(context, SlideShowActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The type chooses the screen, ignoring case: "gs" gives the guide, "ps" the place, "is" the
	 * itinerary, and "as" or "wg" the article. An empty type or any other value opens nothing.
	 * isBackStack true goes through changeFragment; false goes through addFragment with no tag.
	 */
	public static void openDetailFragment(Context context, String msid,
			String type, String poyType, String detailUrl, String title,
			GuideDetailModel model, boolean isBackStack) {
		if (!TextUtils.isEmpty(type)) {
			// With offline data present, a guide that has no related mappings in the local
			// database is shown as an article instead.
			if (Utils.getDownloadStatus(context)
					&& type.equalsIgnoreCase("gs")) {
				ArrayList<GuideDetailModel> relatedMappings = GuideMappingHelper
						.getInstance(context).getRelatedMappings(msid);
				if (relatedMappings == null || relatedMappings.size() == 0) {
					type = "as";
				}
			}

			if (type.equalsIgnoreCase("gs")) {
				GuideDetailFragment fragment = new GuideDetailFragment();
				fragment.setDetailUrl(detailUrl);
				fragment.setMsid(msid);
				fragment.setDetailModel(model);
				if (isBackStack) {
					((BaseActivity) context).changeFragment(fragment);
				} else {
					((BaseActivity) context).addFragment(fragment, null);
				}
			} else if (type.equalsIgnoreCase("ps")) {
				PoiDetailFragment fragment = new PoiDetailFragment();
				fragment.setDetailUrl(detailUrl);
				fragment.setTitle(title);
				fragment.setMsid(msid);
				// Without a POI type, the place screen gets the type itself, which here is always
				// "ps".
				if (!TextUtils.isEmpty(poyType)) {
					fragment.setPoitype(poyType);
				} else {
					fragment.setPoitype(type);
				}
				fragment.setDetailModel(model);
				if (isBackStack) {
					((BaseActivity) context).changeFragment(fragment);
				} else {
					((BaseActivity) context).addFragment(fragment, null);
				}
			} else if (type.equalsIgnoreCase("is")) {
				ItineraryDetailFragment fragment = new ItineraryDetailFragment();
				fragment.setDetailUrl(detailUrl);
				fragment.setMsid(msid);
				fragment.setmDetailModel(model);
				if (isBackStack) {
					((BaseActivity) context).changeFragment(fragment);
				} else {
					((BaseActivity) context).addFragment(fragment, null);
				}

			} else if (type.equalsIgnoreCase("as")
					|| type.equalsIgnoreCase("wg")) {
				ArticleDetailFragment fragment = new ArticleDetailFragment();
				fragment.setDetailUrl(detailUrl);
				fragment.setTitle(title);
				fragment.setMsid(msid);
				fragment.setmDetailModel(model);
				fragment.setPoitype(type);
				if (isBackStack) {
					((BaseActivity) context).changeFragment(fragment);
				} else {
					((BaseActivity) context).addFragment(fragment, null);
				}

			}

		}
	}

	/**
	 * Checks login first; when the user is logged in, openReviewFragment runs and checks login
	 * again before opening PoiRateFragment. A user who stays logged out gets no screen.
	 */
	public static void openRateReviewFragment(final Context context,
			final GuideDetailModel detailModel, boolean userAvailable,
			final String reviewUrl) {
		((BaseActivity) context).checkLoginStatus("",
				new BaseActivity.NetworkHandler() {

					@Override
					public void doOnProcessed(boolean isLogin) {
						if (isLogin)
							ConstantFunction.openReviewFragment(context,
									detailModel, false, reviewUrl);

					}
				});
	}

	public static void openReviewFragment(final Context context,
			final GuideDetailModel detailData, boolean isReview,
			final String reviewSubmitUrl) {
		((BaseActivity) context).checkLoginStatus("",
				new BaseActivity.NetworkHandler() {

					@Override
					public void doOnProcessed(boolean isLogin) {
						if (isLogin) {
							PoiRateFragment reviewFragment = new PoiRateFragment();
							// The fragment's setDetailURL receives the model's poitype, not a URL.
							reviewFragment.setDetailURL(detailData.getPoitype());
							reviewFragment.setDetailData(detailData);
							// The current user from SSOManager is handed over. The screen is added
							// with reviewSubmitUrl as its tag argument.
							reviewFragment.setUser(SSOManager.getInstance().getCurrentUser());
							((BaseActivity) context).addFragment(reviewFragment,
									reviewSubmitUrl);
						}

					}
				});
	}

	/**
	 * Runs the action only when NetworkStateManager reports a network; otherwise a toast shows. A
	 * null listener does nothing at all, not even the toast.
	 */
	public static void checkNetworkAvailability(final Context context,
			final DoInOffline offlineListener) {

		if (offlineListener != null) {
			if (!NetworkStateManager.getInstance().isNetworkAvailable()) {
				Toast.makeText(context,
						"Please check your network connection.",
						Toast.LENGTH_SHORT).show();
			} else {
				offlineListener.doOffline();
			}
		}

	}

	/**
	 * The first card's review URL wins over the model's own. An empty card list counts as none.
	 */
	public static void openReviewListFragment(final Context context,
			GuideDetailModel mDetailModel, boolean isReview, String reviewUrl) {

		PoiReviewListFragment fragment = new PoiReviewListFragment();
		fragment.setDetailURL(reviewUrl);
		// When the first card has a value, it takes precedence over the model's own.
		if (mDetailModel.getCards() != null && mDetailModel.getCards().size() > 0
				&& !TextUtils.isEmpty(mDetailModel.getCards().get(0)
						.getReviewshow())) {
			fragment.setReviewUrl(mDetailModel.getCards().get(0)
					.getReviewshow());
		} else if (!TextUtils.isEmpty(mDetailModel.getReviewshow()))
			fragment.setReviewUrl(mDetailModel.getReviewshow());
		// Comment models are handed over only when isReview is true. Here the model's own model
		// wins over the first card's, which is the opposite order from the URL above.
		if (isReview) {
			if (mDetailModel.getReviewCommentModel() != null) {
				fragment.setmReviewCommentModel(mDetailModel
						.getReviewCommentModel());
			} else if (mDetailModel.getCards() != null
					&& mDetailModel.getCards().size() > 0
					&& mDetailModel.getCards().get(0).getReviewCommentModel() != null) {
				fragment.setmReviewCommentModel(mDetailModel.getCards().get(0)
						.getReviewCommentModel());
			}
		}
		fragment.setDetailData(mDetailModel);
		fragment.setReviewsAvailable(isReview);
		((BaseActivity) context).addFragment(fragment, "reviewList");

	}

	/**
	 * A network is needed even for links that could open offline. Links accepted by
	 * Utils.isOfflineURL go through parseSharedURL to the matching detail screen; all others open
	 * in a web view.
	 */
	public static void openWebViewFragment(final Context context,
			final String title, final String webUrl) {
		final ConstantFunction.DoInOffline offline = new ConstantFunction.DoInOffline() {

			@Override
			public void doOffline() {

				if (Utils.isOfflineURL(context, webUrl)) {
					parseSharedURL(context, webUrl);
				} else {
					openNewWebViewFragment(context, title, webUrl);
				}

			}
		};
		checkNetworkAvailability(context, offline);
	}

	public static void openNewWebViewFragment(final Context context,
			final String title, final String webUrl) {
		WebViewFragment fragment = new WebViewFragment();
		fragment.setTitle(title);
		fragment.setUrl(webUrl);
		((BaseActivity) context).changeFragment(fragment);
	}

	/**
	 * Opens the page in a web view like openWebViewFragment, titled with title, or with the action
	 * bar text when title is empty.
	 */
	public static void openWebview(Context context, String webUrl, String title,
			String actionBarTitle) {
		openWebViewFragment(context,
				TextUtils.isEmpty(title) ? actionBarTitle : title, webUrl);
	}

	/**
	 * The options come from Constants.MAP_OPTION and are handled by index. Index 0 opens the
	 * location through Utils.openMapOption and index 1 does nothing. Index 2 opens the detail
	 * screen, added without back-stack replacement, when isfragmentpush is set, and otherwise acts
	 * like index 0.
	 */
	public static void showMarkerDialog(final Context context,
			final CustomMapObject detailLatLngObject, final boolean isfragmentpush) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		String[] option_array = Constants.MAP_OPTION;
		builder.setTitle(detailLatLngObject.getTitle()).setItems(option_array,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						switch (which) {
						case 0:
							Utils.openMapOption(context, detailLatLngObject.getLatitude(), detailLatLngObject.getLongitude(), detailLatLngObject.getTitle(),  -1, "",
									detailLatLngObject.getDetailUrl());
							break;
						case 1:
							break;
						case 2:
							if (isfragmentpush) {
								ConstantFunction.openDetailFragment(context,
										detailLatLngObject, false);
							} else {
								Utils.openMapOption(context, detailLatLngObject.getLatitude(), detailLatLngObject.getLongitude(), detailLatLngObject.getTitle(),  -1, "",
										detailLatLngObject.getDetailUrl());
							}

							break;
						default:
							break;
						}
					}
				});

		builder.setCancelable(true);
		builder.create().show();
	}
	
	/**
	 * Works like showMarkerDialog for the newer map object: index 0 and index 2 without
	 * isfragmentpush go to OpenGoogleMaps, and index 2 with isfragmentpush goes to
	 * openDetailFragmentNew.
	 */
	public static void showMarkerDialogNew(final Context context,
			final CustomMapObjectNew detailLatLngObject, final boolean isfragmentpush) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		String[] option_array = Constants.MAP_OPTION;
		builder.setTitle(detailLatLngObject.getTitle()).setItems(option_array,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						switch (which) {
						case 0:
							OpenGoogleMaps(context,detailLatLngObject.getLatitude(), detailLatLngObject.getLongitude(), detailLatLngObject.getTitle());

							break;
						case 1:
							break;
						case 2:
							if (isfragmentpush) {
								ConstantFunction.openDetailFragmentNew(context,
										detailLatLngObject);
							} else {
								OpenGoogleMaps(context,detailLatLngObject.getLatitude(), detailLatLngObject.getLongitude(), detailLatLngObject.getTitle());
							}

							break;
						default:
							break;
						}
					}
				});

		builder.setCancelable(true);
		builder.create().show();
	}
	/**
	 * Both coordinates must parse as floats; null or non-numeric strings throw before any intent
	 * is built. Locale.ENGLISH keeps "." as the decimal separator and %f prints six decimals. For
	 * example, "11.6", "76.1" and "Falls" give "daddr=11.600000,76.100000 (Falls)".
	 */
	public static void OpenGoogleMaps(Context context,String latitude, String longitude, String title){
		Float mapLatitude = Float.parseFloat(latitude);
		Float mapLongitude = Float.parseFloat(longitude);
		  if (TextUtils.isEmpty(title)) {
			  title = "";
		}
        final String format = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%f,%f (%s)",mapLatitude, mapLongitude, title);
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
            // The maps app's own activity is tried first. If it is missing, any viewer of the URL
            // is tried, and if there is none, a toast asks for a maps app.
            intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException innerEx){
            try{
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(format)));
            }catch (ActivityNotFoundException e){
                Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
		
	}

	/**
	 * A provider check that throws counts as disabled. The dialog shows only when both the GPS and
	 * network providers are off; Enable opens the location settings, and Cancel just closes it.
	 */
	public static void requestLocationService(final Context context) {
		if (context != null) {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = false;
			boolean network_enabled = false;
			try {
				gps_enabled = lm
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			try {
				network_enabled = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}
			if (!gps_enabled && !network_enabled) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						context);
				builder.setMessage("Enable Location Services to access this feature.");
				builder.setPositiveButton(
						"Enable",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								context.startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				builder.show();
			}
		}
	}

	/**
	 * The outer condition holds exactly when the download flag is stored, whatever the network
	 * state; without the flag the online map opens. With it, the offline map opens only after a
	 * restart has been recorded under "key_app_restarted" and SKMaps reports being initialized.
	 * ispush adds the screen; otherwise it replaces the current one, tagged "mainmenu" either way.
	 */
	public static void openMapFragment(final Context context,
			ArrayList<CustomMapObject> list, boolean isDetailView,
			boolean isPermissionGran, boolean ispush) {
		if (context != null) {
			boolean isNetworkAvailable = NetworkStateManager.getInstance()
					.isNetworkAvailable();
			SharedPreferences prefs = context.getSharedPreferences(
					"key_map_download_status", Context.MODE_PRIVATE);
			boolean isDownloadComplete = prefs.getBoolean(
					"key_map_download_status", false);
			if (isDownloadComplete && (isDownloadComplete || isNetworkAvailable == false)) {
				boolean appRestartStatus = getSwitchStatus(context,
						"key_app_restarted");
				if (isDownloadComplete) {
					if (appRestartStatus) {
						if (!checkSkMapUpdate(context)) {
							OfflineMapFragment offlineFragment = new OfflineMapFragment();
							offlineFragment.setPoiDetail(isDetailView);
							offlineFragment.setList(list);
							offlineFragment
									.setPermissionGranted(isPermissionGran);
							if (ispush) {
								((BaseActivity) context).addFragment(
										offlineFragment,
										"mainmenu");
							} else
								((BaseActivity) context).changeFragment(
										offlineFragment,
										"mainmenu");
						}
					} else {
						// When no restart has been recorded, this dialog shows. Restart opens the
						// app's system info screen and Ignore only closes the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("A restart is required for maps to function properly.");
						builder.setCancelable(true);
						builder.setNegativeButton(
								"Restart",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ConstantFunction
												.openApplicationInfoScreen(context);
									}
								});
						builder.setPositiveButton(
								"Ignore",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.download_map),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				OnlineMapFragment fragment = new OnlineMapFragment();
				fragment.setPoiDetail(isDetailView);
				fragment.setList(list);
				fragment.setPermissionGranted(isPermissionGran);
				if (ispush) {
					((BaseActivity) context)
							.addFragment(fragment,
									"mainmenu");
				} else
					((BaseActivity) context).changeFragment(fragment,
							"mainmenu");
			}
		}
	}
	/**
	 * Follows the same decision as openMapFragment for the near-me map, but always replaces the
	 * current screen and passes no list or flags.
	 */
	public static void openNearMeMapFragment(final Context context) {
		if (context != null) {
			boolean isNetworkAvailable = NetworkStateManager.getInstance()
					.isNetworkAvailable();
			SharedPreferences prefs = context.getSharedPreferences(
					"key_map_download_status", Context.MODE_PRIVATE);
			boolean isDownloadComplete = prefs.getBoolean(
					"key_map_download_status", false);
			if (isDownloadComplete && (isDownloadComplete || isNetworkAvailable == false)) {
				boolean appRestartStatus = getSwitchStatus(context,
						"key_app_restarted");
				if (isDownloadComplete) {
					if (appRestartStatus) {
						if (!checkSkMapUpdate(context)) {
							NearMeOfflineMapFragment offlineFragment = new NearMeOfflineMapFragment();
							((BaseActivity) context).changeFragment(
									offlineFragment,
									"mainmenu");
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("A restart is required for maps to function properly.");
						builder.setCancelable(true);
						builder.setNegativeButton(
								"Restart",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ConstantFunction
												.openApplicationInfoScreen(context);
									}
								});
						builder.setPositiveButton(
								"Ignore",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.download_map),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				NearMeOnlineMapFragment fragment = new NearMeOnlineMapFragment();
				((BaseActivity) context).changeFragment(fragment,"mainmenu");
			}
		}
	}
	/**
	 * Returns true when SKMaps is not initialized, after showing a dialog whose Proceed opens the
	 * app's settings page and whose Skip closes it. Returns false when maps are ready, and only
	 * then do the callers open the offline map.
	 */
	public static boolean checkSkMapUpdate(final Context context) {
		boolean isUpdated = true;
		SKMaps skMapInstance = SKMaps.getInstance();
		if (!skMapInstance.isSKMapsInitialized()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			builder.setMessage("Please clear app data to use maps. All the offline guide and maps data will be deleted.");
			builder.setCancelable(true);
			builder.setNegativeButton(
					"Skip",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(
					"Proceed",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ConstantFunction.openApppSetting(context);
						}
					});
			builder.create().show();
		} else {
			isUpdated = false;
		}
		return isUpdated;
	}

	/**
	 * Uses the package name written out literally, whereas openApppSetting takes it from the
	 * context. Any failure is ignored without output.
	 */
	public static void openApplicationInfoScreen(Context context) {
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", "com.ixvevel.wayanad_guide", null);
			intent.setData(uri);
			context.startActivity(intent);
		} catch (Exception exception) {
		}
	}

	public static void openApppSetting(Context context) {
		try {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The exact upper-case labels and the codes "is", "gs" and "as" are matched first. Any other
	 * type is lower-cased and looked up in the PoiMappings sets in the order restaurants, hotels,
	 * shopping, things to do, so a value in two sets gets the first match. A null type throws a
	 * NullPointerException from the string switch.
	 */
	public static Drawable getGridTypeIcon(Context context, String type) {
		Drawable drawable;
		switch (type) {
		case "HOTELS":
			drawable = context.getResources().getDrawable(R.drawable.hotels);
			break;
		case "RESTAURANTS":
			drawable = context.getResources()
					.getDrawable(R.drawable.resturants);
			break;
		case "NIGHTLIFE":
		case "BARS":
		case "NIGHT CLUB":
			drawable = context.getResources().getDrawable(R.drawable.nightlife);
			break;
		case "SHOPPING":
			drawable = context.getResources().getDrawable(R.drawable.shopping);
			break;
		case "THINGS TO DO":
			drawable = context.getResources()
					.getDrawable(R.drawable.thingstodo);
			break;
		case "SIGHTSEEING":
			drawable = context.getResources().getDrawable(
					R.drawable.placestosee);
			break;
		case "is":
			drawable = context.getResources().getDrawable(
					R.drawable.itineraries);
			break;
		case "gs":
			drawable = context.getResources().getDrawable(
					R.drawable.featuredguides);
			break;
		case "as":
			drawable = context.getResources().getDrawable(
					R.drawable.default_icon);
			break;
		default:
			if (PoiMappings.RESTAURANTS.contains(type.toLowerCase())) {
				drawable = context.getResources().getDrawable(
						R.drawable.resturants);
			} else if (PoiMappings.HOTELS_SET.contains(type.toLowerCase())) {
				drawable = context.getResources().getDrawable(R.drawable.hotels);
			} else if (PoiMappings.SHOPPING.contains(type.toLowerCase())) {
				drawable = context.getResources().getDrawable(
						R.drawable.shopping);
			} else if (PoiMappings.THINGS_TO_DO.contains(type.toLowerCase())) {
				drawable = context.getResources().getDrawable(
						R.drawable.thingstodo);
			} else {
				drawable = context.getResources().getDrawable(
						R.drawable.default_icon);
			}
			break;
		}

		return drawable;
	}

	public static void openSlideShowZoomActivity(Context context, String url,
			String title) {
		try {
			// The url and title travel as the "url" and "title" extras. A failure to start the
			// activity is printed, not thrown.
			Intent intent = new Intent(context, SlideShowImageZoomActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			context.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Stores the raw string unchanged, not serialized, under the key derived by getKey.
	 * getCityMenuListItemData must be called with a title that maps to the same key.
	 */
	public static void setCityMenuListItemData(Context context,
			String pageTitle, String data) {
		String key = getKey(pageTitle);

		SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE)
				.edit();
		editor.putString(key, data);
		editor.commit();
	}

	public static String getCityMenuListItemData(Context context,
			String pageTitle) {
		String key = getKey(pageTitle);

		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	/**
	 * Trims, lower-cases with Locale.US and replaces each space with "_". For example, " Places To
	 * Visit " gives "places_to_visit". Using a fixed locale keeps the key the same on any device
	 * language.
	 */
	public static String getKey(String pageTitle) {
		String key = "";
		if (!TextUtils.isEmpty(pageTitle)) {
			key = pageTitle.trim().toLowerCase(Locale.US).replaceAll(" ", "_");
		}
		return key;
	}

	public static void setUserIndiaTimesImage(Context context, String imageUrl) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_indiatimes_image", Context.MODE_PRIVATE).edit();
		editor.putString("key_indiatimes_image", imageUrl);
		editor.commit();
	}

	public static String getUserIndiaTimesImage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"key_indiatimes_image", Context.MODE_PRIVATE);
		return prefs.getString("key_indiatimes_image", "");
	}

	/**
	 * A general int store per key, defaulting to 0. Besides download states,
	 * incrementActivityCount keeps its counters here.
	 */
	public static void setTypeDownloadStatus(Context context, String key,
			int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE)
				.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getTypeDownloadStatus(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(key, 0);
	}

	public static void setLastSyncTime(Context context, long time) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_last_sync_time", Context.MODE_PRIVATE).edit();
		editor.putLong("key_last_sync_time", time);
		editor.commit();
	}

	public static long getLastSyncTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"key_last_sync_time", Context.MODE_PRIVATE);
		return prefs.getLong("key_last_sync_time", 0);
	}

	public static void setSwitchStatus(Context context, String key, boolean val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	/**
	 * Unset values default to true for "key_push_subscribe" and "key_download_error_shown", and to
	 * false for every other key. key must be non-null.
	 */
	public static boolean getSwitchStatus(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		if (key.equalsIgnoreCase("key_push_subscribe")
				|| key.equalsIgnoreCase("key_download_error_shown")) {
			return prefs.getBoolean(key, true);
		} else
			return prefs.getBoolean(key, false);
	}

	public static void setOfflineModeClickCount(Context context, String key,
			int count) {

		SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE)
				.edit();
		editor.putInt(key, count);
		editor.commit();
	}

	public static int getOfflineModeClickCount(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return prefs.getInt(key, 0);
	}

	/**
	 * Asks for confirmation first. Only the Logout button calls BaseActivity.logOut with the
	 * listener; Cancel closes the dialog and the listener is never called.
	 */
	public static void logOut(final Context context, final SSOManager.OnLogutProcessed listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Logout");
		builder.setMessage("Are you sure?");
		builder.setCancelable(true);
		builder.setPositiveButton(
				"Logout",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((BaseActivity)context).logOut(listener);
					}

				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		builder.create().show();
	}

	/**
	 * logOut for a listener that only wants to know whether the logout succeeded.
	 */
	public static void logOut(final Context context, final LogOutCallBack callBack) {
		// Adapts the sign-in library's callback to a boolean: success gives true, failure gives
		// false.
		logOut(context, new SSOManager.OnLogutProcessed() {

			@Override
			public void onSuccess(SSOResponse response) {
				callBack.onResult(true);
			}

			@Override
			public void onFailure(SSOResponse errorResponse) {
				callBack.onResult(false);
			}
		});
	}

	public static void OpenSearchFragment(Context mContext,
			String discoverlist_edit_text, boolean changeFragment) {
		// With offline data present, the cached offline search list is cleared first, so the new
		// query does not reuse it.
		if (Utils.getDownloadStatus(mContext)) { // clear cache
			OfflineSearchContainer.getInstance().setAllDetailListModel(null);
		}
		Utils.hideSoftKeyboard(mContext);
		// Blank text or "0" gives a toast instead of a search. changeFragment replaces the screen;
		// otherwise the search is added with the tag "search".
		if (ConstantFunction.isValueValid(discoverlist_edit_text)) {
			SearchFragment searchFragment = new SearchFragment();
			searchFragment.setQuery(discoverlist_edit_text);
			if (changeFragment) {
				((BaseActivity) mContext).changeFragment(searchFragment);
			} else {
				((BaseActivity) mContext).addFragment(searchFragment,
						"search");
			}

		} else {
			Toast.makeText(mContext,
					"Enter valid search text",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This download state is read throughout the class and defaults to 0. Statuses 0 and 1 show
	 * the download prompt text and 2 the available-offline text. handleDownloadClick answers 1
	 * with a toast.
	 */
	public static int getDownloadStatus(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"key_status_download", Context.MODE_PRIVATE);
		int status = prefs.getInt("key_status_download", 0);
		return status;
	}

	public static boolean getshouldShowOfflineAlert(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"key_offline_alert", Context.MODE_PRIVATE);
		boolean shouldshow = prefs.getBoolean("key_offline_alert",
				false);
		return shouldshow;
	}

	public static void setshouldShowOfflineAlert(Context context, boolean val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_offline_alert", Context.MODE_PRIVATE).edit();
		editor.putBoolean("key_offline_alert", val);
		editor.commit();
	}

	/**
	 * Storing 2 also records the current date for the last-synced label.
	 */
	public static void setDownloadStatus(Context context, int val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_status_download", Context.MODE_PRIVATE).edit();
		editor.putInt("key_status_download", val);
		editor.commit();

		if (val == 2) {
			setLastSyncDate(context);
		}

	}

	/**
	 * A separate int flag under its own key, defaulting to 0 and independent of the download
	 * status.
	 */
	public static void setDownloadOnceCompletedStatus(Context context, int val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_download_once_completed", Context.MODE_PRIVATE).edit();
		editor.putInt("key_download_once_completed", val);
		editor.commit();
	}

	public static int getDownloadOnceCompletedStatus(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"key_download_once_completed", Context.MODE_PRIVATE);
		int status = prefs.getInt("key_download_once_completed", 0);
		return status;
	}

	/**
	 * The month name uses the device's default locale. The stored text is the day, a short month
	 * name, a comma and the four-digit year.
	 */
	public static void setLastSyncDate(Context context) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
		String dateTime = simpleDateFormat.format(calendar.getTime());
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_last_sync_date", Context.MODE_PRIVATE).edit();
		editor.putString("key_last_sync_date", dateTime);
		editor.commit();
	}

	public static String getLastSyncDate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"key_last_sync_date", Context.MODE_PRIVATE);
		return prefs.getString("key_last_sync_date", null);
	}

	/**
	 * Status 2 swaps the callout's background. The click handlers and status text are then set up
	 * for every status.
	 */
	public static void checkHomeDownloadStatus(Context context,
			RelativeLayout rl_download_callout) {
		if (rl_download_callout != null) {
			int downloadStatus = ConstantFunction.getDownloadStatus(context);
			if (downloadStatus == 2) {
				rl_download_callout.setBackgroundDrawable(context
						.getResources()
						.getDrawable(R.drawable.download_complete));
			}
			ConstantFunction.setDownloadImage(context, rl_download_callout);
			ConstantFunction.setDownloadText(context, rl_download_callout,
					downloadStatus);
		}
	}

	/**
	 * The view must contain both ids. Statuses other than 0, 1 and 2 leave the text empty, and
	 * only status 2 hides the size label.
	 */
	public static void setDownloadText(Context context, View view,
			int downloadStatus) {
		if (view != null) {
			TextView downloadStatusTv = (TextView) view
					.findViewById(R.id.download_status);
			TextView downloadSizeTv = (TextView) view
					.findViewById(R.id.download_size);
			String downloadStatusTxt = "";
			if (downloadStatus == 0
					|| downloadStatus == 1) {
				downloadStatusTxt = context.getResources().getString(
						R.string.download_offline);

			} else if (downloadStatus == 2) {
				downloadStatusTxt = context.getResources().getString(
						R.string.available_offline);
				downloadSizeTv.setVisibility(View.GONE);
			}

			downloadStatusTv.setText(downloadStatusTxt);
			downloadStatusTv.setVisibility(View.VISIBLE);
		}

	}

	public static void setDownloadText(Context context,
			TextView downloadStatusTv, int downloadStatus) {
		if (downloadStatusTv != null && context != null) {
			String downloadStatusTxt = "";
			if (downloadStatus == 0
					|| downloadStatus == 1) {
				downloadStatusTxt = context.getResources().getString(
						R.string.download_offline);

			} else if (downloadStatus == 2) {
				downloadStatusTxt = context.getResources().getString(
						R.string.available_offline);
			}

			downloadStatusTv.setText(downloadStatusTxt);
			downloadStatusTv.setVisibility(View.GONE);
		}

	}

	public static void setLeftDownloadVisibility(final Context context,
			TextView leftDownloadTv, int downloadStatus) {
		if (downloadStatus == 0
				|| downloadStatus == 1) {
			leftDownloadTv.setVisibility(View.VISIBLE);

		} else if (downloadStatus == 2) {
			leftDownloadTv.setVisibility(View.GONE);
		}
		// A click runs the same download handling as the callout's icon and container.
		leftDownloadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConstantFunction.handleDownloadClick(context);
			}

		});
		leftDownloadTv.setVisibility(View.GONE);
	}

	/**
	 * The label is the last_synched string, a space and the stored date. It is hidden while no
	 * date has been recorded, which is until a status of 2 has been stored.
	 */
	public static void setLastSynchedText(Context context,
			TextView leftDownloadTv, int downloadStatus) {
		String dateval = ConstantFunction.getLastSyncDate(context);
		if (!TextUtils.isEmpty(dateval)) {
			String lastSynced = context.getResources().getString(
					R.string.last_synched)
					+ " " + dateval;
			leftDownloadTv.setVisibility(View.VISIBLE);
			leftDownloadTv.setText(lastSynced);

		} else {
			leftDownloadTv.setVisibility(View.GONE);
		}

	}

	/**
	 * Both the status icon and the download container send clicks to handleDownloadClick. The
	 * container is wired only when the icon exists, and must then exist too.
	 */
	public static void setDownloadImage(final Context context, View view) {
		if (view != null) {
			ImageView downloadImageView = (ImageView) view
					.findViewById(R.id.iv_status);
			if (downloadImageView != null) {
				downloadImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConstantFunction.handleDownloadClick(context);

					}

				});
				LinearLayout downloadContainer = (LinearLayout) view
						.findViewById(R.id.download_container);
				downloadContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConstantFunction.handleDownloadClick(context);

					}

				});
			}
		}
	}

	/**
	 * Statuses 0 and 2 both go to BaseActivity.checkDownloadService. Status 1 only shows a toast,
	 * and any other value does nothing.
	 */
	public static void handleDownloadClick(Context context) {
		int downloadStatus = ConstantFunction.getDownloadStatus(context);
		if (downloadStatus == 0) {
			((BaseActivity) context).checkDownloadService();
		} else if (downloadStatus == 1) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.download_in_progress), Toast.LENGTH_SHORT)
					.show();
		} else if (downloadStatus == 2) {
			((BaseActivity) context).checkDownloadService();
		}
	}

	public static void setMapResourcePath(Context context,
			String mapResourcePath) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"key_map_resource_path", Context.MODE_PRIVATE).edit();
		editor.putString("key_map_resource_path", mapResourcePath);
		editor.commit();
	}

	/**
	 * Returns "" while no path has been stored.
	 */
	public static String getMapResourcePath(Context context) {
		String path = "";
		SharedPreferences prefs = context.getSharedPreferences(
				"key_map_resource_path", Context.MODE_PRIVATE);
		path = prefs.getString("key_map_resource_path", "");
		return path;
	}


	/**
	 * The last path segment gives a two-letter type and an msid. For example,
	 * ".../ps12345.cms?x=1" yields "ps12345.cms?x=1"; cutting at the last "." leaves "ps12345", so
	 * the type is "ps" and the msid "12345". Detail screens open through changeFragment.
	 */
	public static void parseSharedURL(Context context, String url) {
		String poiId = url.substring(url.lastIndexOf("/") + 1);
		if (poiId.contains(".")) {
			poiId = poiId.substring(0, poiId.lastIndexOf("."));
		}
		if (poiId.contains("?")) {
			poiId = poiId.substring(0, poiId.indexOf("?"));
		}
		// A last segment shorter than two characters opens nothing.
		if (poiId.length() >= 2) {
			String msid = "", type = "", detailUrl = "", title = "";
			type = poiId.substring(0, 2);
			poiId = poiId.substring(2, poiId.length());
			msid = poiId;

			if (type.equalsIgnoreCase("ps")) {
				detailUrl = "http://www.travelguide.example/htguidepsfeed/msid-@id,story-1,feedtype-sjson,tt-ps.cms";
			} else if (type.equalsIgnoreCase("gs")) {
				detailUrl = "http://www.travelguide.example/htguidegsfeed/feedtype-sjson,story-1,tt-gs,msid-@id.cms";
			} else if (type.equalsIgnoreCase("is")) {
				detailUrl = "http://www.travelguide.example/htguideisfeed.cms?msid=@id&story=1&feedtype=sjson&tt=is";
			} else if (type.equalsIgnoreCase("as") ) {
				detailUrl = "http://www.travelguide.example/htguideasfeed.cms?msid=@id&story=1&feedtype=sjson&tt=as";
			} else if (type.equalsIgnoreCase("ss")) {
				// The "ss" type opens the slide show and ignores the msid.
				ConstantFunction.openSlideShow(context);
				return;
			}
			// An unknown prefix leaves detailUrl empty, and openDetailFragment then opens nothing
			// for that type. The title always stays empty.
			detailUrl = detailUrl.replaceAll("@id", msid);
			ConstantFunction.openDetailFragment(context, msid, type, "",
					detailUrl, title, null, true);
		}

	}

	/**
	 * Returns the text between the first "=" and the next "&". For example,
	 * "feed.cms?msid=123&story=1" gives "123".
	 */
	public static String getMsid(String url) {
		String msid;
		if (TextUtils.isEmpty(url)) {
			msid = "";
		} else {
			int start = 0, end = 0;
			if (url.contains("=")) {
				start = url.indexOf("=", start);
			}
			// start must be above 0, so an "=" at index 0 counts as absent. A URL with "=" but no
			// later "&" leaves end at 0 and gives "".
			if (start > 0 & url.contains("&")) {
				end = url.indexOf("&", start);
			}
			if (start < end) {
				msid = url.substring(start + 1, end);
			} else {
				msid = "";
			}

		}

		return msid;
	}

	/**
	 * Returns 0 when the theme does not resolve actionBarSize or when anything throws.
	 */
	public static int getActionBarHeight(Context context) {
		int actionBarHeight = 0;
		try {
			TypedValue tv = new TypedValue();
			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
			}
		} catch (Exception e) {
		}
		return actionBarHeight;
	}
	/**
	 * Looks up the platform's status_bar_height dimension and returns 0 when it is missing.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
			}
		}catch (Exception e) {
		}
		return result;
	}

	/**
	 * On Lollipop and later the status bar height is added to the action bar height. A null
	 * context gives 0.
	 */
	public static int getTopMargin(Context context)
	{
		int topMargin=0;
		if(context==null)
		{
			return 0;
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			topMargin= getActionBarHeight(context)+getStatusBarHeight(context);
		}
		else
		{
			topMargin= getActionBarHeight(context);
		}
		return topMargin;
	}
	/**
	 * Case-sensitive substring checks run in order and the first hit wins. For example, "Hotels
	 * and Restaurants" gets the hotel placeholder. Empty or unmatched tags get
	 * placeholder_default.
	 */
	public static int getdefaultplaceholder(String poiTypetag) {
		int res = R.drawable.placeholder_default;
		if (!TextUtils.isEmpty(poiTypetag)) {
			if (poiTypetag.contains("Hotels")) {
				res = R.drawable.placeholder_hotel;

			} else if (poiTypetag.contains("Restaurants")) {
				res = R.drawable.placeholder_restaurant;
			} else if (poiTypetag.contains("Places to visit")) {
				res = R.drawable.placeholder_placetovisit;
			} else if (poiTypetag.contains("Things to do")) {
				res = R.drawable.placeholder_thingstodo;

			}

			else if (poiTypetag.contains("Shopping")) {
				res = R.drawable.placeholder_shopping;
			}

			else if (poiTypetag.contains("Nightlife")) {
				res = R.drawable.placeholder_nightlife;
			}

		}

		return res;
	}

	/**
	 * There is no Hotels branch here; the default hotel_tab covers hotel tags and also any
	 * unmatched or empty tag.
	 */
	public static int getSectionItem(String poiTypetag) {
		int res = R.drawable.hotel_tab;
		if (!TextUtils.isEmpty(poiTypetag)) {
			if (poiTypetag.contains("Restaurants")) {
				res = R.drawable.section_restaurants;
			} else if (poiTypetag.contains("Places to visit")) {
				res = R.drawable.section_placetovisit;
			} else if (poiTypetag.contains("Things to do")) {
				res = R.drawable.section_thingstodo;
			}

			else if (poiTypetag.contains("Shopping")) {
				res = R.drawable.section_shopping;
			}

			else if (poiTypetag.contains("Nightlife")) {
				res = R.drawable.section_nightlife;
			}

		}

		return res;
	}

	/**
	 * The trimmed rating must equal one of the listed values exactly. "4.0", "0.5", "5.0" or an
	 * empty value all get rating_half. A null context or layout does nothing.
	 */
	public static void setRatingIcon(Context context,
			LinearLayout ratingTapGuidepoi, String rating) {
		if (context != null && ratingTapGuidepoi != null) {
			if (TextUtils.isEmpty(rating)) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_half));
				return;
			}
			rating = rating.trim();
			if (rating.equalsIgnoreCase("5")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_5));
			} else if (rating.equalsIgnoreCase("1")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_1));
			} else if (rating.equalsIgnoreCase("1.5")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_1_5));
			} else if (rating.equalsIgnoreCase("2")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_2));
			} else if (rating.equalsIgnoreCase("2.5")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_2_5));
			}

			else if (rating.equalsIgnoreCase("3")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_3));
			} else if (rating.equalsIgnoreCase("3.5")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_3_5));
			} else if (rating.equalsIgnoreCase("4")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_4));
			} else if (rating.equalsIgnoreCase("4.5")) {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_4_5));
			} else {
				ratingTapGuidepoi.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.rating_half));
			}
		}

	}

	public static int getAgencyWeight(String agency) {
		int weight = 0;
		if (!TextUtils.isEmpty(agency)) {
			switch (agency) {
			case "Nat Geo":
				weight = 3;
				break;
			case "Lonely Planet":
				weight = 9;
				break;
			case "Condenast Traveller":
				weight = 5;
				break;
			case "Fodors":
				weight = 8;
				break;
			case "Timeout":
				weight = 2;
				break;

			case "BBC Travel":
				weight = 1;
				break;
			case "Frommers":
				weight = 7;
				break;
			case "\u00A9 Telegraph Media Group Limited":
				weight = 6;
				break;
			case "HappyTrips Editors":
				weight = 11;
				break;
			case "NYT":
				weight = 4;
				break;
			case "Guest Contributor":
				weight = 10;
				break;
			default:
				break;
			}
		}
		return weight;
	}

	/**
	 * Drops everything up to and including the first ":" and keeps any space after it. For
	 * example, "Photo: Studio" gives " Studio". A colon at index 0 or as the last character leaves
	 * the string unchanged, and null is returned as is.
	 */
	public static String getImageCredit(String imageCrdeditLevel) {
		if (!TextUtils.isEmpty(imageCrdeditLevel)) {
			if (imageCrdeditLevel.contains(":")) {
				int length = imageCrdeditLevel.length();
				int i = imageCrdeditLevel.indexOf(":", 0);
				int j = 0;
				if (i > 0 && length > 0 && (i + 1) < length) {
					j = i + 1;
					imageCrdeditLevel = imageCrdeditLevel.substring(j, length);
				}
			}
		}
		return imageCrdeditLevel;
	}

	/**
	 * Adds one to "user_activity_count" only while "feedback_alert_count" holds 1. Both counters
	 * use the int store of setTypeDownloadStatus.
	 */
	public static void incrementActivityCount(Context context) {
		if (context != null) {
			if ((getTypeDownloadStatus(context, "feedback_alert_count") == 1)) {

				setTypeDownloadStatus(context, "user_activity_count",
						getTypeDownloadStatus(context,
								"user_activity_count") + 1);

			}
		}
	}

	/**
	 * An event is sent only when the context is non-null, the category is non-empty and
	 * Utils.getDownloadStatus is false.
	 */
	public static void sendEventToCoke(Context context, String category,
			String action, String label) {
		if (context != null) {
			if (!TextUtils.isEmpty(category)) {
				if (!Utils.getDownloadStatus(context)) {
					CokeManagerUtil.getInstance().sendEvent(category, action,
							label);
				}
			}
		}
	}

	/**
	 * Compares the installed version with the city feed's value for this build's ABI. An empty
	 * value stays Integer.MAX_VALUE and so counts as newer than any real version code. A
	 * non-numeric value throws a NumberFormatException.
	 */
	public static boolean isUpdateAvailable(Context context) {

		if (context == null) {
			return false;
		}

		CityMenuModel model = getCityData(context);
		if (model == null) {
			return false;
		}

		int currentV = getVersionCode(context);
		int storedV = getVersionCodefromPreference(context);

		int armAv = Integer.MAX_VALUE, armv7Av = Integer.MAX_VALUE, x86Av = Integer.MAX_VALUE;

		if (!TextUtils.isEmpty(model.getArm())) {
			armAv = Integer.parseInt(model.getArm());
		}

		if (!TextUtils.isEmpty(model.getArmv7())) {
			armv7Av = Integer.parseInt(model.getArmv7());
		}

		if (!TextUtils.isEmpty(model.getX86())) {
			x86Av = Integer.parseInt(model.getX86());
		}

		// checkApkType results 2, 3 and 4 pick the arm, armv7 and x86 values. Any other result
		// means no update.
		switch (checkApkType(currentV)) {
		case 2:
			return isUpdateAvailable(context, currentV, armAv, storedV);
		case 3:
			return isUpdateAvailable(context, currentV, armv7Av, storedV);
		case 4:
			return isUpdateAvailable(context, currentV, x86Av, storedV);

		default:
			return false;

		}

	}

	/**
	 * Strips the increment and divides by the seed. For instance, an increment of 0 and a seed of
	 * 1000 would map version code 3042 to type 3.
	 */
	public static int checkApkType(int versionCode) {
		return (versionCode - BuildConfig.VERSION_INCREMENT)
				/ BuildConfig.VERSION_SEED;
	}

	public static void setVersionCode(Context context, int version) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"apk_version", Context.MODE_PRIVATE).edit();
		editor.putInt("apk_version", version);
		editor.commit();
	}

	/**
	 * Returns 0 until the first update check has stored a version.
	 */
	public static int getVersionCodefromPreference(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"apk_version", Context.MODE_PRIVATE);
		return prefs.getInt("apk_version", 0);
	}

	/**
	 * Returns Integer.MAX_VALUE when the package is not found. No finite available version is
	 * above that, so the update check then answers false.
	 */
	public static int getVersionCode(Context context) {
		int v = Integer.MAX_VALUE;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			v = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;

	}

	/**
	 * Stores the current version on every call, so true comes at most once per installed version.
	 * For example, current 2043, available 2050 and stored 2042 gives true and stores 2043; the
	 * next call sees 2043 stored and gives false.
	 */
	public static boolean isUpdateAvailable(Context context, int currentv,
			int availableV, int storedV) {
		if (currentv < availableV && storedV != currentv) {
			setVersionCode(context, currentv);
			return true;
		} else {
			setVersionCode(context, currentv);
			return false;
		}
	}

	/**
	 * Returns "" when the context or city feed is missing or the feed has no text.
	 */
	public static String getWhatsNew(Context context) {
		if (context == null) {
			return "";
		}

		CityMenuModel model = getCityData(context);
		if (model == null) {
			return "";
		}

		if (!TextUtils.isEmpty(model.getWhatsnew())) {
			return model.getWhatsnew();
		} else
			return "";
	}

	/**
	 * Returns the name of the first Google account, and only when GET_ACCOUNTS is granted.
	 * Otherwise, with no such account or on error, it returns null.
	 */
	@SuppressWarnings("deprecation")
	public static String getPrimaryEmailId(Context context) {
		String emailId = null;
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
			try {
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				if (accounts.length > 0)
					emailId = accounts[0].name;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return emailId;
	}

	public static void showToastMsg(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the detail of a place listed under another post: as openDetailFragment(context, data),
	 * with the post id as its msid when there is one.
	 */
	public static void sentToDetailNTPC(Context context, GuidePoiData data,
			String postId) {
		String msid = !TextUtils.isEmpty(postId) ? postId : data.getMsid();
		openDetailFragment(context, msid, data.getType(), data.getPrimaryTag(),
				data.getDetailurl(), data.getName(), null, false);
	}

	/**
	 * The colour the city feed's theme names (e.g. "#35ae83"); the app's green when it names
	 * none or no colour.
	 */
	public static int getColor(Context context, String theme) {
		if (!TextUtils.isEmpty(theme)) {
			try {
				// A missing "#" is prefixed, so "35ae83" becomes "#35ae83". Color.parseColor also
				// accepts colour names, but "red" becomes "#red", fails, and falls back to green.
				return Color.parseColor(theme.startsWith("#") ? theme : "#" + theme);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return context.getResources().getColor(R.color.green);
	}

	/**
	 * Shows the fragment as the activity's screen; BaseActivity keeps its screens in R.id.womb,
	 * the container the callers name. A null fragment opens nothing.
	 */
	public static void openFragment(BaseActivity activity, Fragment fragment,
			int containerId, boolean addToBackStack) {
		if (fragment != null) {
			activity.changeFragment(fragment, null, addToBackStack);
		}
	}

	/**
	 * Shows the home screen's slide-show button while the city feed has a slide count and the
	 * stored slide-show feed, once it has come, has slides.
	 */
	public static void checkSlideShowDisplay(Activity activity, int slideCount) {
		if (activity == null) {
			return;
		}
		View slideShowButton = activity.findViewById(R.id.iv_slide_show);
		if (slideShowButton != null) {
			GuidePoiListModel slideShowData = getSlideShowData(activity);
			// A slide-show feed that has never been stored counts as having slides, so the button
			// shows before the first fetch. A fetched but empty list hides it.
			boolean hasSlides = slideShowData == null || (slideShowData.getItems() != null
					&& slideShowData.getItems().size() > 0);
			slideShowButton.setVisibility(slideCount != 0 && hasSlides ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Opens the agency's own page for the model: its app link when an installed app takes it,
	 * otherwise, when webFallback is set, its web page tagged with the source.
	 */
	public static void launchDeeplink(GuideDetailModel model, Activity activity,
			String source, boolean webFallback) {
		if (model == null || activity == null) {
			return;
		}
		// The agency's app link is tried first. If no activity handles it, the web fallback below
		// is considered.
		if (!TextUtils.isEmpty(model.getAgencyappurl())) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(model.getAgencyappurl())));
				return;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (webFallback && !TextUtils.isEmpty(model.getAgencylinkbackurl())) {
			// The source and medium are appended as a query. For example, a source of "detail"
			// adds "?utm_source=detail&utm_medium=android" to the link.
			Utils.openWebUrl(activity, model.getAgencylinkbackurl()
					+ "?utm_source=" + source + "&utm_medium=android");
		}
	}

	/**
	 * Stores a detail model fetched online under msid, so that the screen can show it offline
	 * later. An existing row gets the new model and keeps the user's flags.
	 */
	public static void insertDetailDataInDb(Context context, Object obj, String msid) {
		if (!(obj instanceof GuideDetailModel) || TextUtils.isEmpty(msid)) {
			return;
		}
		GuideDetailModel model = (GuideDetailModel) obj;
		HTDetailHelper detailHelper = HTDetailHelper.getInstance(context);
		// An existing row only gets the new model. A new row is titled by the first card's title
		// when there are cards, otherwise by the model's own, and gets fixed trailing values.
		if (detailHelper.checkIfExist(msid)) {
			detailHelper.updateDetailModel(model, msid);
		} else if (model.getCards() != null && model.getCards().size() > 0) {
			detailHelper.insert(Serializer.serialize(model), msid,
					model.getCards().get(0).getTitle(), 0, 0, 0, 1);
		} else {
			detailHelper.insert(Serializer.serialize(model), msid,
					model.getTitle(), 0, 0, 0, 1);
		}
	}

	/**
	 * Opens another city's guide app; as Utils.onAppIconClick with its package.
	 */
	public static void openCity(Context context, CityGuideItemModel model) {
		// model must be non-null. Its package name goes straight to Utils.onAppIconClick.
		Utils.onAppIconClick(context, model.getPackagename());
	}

}
