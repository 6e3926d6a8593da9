/*
 * Keeps one LoginManager for the app. At first creation it copies the SSO endpoint URLs from the
 * stored city data into its public fields. loginCheck asks SSOManager for the current user. A
 * signed-in user is passed to the caller; otherwise a toast is shown and LoginActivity is opened.
 * resetPassword fills the forgot-password URL template and sends it through FeedManager, and
 * ForgotPasswordHandler reports the outcome to the stored OnDataPass listener. Endpoints are read
 * only once, so if city data is missing at creation the fields stay null for the instance's life.
 */
package com.ixvevel.happytrips.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.library.helpers.FeedParams;
import com.library.managers.FeedManager;
import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.LoginActivity;
import com.ixvevel.happytrips.fragments.NetworkResultHandler;
import com.ixvevel.happytrips.interfaces.Interfaces;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.LoginObject;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

import java.util.Map;

public class LoginManager {

	/**
	 * Endpoint fields are filled only by getSSOApis. Each stays null when the city data or its
	 * ssoapis entry was absent at construction.
	 */
	public String loginAPI;
	public String signupapi;
	public String forgotpasswordAPI;
	public String userbeenthereAPI;
	public String userwishlistAPI;
	public String userpurchasehistoryAPI;

	public String activitylisturl;
	public String activityreadurl;
	public String activitywriteurl;
	public String activitydeleteurl;
	public String activitycounturl;

	public String setrating;
	public String getrating;
	public String getuserrating;
	public String setuserrating;

	public String photobaseurl;
	public String psfeedbaseurl;

	private Context mContext;

	private Interfaces.OnDataPass mLoginCheck;
	/**
	 * Holds only the latest resetPassword caller. If a second reset starts before the first reply,
	 * both replies reach the second listener.
	 */
	Interfaces.OnDataPass mForgotPassword;

	private static LoginManager mInstacne;

	/**
	 * To initiate LoginManager singleton
	 *
	 * @param context
	 *            to pass Context parameter
	 */
	private LoginManager(Context context) {
		mContext = context;
		// Runs only here, so a new city configuration is not picked up by an existing instance.
		getSSOApis();
	}

	private void getSSOApis() {
		CityMenuModel cityData = ConstantFunction.getCityData(mContext);
		if (cityData != null) {
			if (cityData.getSsoapis() != null) {
				loginAPI = cityData.getSsoapis().getLoginapi();
				signupapi = cityData.getSsoapis().getSignupapi();
				forgotpasswordAPI = cityData.getSsoapis().getForgotpassword();
				userbeenthereAPI = cityData.getSsoapis().getUserbeenthere();
				userwishlistAPI = cityData.getSsoapis().getUserwishlist();
				userpurchasehistoryAPI = cityData.getSsoapis().getUserpurchasehistory();
				activitylisturl = cityData.getSsoapis().getActivitylisturl();
				activityreadurl = cityData.getSsoapis().getActivityreadurl();
				activitywriteurl = cityData.getSsoapis().getActivitywriteurl();
				activitydeleteurl = cityData.getSsoapis().getActivitydeleteurl();
				activitycounturl = cityData.getSsoapis().getActivitycounturl();
				setrating = cityData.getSsoapis().getSetrating();
				getrating = cityData.getSsoapis().getGetrating();
				getuserrating = cityData.getSsoapis().getGetuserrating();
				setuserrating = cityData.getSsoapis().getSetuserrating();
				photobaseurl = cityData.getSsoapis().getPhotobaseurl();
				psfeedbaseurl = cityData.getSsoapis().getPsfeedbaseurl();
			}
		}
	}

	/**
	 * To return LoginManager object
	 *
	 * @param context
	 * @return LoginManager
	 */
	public static LoginManager getInstance(Context context) {
		if (mInstacne == null) {
			mInstacne = new LoginManager(context);
		}
		// Replaced on every call, so toasts and the login screen use the most recent caller's
		// context.
		mInstacne.mContext = context;
		return mInstacne;
	}

	/**
	 * Only a non-null user reaches onSSOProcessed.onSSOSuccess. An SSO failure, or a null user,
	 * opens the login screen and is never reported to the caller.
	 */
	public void loginCheck(String message, final SSOManager.OnSSOProcessed onSSOProcessed) {
		mLoginCheck = null;

		SSOManager.getInstance()
				.checkCurrentUser(mContext, new CurrentUserCheck(onSSOProcessed, message));
	}

