// Stand-in for the offline map SDK's package manager, as
// OfflineMapDownloader uses it: a package's files are served by the feed stand-in at
// http://maps.example/packages/<version>/<code>.skm, .txg and .zip (the name browser files; the
// downloader turns ".zip" into ".ngi" and ".ngi.dat"); addOfflinePackage records the folder a
// package was put in and answers whether its map file is there.
package com.skobbler.ngx.packages;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SKPackageManager {

    private static final String PACKAGES_URL = "http://maps.example/packages/";

    private static SKPackageManager instance;

    private final Map<String, String> offlinePackages = new HashMap<>();

    public static SKPackageManager getInstance() {
        if (instance == null) {
            instance = new SKPackageManager();
        }
        return instance;
    }

    public SKPackageURLInfo getURLInfoForPackageWithCode(String code, int version, boolean isWorldPackage) {
        String base = PACKAGES_URL + version + "/" + code;
        return new SKPackageURLInfo(base + ".skm", base + ".txg", base + ".zip");
    }

    public boolean addOfflinePackage(String packagePath, String code) {
        offlinePackages.put(code, packagePath);
        return new File(packagePath, code + ".skm").exists();
    }
}
