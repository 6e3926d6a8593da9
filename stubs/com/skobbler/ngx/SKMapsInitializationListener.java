// Stand-in for the offline map SDK's initialisation listener (OfflineMapDownloader implements it).
package com.skobbler.ngx;

public interface SKMapsInitializationListener {
    void onLibraryInitialized(boolean initialized);
}
