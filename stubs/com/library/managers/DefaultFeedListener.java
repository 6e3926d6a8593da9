// Replacement for the outside feed library: gets the parsed model with the task id, or on failure the HTTP status code (-1 when no answer came) with the task id.
package com.library.managers;

public interface DefaultFeedListener<T> {
    void onFeedSuccess(T data, int taskId);

    void onFeedFailure(int errCode, int taskId);
}
