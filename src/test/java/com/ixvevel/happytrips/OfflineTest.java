/*
 * Drives the offline download and the sync of offline changes end to end under Robolectric.
 * Download tests tap the home status button, build DownloadService from the intent that tap
 * started, and wait until no thread still runs code from the offline utils package before they
 * check the store, the image cache, the map file and the notification. Sync tests mark the
 * download done, queue changes in HTDetailHelper, and broadcast a connectivity change.
 * NetworkChangeReceiver then starts JSONPostService, and the test handles that service's intent
 * itself. Before each test two process statics are reset, and after each test the test waits for
 * any download to end and restores the network.
 */
package com.ixvevel.happytrips;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ixvevel.happytrips.activity.FragmentContainerActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.fragments.GuideDetailFragment;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.UserCommentModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;
import com.library.controls.CrossFadeImageView;
import com.library.util.DeviceResourceManager;
import com.library.util.Serializer;
import com.sso.library.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline download and the sync of offline changes, and the rules they rest on. */
public class OfflineTest extends HomeTestBase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The sync tests measure last-sync
     * times against it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Place id that the sync tests attach their comment, rating and upvote to, and later look for
     * in the server feeds.
     */
    private static final String PLACE = "61014";

    private Application app;
    private ConnectivityManager connectivity;
    /**
     * The network the shadow reported at the start. Tests that drop the network set this one back,
     * and downloadEnded restores it after every test.
     */
    private NetworkInfo network;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        // Statics the program keeps for the life of its process; a new process starts without them.
        setStatic(Utils.class, "mCM", null);
        // The sync tests set this flag to true again before each further broadcast that they
        // expect to start a sync.
        setStatic(NetworkChangeReceiver.class, "firstConnect", true);
    }

    @After
    public void downloadEnded() throws Exception {
        // Waits first, so that no download thread from this test runs on into the next one. Only
        // then is the captured network put back.
        waitFor(() -> !downloadRunning());
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    // ------------------------------------------------------------------ download

    @Test
    public void downloadFromHomeStoresTheGuideForOfflineUse() throws Exception {
        FragmentContainerActivity home = launchHome();
        tapDownload(home);
        // Both conditions are needed: the service's in-progress flag must clear, and every thread
        // inside the offline utils package must finish before the stored results are read.
        waitFor(() -> !DownloadService.getDownloadInProgress() && !downloadRunning());

        // 2 is the status a finished download leaves. The stopped-download tests expect 0 instead.
        assertEquals(2, ConstantFunction.getDownloadStatus(app));
        assertNotNull(HTDetailHelper.getInstance(app).getDetailData("61001"));
        assertNotNull(ConstantFunction.getCityMenuListItemData(app, "Itineraries"));
        assertNotNull(ConstantFunction.getSlideShowData(app));
        assertNotNull(ConstantFunction.getCityMapData(app));
        String thumb = HTDetailHelper.getInstance(app).getDetailData("61001").getThumb();
        // The thumbnail URL is sized from the portrait width as width × 2·width/3 in integer
        // maths. For example, 480 gives 480 × 320. The cached file for that URL must be non-empty.
        int width = Utils.getPortraitWidth(app);
        assertTrue(CrossFadeImageView.getCacheFile(app,
                ConstantFunction.getResizedUrl(thumb, width, 2 * width / 3, 5)).length() > 0);
        assertTrue(new File(app.getExternalFilesDir(null), "PreinstalledMaps/downloads/INREG13.skm").length() > 0);
        // When it finishes, the service stops itself, so the next stopped service the shadow
        // recorded must be DownloadService.
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, notifications().getActiveNotifications().length);

        assertEquals(app.getString(R.string.available_offline),
                ((TextView) home.findViewById(R.id.download_status)).getText().toString());
        // A fresh launch reads the stored sync date. The row shows the last-synched label, then a
        // space, then that date.
        FragmentContainerActivity later = launchHome();
        TextView synced = (TextView) later.findViewById(R.id.synch_text);
        assertEquals(app.getString(R.string.last_synched) + " " + ConstantFunction.getLastSyncDate(app),
                synced.getText().toString());
    }

    /** The stored city feed lacks the map places the served one has, and a stopped run left part
     *  of a map package: the download takes the map places from the feed it fetches and writes the
     *  package whole. */
    @Test
    public void downloadTakesTheFetchedMenuFeedAndRewritesALeftoverMapPackage() throws Exception {
        FragmentContainerActivity home = launchHome();
        CityMenuModel stored = ConstantFunction.getCityData(app);
        // Clears the map places of the stored city feed by reflection, so only the feed the
        // download fetches can supply them.
        Field mapPois = CityMenuModel.class.getDeclaredField("allmappoi");
        mapPois.setAccessible(true);
        mapPois.set(stored, null);
        ConstantFunction.setCityData(app, stored);
        // Leaves partial content at the exact path the download writes the package to, creating
        // the parent folders first.
        File skm = new File(app.getExternalFilesDir(null), "PreinstalledMaps/downloads/INREG13.skm");
        skm.getParentFile().mkdirs();
        Files.write(skm.toPath(), "Stand-in map".getBytes(StandardCharsets.UTF_8));

        tapDownload(home);
        waitFor(() -> !DownloadService.getDownloadInProgress() && !downloadRunning());
        assertNotNull(ConstantFunction.getCityMapData(app));
        // Compares the whole file, so the run must write the complete package rather than treat
        // the existing file as already done.
        assertEquals("Stand-in map package file INREG13.skm\n",
                new String(Files.readAllBytes(skm.toPath()), StandardCharsets.UTF_8));
    }

    /** A stored guide lists a card whose own card list is empty. */
    @Test
    public void storedGuideListsACardWithAnEmptyCardList() throws Exception {
        FragmentContainerActivity home = launchHome();
        tapDownload(home);
        waitFor(() -> !DownloadService.getDownloadInProgress() && !downloadRunning());
        // Opens a guide through the shared-link parser. The wait also needs GuideTest.list to find
        // the card list, which exists only once the fragment's view does.
        ConstantFunction.parseSharedURL(home, "gs62005");
        waitFor(() -> home.getCurrentFragment() instanceof GuideDetailFragment
                && GuideTest.list(home.getCurrentFragment().getView()) != null);
        // The card titled Monsoon notes must still be listed even though its own card list is
        // empty.
        assertTrue(GuideTest.texts(GuideTest.list(home.getCurrentFragment().getView()), R.id.city_name)
                .contains("Monsoon notes"));
    }

    @Test
    public void networkLossStopsTheDownloadAndALaterStartRunsAgain() throws Exception {
        FragmentContainerActivity home = launchHome();
        tapDownload(home);

        // Dropping the active network and broadcasting CONNECTIVITY_ACTION is what makes the
        // receiver stop the running download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !downloadRunning());
        assertFalse(DownloadService.getDownloadInProgress());
        assertEquals("A network error has occured. Please try later.", ShadowToast.getTextOfLatestToast());
        // A stopped download resets the status to 0 and leaves no notification showing.
        assertEquals(0, ConstantFunction.getDownloadStatus(app));
        assertEquals(0, notifications().getActiveNotifications().length);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the receiver handle the reconnect. Clearing the started services then drops
        // anything that broadcast started, so the next started intent that tapDownload reads is
        // the one from the tap.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        tapDownload(home);
        waitFor(() -> !DownloadService.getDownloadInProgress() && !downloadRunning());
        assertEquals(2, ConstantFunction.getDownloadStatus(app));
    }

    @Test
    public void secondStartWhileRunningOnlySaysSoAndStopEndsTheDownload() throws Exception {
        FragmentContainerActivity home = launchHome();
        ServiceController<DownloadService> service = tapDownload(home);
        // Records the download thread id, so the test can show that the second start does not
        // spawn a new thread.
        long thread = DownloadService.downloadThreadId;

        home.findViewById(R.id.iv_status).performClick();
        // Delivers the second tap's intent to the same service instance with start id 2, as the
        // system would for a service that is already running.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> app.getString(R.string.download_in_progress).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(thread, DownloadService.downloadThreadId);

        // Notification 1002 is the one tapDownload watches for progress. Its first action must be
        // Stop.
        Notification shown = shadowOf(notifications()).getNotification(1002);
        assertEquals("Stop", shown.actions[0].title.toString());
        // Sending the action's PendingIntent starts the service with the stop intent, and start id
        // 3 hands that intent to the running instance.
        shown.actions[0].actionIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        waitFor(() -> !downloadRunning());
        assertFalse(DownloadService.getDownloadInProgress());
        assertEquals(0, ConstantFunction.getDownloadStatus(app));
    }

    // ------------------------------------------------------------------ sync

    @Test
    public void reconnectingPostsPendingChangesAndClearsThem() throws Exception {
        // Marks the download as done (status 2). Every sync test does this before it syncs.
        ConstantFunction.setDownloadStatus(launchHome(), 2);
        signIn();
        HTDetailHelper store = HTDetailHelper.getInstance(app);
        UserCommentModel comment = new UserCommentModel();
        comment.setCommentText("Synced review of the emporium");
        // Queues a comment, a rating of 4 and an upvote keyed 71014 for the place. Each of these
        // adds a pending entry to the store's sync list.
        store.updateUserComment(PLACE, comment, 0, 0);
        store.updateUserRating(PLACE, "4", 0, 0);
        HashMap<String, Boolean> upvotes = new HashMap<>();
        upvotes.put("71014", true);
        store.update(PLACE, 1, 0, 1, 0, 0, upvotes, 0);

        runSync();
        // A successful sync empties the pending list and stores a last-sync time from within the
        // last day.
        assertTrue(store.getUserSyncList().isEmpty());
        assertTrue(System.currentTimeMillis() - ConstantFunction.getLastSyncTime(app) < DAY);
        assertNotNull(shadowOf(notifications()).getNotification(8));
        // Each queued change must have reached the server feeds, which are queried by the uuid
        // that signIn stores: the comment under the place, the place in the wishlist activity, and
        // the quoted rating.
        assertTrue(get("http://feeds.example/comment_count.cms?msid=" + PLACE).contains("Synced review of the emporium"));
        assertTrue(get("http://feeds.example/ssoapi/activitylist.cms?uuid=sync-user&activityType=Wishlist").contains(PLACE));
        assertTrue(get("http://feeds.example/ssoapi/getuserrating.cms?uuid=sync-user&msid=" + PLACE).contains("\"4\""));
    }

    @Test
    public void syncWaitsADayAfterTheLastOne() throws Exception {
        ConstantFunction.setDownloadStatus(launchHome(), 2);
        // The last sync is set to one minute short of a day ago (DAY − 60,000 ms), so the
        // broadcast must start no service.
        ConstantFunction.setLastSyncTime(app, System.currentTimeMillis() - DAY + 60000);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // The flag is reset so the next broadcast is handled like a first connect. With the last
        // sync a day and a minute ago, the sync service now starts.
        setStatic(NetworkChangeReceiver.class, "firstConnect", true);
        ConstantFunction.setLastSyncTime(app, System.currentTimeMillis() - DAY - 60000);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JSONPostService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pendingChangesStayUnlessTheServerAnswersTrue() throws Exception {
        ConstantFunction.setDownloadStatus(launchHome(), 2);
        HTDetailHelper store = HTDetailHelper.getInstance(app);
        // Queues a rating while no user is signed in.
        store.updateUserRating(PLACE, "9", 0, 0);

        runSync();
        // With no signed-in user, the sync shows this prompt and keeps the change queued.
        assertEquals("Please login to sync your offline changes to server", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.getUserSyncList().size());

        signIn();
        setStatic(NetworkChangeReceiver.class, "firstConnect", true);
        // After signing in, a second sync still leaves the one change queued and the last-sync
        // time at 0, so sending the change is not enough to clear it.
        runSync();
        assertEquals(1, store.getUserSyncList().size());
        assertEquals(0, ConstantFunction.getLastSyncTime(app));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the home status row's download button and runs the service the tap starts. */
    private ServiceController<DownloadService> tapDownload(FragmentContainerActivity home) throws Exception {
        // The tap must start DownloadService. The service is then built from that exact intent and
        // given start id 1.
        home.findViewById(R.id.iv_status).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        ServiceController<DownloadService> service =
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Running once the notification shows progress and the service thread has handed over.
        waitFor(() -> {
            // The progress text contains % once the download reports a percentage.
            // downloadThreadId is read again on every poll, and the thread it names must have
            // ended.
            Notification shown = shadowOf(notifications()).getNotification(1002);
            return shown != null && String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)).contains("%")
                    && !alive(DownloadService.downloadThreadId);
        });
        return service;
    }

    /** The network comes back: the receiver starts the sync service, which handles its intent. */
    private void runSync() throws Exception {
        // Idling the main looper runs the receiver for the broadcast. Calling onHandleIntent
        // directly runs the sync on the test thread, so it has finished when runSync returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(JSONPostService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(JSONPostService.class, started).create().get().onHandleIntent(started);
    }

    /**
     * Signs in by storing a serialized User under the current_user preference, skipping the
     * sign-in flow. Its id is the uuid that the sync feeds are queried with.
     */
    private void signIn() {
        new DeviceResourceManager(app).addToSharedPref("current_user", Serializer.serialize(
                new User("sync-user", "traveller@mail.example", "Asha", "Nair", "Kochi", "")));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** True while a stage of the offline download still runs on some thread. */
    private static boolean downloadRunning() {
        // Scans the stack of every live thread for a frame from the offline utils package. A
        // single such frame means a download stage is still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.ixvevel.happytrips.offline.utils.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean alive(long threadId) {
        // Looks the id up among the live threads. A thread that has ended is no longer in
        // getAllStackTraces.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getId() == threadId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the field whatever its access. The null target works only because the field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
