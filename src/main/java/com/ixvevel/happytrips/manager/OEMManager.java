package com.ixvevel.happytrips.manager;

import android.content.Context;

/**
 * Starts the analytics session (SessionStartTask) off the main thread.
 */
public class OEMManager {

    final Context mContext;

    public OEMManager(Context context) {
        mContext = context;
    }

    public void startSession() {
        new Thread(new SessionStartTask(this)).start();
    }
}
