/*
 * Builds one section tab's list of guide and POI cards, starting as soon as its layout is created.
 * Data comes from JSON stored on the device when offline data is marked as downloaded, or else
 * from a paged feed through FeedManager. Cards of type as/gs/is become guide entries; other types
 * except cs become POIs and are also passed to the response listener for the map.
 * inflateGuidePoiList then assembles a header, a SectionTabView and either the one-column guide
 * list (position 0) or the two-column POI grid (position 1). Later feed pages are appended through
 * the load-more listener. The listeners and tab count are read during loading, so set them before
 * getNewView.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.adapters.SingleItemListAdapter;
import com.controls.library.helpers.AdapterParams;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

import com.google.gson.Gson;

public class SectionListView extends BaseView {

    private SectionImageView sectionImageView;
    SectionGuideListItemView mGuideListItemView;
    SectionPoiItemView mItemGridView;
    AdapterParams mAdapterParam;
    MultiItemRowAdapter mMultiItemRowAdapter;
    ArrayList<AdapterParams> mArrListAdapterParam;
    GuidePoiListModel listModel;
    private ImageView map_icon;
    private ProgressBar search_progress;
    private LinearLayout poi_data;
    private View dummyview;
    private View view;
    private String thumb;
    String story = "";
    /**
     * currentPage is the 1-based page sent as pg; totalpage 0 means no first page has been
     * accepted yet.
     */
    int currentPage = 1, totalpage = 0;
    Context mContext;
    private CityMenuItem menuItem;
    private String sectionName;
    private ArrayList<GuidePoiData> mGuideList;
    ArrayList<GuidePoiData> mPoiList;
    /**
     * Rebuilt for each later page and holding only that page's new entries.
     */
    ArrayList<GuidePoiData> moreGuideList, morePoiList;
    /**
     * Every POI accepted across all pages, used to skip POIs repeated on later pages.
     */
    private ArrayList<GuidePoiData> totalPoiList;
    int position;
    private MultiItemListView multiItemListView;
    /**
     * When true, load-more stays off, even if the data had to be fetched from the feed.
     */
    private boolean isOfflineAvailable;
    /**
     * Fetches the next page only while pages remain. It then re-evaluates the listener, so it is
     * removed once the last page is reached.
     */
    SingleItemListAdapter.MultiListLoadMoreListner moreCalledListner = new SingleItemListAdapter.MultiListLoadMoreListner() {
        @Override
        public void onLoadMore(int curPosition) {
            // Example with totalpage 3: after page 1, this call moves to page 2 and the listener
            // is kept (3 > 2). The next call moves to page 3 and the listener is removed (3 <= 3).
            if (currentPage < totalpage) {
                currentPage++;
                downloadPoiList();
            }
            setLoadMoreListners(mMultiItemRowAdapter);
        }
    };
    private SectionResponseListener sectionResponseListener;
    private SectionTabView.SectionTabClickListener sectionTabClickListener;
    private int tabCount;


    public SectionListView(Context c) {
        super(c);
    }

    /**
     * position selects the content: 0 shows guides, 1 shows the POI grid, and any other value
     * shows only the header and tabs.
     */
    public SectionListView(Context c, int position, CityMenuItem menuItem) {
        super(c);
        mContext = c;
        this.position = position;
        this.menuItem = menuItem;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public void setSectionTabClickListener(SectionTabView.SectionTabClickListener sectionTabClickListener) {
        this.sectionTabClickListener = sectionTabClickListener;
    }

    public void setSectionResponseListener(SectionResponseListener sectionResponseListener) {
        this.sectionResponseListener = sectionResponseListener;
    }

    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        // Creating the view also starts loading through initId, so the listeners must already be
        // set.
        view = super.getNewView(layoutId, parent);
        initId(view);
        return view;
    }

    private void initId(View view) {
        dummyview = view.findViewById(R.id.dummyview);
        dummyview.setVisibility(View.GONE);
        poi_data = (LinearLayout) view.findViewById(R.id.list_data);
        search_progress = (ProgressBar) view.findViewById(R.id.progressbar);
        Utils.customizeProgressBar(search_progress);
        // Stays visible until getGuidePoiList runs.
        search_progress.setVisibility(View.VISIBLE);
        retrievePoiList();
    }

    private void retrievePoiList() {
        isOfflineAvailable = Utils.getDownloadStatus(mContext);
        if (isOfflineAvailable) {
            Gson jsonParser = new Gson();
            // Stored JSON is looked up by the menu item's name.
            String strData = ConstantFunction.getCityMenuListItemData(mContext, menuItem.getName());
            if (!TextUtils.isEmpty(strData)) {
                try {
                    listModel = jsonParser.fromJson(strData, GuidePoiListModel.class);
                    if (listModel.getDescription() != null)
                        story = listModel.getDescription();
                } catch (Exception e) {
                    // On a parse failure listModel keeps its earlier value (null on a first load),
                    // and getGuidePoiList then clears the area without adding a list.
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                getGuidePoiList();
            } else {
                Toast.makeText(mContext, "Data not downloaded successfully. Please download data offline." + "Fetching data from server.", Toast.LENGTH_LONG).show();
                // Paging is reset so the response is taken as the first page.
                currentPage = 1;
                totalpage = 0;
                downloadPoiList();
            }
        } else {
            currentPage = 1;
            totalpage = 0;
            downloadPoiList();
        }
    }

    private void downloadPoiList() {
        // Without a feed URL nothing is requested, the progress bar stays, and no listener
        // callback fires.
        if (menuItem != null && !TextUtils.isEmpty(menuItem.getGuidepoilist())) {
            String strUrl = getFeedUrl();
            // The URL carries the current page number, so currentPage must be advanced before this
            // call.
            strUrl = ConstantFunction.getEncodedUrl(strUrl);
            GetParamBuilder getParBuilder = new GetParamBuilder(strUrl, new FeedManager.FeedAddListener() {
                @Override
                public void feedSuccessResponse(final Object responseObject, int type) {

                    final GuidePoiListModel poiList = (GuidePoiListModel) responseObject;
                    // totalpage == 0 means no page has been accepted yet. Once a nonzero page
                    // count is stored, later responses are further pages, appended to this tab's
                    // list. If the feed reports 0 pages, the next response is accepted as well.
                    if (poiList != null && totalpage == 0) {
                        listModel = poiList;
                        totalpage = listModel.getTotalPages();
                        // The first page rebuilds the whole view through getGuidePoiList.
                        getGuidePoiList();
                    } else if (poiList != null) {
                        // A later page only appends to the existing adapter, filling fresh lists
                        // from the same three card collections.
                        moreGuideList = new ArrayList<GuidePoiData>();
                        morePoiList = new ArrayList<GuidePoiData>();
                        getMoreGuidePoiList(poiList.getCards());
                        getMoreGuidePoiList(poiList.getCardlist());
                        getMoreGuidePoiList(poiList.getItems());
                        // Matches the list inflateGuidePoiList added for this position: guides for
                        // 0, POIs otherwise.
                        if (position == 0) {
                            mMultiItemRowAdapter.addInAdapterItem(moreGuideList, mGuideListItemView);
                        } else {
                            mMultiItemRowAdapter.addInAdapterItem(morePoiList, mItemGridView);
                        }
                        mMultiItemRowAdapter.notifyDataSetChanged();
                        mMultiItemRowAdapter.setOnloadCompleted();
                    }
                }

                @Override
                public void feedFailResponse(int type, Object propertyObject) {
                    // Failure is only forwarded; the progress bar is not hidden here.
                    if (sectionResponseListener != null)
                        sectionResponseListener.onFeedFail();
                }
            });
            // The request is tagged with this view's hash code as its task id and is not marked
            // for refresh.
            FeedParamBuilder builderGuideList = getParBuilder.setActivityTaskId(hashCode()).setModelClassForJson(GuidePoiListModel.class).isToBeRefreshed(false);
            FeedManager.getInstance().executeRequest(builderGuideList.build());

        }
    }

    /**
     * Builds the guide and POI lists from the loaded model and shows them.
     */
    final void getGuidePoiList() {
        // Runs even when listModel is null, so stale content and the spinner are always cleared.
        search_progress.setVisibility(View.GONE);
        poi_data.removeAllViews();
        if (listModel != null) {
            mGuideList = new ArrayList<GuidePoiData>();
            mPoiList = new ArrayList<GuidePoiData>();
            totalPoiList = new ArrayList<GuidePoiData>();
            // cards, cardlist and items are merged in that order into the same lists.
            ArrayList<GuidePoiData> cardsList = listModel.getCards();
            addGuidePoiList(cardsList);
            cardsList = listModel.getCardlist();
            addGuidePoiList(cardsList);
            cardsList = listModel.getItems();
            addGuidePoiList(cardsList);
            inflateGuidePoiList();
        }
    }

    private void addGuidePoiList(ArrayList<GuidePoiData> cardsList) {
        if (cardsList != null && cardsList.size() > 0) {
            int size = cardsList.size();
            for (int i = 0; i < size; i++) {
                GuidePoiData data = cardsList.get(i);
                boolean isBucketRelated = false;
                // With offline data downloaded, a card is kept only if its msid exists in
                // HTDetailHelper; otherwise every non-null card passes this check.
                if (data != null && Utils.getDownloadStatus(mContext)) {
                    String msid = data.getMsid();
                    isBucketRelated = HTDetailHelper.getInstance(mContext).checkIfExist(msid);
                } else {
                    isBucketRelated = true;
                }
                if (isBucketRelated && data != null && !TextUtils.isEmpty(data.getType())) {
                    String type = data.getType();
                    // Guide types; a card of type as always lands here, so only cs reaches the
                    // empty branch below and is dropped.
                    if (type.equalsIgnoreCase("as") || type.equalsIgnoreCase("gs") || type.equalsIgnoreCase("is")) {
                        if (!mGuideList.contains(data)) {
                            mGuideList.add(data);
                        }
                        if (mGuideList.size() == 1) {
                            GuidePoiData item = mGuideList.get(0);
                        }
                    } else if (type.equalsIgnoreCase("cs") || type.equalsIgnoreCase("as")) {

                    } else {
                        // The map listener is called before the section name is set, and also for
                        // POIs that turn out to be duplicates.
                        if (sectionResponseListener != null)
                            sectionResponseListener.addPoisToMap(data);
                        data.setSectionName(menuItem.getName());
                        // Duplicate detection relies on GuidePoiData's equality.
                        if (!mPoiList.contains(data)) {
                            mPoiList.add(data);
                            totalPoiList.add(data);
                        }
                    }
                }
            }
        }
    }

    private void inflateGuidePoiList() {
        // A fresh adapter, param list and item views are created on every inflate.
        initAdapterParams();
        multiItemListView = new MultiItemListView(mContext);
        multiItemListView.getListView().setDividerHeight(0);
        multiItemListView.getListView().setOnItemClickListener(null);
        if (position == 0) {
            // Divider height in pixels, applied only on the guide tab.
            multiItemListView.getListView().setDividerHeight(10);
        }

        if (menuItem.getName() != null) {
            sectionName = menuItem.getName();
            // For example, "Things to do in Wayanad" becomes "Things to do in ", and removing " in
            // " leaves "Things to do".
            if (sectionName.contains("Wayanad")) {
                sectionName = sectionName.replace("Wayanad", "");
                if (sectionName.contains(" in ")) {
                    sectionName = sectionName.replace(" in ", "");
                }
                if (sectionName.contains(" In ")) {
                    sectionName = sectionName.replace(" In ", "");
                }
            }

        }
        poi_data.setVisibility(View.VISIBLE);

        if (position == 0) {
            sectionImageView = new SectionImageView(mContext, thumb, story);
            mAdapterParam = new AdapterParams("sectionImage", sectionImageView);
            mArrListAdapterParam.add(mAdapterParam);
        } else {
            SectionImageViewNew sectionImageViewNew = new SectionImageViewNew(mContext, thumb, story);
            mAdapterParam = new AdapterParams("sectionImage", sectionImageViewNew);
            mArrListAdapterParam.add(mAdapterParam);
        }

        SectionTabView sectionTabView = new SectionTabView(mContext, position, sectionName, sectionTabClickListener, tabCount);
        mAdapterParam = new AdapterParams("sectionTabView", sectionTabView);
        mArrListAdapterParam.add(mAdapterParam);

        // Only position 0 shows guides and only position 1 shows POIs; other positions get just
        // the header and tab rows.
        if (position == 0 && mGuideList != null && mGuideList.size() > 0) {
            mAdapterParam = new AdapterParams(mGuideList, mGuideListItemView);
            mAdapterParam.setNumOfColumn(1);
            mArrListAdapterParam.add(mAdapterParam);
        }

        if (position == 1 && mPoiList != null && mPoiList.size() > 0) {
            // removeDuplicateEntries also replaces mPoiList with its padded result.
            mAdapterParam = new AdapterParams(removeDuplicateEntries(mPoiList), mItemGridView);
            mAdapterParam.setNumOfColumn(2);
            mArrListAdapterParam.add(mAdapterParam);
        }


        if (mArrListAdapterParam != null && mArrListAdapterParam.size() > 0) {
            // The listener is chosen before the params are attached, using the paging state from
            // the first page.
            setLoadMoreListners(mMultiItemRowAdapter);
            mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
            multiItemListView.setAdapter(mMultiItemRowAdapter);
            multiItemListView.getListView().setBackgroundColor(Color.TRANSPARENT);
            multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
            poi_data.setVisibility(View.VISIBLE);
            poi_data.addView(multiItemListView.getPopulatedView());
        }
        // Reported even when both lists are empty.
        if (sectionResponseListener != null)
            sectionResponseListener.onFeedSucess();
    }

    private void setLoadMoreListners(MultiItemRowAdapter multiItemRowAdapter) {
        if (isOfflineAvailable) {
            mMultiItemRowAdapter.setOnLoadMoreListner(null);
        } else if (totalpage <= currentPage) {
            mMultiItemRowAdapter.setOnLoadMoreListner(null);
        } else
            mMultiItemRowAdapter.setOnLoadMoreListner(moreCalledListner);
    }

    private ArrayList<GuidePoiData> removeDuplicateEntries(ArrayList<GuidePoiData> arrayList) {
        ArrayList<GuidePoiData> newArrayList = new ArrayList<>();
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            GuidePoiData model = arrayList.get(i);
            if (!newArrayList.contains(model)) {
                newArrayList.add(model);
            }
        }
        // Pads an odd count with a null so the two-column grid fills its last row; for example, 5
        // POIs become 6 entries, the last null.
        if (newArrayList.size() > 0 && newArrayList.size() % 2 != 0) {
            newArrayList.add(null);
        }
        mPoiList = newArrayList;
        return newArrayList;
    }

    private void initAdapterParams() {
        mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
        mArrListAdapterParam = new ArrayList<AdapterParams>();
        mGuideListItemView = new SectionGuideListItemView(mContext);
        mItemGridView = new SectionPoiItemView(mContext);
    }

    final void getMoreGuidePoiList(ArrayList<GuidePoiData> cardsList) {
        if (cardsList != null && cardsList.size() > 0) {
            int size = cardsList.size();
            for (int i = 0; i < size; i++) {
                GuidePoiData data = cardsList.get(i);
                if (data != null && !TextUtils.isEmpty(data.getType())) {
                    String type = data.getType();
                    if (type.equalsIgnoreCase("as") || type.equalsIgnoreCase("gs") || type.equalsIgnoreCase("is")) {
                        // Guides are checked against this page's list and the first page's
                        // mGuideList.
                        if (!moreGuideList.contains(data) && !mGuideList.contains(data)) {
                            moreGuideList.add(data);
                        }
                    } else if (!type.equalsIgnoreCase("cs")) {
                        if (sectionResponseListener != null)
                            sectionResponseListener.addPoisToMap(data);
                        data.setSectionName(menuItem.getName());
                        // POIs are checked against totalPoiList, so a POI seen on any earlier page
                        // is skipped.
                        if (!morePoiList.contains(data) && !totalPoiList.contains(data)) {
                            morePoiList.add(data);
                            totalPoiList.add(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Placeholders are appended and then replaced, so any <ppg> or <curpg> already in the base URL
     * is filled too. For example, base "X?a=1" on page 2 gives "X?a=1&ppg=80&pg=2".
     */
    final String getFeedUrl() {

        String strUrl = menuItem.getGuidepoilist();
        String ppg = "<ppg>";
        String rppg = "80";
        strUrl += "&ppg=" + ppg;
        strUrl = strUrl.replace(ppg, rppg);
        String pg = "<curpg>";
        strUrl = strUrl + "&pg=" + pg;
        strUrl = strUrl.replace(pg, String.valueOf(currentPage));
        return strUrl;
    }

    /**
     * onFeedSucess fires after the list is built, onFeedFail on a feed failure, and addPoisToMap
     * once for each POI card seen.
     */
    public interface SectionResponseListener { void onFeedSucess(); void onFeedFail(); void addPoisToMap(GuidePoiData model); }
}
