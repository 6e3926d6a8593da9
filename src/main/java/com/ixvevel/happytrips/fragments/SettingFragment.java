/*
 * Builds the settings screen. initUIFirstTime binds the views and click listeners and sizes a
 * spacer. It then checks the login state, fills in the version and cache labels, hides the offline
 * sections and loads the switch states. Three switches mirror stored boolean preferences through
 * ConstantFunction get/setSwitchStatus. SSOManager callbacks show or hide the logout row and the
 * user name, and checkLogin runs again on every resume. onClick routes taps on the FAQ, feedback,
 * terms, privacy and logout rows, opening pages taken from the cached city data.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.manager.AppDataManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout clear_cache, clear_guide, switch_layout;
	private RelativeLayout search;
	private TextView send_feedback, terms_of_use, privacy_policy, faq;
	private TextView cache_data;
	private TextView guide_data;
	private SwitchCompat push_switch;

	SwitchCompat guide_place_switch;
	private SwitchCompat images_switch, maps_switch;
	private View dummyView;
	private CityMenuModel menuModel;
	private TextView version_value;

	/**
	 * Alpha handed to setActionBarBackground on resume; nothing in this class changes it from 0,
	 * and the override below uses full opacity whatever it receives.
	 */
	private int prevAlpha = 0;

	TextView user_name;

	LinearLayout logout;

	/**
	 * Last user reported by checkLogin; assigned only when the SSO success callback delivers a
	 * non-null user.
	 */
	User mUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view goes into the inherited mView, which initUIFirstTime reads; it is inflated
		// without a parent.
		mView = inflater.inflate(R.layout.setting_fragment, null);
		return mView;
	}

	@Override
	protected void initUIFirstTime() {
		logout = (LinearLayout) mView.findViewById(R.id.logout);
		user_name = (TextView) mView.findViewById(R.id.user_name);

		logout.setOnClickListener(this);
		// The logout row stays hidden until checkLogin's callback reports a signed-in user.
		logout.setVisibility(View.GONE);
		// May be null; onClick checks it before reading any URL from it.
		menuModel = ConstantFunction.getCityData(getContext());
		clear_cache = (LinearLayout) mView.findViewById(R.id.clear_cache);
		clear_guide = (LinearLayout) mView.findViewById(R.id.clear_guide);
		switch_layout = (LinearLayout) mView.findViewById(R.id.switch_layout);
		send_feedback = (TextView) mView.findViewById(R.id.send_feedback);
		terms_of_use = (TextView) mView.findViewById(R.id.terms_of_use);
		privacy_policy = (TextView) mView.findViewById(R.id.privacy_policy);
		faq = (TextView) mView.findViewById(R.id.faq);
		send_feedback.setOnClickListener(this);
		terms_of_use.setOnClickListener(this);
		privacy_policy.setOnClickListener(this);
		faq.setOnClickListener(this);

		search = (RelativeLayout) mView.findViewById(R.id.search);
		push_switch = (SwitchCompat) mView.findViewById(R.id.push_switch);

		guide_place_switch = (SwitchCompat) mView
				.findViewById(R.id.guide_place_switch);
		images_switch = (SwitchCompat) mView.findViewById(R.id.images_switch);
		maps_switch = (SwitchCompat) mView.findViewById(R.id.maps_switch);

		cache_data = (TextView) mView.findViewById(R.id.cache_data);
		guide_data = (TextView) mView.findViewById(R.id.guide_data);
		// Both size labels start invisible; setCacheSize makes cache_data visible only when it
		// finds a positive size.
		cache_data.setVisibility(View.INVISIBLE);
		guide_data.setVisibility(View.INVISIBLE);
		dummyView = mView.findViewById(R.id.dummyView);
		// The spacer's height is set to the margin ConstantFunction computes, which pushes the
		// rows below it down by that amount.
		int topMargin = ConstantFunction.getTopMargin(getContext());
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) dummyView
				.getLayoutParams();
		param.height = topMargin;
		dummyView.setLayoutParams(param);
		version_value = (TextView) mView.findViewById(R.id.version_value);
		// Order matters: checkLogin needs logout and user_name bound, and setUIWithValue needs
		// version_value, cache_data and the section layouts bound.
		checkLogin();
		setUIWithValue();
		handleSwitches();
	}

	/**
	 * Each stored switch is set to its saved state before its listener is attached, so that
	 * initial setChecked does not write the value back.
	 */
	private void handleSwitches() {
		push_switch
				.setChecked(ConstantFunction.getSwitchStatus(mContext,
						"key_push_subscribe"));
		push_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ConstantFunction.setSwitchStatus(mContext,
								"key_push_subscribe", isChecked);
					}
				});
		// This switch always starts on, and its changes are not stored.
		guide_place_switch.setChecked(true);
		guide_place_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		images_switch
				.setChecked(ConstantFunction.getSwitchStatus(mContext,
						"key_image_download"));
		images_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ConstantFunction.setSwitchStatus(mContext,
								"key_image_download", isChecked);
					}
				});

		maps_switch
				.setChecked(ConstantFunction.getSwitchStatus(mContext,
						"key_map_download"));
		maps_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ConstantFunction.setSwitchStatus(mContext,
								"key_map_download", isChecked);
					}
				});
		search.setVisibility(View.GONE);
	}

	/**
	 * Asks SSOManager for the current user. A non-null user shows the logout row and a "logged in
	 * as" name; a null user or a failure hides the row.
	 */
	public final void checkLogin() {
		SSOManager.getInstance().checkCurrentUser(mContext,
				new SSOManager.OnSSOProcessed() {
					@Override
					public void onSSOSuccess(User user) {
						if (user != null) {
							logout.setVisibility(View.VISIBLE);
							mUser = user;
							String mName = mUser.getFirstName();
							// The last name is appended only when both parts are non-empty. For
							// example, first "Ana" with an empty last name gives "Ana", while a
							// null or empty first name leaves mName empty, so the label is hidden.
							if (!TextUtils.isEmpty(mName)
									&& !TextUtils.isEmpty(mUser.getLastName()))
								mName += " " + mUser.getLastName();
							if (!TextUtils.isEmpty(mName)) {
								user_name.setText(mContext.getResources()
										.getString(R.string.loggedInAs) + " "
										+ mName);
							} else {
								user_name.setVisibility(View.INVISIBLE);
							}
						} else {
							logout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSSOFailure(SSOResponse errorResponse) {
						logout.setVisibility(View.GONE);
					}

					// A cancel leaves the current visibility as it is.
					@Override
					public void onSSOCancel() {

					}
				});
	}

	private void setUIWithValue() {
		setAppVersion();
		setCacheSize();
		setGuideDataAppSize();
		// hideForOnlineMode runs last, so the cache, guide and switch sections are hidden even
		// after setCacheSize fills in the cache label.
		hideForOnlineMode();

	}

	private void hideForOnlineMode() {

		clear_cache.setVisibility(View.GONE);
		clear_guide.setVisibility(View.GONE);
		switch_layout.setVisibility(View.GONE);
	}

	private void setAppVersion() {
		try {
			// If reading the package info fails, the exception is printed and the version label
			// keeps its layout text.
			String versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName.toString();

			version_value.setText(getResources().getString(R.string.app_name_setting)
					+ " app Version " + versionName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCacheSize() {
		// The external and internal cache directory sizes are summed and integer-divided by 1024.
		// For example, 1536 + 512 bytes gives 2 kb, and any total under 1024 bytes gives 0, which
		// leaves the label hidden.
		int cacheSize = (int) ((AppDataManager.getDirSize(mContext
				.getExternalCacheDir()) + AppDataManager.getDirSize(mContext
				.getApplicationContext().getCacheDir())) / 1024);
		if (cacheSize > 0) {
			String cacheData = mContext.getResources().getString(
					R.string.cache_value)
					+ " " + String.valueOf(cacheSize) + " kb";

			cache_data.setVisibility(View.VISIBLE);
			cache_data.setText(cacheData);
		}
	}

	private void setGuideDataAppSize() {
		AppDataManager.getDirSize(Environment.getExternalStorageDirectory());
		// A tap deletes the cache, recomputes the label and calls the resetUserData hook; any
		// exception is printed and the rest of those steps is skipped.
		clear_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					AppDataManager.deleteCache(mContext);
					setCacheSize();
					resetUserData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void optionMenuCreated(Menu menu) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume the action bar colour is restored and the login state is re-read, so
		// sign-in changes made while the screen was paused show up here.
		setActionBarBackground(this.prevAlpha);
		checkLogin();
	}

	/**
	 * Hides the drawer indicator and sets the title. It casts mContext to BaseActivity, so the
	 * fragment must be hosted by one.
	 */
	@Override
	protected void setActionBar() {
		((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(
				false);
		((BaseActivity) mContext).getSupportActionBar().setTitle(
				Utils.getSpannableString(mContext.getResources().getString(
						R.string.action_settings)));
	}

	@Override
	protected void setActionBarBackground(int alpha) {

		Drawable background = new ColorDrawable(mContext.getResources()
				.getColor(R.color.green));
		// The alpha is forced to 0xFF, giving an opaque green bar whatever value is passed in.
		background.setAlpha(0xFF);
		((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(
				background);
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {
	}

	@Override
	public void onClick(final View view) {

		// Every click first hides the keyboard and closes the drawer, before being dispatched by
		// view id.
		ConstantFunction.hideSoftKeyboard(mContext, view);
		((BaseActivity) mContext).closeDrawer();
		switch (view.getId()) {
		case R.id.faq:
			String faqTitle = mContext.getResources().getString(R.string.faq);
			// When the city data has no FAQ URL, a built-in FAQ address is opened instead.
			if (menuModel != null && !TextUtils.isEmpty(menuModel.getFaq())) {
				ConstantFunction.openWebViewFragment(mContext, faqTitle,
						menuModel.getFaq());
			} else {
				ConstantFunction
						.openWebViewFragment(
								mContext,
								faqTitle,
								"http://www.travelguide.example/info.cms?msid=51741309&platform=android&appver=10");
			}

			break;
		case R.id.send_feedback:
			Utils.sendFeedback(mContext);
			break;
		case R.id.terms_of_use:
			String termsTitle = mContext.getResources().getString(
					R.string.terms_of_use);
			// Terms and privacy do nothing when the model or its URL is missing.
			if (menuModel != null) {
				if (!TextUtils.isEmpty(menuModel.getTermsofuse())) {
					ConstantFunction.openWebViewFragment(mContext, termsTitle,
							menuModel.getTermsofuse());
				}
			}

			break;
		case R.id.privacy_policy:
			String privacy_title = mContext.getResources().getString(
					R.string.privacy_policy);
			if (menuModel != null) {
				if (!TextUtils.isEmpty(menuModel.getPrivacypolicy())) {
					ConstantFunction.openWebViewFragment(mContext,
							privacy_title, menuModel.getPrivacypolicy());
				}
			}

			break;

		case R.id.logout:
			ConstantFunction.logOut(mContext, new ConstantFunction.LogOutProcessed() {
				@Override
				public void onSuccess(SSOResponse response) {
					// The Handler binds to the looper of the thread running onSuccess; checkLogin
					// is posted through it, not called from inside the nested SSO callback.
					final Handler mHandler = new Handler();
					SSOManager.getInstance().checkCurrentUser(
							mContext, new SSOManager.OnSSOProcessed() {
								@Override
								public void onSSOSuccess(User user) {
									// If a user is still reported after logout, the row stays
									// visible. Otherwise the row is hidden and a full checkLogin
									// is queued.
									if(user!=null) {
										logout.setVisibility(View.VISIBLE);
									}else {
										logout.setVisibility(View.GONE);
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												checkLogin();
											}
										});
									}
								}

								@Override
								public void onSSOFailure(SSOResponse errorResponse) {
									logout.setVisibility(View.GONE);
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											checkLogin();
										}
									});
								}

								@Override
								public void onSSOCancel() {

								}
							});
				}

				@Override
				public void onFailure(SSOResponse errorResponse) {
					// A logout failure shows the SSO message as a toast.
					ConstantFunction.showToastMsg(mContext,errorResponse.getMsg());
				}
			});

			break;

		default:
			break;
		}

	}

	/**
	 * A hook called after the cache is cleared; it does nothing here.
	 */
	protected void resetUserData() {
	}
}
