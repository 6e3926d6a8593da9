// Replacement for the outside feed library, written from its callers: gets the parsed model (successes only).
package com.library.interfaces;

public interface FeedResponseListener {
    void onResponse(Object response);
}
