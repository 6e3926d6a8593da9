package com.ixvevel.happytrips.offline.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.library.controls.CrossFadeImageView;
import com.ixvevel.happytrips.models.ImageObject;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One worker of the offline image stage: it saves its share of the images into the disk cache
 * that CrossFadeImageView reads in cache-only mode, under the URL the screens bind offline (the
 * image resized by ConstantFunction.getResizedUrl to the portrait width, as its downloaded-mode
 * branch does). It reports each image, stops early on OfflineDownloadManager.shouldStop, and calls
 * setImageThreadCompletionStatus exactly once when it ends, also with an empty share or a failure.
 */
public class ImageOfflineDownloader implements Runnable {

    private static final String TAG = "ImageOfflineDownloader";
    private static final int TIMEOUT_MS = 15000;

    private final int index;
    private final Context context;
    private final ArrayList<ImageObject> images;
    private final OfflineDownloadManagerInterface downloadManager;

    public ImageOfflineDownloader(int index, Context context, ArrayList<ImageObject> images,
                                  OfflineDownloadManagerInterface downloadManager) {
        this.index = index;
        this.context = context;
        this.images = images;
        this.downloadManager = downloadManager;
    }

    @Override
    public void run() {
        int saved = 0;
        int failed = 0;
        try {
            int width = Utils.getPortraitWidth(context);
            for (ImageObject image : images) {
                if (OfflineDownloadManager.shouldStop) {
                    break;
                }
                if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                    String url = ConstantFunction.getResizedUrl(image.getUrl(), width, 2 * width / 3, 5);
                    if (save(url)) {
                        saved++;
                    } else {
                        failed++;
                    }
                }
                downloadManager.updateImageDownloadStatus();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Image worker " + index + " failed", e);
        } finally {
            downloadManager.setImageThreadCompletionStatus(
                    "Image worker " + index + ": " + saved + " saved, " + failed + " failed\n");
        }
    }

    /** Saves the image at url into its cache file; true when the file holds it. */
    private boolean save(String url) {
        File file = CrossFadeImageView.getCacheFile(context, url);
        if (file.length() > 0) {
            return true;
        }
        File partFile = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            // Renamed only when whole, so a cut download never stands in the cache.
            return partFile.length() > 0 && partFile.renameTo(file);
        } catch (IOException e) {
            Log.w(TAG, "Could not save " + url + ": " + e.getMessage());
            return false;
        } finally {
            partFile.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
