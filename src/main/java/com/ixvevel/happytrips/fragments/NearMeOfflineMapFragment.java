/*
 * Shows places near the user's current location on an offline map and lets the user filter them by
 * category. When fine location permission is held, a Google Play services client sends location
 * updates that set the user position and start a background database lookup of nearby places. Its
 * result is stored in list and drawn as annotations once the map surface exists, because both
 * drawing methods return early while mapView is null. Shared state is position, list, mapView and
 * the inherited filterMap, which is read from saved settings when the UI is first set up and
 * written back in onStop. The client is built in onAttach, connected in onStart, streams updates
 * between onResume and onPause, and is disconnected in onStop.
 */
package com.ixvevel.happytrips.fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.skobbler.ngx.SKCoordinate;
import com.skobbler.ngx.map.SKAnimationSettings;
import com.skobbler.ngx.map.SKAnnotation;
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
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.MapFilterModel;
import com.ixvevel.happytrips.offline.utils.LatLong;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

/**
 * Registers itself through setGlobalMapInterface and as the map surface listener; of the surface
 * callbacks, only surface creation and annotation selection do any work.
 */
public class NearMeOfflineMapFragment extends GlobalMapFragment implements SKMapSurfaceListener, GlobalMapFragment.GlobalMapInterface {
    private final String TAG = this.getClass().getName();
    private SKMapViewHolder mapViewGroup;
    /**
     * Places from the latest lookup, in the order their annotations are built; null until the
     * first lookup finishes. An annotation's unique ID is read back as a position in this list.
     */
    private ArrayList<CustomMapObject> list = null;
    private MapFilterModel mapFilterModel;
    private final String HOTELS = "HOTELS";
    private final String RESTAURANTS = "RESTAURANTS";
    private final String SHOPPING = "SHOPPING";
    private final String SIGHTSEEING = "SIGHTSEEING";
    HTDetailHelper htDetailHelper;
    /**
     * Last user coordinates as text, because addFocusOnMap takes its coordinates as strings.
     */
    String userCurrentLat = "", userCurrentLon = "";
    ImageView icon_gps;
    /**
     * User position from the latest location update; null until then, which makes addAnnotation
     * return early and makes the GPS button ask for location services instead.
     */
    SKCoordinate position = null;
    View place_holder;
    /**
     * The lookup started most recently; retrieveAllPois cancels it before starting another.
     */
    private GetNearByPois getNearByPois = null;

    /**
     * Runs the nearby-places query off the UI thread and hands the helper's result list back to
     * the fragment.
     */
    private class GetNearByPois extends AsyncTask<String, String, String> {

        NearMeOfflineMapFragment fragment;
        String response = "";

        GetNearByPois(NearMeOfflineMapFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Derives a coordinate array around the user position and passes four of its
                // values to the database query as the search area.
                double[] latlng = new LatLong().getLatLongCordinatesAroundUserLocation(position.getLatitude(), position.getLongitude(), 1000, 1000, 8);
                Log.d(TAG, "doInBackground: " + latlng);
                // The places themselves reach the fragment through the helper's nearMeResultList,
                // which onPostExecute reads.
                response = htDetailHelper.getNearByDetailCordinates(latlng[0], latlng[1], latlng[4], latlng[5], "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the UI thread, so the fragment can change the map directly; a cancelled task
            // never reaches this step.
            fragment.setOfflineserachResult(htDetailHelper.nearMeResultList);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Location work is set up only when fine location permission is already held; otherwise
        // only a notice is shown and no client is built here. This is why onStart, onPause and
        // onStop check isPermissionGranted first.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            isPermissionGranted = true;
        else
            Toast.makeText(getContext(), "Please enable location permission for using this feature.", Toast.LENGTH_SHORT).show();
        if (isPermissionGranted) {
            if (!isGooglePlayServicesAvailable()) {
                Toast.makeText(getActivity(), "Error ocurred Google Play Services not available.", Toast.LENGTH_SHORT).show();
            }
            createLocationRequest();
            // The client reports back through this fragment's connection and failure callbacks.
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
        // onResume starts location updates only if the client is already connected at that point.
        if (isPermissionGranted)
            mGoogleApiClient.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears and then sets the analytics screen name; onDestroyView removes it again.
        GAScreenName.getInstance().screenName = "";
        GAScreenName.getInstance().setScreenName("Wayanad/NearMe", true, "", "");
        mView = inflater.inflate(R.layout.offline_map_fragment, null);
        icon_gps = (ImageView) mView.findViewById(R.id.ic_gps);
        icon_gps.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recentres on the user when a position is known; otherwise asks the user
                        // to turn on location services.
                        if (position != null)
                            addFocusOnMap(String.valueOf(position.getLatitude()), String.valueOf(position.getLongitude()));
                        else
                            ConstantFunction.requestLocationService(getContext());
                    }
                }
        );
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        // Refreshes the permission flag, which applySettingsOnMapView and onSurfaceCreated read
        // later.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            isPermissionGranted = true;
        else
            Toast.makeText(getContext(), "Please enable permission.", Toast.LENGTH_SHORT).show();
        setGlobalMapInterface(this);
        mapViewGroup = (SKMapViewHolder) mView.findViewById(R.id.view_group_map);
        // Surface callbacks, including onSurfaceCreated, are delivered to this fragment.
        mapViewGroup.setMapSurfaceListener(NearMeOfflineMapFragment.this);
        mapFilterModel = ConstantFunction.getMapFilter(mContext);
        ConstantFunction.requestLocationService(getContext());
        // Saved filter settings are used when present. With none saved, the filter starts as "all
        // results", which addPoisOnMap treats as showing every place.
        if (mapFilterModel != null)
            filterMap = mapFilterModel.getFilterMap();
        else
            filterMap.put(0, "all results");
        place_holder = mView.findViewById(R.id.place_holder);
        SKPositionerManager.getInstance().getCurrentGPSPosition(false);
    }

