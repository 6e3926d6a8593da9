/*
 * Hosts the app's fragments as the main screen. On create it checks network state, makes sure city
 * menu data is stored, shows HomeBaseFragment with that data, and then acts on the launching
 * intent. Later intents arrive through onNewIntent and take the same path: a view intent with data
 * is parsed as a shared link, and a search intent runs a search. The options menu wires the
 * SearchView to listener objects that call back into handleTextSubmit and dismissSearchList. Back
 * presses close the search list or act on a grid selection before leaving the screen.
 */
package com.ixvevel.happytrips.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.library.managers.GoogleAnalyticsManager;
import com.ixvevel.happytrips.adapters.SearchListViewAdapter;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.DetailGridViewFragment;
import com.ixvevel.happytrips.fragments.HomeBaseFragment;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.SearchSuggestionList;
import com.ixvevel.happytrips.utils.SearchSuggestionList.OnSuggestionChangeListener;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class FragmentContainerActivity extends BaseActivity {
    SearchSuggestionList searchList;
    HTDetailHelper htDetailHelper;
    OnSuggestionChangeListener suggestionChangeListener;
    ArrayList<GuideDetailModel> mSearchResultList;
    SearchListViewAdapter mListAdapter;
    ListView mListView;
    SearchView searchView;
    /**
     * Never assigned in this class; dismissSearchList and onBackPressed check it for null before
     * use.
     */
    LinearLayout ll_search_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkStateManager.getInstance().checkNetworkState();
        // A first launch has no city menu feed stored: it is fetched and stored before home shows.
        if (ConstantFunction.getCityData(this) == null) {
            // The callback runs the same two steps as the normal path below, so home and the
            // intent both wait until city data exists.
            fetchCityMenuFeed(() -> { openHomeBaseView(); handleIntent(getIntent()); });
            return;
        }
        openHomeBaseView();
        handleIntent(getIntent());
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    private void openHomeBaseView(){
        HomeBaseFragment mHomeBaseFragment = new HomeBaseFragment();
        // City data is read from storage, not from a field, so this must run only after the feed
        // has been stored.
        mHomeBaseFragment.setCityData(ConstantFunction.getCityData(this));
        setContentViewAsFragment(mHomeBaseFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.search);
        // searchView is assigned only here and stays null until the menu is created, which is why
        // handleIntent checks it.
        searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        htDetailHelper = HTDetailHelper.getInstance(this);

        // The suggestion list looks up entries through the shared HTDetailHelper instance.
        searchList = new SearchSuggestionList(suggestionChangeListener, htDetailHelper);

        // Each listener is given this activity so it can call back into methods here, such as
        // handleTextSubmit and dismissSearchList.
        SearchQueryListener searchListener = new SearchQueryListener(this);
        searchView.setOnQueryTextListener(searchListener);

        SearchKeyListener searchKeyListener = new SearchKeyListener(this);
        searchView.setOnKeyListener(searchKeyListener);

        SearchCloseListener searchCloseListener = new SearchCloseListener(this);
        searchView.setOnCloseListener(searchCloseListener);

        SearchClickListener searchClickListener = new SearchClickListener(this);
        searchView.setOnSearchClickListener(searchClickListener);

        return true;
    }

    final void handleTextSubmit(String query) {
        // Every submitted query is logged as a Search analytics event before the search opens.
        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Search", query);
        // The flag tells OpenSearchFragment whether the search started from the home fragment.
        if(mFragment instanceof HomeBaseFragment){
            ConstantFunction.OpenSearchFragment(this, query,true);
        }else{
            ConstantFunction.OpenSearchFragment(this, query, false);
        }
    }

    final void dismissSearchList(){
        if(ll_search_list!=null){
            ll_search_list.setVisibility(View.GONE);
        }
        mListView = null;
        mListAdapter=null;
    }

    @Override
    public void onBackPressed() {
        // A visible search list takes priority, so back first hides it and clears the query text
        // instead of changing fragments.
        if (ll_search_list != null && ll_search_list.getVisibility() == View.VISIBLE) {
            ll_search_list.setVisibility(View.GONE);
            searchView.setQuery("",true);
        }else if(getCurrentFragment() instanceof  DetailGridViewFragment){
            // While grid items are selected, back calls retrieveDatabaseData and stays on this
            // screen; it goes back only when nothing is selected.
            if(((DetailGridViewFragment)getCurrentFragment()).getItemSelectedCount() > 0){
                ((DetailGridViewFragment) getCurrentFragment()).retrieveDatabaseData();
            }else {
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        if(intent != null) {
            String action = intent.getAction();
            String data = intent.getDataString();
            // A view intent needs a data string. One without data falls through to the search
            // check and is otherwise ignored.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                ConstantFunction.parseSharedURL(this, data);
            } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                // search intent: show the query and run the search
                String query = intent.getStringExtra(SearchManager.QUERY);
                // the search view exists only once the options menu has been created
                if (searchView != null) {
                    searchView.setQuery(query, false);
                }
                handleTextSubmit(query);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so that the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Network state is checked again whenever the screen leaves the foreground, as it is on
        // create.
        NetworkStateManager.getInstance().checkNetworkState();
    }

}
