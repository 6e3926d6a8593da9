/*
 * Exercises the city, section and near-me map screens, online through GoogleMap and offline
 * through SKMaps. The test reads inner fields of both by reflection (pins, marker snippets,
 * target, markerTapListener, annotations). Online tests start from home(), which builds the
 * activity and keeps its controller. A later step can then call moveUserTo to set a new last known
 * GPS fix and pause and resume that same activity. Offline tests first call downloadAndRestart,
 * which runs the three offline downloaders, marks the download done, runs the application's
 * onCreate again and launches home anew. A marker's title comes from deserializing its snippet
 * into a place object; a marker without a snippet is counted as the user's dot.
 */
package com.ixvevel.happytrips.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.library.util.Serializer;
import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.HomeTestBase;
import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.CustomMapObjectNew;
import com.ixvevel.happytrips.offline.utils.LatLong;
import com.ixvevel.happytrips.offline.utils.OfflineDatabaseCreator;
import com.ixvevel.happytrips.offline.utils.OfflineDownloadManager;
import com.ixvevel.happytrips.offline.utils.OfflineDownloadManagerInterface;
import com.ixvevel.happytrips.offline.utils.OfflineGuidesDownlaoder;
import com.ixvevel.happytrips.offline.utils.OfflineMapDownloader;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;
import com.skobbler.ngx.SKMaps;
import com.skobbler.ngx.map.SKAnnotation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city, section and near-me maps online and offline, and the map filter. */
public class MapTest extends HomeTestBase {

    /**
     * The three hotel places; the filter test expects exactly these after the other category boxes
     * are clicked.
     */
    private static final List<String> HOTELS = Arrays.asList(
            "Green Valley Resort", "Misty Hills Homestay", "Kabini Tree House Retreat");
    private Application app;
    /**
     * Set by home(), so a test can pause and resume the activity that last launched.
     */
    private ActivityController<FragmentContainerActivity> controller;
    /**
     * Raised with every fix, so each new location carries a later time than the one before.
     */
    private long fixTime = 1;

