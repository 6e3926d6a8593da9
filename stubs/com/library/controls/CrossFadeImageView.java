// Replacement for the outside image library: an ImageView that shows the image at a URL, loaded over HTTP off the main thread and kept on disk in the app's cache dir (getCacheFile); in cache-only mode it reads only the disk. The completion listener is called on the main thread. Pinch to zoom can be switched on.
package com.library.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.library.managers.Result;
import com.library.util.ImageDownloaderCrossFade;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CrossFadeImageView extends ImageView {

    /** Told on the main thread when a bind ends: the bitmap and SUCCESS, or null and FAILED. */
    public interface ImageLoadingCompeletedListener {
        void onImageLoadingCompeleted(Bitmap bitmap, Result.Status status);
    }

    private boolean cacheOnly;
    private String boundUrl;
    private ScaleGestureDetector scaleDetector;

    public CrossFadeImageView(Context context) {
        super(context);
    }

    public CrossFadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The disk file holding the image for url: &lt;cache dir&gt;/images/&lt;md5 of url&gt;. Binding reads it and
     * fills it; whoever downloads images for offline use saves them here, under the exact URL later bound.
     */
    public static File getCacheFile(Context context, String url) {
        return new File(new File(context.getCacheDir(), "images"), md5(url));
    }

    /** true: images come only from the disk cache, nothing is fetched. */
    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    /** Binds url; with crossFade the image fades in once loaded. */
    public void bindImage(String url, boolean crossFade) {
        load(url, null, null, crossFade);
    }

    public void bindImage(String url, ImageLoadingCompeletedListener listener) {
        load(url, listener, null, true);
    }

    public void bindImage(String url, ImageLoadingCompeletedListener listener, ScaleType scaleType) {
        load(url, listener, scaleType, true);
    }

    private void load(final String url, final ImageLoadingCompeletedListener listener, final ScaleType scaleType,
            final boolean crossFade) {
        boundUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onImageLoadingCompeleted(null, Result.Status.FAILED);
            }
            return;
        }
        Bitmap cached = ImageDownloaderCrossFade.getInstance().getFromMemory(url);
        if (cached != null) {
            show(cached, scaleType, false);
            if (listener != null) {
                listener.onImageLoadingCompeleted(cached, Result.Status.SUCCESS);
            }
            return;
        }
        ImageDownloaderCrossFade.getInstance().load(getContext(), url, cacheOnly,
                new ImageDownloaderCrossFade.Callback() {
                    @Override
                    public void onLoaded(String loadedUrl, Bitmap bitmap) {
                        // A view recycled for another URL meanwhile keeps the newer image.
                        if (bitmap != null && loadedUrl.equals(boundUrl)) {
                            show(bitmap, scaleType, crossFade);
                        }
                        if (listener != null) {
                            listener.onImageLoadingCompeleted(bitmap,
                                    bitmap != null ? Result.Status.SUCCESS : Result.Status.FAILED);
                        }
                    }
                });
    }

    private void show(Bitmap bitmap, ScaleType scaleType, boolean crossFade) {
        if (scaleType != null) {
            setScaleType(scaleType);
        }
        setImageBitmap(bitmap);
        if (crossFade) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
    }

    /** Lets the user pinch the image larger, from minScale up to four times that. */
    public void enablePinchToZoom(final float minScale) {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(minScale, Math.min(getScaleX() * detector.getScaleFactor(), minScale * 4));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