    /**
     * Turns on rotation, zoom and pan gestures with inertia, then centres the map on the city.
     */
    private void applySettingsOnMapView() {
        mapView.getMapSettings().setMapRotationEnabled(true);
        mapView.getMapSettings().setMapZoomingEnabled(true);
        mapView.getMapSettings().setMapPanningEnabled(true);
        mapView.getMapSettings().setZoomWithAnchorEnabled(true);
        mapView.getMapSettings().setInertiaRotatingEnabled(true);
        mapView.getMapSettings().setInertiaZoomingEnabled(true);
        mapView.getMapSettings().setInertiaPanningEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (isPermissionGranted))
            mapView.getMapSettings().setCurrentPositionShown(false);
        getFocusCordinate();
    }

    private void getFocusCordinate() {
        try {
            // The city's coordinates come from ConstantFunction.getCityData; any failure reading
            // them is logged and the map keeps its current view.
            CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
            addFocusOnMap(cityMenuModel.getLatitude(), cityMenuModel.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLocationUpdate(Location userLocation) {
        // Updates are dropped while the fragment is not added, because drawing and the lookup need
        // mContext.
        if (isAdded()) {
            userCurrentLat = userLocation.getLatitude() + "";
            userCurrentLon = userLocation.getLongitude() + "";
            // Each update recentres the map, redraws the user marker and starts a fresh lookup.
            addFocusOnMap(userCurrentLat, userCurrentLon);
            position = new SKCoordinate(userLocation.getLatitude(), userLocation.getLongitude());
            if (position != null) {
                addUserLocation(position);
                retrieveAllPois();
            }
        }
    }

    private void addAnnotation() {
        if (mapView == null || position == null)
            return;
        // Clears everything first and then re-adds the user marker, so the marker stays even when
        // no places are found.
        mapView.clearAllOverlays();
        mapView.deleteAllAnnotationsAndCustomPOIs();
        addUserLocation(position);
        if (list == null || list.size() == 0) {
            Toast.makeText(mContext, "Either you are not within city limits or we cant find any places near you.", Toast.LENGTH_LONG).show();
            return;
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    // The list position i is passed along, and onAnnotationSelected reads the
                    // unique ID as a position in list.
                    SKAnnotation skAnnotation = getSKAnnotation(list.get(i), i);
                    if (skAnnotation != null)
                        skAnnotation.setAnnotationType(32);
                    mapView.addAnnotation(skAnnotation, SKAnimationSettings.ANIMATION_NONE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    private void retrieveAllPois() {
        htDetailHelper = HTDetailHelper.getInstance(mContext);
        // A lookup that is still running is cancelled; a cancelled task never reaches
        // onPostExecute, so its older result cannot overwrite a newer one.
        if (getNearByPois != null)
            getNearByPois.cancel(true);
        // A new task starts on first use or after a successful cancel.
        if (getNearByPois == null || getNearByPois.isCancelled()) {
            getNearByPois = new GetNearByPois(this);
            getNearByPois.execute();
        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {
        menu.findItem(R.id.refine).setVisible(true);
        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();
        }
    }

    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle("");
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        if (item.getItemId() == R.id.refine) {
            createFilterDialog();
        }
    }

    /**
     * Receives lookup results: stores them and redraws the map with the current filter.
     */
    public void setOfflineserachResult(ArrayList<CustomMapObject> list) {
        this.list = list;
        addPoisOnMap();
    }

    @Override
    public void addPoisOnMap() {
        if (mapView == null)
            return;
        // With "all results" every place is drawn through addAnnotation. Otherwise a place is
        // shown only when the category of its primary tag is one of the values in filterMap.
        if (filterMap.containsValue("all results")) {
            addAnnotation();
        } else {
            // Only annotations and custom POIs are removed here, while addAnnotation also clears
            // overlays.
            mapView.deleteAllAnnotationsAndCustomPOIs();
            Log.d("NearMeDebug", "list:" + (list == null ? 0 : list.size()));
            if (list == null || list.size() == 0) {
                Toast.makeText(mContext, "Either you are not within city limits or we cant find any places near you.", Toast.LENGTH_LONG).show();
                return;
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CustomMapObject data = list.get(i);
                    String tag = "";
                    // Places without a primary tag never appear under a specific filter.
                    if (data != null && data.getPrimarytag() != null) {
                        // The primary tag is lowercased and mapped to a generic category by
                        // getGenericTravelTag. The place is drawn only if that category is among
                        // filterMap's values, whatever its key.
                        tag = getGenericTravelTag(data.getPrimarytag().toLowerCase());
                        if (filterMap.containsValue(tag)) {

                            try {
                                SKAnnotation skAnnotation = getSKAnnotation(list.get(i), i);
                                if (skAnnotation != null)
                                    mapView.addAnnotation(skAnnotation, SKAnimationSettings.ANIMATION_NONE);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarBackground(255);
        if (isPermissionGranted && (mGoogleApiClient.isConnected())) {
            startLocationUpdates();
        }
        mapViewGroup.onResume();
        // Redraws stored results on return so that the current filter is applied again.
        if (list != null)
            addPoisOnMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses map rendering and location updates together, mirroring onResume.
        mapViewGroup.onPause();
        if (isPermissionGranted)
            stopLocationUpdates();
    }

    @Override
    protected void setActionBarBackground(int actionBarAlpha) {
        // The alpha argument is not used; the dark shadow drawable is always applied and the
        // drawer indicator is turned off.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow_dark);
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(drawable);
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPermissionGranted)
            mGoogleApiClient.disconnect();
        // Persists the current filter, creating a model if none was loaded, so that
        // initUIFirstTime restores it next time.
        if (mapFilterModel != null) {
            mapFilterModel.setFilterMap(filterMap);
        } else {
            mapFilterModel = new MapFilterModel();
            mapFilterModel.setFilterMap(filterMap);
        }
        ConstantFunction.setMapFilter(mContext, mapFilterModel);
    }

    @Override
    public void onActionPan() {
    }

    @Override
    public void onActionZoom() {

    }

    @Override
    public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
        // mapView is set only here, so drawing requested earlier was skipped; it is redone now
        // from whatever position and list are already known.
        mapView = skMapViewHolder.getMapSurfaceView();
        mapView.setZoom(12f);
        applySettingsOnMapView();
        addUserLocation(position);
        addFocusOnMap(userCurrentLat, userCurrentLon);
        addAnnotation();
        // View changes are posted to the UI thread because views may only be touched there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (icon_gps != null)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (isPermissionGranted)) {
                        // The GPS button is shown and the placeholder fades out over 1500 ms after
                        // a 500 ms delay; fill-after keeps it faded once the animation ends.
                        icon_gps.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.abc_fade_out);
                        anim.setDuration(1500);
                        anim.setStartOffset(500);
                        anim.setFillEnabled(true);
                        anim.setFillAfter(true);
                        place_holder.startAnimation(anim);
                    }
            }
        });
    }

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
        int id = skAnnotation.getUniqueID();
        // The ID is used as a position in list; an ID past the end, or a list that has not loaded
        // yet, opens no dialog.
        if (list != null && id < list.size()) {
            CustomMapObject data = list.get(id);
            ConstantFunction.showMarkerDialog(mContext, data, false);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the screen name set in onCreateView.
        GAScreenName.getInstance().removeLastScreen();
    }
}
