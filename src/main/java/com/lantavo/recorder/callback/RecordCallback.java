/*
 * Listener told of an error by code and message, or of a saved file's path, duration and size.
 */
package com.lantavo.recorder.callback;

public interface RecordCallback {
    void onError(int code, String msg);
    void onFileSaved(String path, long duration, long size);
}
