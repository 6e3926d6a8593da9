// Replacement for the outside feed library: gets the parsed model or the Volley error.
package com.library.interfaces;

import com.android.volley.VolleyError;

public interface IFeedListener<T> {
    void onSuccess(T model);

    void onError(VolleyError error);
}
