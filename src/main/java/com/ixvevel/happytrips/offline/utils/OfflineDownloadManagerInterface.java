package com.ixvevel.happytrips.offline.utils;

/**
 * What the offline download stages report to the download manager: progress of each stage, the
 * end of each image worker and of the map stage, and the start of the image stage.
 */
public interface OfflineDownloadManagerInterface {

    void startImageDownload();

    /** Called once by each image worker when it ends; message tells what it did. */
    void setImageThreadCompletionStatus(String message);

    void setMapDownloadCompletionStatus();

    void writeToFile(String path, String filesData);

    void setMaxURLS(int noOfURLs);

    void setMapCompleted();

    void updateGuideDownloadStatus();

    void updateImageDownloadStatus();

    void updateMapDownloadStatus(long downloadedSize, long mapSize);

    void updateMapDownloadStatus(String message, int total, int current);
}
