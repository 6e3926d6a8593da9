// Replacement for the outside download library: remembers whether an offline download has started.
package com.library.managers;

public class DownloadSizeCalculator {

    private static DownloadSizeCalculator instance;
    private static boolean isDownloadStarted;

    public static synchronized DownloadSizeCalculator getInstance() {
        if (instance == null) {
            instance = new DownloadSizeCalculator();
        }
        return instance;
    }

    public static void setIsDownloadStarted(boolean started) {
        isDownloadStarted = started;
    }
}
