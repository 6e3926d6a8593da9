// Replacement for the outside feed library: gets the parsed model (with the request URL as tag and whether it came from the cache) or the Volley error.
package com.library.interfaces;

import com.android.volley.VolleyError;

public interface FeedListener<T> {
    void onComplete(T response, Object tag, boolean isFromCache);

    void onError(VolleyError error);
}
