package com.lantavo.arms.callback.download;

import com.lantavo.arms.http.exception.ApiException;

/**
 * What a download tells its caller, on the main thread; the data is the saved file's path.
 */
public abstract class DownloadSubscriber<T> {

    public abstract void onDownloadStart();

    public abstract void onProgress(long current, long total, boolean done);

    public abstract void onDownloadComplete(T data);

    public abstract void onDownloadFailed(ApiException e);
}
