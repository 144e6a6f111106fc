package com.lantavo.recorder.wav;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Builds and patches the 44-byte PCM WAV header; every multi-byte field is little-endian.
 */
public class WavHeader {
    /**
     * Keeps only the low 32 bits, so sizes of 4 GiB or more wrap.
     */
    private static byte[] littleEndianBytes(long v) {
        return new byte[] {
            (byte)(v & 0xFF), (byte)((v >> 8) & 0xFF),
            (byte)((v >> 16) & 0xFF), (byte)((v >> 24) & 0xFF)
        };
    }

    /**
     * @param out wav file
     * @param totalLen 全部文件大小（包括头部）
     */
    public static void updateSizes(RandomAccessFile out, long totalLen) throws IOException {
        // The RIFF size at offset 4 is length minus 8, and the data size at offset 40 is length
        // minus 44; a 32044-byte file gives 32036 and 32000. IO errors reach the caller, and the
        // file pointer is left at 44.
        out.seek(4);
        out.write(littleEndianBytes(totalLen - 8));
        out.seek(40);
        out.write(littleEndianBytes(totalLen - 44));
    }

    public static byte[] buildHeader(long totalLen, long sampleRate, int channels, int bitsPerSample) {
        // WavWriter.start passes the length before the header exists, so a new file gets
        // placeholder sizes here until updateSizes rewrites them.
        long dataSize = totalLen - 44;   // PCM数据大小
        long chunkSize = totalLen - 8;   // RIFF长度
        // e.g. 44100 Hz, 2 channels, 16 bits gives 176400 bytes/s.
        long byteRate = sampleRate * channels * bitsPerSample / 8;

        byte[] h = new byte[44];
        // RIFF
        h[0] = 'R'; h[1] = 'I'; h[2] = 'F'; h[3] = 'F';
        // 4-byte ChunkSize
        h[4] = (byte) (chunkSize & 0xFF);
        h[5] = (byte) ((chunkSize >> 8) & 0xFF);
        h[6] = (byte) ((chunkSize >> 16) & 0xFF);
        h[7] = (byte) ((chunkSize >> 24) & 0xFF);
        // WAVE
        h[8] = 'W'; h[9] = 'A'; h[10]= 'V'; h[11]= 'E';
        // fmt
        h[12]= 'f'; h[13]= 'm'; h[14]= 't'; h[15]= ' ';
        // Subchunk1Size = 16 for PCM
        h[16]= 16; h[17]= 0; h[18]= 0; h[19]= 0;
        // AudioFormat = 1 (PCM)
        h[20]= 1; h[21]= 0;
        // NumChannels
        h[22]= (byte) channels; h[23]= 0;
        // SampleRate
        h[24]= (byte) (sampleRate & 0xFF);
        h[25]= (byte) ((sampleRate >> 8) & 0xFF);
        h[26]= (byte) ((sampleRate >> 16) & 0xFF);
        h[27]= (byte) ((sampleRate >> 24) & 0xFF);
        // ByteRate
        h[28]= (byte) (byteRate & 0xFF);
        h[29]= (byte) ((byteRate >> 8) & 0xFF);
        h[30]= (byte) ((byteRate >> 16) & 0xFF);
        h[31]= (byte) ((byteRate >> 24) & 0xFF);
        // BlockAlign = channels * bits/8 (2ch * 16bit/8 = 4)
        int blockAlign = channels * (bitsPerSample / 8);
        // Only the low byte is written, so channels, blockAlign and bitsPerSample must stay below
        // 256.
        h[32]= (byte) blockAlign; h[33]= 0;
        // BitsPerSample
        h[34]= (byte) bitsPerSample; h[35]= 0;
        // data
        h[36]= 'd'; h[37]= 'a'; h[38]= 't'; h[39]= 'a';
        // Subchunk2Size = data size
        h[40]= (byte) (dataSize & 0xFF);
        h[41]= (byte) ((dataSize >> 8) & 0xFF);
        h[42]= (byte) ((dataSize >> 16) & 0xFF);
        h[43]= (byte) ((dataSize >> 24) & 0xFF);
        return h;
    }
}
