/*
 * Runs the recorder's writers against fake platform encoders and checks their files: the AMR magic
 * for each sample rate, that a writer reused for a second recording writes as much as for its
 * first, and the WAV header's fields. Recording follows AudioRecorder's order: start on an open
 * RandomAccessFile, read and write until read is negative, then stop.
 */
package com.lantavo.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.lantavo.recorder.encoder.AacWriter;
import com.lantavo.recorder.encoder.AmrWriter;
import com.lantavo.recorder.encoder.RecordWriter;
import com.lantavo.recorder.encoder.WavWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The files the recorder's writers produce: the AMR magic header, the WAV header's sizes, and a
 * writer's next file after its first.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /**
     * The device's AMR encoders, as the platform lists them: each input frame comes out as one
     * 32-byte frame (a mode byte and the frame's first bytes), the size of an AMR-NB 12.2 frame.
     */
    public static void installAmrEncoders() {
        // The narrow-band and wide-band AMR types get one encoder each, so either header path
        // finds a codec.
        for (String mime : new String[]{"audio/3gpp", "audio/amr-wb"}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            // The name drops the "audio/" prefix, giving "device.3gpp.encoder" and
            // "device.amr-wb.encoder".
            String name = "device." + mime.substring(6) + ".encoder";
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(format).setIsEncoder(true).build()).build());
            // Input buffers of 640 bytes and output buffers of 32, so each encoded frame is at
            // most 32 bytes.
            ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(640, 32, (in, out) -> {
                out.put((byte) 0x3C);
                // After the mode byte, input is copied until the output is full or the input runs
                // out, so up to 31 bytes follow it.
                while (out.hasRemaining() && in.hasRemaining()) {
                    out.put(in.get());
                }
            }));
        }
    }

    private static byte[] head(File file, int n) throws Exception {
        // readFully throws if the file is shorter than n, so a short file fails the test.
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[n];
            in.readFully(bytes);
            return bytes;
        }
    }

    private static byte[] amr(int sampleRate) throws Exception {
        File file = File.createTempFile("rec", ".amr");
        AudioRecorder.Format format = new AudioRecorder.Format();
        format.sampleRate = sampleRate;
        AmrWriter writer = new AmrWriter();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            writer.start(out, format);
            // Nothing is written between start and stop, so the file holds only the header they
            // put there.
            writer.stop(out);
        }
        // The whole file is read, so the assertion also fails on any bytes after the header.
        return head(file, (int) file.length());
    }

    @Test
    public void amrFilesStartWithTheirMagicHeader() throws Exception {
        installAmrEncoders();
        assertEquals("#!AMR\n", new String(amr(8000), StandardCharsets.US_ASCII));
        assertEquals("#!AMR-WB\n", new String(amr(16000), StandardCharsets.US_ASCII));
        // Any other rate is recorded as narrow band
        assertEquals("#!AMR\n", new String(amr(44100), StandardCharsets.US_ASCII));
    }

    /** Records bytes of silence with the writer as AudioRecorder does; returns the file's length. */
    private static long record(RecordWriter writer, int bytes) throws Exception {
        File file = File.createTempFile("rec", ".audio");
        AudioRecorder.Format format = new AudioRecorder.Format();
        // A one-element array so the lambda can count down the bytes left.
        int[] left = {bytes};
        AudioCapture.AudioSink silence = (b, offset, length) -> {
            int n = Math.min(length, left[0]);
            left[0] -= n;
            // Each read gets at most the bytes left; once none are left it returns -1, the end of
            // input.
            return n > 0 ? n : -1;
        };
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            writer.start(out, format);
            byte[] buffer = new byte[format.bufferSize()];
            int n;
            // A negative read ends the recording; a zero read has nothing to write yet.
            while ((n = writer.read(silence, buffer)) >= 0) {
                if (n > 0) {
                    writer.write(out, buffer, n);
                }
            }
            writer.stop(out);
        }
        return file.length();
    }

    @Test
    public void aWriterRecordsTheNextFileAsFullyAsItsFirst() throws Exception {
        installAmrEncoders();
        AmrWriter amr = new AmrWriter();
        long first = record(amr, 32000);
        // More than the 6 bytes of "#!AMR\n", so encoded frames follow the header.
        assertTrue(first > 6);
        // The second recording with the same writer object must reach the same length, so nothing
        // left by the first stop may shorten it.
        assertEquals(first, record(amr, 32000));

        // An AAC encoder that copies its input through, with 8192-byte buffers.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        AacWriter aac = new AacWriter();
        first = record(aac, 32000);
        assertTrue(first > 0);
        assertEquals(first, record(aac, 32000));
    }

    @Test
    public void wavHeaderCarriesTheFormatAndTheFinalSizes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.wav");
        AudioRecorder.Format format = new AudioRecorder.Format();
        format.sampleRate = 16000;
        WavWriter writer = new WavWriter();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // RandomAccessFile in "rw" mode does not truncate, so bytes left from an earlier run
            // are cut off before the header goes in.
            out.setLength(0);
            writer.start(out, format);
            writer.write(out, new byte[1000], 1000);
            writer.stop(out);
        }
        ByteBuffer header = ByteBuffer.wrap(head(file, 44)).order(ByteOrder.LITTLE_ENDIAN);
        byte[] tag = new byte[4];
        header.get(tag);
        assertArrayEquals("RIFF".getBytes(StandardCharsets.US_ASCII), tag);
        // The RIFF size counts everything after its first 8 bytes: 44 header bytes plus 1000 data
        // bytes is 1044, less 8 is 1036.
        assertEquals(1044 - 8, header.getInt(4));
        // Offset 22 is the channel count, one channel with the default format.
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // Byte rate is sample rate × channels × bytes per sample: 16000 × 1 × 2 = 32000.
        assertEquals(32000, header.getInt(28));
        assertEquals(16, header.getShort(34));
        // Offset 40 holds the data chunk size, the 1000 bytes written.
        assertEquals(1000, header.getInt(40));
    }
}
