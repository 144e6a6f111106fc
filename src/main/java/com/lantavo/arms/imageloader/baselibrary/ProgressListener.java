package com.lantavo.arms.imageloader.baselibrary;

public interface ProgressListener {

    /**
     * Called with load progress as a percentage for one request.
     */
    void onProgress(int percent);
}
