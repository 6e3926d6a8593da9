/*
 * Builds the email and password sign-in screen and wires its Facebook, Google, register and
 * forgot-password actions. Network-bound actions call checkNetworkConnection, which returns true
 * when offline, and go on only when it returns false. A successful SSOManager sign-in dismisses
 * the activity's progress dialog, sets RESULT_OK, logs an analytics event and finishes the
 * activity. Failures set RESULT_CANCELED and toast any error text returned. The Google path is
 * split in two: a click only requests the accounts permission, and the sign-in itself runs in
 * executeAction once the permission result arrives.
 */
package com.ixvevel.happytrips.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.managers.GoogleAnalyticsManager;
import com.sso.library.manager.SSOManager;
import com.sso.library.manager.SSOManager.ClientType;
import com.sso.library.manager.SSOManager.OnSSOProcessed;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.LoginActivity;
import com.ixvevel.happytrips.interfaces.Interfaces;
import com.ixvevel.happytrips.manager.LoginManager;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.manager.RuntimePermissionManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.wayanad_guide.R;

public class LoginView extends BaseView implements
        View.OnClickListener, RuntimePermissionResult {
    /**
     * Analytics labels sent with the "Login" event when a Google or Facebook sign-in succeeds.
     */
    private static final String EVENT_LABEL_GOOGLE = "G +";
    private static final String EVENT_LABEL_FACEBOOK = "Facebook";
    private EditText password;
    private EditText user_email;
    Button login_facebook;
    Button login_google;
    /**
     * Filled by checkInfoFilled and read by loginNormal, so validation must run before a normal
     * login.
     */
    private String emailId, user_password;
    View view;
    private TextView login;
    private TextView register;
    private TextView forgot;
    /**
     * Kept as fields so resetUserPassword can read the typed address and dismiss the dialog that
     * showForgotPasswordDialouge built.
     */
    private Dialog dialog;
    private EditText mEditTextForgotPassword;
    /**
     * Spacer at the top of the layout whose height is set from ConstantFunction.getTopMargin.
     */
    private View dummyView;
    /**
     * Cast to LoginActivity or Activity to show and dismiss progress dialogs, set results and
     * finish, so the context passed in must be a LoginActivity.
     */
    Context mContext;

    public LoginView(Context c) {
        super(c);
        mContext = c;
    }

    @Override
    public View getNewView(int resourceId, ViewGroup root) {
        View rootView = super.getNewView(R.layout.login_view, root);
        view = rootView;
        initId(rootView);
        initClickAndEditListners();
        return rootView;
    }

    private void initId(View rootView) {
        login_facebook = (Button) rootView.findViewById(R.id.login_facebook);
        login_google = (Button) rootView.findViewById(R.id.login_google);
        user_email = (EditText) rootView.findViewById(R.id.user_email);
        password = (EditText) rootView.findViewById(R.id.password);
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());
        login = (TextView) rootView.findViewById(R.id.login);
        register = (TextView) rootView.findViewById(R.id.register);
        forgot = (TextView) rootView.findViewById(R.id.forgot);
        dummyView = rootView.findViewById(R.id.dummyView);
        // The cast assumes dummyView sits inside a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dummyView
                .getLayoutParams();
        params.height = ConstantFunction.getTopMargin(getContext());
        dummyView.setLayoutParams(params);
    }

    private void initClickAndEditListners() {
        setLoginWithFb();
        setLoginWithGoogle();
        forgot.setOnClickListener(this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negation means online; only then are the fields validated and the login
                // request sent.
                if (!checkNetworkConnection()) {
                    if (checkInfoFilled()) {
                        loginNormal();
                    }
                }
            }
        });

        // Registration is handed to the hosting LoginActivity, with no network check first.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) mContext).addRegistrationView();
            }
        });
    }

    /**
     * @return true if the entered email and password are valid
     */
    protected boolean checkInfoFilled() {
        // Checks run in order, email first; the first failing field gets focus and a toast, so at
        // most one message shows. For example, a bad email with an empty password only reports the
        // email.
        boolean isInfoFilled = false;
        emailId = user_email.getText().toString();
        user_password = password.getText().toString();

        if (!ConstantFunction.isEmailValid(emailId)) {
            user_email.requestFocus();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.valid_email),
                    Toast.LENGTH_SHORT).show();
        } else if (!ConstantFunction.isValueValid(user_password)) {
            password.requestFocus();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.valid_password),
                    Toast.LENGTH_SHORT).show();
        } else
            isInfoFilled = true;
        return isInfoFilled;
    }

    /**
     * Registers this view with the activity as its runtime-permission receiver, then makes the
     * Google button only request the accounts permission. The sign-in itself happens in
     * executeAction, the RuntimePermissionResult method that receives the grant outcome.
     */
    private void setLoginWithGoogle() {
        ((LoginActivity)mContext).setRuntimePermissionInterface(this);
        login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntimePermissionManager.getInstance(mContext).checkGetAccountsPermission((LoginActivity)mContext);
            }
        });
    }

    /*
        * Login with facebook
        */
    private void setLoginWithFb() {
        // The button is disabled and relabelled while the SSO call is in flight, which blocks
        // repeat taps. All three callbacks re-enable it and restore its label, and only success
        // finishes the activity.
        login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!checkNetworkConnection()) {
                    login_facebook.setText(mContext
                            .getString(R.string.loggin_f));
                    login_facebook.setEnabled(false);
                    ConstantFunction.hideSoftKeyboard(mContext, v);
                    SSOManager.getInstance().loginWith(mContext, ClientType.FB,
                            new OnSSOProcessed() {
                                @Override
                                public void onSSOSuccess(User user) {
                                    login_facebook.setEnabled(true);
                                    login_facebook.setText(mContext
                                            .getString(R.string.log_in_facebook));
                                    ((LoginActivity) mContext).dismissProgressDialog();
                                    ((LoginActivity) mContext).setResult(Activity.RESULT_OK);
                                    // The event is logged after the result is set and before the
                                    // activity finishes.
                                    GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login", EVENT_LABEL_FACEBOOK);
                                    ((Activity) mContext).finish();

                                }

                                @Override
                                public void onSSOFailure(SSOResponse ssoresponse) {
                                    // Toasts the SSO error text when there is one, otherwise a
                                    // fixed fallback, and reports RESULT_CANCELED while leaving
                                    // the screen open.
                                    login_facebook.setEnabled(true);
                                    login_facebook.setText(mContext
                                            .getString(R.string.log_in_facebook));
                                    ((LoginActivity) mContext).dismissProgressDialog();
                                    if (!TextUtils.isEmpty(ssoresponse
                                            .getErrorMsg()))
                                        Toast.makeText(
                                                mContext,
                                                ssoresponse
                                                        .getErrorMsg(),
                                                Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(
                                                mContext,
                                                "Login Failed.",
                                                Toast.LENGTH_SHORT).show();
                                    ((LoginActivity) mContext).setResult(Activity.RESULT_CANCELED);
                                }

                                @Override
                                public void onSSOCancel() {
                                    // Cancel only restores the button; the activity result is left
                                    // as it was.
                                    login_facebook.setEnabled(true);
                                    login_facebook.setText(mContext
                                            .getString(R.string.log_in_facebook));

                                }
                            });
                }

            }
        });

    }


    /*
        * Login with normal
        */
    final void loginNormal() {
        // Sends the emailId and user_password captured by the last checkInfoFilled call. A
        // progress dialog shows during the request; success and failure dismiss it, while the
        // cancel callback does nothing.
        if (!checkNetworkConnection()) {
            ((LoginActivity) mContext).showProgressDialog(false, "SIGNING IN...");
            SSOManager.getInstance().loginWithIndiaTimes(mContext,emailId,user_password, new OnSSOProcessed() {
                @Override
                public void onSSOSuccess(User user) {
                    GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login", "Normal");
                    ((LoginActivity) mContext).dismissProgressDialog();
                    ((LoginActivity) mContext).setResult(Activity.RESULT_OK);
                    ((LoginActivity) mContext).finish();
                }

                @Override
                public void onSSOFailure(SSOResponse ssoresponse) {
                    ((LoginActivity) mContext).dismissProgressDialog();
                    ((LoginActivity) mContext).setResult(Activity.RESULT_CANCELED);
                      // Unlike the social logins, no fallback toast appears here when the error
                      // message is empty.
                      if (!TextUtils.isEmpty(ssoresponse
                            .getErrorMsg()))
                        Toast.makeText(
                                mContext,
                                ssoresponse
                                        .getErrorMsg(),
                                Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSSOCancel() {

                }
            });
        }
    }



    @Override
    public void onClick(View v) {
        // The keyboard is hidden for any click routed here, but only the forgot link opens the
        // dialog and logs the event.
        ConstantFunction.hideSoftKeyboard(mContext, v);
        if (v.getId() == R.id.forgot) {
            showForgotPasswordDialouge();
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login", "Forgot password");
        }
    }

    /*
        * For forgot password screen
        */
    final void showForgotPasswordDialouge() {
        // A new Dialog is built on each call and replaces the stored one, so resetUserPassword
        // always acts on the latest dialog and its email field.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgot_password);

        mEditTextForgotPassword = (EditText) dialog
                .findViewById(R.id.user_email);
        TextView OK = (TextView) dialog.findViewById(R.id.reset);

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetUserPassword();
            }
        });
        dialog.show();
    }

    /*
        * After click on OK button after enter email id successfuly on forgot
        * password screen
        */
    protected void resetUserPassword() {
        // Validity is checked on the raw text, but the trimmed address is sent. An invalid address
        // leaves the dialog open with a toast; when offline the dialog also stays open, with
        // checkNetworkConnection's toast.
        String email = mEditTextForgotPassword.getText().toString();
        if (ConstantFunction.isEmailValid(email)) {
            if (!checkNetworkConnection()) {

                String emailID = email.trim();
                dialog.dismiss();

                ((LoginActivity) mContext).showProgressDialog(false, "Please wait...");
                LoginManager.getInstance(mContext).resetPassword(emailID, new Interfaces.OnDataPass() {
                    @Override
                    public void onDataPass(int msgId, int statusCode, String resultMessage) {
                        ((LoginActivity) mContext).dismissProgressDialog();
                        // msgId 1 shows resultMessage as a toast and 2 shows it in the activity's
                        // confirm dialog. Any other value picks a toast by statusCode: 404 gives
                        // the no-connection text, and anything else gives the retry text.
                        if (msgId == 1)
                            Toast.makeText(mContext, resultMessage,
                                    Toast.LENGTH_SHORT).show();
                        else if (msgId == 2)
                            ((LoginActivity) mContext).showConfirmDialog(resultMessage);
                        else
                            Toast.makeText(
                                    mContext,
                                    statusCode == 404 ? "No internet connection"
                                            : "Check your connection and try again",
                                    Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
            Toast.makeText(mContext,
                    "Please enter a valid email address.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void executeAction(boolean isGranted, int permRequestCode) {
        // Receives the outcome of the permission request. A refusal only shows a toast; a grant
        // starts Google SSO when online.
        if(isGranted){
            if (!checkNetworkConnection()) {

                // Disabled and relabelled for the length of the request, as in the Facebook flow.
                login_google.setEnabled(false);
                login_google.setText(mContext
                        .getString(R.string.loggin_g));
                // view is set by getNewView; the check skips hiding the keyboard if the layout has
                // not been built yet.
                if (view != null)
                    ConstantFunction.hideSoftKeyboard(mContext, view);
                SSOManager.getInstance().loginWith(mContext, ClientType.GOOGLE_PLUS,
                        new OnSSOProcessed() {
                            @Override
                            public void onSSOSuccess(User user) {
                                // Success re-enables the button, then finishes the activity with
                                // RESULT_OK after logging the event.
                                login_google.setEnabled(true);
                                ((LoginActivity) mContext).dismissProgressDialog();
                                ((LoginActivity) mContext).setResult(Activity.RESULT_OK);
                                GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login", EVENT_LABEL_GOOGLE);
                                ((Activity) mContext).finish();

                            }

                            @Override
                            public void onSSOFailure(SSOResponse ssoresponse) {
                                // Same handling as the Facebook failure path: restore the button,
                                // toast the error or a fallback, and report RESULT_CANCELED.
                                login_google.setEnabled(true);
                                login_google.setText(mContext
                                        .getString(R.string.log_in_google));
                                ((LoginActivity) mContext).dismissProgressDialog();
                                if (!TextUtils.isEmpty(ssoresponse
                                        .getErrorMsg()))
                                    Toast.makeText(
                                            mContext,
                                            ssoresponse
                                                    .getErrorMsg(),
                                            Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(mContext,
                                            "Login Falied.",
                                            Toast.LENGTH_SHORT).show();
                                ((LoginActivity) mContext).setResult(Activity.RESULT_CANCELED);
                            }

                            @Override
                            public void onSSOCancel() {
                                login_google.setEnabled(true);
                                login_google.setText(mContext
                                        .getString(R.string.log_in_google));
                            }
                        });
            }
        }else{
            Toast.makeText(mContext, "Please grant requested permission.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when offline, after toasting the offline message, and true tells callers to
     * stop. For example, with no network available the method toasts and returns true, so
     * loginNormal skips the request.
     */
    final boolean checkNetworkConnection() {

        boolean isOffline = false;
        if (!NetworkStateManager.getInstance().isNetworkAvailable()) {
            isOffline = true;
            Toast.makeText(mContext, mContext
                            .getString(R.string.rating_offline_message),
                    Toast.LENGTH_SHORT).show();
        }
        return isOffline;
    }


}
