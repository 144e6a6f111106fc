/*
 * Encodes PCM chunks to AAC with a MediaCodec encoder and writes each encoded frame to a
 * RandomAccessFile, prefixed with a 7-byte ADTS header. start configures the codec on first use
 * and starts it. write passes each chunk to drainEncoder, which queues the chunk as input and then
 * writes whatever output is ready. read flags end of stream when the source returns a negative
 * count, so the next input queued carries the end-of-stream flag. run is a polling loop that feeds
 * PendingChunk entries from queue through the same drainEncoder path. stop sets stopped,
 * interrupts worker if one is set, and stops and releases the codec.
 */
package com.lantavo.recorder.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.lantavo.recorder.AudioCapture.AudioSink;
import com.lantavo.recorder.AudioRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class AacWriter extends RawWriter implements Runnable {

    /**
     * A chunk waiting in queue for run; only the first length bytes of data are valid, and length
     * is passed to drainEncoder as len.
     */
    class PendingChunk {
        byte[] data;
        int length;
    }

    private final String mime = "audio/mp4a-latm";
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private int sampleRate;
    private int channelCount;
    private int inputBufferSize;
    private long startTimeUs;
    /**
     * Set by read when the source reports end and by drainEncoder when an end-of-stream output
     * buffer arrives; while it is true, every input queued is flagged BUFFER_FLAG_END_OF_STREAM.
     */
    private boolean endOfStream;

    private Thread worker;
    /**
     * Set by stop and cleared by start; when it is true, drainEncoder reads no output and run
     * exits.
     */
    private boolean stopped;
    private RandomAccessFile output;
    LinkedBlockingQueue<PendingChunk> queue = new LinkedBlockingQueue<>();

    /**
     * Returns the position of sampleRate in the ADTS sampling-frequency table, for example 3 for
     * 48000 and 8 for 16000.
     */
    private int sampleRateIndex(int sampleRate) {
        int[] t = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        for (int i = 0; i < t.length; i++) {
            if (t[i] == sampleRate) return i;
        }
        return 4; // fallback 44100
    }

    /**
     * Fills the first 7 bytes of dst7 with an ADTS header for one AAC LC frame; frameLen counts
     * the whole frame, header included, and is packed into 13 bits spread across bytes 3 to 5.
     */
    private void writeAdtsHeader(byte[] dst7, int channels, int sr, int frameLen) {
        // frameLen = raw + 7
        int sri = sampleRateIndex(sr);

        // ADTS 头：7 bytes, no CRC
        // byte0: syncword 0xFFF + MPEG-2 layer + protection absent(1=no CRC)
        dst7[0] = (byte) 0xFF;
        dst7[1] = (byte) 0xF9;   // 1111 1001

        // byte2: profile(2) | sf idx (4) | private(1) | channel_config(3中的高1位)
        int profile = 1;         // AAC LC -> 1
        // With profile 1, 44100 Hz (index 4) and 2 channels this is 64 + 16 + 0 = 80; only a
        // channel count of 4 or more sets the low bit.
        dst7[2] = (byte) ((profile << 6) + (sri << 2) + (channels >> 2));

        // byte3: channel_config(2低位) | frame_len(13) 的高2位
        dst7[3] = (byte) (((channels & 0x3) << 6) + (frameLen >> 11));

        // byte4,5: frame_len 中间 + 剩余; buffer fullness
        dst7[4] = (byte) ((frameLen & 0x7FF) >> 3);
        // For frameLen 371 (364 payload + 7), byte 3 gets 371 >> 11 = 0 in its low bits, byte 4
        // gets 371 >> 3 = 46, and byte 5 gets (3 << 5) | 0x1F = 127.
        dst7[5] = (byte) (((frameLen & 0x7) << 5) | 0x1F);
        // byte6: 剩余buffered 5bit(0x7FF) + raw_data_blocks_count(00)
        dst7[6] = (byte) 0xFC; // 1111 1100
    }

    /**
     * Blocks until an input buffer is free (timeout -1), then, unless stopped, writes every output
     * buffer ready at that moment (timeout 0). Encoded output can lag behind input, so the frames
     * for one chunk may be written during a later call.
     */
    private void drainEncoder(RandomAccessFile out, byte[] pcm, int len) throws IOException {
        // feed input
        int inIndex = codec.dequeueInputBuffer(-1);
        if (inIndex >= 0) {
            ByteBuffer inBuf = getInputBuffer(inIndex);
            inBuf.clear();
            // put copies the whole pcm array, not only len bytes, so pcm.length must fit the
            // buffer's remaining space or put throws BufferOverflowException.
            inBuf.put(pcm);
            inBuf.limit(len);
            // Timestamps are wall-clock microseconds since the first chunk fed, so the first chunk
            // gets pts 0 and a chunk fed 20 ms later gets about 20000.
            if (startTimeUs == 0) {
                startTimeUs = System.nanoTime() / 1000;
            }
            long now = System.nanoTime() / 1000;
            long pts = now - startTimeUs;
            // Once endOfStream is set, this input is marked as the last one.
            codec.queueInputBuffer(inIndex, 0, len, pts, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
        if (stopped) {
            return;
        }
        // drain output
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outIndex >= 0) {
            // buffers of 10 bytes or less (the codec config) are released unwritten
            if (bufferInfo.size > 10) {
                // A 364-byte AAC payload becomes a 371-byte frame on disk.
                int frameLen = bufferInfo.size + 7; // + ADTS
                byte[] frame = new byte[frameLen];

                ByteBuffer outBuf = getOutputBuffer(outIndex);
                outBuf.position(bufferInfo.offset);
                outBuf.limit(bufferInfo.offset + bufferInfo.size);
                // ADTS header
                writeAdtsHeader(frame, channelCount, sampleRate, frameLen);
                // The position and limit set above restrict this copy to the buffer's valid
                // region, and the payload lands just after the 7 header bytes.
                outBuf.get(frame, 7, bufferInfo.size);
                outBuf.position(bufferInfo.offset);

                // Resets position and limit before the buffer goes back to the codec.
                outBuf.clear();
                out.write(frame, 0, frame.length);
            }
            codec.releaseOutputBuffer(outIndex, false);

            // End of stream leaves the loop once its buffer is written.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                endOfStream = true;
                break;
            }
            outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * Uses the per-index getter from API 21 on and the buffer array on older releases;
     * getOutputBuffer below follows the same rule.
     */
    private ByteBuffer getInputBuffer(int idx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return codec.getInputBuffer(idx);
        return codec.getInputBuffers()[idx];
    }

    private ByteBuffer getOutputBuffer(int idx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return codec.getOutputBuffer(idx);
        return codec.getOutputBuffers()[idx];
    }

    /**
     * The codec is created and configured only when it is null, that is, on first start or after
     * stop. KEY_MAX_INPUT_SIZE is set to fmt.bufferSize().
     */
    @Override
    public void start(RandomAccessFile out, AudioRecorder.Format fmt) throws IOException {
        this.output = out;
        sampleRate = fmt.sampleRate;
        channelCount = fmt.channelCount;
        inputBufferSize = fmt.bufferSize();

        if (codec == null) {
            codec = MediaCodec.createEncoderByType(mime);
            MediaFormat mf = MediaFormat.createAudioFormat(mime, fmt.sampleRate, fmt.channelCount);
            mf.setInteger(MediaFormat.KEY_BIT_RATE, fmt.bitRate);
            mf.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputBufferSize);
            mf.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            codec.configure(mf, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            bufferInfo = new MediaCodec.BufferInfo();
        }
        codec.start();

        endOfStream = false;
        stopped = false;
    }

    /**
     * After this the codec is null, so a later start builds a new encoder; out is neither written
     * nor closed here.
     */
    @Override
    public void stop(RandomAccessFile out) throws IOException {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
        }
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    /**
     * A negative count from the source means its input has ended; the next drainEncoder call then
     * tags its input with end of stream.
     */
    @Override
    public int read(AudioSink src, byte[] buffer) throws IOException {
        int n = super.read(src, buffer);
        if (n < 0) {
            endOfStream = true;
        }
        return n;
    }

    @Override
    public void write(RandomAccessFile out, byte[] data, int len) throws IOException {
        drainEncoder(out, data, len);
    }

    /**
     * Polls queue without blocking, spinning while it is empty, until the thread is interrupted,
     * stopped is set or a write throws IOException.
     */
    @Override
    public void run() {
        while (true) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            // A chunk polled after stopped is set is dropped without being encoded.
            PendingChunk e = queue.poll();
            if (stopped) {
                break;
            }

            if (e == null) {
                continue;
            }

            try {
                drainEncoder(output, e.data, e.length);
            } catch (IOException ex) {
                ex.printStackTrace();
                break;
            }
        }
    }
}