    /**
     * Runs before each test: grants both location permissions, resets the static
     * OfflineDownloadManager.shouldStop, which outlives a single test, and places the user.
     */
    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OfflineDownloadManager.shouldStop = false;
        moveUserTo(11.6090, 76.0830); // Misty Hills Homestay, Kalpetta
    }

    /** Home's map block opens the city map: every place, fitted, the user; marker -> dialog -> detail. */
    @Test
    public void onlineCityMapShowsPlacesAndUserAndOpensPlaceFromMarker() throws Exception {
        FragmentContainerActivity activity = home();
        activity.findViewById(R.id.map_data).performClick();
        OnlineMapFragment map = screen(activity, OnlineMapFragment.class);
        // 14 place markers and exactly one user dot must be on the map before the camera is read.
        waitFor(() -> map.map != null && titles(map.map).size() == 14 && userDots(map.map) == 1);
        // target is the camera centre; fitting to the places' bounding box puts it at the
        // midpoint, e.g. latitude (11.5094 + 11.9105) / 2 = 11.70995.
        LatLng centre = ReflectionHelpers.getField(map.map, "target");
        assertEquals((11.5094 + 11.9105) / 2, centre.latitude, 1e-6); // the box of all places
        assertEquals((75.9563 + 76.2592) / 2, centre.longitude, 1e-6);

        tap(map.map, "Pookode Lake");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pookode Lake", shadowOf(dialog).getTitle().toString());
        // In the marker dialog, item 2 is View details and item 0 is Get directions.
        shadowOf(dialog).clickOnItem(2); // View details
        PoiDetailFragment detail = screen(activity, PoiDetailFragment.class);
        assertEquals("Pookode Lake", ReflectionHelpers.getField(detail, "mTitle"));
    }

    /** The user's dot follows a new position on the city map; the old dot goes. */
    @Test
    public void cityMapMovesTheUserDot() throws Exception {
        FragmentContainerActivity activity = home();
        activity.findViewById(R.id.map_data).performClick();
        OnlineMapFragment map = screen(activity, OnlineMapFragment.class);
        waitFor(() -> map.map != null && titles(map.map).size() == 14 && userDots(map.map) == 1);
        moveUserTo(11.6654, 76.2592);
        // The new position is only set as the last known location, so the test pauses and resumes
        // the activity before expecting the map to follow it.
        controller.pause().resume();
        // userCoord equal to the new latitude shows the fix reached the fragment; a dot count
        // still at 1 shows the old dot was removed rather than a second one added.
        waitFor(() -> map.userCoord.latitude == 11.6654);
        assertEquals(1, userDots(map.map));
    }

    /** A section's map holds every place of the section, fitted to their box; marker -> directions. */
    @Test
    public void sectionMapOnlineFitsItsPlacesAndGivesDirections() throws Exception {
        FragmentContainerActivity activity = openSectionMap(home());
        OnlineMapFragment map = screen(activity, OnlineMapFragment.class);
        // The section's places are read from the fragment itself, so the expected box follows
        // whatever the section holds.
        List<CustomMapObject> places = ReflectionHelpers.getField(map, "list");
        waitFor(() -> map.map != null && titles(map.map).size() == places.size());
        // The start values lie beyond the valid latitude and longitude ranges, so the first place
        // sets all four edges.
        double south = 90, north = -90, west = 180, east = -180;
        for (CustomMapObject place : places) {
            south = Math.min(south, Double.parseDouble(place.getLatitude()));
            north = Math.max(north, Double.parseDouble(place.getLatitude()));
            west = Math.min(west, Double.parseDouble(place.getLongitude()));
            east = Math.max(east, Double.parseDouble(place.getLongitude()));
        }
        LatLng centre = ReflectionHelpers.getField(map.map, "target");
        assertEquals((south + north) / 2, centre.latitude, 1e-6);
        assertEquals((west + east) / 2, centre.longitude, 1e-6);

        tap(map.map, places.get(0).getTitle());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Get directions
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Only the first five characters of the latitude are compared, e.g. "11.60" from
        // "11.6090", so the directions address may carry the coordinate with other rounding.
        assertTrue(directions.getDataString().contains("daddr=" + places.get(0).getLatitude().substring(0, 5)));
    }

    /** After the download, on a later start, the drawer's city map opens offline with the stored places. */
    @Test
    public void offlineCityMapAfterDownloadOnLaterStart() throws Exception {
        FragmentContainerActivity activity = downloadAndRestart();
        activity.findViewById(R.id.city_map).performClick();
        OfflineMapFragment map = screen(activity, OfflineMapFragment.class);
        // places leaves out the user pin, so 14 counts place annotations only.
        waitFor(() -> map.mapView != null && places(map).size() == 14);

        // The place's index in listNew is used as its annotation id, so the annotation selected is
        // the one for the place found in the list.
        int spiceMarket = indexOf(map.listNew, "Wayanad Spice Market");
        map.onAnnotationSelected(annotation(map, spiceMarket));
        assertEquals("Wayanad Spice Market", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** The offline section map draws every place of the section (the first too); the user pin opens nothing. */
    @Test
    public void sectionMapOfflineDrawsEveryPlace() throws Exception {
        FragmentContainerActivity activity = openSectionMap(downloadAndRestart());
        OfflineMapFragment map = screen(activity, OfflineMapFragment.class);
        // map.position is awaited too, so the user's position is known before the GPS button is
        // pressed.
        waitFor(() -> map.mapView != null && places(map).size() == map.list.size() && map.position != null);
        // Id 0, the first place of the section, must be drawn as well.
        assertTrue(places(map).contains(0));
        activity.findViewById(R.id.ic_gps).performClick(); // the user's pin
        assertTrue(annotations(map).contains(GlobalMapFragment.USER_LOCATION_ANNOTATION));

        // The reset clears the latest dialog, so a null afterwards shows that selecting the user
        // pin opened none.
        ShadowAlertDialog.reset();
        map.onAnnotationSelected(annotation(map, GlobalMapFragment.USER_LOCATION_ANNOTATION));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Near me online (drawer) shows the near-by places around the user; a new position after a pause finds others instead. */
    @Test
    public void nearMeOnlineShowsPlacesAroundTheUser() throws Exception {
        FragmentContainerActivity activity = home();
        activity.findViewById(R.id.near_me).performClick();
        NearMeOnlineMapFragment map = screen(activity, NearMeOnlineMapFragment.class);
        // The main looper is moved 600 ms ahead so work the near-me screen posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> map.map != null && titles(map.map).size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList("Misty Hills Homestay", "Spice Route Kitchen", "Tribal Crafts Emporium")),
                new TreeSet<>(titles(map.map)));
        // No progress dialog may still be showing once the places are in.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing()); // "Searching for places..."
        }

        tap(map.map, "Spice Route Kitchen");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // View details
        screen(activity, PoiDetailFragment.class);
        // Back leaves the detail for the same near-me fragment, whose map is checked again below.
        activity.onBackPressed();

        moveUserTo(11.6654, 76.2592); // Bamboo Cafe, Sultan Bathery
        controller.pause().resume();
        waitFor(() -> titles(map.map).contains("Wayanad Spice Market"));
        assertFalse(titles(map.map).contains("Misty Hills Homestay")); // 20 km away now
        assertEquals(1, userDots(map.map));
    }

    /** Near me offline (drawer, after the download) shows the stored places around the user, again after a move. */
    @Test
    public void nearMeOfflineShowsStoredPlacesAroundTheUser() throws Exception {
        FragmentContainerActivity activity = downloadAndRestart();
        activity.findViewById(R.id.near_me).performClick();
        NearMeOfflineMapFragment map = screen(activity, NearMeOfflineMapFragment.class);
        // nearMeTitles gives an empty set until the map view and list exist, so the comparison
        // simply keeps failing until then.
        waitFor(() -> nearMeTitles(map).equals(
                new TreeSet<>(Arrays.asList("Misty Hills Homestay", "Spice Route Kitchen", "Tribal Crafts Emporium"))));
        assertTrue(annotations(map).contains(GlobalMapFragment.USER_LOCATION_ANNOTATION));

        moveUserTo(11.6654, 76.2592);
        controller.pause().resume();
        // After the move, the near set changes to the two places around the new position.
        waitFor(() -> nearMeTitles(map).equals(new TreeSet<>(Arrays.asList("Bamboo Cafe", "Wayanad Spice Market"))));
    }

    /** The filter (hotels only) holds on the map and on the next visit, also when Filter is pressed again. */
    @Test
    public void mapFilterIsKeptBetweenVisits() throws Exception {
        FragmentContainerActivity activity = home();
        activity.findViewById(R.id.map_data).performClick();
        OnlineMapFragment first = screen(activity, OnlineMapFragment.class);
        waitFor(() -> first.map != null && titles(first.map).size() == 14);
        android.support.v7.app.AlertDialog filter = openFilter(activity);
        // The four clicks toggle these boxes, after which only hotels must remain, as the
        // assertion after Filter checks.
        for (int box : new int[]{R.id.all, R.id.restaurants, R.id.shopping, R.id.things_to_do}) {
            filter.findViewById(box).performClick();
        }
        pressFilter(filter);
        assertEquals(new TreeSet<>(HOTELS), new TreeSet<>(titles(first.map)));

        activity.onBackPressed();
        // Back must reach the home fragment before the map block can be tapped again.
        waitFor(() -> activity.getCurrentFragment() instanceof HomeBaseFragment);
        activity.findViewById(R.id.map_data).performClick();
        OnlineMapFragment second = screen(activity, OnlineMapFragment.class);
        // second != first shows a new fragment; 3 markers show the stored filter applied before
        // the dialog is touched.
        waitFor(() -> second != first && second.map != null && titles(second.map).size() == 3);
        filter = openFilter(activity);
        // The dialog reopened on the new visit still shows hotels checked, and pressing Filter
        // again must keep the hotel-only map.
        assertTrue(((android.widget.CheckBox) filter.findViewById(R.id.hotels)).isChecked());
        pressFilter(filter);
        assertEquals(new TreeSet<>(HOTELS), new TreeSet<>(titles(second.map)));
    }

    /** The category of a place comes from its (lower-case) tag. */
    @Test
    public void categoryOfAPlaceFromItsTag() {
        // A bare, unattached fragment is enough here, since only the tag mapping is checked.
        GlobalMapFragment map = new GlobalMapFragment();
        assertEquals("things to do", map.getGenericTravelTag("sightseeing"));
        assertEquals("things to do", map.getGenericTravelTag("waterfall"));
        assertEquals("hotels", map.getGenericTravelTag("resort"));
        assertEquals("restaurants", map.getGenericTravelTag("kerala cuisine"));
        assertEquals("shopping", map.getGenericTravelTag("spice shop"));
        assertEquals("default", map.getGenericTravelTag("airport"));
        // An unknown tag and an empty one both fall back to default.
        assertEquals("default", map.getGenericTravelTag(""));
    }

    /** The box around the user reaches 1 km each way; [0],[1] and [4],[5] are opposite corners. */
    @Test
    public void boxAroundTheUser() {
        // Centre and 1000 by 1000 metres go in; each returned edge is measured back from the
        // centre with Location.distanceBetween, to within 10 m.
        double[] box = new LatLong().getLatLongCordinatesAroundUserLocation(11.6090, 76.0830, 1000, 1000, 8);
        assertEquals(1000, metres(11.6090, 76.0830, box[0], 76.0830), 10);
        assertEquals(1000, metres(11.6090, 76.0830, 11.6090, box[1]), 10);
        assertEquals(1000, metres(11.6090, 76.0830, box[4], 76.0830), 10);
        assertEquals(1000, metres(11.6090, 76.0830, 11.6090, box[5]), 10);
        // [0] lies north and [1] west of the centre, [4] south and [5] east.
        assertTrue(box[0] > 11.6090 && box[4] < 11.6090 && box[1] < 76.0830 && box[5] > 76.0830);
    }

    // ------------------------------------------------------------------ helpers

    private FragmentContainerActivity home() throws Exception {
        // Keeps the controller in the field so the test can later pause and resume this activity;
        // a second call replaces it.
        controller = Robolectric.buildActivity(FragmentContainerActivity.class).setup();
        FragmentContainerActivity activity = controller.get();
        waitFor(() -> homeRow(activity, "Places to visit") != null);
        return activity;
    }

    private void moveUserTo(double latitude, double longitude) {
        // Sets the GPS last known location rather than sending an update, so a screen sees the
        // position only when it reads that location again.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(fixTime++);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled each time, before the location is set.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Stores what the offline download stores (guides, places, map points, map package), then starts again. */
    private FragmentContainerActivity downloadAndRestart() throws Exception {
        home();
        // The listener is a dynamic proxy whose every method returns null, so the downloaders'
        // calls to it do nothing.
        OfflineDownloadManagerInterface quiet = (OfflineDownloadManagerInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OfflineDownloadManagerInterface.class}, (p, m, a) -> null);
        // The three run one after another on the test thread: guides, then the places database,
        // then the map package.
        new OfflineGuidesDownlaoder(app, quiet).run();
        new OfflineDatabaseCreator(app, quiet).run();
        new OfflineMapDownloader(app, quiet).run();
        ConstantFunction.setDownloadStatus(app, 2);
        // Clearing SKMaps' static instance and calling the application's onCreate again repeats a
        // fresh process start; the assertion checks SKMaps came up initialised.
        ReflectionHelpers.setStaticField(SKMaps.class, "instance", null); // a new process
        ((HappyTripsApplication) app).onCreate();
        assertTrue(SKMaps.getInstance().isSKMapsInitialized());
        // Launches home again with a new controller, from which the offline screens are opened.
        return home();
    }

    private static FragmentContainerActivity openSectionMap(FragmentContainerActivity activity) throws Exception {
        // Opens the Places to visit section, then waits for its map icon before tapping it.
        homeRow(activity, "Places to visit").performClick();
        waitFor(() -> mapIcon(activity.getWindow().getDecorView()) != null);
        mapIcon(activity.getWindow().getDecorView()).performClick();
        return activity;
    }

    /** The section's map icon (on its places tab). */
    private static View mapIcon(View view) {
        // Only a visible icon with a click listener counts; the search is depth first and returns
        // the first such view, or null.
        if (view.getId() == R.id.map_icon && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View icon = mapIcon(((ViewGroup) view).getChildAt(i));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    private static <T> T screen(FragmentContainerActivity activity, Class<T> type) throws Exception {
        // Waits until the current fragment has the type, then returns it cast to that type.
        waitFor(() -> type.isInstance(activity.getCurrentFragment()));
        return type.cast(activity.getCurrentFragment());
    }

    private static android.support.v7.app.AlertDialog openFilter(FragmentContainerActivity activity) {
        // The refine menu item opens the filter; the latest shown dialog is taken as that filter.
        shadowOf(activity).clickMenuItem(R.id.refine);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pressFilter(android.support.v7.app.AlertDialog filter) {
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Object> pins(GoogleMap map) {
        return ReflectionHelpers.getField(map, "pins");
    }

    /** The titles of the place markers on the map. */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Object pin : pins(map)) {
            // The snippet holds a serialized place, which may be a CustomMapObjectNew or a
            // CustomMapObject; any other object adds no title.
            Object place = Serializer.deserialize(((Marker) ReflectionHelpers.getField(pin, "marker")).getSnippet());
            if (place instanceof CustomMapObjectNew) {
                titles.add(((CustomMapObjectNew) place).getTitle());
            } else if (place instanceof CustomMapObject) {
                titles.add(((CustomMapObject) place).getTitle());
            }
        }
        return titles;
    }

    private static int userDots(GoogleMap map) {
        int dots = 0;
        for (Object pin : pins(map)) {
            // A marker with a null snippet counts as one user dot.
            dots += ((Marker) ReflectionHelpers.getField(pin, "marker")).getSnippet() == null ? 1 : 0;
        }
        return dots;
    }

    /** Taps the marker of the place, as the map hands a tap to its listener. */
    private static void tap(GoogleMap map, String title) throws Exception {
        for (Object pin : pins(map)) {
            Marker marker = ReflectionHelpers.getField(pin, "marker");
            Object place = Serializer.deserialize(marker.getSnippet());
            // The getter is chosen by the place's class; the first match is handed to the map's
            // own marker listener, so the app opens its dialog as on a real tap.
            if (place != null && title.equals(place instanceof CustomMapObject
                    ? ((CustomMapObject) place).getTitle() : ((CustomMapObjectNew) place).getTitle())) {
                ((GoogleMap.OnMarkerClickListener) ReflectionHelpers.getField(map, "markerTapListener")).onMarkerClick(marker);
                return;
            }
        }
        // The test fails when no marker has the title.
        throw new AssertionError("no marker for " + title);
    }

    /** The ids of the place annotations (not the user's pin). */
    private static List<Integer> places(GlobalMapFragment map) {
        List<Integer> ids = annotations(map);
        // remove(Integer) removes the value, not the element at that index as remove(int) would.
        ids.remove(Integer.valueOf(GlobalMapFragment.USER_LOCATION_ANNOTATION));
        return ids;
    }

    private static List<Integer> annotations(GlobalMapFragment map) {
        List<Integer> ids = new ArrayList<>();
        // The annotation list is read from the map view's field by reflection.
        for (SKAnnotation annotation : ReflectionHelpers.<List<SKAnnotation>>getField(map.mapView, "annotations")) {
            ids.add(annotation.getUniqueID());
        }
        return ids;
    }

    private static SKAnnotation annotation(GlobalMapFragment map, int id) {
        for (SKAnnotation annotation : ReflectionHelpers.<List<SKAnnotation>>getField(map.mapView, "annotations")) {
            if (annotation.getUniqueID() == id) {
                return annotation;
            }
        }
        throw new AssertionError("no annotation " + id);
    }

    private static int indexOf(List<CustomMapObjectNew> places, String title) {
        for (int i = 0; i < places.size(); i++) {
            if (title.equals(places.get(i).getTitle())) {
                return i;
            }
        }
        // -1 when no place has the title.
        return -1;
    }

    /** The titles of the near-me places drawn on the offline map. */
    private static TreeSet<String> nearMeTitles(NearMeOfflineMapFragment map) {
        TreeSet<String> titles = new TreeSet<>();
        List<CustomMapObject> places = ReflectionHelpers.getField(map, "list");
        // Empty set until both the map view and the near-me list exist.
        if (map.mapView == null || places == null) {
            return titles;
        }
        for (int id : annotations(map)) {
            // Annotation ids index the near-me list; the user pin and ids beyond the list add no
            // title.
            if (id != GlobalMapFragment.USER_LOCATION_ANNOTATION && id < places.size()) {
                titles.add(places.get(id).getTitle());
            }
        }
        return titles;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0].
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }
}
