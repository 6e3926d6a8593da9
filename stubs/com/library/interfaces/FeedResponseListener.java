// Replacement for the outside feed library: gets the parsed model (successes only).
package com.library.interfaces;

public interface FeedResponseListener {
    void onResponse(Object response);
}
