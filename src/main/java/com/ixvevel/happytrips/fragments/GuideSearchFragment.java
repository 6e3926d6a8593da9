/*
 * Builds a search screen in code, a top spacer, a text box and a result list, and filters the
 * other cities' guides by what is typed. BaseFragment.onViewCreated calls initUIFirstTime after
 * onCreateView has made the views, and initUIFirstTime wires the adapter and text watcher before
 * calling loadGuides. loadGuides gets the guide list either from the stored master feed or from a
 * master feed request and hands it to setGuides. setGuides fills mGuideList, the state that
 * showResults reads; showResults runs after every text change and after each setGuides.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.library.basemodels.BusinessObject;
import com.library.helpers.FeedParams;
import com.library.interfaces.IFeedListener;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.interfaces.GuideDownloadInterface;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.CityGuideListModel;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.TitleContainer;
import com.ixvevel.happytrips.recyclerAdapters.SearchGuideRecyclerAdapter;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Searches the other cities' guides of the master feed by city name as the user types. A guide
 * whose app is installed opens it; any other opens the guide app or its store page, as the all
 * guides screen does.
 */
public class GuideSearchFragment extends BaseFragment implements GuideDownloadInterface {

    private EditText searchText;
    private RecyclerView resultList;
    private SearchGuideRecyclerAdapter mAdapter;
    private View dummyView;
    /**
     * Empty until setGuides runs, so text typed before the guides arrive gets only the no-results
     * row. setGuides replaces this list rather than adding to it.
     */
    private ArrayList<CityGuideItemModel> mGuideList = new ArrayList<CityGuideItemModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(android.R.color.white));

        dummyView = new View(getContext());
        // Reserves a strip at the top, ConstantFunction.getTopMargin tall, which
        // setActionBarBackground paints with the action bar's color.
        layout.addView(dummyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConstantFunction.getTopMargin(getContext())));

        searchText = new EditText(getContext());
        searchText.setHint("Search city guides");
        searchText.setSingleLine(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(searchText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultList = new RecyclerView(getContext());
        // A height of 0 with weight 1 gives the list all the vertical space left under the text
        // box.
        layout.addView(resultList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // BaseFragment.onViewCreated sets mView again to this same layout.
        mView = layout;
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        mAdapter = new SearchGuideRecyclerAdapter(mContext);
        mAdapter.setmSelectionListener(this);
        // Starts the adapter with an empty list so the RecyclerView has data before any guides are
        // loaded.
        mAdapter.setmDataSet(new ArrayList<BusinessObject>());
        resultList.setLayoutManager(new LinearLayoutManager(mContext));
        resultList.setAdapter(mAdapter);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResults();
            }
        });
        searchText.requestFocus();
        ConstantFunction.showSoftKeyboard(mContext, searchText);
        // Runs last because setGuides calls showResults, which returns early while mAdapter is
        // still null. On the offline path this call reaches showResults at once.
        loadGuides();
    }

    /**
     * The guides come from the stored master feed when the offline download is there, otherwise
     * from the master feed (usually still cached from the all guides screen).
     */
    private void loadGuides() {
        // When the offline download is there, the method returns even if the stored feed has no
        // items. In that case no request is made and the list stays empty.
        if (Utils.getDownloadStatus(mContext)) {
            CityGuideListModel guideListModel = ConstantFunction.getMasterFeedData(mContext);
            if (guideListModel != null && guideListModel.getItems() != null) {
                setGuides(guideListModel.getItems());
            }
            return;
        }
        CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
        // Without a master feed URL nothing is loaded, and every search shows an empty list or the
        // no-results row.
        if (cityMenuModel == null || TextUtils.isEmpty(cityMenuModel.getMasterfeed())) {
            return;
        }
        // The request is tagged with this fragment's hashCode and parsed into CityGuideListModel.
        // It does not ask for a refresh, so an answer the FeedManager already holds can serve it.
        FeedParams.FeedParamBuilder builder = new FeedParams.GetParamBuilder(
                ConstantFunction.getEncodedUrl(cityMenuModel.getMasterfeed()),
                new IFeedListener<CityGuideListModel>() {
                    @Override
                    public void onSuccess(CityGuideListModel model) {
                        if (model != null && model.getItems() != null) {
                            setGuides(model.getItems());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The error can arrive after the fragment has left its activity, and
                        // getResources needs an attached fragment.
                        if (isAdded()) {
                            Utils.showNetworkMessage(mContext,
                                    getResources().getString(R.string.common_no_internet_message));
                        }
                    }
                }).setActivityTaskId(hashCode())
                .setModelClassForJson(CityGuideListModel.class)
                .isToBeRefreshed(false);
        FeedManager.getInstance().executeRequest(builder.build());
    }

    /**
     * Keeps the other cities' guides, sorted by city; this city's own guide is left out.
     */
    final void setGuides(ArrayList<CityGuideItemModel> guides) {
        mGuideList = new ArrayList<CityGuideItemModel>();
        for (CityGuideItemModel guide : guides) {
            if (guide != null && !TextUtils.isEmpty(guide.getCity())
                    && !guide.getCity().equalsIgnoreCase("Wayanad")) {
                mGuideList.add(guide);
            }
        }
        // Relies on CityGuideItemModel's own compareTo for the order.
        Collections.sort(mGuideList);
        showResults();
    }

    /**
     * Lists the guides whose city contains the typed text, ignoring case; every guide while the
     * text is empty, and a title row saying so when none matches.
     */
    final void showResults() {
        if (mAdapter == null) {
            return;
        }
        // Trimmed and lowercased, so "  OOT " becomes "oot" and matches "Ooty". An empty query is
        // contained in every city, which is why every guide is listed while the box is empty.
        String query = searchText.getText().toString().trim().toLowerCase();
        ArrayList<BusinessObject> results = new ArrayList<BusinessObject>();
        for (CityGuideItemModel guide : mGuideList) {
            // getCity is never empty here because setGuides dropped guides with an empty city.
            if (guide.getCity().toLowerCase().contains(query)) {
                results.add(guide);
            }
        }
        // The title row is added only for non-empty text. With an empty box and no guides loaded,
        // the list is simply empty.
        if (results.isEmpty() && !TextUtils.isEmpty(query)) {
            TitleContainer noResults = new TitleContainer();
            // Quotes the trimmed text in the user's own case, not the lowercased query.
            noResults.setTitle("No guides found for \"" + searchText.getText().toString().trim() + "\"");
            results.add(noResults);
        }
        // Replaces the whole data set and redraws it on every keystroke.
        mAdapter.setmDataSet(results);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void cityGuideClick(CityGuideItemModel model) {
        Utils.onAppIconClick(mContext, "com.ixvevel.happytrips_guide");
    }

    @Override
    public void optionMenuCreated(Menu menu) {
    }

    /**
     * Runs on each resume from BaseFragment.onResume. It hides the drawer indicator and puts the
     * city guide title on the bar.
     */
    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle(Utils.getSpannableString(
                mContext.getResources().getString(R.string.city_guide)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume has already set the title through setActionBar.
        setActionBarBackground(255);
    }

    @Override
    protected void setActionBarBackground(int alpha) {
        // The alpha argument is not read: the bar and the spacer get the solid green_new color for
        // any value. Both share this one drawable.
        Drawable d = new ColorDrawable(mContext.getResources().getColor(R.color.green_new));
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(d);
        if (dummyView != null)
            dummyView.setBackgroundDrawable(d);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that initUIFirstTime opened, so it does not stay up over the next
        // screen.
        ConstantFunction.hideSoftKeyboard(mContext, searchText);
    }
}
