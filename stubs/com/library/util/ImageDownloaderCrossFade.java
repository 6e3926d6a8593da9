// Replacement for the outside image library: loads images for CrossFadeImageView off the main thread (memory cache, then the disk file CrossFadeImageView.getCacheFile names, then HTTP unless cache-only), and can drop the loads still waiting.
package com.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.library.controls.CrossFadeImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDownloaderCrossFade {

    /** Gets the bitmap on the main thread, null when the image could not be had. */
    public interface Callback {
        void onLoaded(String url, Bitmap bitmap);
    }

    private static ImageDownloaderCrossFade instance;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageDownloaderCrossFade() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ImageDownloaderCrossFade getInstance() {
        if (instance == null) {
            instance = new ImageDownloaderCrossFade();
        }
        return instance;
    }

    /** Drops the loads that have not started yet; their callbacks are not called. */
    public void cancelAllRequests() {
        executor.getQueue().clear();
    }

    public Bitmap getFromMemory(String url) {
        return memory.get(url);
    }

    public void load(Context context, final String url, final boolean cacheOnly, final Callback callback) {
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadNow(appContext, url, cacheOnly);
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(url, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap loadNow(Context context, String url, boolean cacheOnly) {
        File file = CrossFadeImageView.getCacheFile(context, url);
        if (!file.exists() && !cacheOnly) {
            download(url, file);
        }
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Saves the image at url into file; nothing is left behind when it fails. */
    private static void download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                part.delete();
            }
        } catch (IOException e) {
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
