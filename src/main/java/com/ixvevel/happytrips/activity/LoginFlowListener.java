package com.ixvevel.happytrips.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sso.library.manager.SSOManager;
import com.sso.library.models.SSOResponse;
import com.sso.library.models.User;

/**
 * Result of the Facebook or Google sign-in that LoginActivity continues from another screen: a
 * signed-in user closes the screen with RESULT_OK, a failure shows the error and keeps it open.
 */
class LoginFlowListener implements SSOManager.OnSSOProcessed {

    private final LoginActivity activity;

    LoginFlowListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSSOSuccess(User user) {
        activity.dismissProgressDialog();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onSSOFailure(SSOResponse ssoResponse) {
        activity.dismissProgressDialog();
        activity.setResult(Activity.RESULT_CANCELED);
        if (ssoResponse != null && !TextUtils.isEmpty(ssoResponse.getErrorMsg())) {
            Toast.makeText(activity, ssoResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Login Failed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSSOCancel() {
        activity.dismissProgressDialog();
    }
}
