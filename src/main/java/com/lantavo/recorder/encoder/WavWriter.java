/*
 * Writes PCM as WAV: start writes a 44-byte header at offset 0, and stop patches its size fields
 * from the final file length.
 */
package com.lantavo.recorder.encoder;

import com.lantavo.recorder.AudioRecorder;
import com.lantavo.recorder.wav.WavHeader;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavWriter extends RawWriter {
    @Override
    public void start(RandomAccessFile out, AudioRecorder.Format fmt) throws IOException {
        if (out == null) return;
        out.seek(0);
        // Header sizes come from the file's current length, and stop rewrites them.
        out.write(WavHeader.buildHeader(out.length(), fmt.sampleRate, fmt.channelCount, fmt.bitsPerSample));
    }

    @Override
    public void stop(RandomAccessFile out) throws IOException {
        if (out == null) return;
        WavHeader.updateSizes(out, out.length());
    }
}
