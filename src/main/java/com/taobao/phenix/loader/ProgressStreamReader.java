/*
 * Counts bytes read into a buffer against an expected total, reports progress to the consumer in
 * coarse steps, and turns a cancelled request context into a stop signal. A reader calls setData,
 * checks canReadMore before each read, calls addBytesRead after it and stops when it returns
 * false; buildResult then wraps the buffer up to bytesRead.
 */
package com.taobao.phenix.loader;

import com.taobao.phenix.common.PhenixLog;
import com.taobao.phenix.entity.DataChunk;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.rxm.consume.Consumer;

public class ProgressStreamReader {
    public final int totalBytes;
    private final int progressScale;

    private byte[] data;
    private int bytesRead;
    private final Consumer<?, ImageRequest> request;

    private int lastPercent;
    private boolean cancelled;

    public ProgressStreamReader(Consumer<?, ImageRequest> request, int totalBytes, int progressScale) {
        this.request = request;
        this.totalBytes = totalBytes;
        this.progressScale = progressScale;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean hasMoreData() {
        // With a known total, data remains until bytesRead equals it exactly; with a total of zero
        // or less, any buffer that has been set counts as complete.
        return (data == null || (totalBytes > 0 && bytesRead != totalBytes));
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getBytesRead() {
        return bytesRead;
    }

    public DataChunk buildResult() {
        return new DataChunk(!hasMoreData(), data, 0, bytesRead);
    }

    public boolean canReadMore(int readNumber) {
        if (totalBytes <= 0 || bytesRead + readNumber <= totalBytes) {
            return true;
        }
        return false;
    }

    public synchronized boolean addBytesRead(int readNumber) {
        bytesRead += readNumber;
        if (request == null) {
            return true;
        }
        if (totalBytes > 0 && progressScale > 0) {
            float progress = (float) bytesRead / totalBytes;
            // This is a step index rather than a percentage: with total 1000 and scale 10, 250
            // bytes give progress 0.25 and step 2, so updates fire about once per 10 percent.
            int percent = (int) (100.0f * progress / progressScale);
            if (percent > lastPercent || bytesRead == totalBytes) {
                lastPercent = percent;
                request.onProgressUpdate(progress);
            }
        }
        if (request.getContext().isCancelled()) {
            PhenixLog.warn("Stream", request.getContext(), "Request is cancelled while reading stream");
            request.onCancellation();
            cancelled = true;
            return false;
        }
        return true;
    }
}
