/*
 * Sign-in and registration screen built on a two-page pager, with the login view on page 0 and the
 * register view on page 1. Swiping is off, so only code changes pages. currentView tracks the
 * shown page and drives the title and back behaviour. The stored switch "key_login_screen" decides
 * whether the screen opens on registration, and any back press clears it. A pending social login
 * type from SSOManager starts a Facebook or Google Plus flow at once, their activity results are
 * routed back to those clients, and the dialogs and permission callback serve the views and
 * listeners that call into this activity.
 */
package com.ixvevel.happytrips.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.library.controls.CustomViewPager;
import com.sso.library.clients.FacebookLogin;
import com.sso.library.clients.GooglePlusLogin;
import com.sso.library.manager.SSOManager;
import com.sso.library.manager.SSOManager.ClientType;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;
import com.ixvevel.happytrips.manager.RuntimePermissionManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.LoginView;
import com.ixvevel.happytrips.views.RegisterView;
import com.ixvevel.wayanad_guide.R;

public class LoginActivity extends AppCompatActivity implements OnRequestPermissionsResultCallback {

    /**
     * 0 while the login page is shown, 1 for the register page; it is set whenever code moves the
     * pager.
     */
    int currentView = 0;
    CustomViewPager mCustomViewPager;
    String loginTitle;
    String registerTitle;
    Context mContext;
    /**
     * Holds the last dialog shown, so showProgressDialog can dismiss it before showing a new one.
     */
    ProgressDialog mProgressDialog = null;
    /**
     * Registered by a caller before it asks for a permission; while it is null, permission results
     * are dropped.
     */
    private RuntimePermissionResult permissionResult;
    /**
     * True when the screen opens straight to registration. Back from the register page then closes
     * the screen instead of returning to login.
     */
    private  boolean  showSignUp  =  false;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = LoginActivity.this;
        mCustomViewPager = (CustomViewPager) findViewById(R.id.login_pager);
        showSignUp = ConstantFunction.getSwitchStatus(this, "key_login_screen");
        loginTitle = mContext.getResources().getString(R.string.login);
        registerTitle = mContext.getResources().getString(R.string.register);
        GAScreenName.getInstance().setScreenName("Login",true,"","");
        createPagerViews();
        checkLoginIntent();
    }

    private void checkLoginIntent()
    {
        String typeOfLogin=SSOManager.getInstance().getLoginClickType();

        // The type is matched ignoring case. Any other non-empty value starts no flow but is still
        // cleared.
        if(!TextUtils.isEmpty(typeOfLogin)) {
            if (typeOfLogin.equalsIgnoreCase("facebook")) {

                startLoginFlow(ClientType.FB);
            } else if (typeOfLogin.equalsIgnoreCase("google")) {
                startLoginFlow(ClientType.GOOGLE_PLUS);
            }
            // Clearing the type stops the same social login from starting again the next time this
            // screen is created.
            SSOManager.getInstance().setLoginClickType(null);
        }

    }

    private void createPagerViews() {
        mCustomViewPager.setAdapterParams(2,new CustomViewPager.OnGetViewCalledListner() {
            @Override
            public View onGetViewCalled(int position, ViewGroup container) {
                View mView;
                if(position == 0)
                {
                    mView = new LoginView(LoginActivity.this).getNewView(R.layout.login_view,container);
                    // Only the login page resets currentView when it is built; for the register
                    // page, addRegistrationView sets the value.
                    currentView = 0;
                }
                else
                {
                    mView = new RegisterView(LoginActivity.this).getNewView(R.layout.register_view,mCustomViewPager);
                }

                return mView;
            }
        });

        // With two pages and a limit of one, both page views are kept once created.
        mCustomViewPager.setOffscreenPageLimit(1);
        mCustomViewPager.setSwipeEnabled(false);
        mCustomViewPager.setOnPageChangeListener(new LoginPageChangeListener(this));
        // In sign-up mode the pager opens on page 1 with the register title; otherwise it opens on
        // page 0 with the login title.
        if(showSignUp){
            addRegistrationView();
        }else{
            currentView = 0;
            mCustomViewPager.setCurrentItem(0);
            setActionBar(loginTitle,false);
        }
    }

    final void setActionBar(String title , boolean containsSpecialFont) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(Utils.getSpannableString(title));
        // 255 is full alpha, so the green action bar is opaque.
        setActionBarBackground(255);
    }

    private void setActionBarBackground(int alpha){
        Drawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.green));
        colorDrawable.setAlpha(alpha);
        ((LoginActivity) mContext).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }


    public void setRuntimePermissionInterface(RuntimePermissionResult mPermissionResult){
        permissionResult = mPermissionResult;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void   onBackPressed() {
        // Every back press resets the sign-up switch, so the next opening starts on login unless
        // something sets the switch again.
        ConstantFunction.setSwitchStatus(this,"key_login_screen", false);

        // If the register page was reached from login (currentView 1, showSignUp false), back
        // returns to page 0. If registration was the entry page, back closes the screen.
        if(currentView == 1 && !showSignUp){
            currentView = 0;
            setActionBar(loginTitle,false);
            mCustomViewPager.setCurrentItem(0);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GAScreenName.getInstance().removeLastScreen();
    }

    public void addRegistrationView(){
        currentView = 1;
        mCustomViewPager.setCurrentItem(1);
        setActionBar(registerTitle,false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 64206 is handed to the Facebook client; 703 and 704 go to the Google
            // Plus client. Other codes get no client callback.
            case 64206:
                FacebookLogin.getInstance().authorizeCallBack(requestCode, resultCode, intent);
                break;
            case 703:
            case 704:
                GooglePlusLogin.getInstance().authorizeCallBack(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no callback registered, every result is ignored, including codes that would
        // otherwise reach super.
        if(permissionResult!=null) {
            if (requestCode == RuntimePermissionManager.REQUEST_GET_ACCOUNTS) {
                // Counts as granted only when exactly one result came back and it is
                // PERMISSION_GRANTED. An empty array counts as denied.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionResult.executeAction(true, RuntimePermissionManager.REQUEST_GET_ACCOUNTS);
                } else {
                    permissionResult.executeAction(false, RuntimePermissionManager.REQUEST_GET_ACCOUNTS);
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Every branch ends by showing a new dialog, and any dialog still showing is dismissed first,
     * so this method never stacks two of its dialogs. Exceptions are swallowed, so a failed show
     * leaves no dialog and no error.
     */
    public void showProgressDialog(Boolean mCancelAble, String mProgressbarMsg ) {
        try
        {
            if (mProgressDialog == null) {
                showCustomizeDialog(mCancelAble,mProgressbarMsg);
            } else {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    showCustomizeDialog(mCancelAble,mProgressbarMsg);
                } else {
                    showCustomizeDialog(mCancelAble,mProgressbarMsg);
                }
            }
        }catch (Exception e){

        }

    }

    public void showCustomizeDialog(Boolean mCancelAble, String mProgressbarMsg) {
        // The dialog has an empty title and is indeterminate. The message gets a trailing tab, and
        // the caller decides whether it can be cancelled.
        mProgressDialog = ProgressDialog.show(LoginActivity.this, "",
                mProgressbarMsg + "\t", true, mCancelAble);
        mProgressDialog.setOnShowListener(new LoginDialogShowListener(this));
    }

    public void dismissProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Shows the forgot-password answer until the user closes it.
     */
    public void showConfirmDialog(String message) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Signs the newly registered account in, and the screen closes with RESULT_OK. Should that
     * sign-in fail, the login page is shown for the user to sign in.
     */
    public void registration_success(String email, String password) {
        // Not cancellable, so the user waits for the sign-in answer.
        showProgressDialog(false, "SIGNING IN...");
        SSOManager.getInstance().loginWithIndiaTimes(mContext, email, password, new SSOManager.OnSSOProcessed() {
            @Override
            public void onSSOSuccess(User user) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSSOFailure(SSOResponse ssoResponse) {
                dismissProgressDialog();
                // The account exists at this point, so only the sign-in step failed; the user is
                // moved to the login page to try it by hand.
                Toast.makeText(mContext, "Registered successfully. Please login.", Toast.LENGTH_SHORT).show();
                currentView = 0;
                setActionBar(loginTitle, false);
                mCustomViewPager.setCurrentItem(0);
            }

            @Override
            public void onSSOCancel() {
                // A cancel only hides the progress dialog and leaves the current page as it is.
                dismissProgressDialog();
            }
        });
    }


    //******************************** LOGIN OPTIONS **********************


    private void startLoginFlow(final ClientType clientType)
    {
        // Results go to a LoginFlowListener that holds this activity.
        SSOManager.getInstance().loginWith(mContext, clientType, new LoginFlowListener(this));
    }
}
