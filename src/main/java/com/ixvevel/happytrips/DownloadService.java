package com.ixvevel.happytrips;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.library.managers.DownloadSizeCalculator;
import com.ixvevel.happytrips.offline.utils.OfflineDownloadManager;

public class DownloadService extends Service {

    public static final String BROADCAST_INTENT_DOWNLOAD_SERVICE = "broadcast_intent_download_service";
    static long downloadThreadId = 0;
    private static boolean isDownloadInProgress = false;
    private static String downloadingMessage = "";
    private String Tag = "Download_Service";
    private Thread downloadThread;
    private Handler handler;

    public static void setDownloadInProgress(boolean isDownloadInProgress) {
        DownloadService.isDownloadInProgress = isDownloadInProgress;
    }

    public static boolean getDownloadInProgress() {
        return isDownloadInProgress;
    }

    public static String getDownloadingMessage() {
        return downloadingMessage;
    }

    public static void setDownloadingMessage(String downloadingMessage) {
        DownloadService.downloadingMessage = downloadingMessage;
    }

    public int onStartCommand(Intent intent, int flag, int startId) {

        // Created lazily on the first start command, on the thread that calls onStartCommand, so
        // toasts posted from showToastMsg run there.
        if (handler == null) {
            handler = new Handler();
        }

        // The notification's Stop action (DownloadNotificationManager) ends the download.
        if (intent != null && "com.ixvevel.wayanad_guide.android.intent.action.stopdownloadservice".equals(intent.getAction())) {
            OfflineDownloadManager.getInstance(this).stop(true);
            return START_NOT_STICKY;
        }
        downloadFile();
        return super.onStartCommand(intent, flag, startId);
    }

    private void downloadFile() {

        // A second start while a download is in progress only shows a toast (the thread itself
        // ends once it has handed the work to the manager's pools). All three conditions must
        // hold: downloadThreadId is reset to 0 in onDestroy, so after that a new thread is started.
        if (downloadThread != null && getDownloadInProgress() && downloadThreadId > 0) {
            showToastMsg(getResources().getString(com.ixvevel.wayanad_guide.R.string.download_in_progress));
        } else {
            downloadOnThread();
        }
    }

    /**
     * method to handle download on background thread
     */
    private void downloadOnThread() {
        // Set before the thread starts so NetworkChangeReceiver already sees a download in
        // progress if the network drops.
        setDownloadInProgress(true);

        downloadThread = new Thread(new Runnable() {


            @Override
            public void run() {
                downloadThreadId = Thread.currentThread().getId();
                // A stop of an earlier download is cleared before this one starts.
                OfflineDownloadManager.getInstance(DownloadService.this).stop(false);
                OfflineDownloadManager.getInstance(DownloadService.this).startDownload();
            }

        });

        downloadThread.start();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(Tag, "Service Destroyed");
        // The static flags outlive the instance; reset them here or the next service start would
        // look busy.
        setDownloadInProgress(false);
        DownloadSizeCalculator.getInstance().setIsDownloadStarted(false);
        downloadThreadId = 0;
        super.onDestroy();
    }

    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    final void showToastMsg(final String msg) {

        try {
            // Any failure to post the toast is ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadService.this, msg, Toast.LENGTH_SHORT).show();
                }

            });

        } catch (Exception ignored) {
        }
    }
}
