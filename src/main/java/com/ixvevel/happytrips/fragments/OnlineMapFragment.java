/*
 * Shows a Google map of a city's places: either a list handed in through setList, or the whole
 * city set, taken from the offline download when one is stored and otherwise fetched from the
 * city's POI feed. initUIFirstTime embeds a MapFragment, and once its map is ready the camera
 * moves to the city centre and the markers are drawn. Each marker gets an icon chosen from the
 * place's tag and holds the serialized place in its snippet, so the click listener can read it
 * back. The bounds builder collects marker coordinates near the city so the camera can be fitted
 * to all of them. When location permission is flagged before attach, a GoogleApiClient supplies
 * location fixes for the user dot, following onStart/onStop and onResume/onPause, while the filter
 * choices are loaded from storage and saved back on stop.
 */
package com.ixvevel.happytrips.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.library.helpers.FeedParams;
import com.library.interfaces.IFeedApiRequestListener;
import com.library.managers.FeedManager;
import com.library.models.FeedApiResponseModel;
import com.library.util.Serializer;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.constants.PoiMappings;
import com.ixvevel.happytrips.models.AllMapPoisModelNew;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.CustomMapObjectNew;
import com.ixvevel.happytrips.models.MapFilterModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.io.IOException;
import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself with setGlobalMapInterface in initUIFirstTime, so the base class can call back
 * into addPoisOnMap.
 */
public class OnlineMapFragment extends GlobalMapFragment implements GlobalMapFragment.GlobalMapInterface {

    // map view relative layout
    private LinearLayout google_map;

    /**
     * City centre parsed in getFocusCordinate; stays null when the city has no coordinates or they
     * fail to parse.
     */
    private LatLng mCoord;
    /**
     * Places passed in by the caller. When non-empty they replace the city-wide set, and a single
     * entry switches to single-place mode: zoom 17, a labelled pin and the view-details and
     * directions bar.
     */
    private ArrayList<CustomMapObject> list;
    /**
     * Its south, north, west and east are widened directly by includeBounds and read by
     * applyBounds. It is only recreated in initUIFirstTime, so every point included since then
     * stays in it across redraws.
     */
    private LatLngBounds.Builder bounds;

    /**
     * Stored filter choices, loaded in downloadMarkers and written back in onStop.
     */
    private MapFilterModel mapFilterModel;

    // view for callme and getdirection varibale
    private LinearLayout map_action_container;

    private String cityMsid;
    /**
     * Latitude and longitude are kept as strings. Besides centring the camera, they act as the
     * reference point for the distance check in includeBounds, and retrieveAllPoisNew does nothing
     * while either is empty.
     */
    private String cityLat;
    private String cityLog;

    private ImageView icon_gps;

    /**
     * Counts the coordinates that includeBounds accepted. applyBounds does nothing while it is
     * zero, and it is reset only in initUIFirstTime.
     */
    private int boundsCoordinates = 0;

    /**
     * Must be set before onAttach, because the location client is only built there. Every
     * lifecycle call that uses mGoogleApiClient is guarded by this flag.
     */
    private boolean isPermissionGranted;


    /**
     * City-wide places from the offline download or the feed. While it is non-empty, marker
     * snippets are read back as CustomMapObjectNew.
     */
    ArrayList<CustomMapObjectNew> listNew;

    /**
     * The limit is in degrees and is applied to latitude and longitude separately. For example,
     * with a centre at (10, 76), a point at (12, -30) differs by 106 in longitude and is left out
     * of the bounds.
     */
    private final double THRESHOLD_LAT_LON_DIFFERENCE = 100.0;

    /**
     * When true, marker taps fall through to the map's default handling only.
     */
    boolean isPoiDetail;
    MapFragment mMapFragment;
    /**
     * Null until MapFragment reports it ready, which is why most drawing methods check it first.
     */
    GoogleMap map;

    /**
     * Last known position of the user. It stays null until the first fix, and a directions tap
     * waits for it.
     */
    LatLng userCoord = null;
    /** The user's location dot, replaced on each update. */
    Marker userMarker;

