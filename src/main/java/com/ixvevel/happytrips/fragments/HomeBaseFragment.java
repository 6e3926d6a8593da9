/*
 * Builds the home screen of a city guide from a CityMenuModel, which setCityData must supply
 * before initUIFirstTime runs, because that method reads the model's slide count without a null
 * check. initUIFirstTime looks up the views, sizes the popup and status strip, and then loadUIData
 * fills home_data with the update-status view followed by one clickable row per enabled menu item.
 * Scrolling feeds setActionBarBackground, which tints the action bar and the overlay together. A
 * local broadcast receiver, registered in onResume and unregistered in onStop, keeps the animated
 * download strip current. onResume also chooses between the one-time download tooltip and the
 * feedback flow.
 */
package com.ixvevel.happytrips.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.controls.CrossFadeImageView;
import com.library.managers.GoogleAnalyticsManager;
import com.library.managers.Result.Status;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.DownloadService;
import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.SlideShowActivity;
import com.ixvevel.happytrips.adapters.CustomScrollView;
import com.ixvevel.happytrips.interfaces.ScrollViewListener;
import com.ixvevel.happytrips.interfaces.ImageLoadListner;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.FeedbackView;
import com.ixvevel.happytrips.views.UpdateStatusView;
import com.ixvevel.wayanad_guide.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Request codes reach executeAction both from the permission callback and from the tooltip clicks,
 * which pass 101.
 */
