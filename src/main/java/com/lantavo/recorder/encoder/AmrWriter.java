/*
 * Encodes PCM to AMR with MediaCodec: narrowband at 8000 Hz or wideband at 16000 Hz. The encoding
 * happens in read, so read returns encoded AMR bytes rather than PCM, and the inherited write
 * stores them unchanged. start writes the matching magic header, configures the codec if needed
 * and starts it. stop releases the codec.
 */
package com.lantavo.recorder.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.lantavo.recorder.AudioCapture.AudioSink;
import com.lantavo.recorder.AudioRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class AmrWriter extends RawWriter {
    private AudioRecorder.Format config;
    private int frameSize; // audio frame size (short)
    /**
     * Scratch array of frameSize*2 bytes that first holds one PCM frame for input and then the
     * current encoded output, which read hands out from bufferPos up to bufferLength.
     */
    private byte[] buffer;

    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;

    private long totalBytes = 0;
    private boolean inputEnded;
    private boolean outputEnded;

    private int bufferLength = 0;
    private int bufferPos = 0;

    /**
     * Converts a byte count to whole seconds at 12200 bit/s; 15250 bytes gives 15250*8/12200 = 10.
     */
    private long durationOf(long len) {
        return len * 8 / 12200;
    }

    /**
     * Any rate other than 16000 is overwritten to 8000 in the shared config, which selects AMR-NB
     * at 12.2 kbit/s with 160-sample frames; 16000 selects AMR-WB at 12.65 kbit/s with 320-sample
     * frames. If no encoder matches, or creating one fails, codec stays null.
     */
    private void configure() {
        MediaFormat format = new MediaFormat();
        if (config.sampleRate == 16000) {
            frameSize = 320;
            format.setInteger(MediaFormat.KEY_BIT_RATE, 12650);
            format.setString(MediaFormat.KEY_MIME, "audio/amr-wb");
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 16000);
        } else {
            config.sampleRate = 8000;
            frameSize = 160;
            format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
            format.setString(MediaFormat.KEY_MIME, "audio/3gpp");
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
        }
        // Two bytes per 16-bit sample: 320 bytes for narrowband and 640 for wideband.
        buffer = new byte[frameSize * 2];
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);

        String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (name != null) {
            try {
                codec = MediaCodec.createByCodecName(name);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IOException e) {
                if (codec != null) codec.release();
                codec = null;
            }
        }

        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * The header is written at the file's current pointer before configure runs. A 16000 Hz format
     * gets the wideband header and every other rate the narrowband one, matching the choice
     * configure makes.
     */
    @Override
    public void start(RandomAccessFile out, AudioRecorder.Format fmt) throws IOException {
        config = fmt;
        String header = "#!AMR\n";
        if (config.sampleRate == 16000) {
            header = "#!AMR-WB\n";
        }
        out.write(header.getBytes("US-ASCII"));

        if (codec == null) {
            configure();
        }
        codec.start();
        totalBytes = 0;
        // Resets per-recording state so a reused instance starts with no buffered output and no
        // end flags.
        inputEnded = outputEnded = false;
        bufferPos = bufferLength = 0;
    }

    /**
     * The duration comes from the whole file length, header included, at durationOf's fixed 12200
     * bit/s, and is only printed. codec is nulled even if release throws, so the next start
     * reconfigures.
     */
    @Override
    public void stop(RandomAccessFile out) throws IOException {
        long duration = durationOf(out.length());
        System.out.println("amrDuration="+ duration);
        try {
            if (codec != null) {
                codec.release();
            }
        } finally {
            codec = null;
        }
    }

    /**
     * Returns a positive count of encoded bytes copied into output, 0 when the codec has nothing
     * ready yet, or -1 once input and output have both ended. The codec is fed and drained again
     * only after the previous output buffer has been fully handed out.
     */
    @Override
    public int read(AudioSink src, byte[] output) throws IOException {
        if (codec == null) {
            throw new IllegalStateException("not open");
        }
        int outLen = 0;
        int outCap = output.length;

        if (bufferPos >= bufferLength && !outputEnded) {
            bufferPos = bufferLength = 0;
            // Queues whole frames while input buffers are free (timeout 0). Each frame is read
            // from the source until it is full or the source ends; a short final frame is queued
            // with the end-of-stream flag.
            while (!inputEnded) {
                int ii = codec.dequeueInputBuffer(0);
                if (ii < 0) break;

                int need = frameSize * 2;
                int pos = 0;
                int r;
                while (pos < need) {
                    r = src.read(buffer, pos, need - pos);
                    if (r < 0) { // 输入结束
                        inputEnded = true;
                        break;
                    } else {
                        pos += r;
                    }
                }
                ByteBuffer in = codec.getInputBuffer(ii);
                in.put(buffer, 0, pos);
                codec.queueInputBuffer(ii, 0, pos, 0, inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }

            // At most one output buffer is taken per refill, and its bytes overwrite buffer, which
            // the input loop above has finished with.
            int id = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (id >= 0) {
                bufferLength = bufferInfo.size;
                ByteBuffer buf= codec.getOutputBuffer(id);
                buf.get(buffer, 0, bufferInfo.size);

                codec.releaseOutputBuffer(id, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                }
            }
        }

        // 拷贝可用数据
        if (bufferPos < bufferLength) {
            // Copies as much as output can hold; a 32-byte encoded frame read into a 20-byte array
            // returns 20 now and 12 on the next call.
            outLen = Math.min(outCap, bufferLength - bufferPos);
            System.arraycopy(buffer, bufferPos, output, 0, outLen);
            bufferPos += outLen;
            totalBytes += outLen;
            return outLen;
        } else {
            return inputEnded && outputEnded ? -1 : 0;
        }
    }
}
