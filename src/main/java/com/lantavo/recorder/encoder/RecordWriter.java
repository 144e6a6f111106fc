/*
 * Contract for one recording format: start and stop bracket a recording on a RandomAccessFile,
 * read pulls bytes from an AudioSink, and write stores them in the file.
 */
package com.lantavo.recorder.encoder;

import com.lantavo.recorder.AudioCapture.AudioSink;
import com.lantavo.recorder.AudioRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface RecordWriter {
    void start(RandomAccessFile out, AudioRecorder.Format fmt) throws IOException;
    void stop(RandomAccessFile out) throws IOException;
    void release();
    int read(AudioSink src, byte[] buffer) throws IOException;
    void write(RandomAccessFile out, byte[] data, int len) throws IOException;
}
