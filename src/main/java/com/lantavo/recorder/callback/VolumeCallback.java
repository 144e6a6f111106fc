/*
 * Listener handed a single volume reading as a double.
 */
package com.lantavo.recorder.callback;

public interface VolumeCallback {
    void onVolume(double volume);
}
