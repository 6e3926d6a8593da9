/*
 * Builds its view in code: a spacer as tall as ConstantFunction.getTopMargin, then a frame that
 * fills the rest, holding the web view with a spinner centered over it. setTitle and setUrl only
 * store values, so the url must be set before initUIFirstTime runs and the title before
 * optionMenuCreated. Once the options menu exists, the action bar is shown, the drawer indicator
 * is turned off and the title is set. On each resume the bar gets a solid green background.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

/**
 * Shows one web page (FAQ, terms, privacy, the travel page) below the action bar, with the title
 * in the action bar. Links open inside the same view; a spinner shows until the page has loaded.
 */
public class WebViewFragment extends BaseFragment {

    private String title;
    /**
     * Page to load. When it is null, initUIFirstTime only hides the spinner and the web view stays
     * empty.
     */
    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(android.R.color.white));

        // Empty view whose only job is to push the page down by the top-margin height.
        View dummyView = new View(getContext());
        layout.addView(dummyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConstantFunction.getTopMargin(getContext())));

        // The frame stacks the spinner over the web view until onPageFinished hides it.
        FrameLayout pageContainer = new FrameLayout(getContext());
        webView = new WebView(getContext());
        pageContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getContext());
        pageContainer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A height of 0 with weight 1 gives the frame all the height the spacer leaves.
        layout.addView(pageContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mView = layout;
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        Utils.customizeProgressBar(progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so onPageFinished is caught for the first page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs for later pages opened from links, but nothing here makes the spinner
                // visible again, so it covers only the first load.
                progressBar.setVisibility(View.GONE);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // With no page loading, onPageFinished never comes, so the spinner is hidden here.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {
        // Without a context there is no activity to reach, so the action bar is left alone.
        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();
            setActionBar();
        }
    }

    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle(Utils.getSpannableString(title));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the green background is set again each time the fragment comes
        // back.
        setActionBarBackground(255);
    }

    @Override
    protected void setActionBarBackground(int alpha) {
        // The alpha argument is not used; the bar always gets a plain green drawable.
        ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.green));
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    /**
     * No menu item is handled by this fragment.
     */
    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }
}