	protected void openLoginActivity(String message) {
		// A message other than "login" is shown as is, and an empty one shows the default text.
		// Exactly "login", in any case, opens the screen with no toast. For example, "Sign in to
		// rate" toasts that text, and "LOGIN" toasts nothing.
		if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("login")) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		} else if ((TextUtils.isEmpty(message) || !message.equalsIgnoreCase("login"))) {
			Toast.makeText(mContext, "Login to avail this functionality.", Toast.LENGTH_SHORT).show();
		}

		// With a context that is not a BaseActivity only the toast appears; no screen opens.
		if (mContext instanceof BaseActivity) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			((AppCompatActivity) mContext).startActivityForResult(intent,
					1000);
		}

	}

	public void resetPassword(String emailId, Interfaces.OnDataPass loginStatus) {
		mForgotPassword = null;
		mForgotPassword = loginStatus;
		String url = forgotpasswordAPI;
		// Without the endpoint (no city data or no ssoapis entry) the caller hears of a failed request.
		if (url == null) {
			loginStatus.onDataPass(0, 0, null);
			return;
		}
		// The email goes in last, so no placeholder is looked for inside it.
		url = url
				.replace("@siteid",
						mContext.getResources().getString(R.string.site_id))
				.replace("@ru",
						mContext.getResources().getString(R.string.ru))
				.replace("@emailid", emailId);

		// The whole filled URL is encoded after substitution, so the email is encoded with it.
		url = ConstantFunction.getEncodedUrl(url);

		// The reply is parsed into LoginObject, the same class ForgotPasswordHandler returns from
		// getParsedClass, and the request is tagged with this instance's hashCode.
		FeedParams.FeedParamBuilder builder = new FeedParams.GetParamBuilder(url, new ForgotPasswordHandler())
				.setActivityTaskId(hashCode()).setModelClassForJson(LoginObject.class)
				.isToBeRefreshed(true);
		FeedManager.getInstance().executeRequest(builder.build());
	}

	/**
	 * Passes a signed-in user on to the caller. Without one, the login screen is opened with the
	 * message, and its result comes back to the activity with request code 1000.
	 */
	class CurrentUserCheck implements SSOManager.OnSSOProcessed {
		private final SSOManager.OnSSOProcessed onSSOProcessed;
		private final String message;

		CurrentUserCheck(SSOManager.OnSSOProcessed onSSOProcessed, String message) {
			this.onSSOProcessed = onSSOProcessed;
			this.message = message;
		}

		@Override
		public void onSSOSuccess(User user) {
			if (user != null) {
				onSSOProcessed.onSSOSuccess(user);
			} else {
				openLoginActivity(message);
			}
		}

		@Override
		public void onSSOFailure(SSOResponse errorResponse) {
			openLoginActivity(message);
		}

		@Override
		public void onSSOCancel() {
			// Unlike failure, a cancel is forwarded to the caller and does not open the login
			// screen.
			onSSOProcessed.onSSOCancel();
		}
	}

	/**
	 * Hands the forgot-password reply to mForgotPassword: msgId 2 (confirm dialog) when the server
	 * reports success, 1 (toast) with its message otherwise, and 0 with the status code when no
	 * reply came.
	 */
	class ForgotPasswordHandler extends NetworkResultHandler {

		@Override
		public Class getParsedClass() {
			return LoginObject.class;
		}

		@Override
		public void onSuccess(Object response, Map<String, String> headers, String nextId, boolean isCachedData) {
			// A null response is allowed; it takes the msgId 1 branch with the default "not
			// registered" text.
			LoginObject loginObject = (LoginObject) response;
			if (loginObject != null && "success".equalsIgnoreCase(loginObject.getStatus())) {
				mForgotPassword.onDataPass(2, 200, !TextUtils.isEmpty(loginObject.getMessage())
						? loginObject.getMessage() : "A link to reset your password has been sent to your email.");
			} else {
				mForgotPassword.onDataPass(1, 200, loginObject != null && !TextUtils.isEmpty(loginObject.getMessage())
						? loginObject.getMessage() : "This email address is not registered.");
			}
		}

		@Override
		public boolean onFailure(int responseCode, Object error, String message, boolean isCache, Map<String, String> headers) {
			mForgotPassword.onDataPass(0, responseCode, message);
			return true;
		}
	}

}
