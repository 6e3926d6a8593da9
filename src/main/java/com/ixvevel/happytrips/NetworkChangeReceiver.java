/*
 * Watches connectivity changes: on connection it may start the offline-change upload in
 * JSONPostService, and on loss it halts an offline download in progress.
 */
package com.ixvevel.happytrips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.offline.utils.OfflineDownloadManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * 86,400,000 ms.
     */
    private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
    private static final String ACTION_SYNC_USER_CHANGES = "com.ixvevel.happytrips.action.sync.userchanges";
    private final String TAG = getClass().getSimpleName();
    /**
     * Static and toggled only on connected broadcasts, so a sync is considered on every other one.
     */
    private static boolean firstConnect = true;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        NetworkStateManager networkStateManager = NetworkStateManager.getInstance();
        NetworkStateManager.checkNetworkState();
        boolean isConnected = networkStateManager.isNetworkAvailable();
        if (isConnected) {
            if (firstConnect) {
                long lastSyncTime = ConstantFunction.getLastSyncTime(context);
                // Integer division counts whole days: 30 hours since the last sync gives 1 and
                // starts a sync, 23 hours gives 0.
                long dayDiff = (System.currentTimeMillis() - lastSyncTime) / MILLIS_IN_DAY;
                if (dayDiff > 0 && Utils.getDownloadStatus(context)) {
                    // The action must match JSONPostService's constant, or the service ignores the
                    // intent.
                    Intent intentPostService = new Intent(ACTION_SYNC_USER_CHANGES, null, context, JSONPostService.class);
                    context.startService(intentPostService);

                }
                firstConnect = false;
            } else {
                firstConnect = true;
            }
        } else {
            // The flag is cleared first, listeners are told via a local broadcast, then the
            // manager stops and the interruption is saved.
            if (DownloadService.getDownloadInProgress()) {
                DownloadService.setDownloadInProgress(false);
                Intent downlaodStatus = new Intent("com.ixvevel.wayanad_guide.android.intent.action.downlaodservice.status");
                LocalBroadcastManager.getInstance(context).sendBroadcast(downlaodStatus);
                Toast.makeText(context, "A network error has occured. Please try later.", Toast.LENGTH_SHORT).show();

                OfflineDownloadManager.getInstance(context).stop(true);
                ConstantFunction.setSwitchStatus(context, "donwload_interrrupted", true);
            }
        }
    }
}
