/*
 * Holds map behaviour shared by screens that draw places on an SKMapSurfaceView. A one-shot
 * fused-location request runs through the GoogleApiClient callbacks: onConnected starts updates,
 * and the first onLocationChanged hands the position to globalMapInterface and stops them.
 * Filtering is a loop. createFilterDialog rebuilds filterSelected from filterMap through
 * handlecheckboxes, and the Filter button hands that list to globalMapInterface. onFilterSelected
 * turns such a list back into filterMap and calls addPoisOnMap. The remaining helpers turn place
 * objects and tags into annotations and pin layouts, place the single user-location pin and
 * recentre the map.
 */
package com.ixvevel.happytrips.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.Marker;
import com.library.util.Serializer;
import com.skobbler.ngx.SKCoordinate;
import com.skobbler.ngx.map.SKAnimationSettings;
import com.skobbler.ngx.map.SKAnnotation;
import com.skobbler.ngx.map.SKAnnotationView;
import com.skobbler.ngx.map.SKMapSurfaceView;
import com.skobbler.ngx.map.SKScreenPoint;
import com.ixvevel.happytrips.constants.PoiMappings;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.CustomMapObjectNew;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Base fragment for the map screens: handles the filter dialog, map annotations and the user's current position.
 */
public class GlobalMapFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * 10 000 ms, that is 10 s, between updates; FASTEST_INTERVAL allows 5 000 ms. Both are used
     * only by createLocationRequest.
     */
    protected static final long INTERVAL = 1000 * 10;
    protected static final long FASTEST_INTERVAL = 1000 * 5;
    /**
     * Working selection while the filter dialog is open. It is shared by the checkbox listeners
     * and handed as this same list object to globalMapInterface, and createFilterDialog clears it
     * each time.
     */
    protected final ArrayList<String> filterSelected = new ArrayList<>();
    /**
     * Filter indices run from 0 to 4 and pair with the all, hotels, restaurants, shopping and
     * things-to-do checkboxes. map_filters_short must therefore have at least five entries in that
     * order, or the index loops throw.
     */
    protected final int MAP_CATEGORIES = 5; // total no of filters.
    /**
     * Applied filters, stored as an index into map_filters_short mapped to its tag. Key 0 as the
     * only entry restores every box ticked in handlecheckboxes.
     */
    protected HashMap<Integer, String> filterMap = new HashMap<>();
    protected GlobalMapInterface globalMapInterface = null;
    /**
     * These upper-case constants are the exact tags matched by the switch in
     * getAnnotationViewLayout; any other spelling falls to its lower-cased PoiMappings lookup.
     */
    protected final String HOTELS = "HOTELS";
    protected final String RESTAURANTS = "RESTAURANTS";
    protected final String SHOPPING = "SHOPPING";
    protected final String SIGHTSEEING = "SIGHTSEEING";
    protected final String THINGS_TO_DO = "THINGS TO DO";
    protected final String POI = "POI";
    protected final int POI_ID = 123;
    protected SKMapSurfaceView mapView;
    /**
     * Fixed id of the user's pin. addUserLocation deletes by this id, so place annotations must
     * use other ids.
     */
    protected final static int USER_LOCATION_ANNOTATION = 999;
    protected boolean isPermissionGranted;

    /**
     * startLocationUpdates and stopLocationUpdates both use this client, so it must be assigned
     * before it connects.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Built by createLocationRequest, which must run before onConnected calls
     * startLocationUpdates.
     */
    protected LocationRequest mLocationRequest;


    public GlobalMapFragment() {

    }

    @Override
    protected void initUIFirstTime() {

    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        // Registers this fragment as the LocationListener, so fixes arrive in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Removal is skipped when the client is not connected.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onLocationChanged(Location location) {
        // The fix is forwarded only when a listener is set, and updates stop either way. Only the
        // first fix after each start is delivered.
        if (globalMapInterface != null)
            globalMapInterface.onUserLocationUpdate(location);
        stopLocationUpdates();
    }

    protected boolean isGooglePlayServicesAvailable() {
        boolean available = false;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // 0 is ConnectionResult.SUCCESS. Any other code shows Play services' own error dialog and
        // returns false.
        if (result == 0) {
            available = true;
        } else {
            Dialog d = GooglePlayServicesUtil.getErrorDialog(result, getActivity(), 0);
            d.show();
        }

        return available;
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // Requests balanced power accuracy rather than high accuracy.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {


    }

    @Override
    protected void setActionBarBackground(int alpha) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    public void setGlobalMapInterface(GlobalMapInterface globalMapInterface) {
        this.globalMapInterface = globalMapInterface;
    }

    /** Each map screen draws its places here, as filterMap allows. */
    public void addPoisOnMap() {
    }

    /**
     * The filter dialog's choice becomes filterMap (index of the tag in map_filters_short -> tag),
     * which onStop keeps for the next visit, and the places are drawn again.
     */
    public void onFilterSelected(ArrayList<String> filterSelected) {
        // Each index from 0 to 4 whose tag is in the list is kept. For example, a list holding
        // tags[1] and tags[3] gives filterMap {1: tags[1], 3: tags[3]}, and an empty list leaves
        // filterMap empty.
        String[] filterTags = getResources().getStringArray(R.array.map_filters_short);
        filterMap.clear();
        for (int i = 0; i < MAP_CATEGORIES; i++) {
            if (filterSelected.contains(filterTags[i])) {
                filterMap.put(i, filterTags[i]);
            }
        }
        // Redraws places with the new filterMap.
        addPoisOnMap();
    }

    /**
     * A tapped place marker (show 1) opens the place's dialog: directions or its detail. The
     * marker's snippet holds the place, a CustomMapObjectNew on the city map, else a CustomMapObject;
     * markers without one (the user's position) open nothing.
     */
    protected void addMarker(Marker marker, int show, String title) {
        // The snippet is deserialized only when show is 1; any other value leaves object null and
        // nothing opens.
        Object object = show == 1 ? Serializer.deserialize(marker.getSnippet()) : null;
        if (object instanceof CustomMapObjectNew) {
            ConstantFunction.showMarkerDialogNew(mContext, (CustomMapObjectNew) object, true);
        } else if (object instanceof CustomMapObject) {
            onMarkerClickRedirection((CustomMapObject) object, marker);
        }
    }

    /** A tapped place marker opens the place's dialog: directions or its detail. */
    protected void onMarkerClickRedirection(CustomMapObject object, Marker marker) {
        ConstantFunction.showMarkerDialog(mContext, object, true);
    }


    /**
     * Callbacks to the host screen: onUserLocationUpdate is called from onLocationChanged, and
     * onFilterSelected from the dialog's Filter button.
     */
    public interface GlobalMapInterface {
        void onUserLocationUpdate(Location location);

        void onFilterSelected(ArrayList<String> filterSelected);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * This method creates the
     * filter dialog which gives a Filter UI
     */
    protected void createFilterDialog() {
        // The selection is emptied every time the dialog opens; handlecheckboxes puts the ticks
        // restored from filterMap back into it.
        filterSelected.clear();
        final String[] filterTags = getResources().getStringArray(R.array.map_filters_short);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.map_filter_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(Utils.getSpannableString("Filter"));
        alertDialogBuilder.setView(view);
        // Runs before the dialog is created and shown, so the restored ticks and the listeners are
        // in place when the user sees it.
        handlecheckboxes(view, filterTags);

        // Setting positive button filter text
        alertDialogBuilder.setPositiveButton("Filter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (globalMapInterface != null) {
                    // Passes the live filterSelected list, not a copy, and the next
                    // createFilterDialog clears that list. With globalMapInterface null the choice
                    // goes nowhere.
                    globalMapInterface.onFilterSelected(filterSelected);
                    dialog.dismiss();
                }
            }
        });

        // Setting negative button cancel text
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Canceled.
                dialog.cancel();
            }
        });

        // Showing Alert Message
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }


    /**
     * @param view       The unique layout which renders the checkbox
     * @param filterTags Array containing the filter names
     *                   Initialize the checkbox logic in this method.
     */

    protected void handlecheckboxes(View view, final String filterTags[]) {
        final CheckBox all = (CheckBox) view
                .findViewById(R.id.all);

        final CheckBox hotels = (CheckBox) view
                .findViewById(R.id.hotels);

        final CheckBox restaurants = (CheckBox) view
                .findViewById(R.id.restaurants);

        final CheckBox shopping = (CheckBox) view
                .findViewById(R.id.shopping);

        final CheckBox things_to_do = (CheckBox) view
                .findViewById(R.id.things_to_do);


        boolean checkedStatus[] = new boolean[MAP_CATEGORIES];
        // Restores the ticks from filterMap: each stored index adds its tag to filterSelected and
        // ticks its box. This runs before any listener is attached, so these setChecked calls
        // trigger no listener logic.
        for (int i = 0; i < MAP_CATEGORIES; i++) {
            if (filterMap.containsKey(i)) {
                checkedStatus[i] = true;
                filterSelected.add(filterTags[i]);
                if (i == 0) {
                    all.setChecked(true);
                    // When index 0 is the only stored key, tags 0 to 4 all end up in
                    // filterSelected and all four category boxes are ticked. For example,
                    // filterMap {0: tags[0]} restores a five-tag selection.
                    if (filterMap.size() == 1) {
                        filterSelected.addAll(Arrays.asList(filterTags).subList(1, MAP_CATEGORIES));
                        hotels.setChecked(true);
                        restaurants.setChecked(true);
                        shopping.setChecked(true);
                        things_to_do.setChecked(true);
                    }
                } else if (i == 1)
                    hotels.setChecked(true);
                else if (i == 2)
                    restaurants.setChecked(true);
                else if (i == 3)
                    shopping.setChecked(true);
                else if (i == 4)
                    things_to_do.setChecked(true);
            }
        }

        // Checked-state changes on the all box run no logic; its rules sit in the click listener
        // below.
        all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
        // A click listener runs only on user taps, not on setChecked. The all.setChecked(false)
        // calls in the category listeners therefore do not re-enable the category boxes.
        all.setOnClickListener(new CompoundButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking all replaces the selection with tags[0] alone and disables the four
                // category boxes. Unticking all drops tags[0] and enables them again, and any
                // other tags stay in place.
                if (((CheckBox) v).isChecked()) {
                    filterSelected.clear();
                    filterSelected.add(filterTags[0]);
                    hotels.setEnabled(false);
                    restaurants.setEnabled(false);
                    shopping.setEnabled(false);
                    things_to_do.setEnabled(false);
                } else {
                    if (filterSelected.contains(filterTags[0])) {
                        filterSelected.remove(filterTags[0]);
                    }
                    hotels.setEnabled(true);
                    restaurants.setEnabled(true);
                    shopping.setEnabled(true);
                    things_to_do.setEnabled(true);
                }
            }
        });

        // Each category listener has the same three cases. Ticking adds its tag if it is absent.
        // Unticking while all is off removes the tag. Unticking while all is on and the tag is
        // selected unticks all and sets the selection to tags[1] through tags[4].
        hotels.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked
                        && !filterSelected.contains(filterTags[1])) {
                    filterSelected.add(filterTags[1]);
                } else if (!isChecked && filterSelected.contains(filterTags[1])
                        && !all.isChecked()) {
                    filterSelected.remove(filterTags[1]);
                } else if (!isChecked && filterSelected.contains(filterTags[1])
                        && all.isChecked()) {
                    all.setChecked(false);
                    filterSelected.clear();
                    filterSelected.add(filterTags[1]);
                    filterSelected.add(filterTags[2]);
                    filterSelected.add(filterTags[3]);
                    filterSelected.add(filterTags[4]);
                }
            }
        });


        // Same three cases as hotels, for tags[2].
        restaurants.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked
                        && !filterSelected.contains(filterTags[2])) {
                    filterSelected.add(filterTags[2]);
                } else if (!isChecked && filterSelected.contains(filterTags[2])
                        && !all.isChecked()) {
                    filterSelected.remove(filterTags[2]);
                } else if (!isChecked && filterSelected.contains(filterTags[2])
                        && all.isChecked()) {
                    all.setChecked(false);
                    filterSelected.clear();
                    filterSelected.add(filterTags[1]);
                    filterSelected.add(filterTags[2]);
                    filterSelected.add(filterTags[3]);
                    filterSelected.add(filterTags[4]);
                }
            }
        });


        // Same three cases as hotels, for tags[3].
        shopping.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked
                        && !filterSelected.contains(filterTags[3])) {
                    filterSelected.add(filterTags[3]);
                } else if (!isChecked && filterSelected.contains(filterTags[3])
                        && !all.isChecked()) {
                    filterSelected.remove(filterTags[3]);

                } else if (!isChecked && filterSelected.contains(filterTags[3])
                        && all.isChecked()) {
                    all.setChecked(false);
                    filterSelected.clear();
                    filterSelected.add(filterTags[1]);
                    filterSelected.add(filterTags[2]);
                    filterSelected.add(filterTags[3]);
                    filterSelected.add(filterTags[4]);
                }
            }
        });


        // Same three cases as hotels, for tags[4].
        things_to_do.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked
                        && !filterSelected.contains(filterTags[4])) {
                    filterSelected.add(filterTags[4]);
                } else if (!isChecked && filterSelected.contains(filterTags[4])
                        && !all.isChecked()) {
                    filterSelected.remove(filterTags[4]);
                } else if (!isChecked && filterSelected.contains(filterTags[4])
                        && all.isChecked()) {
                    all.setChecked(false);
                    filterSelected.clear();
                    filterSelected.add(filterTags[1]);
                    filterSelected.add(filterTags[2]);
                    filterSelected.add(filterTags[3]);
                    filterSelected.add(filterTags[4]);
                }
            }
        });
    }


    /**
     * The tag is matched as given, without lower-casing, against the PoiMappings sets in this
     * order: hotels, restaurants, shopping, things to do. The first match wins; empty or unmatched
     * tags give "default".
     */
    protected String getGenericTravelTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "default";
        } else if (PoiMappings.HOTELS_SET.contains(tag)) {
            return "hotels";
        } else if (PoiMappings.RESTAURANTS.contains(tag)) {
            return "restaurants";
        } else if (PoiMappings.SHOPPING.contains(tag)) {
            return "shopping";
        } else if (PoiMappings.THINGS_TO_DO.contains(tag)) {
            return "things to do";
        } else {
            return "default";
        }
    }


    /**
     * Creating the annotation for open street
     */
    protected SKAnnotation getSKAnnotation(CustomMapObjectNew object, int id) {
        SKAnnotation annotation = null;

        // Returns null when the object, its location, latitude, longitude or travel activity tag
        // is missing, so callers must skip null. Non-numeric coordinates make Double.parseDouble
        // throw NumberFormatException.
        if(object == null)
            return annotation;
        if(object.getLocation() ==null || TextUtils.isEmpty(object.getLocation().getLon()) || TextUtils.isEmpty(object.getLocation().getLat())
                || TextUtils.isEmpty(object.getTravel_activity_tag()))
            return annotation;


        // id serves as both the annotation id and the unique id, so it must be distinct for each
        // place and differ from USER_LOCATION_ANNOTATION.
        annotation = new SKAnnotation(id);
        annotation.setUniqueID(id);
        SKCoordinate location = new SKCoordinate(Double.parseDouble(object.getLocation().getLat()), Double.parseDouble(object.getLocation().getLon()));
        annotation.setLocation(location);
        annotation.setMininumZoomLevel(2);
        // The pin layout is chosen from the travel activity tag, and the title is shown only for
        // POI.
        annotation.setAnnotationView(getAnnotationView(object.getTravel_activity_tag(), object.getTitle()));

        return annotation;
    }

    protected SKAnnotation getSKAnnotation(CustomMapObject object, int id) {
        SKAnnotation annotation = null;

        // Same checks for the older place model: a missing object, latitude, longitude or primary
        // tag returns null, and non-numeric coordinates throw.
        if(object == null || TextUtils.isEmpty(object.getLongitude()) || TextUtils.isEmpty(object.getPrimarytag())
                || TextUtils.isEmpty(object.getLatitude()) )
            return annotation;

        annotation = new SKAnnotation(id);
        annotation.setUniqueID(id);
        SKCoordinate location = new SKCoordinate(Double.parseDouble(object.getLatitude()), Double.parseDouble(object.getLongitude()));
        annotation.setLocation(location);
        annotation.setMininumZoomLevel(2);
        annotation.setAnnotationView(getAnnotationView(object.getPrimarytag(), object.getTitle()));

        return annotation;
    }

    /**
     *
     * @param  tag Type of station like hotels,shopping etc
     *@param title Title of location.We are showing location name on map mainly for poi
     */
    protected SKAnnotationView getAnnotationView(String tag, String title) {
        SKAnnotationView sktannotationView = new SKAnnotationView();
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout annotationLayout = (RelativeLayout) layoutInflater.inflate(
                getAnnotationViewLayout(tag), null, false);
        // The title is drawn only when the tag equals POI ignoring case. tag must be non-null
        // here, as both getSKAnnotation overloads ensure.
        if (tag.equalsIgnoreCase(POI) && !TextUtils.isEmpty(title)) {
            TextView textView = (TextView) annotationLayout.findViewById(R.id.title);
            textView.setText(title.toUpperCase());
        }
        sktannotationView.setView(annotationLayout);
        return sktannotationView;
    }

    /**
     *
     * @param tag : this method handle the tag and return corrosponding layout.
     * @return the pin layout for the tag
     */
    protected int getAnnotationViewLayout(String tag) {
        // A null tag or an unmatched tag keeps pin_default_layout.
        int layoutId = R.layout.pin_default_layout;
        if (tag != null)
            switch (tag) {
                case HOTELS:
                    layoutId = R.layout.pin_hotel_layout;
                    break;
                case RESTAURANTS:
                    layoutId = R.layout.pin_restaurant_layout;
                    break;
                case SHOPPING:
                    layoutId = R.layout.pin_shopping_layout;
                    break;
                case SIGHTSEEING:
                    layoutId = R.layout.pin_sight_layout;
                    break;
                case POI:
                    layoutId = R.layout.poi_pin;
                    break;
                default:
                    if (PoiMappings.HOTELS_SET.contains(tag.toLowerCase())) {
                        layoutId = R.layout.pin_hotel_layout;
                    } else if (PoiMappings.RESTAURANTS.contains(tag.toLowerCase())) {
                        layoutId = R.layout.pin_restaurant_layout;
                    } else if (PoiMappings.SHOPPING.contains(tag.toLowerCase())) {
                        layoutId = R.layout.pin_shopping_layout;
                    } else if (PoiMappings.THINGS_TO_DO.contains(tag.toLowerCase())) {
                        layoutId = R.layout.pin_sight_layout;
                    } else {
                        layoutId = R.layout.pin_default_layout;
                    }
            }
        return layoutId;
    }


    /**
     * Adding the location of the user.
     *
     * @param location
     */
    protected void addUserLocation(SKCoordinate location) {
        if (mapView != null && location != null) {
            // The old pin is deleted first, so at most one user pin is on the map at a time.
            mapView.deleteAnnotation(USER_LOCATION_ANNOTATION);
            SKAnnotation annotation = new SKAnnotation(USER_LOCATION_ANNOTATION);
            annotation.setUniqueID(USER_LOCATION_ANNOTATION);
            annotation.setLocation(location);
            annotation.setMininumZoomLevel(2);
            // Offsets the pin view by 64 by 64 screen points from the coordinate.
            annotation.setOffset(new SKScreenPoint(64, 64));
            SKAnnotationView sktannotationView = new SKAnnotationView();
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout annotationLayout = (RelativeLayout) layoutInflater.inflate(
                    R.layout.pin_user_location, null, false);
            sktannotationView.setView(annotationLayout);
            annotation.setAnnotationView(sktannotationView);
            mapView.addAnnotation(annotation, SKAnimationSettings.ANIMATION_NONE);
        }
    }


    /**
     * Moves the center of the map to a new position
     * at a fixed zoom level.
     */
    protected void addFocusOnMap(String latitude, String longitude) {
        // Null or empty strings skip the move; non-numeric strings make Double.parseDouble throw.
        if (mapView != null && !TextUtils.isEmpty(latitude)
                && !TextUtils.isEmpty(longitude)) {
            SKCoordinate centeredCoordinate = new SKCoordinate(
                    Double.parseDouble(latitude), Double.parseDouble(longitude));
            // Centres on the coordinate at zoom level 10, animated.
            mapView.setPositionAsCurrent(centeredCoordinate, 10, true);
        }
    }

    /**
     * This method will return the parent tag for secondary tag,
     * e.g. a restaurant sub-type is mapped to its parent tag: restaurants.
     * Tags without a parent are returned unchanged.
     * @param tag
     * @return
     */
    protected String getParentTag(String tag) {
        // tag must not be null. Lookups use the lower-cased tag, but an unmatched tag is returned
        // in its original case.
        if (PoiMappings.HOTELS_SET.contains(tag.toLowerCase())) {
            tag = "hotels";
        } else if (PoiMappings.RESTAURANTS.contains(tag.toLowerCase())) {
            tag =  "restaurants";
        } else if (PoiMappings.SHOPPING.contains(tag.toLowerCase())) {
            tag = "shopping";
        } else if (PoiMappings.THINGS_TO_DO.contains(tag.toLowerCase())) {
            tag = "things to do";
        }
        return tag;
    }

}
