/*
 * Starts an analytics session with the OEMManager's context and registers the app id from the
 * fb_app_id string resource. As a Runnable, it swallows any exception so a failure never escapes
 * the running thread.
 */
package com.ixvevel.happytrips.manager;

import com.apsalar.sdk.Apsalar;
import com.ixvevel.wayanad_guide.R;

class SessionStartTask implements Runnable {

    final OEMManager oemManager;

    SessionStartTask(OEMManager oemManager) {
        this.oemManager = oemManager;
    }

    @Override
    public void run() {
        try {
            Apsalar.startSession(oemManager.mContext, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
            Apsalar.setFBAppId(oemManager.mContext.getResources().getString(R.string.fb_app_id));
        } catch (Exception e) {
            // Analytics session failures are ignored
        }
    }
}
