package com.lantavo.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.lantavo.recorder.callback.RecordCallback;
import com.lantavo.recorder.encoder.RecordWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into one file on a worker thread: the writer starts the file, then each
 * chunk it reads from the capture is written, until stop ends the input and the writer closes the
 * file. The callback hears of the saved file or of an error.
 */
public class AudioRecorder {

    public static final int ERROR_IO = 1;

    public static class Format {
        public int sampleRate = 8000;
        public int channelCount = 1;
        public int bitsPerSample = 16;
        public int bitRate = 12200;

        int channelConfig() {
            return channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        }

        int encoding() {
            return bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        }

        /**
         * Bytes of one read: 100 ms of audio, at least the platform's minimum buffer.
         */
        public int bufferSize() {
            int min = AudioRecord.getMinBufferSize(sampleRate, channelConfig(), encoding());
            return Math.max(min, sampleRate * channelCount * bitsPerSample / 8 / 10);
        }
    }

    private final Format format;
    private final RecordWriter writer;
    private RecordCallback callback;
    private volatile boolean stopped;
    private Thread worker;

    public AudioRecorder(Format format, RecordWriter writer) {
        this.format = format;
        this.writer = writer;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public boolean isRecording() {
        return worker != null && worker.isAlive();
    }

    public void start(String path) {
        stopped = false;
        worker = new Thread(() -> record(path), "AudioRecorder");
        worker.start();
    }

    /**
     * Ends the input; the worker then finishes the file and reports it.
     */
    public void stop() {
        stopped = true;
    }

    private void record(String path) {
        long startedAt = System.currentTimeMillis();
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            writer.start(out, format);
            // After the writer's start, which may settle the rate (AMR)
            AudioCapture capture = new AudioCapture(format);
            try {
                AudioCapture.AudioSink mic = capture.start();
                AudioCapture.AudioSink sink = (b, offset, length) -> stopped ? -1 : mic.read(b, offset, length);
                byte[] buffer = new byte[format.bufferSize()];
                int n;
                while ((n = writer.read(sink, buffer)) >= 0) {
                    if (n > 0) {
                        writer.write(out, buffer, n);
                    }
                }
                writer.stop(out);
            } finally {
                capture.release();
                writer.release();
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(ERROR_IO, e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onFileSaved(path, System.currentTimeMillis() - startedAt, new File(path).length());
        }
    }
}
