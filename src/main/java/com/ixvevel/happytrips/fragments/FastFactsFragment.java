/*
 * Shows a list of fast facts for a city menu item, one inflated row per fact with a name and a
 * value. setMenuItem must run before the view is created, because it supplies the feed URL and the
 * item name used for the offline lookup. initUIFirstTime starts retrieveFastFactData, which uses
 * the downloaded JSON when offline data is marked available. Otherwise, or when that copy is too
 * short, it fetches the feed through FeedManager; both paths end in addFastFactViews. The action
 * bar and a spacer view at the top are painted with the same R.color.green_new drawable.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.library.helpers.FeedParams;
import com.library.interfaces.FeedListener;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.FastFactModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.HtmlStringParser;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

import com.google.gson.Gson;

public class FastFactsFragment extends BaseFragment {
    /**
     * Feed URL taken from the menu item in setMenuItem; downloadFastFactData replaces it with its
     * encoded form each time it runs.
     */
    private String mUrl;
    /**
     * Stays 0 in this class; onResume passes it to setActionBarBackground.
     */
    private int prevAlpha = 0;
    private CityMenuItem menuItem;
    LayoutInflater mInflater;
    private LinearLayout ll_fastfacts;
    private ProgressBar mProgressBar;
    private ArrayList<FastFactModel.FastFactData> mFastFactList;
    private boolean isOfflineAvailable;
    /**
     * Spacer at the top of the layout; onCreateView sizes it and setActionBarBackground paints it
     * like the action bar.
     */
    private View dummyView;
    /**
     * Must be called before onCreateView: mUrl feeds the screen name there, and menuItem.getName()
     * keys the offline lookup later. A null item throws here.
     */
    public void setMenuItem(CityMenuItem item) {
        this.menuItem = item;
        this.mUrl = item.getGuidepoilist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Pushes this screen name; onDestroyView removes the last screen, so each view creation is
        // paired with one removal.
        GAScreenName.getInstance().setScreenName("FastFacts", true,""
                ,mUrl);
        mInflater = inflater;
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.fast_fact_fragment, null);
        dummyView = mView.findViewById(R.id.dummyview);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) dummyView
                .getLayoutParams();

        // The spacer takes its height from ConstantFunction.getTopMargin, so the facts start below
        // that margin.
        mLayoutParams.height = ConstantFunction.getTopMargin(getContext());

        dummyView.setLayoutParams(mLayoutParams);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        ll_fastfacts = (LinearLayout) mView.findViewById(R.id.ll_fastfacts);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressbar);
        Utils.customizeProgressBar(mProgressBar);
        retrieveFastFactData();
    }

    private void retrieveFastFactData() {
        isOfflineAvailable = Utils.getDownloadStatus(mContext);
        if(isOfflineAvailable){
            Gson jsonParser = new Gson();
            String data = ConstantFunction.getCityMenuListItemData(mContext, menuItem.getName());

            // Offline JSON shorter than 20 characters counts as not downloaded. For example, an
            // empty string or "{}" skips Gson, shows the toast and falls back to the network
            // fetch.
            if (!TextUtils.isEmpty(data) && data.length()>=20) {
                addFastFactViews(jsonParser.fromJson(data,FastFactModel.class));
                return;
            } else {
                Toast.makeText(mContext, "Data not downloaded successfully." +
                        " Please download data offline.Fetching data from server.", Toast.LENGTH_LONG).show();
                downloadFastFactData();
                return;
            }
        }


        // Reached only when offline data is not marked available.
        downloadFastFactData();
    }

    private void downloadFastFactData() {
        mUrl = ConstantFunction.getEncodedUrl(mUrl);
        FeedParams params = new FeedParams.GetParamBuilder(mUrl,
                new FeedListener<FastFactModel>() {

                    // On failure only the spinner is hidden; no rows are added and no message is
                    // shown.
                    @Override
                    public void onError(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(FastFactModel response, Object tag, boolean isFromCache) {
                        addFastFactViews(response);

                    }
                }).setActivityTaskId(this.hashCode())
                .setModelClassForJson(FastFactModel.class).isToBeRefreshed(false)
                .build();

        FeedManager.getInstance().executeRequest(params);
    }

    final void addFastFactViews(FastFactModel response) {
        // The spinner is hidden first, so it disappears even when the response is null or has no
        // items; in that case nothing is drawn.
        mProgressBar.setVisibility(View.GONE);
        if (response != null && response.getItems() != null
                && response.getItems().size() > 0) {
            mFastFactList = response.getItems();
            for (int i = 0; i < mFastFactList.size(); i++) {
                FastFactModel.FastFactData data = mFastFactList.get(i);
                if (data != null) {
                    // Inflated against ll_fastfacts with attachToRoot false so the row gets that
                    // container's layout params; it is added explicitly at the end.
                    View itemView = mInflater.inflate(R.layout.fast_fact_item, ll_fastfacts,false);
                    TextView textViewName = (TextView) itemView
                            .findViewById(R.id.fact_name);
                    TextView textViewValue = (TextView) itemView
                            .findViewById(R.id.fact_value);
                    LinearLayout storyView = (LinearLayout) itemView.findViewById(R.id.story_view);
                    // Name and value start INVISIBLE, which keeps their space, and the story
                    // container starts GONE; only the parts that have content are shown below. A
                    // fact with an empty name and value still adds a blank row.
                    textViewName.setVisibility(View.INVISIBLE);
                    textViewValue.setVisibility(View.INVISIBLE);
                    storyView.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(data.getName())) {
                        textViewName.setVisibility(View.VISIBLE);
                        textViewName.setText(Html.fromHtml(data.getName()));
                    }
                    String value =  data.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        // A value containing "<img" is split by HtmlStringParser into views that
                        // go into storyView, and the plain text view is hidden. For example,
                        // "<p>Beach</p><img ...>" takes this branch, while "Beach" takes the else
                        // branch.
                        if (value.contains("<img")) {
                            textViewValue.setVisibility(View.GONE);
                            storyView.setVisibility(View.VISIBLE);
                            ArrayList<View> arrayView = HtmlStringParser.getHtmlView(mContext,
                                    "fast facts", value, new HtmlStringParser.HtmlFragmentListener() {
                                        // Video taps inside a parsed value do nothing.
                                        @Override
                                        public void onPlayVideoClicked(String videoUrl) {

                                        }
                                    }, "img");
                            for (int j = 0; j < arrayView.size(); j++) {
                                View v = arrayView.get(j);
                                storyView.addView(v);
                            }
                        } else {
                            textViewValue.setVisibility(View.VISIBLE);
                            Utils.setTextWithImage(mContext, textViewValue,  data.getValue());
                        }

                    }
                    // Rows are appended in list order, so the facts appear in the feed's order.
                    ll_fastfacts.addView(itemView);
                }
            }

        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * mContext must be a BaseActivity. The drawer indicator is turned off and the title is set
     * from R.string.fast_facts.
     */
    @Override
    protected void setActionBar() {

        ((BaseActivity)mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity)mContext).getSupportActionBar().setTitle(Utils.getSpannableString(
                this.mContext.getResources().getString(R.string.fast_facts)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the action bar colour on every resume, using prevAlpha.
        setActionBarBackground(prevAlpha);
    }

    @Override
    protected void setActionBarBackground(int alpha) {
        Drawable colorDrawable = new ColorDrawable(
                this.mContext.getResources().getColor(
                        R.color.green_new));
        // The drawable is fully opaque. The same instance is given to both the action bar and the
        // spacer, so the two always show the same colour.
        colorDrawable.setAlpha(255);
        ((BaseActivity)mContext).getSupportActionBar()
                .setBackgroundDrawable(
                        colorDrawable);
        // dummyView is null until onCreateView has run.
        if(dummyView!=null){
            dummyView.setBackgroundDrawable(colorDrawable);
        }
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the screen name pushed in onCreateView.
        GAScreenName.getInstance().removeLastScreen();
    }
}
