/*
 * Draws remote video frames, which arrive as three separate planes with strides, onto an output
 * Surface through a Drawer owned by a RenderToSurface on its own EglManager. setOutputSurface must
 * run first, because renderRemote does nothing until a positive output width and height are
 * stored. Each renderRemote call rebuilds the drawer's quad and texture coordinates when the
 * output size has changed, copies the frame's planes, strides and size into the drawer, draws, and
 * reports the draw time at most once every 3000 ms.
 */
package com.taobao.taopai.business.cloudrender.render;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.taobao.taopai.business.cloudrender.CloudRenderStat;
import com.taobao.trtc.api.TrtcDefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OutputDrawer {
    private static final String TAG = "OutputDrawer";

    // EGL Manager
    private EglManager mEglManager;

    // 渲染到远端的渲染器
    private RenderToSurface mRenderToRemoteSurface;
    private Drawer mRemoteDrawer;
    /**
     * elapsedRealtime of the last performance report; setOutputSurface resets it.
     */
    private long mLastCollectTime;
    /**
     * Output size from setOutputSurface; both must be positive before anything is drawn.
     */
    private int mRemoteWidth;
    private int mRemoteHeight;
    /**
     * Output size the cached coordinates were built for; only the nonzero-width path updates it.
     */
    private int mLastRemoteWidth;
    private int mLastRemoteHeight;

    public OutputDrawer() {
        init();
    }

    // Fix size of surface.
    private void fixSize(TrtcDefines.TrtcVideoFrame frame) {
        // Coordinates are cached per output size: they are rebuilt only when none exist or the
        // output size changed, so a new frame width, height or stride alone keeps the old crop.
        // renderRemote only calls this with positive output sizes, so dividing by them below is
        // safe from zero.
        if ((null == mRemoteDrawer.getCoordinate()) || mRemoteWidth != mLastRemoteWidth || mRemoteHeight != mLastRemoteHeight) {
            float yratio = 0;

            // Only a nonzero width gets the cropped coordinates below; a zero width gets the
            // full quad.
            if (frame.width != 0) {
                if (frame.width != frame.strideY) {
                    // yratio trims the stride padding off the right u edge. Example: width 720
                    // with strideY 736 gives (0.5+16)/736 ≈ 0.0224, so the right u becomes about
                    // 0.978.
                    yratio = (0.5f + Math.abs(frame.width - frame.strideY)) / frame.strideY;
                }

                // Four cases, chosen by which frame axes are larger than the output.
                if (mRemoteWidth < frame.width && mRemoteHeight < frame.height) {
                    // type 1
                    Log.e(TAG, "------------>type1");
                    float RemoteWidthRatio = (float) frame.width / mRemoteWidth;
                    float RemoteHeightRatio = (float) frame.height / mRemoteHeight;

                    float x = 0.f;
                    float y = 0.f;
                    // Example: a 1280x720 frame into 640x480 gives ratios 2 and 1.5; x = |720 -
                    // 480*2|/960/2 = 0.125, so u runs 0.125..0.875, less yratio on the right.
                    // Equal ratios crop nothing.
                    if (RemoteWidthRatio > RemoteHeightRatio) {
                        x = Math.abs(frame.height - mRemoteHeight * RemoteWidthRatio) / (mRemoteHeight * RemoteWidthRatio) / 2;
                        y = 0.f;
                    } else if (RemoteWidthRatio < RemoteHeightRatio) {
                        y = Math.abs(frame.width - mRemoteWidth * RemoteHeightRatio) / (mRemoteWidth * RemoteHeightRatio) / 2;
                        x = 0.f;
                    } else {
                        x = 0.f;
                        y = 0.f;
                    }

                    // Vertices run bottom-left, bottom-right, top-left, top-right; the y=-1
                    // corners sample v=1, so texture row v=0 lands at the top of the output.
                    float[] inputVertices = new float[]{
                            -1.0f, -1.0f, 0.0f, 0.f + x, 1.f - y,
                            1.0f, -1.0f, 0.0f, 1.f - yratio - x, 1.f - y,
                            -1.0f, 1.0f, 0.0f, 0.f + x, 0.f + y,
                            1.0f, 1.0f, 0.0f, 1.f - yratio - x, 0.f + y,
                    };
                    ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * 4);
                    vbb.order(ByteOrder.nativeOrder());
                    FloatBuffer vb = vbb.asFloatBuffer();
                    vb.put(inputVertices);
                    vb.position(0);
                    mRemoteDrawer.setCoordinate(vb);
                } else if (mRemoteWidth < frame.width) {
                    // get type 2
                    Log.e(TAG, "------------>type2");
                    float RemoteWidthRatio = (float) frame.width / mRemoteWidth;
                    // Example: a 1280x480 frame into 640x480 gives ratio 2 and x = |480 -
                    // 960|/960/2 = 0.25, so u runs 0.25..0.75.
                    float x = Math.abs(frame.height - mRemoteHeight * RemoteWidthRatio) / (mRemoteHeight * RemoteWidthRatio) / 2;

                    float[] inputVertices = new float[]{
                            -1.0f, -1.0f, 0.0f, 0.f + x, 1.f,
                            1.0f, -1.0f, 0.0f, 1.f - yratio - x, 1.f,
                            -1.0f, 1.0f, 0.0f, 0.f + x, 0.f,
                            1.0f, 1.0f, 0.0f, 1.f - yratio - x, 0.f,
                    };
                    ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * 4);
                    vbb.order(ByteOrder.nativeOrder());
                    FloatBuffer vb = vbb.asFloatBuffer();
                    vb.put(inputVertices);
                    vb.position(0);
                    mRemoteDrawer.setCoordinate(vb);
                } else if (mRemoteHeight < frame.height) {
                    Log.e(TAG, "------------>type3");
                    // get type 3
                    float RemoteHeightRatio = (float) frame.height / mRemoteHeight;
                    // This crop narrows v instead. Example: a 640x960 frame into 640x480 gives
                    // ratio 2 and y = |640 - 1280|/1280/2 = 0.25, so v runs 0.25..0.75.
                    float y = Math.abs(frame.width - mRemoteWidth * RemoteHeightRatio) / (RemoteHeightRatio * mRemoteWidth) / 2;
                    float[] inputVertices = new float[]{
                            -1.0f, -1.0f, 0.0f, 0.f, 1.f - y,
                            1.0f, -1.0f, 0.0f, 1.f - yratio, 1.f - y,
                            -1.0f, 1.0f, 0.0f, 0.f, 0.f + y,
                            1.0f, 1.0f, 0.0f, 1.f - yratio, 0.f + y,
                    };
                    ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * 4);
                    vbb.order(ByteOrder.nativeOrder());
                    FloatBuffer vb = vbb.asFloatBuffer();
                    vb.put(inputVertices);
                    vb.position(0);
                    mRemoteDrawer.setCoordinate(vb);
                } else {
                    Log.e(TAG, "------------>type4");
                    // type 4
                    float RemoteWidthRatio = (float) mRemoteWidth / frame.width;
                    float RemoteHeightRatio = (float) mRemoteHeight / frame.height;

                    float x = 0.f;
                    float y = 0.f;
                    if (RemoteWidthRatio > RemoteHeightRatio) {
                        // height align, crop top & bottom
                        x = Math.abs(mRemoteHeight - frame.height * RemoteWidthRatio) / (frame.height * RemoteWidthRatio) / 2;
                        y = 0.f;
                    } else if (RemoteWidthRatio < RemoteHeightRatio) {
                        // width align, crop left & right
                        y = Math.abs(mRemoteWidth - frame.width * RemoteHeightRatio) / (frame.width * RemoteHeightRatio) / 2;
                        x = 0.f;
                    }

                    float[] inputVertices = new float[]{
                            -1.0f, -1.0f, 0.0f, 0.f + y, 1.f - x,
                            1.0f, -1.0f, 0.0f, 1.f - yratio - y, 1.f - x,
                            -1.0f, 1.0f, 0.0f, 0.f + y, 0.f + x,
                            1.0f, 1.0f, 0.0f, 1.f - yratio - y, 0.f + x,
                    };
                    ByteBuffer vbb = ByteBuffer.allocateDirect(inputVertices.length * 4);
                    vbb.order(ByteOrder.nativeOrder());
                    FloatBuffer vb = vbb.asFloatBuffer();
                    vb.put(inputVertices);
                    vb.position(0);
                    mRemoteDrawer.setCoordinate(vb);
                }

                // An identity texture matrix leaves the crop in the vertex buffer as the only
                // transform; storing the size marks the coordinates current.
                float[] matrix = Drawer.createIdentityMtx();
                mRemoteDrawer.setTextureMatrix(matrix);
                mLastRemoteWidth = mRemoteWidth;
                mLastRemoteHeight = mRemoteHeight;
            } else {
                // A zero-width frame gets the full quad but leaves the stored size untouched, so
                // this check runs again on later frames while the sizes differ.
                mRemoteDrawer.setCoordinate(GLCoordinateUtil.createSquareVtx());
            }
        }
    }

    /**
     * Called from the constructor, so every member is non-null once construction finishes; the
     * drawer is attached to the render target it will draw through.
     */
    private void init() {
        mEglManager = new EglManager();
        mRenderToRemoteSurface = new RenderToSurface(mEglManager, false);
        mRemoteDrawer = new Drawer(false);
        mRenderToRemoteSurface.setDrawer(mRemoteDrawer);
    }

    /**
     * The frame's plane data, strides and size are handed to the drawer for each frame before
     * drawing.
     */
    private void updateFrameData(TrtcDefines.TrtcVideoFrame frame) {
        mRemoteDrawer.setFrameY(frame.dataY);
        mRemoteDrawer.setFrameU(frame.dataU);
        mRemoteDrawer.setFrameV(frame.dataV);
        mRemoteDrawer.setStrideY(frame.strideY);
        mRemoteDrawer.setStrideU(frame.strideU);
        mRemoteDrawer.setStrideV(frame.strideV);
        mRemoteDrawer.setWidth(frame.width);
        mRemoteDrawer.setHeight(frame.height);
    }

    /**
     * Only the render target is released; the fields keep their references afterward.
     */
    public void release() {
        if (mRenderToRemoteSurface != null) {
            mRenderToRemoteSurface.release();
        }
        Log.i(TAG, "Drawer release");
    }

    public void renderRemote(TrtcDefines.TrtcVideoFrame frame) {
        // Rendering is skipped until setOutputSurface supplies a positive size, which also keeps
        // fixSize from dividing by zero.
        if (mRemoteWidth > 0 && mRemoteHeight > 0) {
            if (frame != null) {
                long startTs = SystemClock.elapsedRealtime();
                // fix size
                fixSize(frame);
                updateFrameData(frame);
                mRenderToRemoteSurface.draw();
                long endTs = (SystemClock.elapsedRealtime() - startTs);
                // endTs is the draw duration in ms; it is reported under code 3 at most once per
                // 3000 ms, while every frame is logged.
                if (SystemClock.elapsedRealtime() - mLastCollectTime > 3000) {
                    mLastCollectTime = SystemClock.elapsedRealtime();
                    CloudRenderStat.statPerformance(3, endTs);
                }
                Log.i(TAG, "RenderTime = " + endTs);
            }
        }
    }

    /**
     * Can be called again to switch surface or size; a new size makes the next frame rebuild the
     * coordinates, and the stats timer restarts so the first report comes 3000 ms later.
     */
    public void setOutputSurface(Surface surface, int remoteWidth, int remoteHeight) {
        mRemoteWidth = remoteWidth;
        mRemoteHeight = remoteHeight;
        mRenderToRemoteSurface.setSurface(surface);
        mRenderToRemoteSurface.setScreenSize(remoteWidth, remoteHeight);
        this.mLastCollectTime = SystemClock.elapsedRealtime();
        Log.i(TAG, "screen Size width = " + remoteWidth + ", height = " + remoteHeight);
    }
}