    /**
     * Read when the map becomes ready (downloadMarkers, addMarkers), so it only takes effect if
     * set before then.
     */
    public void setList(ArrayList<CustomMapObject> list) {
        this.list = list;
    }


    public void setPoiDetail(boolean poiDetail) {
        this.isPoiDetail = poiDetail;
    }

    /**
     * Call before the fragment is attached; see isPermissionGranted.
     */
    public void setPermissionGranted(boolean isPermissionGranted) {
        this.isPermissionGranted = isPermissionGranted;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The analytics screen name is cleared and then set for this map, and onDestroyView
        // removes it again.
        super.onCreateView(inflater, container, savedInstanceState);
        GAScreenName.getInstance();
        GAScreenName.screenName = "";
        GAScreenName.getInstance().setScreenName("Wayanad/Map", true, "", "");
        // Inflated with no parent; mView is where initUIFirstTime later finds its containers.
        mView = inflater.inflate(R.layout.online_map_fragment, null);

        icon_gps = (ImageView) mView.findViewById(R.id.ic_gps);
        // Tapping the GPS icon calls connect on the location client again, for example after
        // onStop has disconnected it.
        icon_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleApiClient.connect();
            }
        });

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Without the permission flag no client is built, and the other lifecycle methods then
        // skip every client call. If Play services are unavailable, a toast is shown but the
        // client is still built.
        super.onAttach(activity);
        if (isPermissionGranted) {
            // First we need to check availability of play services
            if (!isGooglePlayServicesAvailable()) {
                Toast.makeText(getActivity(), "Error ocurred", Toast.LENGTH_SHORT).show();
            }
            createLocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop.
        if (isPermissionGranted) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void initUIFirstTime() {

        // Resets the per-screen state: the bounds counter, the bounds builder and the city centre.
        // It then commits a new MapFragment into the google_map container.
        setGlobalMapInterface(this);

        boundsCoordinates = 0;
        // map view layout
        google_map = (LinearLayout) mView.findViewById(R.id.google_map);

        // view for callme and getdirection variable
        map_action_container = (LinearLayout) mView
                .findViewById(R.id.map_action_container);

        mCoord = null;
        bounds = new LatLngBounds.Builder();

        FragmentManager mFragMgr = ((BaseActivity) mContext)
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragMgr.beginTransaction();
        try {


            mMapFragment = new MapFragment();
            fragmentTransaction.replace(google_map.getId(),mMapFragment);


            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();

            if (mMapFragment != null) {
                // The map fragment's onCreate is called directly with the saved state before its
                // callback is registered.
                mMapFragment.onCreate(savedInstance);

                mMapFragment.setMapInitCallBack(new MapFragment.MapInitCallBack() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Order matters here. getFocusCordinate fills cityLat, cityLog and
                        // cityMsid, which includeBounds and retrieveAllPoisNew read while the
                        // markers are added next.
                        map = googleMap;
                        if (map != null) {
                            getFocusCordinate();
                            addMapFunctionlity();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // After any failure the commit is tried once more. An IllegalSelectorException from
            // that retry is swallowed; any other exception propagates.
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalSelectorException is) {
            }
        }

    }

    /**
     * contains map functionlity here
     */
    final void addMapFunctionlity() {

        downloadMarkers();
        setMapClickListner();

    }


    /**
     * focus the map on the city coordinates
     */
    final void getFocusCordinate() {
        try {
            CityMenuModel model = ConstantFunction.getCityData(mContext);
            cityMsid = model.getCitymsid();

            cityLat = model.getLatitude();
            cityLog = model.getLongitude();

            if (!TextUtils.isEmpty(cityLat) && !TextUtils.isEmpty(cityLog)) {

                mCoord = new LatLng(Double.parseDouble(cityLat),
                        Double.parseDouble(cityLog));

                addFocusOnMap(mCoord);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    Zoom level depends on whether any POIs in incoming feed
     */
    private int getZoomLevel() {
        int zoomLevel = 13;
        if (list != null && list.size() > 0) {
            zoomLevel = (list.size() == 1) ? 17 : 8;
        }
        return zoomLevel;
    }


    /**
     * focus the camera on the given coordinate
     */
    @SuppressWarnings("deprecation")
    final void addFocusOnMap(LatLng mFinalCoord) {
        if (mFinalCoord != null) {

            int zoomLevel = getZoomLevel();

            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);

            // Do an instant zoom first.
            map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));

            // Then animate to the coordinates.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(mFinalCoord,
                    zoomLevel));
        }
    }


    /**
     * Geocodes the fix to at most one address. The toast appears only when that address has a
     * locality and it is not "wayanad", ignoring case. An IOException from the geocoder is printed
     * and no toast is shown.
     */
    @Override
    public void onUserLocationUpdate(Location location) {
        // Each update moves the location dot: the previous dot is removed and a new one added.
        // When map is still null, the fix is still kept in userCoord for directions and later
        // redraws.
        userCoord = new LatLng(location.getLatitude(),
                location.getLongitude());

        if (userCoord != null && map != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(userCoord);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.location_dot));
            // Dropping the previous dot first leaves only one location marker on the map.
            if (userMarker != null) {
                userMarker.remove();
            }
            userMarker = map.addMarker(markerOptions);

            if (getContext() != null) {
                Geocoder geo = new Geocoder(getContext(), Locale.ENGLISH);


                try {
                    List<Address> fromLocation = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (fromLocation != null && fromLocation.size() > 0) {
                        Address address = fromLocation.get(0);
                        if (address != null && address.getLocality() != null && !address.getLocality().equalsIgnoreCase("wayanad")) {
                            Toast.makeText(getContext(), "Currently you are not within city limits.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void downloadMarkers() {

        // Filter choices saved in onStop are restored here. When nothing is saved, the "all
        // results" entry is added to the existing filterMap, which makes addPoisOnMap draw every
        // place unfiltered.
        mapFilterModel = ConstantFunction.getMapFilter(mContext);

        if (mapFilterModel != null) {
            filterMap = mapFilterModel.getFilterMap();
        } else {
            filterMap.put(0, "all results");
        }

        // Sources in order of priority: the passed list, then the stored offline city data when
        // the download flag is set, then the network feed.
        if (list != null && list.size() > 0) {
            addMarkers();
            // The passed-list path makes the GPS icon visible right away, when location may be
            // used.
            enableLocation(true);
        } else {


            if (Utils.getDownloadStatus(mContext)) {
                AllMapPoisModelNew poiModel = ConstantFunction.getCityMapData(mContext);
                if(poiModel!=null) {
                    listNew = poiModel.getArrayList();
                    addPoisOnMap();
                    return;
                }
            }


            retrieveAllPoisNew();


        }


    }

    /**
     * The icon is shown when runtime permissions don't apply (below API 23) or permission is
     * flagged, and only after both the icon and the map exist.
     */
    private void enableLocation(boolean enable) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isPermissionGranted)) {
            if (icon_gps != null) {
                if (map != null) {
                    map.isMyLocationEnabled();
                    icon_gps.setVisibility(View.VISIBLE);
                }
            }


        }
    }


    /**
     * fetch all map pois of the city
     */

    private void retrieveAllPoisNew() {

        if (!TextUtils.isEmpty(cityLat) && !TextUtils.isEmpty(cityLog)) {

            CityMenuModel model = ConstantFunction.getCityData(getContext());

            if (model != null && !TextUtils.isEmpty(model.getAllmappoi())) {
                String url = model.getAllmappoi();


                // pass the city msid
                url = url.replaceAll("@msid", cityMsid).replaceAll(
                        "",
                        "");

                url = ConstantFunction.getEncodedUrl(url);

                FeedManager feed = FeedManager.getInstance();
                FeedParams.FeedParamBuilder builder = new FeedParams.GetParamBuilder(
                        url, new IFeedApiRequestListener() {

                    // Runs for every completed request and always closes the progress dialog
                    // first. If the response or its body is null, nothing is drawn and no toast is
                    // shown.
                    @Override
                    public void onRequestComplete(
                            FeedApiResponseModel mResponseModel, int id,
                            Object passbackData) {
                        ((BaseActivity) mContext).stopProgressDialog();

                        if (mResponseModel != null
                                && mResponseModel.getBody() != null) {

                            // The feed is a bare array; it is read as the offline download reads it.
                            AllMapPoisModelNew poiModel = new Gson().fromJson("{items:" + mResponseModel
                                    .getBody().getModelData() + "}", AllMapPoisModelNew.class);
                            // A missing or empty array produces the "No pois found" toast, and
                            // listNew keeps its earlier value.
                            if (poiModel != null && poiModel.getArrayList() != null &&  poiModel.getArrayList().size() > 0) {
                                listNew = poiModel.getArrayList();
                                addPoisOnMap();
                            } else {
                                Toast.makeText(mContext, "No pois found", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }

                }).setActivityTaskId(hashCode())
                        .setModelClassForJson(null);
                // The progress dialog is shown only when the cached copy has expired, and
                // onRequestComplete then dismisses it.
                if (feed
                        .isCachedExpired((FeedParams.GetReqFeedParam) builder.build())) {
                    ((BaseActivity) mContext).showProgressDialog(false,
                            "Searching for places...");
                }
                // The parameters are built again from the same builder for the request itself.
                feed.executeRequest(builder.build());
            }

        }
    }

    private void addMarkers() {
        // Clearing the map also removes the user dot, but userMarker still refers to it until the
        // next location update replaces it.
        map.clear();

        if (list != null && list.size() > 0) {
            // Single-place mode: "view details" goes back to the previous screen, and "get
            // directions" opens a maps URL from the user to the place. For example, with the user
            // at (11.6, 76.08) and the place at (11.7, 76.1), the URL ends
            // "saddr=11.6,76.08&daddr=11.7,76.1".
            if (list.size() == 1) {
                map_action_container.setVisibility(View.VISIBLE);

                TextView view_details = (TextView) map_action_container.findViewById(R.id.view_details);
                TextView get_directions = (TextView) map_action_container.findViewById(R.id.get_directions);

                final CustomMapObject mObject = list.get(0);

                view_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) mContext).onBackPressed();
                    }
                });

                get_directions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (map != null && mObject != null) {
                                if(userCoord!=null) {
                                    String url = "http://maps.google.com/maps?saddr=" + userCoord.latitude + "," + userCoord.longitude + "&daddr=" + mObject
                                            .getLatitude() + "," + mObject.getLongitude();
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse(url)); startActivity(intent);
                                }
                                else{
                                    Toast.makeText(getContext(), "Waiting for your location.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

            // Places whose coordinates fail to parse get null options from getMarkerOption and are
            // skipped.
            for (int i = 0; i < list.size(); i++) {

                CustomMapObject mObject = list.get(i);
                if (mObject != null) {
                    MarkerOptions markerOption = getMarkerOption(mObject);
                    if (markerOption != null) {
                        map.addMarker(markerOption);
                    }
                }
            }
            // A single place was already centred by addFocusOnMap inside getMarkerOption, so only
            // two or more places are fitted to the bounds.
            if (list.size() > 1) {
                applyBounds();
            }
        }

    }

    /**
     * Unlike addMarkers, this does not clear the map, so it draws on top of whatever is already
     * shown. Entries whose options failed or have no position are skipped.
     */
    private void addMarkersNew() {

        if (listNew != null && listNew.size() > 0) {


            for (int i = 0; i < listNew.size(); i++) {

                CustomMapObjectNew mObject = listNew.get(i);
                if (mObject != null) {
                    MarkerOptions markerOption = getMarkerOptionNew(mObject);
                    if (markerOption != null && markerOption.getPosition() != null) {
                        map.addMarker(markerOption);
                    }
                }
            }
            if (listNew.size() > 1) {
                applyBounds();
            }
        }

    }

    /**
     * primaryTag must not be null, because a switch on a null String throws. Exact upper-case tags
     * are matched first. Any other tag is lower-cased and looked up in the PoiMappings sets in
     * turn, falling back to default_pin. Every branch returns a non-zero drawable id, so the
     * callers' typeid == 0 case only comes from an empty or null tag.
     */
    private int getTypeBitmap(String title, String primaryTag) {
        int typeId = R.drawable.resturant_col;
        switch (primaryTag) {
            case "RESTAURANTS":
                typeId = R.drawable.resturant_col;
                break;
            case "HOTELS":
                typeId = R.drawable.hotel_col;
                break;
            case "SIGHTSEEING":
                typeId = R.drawable.signseeing_col;
                break;
            case "SHOPPING":
                typeId = R.drawable.shopping_col;
                break;
            default:
                if (PoiMappings.HOTELS_SET.contains(primaryTag.toLowerCase())) {
                    typeId = R.drawable.hotel_col;
                } else if (PoiMappings.RESTAURANTS.contains(primaryTag.toLowerCase())) {
                    typeId = R.drawable.resturant_col;
                } else if (PoiMappings.SHOPPING.contains(primaryTag.toLowerCase())) {
                    typeId = R.drawable.shopping_col;
                } else if (PoiMappings.THINGS_TO_DO.contains(primaryTag.toLowerCase())) {
                    typeId = R.drawable.signseeing_col;
                } else {

                    typeId = R.drawable.default_pin;
                }

                break;
        }
        return typeId;
    }

    /**
     * The single-place and multi-place icons are chosen using the field list, not the argument, so
     * this belongs to addMarkers. Any exception while parsing or building returns null, and the
     * caller then skips that place. Every coordinate is offered to includeBounds before its icon
     * is chosen.
     */
    private MarkerOptions getMarkerOption(CustomMapObject mObject) {

        MarkerOptions markerOptions = new MarkerOptions();

        String title = mObject.getTitle();
        String latitde = mObject.getLatitude();
        String longitude = mObject.getLongitude();

        // The serialized place rides in the snippet, and the marker click listener turns it back
        // into a CustomMapObject.
        String snippet = Serializer.serialize(mObject);
        String primaryTag = mObject.getPrimarytag();

        try {


            LatLng coord = new LatLng(Double.parseDouble(latitde),
                    Double.parseDouble(longitude));


            includeBounds(coord);
            int typeid = 0;

            if (list.size() == 1) {
                addFocusOnMap(coord);
                // The pin bitmap has the place title drawn on it, so no marker title is set in
                // this branch.
                Bitmap bitmap = ConstantFunction.writeOnDrawable(mContext,
                        R.drawable.icon_pin_normal, title);

                if (bitmap != null) {
                    markerOptions = new MarkerOptions();
                    markerOptions.position(coord);
                    markerOptions.snippet(snippet);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromBitmap(bitmap));
                }

            } else {
                typeid = !TextUtils.isEmpty(primaryTag) ? getTypeBitmap(title, primaryTag) : 0;

                if (typeid == 0) {
                    markerOptions = new MarkerOptions();
                    markerOptions.position(coord);
                    // Only default-pin markers get a title, which gives them the map's info-window
                    // text.
                    markerOptions.title(title);
                    markerOptions.snippet(snippet);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.default_pin));
                } else {
                    markerOptions = new MarkerOptions();
                    markerOptions.position(coord);
                    markerOptions.snippet(snippet);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(typeid));
                }
            }



        } catch (Exception e) {
            markerOptions = null;
            e.printStackTrace();
        }
        return markerOptions;
    }

    /**
     * Same scheme as getMarkerOption for feed places. Coordinates come from the nested location,
     * and a missing location throws and yields null. A null tag gives a titled default pin.
     */
    private MarkerOptions getMarkerOptionNew(CustomMapObjectNew mObject) {


        MarkerOptions markerOptions = new MarkerOptions();
        try {


            String title = mObject.getTitle();
            String latitde = mObject.getLocation().getLat();
            String longitude = mObject.getLocation().getLon();

            String snippet = Serializer.serialize(mObject);
            String primaryTag = mObject.getTravel_activity_tag();


            LatLng coord = new LatLng(Double.parseDouble(latitde),
                    Double.parseDouble(longitude));


            includeBounds(coord);
            int typeid = 0;


            typeid = (primaryTag != null) ? getTypeBitmap(title, primaryTag) : 0;

            if (typeid == 0) {
                markerOptions = new MarkerOptions();
                markerOptions.position(coord);
                markerOptions.title(title);
                markerOptions.snippet(snippet);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.default_pin));
            } else {
                markerOptions = new MarkerOptions();
                markerOptions.position(coord);
                markerOptions.snippet(snippet);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromResource(typeid));
            }

        } catch (Exception e) {
            markerOptions = null;
            e.printStackTrace();
        }
        return markerOptions;
    }


    /**
     * Points farther than the threshold from the city centre are ignored for the camera, but the
     * caller still adds their markers. If the city coordinates are empty, every point is accepted.
     */
    private void includeBounds(LatLng mCoord) {
        /* Threshold check in order to prevent invalid latitude-longitude being added for
        pin placing */
        if (!TextUtils.isEmpty(cityLat) && !TextUtils.isEmpty(cityLog)) {
            double centerLatitude = Double.parseDouble(cityLat);
            double centerLongitude = Double.parseDouble(cityLog);

            double differenceLat = Math.abs(mCoord.latitude - centerLatitude);
            double differenceLon = Math.abs(mCoord.longitude - centerLongitude);

            if (differenceLat > THRESHOLD_LAT_LON_DIFFERENCE || differenceLon > THRESHOLD_LAT_LON_DIFFERENCE) {

                return;

            }
        }
        boundsCoordinates++;

        // extend the latitude range of the bounds
        bounds.south = Math.min(bounds.south, mCoord.latitude);
        bounds.north = Math.max(bounds.north, mCoord.latitude);

        // extend the longitude range, wrapping around the antimeridian when shorter
        double longitude = mCoord.longitude;
        // A NaN west means no longitude has been included yet, so the first point sets both edges.
        if (Double.isNaN(bounds.west)) {
            bounds.west = longitude;
            bounds.east = longitude;
            return;
        }
        boolean containsLongitude;
        // When west <= east the range is an ordinary span. Otherwise it crosses the 180° line and
        // covers both ends.
        if (bounds.west <= bounds.east) {
            containsLongitude = bounds.west <= longitude && longitude <= bounds.east;
        } else {
            containsLongitude = bounds.west <= longitude || longitude <= bounds.east;
        }
        if (containsLongitude) {
            return;
        }
        // The side that needs the smaller stretch is moved. For example, with west 170 and east
        // 175, a point at -178 is 7° east of 175 across the 180° line but 348° west of 170. So
        // east becomes -178, giving a wrapped range.
        if (LatLngBounds.degreesWestOf(bounds.west, longitude) < LatLngBounds.degreesEastOf(bounds.east, longitude)) {
            bounds.west = longitude;
        } else {
            bounds.east = longitude;
        }
    }

    /**
     * Fits the camera to every accepted point with no padding. The state check throws when no
     * longitude was ever included. That exception, or any other from building or animating, is
     * printed and the camera stays where it is.
     */
    private void applyBounds() {
        if (boundsCoordinates > 0) {
            try {
                Preconditions.checkState(!Double.isNaN(bounds.west), "no included points");
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                        new LatLng(bounds.south, bounds.west), new LatLng(bounds.north, bounds.east)), 0);
                if (map != null) {
                    map.animateCamera(cu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setMapClickListner() {
        if (map != null) {


            // Every path returns false, so the map's default marker handling still runs after the
            // custom handling.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // On the POI detail screen, and for the user's position (no place in its
                    // snippet), markers do nothing beyond the map's default behaviour.
                    if (isPoiDetail || marker.getSnippet() == null) {
                        return false;
                    }
                    // The snippet is decoded as a feed place whenever listNew is non-empty, and as
                    // a passed-in place otherwise. This works because each marker's snippet came
                    // from the matching getMarkerOption method.
                    if (listNew != null && listNew.size() > 0) {

                        // The marker's snippet holds its place (getMarkerOptionNew, getMarkerOption).
                        CustomMapObjectNew object = (CustomMapObjectNew) Serializer.deserialize(marker.getSnippet());
                        String title = object.getTitle();

                        int show = 1;

                        addMarker(marker, show, title);

                        // A feed marker tap also toasts the marker's id.
                        Toast.makeText(getContext(), marker.getId(), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        int show = 1;

                        CustomMapObject object = (CustomMapObject) Serializer.deserialize(marker.getSnippet());
                        String title = object.getTitle();
                        addMarker(marker, show, title);
                    }


                    return false;
                }
            });
        }
    }


    @Override
    public void optionMenuCreated(Menu menu) {

        // The refine menu item is shown only for the city-wide view, when no list was passed in.
        if (list == null) {
            menu.findItem(R.id.refine).setVisible(true);
        }

        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();
        }


    }

    /**
     * Turns off the drawer indicator and clears the title.
     */
    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(
                false);
        ((BaseActivity) mContext).getSupportActionBar()
                .setTitle(
                        "");

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

        switch (item.getItemId()) {
            // The refine item opens the filter dialog.
            case R.id.refine:
                createFilterDialog();
                break;


        }
    }

    /**
     * With "all results" selected, every place is added without clearing the map. Otherwise the
     * map is cleared, the user dot is redrawn from userCoord, and only places are drawn whose
     * lower-cased tag maps through getGenericTravelTag to a selected filter value. Places with no
     * tag are left out when filtering. The camera refit uses the whole bounds, which still
     * contains earlier points.
     */
    @Override
    public void addPoisOnMap() {

        enableLocation(false);

        if (filterMap.containsValue("all results")) {
            addMarkersNew();
        } else {

            if (map != null) {

                map.clear();

                if (userCoord != null) {

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(userCoord);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.location_dot));
                    // clear() removed the old dot, so userMarker is pointed at the new one for the
                    // next update to remove.
                    userMarker = map.addMarker(markerOptions);

                }

                if (listNew != null && listNew.size() > 0) {


                    for (int i = 0; i < listNew.size(); i++) {

                        CustomMapObjectNew mObject = listNew.get(i);
                        if (mObject != null && mObject.getTravel_activity_tag() != null) {
                            String tag = getGenericTravelTag(mObject.getTravel_activity_tag().toLowerCase());
                            if (filterMap.containsValue(tag)) {
                                MarkerOptions markerOption = getMarkerOptionNew(mObject);
                                if (markerOption != null) {
                                    map.addMarker(markerOption);
                                }
                            }

                        }
                    }
                    if (listNew.size() > 1) {
                        applyBounds();
                    }
                }

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The alpha argument is not used by this override, which always applies the same dark
        // drawable.
        setActionBarBackground(255);

        if (isPermissionGranted) {
            // Location updates start only when the client is already connected.
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any queued message with code 1 before the fragment leaves the foreground.
        mHandler.removeMessages(1);
        if (isPermissionGranted) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPermissionGranted) {
            // The filter is then saved with its current choices, so downloadMarkers can restore
            // them next time.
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


    @Override
    protected void setActionBarBackground(int alpha) {
        Drawable d = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow_dark);
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(d);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the screen name pushed in onCreateView.
        GAScreenName.getInstance().removeLastScreen();
    }

    /**
     * Code 1 has no action here; onPause removes queued messages with that code.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };
}
