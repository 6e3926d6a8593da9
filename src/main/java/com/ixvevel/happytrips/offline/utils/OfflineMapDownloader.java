/*
 * Downloads and installs an offline map package on a background thread, skipping everything once a
 * shared-preferences flag records a finished install. Otherwise it picks the external files
 * directory, or the internal one, and fetches the resource zip from the city's URL, resuming with
 * a Range header. It unpacks the zip, initializes SKMaps from the unpacked directory, then fetches
 * four package files in turn through downloadResource and updateOnFinishDownload. Each stage
 * checks OfflineDownloadManager.shouldStop and returns early when it is set, and progress goes to
 * the listener.
 */
package com.ixvevel.happytrips.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.skobbler.ngx.SKMaps;
import com.skobbler.ngx.SKMapsInitSettings;
import com.skobbler.ngx.SKMapsInitializationListener;
import com.skobbler.ngx.map.SKMapViewStyle;
import com.skobbler.ngx.packages.SKPackageManager;
import com.skobbler.ngx.packages.SKPackageURLInfo;
import com.ixvevel.happytrips.HappyTripsApplication;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineMapDownloader
        implements SKMapsInitializationListener, Runnable {

    private int size = 3757565;
    /**
     * Total reported alongside bytesRead in progress updates for the resource zip.
     */
    private int skMapsdkSize = 23802676;
    private String mapResourcesDirPath = "";

    /**
     * Running count of bytes written, shared by downloadResourceZip and downloadResource. For the
     * zip it starts at the length already on disk, and a 200 response resets it to 0.
     */
    private long bytesRead = 0;

    /**
     * Package code used to look up the package URLs, to name each downloaded file as code plus
     * extension, and to register the package.
     */
    private String code = "INREG13";
    private Context context;
    private OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();

    /**
     * Set in downloadMap before any package file is fetched. Every file in downloadResource is
     * written under this directory.
     */
    private static String packagesPath;
    /**
     * Parallel lists: the URL at index i is saved with the extension at index i.
     * downloadResourceIndex marks the pair being fetched.
     */
    private List<String> downloadResourceUrls;
    private List<String> downloadResourceExtensions;
    private int downloadResourceIndex;
    private OfflineDownloadManagerInterface offlineDownloadManagerInterface;
    private int downloadStatus;

    public OfflineMapDownloader(Context context, OfflineDownloadManagerInterface offlineDownloadManagerInterface) {
        this.context = context;
        this.offlineDownloadManagerInterface = offlineDownloadManagerInterface;
    }

    /**
     * Reports completion status after downloadMap returns, whether the work finished, stopped or
     * failed.
     */
    @Override
    public void run() {
        downloadMap();
        offlineDownloadManagerInterface.setMapDownloadCompletionStatus();
    }

    private void downloadMap(){

        if(!OfflineDownloadManager.shouldStop) {
            // A true flag is written only by updateOnFinishDownload after the package is
            // registered, so any failed or stopped run repeats the work next time.
            boolean mapDownloaded = context.getSharedPreferences("key_map_download_status",
                    Context.MODE_PRIVATE).getBoolean("key_map_download_status", false);
            if (!mapDownloaded) {
                size = 23072739;
                // getExternalFilesDir can return null when external storage is unavailable, so the
                // internal files directory is used instead. The trailing slash is needed because
                // later paths are built by concatenation.
                File dir = context.getExternalFilesDir(null);
                if(dir!=null){
                    mapResourcesDirPath = dir + "/";
                }else{
                    mapResourcesDirPath = context.getFilesDir() + "/";
                }
                ConstantFunction.setMapResourcePath(context,mapResourcesDirPath);
                // Sits under PreinstalledMaps, the directory initializeSKMaps hands to SKMaps as
                // its preinstalled maps path.
                packagesPath = mapResourcesDirPath +"PreinstalledMaps/downloads/";
                downloadResourceZip();
            }
        }
    }

    private void downloadResourceZip() {
        // the download is retried after an IOException until it is stopped
        while(!OfflineDownloadManager.shouldStop) {
            long start = System.currentTimeMillis();
            long lastReportTime = start;
            // City data is read again on each attempt. With no city or an empty URL the loop ends
            // and nothing is unpacked.
            CityMenuModel cityMenuModel = ConstantFunction.getCityData(context);
            if (cityMenuModel == null || TextUtils.isEmpty(cityMenuModel.getSkmap_v3())) {
                break;
            }
            File envDir = context.getExternalFilesDir(null);
            String dir = null;
            if (envDir != null) {
                dir = envDir + "/";
            } else {
                dir = context.getFilesDir() + "/";
            }
            int byteCount = 0;
            Request request;
            File resourceZip = new File(dir + "SKMaps_v3.0.1.zip");
            // Resumes a partial zip. For example, 1,000,000 bytes on disk sends "Range:
            // bytes=1000000-".
            if (resourceZip.exists()) {
                byteCount = (int) resourceZip.length();
                request = new Request.Builder().url(cityMenuModel.getSkmap_v3()).addHeader("Range",
                        "bytes=" + byteCount + "-").build();
            } else {
                request = new Request.Builder().url(cityMenuModel.getSkmap_v3()).build();
            }
            InputStream inputStream = null;

            // Progress counts the bytes already on disk, so the reported total covers the whole
            // zip.
            bytesRead = byteCount;

            try {
                Response response = okHttpClient.newCall(request).execute();
                // 206 carries the rest of the zip and 200 the whole of it, written from the start; 416
                // means the zip on disk is already whole. Any other status leaves the zip for a later run.
                if (response.code() == 200) {
                    bytesRead = 0;
                } else if (response.code() != 206 && response.code() != 416) {
                    response.close();
                    return;
                }
                // On 416 no body is read, so the copy loop writes nothing and control goes
                // straight to unpacking.
                inputStream = response.code() != 416 ? response.body().byteStream() : null;
                RandomAccessFile randomAccessFile = new RandomAccessFile(dir + "SKMaps_v3.0.1.zip", "rw");
                // Writing starts at bytesRead: after the existing bytes for a resumed body, at 0 for a
                // whole one.
                randomAccessFile.seek(bytesRead);
                byte[] buffer = new byte[1024];
                int data = 0;
                // The loop ends when read returns -1 at the end of the body, or 0 when there is no
                // stream.
                while ((data = (inputStream != null ? inputStream.read(buffer, 0, 1024) : 0)) > 0) {
                    bytesRead += data;
                    randomAccessFile.write(buffer, 0, data);
                    long end = System.currentTimeMillis();
                    // Progress is reported at most every 100 ms, and the stop flag is checked only
                    // here. A stop leaves the partial zip on disk for the next run to resume.
                    if (end - lastReportTime > 100) {
                        lastReportTime = end;
                        if (OfflineDownloadManager.shouldStop) {
                            return;
                        }
                        // For example, 11,901,338 of 23,802,676 bytes reports half done.
                        offlineDownloadManagerInterface.updateMapDownloadStatus(bytesRead, skMapsdkSize);
                    }

                }

                response.close();
                randomAccessFile.close();
                // Unpacking comes before package preparation because preparation initializes
                // SKMaps from the unpacked resource directory; a failed unpack prepares nothing.
                if (unpackZip(dir, "SKMaps_v3.0.1.zip")) {
                    prepareDownloadResources(code);
                }
                // Returns after one full pass, so the loop repeats only after an IOException.
                return;
            } catch (IOException e) {
                // The next pass recomputes the Range header from the file's current length, so
                // bytes already written are kept.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when all entries are read without an IOException. The zip is deleted only
     * on success, so after a failed unpack a later run gets 416 for the full file and unpacks
     * again.
     */
    private boolean unpackZip(String path, String zipname)
    {
        if(OfflineDownloadManager.shouldStop) {
            return false;
        }
        offlineDownloadManagerInterface.updateMapDownloadStatus("Please wait unzipping map sdk...",100,100);
        InputStream is;
        ZipInputStream zis;
        try
        {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();

                File target = new File(path + filename);
                // Entries whose canonical path falls outside the target directory, such as names
                // with "../", are skipped and not written.
                if (!isInsideDir(new File(path), target)) {
                    zis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    target.mkdirs();
                    continue;
                }

                // The parent directory must come from an earlier directory entry. If it is
                // missing, FileOutputStream throws and the whole unpack returns false.
                FileOutputStream fout = new FileOutputStream(target);

                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            is.close();
            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }

        new File(path+zipname).delete();

        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator suffix stops a sibling such
     * as "/data/files2" from matching the base "/data/files".
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private void prepareDownloadResources(String code) {
        if(OfflineDownloadManager.shouldStop) {
            return;
        }
        offlineDownloadManagerInterface.updateMapDownloadStatus("Setting up maps for offline use...",100,100);
        // The lists and index are rebuilt on each call, so a new run starts again at the map file.
        downloadResourceUrls = new ArrayList<>();
        downloadResourceExtensions = new ArrayList<>();
        downloadResourceIndex = 0;
        // SKPackageManager is queried only after SKMaps is initialized from the unpacked
        // resources.
        initializeSKMaps();
        SKPackageURLInfo offlinePackageLinks = SKPackageManager.getInstance().getURLInfoForPackageWithCode(code,
                20160426, false);

        String mapURL = offlinePackageLinks.getMapURL();
        String texturesURL = offlinePackageLinks.getTexturesURL();
        String namebrowserURL = offlinePackageLinks.getNameBrowserFilesURL();
        downloadResourceUrls.add(mapURL);
        downloadResourceExtensions.add(".skm");
        downloadResourceUrls.add(texturesURL);
        downloadResourceExtensions.add(".txg");
        // Only the first ".zip" in the name-browser URL is replaced, so ".../X.zip" becomes
        // ".../X.ngi", and ".ngi.dat" below is formed the same way.
        downloadResourceUrls.add(namebrowserURL.replaceFirst("\\.zip", ".ngi"));
        downloadResourceExtensions.add(".ngi");
        downloadResourceUrls.add(namebrowserURL.replaceFirst("\\.zip", ".ngi.dat"));
        downloadResourceExtensions.add(".ngi.dat");

        // Starts the chain at index 0, and updateOnFinishDownload carries it on to the next file.
        downloadResource(downloadResourceUrls.get(downloadResourceIndex), downloadResourceExtensions.get(downloadResourceIndex));
    }

    /**
     * Fetches one package file in full. A non-200 response or an IOException ends the chain
     * without setting the flag, and since the zip was deleted after unpacking, the next run begins
     * again with the zip.
     */
    private void downloadResource(String url, String extension) {
        if(OfflineDownloadManager.shouldStop) {
            return;
        }
        long start = System.currentTimeMillis();
        Request request = new Request.Builder().url(url).build();
        InputStream inputStream = null;
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                return;
            }
            inputStream = response.body().byteStream();
            if (!new File(packagesPath).exists()) {
                new File(packagesPath).mkdirs();
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(packagesPath + code + extension, "rw");
            // The request asks for the whole file, so it replaces what an earlier run left.
            randomAccessFile.setLength(0);
            byte[] buffer = new byte[1024];
            int data = 0;
            // The stop flag is checked before each read. Stopping leaves a partial file and never
            // reaches updateOnFinishDownload.
            while (!OfflineDownloadManager.shouldStop) {
                data = inputStream != null ? inputStream.read(buffer, 0, 1024) : 0;
                if (data <= 0) {
                    randomAccessFile.close();
                    inputStream.close();
                    // Each finished file calls the next download from inside this one, so the four
                    // downloads nest on the call stack.
                    updateOnFinishDownload();
                    return;
                }
                bytesRead += data;
                randomAccessFile.write(buffer, 0, data);
                long end = System.currentTimeMillis();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With four entries, indexes 0 to 2 advance to the next file. At index 3 the package is
     * registered, the flag is committed synchronously and the listener is told.
     */
    private void updateOnFinishDownload() {
        if (downloadResourceIndex < downloadResourceUrls.size() - 1) {
            downloadResourceIndex++;
            downloadResource(downloadResourceUrls.get(downloadResourceIndex), downloadResourceExtensions.get(downloadResourceIndex));
        } else {
            SKPackageManager.getInstance().addOfflinePackage(packagesPath, code);
            SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("key_map_download_status",
                    Context.MODE_PRIVATE).edit();
            sharedPreferencesEditor.putBoolean("key_map_download_status", true);
            sharedPreferencesEditor.commit();
            offlineDownloadManagerInterface.setMapCompleted();
        }
    }

    private void initializeSKMaps() {
        SKMapsInitSettings initSettings = new SKMapsInitSettings();
        // The day style and resources are read from mapResourcesDirPath, where unpackZip placed
        // the zip's contents.
        initSettings.setCurrentMapViewStyle(new SKMapViewStyle(mapResourcesDirPath + "daystyle/", "daystyle.json"));
        initSettings.setMapResourcesPath(mapResourcesDirPath);

        initSettings.setConnectivityMode(2);
        // set path (directory) where the preinstalled map packages are kept
        initSettings.setPreinstalledMapsPath(mapResourcesDirPath + "PreinstalledMaps/");
        // initialize the SDK with the maps settings
        SKMaps.getInstance().initializeSKMaps((HappyTripsApplication)context.getApplicationContext(), null, initSettings);
    }

    @Override
    public void onLibraryInitialized(boolean initialized) {

    }
}
