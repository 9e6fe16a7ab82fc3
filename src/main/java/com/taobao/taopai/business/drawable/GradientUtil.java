/*
 * Builds Android linear gradients with hard colour stops that draw a bar as consecutive solid
 * segments, followed by a final segment in progressColor that runs to the end. Each boundary is
 * written twice in the position array so that colours switch sharply instead of blending.
 */
package com.taobao.taopai.business.drawable;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientUtil {

    /**
     * progressList holds (progress, color) pairs, and each progress is divided by total. A
     * trailing unpaired element is dropped by the /2. For example, {50, RED} with total 100 gives
     * colors [RED, RED, P, P] and positions [0, 0.5, 0.5, 1].
     */
    public static LinearGradient newSegmentedBar(int[] progressList, int total, int progressColor, float x0, float y0, float x1, float y1, Shader.TileMode tileMode){
        int[] color = new int[(progressList.length/2+1)*2];
        float[] position = new float[(progressList.length/2+1)*2];

        position[0] = 0;

        for (int i=0;i < progressList.length/2;i++){
            float currentProgress = (float) progressList[2*i] / (float) total;
            color[i * 2] = color[i*2 +1] = progressList[2*i+1];
            // Segment i ends at position 2i+1, and segment i+1 starts at that same value at 2i+2,
            // which makes a zero-width hard stop.
            position[2*i+1] = position[i*2 + 2] = currentProgress;
        }
        color[color.length - 2] = color[color.length - 1] = progressColor;
        position[position.length - 1] = 1;
        return new LinearGradient(x0, y0, x1, y1, color, position, tileMode);
    }

    /**
     * Same layout as the other overload, except border[i] is a colour and progress[i] is already a
     * 0..1 fraction. progress must have at least border.length entries.
     */
    public static LinearGradient newSegmentedBar(int[] border, float[] progress, int progressColor, float x0, float y0, float x1, float y1, Shader.TileMode tileMode){
        int[] color = new int[(border.length + 1)*2];
        float[] position = new float[(border.length + 1)*2];

        position[0] = 0;

        for (int i=0;i < border.length;i++){
            int currentColor = border[i];
            float currentProgress = progress[i];
            color[i * 2] = color[i*2 +1] = currentColor;
            position[2*i+1] = position[i*2 + 2] = currentProgress;
        }
        color[color.length - 2] = color[color.length - 1] = progressColor;
        position[position.length - 1] = 1;
        return new LinearGradient(x0, y0, x1, y1, color, position, tileMode);
    }

}
