/*
 * Builds the detail panel for one place and keeps its saved flags in step with the local detail
 * store and the server. The constructor takes the id, title, web URL, type and metadata from the
 * model, or from its first card when cards has entries. getNewView then binds the inflated layout
 * through initUI, which fills the metadata strip, the action icon strip, the map and call buttons
 * and the story cards. Clicks reach handleClicks by strip position, BaseActivity permission
 * results come back through executeAction with request code 100 for calls and 101 for the map, and
 * server posts run inside login callbacks. Flags and offline upvotes stay in fields until updateDb
 * writes them to the detail store, so updateDb has to run after initUI.
 */
package com.ixvevel.happytrips.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.controls.CrossFadeImageView;
import com.library.controls.CustomHScrollView;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.managers.DefaultFeedListener;
import com.library.managers.FeedManager;
import com.library.managers.FeedManager.OnDataProcessed;
import com.library.managers.GoogleAnalyticsManager;
import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.sso.library.models.User;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.activity.BaseActivity.onLoginListener;
import com.ixvevel.happytrips.constants.FacilityObject;
import com.ixvevel.happytrips.constants.MetaObject;
import com.ixvevel.happytrips.constants.PoiMappings;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CommentsDataModel;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.MyActivityListModel;
import com.ixvevel.happytrips.models.PoiMetaData;
import com.ixvevel.happytrips.models.UserApiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.HtmlStringParser;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.happytrips.utils.ServerHelper;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import com.library.basemodels.Response;
import com.library.helpers.FeedResponse;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements RuntimePermissionResult so that BaseActivity can return a permission outcome through
 * executeAction once addMapFunctionality has registered this view as its receiver.
 */
public class PoiInfoView extends BaseView implements RuntimePermissionResult {

    TextView view_map, call, more;
    CustomHScrollView meta_scroll, poi_info_scroll;
    TextView write_review, submit_rating;
    private TextView review, story;
    private LinearLayout ll_overView;
    /**
     * Number of story cards shown before the more button expands the list. With 5 stories, indices
     * 0 to 2 are added at build time and indices 3 and 4 only by addMoreStories.
     */
    private final int ARTICLE_THRESHOLD = 3;
    /**
     * Count of entries in stories after cards that are null or fail to clone are skipped. It
     * bounds addMoreStories and removeExtraStories.
     */
    private int storiesSize;
    /**
     * Story list sorted by the model's natural order, built in addStories from clone results so
     * that the card list in mPoiDetailModel keeps its order.
     */
    private ArrayList<GuideDetailModel> stories;
    private LinearLayout rateReviewContainer;
    private ArrayList<CustomMapObject> mList;
    /**
     * moreStoriesAdded says whether the cards past the threshold are showing. The three flags
     * below it drive the strip icons, flip on each toggle and are written by updateDb.
     */
    boolean moreStoriesAdded = false, bookMark, wishList, beenThere;
    /**
     * Metadata from the model itself, or from the first card when cards has entries. It stays null
     * when the chosen source has none, and every reader checks for that.
     */
    PoiMetaData metaData;
    /**
     * Set only by addMapFunctionality, and read only there, to pick between the inline buttons
     * with a divider and a single floating icon.
     */
    private boolean isCallVisible, isMapVisible;
    private View divider;
    private LinearLayout map_call_container;
    private boolean isTravelTips = false;
    Context mContext;
    /**
     * Strip labels from R.array.poi_info, paired by index with the drawables in
     * R.array.poi_info_icons.
     */
    private String[] mValues;
    private String webUrl;
    String  poiTitle;
    private int upvoteMapIntialLength = 0, upvoteMapFinalLength = 0;
    private HTDetailHelper mDetailHelper;
    private HashMap<String, Boolean> upvoteMap;
    ArrayList<FacilityObject> mFacilityList;
    /**
     * Server status at build time, kept apart from the local flags so that updateDb can tell
     * whether an offline toggle changed anything.
     */
    private boolean wishlistOnline, beenThereOnline;
    private ImageView callIcon, mapIcon;
    /**
     * Starts empty so that the Class row in addMetaInfo is left out when neither the model nor its
     * first card names a type.
     */
    private String poiType = "";
    GuideDetailModel mPoiDetailModel;
    /**
     * id is the msid used as the key for the detail store, the server posts and the offline upvote
     * map. detailURL comes from setDetailUrl and is passed to the review, rating and bookmark
     * calls.
     */
    String id, detailURL;
    /**
     * Passed through unchanged to the rate and review screen.
     */
    boolean isOfflineAvailable;


    /**
     * Leaves the model, id, metadata and labels unset, yet initUI reads them, so only the
     * three-argument constructor prepares a view that getNewView can bind.
     */
    public PoiInfoView(Context context) {
        super(context);
    }

    /**
     * Must run before getNewView: initUI and every click handler read the id, title, type,
     * metadata and labels that are chosen here.
     */
    public PoiInfoView(Context context, GuideDetailModel data, boolean isOfflineAvailable) {
        super(context);
        this.mContext = context;
        mPoiDetailModel = data;
        // When cards holds an entry, the first one supplies msid, title and web URL. An empty
        // list counts as none.
        if (data.getCards() == null || data.getCards().isEmpty()) {
            id = data.getMsid();
            poiTitle = data.getTitle();
        } else {
            id = data.getCards().get(0).getMsid();
            poiTitle = data.getCards().get(0).getTitle();
            webUrl = data.getCards().get(0).getWebUrl();
        }
        // The model's own type wins over the first card's. For example, a blank model type with a
        // first card of type restaurant gives poiType restaurant, and with no cards it stays
        // empty.
        if (!TextUtils.isEmpty(data.getPoitype())) {
            poiType = data.getPoitype();
        } else if (data.getCards() != null && !data.getCards().isEmpty() && !TextUtils.isEmpty(data.getCards().get(0).getPoitype())) {
            poiType = data.getCards().get(0).getPoitype();
        }
        this.isOfflineAvailable = isOfflineAvailable;
        // Metadata follows the same rule as the id: the first card's copy when cards has entries,
        // otherwise the model's own.
        if (mPoiDetailModel.getCards() == null || mPoiDetailModel.getCards().isEmpty()) {
            metaData = mPoiDetailModel.getPoimetadata();
        } else {
            metaData = mPoiDetailModel.getCards().get(0).getPoimetadata();
        }
        // Loaded once here because addPoiInfoScroll walks these labels while it builds the strip.
        mValues = mContext.getResources().getStringArray(
                R.array.poi_info);
    }

    /**
     * Only takes effect when called before getNewView. initUI can also turn the flag on from the
     * model's type, but it never turns it off.
     */
    public void setIsTravelTips(boolean isTravelTips) {
        this.isTravelTips = isTravelTips;
    }

    /**
     * Set this before any click, because review, rating and bookmark events pass the value as it
     * is when they run.
     */
    public void setDetailUrl(String detailUrl) {
        this.detailURL = detailUrl;
    }

    /**
     * @param view the view to set
     */
    public void setCallIcon(ImageView view) {
        callIcon = view;
    }

    /**
     * The floating icons are used only when exactly one of map and call is available, and
     * addMapFunctionality then uses them directly. Set them before getNewView.
     */
    public void setMapIcon(ImageView mapIcon) {
        this.mapIcon = mapIcon;
    }

