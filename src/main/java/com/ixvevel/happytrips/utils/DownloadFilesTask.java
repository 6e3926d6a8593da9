package com.ixvevel.happytrips.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.SparseIntArray;

/**
 * Works out the dominant colour of a bitmap off the main thread and hands it to GetColorCode on
 * the main thread. Pixels are sampled on a grid of about 50 x 50, each reduced to 4 bits per
 * channel, and the most frequent colour wins; transparent pixels are skipped.
 */
public class DownloadFilesTask extends AsyncTask<Void, Void, Integer> {

    private static final int SAMPLES_PER_SIDE = 50;

    private final Bitmap bitmap;
    private final GetColorCode getColorCode;

    /** utils is the instance that asked; the work needs nothing from it. */
    public DownloadFilesTask(Utils utils, Bitmap bitmap, GetColorCode getColorCode) {
        this.bitmap = bitmap;
        this.getColorCode = getColorCode;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return Color.BLACK;
        }
        int stepX = Math.max(1, bitmap.getWidth() / SAMPLES_PER_SIDE);
        int stepY = Math.max(1, bitmap.getHeight() / SAMPLES_PER_SIDE);
        SparseIntArray counts = new SparseIntArray();
        int bestKey = -1;
        int bestCount = 0;
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int key = ((Color.red(pixel) >> 4) << 8) | ((Color.green(pixel) >> 4) << 4) | (Color.blue(pixel) >> 4);
                int count = counts.get(key) + 1;
                counts.put(key, count);
                if (count > bestCount) {
                    bestCount = count;
                    bestKey = key;
                }
            }
        }
        if (bestKey < 0) {
            return Color.BLACK;
        }
        // The middle of the 16-wide bucket stands for it: bucket 0xA gives 0xA8.
        return Color.rgb(((bestKey >> 8) << 4) + 8, (((bestKey >> 4) & 0xF) << 4) + 8, ((bestKey & 0xF) << 4) + 8);
    }

    @Override
    protected void onPostExecute(Integer color) {
        if (getColorCode != null) {
            getColorCode.onColorCode(color);
        }
    }
}
