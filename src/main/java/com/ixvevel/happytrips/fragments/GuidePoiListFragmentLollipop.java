/*
 * A fragment that shows a section's entries in a swipeable pager with one page (guide) or two
 * (guide plus POIs), a tab strip kept in step with the pager, and a collapsible story text. Each
 * page is a SectionListViewLollipop that reports back through the listener methods here: story
 * text, POIs (those with coordinates are collected into mapList), map clicks and a data-loaded
 * signal. A map click opens the map at once if fine location is granted; otherwise it requests
 * permission with code 101, and executeAction opens the map when the activity reports the result.
 * A global layout listener on the root content estimates the keyboard height and pads both lists;
 * onDestroyView removes it. setMenuItem and setPoiCount must be called before initUIFirstTime,
 * because the views built there read menuItem and tabCount.
 */
package com.ixvevel.happytrips.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.library.controls.CustomViewPager;
import com.library.managers.GoogleAnalyticsManager;
import com.library.util.ImageDownloaderCrossFade;
import com.ixvevel.happytrips.DownloadService;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.happytrips.views.CollapseableTextView;
import com.ixvevel.happytrips.views.SectionListViewLollipop;
import com.ixvevel.happytrips.views.SectionTabViewLollipop;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class GuidePoiListFragmentLollipop extends BaseFragment implements RuntimePermissionResult, SectionListViewLollipop.SectionResponseListener, SectionTabViewLollipop.SectionTabClickListener {

    CityMenuItem menuItem;
    CustomViewPager mCustomViewPager;
    SectionListViewLollipop sectionGuideList;
    /**
     * POI page list, created in the pager callback for any index other than 0; it stays null until
     * then, which is why every use is null-checked.
     */
    SectionListViewLollipop sectiionPoiList;
    /**
     * Threshold in pixels read from a dimension resource; a shortfall in the visible frame larger
     * than this is treated as an open keyboard.
     */
    int keyBoardHeight;
    SectionTabViewLollipop tabViewVirtual;
    CoordinatorLayout mainContent;
    /**
     * Flips on each optionMenuCreated call that passes its guard, so the analytics screen name is
     * set on every second such call, starting with the second.
     */
    private boolean isOptionMenuCreated = false;
    /**
     * Defaults to one page; setPoiCount can raise it to 2 but never lowers it.
     */
    private int tabCount = 1;
    private ViewTreeObserver.OnGlobalLayoutListener viewObserver;
    private ArrayList<CustomMapObject> mapList;
    private CollapseableTextView storyTextView;
    private int paddingTop;
    /**
     * Holds the expanded or collapsed state that storyTextView keeps under position 0.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Only a positive count changes tabCount: setPoiCount(5) gives two pages, while setPoiCount(0)
     * leaves the earlier value. It has no effect once the pager and tab strip are built.
     */
    public void setPoiCount(int count) {
        if (count > 0)
            tabCount = 2;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public GuidePoiListFragmentLollipop() {
    }

    /**
     * Must be set before initUIFirstTime; addViews calls menuItem.getName() without a null check.
     */
    public void setMenuItem(CityMenuItem menuItem) {
        this.menuItem = menuItem;

    }

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private FrameLayout sectionImageContainer;
    private LinearLayout sectionTabContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView, which initUIFirstTime later uses for every
        // findViewById lookup.
        mView = inflater.inflate(R.layout.poi_list_fragment_lollipop, container, false);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    protected void initUIFirstTime() {

        mainContent = (CoordinatorLayout) mView.findViewById(R.id.main_content);
        collapsingToolbarLayout = (CollapsingToolbarLayout) mView.findViewById(R.id.collapsing_toolbar);
        sectionImageContainer = (FrameLayout) mView.findViewById(R.id.image_container);
        mCustomViewPager = (CustomViewPager) mView.findViewById(R.id.viewpager);
        storyTextView = (CollapseableTextView) mView.findViewById(R.id.expand_text_view);
        sectionTabContainer = (LinearLayout) mView.findViewById(R.id.section_tab);
        // mapList is created here, before any page view exists that could report POIs into it.
        mapList = new ArrayList<>();
        mCollapsedStatus = new SparseBooleanArray();
        // getDimension returns a pixel value as a float, which is truncated to int.
        keyBoardHeight=(int)mContext.getResources().getDimension(R.dimen.keyboard_approx_height);
        paddingTop=(int)mContext.getResources().getDimension(R.dimen.padding_top);
        createPagerViews();
        setMapClickListeners();
        addViews();

        dynamicToolbarColor();

    }

    private void dynamicToolbarColor() {
    }

    private void addViews() {
        // The tab view calls tabClicked to move the pager, and onPageSelected calls setGUI to move
        // the tab highlight, so each keeps the other in step. setGUI(0) marks the first tab when
        // the view starts.
        tabViewVirtual = new SectionTabViewLollipop(mContext,this);
        sectionTabContainer.addView(tabViewVirtual.onGetViewCalled(null, sectionTabContainer, null, false));
        tabViewVirtual.setSectionName(menuItem.getName());
        tabViewVirtual.setTabCount(tabCount);
        tabViewVirtual.setGUI(0);
    }

    private void createPagerViews() {
        // The callback builds a new SectionListViewLollipop each time it is called and overwrites
        // the field: index 0 is the guide list and any other index is the POI list. Both register
        // this fragment as their response listener.
        mCustomViewPager.setAdapterParams(tabCount, new CustomViewPager.OnGetViewCalledListner() {
            @Override
            public View onGetViewCalled(int index, ViewGroup parent) {
                if (index == 0) {
                    sectionGuideList = new SectionListViewLollipop(mContext, index, menuItem);
                    sectionGuideList.setSectionResponseListener(GuidePoiListFragmentLollipop.this);
                    return sectionGuideList.getNewView(R.layout.section_list_fragment, parent);
                } else {
                    sectiionPoiList = new SectionListViewLollipop(mContext, index, menuItem);
                    sectiionPoiList.setSectionResponseListener(GuidePoiListFragmentLollipop.this);
                    return sectiionPoiList.getNewView(R.layout.section_list_fragment, parent);
                }

            }
        });
        mCustomViewPager.setOffscreenPageLimit(tabCount);
        mCustomViewPager.setSwipeEnabled(true);
        mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The tab strip is updated first. Then the scroller of the newly shown list is
                // adjusted, and any exception from that is swallowed so a page change cannot
                // crash.
                tabViewVirtual.setGUI(position);
                try {
                    if (sectionGuideList != null && position == 0 )
                        sectionGuideList.adjustScroller();
                    if (sectiionPoiList != null && position==1)
                            sectiionPoiList.adjustScroller();
                } catch (Exception ex) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Installed here, after initUIFirstTime has looked up mainContent.
        detectKeyboard();
    }

    private void setMapClickListeners() {
        ((BaseActivity) mContext).setRuntimePermissionInterface(this);

    }

    @Override
    public void optionMenuCreated(Menu menu) {

        // findItem results are used without null checks, so the menu must contain both the search
        // and refine ids.
        MenuItem search = menu.findItem(R.id.search);
        search.setVisible(true);
        MenuItem menuItemrefine = menu.findItem(R.id.refine);
        menuItemrefine.setVisible(false);
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getName()) && mContext != null) {
            // Trace: on the first call the flag is false, so no name is set and the flag becomes
            // true. On the second call the name is set and the flag goes back to false.
            if (isOptionMenuCreated) {
                GAScreenName.screenName = "";
                if (!TextUtils.isEmpty(menuItem.getName())) {
                    GAScreenName.getInstance().setScreenName("Wayanad" + "/" + menuItem.getName(), true, "", "");
                } else {

                    GAScreenName.getInstance().setScreenName("Wayanad" + "/" + "PoiList", true, "", "");
                }
            }
            isOptionMenuCreated = !isOptionMenuCreated;
            // Runs 200 ms later on this thread's looper and looks the find view up again, hiding
            // it only if it exists at that point.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (null != ((BaseActivity) mContext).findViewById(R.id.find))
                        ((BaseActivity) mContext).findViewById(R.id.find).setVisibility(View.GONE);
                }
            }, 200);

        }


    }

    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);

        // The title is set only for a non-empty name; otherwise the existing title stays.
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getName())) {
            ((BaseActivity) mContext).getSupportActionBar().setTitle(menuItem.getName());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The override below ignores alpha and always sets an opaque green background.
        setActionBarBackground(255);
    }

    @Override
    protected void setActionBarBackground(int alpha) {
        Drawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.green));
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(colorDrawable);

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {


    }

    @Override
    public void executeAction(boolean isMapClicked, int request_code) {

        // 101 matches the request code used in setMapClick; other codes are ignored. isMapClicked
        // is passed through to the map.
        if (request_code == 101) {
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "Section");
            ConstantFunction.openMapFragment(mContext, mapList, false, isMapClicked, false);
        }
    }

    /**
     * Only entries with both latitude and longitude non-empty are added. There is no duplicate
     * check, so a POI reported twice appears twice on the map.
     */
    private void addToMapList(GuidePoiData guidePoiData) {
        String title = guidePoiData.getName();
        String latitude = guidePoiData.getLatitude();
        String longitude = guidePoiData.getLongitude();


        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            CustomMapObject customMapObject = new CustomMapObject();
            customMapObject.setLatitude(latitude);
            customMapObject.setLongitude(longitude);
            customMapObject.setTitle(title);
            customMapObject.setPrimarytag(guidePoiData.getPrimaryTag());
            customMapObject.setMsid(guidePoiData.getMsid());
            customMapObject.setDetailUrl(guidePoiData.getDetailurl());
            customMapObject.setAddress(null);
            mapList.add(customMapObject);

        }
    }

    @Override
    public void tabClicked(int position) {
        mCustomViewPager.setCurrentItem(position);
    }

    @Override
    public void addPoisToMap(GuidePoiData guidePoiData) {
        // Null POIs from the list views are ignored.
        if (guidePoiData != null) {
            addToMapList(guidePoiData);
        }
    }

    @Override
    public void setImageThumb(String url) {

    }

    @Override
    public void setStory(String story) {

        // A null story does nothing. An empty story still reveals the image and tab containers and
        // sets the line limit, but it leaves the text unchanged.
        if (story != null && storyTextView != null) {

            if(sectionImageContainer!=null)
                sectionImageContainer.setVisibility(View.VISIBLE);
            if(sectionTabContainer!=null)
                sectionTabContainer.setVisibility(View.VISIBLE);
            storyTextView.setmMaxCollapsedLines(3);
            if(!TextUtils.isEmpty(story))
            storyTextView.setText(Html.fromHtml(story), mCollapsedStatus, 0);
        }
    }
    @Override
    public void setScroll(int scrollY) {

    }
    @Override
    public void setMapClick() {

        // Without permission the request is sent with code 101 and the map is not opened now;
        // executeAction handles the result. With permission the map opens directly with
        // isMapClicked set to true.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((BaseActivity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
        } else {
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "Section");
            ConstantFunction.openMapFragment(mContext, mapList, false, true, false);
        }
    }

    // Pads the section lists when the soft keyboard covers part of the screen
    private void detectKeyboard() {
        // If mainContent is null, no listener is installed and viewObserver stays null.
        if(mainContent!=null) {
            viewObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();

                    mainContent.getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = rect.top;

                    // Root height minus the visible bottom minus the status bar. Example: root
                    // 1920, top 75, bottom 1100 gives 745, which exceeds a 300 threshold, so the
                    // padding becomes 745 + paddingTop. With the keyboard closed the bottom is
                    // 1920, giving -75, and the else branch restores plain paddingTop.
                    int keypadHeight = mainContent.getRootView().getHeight() - rect.bottom - statusBarHeight;

                    if (keypadHeight > keyBoardHeight) {

                        if(sectionGuideList!=null) {
                            sectionGuideList.setPadding(keypadHeight+paddingTop);
                            sectionGuideList.adjustScroller();
                        }
                        if(sectiionPoiList!=null) {
                            sectiionPoiList.setPadding(keypadHeight+paddingTop);
                            sectiionPoiList.adjustScroller();
                        }
                    } else {

                        if(sectionGuideList!=null) {
                            sectionGuideList.setPadding(paddingTop);
                            sectionGuideList.adjustScroller();
                        }
                        if(sectiionPoiList!=null) {
                            sectiionPoiList.setPadding(paddingTop);
                            sectiionPoiList.adjustScroller();
                        }

                    }
                }
            };
            // Fires on every layout pass, so the padding is reapplied each time. The instance is
            // kept so onDestroyView can remove the same listener.
            mainContent.getViewTreeObserver().addOnGlobalLayoutListener(viewObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending image requests are cancelled only when the download service is not busy.
        if (!DownloadService.getDownloadInProgress()) {
            ImageDownloaderCrossFade.getInstance().cancelAllRequests();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GAScreenName.getInstance().removeLastScreen();
        removeOnGlobalLayoutListener(mainContent,viewObserver);

    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void setDataLoaded() {
        // The login footer is shown only when the permission check fails and the
        // "key_footer_shown" switch is off.
        if(!isContactPermissionGranted() && !ConstantFunction.getSwitchStatus(mContext, "key_footer_shown")) {
            setFooterLoginContainerVisibility(View.VISIBLE, false);
        }
    }
}
