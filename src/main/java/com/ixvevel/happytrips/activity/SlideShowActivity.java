/*
 * Full-screen picture slideshow. Slide data comes from ConstantFunction's stored slideshow data,
 * or else from a request for the city's slideshow feed. The items are laid out in a pager that
 * starts at the index passed in the intent, with the list rotated so the chosen picture becomes
 * page 0 and the rest follow in order, wrapping round. While the screen is in front the action bar
 * shows a cancel icon, and on pause the back icon returns. A share item sends webUrl when it is
 * set.
 */
package com.ixvevel.happytrips.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.library.controls.CustomViewPager;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.DepthPageTransformer;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class SlideShowActivity extends BaseActivity{

    private ArrayList<GuidePoiData> mList;
    private CustomViewPager slide_show_pager;
    private View dummyView;
    private ActionBar mActionBar;
    int currentPosition = 0;
    /**
     * Holds the rotated list. When no rotation is needed it refers to the same list object as
     * mList.
     */
    ArrayList<GuidePoiData> modifiedList = new ArrayList<>();
    View mView;
    String webUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show);
        GAScreenName.getInstance().setScreenName("SlideShow",true,"","");

        modifyActionBar();
        dummyView = findViewById(R.id.dummyView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dummyView.getLayoutParams();
        // The spacer's height is set to the value getTopMargin returns, so the pager sits below
        // that margin.
        lp.height = ConstantFunction.getTopMargin(this);
        dummyView.setLayoutParams(lp);

        slide_show_pager = (CustomViewPager)findViewById(R.id.slide_show_pager);
        slide_show_pager.setPageTransformer(true, new DepthPageTransformer());
        loadSlideShowData();

    }

    private void loadSlideShowData() {
        GuidePoiListModel slideShowData = ConstantFunction.getSlideShowData(this);

        if(slideShowData != null){
            // webUrl is set here only when stored slideshow data exists.
            webUrl = slideShowData.getWeburl();
            setPagerView(slideShowData);
        }else{
            CityMenuModel cModel = ConstantFunction.getCityData(this);
            // With neither stored slides nor city data, nothing loads and the pager stays empty.
            if (cModel != null) {
                String feedUrl=cModel.getSlideshow();
                feedUrl= ConstantFunction.getEncodedUrl(feedUrl);
                // The request is tagged with this activity's hash code as its task id, and its
                // JSON is parsed into GuidePoiListModel for SlideShowFeedListener.
                FeedParamBuilder params=new GetParamBuilder(feedUrl,new SlideShowFeedListener(this))
                        .setActivityTaskId(this.hashCode()).setModelClassForJson(GuidePoiListModel.class).isToBeRefreshed(false);
                FeedManager.getInstance().executeRequest(params.build());
            }
        }
    }

    protected void setPagerView(GuidePoiListModel linkData )
    {
        // Null data, null items or an empty item list leave the pager without an adapter.
        if(linkData != null && linkData.getItems() != null && linkData.getItems().size() > 0) {
            {
                setcurrentPosition();
                mList = linkData.getItems();

                // Example with 5 items and index 2: the tail [2,3,4] is added, then the head
                // [0,1], giving 2,3,4,0,1. currentPosition then drops to 0 because the chosen
                // picture is now first. subList throws if the index exceeds the list size.
                if(currentPosition != 0) {
                    modifiedList.addAll(mList.subList(currentPosition, mList.size()));
                    modifiedList.addAll(mList.subList(0, currentPosition));
                    currentPosition = 0;
                }else{
                    modifiedList = mList;
                }

                slide_show_pager.setAdapterParams(modifiedList.size(),new SlideShowViewListener(this));
                slide_show_pager.setOnPageChangeListener(new SlideShowPageChangeListener(this));
                slide_show_pager.setCurrentItem(currentPosition);
            }
        }
    }

    private void setcurrentPosition()
    {
        if(getIntent()!= null && getIntent().getExtras() != null)
        {
            Bundle mBundle = getIntent().getExtras();
            // getInt returns 0 when "index" is missing, so the slideshow then starts at the first
            // item.
            currentPosition = mBundle.getInt("index");
        }

        // A negative index is clamped to 0, keeping the subList bounds in setPagerView valid.
        if(currentPosition< 0)
            currentPosition = 0;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on every resume because onPause swaps the home indicator back to the back
        // icon.
        modifyActionBar();
    }

    private void modifyActionBar() {
        mActionBar = getSupportActionBar();

        mActionBar.setTitle(Utils.getSpannableString("Wayanad in pictures"));
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.action_shadow));
        mActionBar.setBackgroundDrawable(colorDrawable);
        getmDrawerToggle().setDrawerIndicatorEnabled(false);
        getmDrawerToggle().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_cancel));

    }

    // ****************************   MENUS *****************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item is made visible on this screen.
        menu.findItem(R.id.share).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.share) {
            // With an empty or null webUrl nothing is shared, but the item is still passed on to
            // super.
            if (!TextUtils.isEmpty(webUrl)) {
                Utils.shareURL(this, webUrl, "Wayanad in pictures");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Restores the back icon when this screen leaves the foreground.
        getmDrawerToggle().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GAScreenName.getInstance().removeLastScreen();
    }

}
