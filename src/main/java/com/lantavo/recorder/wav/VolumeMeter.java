/*
 * Maps a block of PCM to a 0 to 100 level from its mean absolute sample value.
 */
package com.lantavo.recorder.wav;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VolumeMeter {
    /**
     * @return 0-100
     */
    public static int computeLevel(byte[] tmp, int len, int bits) {
        if (tmp == null) return 0;
        double sum = 0;

        // 16-bit data is read as little-endian shorts, and an odd trailing byte is ignored. The
        // mean absolute value is scaled so full scale (32768) maps to 1000, then capped at 200 and
        // halved to a percentage. A mean of 3277 gives about 100, which becomes 50, and any mean
        // of about 20% of full scale or more gives 100.
        if (bits == 16) {
            ByteBuffer bis = ByteBuffer.wrap(tmp, 0, len);
            int n = len >> 1;
            short[] audioData = new short[n];
            bis.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audioData);

            for (int i = 0; i < n; i++) {
                sum += Math.abs(audioData[i]);
            }
            sum = sum * 1000;
            sum = (sum / (n * 32768.0));
        } else {
            for (int i = 0; i < len; i++) {
                sum += Math.abs(tmp[i]);
            }
            sum = (sum / len);
        }

       if (sum >=200) {
            sum = 200;
        }

        sum = ( sum / 200.0) * 100 ;
        return (int) sum;
    }
}
