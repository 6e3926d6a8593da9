// Stand-in for the sign-in library's social clients (shared part of FacebookLogin and
// GooglePlusLogin): instead of the Facebook or Google SDK, the user picks an account of the
// device in Android's account chooser; the activity's onActivityResult hands the pick back
// through authorizeCallBack, and that account is signed in on the device.
package com.sso.library.clients;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sso.library.manager.SSOManager;

public abstract class AccountPickerLogin {

    private final int requestCode;
    private Context context;
    private SSOManager.OnSSOProcessed pending;

    AccountPickerLogin(int requestCode) {
        this.requestCode = requestCode;
    }

    public void login(Activity activity, SSOManager.OnSSOProcessed listener) {
        context = activity.getApplicationContext();
        pending = listener;
        Intent intent = AccountManager.newChooseAccountIntent(null, null, null, true, null, null, null, null);
        activity.startActivityForResult(intent, requestCode);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        SSOManager.OnSSOProcessed listener = pending;
        pending = null;
        if (listener == null) {
            return;
        }
        String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(accountName)) {
            SSOManager.getInstance().signInAccount(context, accountName, listener);
        } else {
            listener.onSSOCancel();
        }
    }
}
