/*
 * Declares what an extension host supplies to its extensions: a GL command queue, frame
 * scheduling, source image and render output wiring, data, capture and algorithm output links, a
 * context, a tracker and a bitmap loader. Abstract methods must be implemented by every host.
 * Optional features such as screen view, YUV input, touch handling, scene detection, output rect,
 * viewport and frame interval have empty bodies here, so a host that does not override them
 * ignores those calls. ExporterExtension shows a typical use: take the command queue, set the
 * source image and render output on create, then schedule frames.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.stage.scenedetect.ISmartSceneDetectListener;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.bitmap.BitmapLoader;

import java.nio.ByteBuffer;

public abstract class ExtensionHost
{
    @NonNull
    public abstract BitmapLoader getBitmapLoader();

    public void setOutputScreenView(FrameLayout mVideoSurface) {
    }

    public abstract DefaultCommandQueue getCommandQueue();

    /**
     * ExporterExtension passes the same ScheduleData instance on every call, with only its output
     * timestamp updated.
     */
    public abstract boolean scheduleFrame(ScheduleData scheduleData);

    public abstract boolean hasPendingFrame();

    public abstract long getScheduleInTimestamp();

    public abstract void setSourceImage(DeviceImageHost image);

    /**
     * The output may be null, as annotated; the overload below adds a rotation argument.
     */
    public abstract void setRenderOutput(@Nullable RenderOutput renderOutput, int width, int height);

    public abstract void setRenderOutput(@Nullable RenderOutput renderOutput, int width, int height, int rotation);

    public abstract void setVisionData(DataHost dataHost);

    public abstract void setCaptureOutput(TextureOutputLink textureOutputLink);

    public abstract Context getContext();

    public void setRenderStateOutput(RenderStateOutputLink renderStateOutputLink) {
    }

    public abstract Tracker getTracker();

    public abstract void setAlgorithmOutput(AlgorithmOutputLink algorithmOutputLink);

    public void setYuvData(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int ySize, int uSize, int vSize, int width, int height) {
    }

    /**
     * The base implementation returns false for every event, reporting it as not handled.
     */
    public boolean onTouchEvent(MotionEvent event, int canvasWith, int canvasHeight, int picWidth, int picHeight) {
        return false;
    }

    /**
     * An empty default, like stopSmartSceneDetect and the other optional hooks below; a host must
     * override it to get scene detection.
     */
    public void startSmartSceneDetect(int frequency, int intervalFrames, int threshold, ISmartSceneDetectListener listener) {
    }

    public void stopSmartSceneDetect() {
    }

    public void alogrithmCalculation(int algorithmType, boolean isPrerecord) {
    }

    public void setOutputRect(int limitRectLeft, int limitRectTop, int limitRectRight, int limitRectBottom) {
    }

    public abstract void setCanvasSize(int canvasWith, int canvasHeight);

    public abstract void notifyProgress();

    public void setScreenViewPort(int top, int left, int width, int height) {
    }

    public void clculationFrameInterval(int type, int frameInterval) {
    }
}
