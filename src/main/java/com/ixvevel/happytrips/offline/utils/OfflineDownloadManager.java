/*
 * Drives the offline download of a guide through three stages run one after another: guide feeds
 * with their database, then images, then maps. startDownload opens a notification and starts the
 * guide stage on a one-thread pool. The image stage splits every stored image URL across a pool of
 * twice the core count. Once every image worker has reported back, the map stage runs, and
 * setDownloadCompleted then records the result, broadcasts it, shuts the pools and stops the
 * service. Progress and state live mostly in static fields, getInstance keeps one manager and
 * replaces its context on each call, and the volatile shouldStop flag lets stop() halt the stages
 * that check it.
 */
package com.ixvevel.happytrips.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.library.managers.DownloadSizeCalculator;
import com.ixvevel.happytrips.DownloadService;
import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.manager.DownloadNotificationManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.ImageObject;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OfflineDownloadManager implements OfflineDownloadManagerInterface {
    private static final int KEEP_ALIVE_TIME = 1;
    /**
     * Read from worker threads between steps, hence volatile; while true, each stage entry cancels
     * the notification instead of starting work, and only stop(false) clears it.
     */
    public static volatile boolean shouldStop = false;
    public static final String BROADCAST_INTENT_DOWNLOAD_SERVICE = "broadcast_intent_download_service";
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Twice this value is both the image pool size and the number of completion reports that must
     * arrive before the map stage starts.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Counts images since the last image notification refresh; see updateImageDownloadStatus.
     */
    private static int imageNotification = 0;
    private static int imageCount = 0;
    private static OfflineDownloadManager offlineDownloadManager;
    private static List<ImageObject> imgURLList;
    private static Context context;
    private static LinkedBlockingQueue imageDownloadWorkQueue = new LinkedBlockingQueue();
    private static LinkedBlockingQueue guidesDownloadWorkQueue = new LinkedBlockingQueue();
    /**
     * Number of image workers that have reported completion; reset when the image stage starts and
     * when the run completes.
     */
    private static int imageThreadCompleted = 0;
    /**
     * Shared progress value: a count of finished guide URLs in the guide stage, a 0 to 100
     * percentage in the map stage, and 100 after stopDownload.
     */
    private static int downloadStatus;
    private static String content;
    private static ThreadPoolExecutor imageDownloadThreadPool;
    private ThreadPoolExecutor guidesDownloadThreadPool;
    private static DownloadNotificationManager notifyManager;
    private String message;
    /**
     * Total number of image URLs, used as the denominator of the image notification.
     */
    private static int size;

    private OfflineDownloadManager() {
        super();
    }

    private boolean isImageDownloadStarted = false;

    /**
     * Not synchronized, and the context is overwritten on every call; startNewDownloadNotification
     * casts it to DownloadService, so a download must be started with the service as context.
     */
    public static OfflineDownloadManager getInstance(Context appContext) {
        context = appContext;
        if (offlineDownloadManager == null) {
            offlineDownloadManager = new OfflineDownloadManager();
        }
        return offlineDownloadManager;
    }

    public void startDownload() {
        // The stored stage is read here, but startGuideDownload sets it to guides straight away,
        // so every run begins with the guide stage.
        DOWNLOAD_STAGE = ConstantFunction.getTypeDownloadStatus(context, "download_stage");
        notifyActivity("Downloading Guides...");
        startNewDownloadNotification("Downloading Data");
        startGuideDownload();
    }


    public void startGuideDownload() {
        DOWNLOAD_STAGE = STAGE_GUIDES;
        if (shouldStop) {
            cancelNotification();
        } else {
            // One thread, so the database creator (which starts the image stage) runs after the
            // guides downloader has stored the master feed and slide show images.
            guidesDownloadThreadPool = new ThreadPoolExecutor(1,
                    1, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, guidesDownloadWorkQueue);

            OfflineGuidesDownlaoder guidesDownloader = new OfflineGuidesDownlaoder(context, offlineDownloadManager);
            guidesDownloadThreadPool.execute(guidesDownloader);

            OfflineDatabaseCreator dBCreator = new OfflineDatabaseCreator(context, offlineDownloadManager);
            guidesDownloadThreadPool.execute(dBCreator);

        }
    }


    @Override
    public void startImageDownload() {
        imageThreadCompleted = 0;
        imageCount = 0;
        DOWNLOAD_STAGE = STAGE_IMAGES;
        if (shouldStop) {
            cancelNotification();
        } else {
            notifyActivity("Downloading Images...");

            // Core and maximum sizes are equal and the queue is unbounded, so the pool keeps a
            // fixed number of threads and queues any extra tasks.
            imageDownloadThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES * 2,
                    NUMBER_OF_CORES * 2, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, imageDownloadWorkQueue);
            ImageMappingHelper imageMappingHelper = ImageMappingHelper.getInstance(context);
            isImageDownloadStarted = true;
            imgURLList = imageMappingHelper.getAllImageUrls();
            // With 4 cores there are 8 workers and count = size / 7; for 100 URLs, workers 0 to 6
            // take 14 each (98 in all) and worker 7 takes the last 2. Dividing by one less than
            // the worker count keeps 7 * count within size, so no sublist runs past the end; with
            // fewer than 7 URLs, count is 0 and the last worker takes them all.
            int count = imgURLList.size() / (NUMBER_OF_CORES * 2 - 1);
            size = imgURLList.size();

            // Split the image list across the worker threads; the last one takes the remainder
            for (int i = 0; i < NUMBER_OF_CORES * 2; i++) {
                ImageOfflineDownloader run;
                if (i == (NUMBER_OF_CORES * 2) - 1)
                    run = new ImageOfflineDownloader(i, context, new ArrayList<ImageObject>(imgURLList.subList(i * count, imgURLList.size())), offlineDownloadManager);
                else
                    run = new ImageOfflineDownloader(i, context, new ArrayList<ImageObject>(imgURLList.subList(i * count, (i + 1) * count)), offlineDownloadManager);
                imageDownloadThreadPool.execute(run);
            }
            // Shows 0 of size images right away, before any worker reports.
            updateNotificationImage("Downloading Images", size);
        }

    }

    public void startMapDownload() {
        // This flag persists between runs, so a map stored once is skipped and the run completes
        // immediately.
        SharedPreferences preferences = context.getSharedPreferences("key_map_download_status", Context.MODE_PRIVATE);

        boolean isMapDownloadComplete = preferences.getBoolean("key_map_download_status", false);
        if (!isMapDownloadComplete) {
            if (shouldStop) {
                cancelNotification();
            } else {
                DOWNLOAD_STAGE = STAGE_MAPS;
                DownloadService.setDownloadingMessage("Downloading Maps.....");
                notifyActivity("Downloading Maps...");
                updateMapDownloadStatus("Downloading Maps", 100, 0);
                OfflineMapDownloader mapDownloader = new OfflineMapDownloader(context, this);
                // run() is called directly, so the map download runs on the calling thread; from
                // setImageThreadCompletionStatus, that is the last image worker, while it still
                // holds the manager's lock.
                mapDownloader.run();
            }
        } else {
            DOWNLOAD_STAGE = 0;
            setDownloadCompleted();
        }
    }


    @Override
    public void setImageThreadCompletionStatus(String message) {
        // The lock makes the count and the message append atomic, so only the last worker to
        // report sees the total reached and starts the map stage.
        synchronized (this) {
            imageThreadCompleted++;
            fileMessage += message;
            if (imageThreadCompleted == NUMBER_OF_CORES * 2) {
                startMapDownload();
            }
        }
    }

    @Override
    public void setMapDownloadCompletionStatus() {
        setDownloadCompleted();
    }

    @Override
    public void writeToFile(String path, String filesData) {

        // Appends to toiApp.txt in the external storage root only when the file already exists; if
        // it is absent, it is created empty and this call's data is not written. Errors while
        // writing are ignored.
        synchronized (this) {

            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard, "toiApp.txt");

                if (file.exists()) {
                    try {
                        FileOutputStream stream = new FileOutputStream(file, true);

                        OutputStreamWriter myOutWriter = new OutputStreamWriter(stream);
                        myOutWriter.append(filesData);

                        myOutWriter.close();

                        stream.close();
                    } catch (Exception e) {
                    }
                } else
                    file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults used until setMaxURLS is called by the guide downloader.
     */
    private int MAX_URLS = 19;
    private int MUL_FACTOR = 5;

    @Override
    public void setMaxURLS(int noOfURLs) {
        // Integer division turns the URL count into a percent per URL: 20 URLs give 5, so each
        // finished URL adds 5%; 30 give 3, so 29 finished show 87%. A count of zero or less leaves
        // the factor unchanged.
        MAX_URLS = noOfURLs;
        if (noOfURLs > 0)
            MUL_FACTOR = 100 / noOfURLs;
    }

    @Override
    public void setMapCompleted() {
        // Marks the map as stored so later runs of startMapDownload skip it; commit writes
        // synchronously.
        DOWNLOAD_STAGE = 0;
        SharedPreferences pref = context.getSharedPreferences("key_map_download_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("key_map_download_status", true);
        editor.commit();
    }

    /**
     * Behaves as the two-argument overload above.
     */
    public void writeToFile(String filesData) {

        synchronized (this) {

            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard, "toiApp.txt");

                if (file.exists()) {
                    try {
                        FileOutputStream stream = new FileOutputStream(file, true);

                        OutputStreamWriter myOutWriter = new OutputStreamWriter(stream);
                        myOutWriter.append(filesData);

                        myOutWriter.close();

                        stream.close();
                    } catch (Exception e) {
                    }
                } else
                    file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateGuideDownloadStatus() {
        // Called once per successfully fetched guide URL. When the count reaches MAX_URLS before
        // the image stage has started, it is pinned at 100 and a full bar with a saving message is
        // shown. Otherwise the percentage is refreshed while still in the guide stage.
        synchronized (this) {
            downloadStatus = downloadStatus + 1;
            if (downloadStatus >= MAX_URLS && isImageDownloadStarted == false) {
                downloadStatus = 100;
                if (!shouldStop)
                    if (DOWNLOAD_STAGE == STAGE_GUIDES && notifyManager != null)
                        notifyManager.updateNotifications(100, downloadStatus, "Please wait saving downloaded data ...");
            } else if (!shouldStop)
                if (DOWNLOAD_STAGE == STAGE_GUIDES)
                    updateNotification("");
        }
    }

    @Override
    public void updateImageDownloadStatus() {
        synchronized (this) {
            imageCount++;
            imageNotification++;
            // Refreshes the notification only on every ninth image, to keep notification updates
            // infrequent.
            if (imageNotification >= 9) {
                imageNotification = 0;
                updateNotificationImage("Downloading Images", size);
            }
        }
    }

    @Override
    public void updateMapDownloadStatus(long downloadedSize, long mapSize) {
        // Float division: 512 of 2048 bytes gives 0.25, so 25%. With a mapSize of 0, the result is
        // NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE, and the latter is
        // capped to 100.
        float per = (float) downloadedSize / (float) mapSize;
        downloadStatus = (int) (100 * per);
        if (downloadStatus >= 100) {
            downloadStatus = 100;
        }
        message = "Downloading Map (" + downloadStatus + "% Completed)";
        if (notifyManager != null)
            notifyManager.updateNotifications(100, downloadStatus, message);
    }

    @Override
    public void updateMapDownloadStatus(String message, int total, int current) {
        notifyManager.updateNotifications(total, current, message);

    }

    /**
     * Cancels any previous notification and resets the counters before building a new one. The
     * title is the guide name from the stored city data, or the app name when it is missing.
     */
    private static void startNewDownloadNotification(String message) {
        if (notifyManager != null)
            notifyManager.cancelNotification();

        downloadStatus = 0;
        imageCount = 0;
        content = message;
        // Throws ClassCastException unless the current context is the DownloadService.
        notifyManager = DownloadNotificationManager.getInstance(HappyTripsApplication.getContext(), (DownloadService) context);
        CityMenuModel menuModel = ConstantFunction.getCityData(context);
        String file_text = HappyTripsApplication.getContext().getResources().getString(R.string.app_name);
        if (menuModel != null && !TextUtils.isEmpty(menuModel.getGuideName())) {
            file_text = menuModel.getGuideName();
        }
        if (notifyManager != null)
            notifyManager.generateNotification(file_text, content);
    }

    private void updateNotificationImage(String message, int total) {
        if (shouldStop)
            cancelNotification();
        else {
            // For example, "Downloading Images (45/120 images downloaded)".
            String notificationText = message + " (" + imageCount + "/" + total + " images downloaded)";
            if (notifyManager != null)
                notifyManager.updateNotifications(size, imageCount, notificationText);

        }
    }

    private void updateNotification(String message) {
        if (shouldStop)
            cancelNotification();
        else {
            // An empty message falls back to the text given to startNewDownloadNotification.
            if (TextUtils.isEmpty(message)) {
                message = content;
            }
            if (downloadStatus >= 100) {
                downloadStatus = 100;
            }
            int downloadCount = downloadStatus * MUL_FACTOR;
            if (downloadCount > 100) {
                downloadCount = 100;
            }
            String notificationText = message + " (" + downloadCount + "% Completed)";
            if (notifyManager != null)
                notifyManager.updateNotifications(100, downloadCount, notificationText);
        }
    }

    /**
     * Status becomes 2, with the once-completed flag set, only when the device has internet access
     * and no stop was requested. Otherwise a guide that completed before keeps status 2, and one
     * that never did falls back to 0.
     */
    private void setDownloadCompleted() {
        imageThreadCompleted = 0;
        if (!isDownloadToBeStopped() && shouldStop == false) {
            ConstantFunction.setDownloadStatus(context, 2);
            ConstantFunction.setDownloadOnceCompletedStatus(context, 1);
        } else {
            if (ConstantFunction.getDownloadOnceCompletedStatus(context) == 1) {
                ConstantFunction.setDownloadStatus(context, 2);
            } else {
                ConstantFunction.setDownloadStatus(context, 0);
            }
        }

        if (context instanceof DownloadService) {
            DownloadService.setDownloadInProgress(false);
        }

        // Lets listeners for this action learn that the run has ended, whatever its outcome.
        Intent broadcastIntent = new Intent(BROADCAST_INTENT_DOWNLOAD_SERVICE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

        stopDownload();
    }


    private boolean isDownloadToBeStopped() {
        if (!Utils.hasInternetAccess(context)) {
            return true;
        }
        return false;
    }

    /**
     * shutdown lets queued and running tasks finish rather than interrupting them. Nulling
     * notifyManager makes later null-checked progress calls skip the notification.
     */
    private void stopDownload() {
        downloadStatus = 100;
        if (imageDownloadThreadPool != null) {
            imageDownloadThreadPool.shutdown();
        }
        if (guidesDownloadThreadPool != null) {
            guidesDownloadThreadPool.shutdown();
        }
        if (notifyManager != null) {
            notifyManager.cancelNotification();
            notifyManager = null;
        }

        Intent i = new Intent(HappyTripsApplication.getContext(), DownloadService.class);
        HappyTripsApplication.getContext().stopService(i);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ixvevel.wayanad_guide.android.intent.action.downlaodservice.status"));
        // Saves the current stage under download_stage, the key startDownload reads back.
        ConstantFunction.setTypeDownloadStatus(context, "download_stage", DOWNLOAD_STAGE);
    }

    /**
     * The current stage gates which progress calls reach the notification; guide progress is only
     * shown in STAGE_GUIDES.
     */
    private int DOWNLOAD_STAGE = 0;
    private final int STAGE_GUIDES = 0;
    private final int STAGE_IMAGES = 1;
    private final int STAGE_MAPS = 2;
    /**
     * Collects the message passed by each image worker when it finishes.
     */
    private String fileMessage = "";


    /**
     * Passing true ends the run at once through setDownloadCompleted, and stages that check
     * shouldStop skip their remaining work; passing false only clears the flag.
     */
    public void stop(boolean stop) {
        shouldStop = stop;
        if (shouldStop) {
            setDownloadCompleted();
            DownloadSizeCalculator.getInstance().setIsDownloadStarted(false);
        }

    }

    /**
     * Stores the text on DownloadService and broadcasts the status action, so listeners can read
     * the new message.
     */
    public void notifyActivity(String message) {
        DownloadService.setDownloadingMessage(message);
        Intent intent = new Intent("com.ixvevel.wayanad_guide.android.intent.action.downlaodservice.status");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void cancelNotification() {
        if (notifyManager != null)
            notifyManager.cancelNotification();
    }
}
