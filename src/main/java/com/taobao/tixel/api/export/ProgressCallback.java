/*
 * Progress listener that receives both an integer percentage and a float progress value.
 */
package com.taobao.tixel.api.export;

public interface ProgressCallback<T>
{
    void onProgress(T sender, int progressPercent, float progressValue);
}
