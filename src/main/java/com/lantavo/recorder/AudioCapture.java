package com.lantavo.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Captures PCM from the microphone with the platform's AudioRecord and hands it out through an
 * AudioSink.
 */
public class AudioCapture {

    public interface AudioSink {
        /**
         * @return the bytes read, or a negative number once the input has ended
         */
        int read(byte[] buffer, int offset, int length) throws IOException;
    }

    private final AudioRecord record;

    public AudioCapture(AudioRecorder.Format fmt) {
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, fmt.sampleRate, fmt.channelConfig(),
                fmt.encoding(), fmt.bufferSize());
    }

    public AudioSink start() throws IOException {
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException("microphone not available");
        }
        record.startRecording();
        return (buffer, offset, length) -> {
            int n = record.read(buffer, offset, length);
            if (n < 0) {
                throw new IOException("AudioRecord.read: " + n);
            }
            return n;
        };
    }

    public void release() {
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
        }
        record.release();
    }
}
