/*
 * Shows places on an offline map inside a fragment: either the places the caller passed with
 * setList, or, when no list was given, the city POIs from ConstantFunction.getCityMapData filtered
 * by the user's travel-tag filter. onAttach checks the location permission, builds the Google API
 * client and opens a progress dialog. initUIFirstTime wires up the map holder and loads the saved
 * filter. When the map surface is ready, onSurfaceCreated configures the view, starts the shared
 * bounding-box fields at the city coordinate and calls addAnnotation or addPoisOnMap. Those add
 * markers, widen the box, fit the map to it and dismiss the dialog. Marker taps map the
 * annotation's unique ID back to an index, and onStop saves the filter map.
 */
package com.ixvevel.happytrips.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.skobbler.ngx.SKCoordinate;
import com.skobbler.ngx.map.SKAnimationSettings;
import com.skobbler.ngx.map.SKAnnotation;
import com.skobbler.ngx.map.SKBoundingBox;
import com.skobbler.ngx.map.SKCoordinateRegion;
import com.skobbler.ngx.map.SKMapCustomPOI;
import com.skobbler.ngx.map.SKMapPOI;
import com.skobbler.ngx.map.SKMapSurfaceListener;
import com.skobbler.ngx.map.SKMapViewHolder;
import com.skobbler.ngx.map.SKPOICluster;
import com.skobbler.ngx.map.SKScreenPoint;
import com.skobbler.ngx.positioner.SKPositionerManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.AllMapPoisModelNew;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.CustomMapObjectNew;
import com.ixvevel.happytrips.models.Location;
import com.ixvevel.happytrips.models.MapFilterModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class OfflineMapFragment extends GlobalMapFragment implements SKMapSurfaceListener,
GlobalMapFragment.GlobalMapInterface {

    /**
     * Saved filter loaded in initUIFirstTime. onStop copies filterMap back into it, creating one
     * if it is null, and stores it with ConstantFunction.setMapFilter.
     */
    private MapFilterModel mapFilterModel;

    // Points farther than this from the focus coordinate are left out of the map bounds
    private final double THRESHOLD_LAT_LON_DIFFERENCE = 200;
    
    /**
     * Focus coordinate set by getFocusCordinate: the single place's coordinate, or else the
     * city's. Both bounds calculations measure each point's distance from it.
     */
    private double latitude, longitude;
    /**
     * Corners of the map bounding box. onSurfaceCreated starts all four at the city coordinate,
     * and the bounds calculations only ever widen them. The top-left fields hold the minimum
     * latitude and longitude seen, and the bottom-right fields hold the maximum.
     */
    private double topLeftLatitude;
    private double bottomRightLatitude;
    private double topLeftLongitude;
    private double bottomRightLongitude;
   
    /**
     * Map holder that sends surface callbacks to this fragment. onResume and onPause are forwarded
     * to it.
     */
    private SKMapViewHolder mapViewGroup;
    
    /**
     * Passed unchanged to the marker dialogs opened from this fragment.
     */
    private boolean isPoiDetail;
    
    /**
     * Last user position from onUserLocationUpdate. It stays null until the first fix, so the GPS
     * button does nothing before then.
     */
    SKCoordinate position = null;

    /**
     * Caller-supplied places. When it is null, the fragment shows city POIs and the refine menu
     * item. When it holds exactly one entry, the single-place action bar is shown.
     */
    ArrayList<CustomMapObject> list;
    /**
     * City POIs shown by addPoisOnMap. Marker unique IDs are positions in this list.
     */
    ArrayList<CustomMapObjectNew> listNew;
    /**
     * Action bar with "view details" and "get directions", made visible only in single-place mode.
     */
    LinearLayout map_action_container;
    /**
     * Placeholder faded out by setMapVisible once markers are in place.
     */
    View place_holder;

    public OfflineMapFragment() {

    }

    ImageView icon_gps;
    /**
     * Gates every use of mGoogleApiClient in onStart, onResume, onPause and onStop, because
     * onAttach builds the client only when this is true.
     */
    boolean isPermissionGranted;

    /**
     * A true value set before onAttach makes onAttach build the location client even if the
     * runtime check fails, because that check can only set the flag, never clear it.
     */
    public void setPermissionGranted(boolean permissionGranted) {
        isPermissionGranted = permissionGranted;
    }

    /**
     * Must be set before onAttach. The list's size picks the progress message there and the
     * drawing mode in onSurfaceCreated and addAnnotation.
     */
    public void setList(ArrayList<CustomMapObject> list) {
        this.list = list;
    }

    public void setPoiDetail(boolean isPoiDetail) {
        this.isPoiDetail = isPoiDetail;
    }

    /**
     * If Play services are missing, only a toast is shown and the client is still built. The
     * progress dialog opened here is dismissed later by addAnnotation or addPoisOnMap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if ((ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)) {
            isPermissionGranted = true;
        }
        if (isPermissionGranted) {
            if (!isGooglePlayServicesAvailable()) {
                Toast.makeText(getActivity(), "Error ocurred", Toast.LENGTH_SHORT)
                        .show();
            }
            createLocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        if ((list != null) && (list.size() == 1)) {
            ((BaseActivity) activity).showProgressDialog(false, "Loading maps...");
        } else {
            ((BaseActivity) activity).showProgressDialog(false, "Searching for places...");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isPermissionGranted) {
            // Connection callbacks were registered on this fragment in onAttach, so connecting
            // here starts the callback flow inherited from GlobalMapFragment.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The screen name is cleared before the new one is set. onDestroyView removes this screen
        // again.
        GAScreenName.getInstance().screenName = "";
        GAScreenName.getInstance().setScreenName("Wayanad/Map", true, "", "");
        mView = inflater.inflate(R.layout.offline_map_fragment, null);
        icon_gps = (ImageView) mView.findViewById(R.id.ic_gps);
        // Re-centres on the last known user position. Taps before the first location fix are
        // ignored.
        icon_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != null) {
                    addUserLocation(position);
                }
            }
        });
        return mView;
    }

    /**
     * Runs before the map surface exists. Without a saved filter, "all results" is put under key 0
     * of the inherited filterMap, and addPoisOnMap treats that value as "show everything".
     */
    @Override
    protected void initUIFirstTime() {
        setGlobalMapInterface(this);
        mapViewGroup = (SKMapViewHolder) mView.findViewById(R.id.view_group_map);
        mapViewGroup.setMapSurfaceListener(this);
        mapFilterModel = ConstantFunction.getMapFilter(mContext);
        if (mapFilterModel != null) {
            filterMap = mapFilterModel.getFilterMap();
        } else {
            filterMap.put(0, "all results");
        }
        map_action_container = (LinearLayout) mView.findViewById(R.id.map_action_container);
        place_holder = mView.findViewById(R.id.place_holder);
        // Asks the positioner for a current GPS position, passing false.
        SKPositionerManager.getInstance().getCurrentGPSPosition(false);
    }

    /**
     * Turns on rotation, zoom, pan and inertia gestures. The built-in position marker is hidden
     * because the user's position goes through addUserLocation instead. getFocusCordinate runs
     * last and sets the focus coordinate used by the bounds checks.
     */
    @SuppressWarnings("deprecation")
    private void applySettingsOnMapView() {
        mapView.getMapSettings().setMapRotationEnabled(true);
        mapView.getMapSettings().setMapZoomingEnabled(true);
        mapView.getMapSettings().setMapPanningEnabled(true);
        mapView.getMapSettings().setZoomWithAnchorEnabled(true);
        mapView.getMapSettings().setInertiaRotatingEnabled(true);
        mapView.getMapSettings().setInertiaZoomingEnabled(true);
        mapView.getMapSettings().setInertiaPanningEnabled(true);
        mapView.getMapSettings().setCurrentPositionShown(false);

        getFocusCordinate();

    }

    /**
     * Uses the single place's coordinate when the list has one entry, and the city coordinate
     * otherwise. For example, a place at "11.6", "76.1" sets latitude 11.6 and longitude 76.1 and
     * focuses the map there. A parse failure or a null city model is caught and printed, leaving
     * latitude and longitude at their previous values.
     */
    private void getFocusCordinate() {
        try {
            if ((list != null) && (list.size() == 1)) {

                latitude = Double.parseDouble(list.get(0).getLatitude());
                longitude = Double.parseDouble(list.get(0).getLongitude());

                addFocusOnMap(list.get(0).getLatitude(), list.get(0).getLongitude());
            } else {
                CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
                String lat = cityMenuModel.getLatitude();
                String lon = cityMenuModel.getLongitude();

                latitude = Double.parseDouble(lat);
                longitude = Double.parseDouble(lon);

                addFocusOnMap(lat, lon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map, then draws the caller's places. With two or more places, the loop stops at
     * the first index where the map view is not visible. With one place, the action bar is shown
     * and the marker is added without fitting bounds.
     */
    @SuppressWarnings("deprecation")
    private void addAnnotation() {
        mapView.deleteAllAnnotationsAndCustomPOIs();
        if ((list != null) && (list.size() > 0)) {
            // The places of a section (two or more) are drawn and fitted here. A single place is
            // added further down, focused on itself.
            for (int i = 0; list.size() > 1 && i < list.size(); i++) {
                try {
                    if (mapView != null && (mapView.getVisibility() != View.VISIBLE)) {
                        break;
                    }
                    calculateSectionalBounds(list.get(i));
                    // The annotation's unique ID is the list index i, which onAnnotationSelected
                    // uses to look the place up again.
                    SKAnnotation annotation_now = getSKAnnotation(list.get(i), i);
                    if (annotation_now != null)
                        mapView.addAnnotation(annotation_now, SKAnimationSettings.ANIMATION_NONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The box is refitted after every point, so the final view covers all points that
                // passed the distance check.
                applyMapBounds();
            }
            
            if (list.size() == 1) {
                // UI changes are posted to the UI thread. The GPS icon is moved to the
                // bottom-right corner with dimension-based margins.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        map_action_container.setVisibility(View.VISIBLE);

                        TextView view_details = (TextView) map_action_container.findViewById(R.id.view_details);
                        TextView get_directions = (TextView) map_action_container.findViewById(R.id.get_directions);
                        // Captured as final so the directions listener can read its coordinates.
                        final CustomMapObject object = list.get(0);
                        view_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConstantFunction.showMarkerDialog(mContext, list.get(0), isPoiDetail);
                            }
                        });
                        get_directions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a place at 11.6, 76.1 this builds "geo:0,0?q=11.6,76.1" and
                                // hands it to whichever app handles ACTION_VIEW.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("geo:0,0?q=" + object.getLatitude() + "," + object.getLongitude()));
                                startActivity(intent);
                            }
                        });
                        if (icon_gps != null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams.bottomMargin = (int) (getContext().getResources().getDimension(R.dimen.location_button_bottom_margin));
                            layoutParams.rightMargin = (int) (getContext().getResources().getDimension(R.dimen.location_button_margin));
                            icon_gps.setLayoutParams(layoutParams);
                        }
                    }
                });
                SKAnnotation annotation_sing = getSKAnnotation(list.get(0), 0);
                if (annotation_sing != null)
                    mapView.addAnnotation(annotation_sing, SKAnimationSettings.ANIMATION_NONE);
            }
            setMapVisible();
        } else {

            // An empty, non-null list falls back to the city POIs. If none are stored,
            // retrieveAllPoisNew posts addPoisOnMap, which then reports the missing data.
            AllMapPoisModelNew poiModel = ConstantFunction.getCityMapData(mContext);
            if (poiModel == null) {
                retrieveAllPoisNew();
            } else {
                listNew = poiModel.getArrayList();
                addPoisOnMap();
            }
        }
        ((BaseActivity) mContext).dismissProgressDialog(true);
    }

    /**
     * Widens the box to include a city POI's location. A point whose latitude or longitude differs
     * from the focus coordinate by more than the threshold is skipped, and so is a point whose
     * strings cannot be parsed. For example, a box of 11.6..11.6 plus a point at latitude 11.7
     * sets bottomRightLatitude to 11.7.
     */
    private void calculateOfflineMapBounds(Location location) {
        if (location != null) {
            try {
                double lat_current = Double.parseDouble(location.getLat());
                double lon_current = Double.parseDouble(location.getLon());
                if (Math.abs(latitude - lat_current) > THRESHOLD_LAT_LON_DIFFERENCE || Math.abs(longitude - lon_current) > THRESHOLD_LAT_LON_DIFFERENCE) {
                    return;
                }
                if (topLeftLatitude > lat_current)
                    topLeftLatitude = lat_current;
                if (bottomRightLatitude < lat_current)
                    bottomRightLatitude = lat_current;
                if (topLeftLongitude > lon_current)
                    topLeftLongitude = lon_current;
                if (bottomRightLongitude < lon_current)
                    bottomRightLongitude = lon_current;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
    }

    /**
     * Applies the same distance rule and min/max widening to a caller-supplied place, and logs the
     * latitude and longitude differences from the focus coordinate.
     */
    private void calculateSectionalBounds(CustomMapObject customMapObject) {

        if (customMapObject != null) {
            try {
                double lat_current = Double.parseDouble(customMapObject.getLatitude());
                double lon_current = Double.parseDouble(customMapObject.getLongitude());
                Log.d("Aarav", "lat - latitude:" + (lat_current - latitude));
                Log.d("Aarav", "lon - longitude:" + (lon_current - longitude));
                if (Math.abs(lat_current - latitude) > THRESHOLD_LAT_LON_DIFFERENCE || Math.abs(lon_current - longitude) > THRESHOLD_LAT_LON_DIFFERENCE) {
                    return;
                }
                if (topLeftLatitude > lat_current)
                    topLeftLatitude = lat_current;
                if (bottomRightLatitude < lat_current)
                    bottomRightLatitude = lat_current;
                if (topLeftLongitude > lon_current)
                    topLeftLongitude = lon_current;
                if (bottomRightLongitude < lon_current)
                    bottomRightLongitude = lon_current;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
    }

    /**
     * Pads every side by 0.010 degrees, so latitudes 11.6..11.7 become 11.59..11.71, then fits the
     * map with 10 on each of the four padding arguments. It does nothing until the map view
     * exists.
     */
    private void applyMapBounds() {
        if (mapView != null) {
            SKBoundingBox boundingBox = new SKBoundingBox(
                    new SKCoordinate(topLeftLatitude - 0.010, topLeftLongitude - 0.010),
                    new SKCoordinate(bottomRightLatitude + 0.010, bottomRightLongitude + 0.010));
            mapView.fitBoundingBox(boundingBox, 10, 10, 10, 10);

        }
    }

    /**
     * Centres on the city when both of its coordinate strings are non-empty, then posts
     * addPoisOnMap to the UI thread. If the city model is null, neither step runs and the progress
     * dialog stays open.
     */
    private void retrieveAllPoisNew() {

        CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
        if (cityMenuModel != null) {
            String citymsid = cityMenuModel.getCitymsid();
            String lat = cityMenuModel.getLatitude();
            String lon = cityMenuModel.getLongitude();
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                addFocusOnMap(lat, lon);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addPoisOnMap();
                }
            });
        }
    }


    @Override
    public void optionMenuCreated(Menu menu) {
        // The refine filter is offered only in city-POI mode.
        if (list == null) {
            menu.findItem(R.id.refine).setVisible(true);
        }
        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();
        }
    }

    /**
     * Hides the drawer indicator and blanks the title.
     */
    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle("");
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        // Opens the inherited filter dialog.
        if (item.getItemId() == R.id.refine) {
            createFilterDialog();
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void addPoisOnMap() {

    
        // "all results" anywhere in filterMap lets every tag through.
        boolean showallresultsFilterMap = filterMap.containsValue("all results");

        mapView.deleteAllAnnotationsAndCustomPOIs();
        if (listNew == null) {
        	
            AllMapPoisModelNew poiModel = ConstantFunction.getCityMapData(mContext);
            if (poiModel == null) {
                setMapVisible();
                ((BaseActivity) mContext).dismissProgressDialog(true);
                Toast.makeText(mContext, "Maps data is not downloaded completely. Please try downloading again.", Toast.LENGTH_SHORT).show();
                return;
            }
            listNew = poiModel.getArrayList();
        }
        if ((listNew != null) && (listNew.size() > 0)) {
            for (int i = 0; i < listNew.size(); i++) {

                if (listNew.get(i) == null) {
                    continue;
                }
                if ((mapView != null && (mapView.getVisibility() != View.VISIBLE))) {
                    break;
                }
                // When the download status is true, only POIs whose pid exists in HTDetailHelper
                // are drawn.
                if (Utils.getDownloadStatus(mContext)) {
                    if (!HTDetailHelper.getInstance(mContext).checkIfExist(listNew.get(i).getPid())) {
                        continue;
                    }
                }
                // The lower-cased travel tag is mapped to a generic tag, and the POI is drawn only
                // if filterMap holds that tag among its values.
                String genericTag = getGenericTravelTag(listNew.get(i).getTravel_activity_tag().toLowerCase());
                if (filterMap.containsValue(genericTag) || showallresultsFilterMap) {
                    try {
                        calculateOfflineMapBounds(listNew.get(i).getLocation());
                        // Skipped entries leave gaps in the IDs, so each marker ID still equals
                        // its position in listNew.
                        SKAnnotation annotation_now = getSKAnnotation(listNew.get(i), i);
                        if (annotation_now != null)
                            mapView.addAnnotation(annotation_now, SKAnimationSettings.ANIMATION_NONE);

                    } catch (Exception e) {
                        e.printStackTrace();
            }
                }
            }
            // The test counts the whole list, not the markers drawn. A one-entry listNew keeps the
            // focused view instead of fitting bounds.
            if (listNew.size() != 1) {

                applyMapBounds();
            }
        }
        setMapVisible();
        ((BaseActivity) mContext).dismissProgressDialog(true);
    }

    /**
     * Runs on the UI thread and does nothing if the GPS icon is null. On API 23 and above, the
     * icon is shown only with permission; below that it is always shown. The placeholder then
     * fades out over 2000 ms after a 500 ms delay, and fill-after keeps it hidden.
     */
    private void setMapVisible() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (icon_gps != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isPermissionGranted) {
                            icon_gps.setVisibility(View.VISIBLE);
                        }
                    } else {
                        icon_gps.setVisibility(View.VISIBLE);
                    }
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.abc_fade_out);
                    animation.setDuration(2000);
                    animation.setStartOffset(500);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    place_holder.startAnimation(animation);
                }
            }
        });
    }

    @Override
    public void onUserLocationUpdate(android.location.Location location) {
        if (location != null) {
            position = new SKCoordinate(location.getLatitude(), location.getLongitude());
            if (position != null)
                addUserLocation(position);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        // Fixes the action bar's look, resumes the map and starts location updates only when the
        // client is already connected.
        super.onResume();
        setActionBarBackground(255);
        mapViewGroup.onResume();
        if (isPermissionGranted) {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map and stops location updates while the fragment is not visible.
        mapViewGroup.onPause();
        if (isPermissionGranted) {
            stopLocationUpdates();
        }
    }
    @Override
    protected void setActionBarBackground(int opacity) {

        Drawable dr = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow_dark);
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(dr);
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onStop() {
        // Disconnects the client started in onStart, then saves the current filter so
        // initUIFirstTime can restore it.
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

    @Override
    public void onDestroyView() {
        // Removes the screen name set in onCreateView and clears the markers left on the map view.
        super.onDestroyView();
        GAScreenName.getInstance().removeLastScreen();
        if (mapView != null) {
            mapView.deleteAllAnnotationsAndCustomPOIs();
        }
    }

    @Override
    public void onActionPan() {
    }

    @Override
    public void onActionZoom() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSurfaceCreated(SKMapViewHolder holder) {
        mapView = holder.getMapSurfaceView();
        mapView.clearAllOverlays();
        mapView.deleteAllAnnotationsAndCustomPOIs();
        mapView.setZoom(14f);

        applySettingsOnMapView();
        CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
        String lat = cityMenuModel.getLatitude();
        String lon = cityMenuModel.getLongitude();
        try {
            topLeftLatitude = bottomRightLatitude = Double.parseDouble(lat);
            topLeftLongitude = bottomRightLongitude = Double.parseDouble(lon);
            } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        if (list != null) {

            addAnnotation();
        } else {
            addPoisOnMap();
        }
    }

    /**
     * The empty callbacks from here on leave those map events unhandled. Only surface creation and
     * annotation selection act among the surface callbacks.
     */
    @Override
    public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {
    }

    @Override
    public void onDoubleTap(SKScreenPoint skScreenPoint) {
    }

    @Override
    public void onSingleTap(SKScreenPoint skScreenPoint) {
    }

    @Override
    public void onRotateMap() {
    }

    @Override
    public void onLongPress(SKScreenPoint skScreenPoint) {
    }

    @Override
    public void onInternetConnectionNeeded() {
    }

    @Override
    public void onMapActionDown(SKScreenPoint skScreenPoint) {
    }

    @Override
    public void onMapActionUp(SKScreenPoint skScreenPoint) {
    }

    @Override
    public void onPOIClusterSelected(SKPOICluster skpoiCluster) {
    }

    @Override
    public void onMapPOISelected(SKMapPOI skMapPOI) {
    }

    @Override
    public void onAnnotationSelected(SKAnnotation skAnnotation) {
        // Markers from addPoisOnMap take precedence whenever listNew has entries. Otherwise the id
        // indexes the caller's list. The user's pin opens nothing.
        if (skAnnotation.getUniqueID() == USER_LOCATION_ANNOTATION) {
            // Tapping the user's position pin opens no dialog.
            return;
        }
        if ((listNew != null) && (listNew.size() > 0)) {
            int uniqueID = skAnnotation.getUniqueID();
            if (uniqueID <= listNew.size()) {
                CustomMapObjectNew customMapObjectNew = listNew.get(uniqueID);
                ConstantFunction.showMarkerDialogNew(mContext, customMapObjectNew, isPoiDetail);
            }
        } else {
            int uniqueID = skAnnotation.getUniqueID();
            CustomMapObject customMapObject = list.get(uniqueID);
            ConstantFunction.showMarkerDialog(mContext, customMapObject, isPoiDetail);
        }
    }

    @Override
    public void onCustomPOISelected(SKMapCustomPOI skMapCustomPOI) {
    }

    @Override
    public void onCompassSelected() {
    }

    @Override
    public void onCurrentPositionSelected() {
    }

    @Override
    public void onObjectSelected(int i) {
    }

    @Override
    public void onInternationalisationCalled(int i) {
    }

    @Override
    public void onBoundingBoxImageRendered(int i) {
    }

    @Override
    public void onGLInitializationError(String s) {
    }

    @Override
    public void onScreenshotReady(Bitmap bitmap) {
    }

}
