/*
 * Shows a footer panel that asks the user to log in with Facebook or Google, and wires itself up
 * once its children are inflated from XML. A login tap requests the account permission if needed,
 * records the chosen provider with SSOManager and logs an analytics event. Other taps, apart from
 * the inner panel, hide the footer through the host BaseActivity. The context must be a
 * BaseActivity, because it is cast to one.
 */
package com.ixvevel.happytrips.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.managers.GoogleAnalyticsManager;
import com.sso.library.manager.SSOManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.wayanad_guide.R;

public class FooterLoginContainer extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout fl_container;
    private RelativeLayout ll_container;
    private ImageView cancel;
    private Button login_facebook;
    private Button login_google;
    private TextView message;

    public FooterLoginContainer(Context context) {
        this(context,null);
    }

    public FooterLoginContainer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The two login branches leave the panel visible; only the final else branch hides it.
        if (v.getId() == R.id.login_facebook) {
            requestForPermission();
            SSOManager.getInstance().setLoginClickType("facebook");
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login Prompt", "Facebook", "Wayanad");
        } else if (v.getId() == R.id.login_google) {
            requestForPermission();
            SSOManager.getInstance().setLoginClickType("google");
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login Prompt", "Google", "Wayanad");
        } else {
            // Cancel logs Close before hiding. Taps on ll_container return early, so the inner
            // panel absorbs taps without closing. fl_container and any other view fall through and
            // hide the footer.
            if (v.getId() == R.id.cancel) {
                GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Login Prompt", "Close", "Wayanad");
            }else if (v.getId() == R.id.ll_container) {
              return;
            }
            ((BaseActivity) mContext).setFooterLoginContainerVisibility(View.GONE,true);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookups run here. A panel built in code
        // without these children gets no fields and no listeners.
        findViews();
    }

    //find views
    private void findViews() {
        message = (TextView) findViewById(R.id.message);
        if (mContext != null) {
            String msgBody = mContext.getResources().getString(R.string.login_prompt_message);
            // The prompt string is parsed as HTML, with a bold "Login Now." appended.
            msgBody = msgBody + " <b>Login Now.<b>";
            message.setText(Html.fromHtml(msgBody));
        }
        fl_container = (RelativeLayout) findViewById(R.id.fl_container);
        ll_container = (RelativeLayout) findViewById(R.id.ll_container);
        cancel = (ImageView) findViewById(R.id.cancel);
        login_facebook = (Button) findViewById(R.id.login_facebook);
        login_google = (Button) findViewById(R.id.login_google);
        // Every listener is this view, and onClick branches on the clicked view's id.
        fl_container.setOnClickListener(this);
        cancel.setOnClickListener(this);
        login_google.setOnClickListener(this);
        login_facebook.setOnClickListener(this);
        ll_container.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void requestForPermission() {
        // The permission request needs an Activity, hence the cast. REQUEST_FOOTER_LOGIN is the
        // request code handed back with the result.
        int hasReadPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS);
        // If GET_ACCOUNTS is already granted, no request is made.
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((BaseActivity) mContext, new String[]{Manifest.permission.GET_ACCOUNTS},
                    BaseActivity.REQUEST_FOOTER_LOGIN);
        }
    }
}