public class HomeBaseFragment extends BaseFragment implements
		RuntimePermissionResult {

	private LinearLayout home_data;
	private CustomScrollView home_scrollview;
	RelativeLayout popup;
	private RelativeLayout popup_image;
	private final int DISMISS_DOWNLOAD_POPUP = 100;
	/**
	 * Comparisons are strictly greater than, so the tooltip can first qualify on the fifth launch
	 * or on the twenty-first screen view.
	 */
	private final int THRESHOLD_APP_LAUNCHES = 4;
	private final int THRESHOLD_SCREEN_VIEWS = 20;
	/**
	 * Milliseconds the tooltip stays fully visible between its fade-in and its fade-out.
	 */
	private final int POPUP_VISIBILITY_DURATION = 3000;
	private ImageView iv_slide_show;


	/**
	 * Last value given to setActionBarBackground(int); the no-argument overload replays it so the
	 * bar shade can be restored.
	 */
	int prevAlpha = 0;

	private LayoutInflater mInflater;

	private View overlayView;

	private CityMenuModel cityMenuModel;
	private int actionBarColor;
	/**
	 * Scroll distance over which the header fades, and also the top inset applied to the overlay
	 * and the status strip.
	 */
	private int topMargin = 0;
	private CrossFadeImageView city_image;
	private GifImageView gifImageView;
	private GifDrawable gifDrawable;
	private RelativeLayout status_container;
	private UpdateStatusView mUpdateStatusView;

	/**
	 * These three are set while rows are built; howToReachPosition stays -1 until a "How to reach"
	 * row is found.
	 */
	private boolean isGetToKnowPresent = false;
	private boolean isHowToReachPresent = false;
	private int howToReachPosition = -1;

    private FeedbackView feedbackView;

	private int appLaunches = 0;

    /**
     * Both branches refresh the strip; only once no download is running does the update-status
     * view also re-check its notification.
     */
    private BroadcastReceiver downloadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            if (DownloadService.getDownloadInProgress()) {
                setDownloadStatus();
            } else {
                setDownloadStatus();
                checkDownloadNotification();
            }
        }
    };
    /**
     * Set when the tooltip is shown during this resume, so that onResume skips the feedback flow.
     */
    boolean isDownloadHelpShowing = false;
    /**
     * Static, so it is shared by every instance; the click handlers reset it to 0 before opening
     * the slideshow.
     */
    public static int slideIndex = -1;
    /**
     * Defaults to 1, so the slideshow stays enabled unless the model explicitly gives 0.
     */
    private int slideCount = 1;
	
	/**
	 * status_container is assigned after gifDrawable in initUIFirstTime, so a non-null container
	 * means the GIF drawable is already set; before that first call this method does nothing.
	 */
	public void setDownloadStatus() {
		if (status_container != null) {
			if (DownloadService.getDownloadInProgress()) {
				
					gifDrawable.start();
					status_container.setVisibility(View.VISIBLE);
					TextView status = (TextView) status_container
							.findViewById(R.id.service_status);
					String message = DownloadService.getDownloadingMessage();
					status.setText(message);
			} else {
				gifDrawable.stop();
				status_container.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The action bar colour is always the green_new resource, whatever theme the model carries.
	 */
	public void setCityData(CityMenuModel cityMenuModel) {
		this.cityMenuModel = cityMenuModel;
		actionBarColor = HappyTripsApplication.getContext().getResources()
				.getColor(R.color.green_new);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;

		// Inflated with no parent, so the root's layout params from the XML are not applied here.
		mView = inflater.inflate(R.layout.home_base, null);
		updateAlpha();
		return mView;
	}

	/**
	 * On KitKat and later, prevAlpha keeps the last scroll value, so a recreated view restores the
	 * same shade.
	 */
	private void updateAlpha() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			prevAlpha = 0;
		}
	}

	@Override
	protected void initUIFirstTime() {

		GAScreenName.getInstance().setScreenName("Wayanad Home", true, "", "");
		isDownloadHelpShowing = false;
		// Falls back to the status-plus-action-bar dimension when the helper reports zero or a
		// negative value.
		topMargin = ConstantFunction.getTopMargin(getContext());
		if(topMargin <= 0)
			topMargin = (int) getContext().getResources().getDimension(
					R.dimen.status_actionbar_height);

		// A non-numeric slide count is ignored and leaves the previous value, which is 1 by
		// default.
		if (!TextUtils.isEmpty(cityMenuModel.getSlidecount())) {
			try {
				slideCount = Integer.parseInt(cityMenuModel.getSlidecount());
			} catch (Exception ex) {
			}
		}
		popup = (RelativeLayout) mView.findViewById(R.id.popup);
		getActivity().invalidateOptionsMenu();

		city_image = (CrossFadeImageView) mView.findViewById(R.id.city_image);

		gifImageView = (GifImageView) mView.findViewById(R.id.gif_image_view);
		// The layout's drawable must be a GifDrawable; it is kept stopped until setDownloadStatus
		// sees a download in progress.
		gifDrawable = (GifDrawable) gifImageView.getDrawable();
		if (gifDrawable.isRunning())
			gifDrawable.stop();

		default_city_image = (CrossFadeImageView) mView
				.findViewById(R.id.default_city_image);

		home_scrollview = (CustomScrollView) mView
				.findViewById(R.id.home_scrollview);

		home_data = (LinearLayout) mView.findViewById(R.id.home_data);
		iv_slide_show = (ImageView) mView.findViewById(R.id.iv_slide_show);

		overlayView = mView.findViewById(R.id.overlay_view);
		// Pads the overlay so its content sits below the status and action bars.
		overlayView.setPadding(0, topMargin, 0, 0);
		status_container = (RelativeLayout) mView
				.findViewById(R.id.status_container);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_container
				.getLayoutParams();
		layoutParams.topMargin = topMargin;
		status_container.setLayoutParams(layoutParams);
		popup_image = (RelativeLayout) mView.findViewById(R.id.popup_image);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popup_image.getLayoutParams();
		DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
		// The tooltip image takes 45% of the screen width, for example 486 px on a 1080 px screen;
		// the green placeholder below takes 15%, or 162 px.
		lp.width = deviceResourceManager.getScreenWidth() * 45 / 100;
		popup_image.setLayoutParams(lp);

		TextView greenPlaceholder = (TextView) mView
				.findViewById(R.id.green_placeholder);
		lp = (RelativeLayout.LayoutParams) greenPlaceholder.getLayoutParams();
		lp.width = deviceResourceManager.getScreenWidth() * 15 / 100;
		greenPlaceholder.setLayoutParams(lp);
		// Must exist before loadUIData, which adds its view as child 0 of home_data, and before
		// checkDownloadNotification.
		mUpdateStatusView = new UpdateStatusView(mContext, cityMenuModel,
				actionBarColor);

		setScrollActionbarFeedback();
		if (cityMenuModel != null) {
			loadUIData();
		}

		checkDownloadNotification();

		// slide image click
		if (slideCount != 0) {
			iv_slide_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					slideIndex = 0;
					openSlideShow();
				}
			});
			city_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					slideIndex = 0;
					openSlideShow();
				}
			});
		} else {
			iv_slide_show.setVisibility(View.GONE);
		}

        feedbackView = new FeedbackView(mContext);

		// The travel card opens a web view using the URL and action bar title constants from
		// TravelManager.
		CardView travel = (CardView) mView.findViewById(R.id.travel);
		travel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConstantFunction.openWebview(mContext,
						TravelManager.TRAVELURL, "",
						TravelManager.TRAVELACTIONBAR);
	}
		});
	}
	
	/**
	 * Shows the download tooltip only when screen views exceed 20 or launches exceed 4, the
	 * "download_popup" switch is still false, and Utils reports no completed download. Setting
	 * that switch afterwards stops the tooltip from appearing again while the switch stays true.
	 */
	private void checkforDownloadPopup() {
		if (mContext != null) {
			isDownloadHelpShowing = false;
			appLaunches = ConstantFunction.getTypeDownloadStatus(mContext,
					"application_launches");
			if ((ConstantFunction.getTypeDownloadStatus(mContext,
					"screen_views") > THRESHOLD_SCREEN_VIEWS || appLaunches > THRESHOLD_APP_LAUNCHES)
					&& !ConstantFunction.getSwitchStatus(mContext,
							"download_popup")
					&& !Utils.getDownloadStatus(mContext)) {
				isDownloadHelpShowing = true;
				popup.setVisibility(View.VISIBLE);
				// A tap on either the image or the popup takes the same path as request code 101
				// and hides the popup at once.
				popup_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 101: open the download map
						executeAction(true, 101);
						popup.setVisibility(View.GONE);
					}
				});
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					TextView tv = (TextView) popup.findViewById(R.id.popup_message);
					tv.setElevation(60);
				}
				// The set plays a 1 s fade-in, holds for POPUP_VISIBILITY_DURATION, then plays a 1
				// s fade-out, about 5 s in all, and then sets the popup to GONE. The listener is
				// added after start but still fires, because the animation ends on a later frame.
				ObjectAnimator animatorHide = ObjectAnimator.ofFloat(popup,
						"alpha", new float[] { 1.0f, 0.0f });
				animatorHide.setDuration(1000);
				animatorHide.setStartDelay(POPUP_VISIBILITY_DURATION);
				ObjectAnimator animatorShow = ObjectAnimator.ofFloat(popup,
						"alpha", new float[] { 0f, 1f });
				animatorShow.setDuration(1000);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animatorShow).before(animatorHide);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						popup.setVisibility(View.GONE);
					}

				});
				popup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						executeAction(true, 101);
						popup.setVisibility(View.GONE);
					}
				});
				GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("ToolTip", "Download data offline");
				ConstantFunction.setSwitchStatus(mContext,
						"download_popup", true);
				// Records the launch count at which the tooltip was shown.
				ConstantFunction.setTypeDownloadStatus(mContext,
						"session_popup_shown", appLaunches);
			}
		}
	}

	/**
	 * Passes the static slideIndex to SlideShowActivity as the "index" extra.
	 */
	final void openSlideShow() {
		Intent intent = new Intent(mContext, SlideShowActivity.class);
		intent.putExtra("index", slideIndex);
		startActivity(intent);
	}

	private void loadUIData() {

		// The callback checks isAdded because getResources fails on a detached fragment. A
		// successful load hides the placeholder; any other status gives the placeholder the
		// default_map background.
		ConstantFunction.bindCityImgUrl(mContext, iv_slide_show, city_image,
				"home", new ImageLoadListner() {

					@Override
					public void executeAction(
							Status status,
							Object obj, String errorMessage) {
						if (isAdded()) {
							if (status == Status.SUCCESS) {
								default_city_image.setVisibility(View.GONE);
							} else {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									default_city_image
											.setBackground(getResources()
													.getDrawable(
															R.drawable.default_map));
								} else {
									default_city_image
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.default_map));
								}
							}
						}
					}
				});

		// The update-status view goes in first, so every menu row's index in home_data is at least
		// 1.
		View convertView = null;
		home_data
				.addView(mUpdateStatusView.onGetViewCalled(convertView,
						home_data, null, false));

		if (cityMenuModel.getMenuList() != null
				&& cityMenuModel.getMenuList().size() > 0) {
			View itemView;
			for (int i = 0; i < cityMenuModel.getMenuList().size(); i++) {

				final CityMenuItem menu = cityMenuModel
						.getMenuList().get(i);
				// Only items whose status is "true", in any case, get a row; all four child views
				// start invisible and are revealed only if the item has the matching data.
				if (menu != null && !TextUtils.isEmpty(menu.getStatus())
						&& menu.getStatus().equalsIgnoreCase("true")) {
					itemView = mInflater.inflate(
							R.layout.home_list_item, home_data, false);

					CrossFadeImageView list_icon = (CrossFadeImageView) itemView
							.findViewById(R.id.list_icon);
					TextView list_text = (TextView) itemView
							.findViewById(R.id.list_text);
					TextView list_item_count = (TextView) itemView
							.findViewById(R.id.list_item_count);
					ImageView fact_image = (ImageView) itemView.findViewById(R.id.fact_image);
					list_icon.setVisibility(View.INVISIBLE);
					list_text.setVisibility(View.INVISIBLE);
					list_item_count.setVisibility(View.INVISIBLE);
					fact_image.setVisibility(View.INVISIBLE);

					if (!TextUtils.isEmpty(menu.getName())) {
						list_text.setVisibility(View.VISIBLE);

						if (!TextUtils.isEmpty(menu.getName())) {
							String text = menu.getName();
							if (text.contains("Get to know")) {
								isGetToKnowPresent = true;
							}
							if (text.contains("How to reach")) {
								isHowToReachPresent = true;
								howToReachPosition = home_data.getChildCount();
							}
							// Strips the place name and one connecting word from the row label.
							// For example, "Places to visit in Wayanad" becomes "Places to visit
							// in " and then "Places to visit".
							if (text.contains("Wayanad")) {
								text = text.replace("Wayanad", "");
								if (text.contains(" in ")) {
									text = text.replace(" in ", "");
								}
								if (text.contains(" In ")) {
									text = text.replace(" In ", "");
								}
								if (text.contains(" from ")) {
									text = text.replace(" from ", "");
								}
							}
							list_text.setText(text);

						}
						if (menu.getName().equalsIgnoreCase("fast facts")) {

						}
					}

					// The count is shown only when it parses to a number above 0; a non-numeric
					// count keeps the view hidden, although its text is still set.
					if (!TextUtils.isEmpty(menu.getCount()) && !menu.getName().contains("Get to know")) {
						try {
							if (Integer.parseInt(menu.getCount()) > 0)
								list_item_count.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
						list_item_count.setText(menu.getCount());
					}

					// A non-empty hdpi URL only decides whether the icon appears; the image itself
					// comes from local drawables chosen by name.
					if (menu.getIcon() != null
							&& !TextUtils.isEmpty(menu.getIcon().getHdpi())) {
						list_icon.setVisibility(View.VISIBLE);
                        setListDrawable(list_icon, menu.getName());
					}

					// Resolves the target fragment from the item's name, tints it with the model's
					// theme colour, and gives the activity a fresh item whose name and langkey are
					// both the name before opening it in R.id.womb.
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment fragment = null;
							if (TextUtils.isEmpty(menu.getLangkey())) {
								menu.setLangkey(menu.getName());
							}
								fragment = ConstantFunction
										.getFragmentForDefinedTypesListing(
												mContext, menu.getName(), null,
												null, null);
							if(fragment instanceof BaseFragment){
								((BaseFragment)fragment).setActionBarColor(ConstantFunction.getColor(mContext,
										cityMenuModel == null ? ""
												: cityMenuModel.getTheme()));
							}
							CityMenuItem tempMenuItem = new CityMenuItem();
							tempMenuItem.setName(menu.getName());
							tempMenuItem.setLangkey(menu.getName());
							((BaseActivity) mContext).notifyDataWithFragment(
									fragment, "", tempMenuItem);
							ConstantFunction.openFragment((BaseActivity) mContext, fragment, R.id.womb, true);
						}
					});

					home_data.addView(itemView);
				}
			}

			// the position is the row's own index in home_data, after the status view
			if (isHowToReachPresent && isGetToKnowPresent)
				if (howToReachPosition > 0)
					home_data.removeViewAt(howToReachPosition);
		}
	}

    /**
     * Checks run in order and the first substring match wins; "How to reach" reuses the
     * get_to_know icon, and a name matching none of them leaves the layout's default image.
     */
    private void setListDrawable(ImageView list_icon, String name){
        if(name.contains("All Guides")){
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.featuredguides));
        }
        else if(name.contains("How to reach")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.get_to_know));
        }
        else if(name.contains("Get to know")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.get_to_know));
        }

        else if(name.contains("Hotels")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.hotels));
        }
        else if(name.contains("Restaurants")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.resturants));
        }
        else if(name.contains("Places to visit")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.placestosee));
        }
        else if(name.contains("Things to do")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.thingstodo));
        }
        else if(name.contains("Shopping")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.shopping));
        }
        else if(name.contains("Nightlife")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.nightlife));
        }
        else if(name.contains("Weekend")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.weekend_getaway));
        }
        else if(name.contains("Itineraries")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.itineraries));
        }
        else if(name.contains("Fast Facts")) {
            list_icon.setImageDrawable(getResources().getDrawable(R.drawable.fastfacts));
        }
    }

	/**
	 * Placeholder shown under the city image until bindCityImgUrl reports success.
	 */
	CrossFadeImageView default_city_image;

	// ----------- Scroll view actionbar change feedback -------------
	private void setScrollActionbarFeedback() {
		home_scrollview.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// The scroll offset becomes a percentage of topMargin counted down from 100. With
				// topMargin 200: y 0 gives 100, y 100 gives 50, and y 300 gives -50, so scrolling
				// past the header yields negative values.
				int cal = 100 - (int) (y * 100.0 / topMargin);
				setActionBarBackground(cal);
			}
		});
	}

	/**
	 * Makes the search item visible and makes sure the action bar is shown whenever the menu is
	 * rebuilt.
	 */
	@Override
	public void optionMenuCreated(Menu menu) {
		if (menu != null) {
			MenuItem searchItem = menu.findItem(R.id.search);
			if (searchItem != null) {
				searchItem.setVisible(true);
			}
		}

		if (mContext != null)
			((BaseActivity) mContext).getSupportActionBar().show();
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {

	}

	/**
	 * The app name is set first and is then replaced by setActionBarName when the model has a
	 * guide name or a city.
	 */
	@Override
	protected void setActionBar() {
		((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(
				true);
		((BaseActivity) mContext).getSupportActionBar().setTitle(
				Utils.getSpannableString(mContext.getResources().getString(
						R.string.app_name)));

		// A guide name takes precedence over the city; if both are empty, the app name title
		// stays.
		setActionBarName();
	}

	@Override
	public void onResume() {
		super.onResume();
		setDownloadStatus();
		GAScreenName.screenName = "";
		if (mContext != null)
			((BaseActivity) mContext).getSupportActionBar().show();
		// The activity's download status dialog is shown each resume until the
		// "key_download_error_shown" switch becomes true.
		if (!ConstantFunction.getSwitchStatus(mContext, "key_download_error_shown")) {
			((BaseActivity) mContext).showDownloadStatusDialog();
		}
		// Paired with the unregister in onStop; the action string must match the one
		// DownloadService broadcasts.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				downloadStatusReceiver,
				new IntentFilter(
						"com.ixvevel.wayanad_guide.android.intent.action.downlaodservice.status"));
        // The tooltip is considered only when no feedback alert is open and the session has
        // counted no screens; the feedback flow then runs only if the tooltip was not shown.
        if(!feedbackView.isAlertVisible() && ((BaseActivity) mContext).getScreenCountsInSession() == 0)
            checkforDownloadPopup();

        if(!isDownloadHelpShowing)
            feedbackView.checkForFeedbackFlow();
		// Waits 200 ms before asking whether the slideshow prompt should appear for this slide
		// count.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				ConstantFunction.checkSlideShowDisplay(getActivity(), slideCount);
			}
		},200);
	}
	

	/**
	 * Replays the last computed value, for example after another screen has changed the action
	 * bar.
	 */
	public void setActionBarBackground(){
		setActionBarBackground(prevAlpha);
	}
	@Override
	protected void setActionBarBackground(int cal) {
		// Runs the changeBackground hook first, then stores cal so the no-argument overload can
		// replay it.
		this.changeBackground();
		this.prevAlpha = cal;
		Drawable d = new ColorDrawable(actionBarColor);

		// Any value under 100 switches to the black_alfa_60 colour with alpha 200 - cal, at most
		// 255. For example, cal 50 gives alpha 150, cal -50 gives 250 and cal -80 gives 255. At 100
		// or more, the theme colour is used with alpha cal.
		if (cal < 100) {
			d = new ColorDrawable(mContext.getResources().getColor(
					R.color.black_alfa_60));
			int alpha = Math.min(255, 200 - cal);
			d.setAlpha(alpha);
			((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(d);
			overlayView.setBackgroundDrawable(d);
		} else {
			d = new ColorDrawable(actionBarColor);
			d.setAlpha(cal);
			((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(d);
			overlayView.setBackgroundDrawable(d);
		}
	}

	/**
	 * Hook called at the start of every setActionBarBackground; it does nothing in this class.
	 */
	public void changeBackground() {
		
	}

	private void setActionBarName() {
		if (cityMenuModel == null) {
			return;
		}

		if (!TextUtils.isEmpty(cityMenuModel.getGuideName()))
			((BaseActivity) mContext).getSupportActionBar().setTitle(
					cityMenuModel.getGuideName());
		else if (!TextUtils.isEmpty(cityMenuModel.getCity()))
			((BaseActivity) mContext).getSupportActionBar().setTitle(
					cityMenuModel.getCity());
	}

	/**
	 * Does nothing until initUIFirstTime has created the update-status view.
	 */
	public void checkDownloadNotification() {
		if (mUpdateStatusView != null) {
			mUpdateStatusView.checkDownloadNotification();
		}
	}

	/**
	 * The outcome depends only on reqCode: 101 logs a Map event and opens the map fragment, 102
	 * opens the near-me map, and any other code is ignored.
	 */
	@Override
	public void executeAction(boolean isSuccessful, int reqCode) {
		// 101: download map, 102: near-me map
		if (reqCode == 101) {
			GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "Home");
			ConstantFunction.openMapFragment(mContext,null, false,true,false);
		} else if (reqCode == 102) {
			ConstantFunction.openNearMeMapFragment(mContext);
		}
	}
	

    @Override
    public void onPause() {
        super.onPause();

        // setDownloadStatus in onResume restarts the GIF if a download is still running.
        gifDrawable.stop();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops download broadcasts that onResume registered, so setDownloadStatus is not driven
        // while the fragment is stopped.
        if (downloadStatusReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                    downloadStatusReceiver);
        }
    }

}
