/*
 * Mixes several equal-length buffers of 16-bit little-endian PCM by summing samples position by
 * position and clamping each sum to the short range. The result is written back into the first
 * input buffer, and that same array is returned. null comes back for no input or for mismatched
 * lengths.
 */
package com.taobao.ugcvision.liteeffect.media.audio.mixer;

import android.util.Log;

public abstract class AudioMixer {

    /**
     * pcm音频混音
     */
    public static class PcmMixer extends AudioMixer {

        /**
         * Each row must be non-null. A single row is returned unchanged. With an odd byte length,
         * the trailing byte is left as it was.
         */
        public byte[] mix(byte[][] bMulRoadAudioes) {
            if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0) {
                return null;
            }

            byte[] realOutputAudio = bMulRoadAudioes[0];
            if (bMulRoadAudioes.length == 1) {
                return realOutputAudio;
            }

            for (int rw = 0; rw < bMulRoadAudioes.length; ++rw) {

                // Row 0 is compared with itself. Any other length mismatch aborts with null before
                // anything is written.
                if (bMulRoadAudioes[rw].length != realOutputAudio.length) {
                    Log.e("MultiAudioMixer", "column of the road of audio + " + rw + " is diffrent.");
                    return null;
                }
            }

            int row = bMulRoadAudioes.length;
            int column = realOutputAudio.length / 2;
            short[][] sMulRoadAudioes = new short[row][column];
            for (int r = 0; r < row; ++r) {
                for (int c = 0; c < column; ++c) {
                    // Low byte first: bytes 0x34, 0x12 give the sample 0x1234.
                    sMulRoadAudioes[r][c] = (short) ((bMulRoadAudioes[r][c * 2] & 0xff) |
                            (bMulRoadAudioes[r][c * 2 + 1] & 0xff) << 8);
                }
            }

            // Overlap
            short[] sMixAudio = new short[column];
            int mixVal;
            int sr;
            for (int sc = 0; sc < column; ++sc) {
                mixVal = 0;
                sr = 0;
                for (; sr < row; ++sr) {
                    mixVal += sMulRoadAudioes[sr][sc];
                }
                // Summing in int avoids wraparound. For example, 30000 + 10000 = 40000 is clamped
                // to 32767 rather than wrapping to a negative short.
                if (mixVal > 32767) {
                    sMixAudio[sc] = 32767;
                } else if (mixVal < -32768) {
                    sMixAudio[sc] = -32768;
                } else {
                    sMixAudio[sc] = (short) mixVal;
                }
            }

            for (int sc = 0; sc < column; ++sc) {
                realOutputAudio[sc * 2] = (byte) (sMixAudio[sc] & 0x00FF);
                // The short is sign-extended to int before masking, so the mask keeps exactly the
                // high byte; -1 becomes bytes 0xFF, 0xFF.
                realOutputAudio[sc * 2 + 1] = (byte) ((sMixAudio[sc] & 0xFF00) >> 8);
            }

            return realOutputAudio;
        }
    }

}
