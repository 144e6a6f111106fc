/*
 * A pass-through RecordWriter: read fills the whole buffer from the AudioSink, write appends bytes
 * unchanged, and the lifecycle methods do nothing so subclasses can override them.
 */
package com.lantavo.recorder.encoder;

import com.lantavo.recorder.AudioCapture.AudioSink;
import com.lantavo.recorder.AudioRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RawWriter implements RecordWriter {
    @Override public void release() {}
    @Override public void start(RandomAccessFile out, AudioRecorder.Format fmt) throws IOException {}
    @Override public void stop(RandomAccessFile out) throws IOException {}

    @Override
    public int read(AudioSink src, byte[] buffer) throws IOException {
        return src.read(buffer, 0, buffer.length);
    }

    @Override
    public void write(RandomAccessFile out, byte[] data, int len) throws IOException {
        // A null file makes write a no-op.
        if (out != null) {
            out.write(data, 0, len);
        }
    }
}
