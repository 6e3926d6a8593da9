// Replacement for the outside feed library: turns a failed feed answer into a message for the user, and shows it.
package com.library.helpers;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

public class ErrorHelper {

    static final String CONNECTION_ERROR = "Unable to connect. Please check your network connection and try again.";
    static final String SERVER_ERROR = "Something went wrong. Please try again later.";

    private final Context context;

    public ErrorHelper(Context context) {
        this.context = context;
    }

    public static String getErrorMsg(FeedResponse response) {
        if (response == null) {
            return SERVER_ERROR;
        }
        if (response.getStatusCode() == -1 || response.getError() instanceof NoConnectionError
                || response.getError() instanceof TimeoutError) {
            return CONNECTION_ERROR;
        }
        return SERVER_ERROR;
    }

    /** True when the message tells of no connection to the server. */
    public boolean isConnectionError(String message) {
        return message != null && (message.equals(CONNECTION_ERROR)
                || message.toLowerCase().contains("unable to communicate")
                || message.toLowerCase().contains("unable to connect"));
    }

    /** Shows the user what went wrong. */
    public void handleError(Object error, int responseCode, String message) {
        String text;
        if (responseCode == -1 || error instanceof NoConnectionError || error instanceof TimeoutError
                || isConnectionError(message)) {
            text = CONNECTION_ERROR;
        } else {
            text = SERVER_ERROR;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
