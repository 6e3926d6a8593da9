/*
 * Runs the app's left navigation drawer. After the view is inflated, initUIFirstTime binds the
 * header and menu rows and fills in the city or guide name, the bookmark count and the last-sync
 * text. It then asks the sign-on manager for the current user and switches the header between the
 * signed-in layout and the sign-in prompt. Menu row taps go through onClick, which closes the
 * drawer, logs an analytics event and opens the target screen unless the current fragment is
 * already that type. The map rows need fine location permission; when it is missing, the host
 * activity requests it with code 101 or 102 and executeAction finishes the navigation. mContext is
 * cast to BaseActivity throughout, so the fragment must be hosted by one.
 */
package com.ixvevel.happytrips.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.library.controls.CircularImageView;
import com.library.controls.CrossFadeImageView;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.interfaces.IFeedListener;
import com.library.managers.FeedManager;
import com.library.managers.GoogleAnalyticsManager;
import com.sso.library.manager.SSOManager;
import com.sso.library.manager.SSOManager.SSOCheckCurrentUserCallBack;
import com.sso.library.models.User;
import com.sso.library.utils.RegistrationConstants;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.interfaces.LogOutCallBack;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.IndiaTimesUser;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.WeatherView;
import com.ixvevel.wayanad_guide.R;

/**
 * The three interfaces serve the menu taps (onClick), the location-permission results
 * (executeAction) and the weather row (performAction).
 */
public class LeftDrawerFragment extends BaseFragment implements OnClickListener, RuntimePermissionResult, WeatherView.WeatherResponseListener {

