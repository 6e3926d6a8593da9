/*
 * Shows a map centred on the saved city, tracks the device location and draws nearby places
 * fetched from a URL template filled with that location. Setup runs in stages: onAttach builds the
 * location client only when fine location permission is held, then onStart connects and onResume
 * starts updates. After the map is ready, mHandler runs the deferred step that restores the
 * filter, shows the GPS button, redraws any buffered places and installs the marker click
 * listener. The first location update after each resume fetches places, and they are drawn through
 * mHandler. onPause stops this and clears the fetch guard, and onStop disconnects and saves the
 * filter for the next visit.
 */
package com.ixvevel.happytrips.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.library.helpers.FeedParams;
import com.library.managers.FeedManager;
import com.library.util.Serializer;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.constants.PoiMappings;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.MapFilterModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.wayanad_guide.R;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class NearMeOnlineMapFragment extends GlobalMapFragment implements GlobalMapFragment.GlobalMapInterface, RuntimePermissionResult {

    /**
     * City centre coordinate, set by getFocusCordinate only when both city strings are non-empty.
     * It is reset to null each time the UI is first built.
     */
    private LatLng mCoord;
    /**
     * The same city centre as a Location, filled alongside mCoord.
     */
    private Location centreLocation;

    /**
     * Raw city coordinate strings from the city data. retrieveAllPois needs both to be non-empty
     * even though its query uses the device position.
     */
    private String cityLat, cityLog;
    private String guideName;
    private String url;
    private LinearLayout google_map;
    MapFragment mMapFragment;

    GoogleMap map;
    private ImageView icon_gps;
    /**
     * Decided once in onAttach. mGoogleApiClient exists only when this is true, so every client
     * call in this fragment sits behind it.
     */
    private boolean isPermissionGranted = false;
    /**
     * Fetch guard, so places are requested at most once per resume. It is set before the request
     * is made and cleared only in onPause.
     */
    private boolean iscalled = false;

    /**
     * Milliseconds between the map becoming ready and the deferred setup step.
     */
    private final int DELAY = 500;
    /**
     * SHOW_POIS and ADD_MAP_FUNCTIONALITY are the message codes that mHandler dispatches on.
     */
    private final int SHOW_POIS = 2;
    private final int ADD_MAP_FUNCTIONALITY = 1;
    private MapFilterModel mapFilterModel;

    /**
     * Places from the last successful fetch, null until one arrives. Both redraw paths read it.
     */
    ArrayList<CustomMapObject> listNew;
    /**
     * Latest device position, null until the first update. A non-null value makes a fetch result
     * redraw through SHOW_POIS, which keeps the user dot.
     */
    LatLng userCoord;
    /** The user's location dot, replaced on each update. */
    Marker userMarker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The screen name is blanked before the new one is set. onDestroyView pops it again with
        // removeLastScreen.
        GAScreenName.getInstance().screenName = "";
        GAScreenName.getInstance().setScreenName("wayanad/NearMe", true, "", "");
        mView = inflater.inflate(R.layout.online_map_fragment, null);
        icon_gps = (ImageView) mView.findViewById(R.id.ic_gps);
        // The GPS icon only switches on the map's own my-location layer. setMyLocationEnabled
        // throws SecurityException when the permission is not actually held, for example if it was
        // revoked after onAttach.
        icon_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermissionGranted) {
                    try {
                        map.setMyLocationEnabled(true);
                    } catch (SecurityException se) {
                        Toast.makeText(getContext(), "Please enable location permission for using this feature.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please enable location permission for using this feature.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return mView;
    }

    /**
     * Permission is checked only here. If it is missing, no client is built, and the lifecycle
     * methods below skip every client call.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        } else {
            Toast.makeText(activity, "Please enable location permission for using this feature.", Toast.LENGTH_SHORT).show();
        }

        if (isPermissionGranted) {
            // A missing Play Services install only produces a toast, and the client is still
            // built.
            if (!isGooglePlayServicesAvailable()) {
                Toast.makeText(activity, "Error ocurred Google Play Services not available.", Toast.LENGTH_SHORT).show();
            }
            // The fragment itself is passed as the connection and failure callbacks, so the type
            // must implement those client interfaces.
            createLocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }


    }

    /**
     * Connecting is what later lets onResume start location updates.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isPermissionGranted)
            mGoogleApiClient.connect();
    }


    /**
     * Adds a MapFragment into the google_map container, allowing state loss. The map is then
     * handled through the ready callback.
     */
    @Override
    protected void initUIFirstTime() {
        setGlobalMapInterface(this);

        ConstantFunction.requestLocationService(getContext());
        google_map = (LinearLayout) mView.findViewById(R.id.google_map);
        mCoord = null;
        FragmentTransaction fragmentTransaction = ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction();

        try {
            mMapFragment = new MapFragment();
            fragmentTransaction.replace(google_map.getId(), mMapFragment);
            fragmentTransaction.commitAllowingStateLoss();
            if (mMapFragment != null) {
                mMapFragment.onCreate(savedInstance);
                mMapFragment.setMapInitCallBack(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The map is stored first because getFocusCordinate and the later handler
                        // steps all draw on it.
                        map = googleMap;
                        getFocusCordinate();
                        // The rest of the setup runs later through mHandler. onPause removes it if
                        // it has not run yet.
                        mHandler.sendEmptyMessageDelayed(ADD_MAP_FUNCTIONALITY, DELAY);
                    }

                });
            }
        } catch (Exception e) {
            // If setup throws, the commit is tried again, and only IllegalSelectorException from
            // that retry is swallowed.
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalSelectorException ise) {
            }
        }
    }

    /**
     * The filter and buffered places come before the click listener, so markers drawn here can be
     * tapped once the listener is set.
     */
    final void addMapFunctionlity() {
        downloadMarkers();
        setMapClickListner();
    }

    /**
     * Reads the city record and centres the camera on it. A null record or a non-numeric
     * coordinate throws, is printed, and leaves the camera unmoved. For example, "11.68" and
     * "76.13" give LatLng(11.68, 76.13).
     */
    final void getFocusCordinate() {
        try {
            CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
            cityLat = cityMenuModel.getLatitude();
            cityLog = cityMenuModel.getLongitude();
            guideName = cityMenuModel.getCity();
            url = cityMenuModel.getMapnearbypoi();

            if (!TextUtils.isEmpty(cityLat) && !TextUtils.isEmpty(cityLog)) {
                mCoord = new LatLng(Double.parseDouble(cityLat), Double.parseDouble(cityLog));
                centreLocation = new Location("wayanad");
                centreLocation.setLatitude(Double.parseDouble(cityLat));
                centreLocation.setLongitude(Double.parseDouble(cityLog));

                addFocusOnMap(mCoord);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed zoom, used both for the city centre and for each user position.
     */
    private int getZoomLevel() {
        return 13;
    }

    /**
     * Zooms at once, then animates to the point at the same zoom, so the camera ends at zoom 13 on
     * latLng. A null point does nothing.
     */
    final void addFocusOnMap(LatLng latLng) {
        if (latLng != null) {
            int zoomLevel = getZoomLevel();
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }


    // Loads the saved map filter, falling back to showing all results
    private void downloadMarkers() {
        // A saved filter replaces filterMap outright. Without one, the key 0 is set to "all
        // results", the value addPoisOnMap tests for.
        mapFilterModel = ConstantFunction.getMapFilter(mContext);
        if (mapFilterModel != null) {
            filterMap = mapFilterModel.getFilterMap();
        } else {
            filterMap.put(0, "all results");
        }
        enableLocationButton();
        // Places that came before the filter was restored are drawn again with it.
        if (listNew != null) addPoisOnMap();
    }

    /**
     * From API 23 the button stays hidden without permission. Below that it is always shown and
     * pinned to the bottom-right corner with the location_button_margin dimension on both sides.
     */
    private void enableLocationButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermissionGranted) {
                return;
            }
        }
        if (icon_gps != null) {
            map.isMyLocationEnabled();
            icon_gps.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.location_button_margin);
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.location_button_margin);
            icon_gps.setLayoutParams(params);
        }
    }


    /**
     * Called only from onUserLocationUpdate. The guard is set even when the city strings or
     * template are empty, so nothing more is tried until the next pause.
     */
    private void retrieveAllPois(final Location location) {
        if (!iscalled) {
            iscalled = true;

            if (!TextUtils.isEmpty(cityLat) && !TextUtils.isEmpty(cityLog) && !TextUtils.isEmpty(url)) {
                // Uses the live device location, not the city centre, so results are around the
                // user. replaceAll treats its arguments as regular expressions, but these
                // placeholders and the printed doubles (e.g. 11.6854) hold no special characters.
                // The template field stays as it is for the next lookup.
                String url = this.url.replaceAll("@latitude", (location.getLatitude()) + "");
                // Worked example: the template "lat=@latitude&lng=@longitude&r=@distance" with a
                // fix at 11.6854, 76.132 becomes "lat=11.6854&lng=76.132&r=5". The radius is
                // always 5.
                url = url.replaceAll("@longitude", (location.getLongitude()) + "");
                url = url.replaceAll("@distance", "5");
                url = url.replaceAll("", "");

                String encodedurl = ConstantFunction.getEncodedUrl(url);
                // The response is parsed into a CustomMapObject array, and the request is tagged
                // with this fragment's hashCode as its task id.
                FeedParams.FeedParamBuilder getReqFeedParams = new FeedParams.GetParamBuilder(encodedurl,
                        new NetworkResultHandler() {

                            @Override
                            public Class getParsedClass() {
                                return CustomMapObject[].class;
                            }

                            @Override
                            public void onSuccess(Object response, Map<String, String> headers, String nextId, boolean isCachedData) {
                                ((BaseActivity) mContext).stopProgressDialog();
                                if (response != null) {
                                    // An empty array still replaces listNew, but nothing is drawn
                                    // in that case.
                                    listNew = new ArrayList<>(Arrays.asList((CustomMapObject[]) response));
                                    if (listNew != null && listNew.size() > 0) {
                                        // A known position routes drawing through mHandler to
                                        // addPoisOnMap, which clears the map and redraws the dot.
                                        // Otherwise the markers are added on top of what is
                                        // already there.
                                        if (userCoord != null) {
                                            mHandler.sendEmptyMessage(SHOW_POIS);
                                        } else {
                                            addMarkers();
                                        }
                                    }
                                }
                            }

                            @Override
                            public boolean onFailure(int responseCode, Object error, String message, boolean isCache, Map<String, String> headers) {
                                ((BaseActivity) mContext).stopProgressDialog();
                                // Errors are passed to mErrorHelper only when an error object came
                                // back or the message is a connection error. Other failures just
                                // close the dialog.
                                if (error != null || mErrorHelper.isConnectionError(message)) {
                                    mErrorHelper.handleError(error, responseCode, message);
                                }
                                return true;
                            }
                        }
                ).setActivityTaskId(hashCode())
                        .setModelClassForJson(null);

                // The progress dialog appears only when the cached answer has expired, so a cached
                // result is drawn without it.
                if (FeedManager.getInstance().isCachedExpired
                        ((FeedParams.GetReqFeedParam) getReqFeedParams.build())) {

                    ((BaseActivity) mContext).showProgressDialog(false, "Searching for places...");
                }
                FeedManager.getInstance().executeRequest(getReqFeedParams.build());
            }
        }
    }


    /**
     * Adds every non-null place on top of the current map without clearing it. Callers that need a
     * clean map clear it first.
     */
    private void addMarkers() {
        if (listNew != null && listNew.size() > 0) {
            for (int i = 0; i < listNew.size(); i++) {
                CustomMapObject object = listNew.get(i);
                if (object != null) {
                    MarkerOptions markerOptions = getMarkerOptionNew(object);
                    // getMarkerOptionNew sets the position only after the latitude and longitude
                    // parse. A null position therefore marks an entry whose coordinates failed, and
                    // it is skipped.
                    if (markerOptions.getPosition() != null)
                        map.addMarker(markerOptions);
                }

            }
        }
    }


    /**
     * Exact upper-case tags are matched first. Anything else is lower-cased and looked up in the
     * PoiMappings sets in order: hotels, then restaurants, which keep the restaurant icon, then
     * shopping, then things to do. For example, "SHOPPING" gives shopping_col, and a tag found in
     * no set gives default_pin. A tag in both the hotel and restaurant sets gets the hotel icon,
     * because HOTELS_SET is checked first.
     */
    private int getTypeBitmap(String name, String type) {
        int typeBitmap = R.drawable.resturant_col;
        switch (type) {
            case "SHOPPING":
                typeBitmap = R.drawable.shopping_col;
                break;
            case "SIGHTSEEING":
                typeBitmap = R.drawable.signseeing_col;
                break;
            case "RESTAURANTS":
                break;
            case "HOTELS":
                typeBitmap = R.drawable.hotel_col;
                break;
            default:
                if (PoiMappings.HOTELS_SET.contains(type.toLowerCase())) {
                    typeBitmap = R.drawable.hotel_col;
                } else if (!PoiMappings.RESTAURANTS.contains(type.toLowerCase())) {
                    if (PoiMappings.SHOPPING.contains(type.toLowerCase())) {
                        typeBitmap = R.drawable.shopping_col;
                    } else if (PoiMappings.THINGS_TO_DO.contains(type.toLowerCase())) {
                        typeBitmap = R.drawable.signseeing_col;
                    } else {
                        typeBitmap = R.drawable.default_pin;
                    }
                }
                break;
        }
        return typeBitmap;
    }

    /**
     * Builds a marker carrying the whole place as its snippet. If serializing or coordinate
     * parsing throws, the returned options are the empty initial ones, which have no position.
     */
    private MarkerOptions getMarkerOptionNew(CustomMapObject markerObj) {
        MarkerOptions markerOptions = new MarkerOptions();
        try {
            try {
                String name = markerObj.getTitle();
                String latitude = markerObj.getLatitude();
                String longitude = markerObj.getLongitude();
                // The serialized object is stored as the snippet. The marker click listener
                // deserializes marker.getSnippet() back into a CustomMapObject to open the place.
                String object = Serializer.serialize(markerObj);
                String pinType = markerObj.getTravel_activity_tag();
                // parseDouble throws on a null or non-numeric string, and that lands in the catch
                // below before any position is set.
                LatLng coord = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                int typeBitmap = 0;
                if (!TextUtils.isEmpty(pinType)) {
                    typeBitmap = getTypeBitmap(name, pinType);
                }
                // A zero here means the tag was null or empty, because getTypeBitmap always
                // returns a drawable resource id. Such markers get the name as title instead of
                // an icon.
                if (typeBitmap == 0) {
                    markerOptions = new MarkerOptions();
                    markerOptions.position(coord);
                    markerOptions.title(name);
                    markerOptions.snippet(object);
                } else {
                    markerOptions = new MarkerOptions();
                    markerOptions.position(coord);
                    markerOptions.snippet(object);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(typeBitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }
        return markerOptions;
    }


    /**
     * Each handler path returns true, which consumes the tap, so the map's default camera move and
     * info window never happen.
     */
    private void setMapClickListner() {
        if (map != null) {
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        // The user location dot is added without a snippet, so taps on it end here
                        // with nothing shown.
                        if (marker.getSnippet() == null)
                            return true;
                        if (marker.getSnippet() != null) {
                            // Reverses the serialization done in getMarkerOptionNew. Any other
                            // result only shows a toast.
                            Object object = Serializer.deserialize(marker.getSnippet(), CustomMapObject.class);
                            if (object instanceof CustomMapObject) {
                                onMarkerClickRedirection((CustomMapObject) object, marker);
                            } else {
                                Toast.makeText(mContext, "You clicked on current location", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });
        }
    }


    @Override
    public void optionMenuCreated(Menu menu) {
        // Makes the refine item visible, which actionBarItemClickEvent turns into the filter
        // dialog.
        menu.findItem(R.id.refine).setVisible(true);
        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();
        }
    }

    /**
     * Hides the drawer indicator and blanks the title while this screen is shown.
     */
    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle("");
    }


    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        // Only the refine item is handled here. Other items do nothing.
        if (item.getItemId() == R.id.refine) {
            createFilterDialog();
        }
    }

    @Override
    public void onUserLocationUpdate(Location location) {
        // Each update moves the location dot: the previous dot is removed and a new one added. The
        // first update after a resume also triggers the POI fetch, and the camera then moves to
        // the user.
        if (location != null && map != null) {
            // Kept for later redraws: addPoisOnMap and the fetch callback read userCoord to
            // restore the dot and pick the drawing path.
            userCoord = new LatLng(location.getLatitude(), location.getLongitude());
            MarkerOptions currentMarker = new MarkerOptions();
            currentMarker.position(userCoord);
            currentMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_dot));
            if (userMarker != null) {
                userMarker.remove();
            }
            userMarker = map.addMarker(currentMarker);
            LatLng curLiveTemp = new LatLng(location.getLatitude(), location.getLongitude());

            if (!iscalled) {
                retrieveAllPois(location);
            }
            // This runs on every update, so each new fix pulls the camera back to the user at zoom
            // 13.
            addFocusOnMap(curLiveTemp);
        }
    }

    @Override
    public void addPoisOnMap() {

        // Each redraw starts from a clear map with the user dot, so the points of an earlier fetch
        // go. "all results" is the value downloadMarkers stores when no filter was saved; with it,
        // every point is drawn.
        map.clear();
        if (userCoord != null) {
            MarkerOptions currentMarker = new MarkerOptions();
            currentMarker.position(userCoord);
            currentMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_dot));
            // The dot is recreated after clear() and reassigned, so the next location update
            // removes this marker and not a stale one.
            userMarker = map.addMarker(currentMarker);
        }
        // containsValue looks at every key, so "all results" wins even when other categories are
        // also set.
        if (filterMap.containsValue("all results")) {
            addMarkers();
        } else {
            // Filtered redraw: only points whose category (getGenericTravelTag of the lower-cased
            // tag) appears among the filterMap values.
            if (listNew != null && listNew.size() > 0) {
                for (int i = 0; i < listNew.size(); i++) {
                    CustomMapObject object = listNew.get(i);
                    // Points without a category tag never appear under a specific filter.
                    if (object != null && object.getTravel_activity_tag() != null) {
                        // For example, a tag "Museum" is lower-cased to "museum" and mapped by
                        // getGenericTravelTag. The place is drawn only if that result equals one
                        // of the filterMap values.
                        String categoryType = getGenericTravelTag(object.getTravel_activity_tag().toLowerCase());

                        if (filterMap.containsValue(categoryType)) {
                            MarkerOptions markerOptions = getMarkerOptionNew(object);
                            // As in addMarkers, a point whose coordinates did not parse is skipped.
                            if (markerOptions.getPosition() != null)
                                map.addMarker(markerOptions);
                        }
                    }
                }
            }
        }
    }


    /**
     * Restores the action bar background each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionBarBackground(255);
        if (isPermissionGranted) {
            // Location updates start only while mGoogleApiClient.isConnected() holds.
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }
    }

    /**
     * Pending deferred setup and redraw messages are dropped so they do not draw while paused.
     * Clearing iscalled lets the first update after the next resume fetch again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(ADD_MAP_FUNCTIONALITY);
        mHandler.removeMessages(SHOW_POIS);
        iscalled = false;
        if (isPermissionGranted) {
            stopLocationUpdates();
        }
    }

    /**
     * The RuntimePermissionResult callback has an empty body, so permission results reported
     * through it change nothing here.
     */
    @Override
    public void executeAction(boolean isSuccess, int responseStatus) {

    }

    /**
     * The current filterMap is written back through a MapFilterModel, created if none was loaded,
     * so downloadMarkers restores the same filter next time.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isPermissionGranted) {
            mGoogleApiClient.disconnect();
        }
        if (mapFilterModel != null) {
            mapFilterModel.setFilterMap(filterMap);
        } else {
            mapFilterModel = new MapFilterModel();
            mapFilterModel.setFilterMap(filterMap);
        }
        ConstantFunction.setMapFilter(mContext, mapFilterModel);
    }

    /**
     * Created without a Looper argument, so messages run on the thread that constructed the
     * fragment. Map drawing happens there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_POIS:
                    addPoisOnMap();
                    break;

                case ADD_MAP_FUNCTIONALITY:
                    addMapFunctionlity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setActionBarBackground(int alpha) {
        Drawable colorDrawable = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow_dark);
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    /**
     * Pops the screen name pushed in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GAScreenName.getInstance().removeLastScreen();
    }
}