    /**
     * BaseView inflates the layout, and initUI binds it before the view is returned, so a caller
     * never receives an unbound view.
     */
    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        View v = super.getNewView(layoutId, parent);
        initUI(v);
        return v;
    }

    /**
     * Binds the views and chooses the sections. Travel tips skip the metadata, flags, strip, call
     * and map parts. Review, rating and the overview or story cards are set up for every type.
     */
    private void initUI(View div) {
        view_map = (TextView) div.findViewById(R.id.view_map);
        call = (TextView) div.findViewById(R.id.call);
        more = (TextView) div.findViewById(R.id.more);
        write_review = (TextView) div.findViewById(R.id.write_review);
        submit_rating = (TextView) div.findViewById(R.id.submit_rating);
        meta_scroll = (CustomHScrollView) div.findViewById(R.id.meta_info_scroll);
        poi_info_scroll = (CustomHScrollView) div.findViewById(R.id.poi_info_scroll);
        review = (TextView) div.findViewById(R.id.review);
        story = (TextView) div.findViewById(R.id.story);
        map_call_container = (LinearLayout) div.findViewById(R.id.map_call_container);
        rateReviewContainer = (LinearLayout) div.findViewById(R.id.rate_review_container);
        divider = div.findViewById(R.id.divider);
        ll_overView = (LinearLayout) div.findViewById(R.id.ll_overView);
        // Kept hidden until either the story cards or the plain overview text is known to be
        // available.
        ll_overView.setVisibility(View.GONE);
        // The helper is fetched here because getModelFlags, addStories and updateDb all rely on
        // it, so updateDb cannot run before this line.
        mDetailHelper = HTDetailHelper.getInstance(mContext);
        if (!NetworkStateManager.getInstance().isNetworkAvailable()) {
            // Offline upvotes are kept in this map, keyed by story msid. It is loaded here when
            // the view is built without network, and online only by a first offline upvote, so
            // every later use checks it first.
            upvoteMap = mDetailHelper.getUserUpvoteDetails(id);
            if (upvoteMap == null) {
                upvoteMap = new HashMap<String, Boolean>();
            }
            upvoteMapIntialLength = upvoteMap.size();
        }

        // Reviews open when there is network or when the guide has been downloaded, and show a
        // toast otherwise.
        write_review.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateManager.getInstance().isNetworkAvailable() || Utils.getDownloadStatus(mContext)) {
                    openReviewFragment();
                } else {
                    Toast toast = Toast.makeText(mContext, "Please check your network connection.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // A model type equal to Travel tips, ignoring case, forces travel-tip mode even when
        // setIsTravelTips was not called.
        if (mPoiDetailModel != null && !TextUtils.isEmpty(mPoiDetailModel.getPoitype())
                && mPoiDetailModel.getPoitype()
                .equalsIgnoreCase("Travel tips")) {
            isTravelTips = true;
        }
        // getModelFlags and addFacilityScroll set the flags and the facility list before
        // addPoiInfoScroll binds its strip, whose icons read those values.
        if (!isTravelTips) {
            map_call_container.setVisibility(View.VISIBLE);
            addMetaInfo();
            getModelFlags();
            addFacilityScroll();
            addPoiInfoScroll();
            addCallFunctionality();
            addMapFunctionality();
        }
        // Rating submission is wired for every type, travel tips included.
        addReviewFunctionality();
        // Cards, when present, become story cards. Otherwise the overview heading is shown with
        // the model's own story as HTML, and the story view is left in its layout state when the
        // story is empty.
        if (mPoiDetailModel.getCards() != null && mPoiDetailModel != null && mPoiDetailModel.getCards().size() > 0) {
            ll_overView.setVisibility(View.VISIBLE);
            addStories();
        } else if (mPoiDetailModel != null) {
            ll_overView.setVisibility(View.VISIBLE);
            review.setText(mContext.getResources().getString(R.string.overview));
            if (!TextUtils.isEmpty(mPoiDetailModel.getStory())) {
                story.setVisibility(View.VISIBLE);
                story.setText(Html.fromHtml(mPoiDetailModel.getStory()));
            }
        }
    }

    /**
     * Shows the map and call buttons from the metadata. When both exist, the inline buttons are
     * separated by the divider. When only one exists, its inline button is swapped for a floating
     * icon and the review container gets extra bottom padding. When neither exists, both buttons
     * keep their layout visibility.
     */
    private void addMapFunctionality() {
        ((BaseActivity) mContext).setRuntimePermissionInterface(this);
        // The map needs both coordinates to be non-empty, and the call button needs a non-empty
        // phone that also passes ConstantFunction.isValueValid.
        if (metaData != null && !TextUtils.isEmpty(metaData.getLatitude()) &&
                !TextUtils.isEmpty(metaData.getLongitude())) {
            view_map.setVisibility(View.VISIBLE);
            isMapVisible = true;
        }
        if (metaData != null && !TextUtils.isEmpty(metaData.getPhone()) &&
                ConstantFunction.isValueValid(metaData.getPhone())) {
            call.setVisibility(View.VISIBLE);
            isCallVisible = true;
        }
        if (isMapVisible && isCallVisible) {
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        // The map-only swap also needs a divider. Without one, the code falls to the else branch
        // and the inline map button keeps its listener.
        if (isMapVisible && !isCallVisible && divider != null) {
            divider.setVisibility(View.GONE);
            mapIcon.setVisibility(View.VISIBLE);
            view_map.setVisibility(View.GONE);
            // The bottom padding equals the floating image height, which leaves room under the
            // rate and review container for the floating icon.
            int paddingValue = (int) getResources().getDimension(R.dimen.review_padding);
            int bottomPadding = (int) getResources().getDimension(R.dimen.floating_image_height);
            rateReviewContainer.setPadding(paddingValue, paddingValue, paddingValue, bottomPadding);
            mapIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapIconClicked();
                }
            });
        } else {
            // In every other case the inline map button gets the listener, even when it stays
            // hidden because there are no coordinates.
            view_map.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mapIconClicked();
                }
            });
        }
        // Call-only mirrors the map-only case: the floating call icon replaces the inline button
        // and uses the same padding.
        if (!isMapVisible && isCallVisible) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            callIcon.setVisibility(View.VISIBLE);
            call.setVisibility(View.GONE);
            int paddingValue = (int) getResources().getDimension(R.dimen.review_padding);
            int bottomPadding = (int) getResources().getDimension(R.dimen.floating_image_height);
            rateReviewContainer.setPadding(paddingValue, paddingValue, paddingValue, bottomPadding);
            // Request code 100 sends the permission result to the call branch of executeAction.
            callIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) mContext).checkPermissionStatusAndExecuteAction(Manifest.permission.CALL_PHONE, mContext, PoiInfoView.this, 100);
                }
            });
        }
    }

    /**
     * Builds a one-entry map list for this place and opens the map. mList is a field because
     * executeAction needs it when the location permission is granted later.
     */
    final void mapIconClicked() {
        if (metaData != null && !TextUtils.isEmpty(metaData.getLatitude()) &&
                !TextUtils.isEmpty(metaData.getLongitude())) {
            // A new list on each click, so the map never receives an entry from an earlier click.
            mList = new ArrayList<CustomMapObject>();
            CustomMapObject mapObject = new CustomMapObject();
            mapObject.setLatitude(metaData.getLatitude());
            mapObject.setLongitude(metaData.getLongitude());
            mapObject.setTitle(poiTitle);
            mapObject.setMsid(id);
            mapObject.setPrimarytag("POI");
            if (mPoiDetailModel.getCards() != null && !mPoiDetailModel.getCards().isEmpty()) {
                mapObject.setDetailUrl(mPoiDetailModel.getCards().get(0).getDetailurl());
            } else {
                mapObject.setDetailUrl(mPoiDetailModel.getDetailurl());
            }
            mapObject.setAddress(metaData.getAddress());
            mList.add(mapObject);

            // Without fine location, the request is made with code 101 and the map opens later
            // from executeAction. With the permission held, the analytics event fires and the map
            // opens now.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((BaseActivity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            } else {
                GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "POI");
                ConstantFunction.openMapFragment(
                        mContext, mList,
                        true, true, true);
            }
        } else {
            Toast toast = Toast.makeText(mContext, "Location information not avaliable", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Sets the bookmark, wishlist and been-there flags for this id. On the first visit, a row
     * holding the serialized model is inserted and bookmark starts false. On later visits, missing
     * detail data is restored, the row is marked Synced and bookmark is read from the store.
     * Offline, the model's own wishlist and been-there strings win when they are non-null. The two
     * Online fields always hold ServerHelper's view for updateDb.
     */
    private void getModelFlags() {
        String detailModel;
        // Serialized before the existence check so that the same string can go into a new row.
        detailModel = Serializer.serialize(mPoiDetailModel);
        // Titles are stored from the first card when there is one, matching how poiTitle is
        // chosen.
        if (!mDetailHelper.checkIfExist(id)) {
            if (mPoiDetailModel.getCards() != null && !mPoiDetailModel.getCards().isEmpty()) {
                mDetailHelper.insert(detailModel, id, mPoiDetailModel.getCards().get(0).getTitle(), 0, 0, 0, 1);
            } else {
                mDetailHelper.insert(detailModel, id, mPoiDetailModel.getTitle(), 0, 0, 0, 1);
            }
            bookMark = false;
        } else {
            // Restores the model only when the row exists without detail data, and leaves a stored
            // model in place.
            if (mDetailHelper.getDetailData(id) == null) {
                mDetailHelper.updateDetailModel(mPoiDetailModel, id);
            }
            mDetailHelper.updateModelFlag("Synced", id, true);
            bookMark = mDetailHelper.isModelFlagged("Bookmark", id);
        }
        // Example: offline, a model wishlist of "1" and a server status of false give wishList
        // true and wishlistOnline false, so updateDb later records the change.
        if (!NetworkStateManager.getInstance().isNetworkAvailable() && mPoiDetailModel.getWishlist() != null) {
            wishList = mPoiDetailModel.getWishlist().equalsIgnoreCase("1");
        } else {
            wishList = ServerHelper.checkServerStatus(mContext, id, "Wishlist");
        }
        // Read even when it matches wishList, because updateDb compares the two to decide the sync
        // arguments.
        wishlistOnline = ServerHelper.checkServerStatus(mContext, id, "Wishlist");
        if (!NetworkStateManager.getInstance().isNetworkAvailable() && mPoiDetailModel.getBeenThere() != null) {
            beenThere = mPoiDetailModel.getBeenThere().equalsIgnoreCase("1");
        } else {
            beenThere = ServerHelper.checkServerStatus(mContext, id, "Been There");
        }
        beenThereOnline = ServerHelper.checkServerStatus(mContext, id, "Been There");
    }

    // / onclick functionality
    private void addCallFunctionality() {
        // Calls go through the permission check with code 100, and the number is chosen in
        // executeAction.
        call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).checkPermissionStatusAndExecuteAction(Manifest.permission.CALL_PHONE, mContext, PoiInfoView.this, 100);
            }
        });
    }

    /**
     * Rating needs network or a downloaded guide. Otherwise the offline rating message is shown.
     */
    private void addReviewFunctionality() {

        submit_rating.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs at click time, so a connection gained after the view was built
                // still allows rating.
                if (NetworkStateManager.getInstance().isNetworkAvailable() || Utils.getDownloadStatus(mContext)) {
                    ConstantFunction.openRateReviewFragment(mContext,
                            mPoiDetailModel, isOfflineAvailable,
                            detailURL);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.rating_offline_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lists each comma-separated number as an item. The tapped index picks the number, so
     * "111,222" offers two items and tapping the second calls 222.
     */
    private void showCallDialog(final String[] phone) {
        final AlertDialog.Builder bulider = new AlertDialog.Builder(mContext);
        bulider.setTitle("Pick a number").setItems(phone,

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.makeCall(mContext, phone[which]);
                    }

                });
        bulider.setCancelable(true);
        bulider.create().show();
    }

    /**
     * Only builds the list. A null list, which happens when there is no metadata, is treated as
     * empty by both the Facilities icon and the click on it.
     */
    private void addFacilityScroll() {
        if (metaData != null) {
            mFacilityList = Utils.getFacilityList(mContext, metaData);
        }
    }

    /**
     * Walks the label array in resource order, so the strip follows the array's order. Each label
     * is matched to one metadata field, ignoring case, and becomes a row only when that field has
     * content. Yes/no fields appear only when equal to "1" and show Yes.
     */
    private void addMetaInfo() {
        if (metaData != null) {
            // Labels that no branch below matches produce no row.
            String[] metaArray = mContext.getResources().getStringArray(R.array.meta_info_list_hotel);
            final List<MetaObject> list = new ArrayList<>();
            for (int i = 0; i < metaArray.length; i++) {
                if (metaArray[i].equalsIgnoreCase("Hotel Type")) {
                    if (!TextUtils.isEmpty(metaData.getHotelType())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getHotelType());
                        list.add(object);
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Check-in")) {
                    if (!TextUtils.isEmpty(metaData.getCheckin())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getCheckin());
                        list.add(object);
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Check-out")) {
                    if (!TextUtils.isEmpty(metaData.getCheckout())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getCheckout());
                        list.add(object);
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Average price of beer")) {
                    if (!TextUtils.isEmpty(metaData.getAveragePriceOfBeer())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getAveragePriceOfBeer());
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Closed on")) {
                    if (!TextUtils.isEmpty(metaData.getWeeklyclosing())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getWeeklyclosing());
                        list.add(object);
                    }
                }
                // Category takes the sightseeing type first and the shopping type only when that
                // is empty. At most one Category row is produced.
                if (metaArray[i].equalsIgnoreCase("Category")) {
                    if (!TextUtils.isEmpty(metaData.getSightseeingtype())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getSightseeingtype());
                        list.add(object);
                    } else if (!TextUtils.isEmpty(metaData.getShoppingtype())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData.getShoppingtype());
                        list.add(object);
                    }
                }
                // A value of "0", or anything other than "1", hides the row rather than showing
                // No.
                if (metaArray[i].equalsIgnoreCase("Live Music")) {
                    if (!TextUtils.isEmpty(metaData.getLivemusic())) {
                        if (metaData.getLivemusic().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Karaoke")) {
                    if (!TextUtils.isEmpty(metaData.getKaraoke())) {
                        if (metaData.getKaraoke().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Dance Floor")) {
                    if (!TextUtils.isEmpty(metaData.getDancefloor())) {
                        if (metaData.getDancefloor().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Smoking Section")) {
                    if (!TextUtils.isEmpty(metaData.getSmokingsection())) {
                        if (metaData.getSmokingsection().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Air Conditioned")) {
                    if (!TextUtils.isEmpty(metaData.getAirconditioned())) {
                        if (metaData.getAirconditioned().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("DJ")) {
                    if (!TextUtils.isEmpty(metaData.getDj())) {
                        if (metaData.getDj().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Cover Charge")) {
                    if (!TextUtils.isEmpty(metaData.getCovercharge())) {
                        if (metaData.getCovercharge().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Cuisine")) {
                    if (!TextUtils.isEmpty(metaData.getCuisine())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData
                                .getCuisine());
                        list.add(object);
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Timings")) {
                    if (!TextUtils.isEmpty(metaData.getOpeninghours())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData
                                .getOpeninghours());
                        list.add(object);
                    }
                }
                metaArray[i].equalsIgnoreCase("Price Range");
                if (metaArray[i].equalsIgnoreCase("Email")) {
                    if (!TextUtils.isEmpty(metaData.getEmail())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData
                                .getEmail());
                        list.add(object);
                    }
                }
                // Class is shown only when the room type is set and poiType is non-empty and, once
                // lowercased, is not in PoiMappings.RESTAURANTS.
                if (metaArray[i].equalsIgnoreCase("Class")) {
                    if (!TextUtils.isEmpty(metaData.getRoomType())) {
                        MetaObject object = new MetaObject(metaArray[i], metaData
                                .getRoomType());
                        if (!TextUtils.isEmpty(poiType)) {
                            if (!PoiMappings.RESTAURANTS.contains(poiType
                                    .toLowerCase())) {
                                list.add(object);
                            }
                        }
                    }
                }
                if (metaArray[i].equalsIgnoreCase("Parking")) {
                    if (!TextUtils.isEmpty(metaData.getParking())) {
                        if (metaData.getParking().equalsIgnoreCase("1")) {
                            MetaObject object = new MetaObject(metaArray[i], "Yes");
                            list.add(object);
                        }
                    }
                }
            }

            // Screen width and density are read once and captured by the row binder below.
            final DeviceResourceManager deviceManager = new DeviceResourceManager(mContext);
            final int screenWidth = deviceManager.getScreenWidth();

            final float pxVal = deviceManager.getScreenDensity();

            // The strip asks for rows by position, passing a recycled view or null, so every width
            // setting below is applied again on each bind.
            meta_scroll.setViewRecycleListner(list.size(), new CustomHScrollView.ViewRecycleListner() {

                @Override
                public View getCompatibleView(int position, View v) {
                    if (v == null) {
                        v = mInflater.inflate(R.layout.meta_layout, meta_scroll, false);
                    }
                    // Row width depends on the row count. One row takes the full width, two rows
                    // take at least half each, and three or more take a third plus 15 dp. At 1080
                    // px and density 3, that is 360 + 45 = 405 px.
                    if (list.size() == 1) {
                        final ViewGroup.LayoutParams params = v.getLayoutParams();
                        params.width = screenWidth;
                        v.setLayoutParams(params);
                    } else if (list.size() == 2) {
                        v.setMinimumWidth(screenWidth / 2);
                    } else if (list.size() >= 3) {
                        v.setMinimumWidth((screenWidth / 3) + (int) (15 * pxVal));
                    }
                    final TextView text1 = (TextView) v.findViewById(R.id.text1);
                    TextView text2 = (TextView) v.findViewById(R.id.text2);
                    text1.setText(list.get(position).getMetaTitle());
                    if (list.get(position).getMetaTitle().equalsIgnoreCase("Email")) {
                        // Email, Timings and Ticket Price values over 20 characters widen the row
                        // to three quarters of the screen, 540 + 270 = 810 px at 1080 px, unless
                        // it is the only row.
                        if (list.get(position).getMetaText().length() > 20 && list.size() != 1) {
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            params.width = (screenWidth / 2) + (screenWidth / 4);
                            v.setLayoutParams(params);
                        }
                        text2.setAllCaps(false);
                    }
                    if (list.get(position).getMetaTitle().equalsIgnoreCase("Opening Hours") || list.get(position).getMetaTitle().equalsIgnoreCase("Timings")) {
                        if (list.get(position).getMetaText().length() > 20 && list.size() != 1) {
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            params.width = (screenWidth / 2) + (screenWidth / 4);
                            v.setLayoutParams(params);
                        }
                    }
                    if (list.get(position).getMetaTitle().equalsIgnoreCase("Ticket Price")) {
                        if (list.get(position).getMetaText().length() > 20 && list.size() != 1) {
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            params.width = (screenWidth / 2) + (screenWidth / 4);
                            v.setLayoutParams(params);
                        }
                    }
                    // Emails are underlined and split on commas, and one tap sends to every
                    // address, so "a@x,b@y" gives two recipients.
                    if (list.get(position).getMetaTitle().equalsIgnoreCase("Email")) {
                        text2.setText(Html.fromHtml("<u>"+list.get(position).getMetaText() + "</u>"));
                        final String[] emails = list.get(position).getMetaText().split(",");
                        text2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.sendEmailTo(mContext, emails );
                            }
                        });
                    } else {
                        text2.setText(Html
                                .fromHtml(list.get(position).getMetaText()));
                    }
                    return v;
                }
            });
        }
    }

    /**
     * Pairs each non-empty label with the drawable at the same index. handleClicks works by
     * position, so the array order must match its cases: 0 website, 1 facilities, 2 been there, 3
     * wishlist, 4 bookmark, 5 share. An empty label drops an entry and moves every later one down.
     */
    private void addPoiInfoScroll() {
        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.poi_info_icons);
        final List<FacilityObject> list = new ArrayList<>();
        // icons is checked on each pass, so a null array gives an empty strip.
        for (int i = 0; i < mValues.length; i++) {
            if (icons != null && !TextUtils.isEmpty(mValues[i])) {
                FacilityObject facilityObject = new FacilityObject(mValues[i], icons.getDrawable(i));
                list.add(facilityObject);
            }
        }
        // Icons are chosen when each position is bound, so the flags set in getModelFlags must
        // already be in place.
        poi_info_scroll.setViewRecycleListner(list.size(), new CustomHScrollView.ViewRecycleListner() {

            @Override
            public View getCompatibleView(final int position, View v) {
                if (v == null) {
                    v = mInflater.inflate(R.layout.poi_info_layout, poi_info_scroll, false);
                }
                final ImageView icon = (ImageView) v.findViewById(R.id.extra_icon);
                View view = v.findViewById(R.id.poi_info_container);
                TextView txt = (TextView) v.findViewById(R.id.extra_text);
                TextView rating = (TextView) v.findViewById(R.id.rating);
                String text = list.get(position).getMenuItem();
                icon.setVisibility(View.VISIBLE);
                rating.setVisibility(View.GONE);
                txt.setText(text);
                // A set flag shows the plain drawable and a clear one shows the selected variant.
                // modifyBookmark and the two status methods use the same pairing, so the icon
                // matches after a toggle. Share always uses one drawable, and Rating & Reviews
                // only has its visibility set.
                if (text.equalsIgnoreCase("Rating & Reviews")) {
                    icon.setVisibility(View.VISIBLE);
                } else if (text.equalsIgnoreCase("Wishlist")) {
                    // Website and facilities use the plain drawable when data is present and the
                    // selected variant when it is missing.
                    if (wishList) {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wishlist));
                    } else {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wishlist_selected));
                    }
                } else if (text.equalsIgnoreCase("Bookmark")) {
                    if (bookMark) {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookmark));
                    } else {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookmark_selected));
                    }
                } else if (text.equalsIgnoreCase("Been There")) {
                    if (beenThere) {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beenthere));
                    } else {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beenthere_selected));
                    }
                } else if (text.equalsIgnoreCase("WWW")) {
                    if (metaData != null && !TextUtils.isEmpty(metaData.getWebsite())) {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.website));
                    } else {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.website_selected));
                    }
                } else if (text.equalsIgnoreCase("Facilities")) {
                    if (mFacilityList != null && mFacilityList.size() > 0) {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.facilities));
                    } else {
                        icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.facilities_selected));
                    }
                } else if (text.equalsIgnoreCase("Share")) {
                    icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.share));
                }
                // The icon itself is passed on, so the toggle handlers can swap its drawable and
                // enable or disable it.
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClicks(position, icon);
                    }
                });
                return v;
            }
        });
    }

    /**
     * Dispatches a strip tap by position. Website and facilities check their data and show a toast
     * when it is missing. Been there and wishlist need network or a downloaded guide and then post
     * to the server. Bookmark is stored locally only. Share needs the model.
     */
    final void handleClicks(int position, ImageView view) {
        switch (position) {
            // The website opens only when the metadata holds a non-empty address.
            case 0:
                if (metaData != null && !TextUtils.isEmpty(metaData.getWebsite())) {
                    Utils.openWebUrl(mContext, metaData
                            .getWebsite());
                } else {
                    Toast.makeText(mContext, "Website link not available",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Facilities open in a dialog only when at least one entry was built.
            case 1:
                if (mFacilityList != null && mFacilityList.size() > 0) {
                    showDownloadPopup();
                } else {
                    Toast.makeText(mContext, "Facility list not available",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // The analytics label is chosen from the flag before it is toggled: Removed when it
            // was set, Added when it was clear.
            case 2:
                if (NetworkStateManager.getInstance()
                        .isNetworkAvailable() || Utils.getDownloadStatus(mContext)) {
                    if (beenThere) {
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                                "Been There", "Removed", poiTitle);
                    } else {
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                                "Been There", "Added", poiTitle);
                    }
                    // The activity count goes up as soon as the post starts, before the server
                    // answers, and also when the post later fails.
                    modifyServerBeenThere(view);
                    ConstantFunction.incrementActivityCount(mContext);
                } else {
                    Toast.makeText(mContext, "Please check your network connection.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Same flow as been there, using the wishlist flag and modifyServerWishList.
            case 3:
                if (NetworkStateManager.getInstance()
                        .isNetworkAvailable() || Utils.getDownloadStatus(mContext)) {
                    if (wishList) {
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                                "WishList", "Removed", poiTitle);
                    } else {
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                                "WishList", "Added", poiTitle);
                    }

                    modifyServerWishList(view);

                    ConstantFunction.incrementActivityCount(mContext);
                } else {
                    Toast.makeText(mContext, "Please check your network connection.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Bookmark toggles without any network check, and the extra bookmarked event with both
            // URLs is sent only when adding.
            case 4:
                if (bookMark) {
                    GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                            "BookMark", "Removed", poiTitle);
                } else {
                    GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                            "BookMark", "Added", poiTitle);
                    // webUrl is set only when the model has cards, so for a card-less model this
                    // event carries null.
                    ConstantFunction.sendEventToCoke(mContext, "bookmarked", webUrl, detailURL);
                }
                modifyBookmark(view);
                ConstantFunction.incrementActivityCount(mContext);
                break;
            // The share analytics label falls back to "poi" when the title is empty.
            case 5:
                if (mPoiDetailModel != null) {
                    if (!TextUtils.isEmpty(poiTitle)) {
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                                "Share", "POI", poiTitle);
                    } else {
                        GoogleAnalyticsManager
                                .getInstance().setGoogleAnalyticsEvent("Share",
                                "POI", "poi");
                    }
                    Utils.sharePoiWithUtmTags(mContext, mPoiDetailModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the facilities grid in a dialog without a title. addFacilities runs after
     * setContentView because it looks up ll_facility_data inside that layout.
     */
    private void showDownloadPopup() {
        final Dialog dialog = new Dialog(
                mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.facilities_popup);
        addFacilities(dialog);
        dialog.show();
    }

    /**
     * Fills ll_facility_data with one inflated row per pair of facilities.
     */
    private void addFacilities(Dialog dialog) {
        if (mFacilityList != null) {
            LinearLayout layout = (LinearLayout) dialog
                    .findViewById(R.id.ll_facility_data);

            // Steps by two and fills two cells per row. With 5 facilities, the rows hold (0,1),
            // (2,3) and (4,5), and setLayoutData hides the cell for index 5.
            for (int i = 0; i < mFacilityList.size(); i += 2) {
                if (i < mFacilityList.size()) {
                    View grid = mInflater.inflate(R.layout.facility_grid_item,layout,false);

                    LinearLayout linearLayout1 = (LinearLayout) grid
                            .findViewById(R.id.linearLayout1);
                    LinearLayout linearLayout2 = (LinearLayout) grid
                            .findViewById(R.id.linearLayout2);

                    ImageView icon1 = (ImageView) grid.findViewById(R.id.icon1);
                    ImageView icon2 = (ImageView) grid.findViewById(R.id.icon2);

                    TextView value1 = (TextView) grid.findViewById(R.id.value1);
                    TextView value2 = (TextView) grid.findViewById(R.id.value2);

                    setLayoutData(linearLayout1, icon1, value1, i);
                    setLayoutData(linearLayout2, icon2, value2, i + 1);
                    layout.addView(grid);
                }
            }
        }
    }

    /**
     * Hides the cell first, so an index past the end or a null entry leaves it hidden.
     */
    private void setLayoutData(LinearLayout linearLayout,
                               ImageView facilityImage, TextView facilityName, int idx) {
        // The cell becomes visible again only after its drawable and name are set.
        linearLayout.setVisibility(View.GONE);
        if (idx < mFacilityList.size()) {
            FacilityObject facilityData = mFacilityList.get(idx);
            if (facilityData != null) {
                linearLayout.setVisibility(View.VISIBLE);
                facilityImage.setImageDrawable(facilityData.getDrawbleID());
                facilityName.setText(facilityData.getMenuItem());
            }
        }
    }

    /**
     * The flag is flipped before it is saved, so the store, the toast and the icon all show the
     * new state. There is no server call and no network check.
     */
    private void modifyBookmark(ImageView v) {
        // Example: a bookmarked place becomes false here, is saved as false, shows the removed
        // toast and takes the selected drawable.
        bookMark = !bookMark;
        mDetailHelper.updateModelFlag("Bookmark", id, bookMark);
        if (bookMark) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.place_bookmark_added),
                    Toast.LENGTH_SHORT).show();
            v.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookmark));
        } else {
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(R.string.place_bookmark_removed),
                    Toast.LENGTH_SHORT).show();
            v.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookmark_selected));
        }
    }

    /**
     * Posts the wishlist toggle after login. Success flips the local flag through
     * modifyWishListStatus(v, true), then re-enables the icon through the false branch. Any
     * other code shows an error; once it is dismissed, login is asked again and this call is
     * retried on success.
     */
    private void modifyServerWishList(final ImageView v) {
        ((BaseActivity) mContext).checkLoginStatus(
                "",
                new onLoginListener() {

                    @Override
                    public void setOnLoginData(final User user) {
                        ServerHelper.postWishList(mContext,
                                id, user, new DefaultFeedListener<CommentsDataModel>() {
                                    @Override
                                    public void onFeedSuccess(CommentsDataModel data, int taskId) {
                                        // The two calls run in this order: the true branch flips
                                        // the flag, swaps the icon and disables it, and the false
                                        // branch then re-enables it and shows the toast for the
                                        // new state.
                                        modifyWishListStatus(v, true);
                                        modifyWishListStatus(v, false);
                                    }

                                    @Override
                                    public void onFeedFailure(final int errCode, final int taskId) {
                                        // For 1003 only the false branch runs, so the icon is
                                        // re-enabled and a toast shows the current flag, which has
                                        // not changed.
                                        if (errCode == 1003) {
                                            modifyWishListStatus(v, false);
                                        } else {
                                            Utils.showError(mContext, errCode,
                                                    new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            Utils.getRelogin(
                                                                    mContext,
                                                                    new onLoginListener() {
                                                                        @Override
                                                                        public void setOnLoginData(
                                                                                final User user) {
                                                                            modifyServerWishList(v);
                                                                        }

                                                                        @Override
                                                                        public void onCancelled() {

                                                                        }
                                                                    });
                                                            // For codes other than 401 the icon is re-enabled as
                                                            // soon as the error is dismissed. For 401 it is left
                                                            // as it is while relogin runs, and a successful
                                                            // login retries the post.
                                                            if (errCode != 401) {
                                                                modifyWishListStatus(v, false);
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
    }

    /**
     * Posts the been-there toggle once login is confirmed. Success flips the flag through
     * modifyBeenThereStatus(v, true), then re-enables the icon and shows a toast through the false
     * branch. Code 1003 only runs the false branch. Any other code shows an error and asks for
     * login again on dismiss, and a new login retries this method. The icon is re-enabled unless
     * the code is 401.
     */
    private void modifyServerBeenThere(final ImageView v) {
        ((BaseActivity) mContext).checkLoginStatus(
                "",
                new onLoginListener() {

                    @Override
                    public void setOnLoginData(final User user) {
                        ServerHelper.postBeenThere(mContext,
                                id, user, new DefaultFeedListener<CommentsDataModel>() {
                                    @Override
                                    public void onFeedSuccess(CommentsDataModel data, int taskId) {
                                        modifyBeenThereStatus(v, true);
                                        modifyBeenThereStatus(v, false);
                                    }

                                    @Override
                                    public void onFeedFailure(final int errCode, final int taskId) {
                                        if (errCode == 1003) {
                                            modifyBeenThereStatus(v, false);
                                        } else {
                                            Utils.showError(mContext, errCode,
                                                    new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            Utils.getRelogin(
                                                                    mContext,
                                                                    new onLoginListener() {
                                                                        @Override
                                                                        public void setOnLoginData(
                                                                                final User user) {
                                                                            modifyServerBeenThere(v);
                                                                        }

                                                                        @Override
                                                                        public void onCancelled() {
                                                                        }

                                                                    });

                                                            if (errCode != 401) {
                                                                modifyBeenThereStatus(v, false);
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                });
                    }

                    @Override
                    public void onCancelled() {
                    }

                });
    }

    /**
     * The boolean picks a phase. true flips the flag, disables the icon and swaps its drawable.
     * false re-enables the icon, shows a toast for the current flag and, when the guide is
     * downloaded, writes "1" or "0" into the model. getModelFlags reads that model value when it
     * runs offline.
     */
    final void modifyBeenThereStatus(ImageView v, boolean decrement) {
        // A click on a disabled icon is ignored, so this enable step is what lets a second toggle
        // through.
        if (!decrement) {
            v.setClickable(true);
            v.setEnabled(true);
            if (beenThere) {
                if (Utils.getDownloadStatus(mContext)) {
                    mPoiDetailModel.setBeenThere("1");
                }
                Toast.makeText(mContext, "Place added to Been There",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (Utils.getDownloadStatus(mContext)) {
                    mPoiDetailModel.setBeenThere("0");
                }
                Toast.makeText(mContext,
                        "Place removed from Been There", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Disabling the icon comes before the flip, so repeated taps cannot start overlapping
            // posts.
            v.setClickable(false);
            v.setEnabled(false);
            beenThere = !beenThere;
            if (beenThere) {
                v.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beenthere));
            } else {
                v.setImageDrawable(mContext.getResources().getDrawable(R.drawable.beenthere_selected));
            }
        }

    }

    /**
     * Same two phases as modifyBeenThereStatus, using the wishlist flag, its drawables and the
     * model's wishlist string.
     */
    final void modifyWishListStatus(ImageView v, boolean decrement) {
        if (!decrement) {
            v.setClickable(true);
            v.setEnabled(true);
            if (wishList) {
                if (Utils.getDownloadStatus(mContext)) {
                    mPoiDetailModel.setWishlist("1");
                }
                Toast.makeText(mContext, "Place added to Wishlist",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (Utils.getDownloadStatus(mContext)) {
                    mPoiDetailModel.setWishlist("0");
                }
                Toast.makeText(mContext, "Place removed from Wishlist",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            wishList = !wishList;
            v.setClickable(false);
            v.setEnabled(false);
            if (wishList) {
                v.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wishlist));
            } else {
                v.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wishlist_selected));
            }
        }
    }

    /**
     * Opens the review list, passing true when the first card's review count parses to more than
     * zero. For example, "3" gives true, and "0" or an empty count gives false. Missing cards
     * throw, as does a count that is not a number, and the catch turns either into the toast
     * below.
     */
    final void openReviewFragment() {
        try {
            // With a downloaded guide, the list opens even without a review count.
            if (Utils.getDownloadStatus(mContext)) {
                if (mPoiDetailModel.getCards().get(0).getReviewcount() != null) {
                    if (!TextUtils.isEmpty(
                            mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) &&
                            Integer.parseInt(mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) > 0) {
                        ConstantFunction.openReviewListFragment(mContext,
                                mPoiDetailModel, true, detailURL);
                    } else {
                        ConstantFunction.openReviewListFragment(mContext,
                                mPoiDetailModel, false, detailURL);
                    }
                } else {
                    ConstantFunction.openReviewListFragment(mContext,
                            mPoiDetailModel, false, detailURL);
                }
            } else {
                // Without a download, the list opens only when the first card's reviewshow is
                // non-empty and its review count is present. Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(
                        mPoiDetailModel.getCards().get(0).getReviewshow())) {
                    if (mPoiDetailModel.getCards().get(0).getReviewcount() != null) {
                        if (!TextUtils.isEmpty(
                                mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) &&
                                Integer.parseInt(mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) > 0) {
                            ConstantFunction.openReviewListFragment(mContext,
                                    mPoiDetailModel, true, detailURL);
                        } else {
                            ConstantFunction.openReviewListFragment(mContext,
                                    mPoiDetailModel, false, detailURL);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The same toast covers a null or empty card list and an unparsable count.
            e.printStackTrace();
            Toast.makeText(mContext, "Reviews not available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles permission results. Code 101 opens the map with the list built in mapIconClicked and
     * passes the grant status through. Code 100 places a call when the permission is granted and
     * shows a toast when it is refused.
     */
    @Override
    public void executeAction(boolean status, int requestCode) {
        // mList is filled only by mapIconClicked, which is also the only place that requests code
        // 101.
        if (requestCode == 101) {
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "POI");
            ConstantFunction.openMapFragment(
                    mContext, mList,
                    true, status, true);
        } else if (requestCode == 100) {
            // The phone comes from metaData and is split on commas. More than one number opens the
            // picker, so "111,222" shows a dialog and "111" dials straight away.
            if (status) {
                String phoneNumber = "";
                if (metaData != null) {
                    phoneNumber = metaData.getPhone();
                }
                if (ConstantFunction.isValueValid(phoneNumber)) {
                    // An empty or invalid phone skips the dialog and shows the contact toast.
                    final String[] phone = phoneNumber.split(",");
                    if (phone.length > 1) {
                        showCallDialog(phone);
                    } else {
                        // A single number is re-read from the same source metaData was taken from,
                        // so the whole phone string is dialled.
                        if (mPoiDetailModel.getCards() == null || mPoiDetailModel.getCards().isEmpty()) {
                            Utils.makeCall(mContext, mPoiDetailModel.getPoimetadata().getPhone());
                        } else {
                            Utils.makeCall(mContext, mPoiDetailModel.getCards().get(0).getPoimetadata().getPhone());
                        }
                    }
                } else {
                    Toast.makeText(mContext,
                            "Contact Information is not available",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, "Please grant CALL permission.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the story cards from the model's cards. Each non-null card is cloned into stories,
     * its upvote count is raised for the user's recorded vote, and the list is sorted when it has
     * two or more entries. Only the first ARTICLE_THRESHOLD cards are added at once, and a more
     * button toggles the rest.
     */
    private void addStories() {

        if (mPoiDetailModel.getCards() != null) {
            storiesSize = mPoiDetailModel.getCards().size();
            stories = new ArrayList<>();

            for (int i = 0; i < storiesSize; i++) {
                GuideDetailModel guideData = mPoiDetailModel.getCards().get(i);
                if (guideData != null) {
                    try {
                        // A card that refuses cloning is logged and left out, which is why the
                        // count is recomputed afterwards.
                        stories.add((GuideDetailModel) guideData.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Skipped cards leave fewer stories than cards, so the count follows the copies.
            storiesSize = stories.size();
            modifyUpvoteCount(stories, storiesSize);
            // Collections.sort uses GuideDetailModel's own compareTo, so the display order comes
            // from the model class.
            if (storiesSize > 1) {
                Collections.sort(stories);
            }
            // With exactly 3 stories the button stays hidden, because every card is already shown.
            if (storiesSize > ARTICLE_THRESHOLD) {
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap adds or removes the extra cards and relabels the button, and
                        // the flag is flipped afterwards so the next tap takes the other path.
                        if (!moreStoriesAdded) {
                            addMoreStories();
                            more.setText(mContext.getResources().getString(R.string.less));
                        } else {
                            more.setText(mContext.getResources().getString(R.string.more));
                            removeExtraStories();
                        }
                        moreStoriesAdded = !moreStoriesAdded;
                    }
                });
            }
            // Adds indices 0 up to the smaller of storiesSize and ARTICLE_THRESHOLD. Every card
            // gets the total count, so layout choices look at the whole list and not the visible
            // part.
            for (int i = 0; i < storiesSize; ++i) {
                if (i < ARTICLE_THRESHOLD) {
                    addStoryCard(stories.get(i), storiesSize);
                }
            }
        }
    }

    /**
     * Adds one to the count string of every story that ServerHelper reports under Upvote_DB. For
     * example, " 12 " becomes "13". Stories without an msid are skipped, and a count that is not a
     * number is logged and left as it is. An empty list, or a size of zero or less, returns at
     * once.
     */
    private void modifyUpvoteCount(
            ArrayList<GuideDetailModel> list, int size) {

        if (list == null || size <= 0) {
            return;
        }
        for (int i = 0; i < size; ++i) {
            GuideDetailModel guideDetailModel = list.get(i);
            if (guideDetailModel == null || TextUtils.isEmpty(guideDetailModel.getMsid())) {
                continue;
            }
            // A story without a count is not changed here, and addStoryCard later fetches the
            // count or falls back.
            if (ServerHelper.checkServerStatus(
                    mContext, guideDetailModel.getMsid(), "Upvote_DB") &&
                    !TextUtils.isEmpty(guideDetailModel.getUpvotecount())) {
                try {
                    String upvoteCountStr = guideDetailModel.getUpvotecount().trim();
                    if (!TextUtils.isEmpty(upvoteCountStr)) {
                        // The trimmed string is parsed, so padded values still count.
                        int upvoteCount = Integer.parseInt(upvoteCountStr);
                        guideDetailModel.setUpvotecount(String.valueOf(Integer.valueOf(++upvoteCount)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends cards from index ARTICLE_THRESHOLD onward after the cards already in ll_overView.
     */
    final void addMoreStories() {
        for (int i = ARTICLE_THRESHOLD; i < storiesSize; ++i) {
            addStoryCard(stories.get(i), storiesSize);
        }
    }

    /**
     * Removes children from the end of ll_overView, from index storiesSize down to
     * ARTICLE_THRESHOLD + 1, skipping any index with no child.
     */
    final void removeExtraStories() {
        // Walking downward means each removal leaves the lower indices still to be visited where
        // they were. With storiesSize 5, indices 5 and 4 are tried.
        for (int i = storiesSize; i > ARTICLE_THRESHOLD; --i) {
            if (ll_overView.getChildAt(i) != null) {
                ll_overView.removeViewAt(i);
            }
        }
    }

    /**
     * Inflates and fills one story card and appends it to ll_overView. cardsSize chooses the
     * layout. A single card shows the full story text, several cards use the collapsible text, and
     * any card with a canonical URL shows a clipped story with a full-review link.
     */
    private void addStoryCard(final GuideDetailModel question, int cardsSize) {
        View v = mInflater.inflate(R.layout.agency_story, ll_overView, false);
        TextView agency_name = (TextView) v
                .findViewById(R.id.agency_name);
        TextView upvote_count = (TextView) v
                .findViewById(R.id.upvote_count);
        ImageView thumb = (ImageView) v.findViewById(R.id.thumb);
        boolean isImageThumb = false;
        // The thumb is shown as selected when the server record or this view's offline upvote map
        // has the story. isImageThumb later supplies the fallback count of 1.
        if (ServerHelper.checkServerStatus(
                mContext, question.getMsid(), "Upvote_DB") || (upvoteMap != null && upvoteMap.containsKey(question.getMsid()))) {
            isImageThumb = true;
            thumb.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.like_selected));
        }

        CollapseableTextView expandable_text_view = ((CollapseableTextView) v
                .findViewById(R.id.expand_text_view));
        // The collapsible view is capped at 7 lines, the same limit as the clipped single_story
        // below.
        expandable_text_view.setmMaxCollapsedLines(7);
        CrossFadeImageView agency_image = (CrossFadeImageView) v
                .findViewById(R.id.agency_image);
        RelativeLayout upvoteContainer = (RelativeLayout) v.findViewById(R.id.upvote_container);
        // Each card passes its own msid and the tapped container, so the later count and thumb
        // updates stay inside this card.
        upvoteContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStoryUpvote(question.getMsid(), v);
            }
        });

        // A single card shows its story in single_story, with image tags removed, and hides the
        // collapsible view.
        if (cardsSize == 1) {
            TextView single_story = (TextView) v
                    .findViewById(R.id.single_story);
            if (!TextUtils.isEmpty(question.getStory())) {
                expandable_text_view.setVisibility(View.GONE);
                single_story.setVisibility(View.VISIBLE);
                single_story.setText(Html.fromHtml(HtmlStringParser.removeImgTag(question.getStory())));
            }
        }

        // A canonical URL takes priority over the single-card text. A story is clipped to 7 lines
        // with an ellipsis, and a card with no story is set to GONE but is still added.
        if (question.getCanonicalurl() != null && !TextUtils.isEmpty(question.getCanonicalurl())) {
            TextView single_story = (TextView) v
                    .findViewById(R.id.single_story);

            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.full_review_container);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStateManager.getInstance().isNetworkAvailable()) {
                        // The link opens only with network, and the same source and medium query
                        // is appended to every canonical URL.
                        String webUrl = question.getCanonicalurl() + "?utm_source=TripGuide&utm_medium=android";
                        Utils.openWebUrl(mContext, webUrl);
                    } else {
                        Toast.makeText(mContext, "Please check your network connectivity", Toast.LENGTH_LONG).show();
                    }
                }
            });

            if (!TextUtils.isEmpty(question.getStory())) {
                expandable_text_view.setVisibility(View.GONE);
                single_story.setVisibility(View.VISIBLE);
                single_story.setText(Html.fromHtml(HtmlStringParser.removeImgTag(question.getStory())));
                single_story.setMaxLines(7);
                single_story.setEllipsize(TruncateAt.END);
            } else {
                v.setVisibility(View.GONE);
            }
        }

        // A downloaded guide uses a 560 by 560 logo and otherwise a 120 by 120 one, both through
        // getResizedUrl with the same final argument.
        if (!TextUtils.isEmpty(question.getAgencysquarelogo())) {
            String url;
            if (Utils.getDownloadStatus(mContext)) {
                url = ConstantFunction.getResizedUrl(question.getAgencysquarelogo(), 560, 560, 5);
            } else {
                url = ConstantFunction.getResizedUrl(question.getAgencysquarelogo(), 120, 120, 5);
            }
            Utils.bindImage(mContext, agency_image, url, null, ScaleType.FIT_XY);
        } else {
            // Without a logo, the agency name is drawn in the title view instead, and the image
            // keeps its space as INVISIBLE.
            AgencySquareLogo agencyTitle = (AgencySquareLogo) v.findViewById(R.id.agency_title);
            if (!TextUtils.isEmpty(question.getAgencyname())) {
                agencyTitle.setTitle(question.getAgencyname());
                agencyTitle.setVisibility(View.VISIBLE);
                agency_image.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(question.getAgencyname())) {
            agency_name.setText(question.getAgencyname());
            // Guest Contributor cards show the author's name when there is one, and the agency
            // name otherwise, in both the name line and the title view.
            if (question.getAgencyname().equalsIgnoreCase("Guest Contributor")) {
                AgencySquareLogo agencyTitle = (AgencySquareLogo) v.findViewById(R.id.agency_title);
                if (!TextUtils.isEmpty(question.getAuthorname())) {
                    agency_name.setText(question.getAuthorname());
                    agencyTitle.setTitle(question.getAuthorname());
                } else {
                    agencyTitle.setTitle(question.getAgencyname());
                }
                agencyTitle.setVisibility(View.VISIBLE);
                agency_image.setVisibility(View.INVISIBLE);
            }
            // The agency link goes in agency_link on a single card and in agency_link1 when there
            // are several. Both are made clickable with LinkMovementMethod.
            if (cardsSize == 1) {
                if (!TextUtils.isEmpty(question.getAgencyappurl())) {
                    TextView link = (TextView) v.findViewById(R.id.agency_link);
                    link.setText(Html.fromHtml(question.getAgencyappurl()));
                    link.setMovementMethod(new LinkMovementMethod());
                    link.setVisibility(View.VISIBLE);
                }
            } else if (cardsSize > 1) {
                if (!TextUtils.isEmpty(question.getAgencyappurl())) {
                    TextView link = (TextView) v.findViewById(R.id.agency_link1);
                    link.setText(Html.fromHtml(question.getAgencyappurl()));
                    link.setMovementMethod(new LinkMovementMethod());
                    link.setVisibility(View.VISIBLE);
                }
            }
        }

        // The collapsible text is filled only for multi-card lists without a canonical URL,
        // because the other two cases use single_story.
        if (!TextUtils.isEmpty(question.getStory()) && (cardsSize != 1) &&
                TextUtils.isEmpty(question.getCanonicalurl())) {

            expandable_text_view.setText(Html
                    .fromHtml(HtmlStringParser.removeImgTag(question.getStory())));
        }

        // The count falls back in order: the stored string, then a server fetch when online and
        // the msid is set, then 1 for a recorded vote, then 0.
        if (!TextUtils.isEmpty(question.getUpvotecount())) {
            upvote_count.setText(question.getUpvotecount());
        } else {
            if (!TextUtils.isEmpty(question.getMsid()) && NetworkStateManager.getInstance().isNetworkAvailable()) {
                getUpvoteCount(question.getMsid(), upvote_count);
            } else if (isImageThumb) {
                upvote_count.setText("1");
            } else {
                upvote_count.setText("0");
            }
        }

        // The agency image links out only when a linkback URL exists, with the same tracking query
        // appended.
        if (!TextUtils.isEmpty(question.getAgencylinkbackurl())) {
            agency_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String webUrl = question.getAgencylinkbackurl() + "?utm_source=TripGuide&utm_medium=android";
                    Utils.openWebUrl(mContext, webUrl);
                }
            });
        }
        // Cards are appended, so their order in ll_overView follows the call order in addStories
        // and addMoreStories.
        ll_overView.addView(v);
    }

    /**
     * Fetches the current vote total for one msid and writes it into the card's count view. The
     * request is tagged with this view's hash code, refreshed and not cached.
     */
    private void getUpvoteCount(final String id, final TextView upvotes) {
        String url = "http://www.tripguide.example/feeds/update_user_vote.cms?msid=" + id;
        String encodedurl = ConstantFunction.getEncodedUrl(url);

        // The response is parsed as a JSON object keyed by the msid. An empty value, or the text
        // null, leaves the count as it was.
        FeedParamBuilder builder = new GetParamBuilder(encodedurl, new OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedResponse = (FeedResponse) response;
                if (feedResponse.hasSucceeded()) {
                    String responseString = feedResponse.getResonseString();
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            String totalUpvoteCount = "null";
                            final JSONObject jsonObj = new JSONObject(responseString);
                            // A missing key throws JSONException, which is logged, and the shown
                            // count stays unchanged.
                            totalUpvoteCount = jsonObj.getString(id);
                            if (!TextUtils.isEmpty(totalUpvoteCount)
                                    && !totalUpvoteCount.equalsIgnoreCase("null")) {
                                totalUpvoteCount = totalUpvoteCount.trim();
                                if (!TextUtils.isEmpty(totalUpvoteCount)) {
                                    upvotes.setText(totalUpvoteCount);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ConstantFunction.showFeedErrorMsg(mContext, feedResponse);
                }
            }
        }).setActivityTaskId(hashCode()).setModelClassForJson(null).isToBeRefreshed(true).isToBeCached(false);

        // The request runs asynchronously, so the count first shows the layout's text and changes
        // only when the answer arrives.
        FeedManager.getInstance().executeRequest(builder.build());
    }

    /**
     * Upvoting always starts with a login check, and the vote check runs only once a user is
     * supplied.
     */
    final void submitStoryUpvote(final String questionMsId, final View upvoteContainer) {
        ((BaseActivity) mContext).checkLoginStatus("", new onLoginListener() {

            @Override
            public void setOnLoginData(User user) {
                isUpvoteAlreadySubmitted(user, questionMsId, upvoteContainer);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Online, the server is asked whether this user has already voted and the vote is posted only
     * when the answer is no. Offline, the vote goes into upvoteMap for updateDb to write, and the
     * on-screen count and thumb are updated at once.
     */
    final void isUpvoteAlreadySubmitted(final User user, final String questionMsId, final View upvoteContainer) {
        if (NetworkStateManager.getInstance().isNetworkAvailable()) {
            // upvoteContainer is the tapped container, so this lookup finds the container itself.
            // It stays unclickable until a branch below enables it again.
            upvoteContainer.findViewById(R.id.upvote_container).setClickable(false);
            CityMenuModel cityMenuModel = ConstantFunction.getCityData(getContext());
            UserApiListModel userApiListModel = null;
            if(cityMenuModel != null){
                if(cityMenuModel.getSsoapis() != null){
                    userApiListModel = cityMenuModel.getSsoapis();
                }
            }
            // The check URL is a template from the city data. Without a template, nothing below
            // runs.
            if (userApiListModel != null && !TextUtils.isEmpty(userApiListModel.getIsuseralreadyvoted())) {
                String url = userApiListModel.getIsuseralreadyvoted();
                if (!TextUtils.isEmpty(questionMsId)) {
                    // @msId and @uuId are replaced only when their values are non-empty, and any
                    // callback=jQuery text is removed before encoding.
                    url = url.replaceAll("@msId", questionMsId);
                }
                if (!TextUtils.isEmpty(user.getUserId())) {
                    url = url.replaceAll("@uuId", user.getUserId());
                }
                url = url.replaceAll("callback=jQuery", "");
                String encodedUrl = ConstantFunction.getEncodedUrl(url);
                // A vote already recorded locally stops the request before it is sent.
                if (ServerHelper.checkServerStatus(
                        mContext, questionMsId, "Upvote_DB")) {
                    Toast.makeText(mContext, "Upvote already submitted with this id.", Toast.LENGTH_SHORT).show();
                    upvoteContainer.findViewById(R.id.upvote_container).setClickable(true);
                } else {
                    // The check runs asynchronously, and its callback decides between posting the
                    // vote and reporting a duplicate.
                    FeedParamBuilder builder = new GetParamBuilder(encodedUrl, new OnDataProcessed() {
                        @Override
                        public void onDataProcessed(Response response) {
                            FeedResponse feedResponse = (FeedResponse) response;
                            if (feedResponse.hasSucceeded()) {
                                String responseString = feedResponse.getResonseString();
                                if (!TextUtils.isEmpty(responseString)) {
                                    try {
                                        // The response is a bare JSON array, which is wrapped as
                                        // an items field so Gson can fill MyActivityListModel. For
                                        // example, "[{...}]" becomes "{items:[{...}]}".
                                        responseString = "{items:" + responseString + "}";
                                        MyActivityListModel model = new Gson().fromJson(responseString, MyActivityListModel.class);
                                        // No items, or a first item without an msid, means this
                                        // user has not voted. Any other answer counts as an
                                        // earlier vote.
                                        if (model == null
                                                || model.getItems() == null
                                                || model.getItems().size() <= 0
                                                || model.getItems().get(0) == null
                                                || model.getItems().get(0).getMsid() == null) {
                                            Toast.makeText(mContext, "Review upvoted.", Toast.LENGTH_SHORT).show();
                                            ConstantFunction.incrementActivityCount(mContext);
                                            // The upvoted toast and the activity count come before
                                            // this post is answered. The count and thumb change
                                            // only inside its callback.
                                            ServerHelper.postStoryUpvote(mContext, questionMsId, user, new OnDataProcessed() {
                                                @Override
                                                public void onDataProcessed(Response response) {
                                                    // Example: a count showing "7" becomes "8". A count
                                                    // that is not a number is logged, and then the
                                                    // container is not re-enabled and the thumb is not
                                                    // selected.
                                                    TextView upvote_count = (TextView) upvoteContainer.findViewById(R.id.upvote_count);
                                                    if(upvote_count != null){
                                                        try{
                                                            String upvote_count_str = upvote_count.getText().toString().trim();
                                                            if(!TextUtils.isEmpty(upvote_count_str)){
                                                                int upvote_count_number = Integer.parseInt(upvote_count_str);
                                                                upvote_count_number = upvote_count_number + 1;
                                                                upvote_count.setText(String.valueOf(Integer.valueOf(upvote_count_number)));
                                                            }
                                                            upvoteContainer.findViewById(R.id.upvote_container).setClickable(true);
                                                            ((ImageView)upvoteContainer.findViewById(R.id.thumb)).setImageDrawable(
                                                                    mContext.getResources().getDrawable(R.drawable.like_selected));
                                                        }catch(NumberFormatException numEx){
                                                            numEx.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // The container is re-enabled here because the earlier
                                            // step left it unclickable.
                                            Toast.makeText(mContext, "Upvote already submitted with this id.", Toast.LENGTH_SHORT).show();
                                            upvoteContainer.findViewById(R.id.upvote_container).setClickable(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                ConstantFunction.showFeedErrorMsg(mContext, feedResponse);
                            }
                        }
                    }).setActivityTaskId(hashCode()).setModelClassForJson(null).isToBeRefreshed(true).isToBeCached(false);

                    FeedManager.getInstance().executeRequest(builder.build());
                }
            }
        } else {
            // Offline, a vote is a duplicate when either the map from this view or the server
            // record already holds the msid.
            if ((upvoteMap != null && upvoteMap.containsKey(questionMsId)) || ServerHelper.checkServerStatus(
                    mContext, questionMsId, "Upvote_DB")) {
                Toast.makeText(mContext, "Upvote already submitted with this id.", Toast.LENGTH_SHORT).show();
            } else {
                // A view built online has no upvoteMap yet; it is loaded as at an offline build.
                // The vote is stored in it here and written later by updateDb.
                if (upvoteMap == null) {
                    upvoteMap = mDetailHelper.getUserUpvoteDetails(id);
                    if (upvoteMap == null) {
                        upvoteMap = new HashMap<String, Boolean>();
                    }
                }
                upvoteMap.put(questionMsId, true);
                ((ImageView) upvoteContainer.findViewById(R.id.thumb)).setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.like_selected));
                TextView upvote_count = (TextView) upvoteContainer.findViewById(R.id.upvote_count);
                String upvote_count_string = upvote_count.getText().toString().trim();
                if (!TextUtils.isEmpty(upvote_count_string)) {
                    try {
                        int upvote_count_value = Integer.parseInt(upvote_count_string);
                        upvote_count_value = upvote_count_value + 1;
                        upvote_count.setText(String.valueOf(Integer.valueOf(upvote_count_value)));
                    } catch (NumberFormatException e) {
                        // A non-numeric count is left as shown, as modifyUpvoteCount does.
                        e.printStackTrace();
                    }
                }
                Toast.makeText(mContext, "Review upvoted.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes this view's state to the detail store when a row for the id exists. Online, the
     * current wishlist and been-there flags are saved with every sync argument set to 1 and no
     * upvote map. Offline, a write happens only when a flag differs from its online snapshot or
     * offline upvotes exist.
     */
    public void updateDb() {
        if (upvoteMap != null) {
            // upvoteMap is non-null only when the view was built offline or upvoted offline, so
            // the final length stays 0 otherwise.
            upvoteMapFinalLength = upvoteMap.size();
        }
        // Rows are inserted only by getModelFlags, so a travel-tip view that never ran it writes
        // nothing for a new id.
        if (mDetailHelper.checkIfExist(id)) {
            // Online, the flags reached the server through their posts, so only the local values
            // are saved.
            if (NetworkStateManager.getInstance().isNetworkAvailable()) {
                mDetailHelper.update(id, wishList ? 1 : 0, 1,
                        beenThere ? 1 : 0, 1, 1, null, 1);
            } else {
                // Each sync argument is 1 when the flag matches the server and 0 when it differs.
                // Example: offline wishList true against wishlistOnline false, with been-there
                // unchanged, passes 1, 0, the been-there value, 1 and 0, then the map and 0.
                if ((wishList != wishlistOnline) || (beenThere != beenThereOnline) || (upvoteMap != null && upvoteMap.size() > 0)) {
                    mDetailHelper.update(id, wishList ? 1 : 0,
                            (wishList == wishlistOnline) ? 1 : 0, beenThere ? 1 : 0,
                            (beenThere == beenThereOnline) ? 1 : 0,
                            0, upvoteMap, (upvoteMap != null) ? 0 : 1);
                }
            }
        }
    }
}