    private TextView city_name;
    private ImageView dummy_profile;
    private RelativeLayout logged_in, home, bookmark, settings, login_check, login_screen_container, city_map, near_me, rate_app, share_app, guides;
    private TextView login, synch_text, bookmark_count, user_name, login_text, sign_text;
    private CircularImageView user_image;
    private CityMenuModel mCityMenuModel;
    private CrossFadeImageView city_image;
    private HTDetailHelper mDetailHelper;
    /**
     * Set only in checkSignIn, when the reported user matches the manager's current user, and read
     * by loadSignIn.
     */
    User mUser;
    private WeatherView weatherView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's parent-dependent layout attributes are not
        // applied. initUIFirstTime reads every view from mView.
        mView = inflater.inflate(R.layout.left_drawer_fragment, null);
        return mView;
    }

    /**
     * Uses the current-user check only to detect connectivity: a connection-error status shows a
     * long toast, and every other status, including success, is ignored.
     */
    private void showOfflineMessage() {
        SSOManager.getInstance().checkCurrentUser(getActivity(), new SSOCheckCurrentUserCallBack() {

            @Override
            public void onResponse(int status, String statusMessage, User user) {
                if (status == RegistrationConstants.REGISTRATION_RESPONSE_CONNECTION_ERROR) {
                    Toast.makeText(getActivity(), "Please connect to internet to use updated services and features", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void initUIFirstTime() {
        // The flag is cleared before the check runs. Later drawer setups skip the alert until
        // something sets the flag again, even if the check never reports back.
        if (ConstantFunction.getshouldShowOfflineAlert(getActivity())) {
            ConstantFunction
                    .setshouldShowOfflineAlert(getActivity(), false);
            showOfflineMessage();
        }
        city_name = (TextView) mView.findViewById(R.id.city_name);
        // Starts hidden; loadUIData shows it only when the city data has a guide name or a city.
        city_name.setVisibility(View.GONE);
        dummy_profile = (ImageView) mView.findViewById(R.id.dummy_profile);
        city_image = (CrossFadeImageView) mView.findViewById(R.id.city_image);
        synch_text = (TextView) mView.findViewById(R.id.synch_text);
        login_text = (TextView) mView.findViewById(R.id.login_text);
        sign_text = (TextView) mView.findViewById(R.id.sign_text);
        sign_text.setOnClickListener(this);
        login_text.setOnClickListener(this);
        login_check = (RelativeLayout) mView.findViewById(R.id.login_check);
        login_screen_container = (RelativeLayout) mView.findViewById(R.id.login_screen_container);
        user_image = (CircularImageView) mView.findViewById(R.id.user_image);
        user_name = (TextView) mView.findViewById(R.id.user_name);
        login = (TextView) mView.findViewById(R.id.login);
        home = (RelativeLayout) mView.findViewById(R.id.home_container);
        home.setOnClickListener(this);
        logged_in = (RelativeLayout) mView.findViewById(R.id.logged_in);
        bookmark = (RelativeLayout) mView.findViewById(R.id.bookmark);
        bookmark.setOnClickListener(this);
        mView.findViewById(R.id.wishlist_container).setOnClickListener(this);
        mView.findViewById(R.id.beenthere_container).setOnClickListener(this);
        city_map = (RelativeLayout) mView.findViewById(R.id.city_map);
        city_map.setOnClickListener(this);
        near_me = (RelativeLayout) mView.findViewById(R.id.near_me);
        near_me.setOnClickListener(this);
        guides = (RelativeLayout) mView.findViewById(R.id.guides);
        guides.setOnClickListener(this);
        bookmark_count = (TextView) mView.findViewById(R.id.places_count);
        // Hidden until modifyCount finds a positive count.
        bookmark_count.setVisibility(View.GONE);
        settings = (RelativeLayout) mView.findViewById(R.id.settings_container);
        settings.setOnClickListener(this);
        share_app = (RelativeLayout) mView.findViewById(R.id.share_container);
        rate_app = (RelativeLayout) mView.findViewById(R.id.rate_container);
        share_app.setOnClickListener(this);
        rate_app.setOnClickListener(this);
        weatherView = (WeatherView) mView.findViewById(R.id.weather_container);
        weatherView.setOnClickListener(this);
        weatherView.setResponseListener(this);
        // The city data may be null. In that case loadUIData is skipped, so setOnclickListeners
        // never runs. sign_text and login_text then keep this fragment as their listener, and
        // onClick has no case for them.
        mCityMenuModel = ConstantFunction.getCityData(mContext);
        // Must run after synch_text is bound, because checkDownloadNotification does nothing while
        // synch_text is null.
        checkDownloadNotification();
        if (mCityMenuModel != null) {
            loadUIData();
            modifyCityImage();
        }
        // The header is switched inside the manager's callback, so it can update after this method
        // returns.
        checkSignIn();
        modifyBookMarkCounts();
        weatherView.changeTemperatureDegree();
    }

    /**
     * Public so the drawer can be refreshed from outside. It counts rows of list type "Bookmark"
     * through the helper: a count of 3 shows "3", and a count of 0 hides the badge.
     */
    public void modifyBookMarkCounts() {
        mDetailHelper = HTDetailHelper.getInstance(mContext);
        if (mDetailHelper != null) {
            modifyCount(bookmark_count, "Bookmark");
        }
    }

    /**
     * Needs mDetailHelper to be set first, which modifyBookMarkCounts does.
     */
    private void modifyCount(TextView textView, String type) {
        int count = mDetailHelper.getListCount(type);
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("" + count);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void modifyCityImage() {
    }

    /**
     * Any non-success status shows the sign-in prompt. On success, the reported id is compared
     * case-insensitively with the manager's current user. For example, ids "abc" and "ABC" match,
     * so mUser is set and loadSignIn runs. An empty id or no current user also shows the prompt.
     * When both ids exist but differ, neither layout is loaded and the header keeps its previous
     * state.
     */
    public void checkSignIn() {
        SSOManager.getInstance().checkCurrentUser(mContext, new SSOCheckCurrentUserCallBack() {
            @Override
            public void onResponse(int status, String statusMessage, User user) {
                if (status != RegistrationConstants.REGISTRATION_RESPONSE_SUCCESS) {
                    loadSignOut();
                    return;
                }
                if (user != null) {
                    String uId = user.getUserId();
                    User prevUser = SSOManager
                            .getInstance().getCurrentUser();
                    if (!TextUtils.isEmpty(uId) && prevUser != null) {
                        if (uId.equalsIgnoreCase(prevUser.getUserId())) {
                            mUser = prevUser;
                            loadSignIn();
                        }
                    } else
                        loadSignOut();
                } else
                    loadSignOut();
            }
        });
    }

    /**
     * The guide name wins over the city. If both are empty, city_name keeps the hidden state set
     * in initUIFirstTime.
     */
    private void loadUIData() {
        if (!TextUtils.isEmpty(mCityMenuModel.getGuideName())) {
            city_name.setVisibility(View.VISIBLE);
            city_name.setText(mCityMenuModel.getGuideName());
        } else if (!TextUtils.isEmpty(mCityMenuModel.getCity())) {
            city_name.setVisibility(View.VISIBLE);
            city_name.setText(mCityMenuModel.getCity());
        }
        setOnclickListeners();
    }

    /**
     * The display name is first plus last name when both are present, the first name alone when
     * there is no last name, and the email when there is no first name. If all three are empty,
     * the name row is hidden.
     */
    public void loadSignIn() {
        String name = mUser.getFirstName();
        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(mUser.getLastName())) {
                name = name + " " + mUser.getLastName();
            }
        } else if (!TextUtils.isEmpty(mUser.getEmailId())) {
            name = mUser.getEmailId();
        }
        if (!TextUtils.isEmpty(name)) {
            user_name.setText(name);
            user_name.setVisibility(View.VISIBLE);
        } else
            user_name.setVisibility(View.GONE);
        // Image priority: the user's own image URL, then the cached feed image, then a feed
        // request that fills the cache and binds it later.
        if (!TextUtils.isEmpty(mUser.getImgUrl()))
            user_image.bindImage(mUser.getImgUrl(), false);
        else if (mUser != null) {
            // Fall back to the cached profile image, or fetch it from the user feed
            if (!TextUtils.isEmpty(ConstantFunction
                    .getUserIndiaTimesImage(mContext)))
                user_image
                        .bindImage(ConstantFunction
                                        .getUserIndiaTimesImage(mContext),
                                false);
            else
                getUserInfoIndiaTimes(mUser, user_image);
        } else {
            user_image.setImageResource(R.drawable.d_user_image);
        }
        // Once the label holds the sign-out string, the login listener treats a tap as sign-out,
        // because the text is no longer "Login".
        login.setText(mContext.getResources().getString(R.string.signOut));
        login.setVisibility(View.VISIBLE);
        user_image.setVisibility(View.VISIBLE);
        dummy_profile.setVisibility(View.INVISIBLE);
        logged_in.setVisibility(View.GONE);
        login_screen_container.setVisibility(View.GONE);
    }

    private void getUserInfoIndiaTimes(User mUser, final CircularImageView cImageView) {
        String url = "http://www.travelguide.example/feeds/cga_myt.cms?ssoids=@ssoid&feedtype=sjson";
        if (mUser != null && mUser.getUserId() != null && !TextUtils.isEmpty(mUser.getUserId())) {
            url = url.replace("@ssoid", mUser.getUserId());
        }
        url = ConstantFunction.getEncodedUrl(url);
        FeedParamBuilder builder = new GetParamBuilder(url, new IFeedListener<IndiaTimesUser>() {

            @Override
            public void onSuccess(IndiaTimesUser model) {
                // The fetched u50 of the first perHit entry is stored only when nothing is cached
                // and the feed has an entry. The view is then bound from the cache, so an existing
                // cached image wins over the fetched one.
                if (model != null) {
                    if (TextUtils.isEmpty(ConstantFunction
                            .getUserIndiaTimesImage(mContext)) && !model.result.perHit.isEmpty())
                        ConstantFunction.setUserIndiaTimesImage(mContext,
                                model.result.perHit.get(0).u50);
                    cImageView
                            .bindImage(
                                    ConstantFunction
                                            .getUserIndiaTimesImage(mContext),
                                    false);
                }
            }

            // Left empty, so a failed request leaves whatever image is already bound.
            @Override
            public void onError(VolleyError error) {

            }
        }).setActivityTaskId(hashCode())
                .setModelClassForJson(IndiaTimesUser.class)
                .isToBeRefreshed(false);
        FeedManager
                .getInstance()
                .executeRequest(builder.build());
    }

    /**
     * Shows the sign-in prompt container, hides the name and the login label, and resets the
     * avatar to the default drawable.
     */
    final void loadSignOut() {
        user_name.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        user_image.setImageResource(R.drawable.d_user_image);
        logged_in.setVisibility(View.GONE);
        login_screen_container.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the listeners set in initUIFirstTime: sign_text and login_text now go to
     * setLoginScreenClickListener instead of onClick, and login and logged_in get handlers for the
     * first time.
     */
    private void setOnclickListeners() {
        login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getText returns a CharSequence compared with a String. Any other label,
                // including the sign-out string set by loadSignIn, leads to signOut.
                if (login.getText().equals("Login")) {
                    setLoginScreenClickListener(v);
                } else {
                    signOut();
                }
            }
        });
        sign_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginScreenClickListener(v);
            }
        });
        login_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginScreenClickListener(v);
            }
        });

        logged_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginScreenClickListener(v);
            }
        });
    }

    /**
     * With no current user, it closes the drawer and asks the activity to run the login flow. Only
     * a successful result re-runs checkSignIn to refresh the header, and a failure leaves the
     * header as it was. With a current user, a tap signs out instead.
     */
    final void setLoginScreenClickListener(View v) {
        ConstantFunction.hideSoftKeyboard(mContext, v);
        if (SSOManager.getInstance().getCurrentUser() == null) {
            ((BaseActivity) mContext).closeDrawer();
            ((BaseActivity) mContext).checkLoginStatus("Login", new SSOManager.ISOCallback() {
                @Override
                public void onResponse(boolean success, Object response) {
                    if (success) {
                        checkSignIn();
                    }
                }
            });
        } else {
            signOut();
        }
    }

    /**
     * The header is re-checked whatever the logout result is, so it reflects the manager's state
     * after the attempt.
     */
    protected void signOut() {
        ConstantFunction.logOut(mContext, new LogOutCallBack() {

            @Override
            public void onResult(boolean isSuccess) {
                checkSignIn();
            }
        });
    }

    /**
     * This and the next three overrides are empty, so the drawer changes nothing in the action bar
     * or options menu.
     */
    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBarBackground(int alpha) {
    }

    @Override
    public void onClick(View v) {
        // Every tap hides the keyboard and closes the drawer first, including taps on rows with no
        // case below.
        ConstantFunction.hideSoftKeyboard(mContext, v);
        ((BaseActivity) mContext).closeDrawer();
        // The visible fragment is read so that each case can skip opening a screen that is already
        // showing.
        BaseFragment basefrag = ((BaseActivity) mContext)
                .getCurrentFragment();
        switch (v.getId()) {
            case R.id.bookmark:
                openNewDetailGridViewFragment(basefrag, "Bookmark");
                break;
            case R.id.wishlist_container:
                openNewDetailGridViewFragment(basefrag, "Wishlist");
                break;
            case R.id.beenthere_container:
                openNewDetailGridViewFragment(basefrag, "Been There");
                break;
            case R.id.home_container:
                if (!(basefrag instanceof HomeBaseFragment)) {
                    setGAEvent("Home");
                    ConstantFunction.openHomeFragment(mContext);
                }
                break;
            case R.id.near_me:
                if (!(basefrag instanceof NearMeOnlineMapFragment)) {
                    setGAEvent("Near Me");
                    // Without permission, the request is made with code 102 and the break leaves
                    // the map closed; executeAction opens it when the result arrives.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (mContext != null) {
                            ((BaseActivity) mContext).requestLocationPermission(102);
                        }
                        break;
                    }
                    ConstantFunction
                            .openNearMeMapFragment(mContext);
                }
                break;
            case R.id.city_map:
                if (!(basefrag instanceof OfflineMapFragment)
                        &&
                        !(basefrag instanceof OnlineMapFragment)) {
                    setGAEvent("City Map");
                    // Without location permission, the permission is requested with code 101 and
                    // executeAction opens the map when the result for 101 arrives.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (mContext != null) {
                            ((BaseActivity) mContext).requestLocationPermission(101);
                        }
                        break;
                    }
                    // With permission already granted, the fourth argument is true, the same value
                    // executeAction passes for a granted 101 result.
                    ConstantFunction
                            .openMapFragment(mContext, null,
                                    false,
                                    true,
                                    false);
                }
                break;
            case R.id.guides:
                if (!(basefrag instanceof AllGuideFragment)) {
                    setGAEvent("City Guides");
                    AllGuideFragment fragment = new AllGuideFragment();
                    ((BaseActivity) mContext).changeFragment(fragment, "mainmenu", true);
                }
                break;
            case R.id.settings_container:
                if (!(basefrag instanceof SettingFragment)) {
                    setGAEvent("Settings");
                    SettingFragment fragment = new SettingFragment();
                    ((BaseActivity) mContext).changeFragment(fragment, "mainmenu", true);
                }
                break;
            // Sharing logs two events: the Navigation one and a separate Share/App event.
            case R.id.share_container:
                setGAEvent("Share this app");
                GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Share", "App");
                Utils.shareApp(mContext);
                break;
            case R.id.rate_container:
                setGAEvent("Rate this app");
                Utils.rateOurApp(mContext);
                break;
            case R.id.weather_container:
                if (!(basefrag instanceof WeatherFragment)) {
                    setGAEvent("Weather");
                    WeatherFragment fragment = new WeatherFragment();
                    ((BaseActivity) mContext).changeFragment(fragment, "mainmenu", true);
                }
                break;

        }
    }

    /**
     * All three list types log the same "Bookmarks" action. If a grid of the same type is already
     * showing (compared case-insensitively), nothing opens. A grid of a different type is replaced
     * through the one-argument changeFragment. Any other screen is replaced with the "mainmenu"
     * tag and the true flag.
     */
    private void openNewDetailGridViewFragment(BaseFragment basefrag,
                                               String type) {
        setGAEvent("Bookmarks");
        if (!(basefrag instanceof DetailGridViewFragment)) {
            DetailGridViewFragment fragment = new DetailGridViewFragment();
            fragment.setType(type);
            ((BaseActivity) mContext).changeFragment(fragment, "mainmenu", true);
        } else {
            if (!((DetailGridViewFragment) basefrag).getType()
                    .equalsIgnoreCase(type)) {
                DetailGridViewFragment fragment = new DetailGridViewFragment();
                fragment.setType(type);
                ((BaseActivity) mContext).changeFragment(fragment);
            }
        }
    }

    /**
     * Public and null-safe, so it can be called before the drawer's views are bound; the sync text
     * reflects the stored download status.
     */
    public void checkDownloadNotification() {
        if (synch_text != null) {
            int result = ConstantFunction.getDownloadStatus(mContext);
            ConstantFunction.setLastSynchedText(mContext, synch_text, result);
        }
    }

    /**
     * Code 101 opens the city map and passes the permission outcome as its fourth argument. Code
     * 102 opens the near-me map whatever isSucess is. Any other code is ignored.
     */
    @Override
    public void executeAction(boolean isSucess,
                              int serviceReferenceConstant) {
        if (serviceReferenceConstant == 101) {
            ConstantFunction
                    .openMapFragment(mContext, null, false, isSucess, false);
        } else if (serviceReferenceConstant == 102) {
            ConstantFunction
                    .openNearMeMapFragment(mContext);
        }
    }

    /**
     * Every menu action is logged under the "Navigation" category with the given action label.
     */
    final void setGAEvent(String action) {
        GoogleAnalyticsManager
                .getInstance().setGoogleAnalyticsEvent("Navigation", action);
    }

    /**
     * Null-safe, so calling it before initUIFirstTime does nothing.
     */
    public void checkTemperatureUnit() {
        if (weatherView != null)
            weatherView.changeTemperatureDegree();
    }

    /**
     * Detaches the weather row's click handler, so later taps no longer reach onClick or open
     * WeatherFragment; WeatherView decides when this is called.
     */
    @Override
    public void performAction() {
        if (weatherView != null)
            weatherView.setOnClickListener(null);
    }

}
