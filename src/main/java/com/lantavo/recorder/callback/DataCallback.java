/*
 * Listener handed a byte array of audio data.
 */
package com.lantavo.recorder.callback;

public interface DataCallback {
    void onAudioData(byte[] data);
}
