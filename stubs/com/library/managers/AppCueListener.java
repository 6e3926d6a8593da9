// Replacement for the outside feed library: gets the parsed model or the Volley error, with the task id as request id and the request URL as the last argument.
package com.library.managers;

import com.android.volley.VolleyError;

public interface AppCueListener {
    void onAppCueResponse(int requestId, Object responseObject, Object obj);

    void onAppCueErrorListener(int requestId, VolleyError errorObject, Object obj);
}
