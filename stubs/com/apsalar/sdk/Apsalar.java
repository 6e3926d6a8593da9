// Stand-in for the Apsalar analytics SDK, as SessionStartTask uses it: it records
// the session start and the Facebook app id, and sends nothing.
package com.apsalar.sdk;

import android.content.Context;

public class Apsalar {

    static String apiKey;
    static String secret;
    static String fbAppId;
    static int sessions;

    public static void startSession(Context context, String apiKey, String secret) {
        Apsalar.apiKey = apiKey;
        Apsalar.secret = secret;
        sessions++;
    }

    public static void setFBAppId(String fbAppId) {
        Apsalar.fbAppId = fbAppId;
    }
}
