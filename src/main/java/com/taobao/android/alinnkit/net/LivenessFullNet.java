/*
 * Wraps a native liveness-detection model as a net instance plus its session. The static
 * prepareNet overloads load the model asynchronously and deliver a ready object through the
 * listener. One path uses LocalPrepareTask, which copies a bundled asset; the other uses
 * NetPrepareTask with a factory that opens a file under a root directory the task supplies.
 * inference converts an NV21 frame into the input tensor, runs the session, records a monitor
 * entry and returns the raw float output. inference and release are synchronized on the instance,
 * so release cannot clear the fields during a run, and inference returns null after release.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.graphics.Matrix;

import com.taobao.android.alinnkit.alinn.AliNNImageProcess;
import com.taobao.android.alinnkit.alinn.AliNNImageProcess.Config;
import com.taobao.android.alinnkit.alinn.AliNNImageProcess.Format;
import com.taobao.android.alinnkit.alinn.AliNNNetInstance;
import com.taobao.android.alinnkit.alinn.AliNNNetInstance.Session;
import com.taobao.android.alinnkit.alinn.AliNNNetInstance.Session.Tensor;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.io.File;

/**
 * 活体检测模型
 */
public class LivenessFullNet extends AliNNKitBaseNet {

    public static final String BIZ_NAME = "Liveness";
    /**
     * 模型文件名称
     */
    private static final String ModelFileName = "lv/lv_00003_1";
    /**
     * Size in pixels of the region whose offset within the source frame inference computes.
     */
    private static final int TargetWidth = 144;
    private static final int TargetHeight = 144;

    private AliNNNetInstance mNetInstance;
    private AliNNNetInstance.Session mSession;
    private Session.Tensor mInputTensor;

    /**
     * Package-private, so only the prepare tasks create instances, each with a net and session
     * already checked to be non-null.
     */
    LivenessFullNet(AliNNNetInstance netInstance, AliNNNetInstance.Session session) {
        mNetInstance = netInstance;
        mSession = session;
    }

    /**
     * 准备综合静默活体引擎，结果回调{@link NetPreparedListener}
     *
     * @param context      有效的Context对象
     * @param listener     模型初始化监听接口（结果回调）
     * @param authCodeArea 授权码区域编号
     */
    public static void prepareNet(
            Context context, NetPreparedListener<LivenessFullNet> listener, String authCodeArea) {

        // Null arguments throw at once rather than being reported through the listener. When
        // checkIfNativeUnavailable returns true, no task is started.
        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }
        if (checkIfNativeUnavailable(listener)) {
            return;
        }
        LivenessFullNet$LocalPrepareTask task = new LivenessFullNet$LocalPrepareTask(context, listener);
        // The argument order must match LocalPrepareTask, which reads the model asset path at
        // index 0 and the auth area at index 1.
        task.execute(ModelFileName, authCodeArea); // 任务参数
    }

    /**
     * 准备综合静默活体引擎，结果回调{@link NetPreparedListener}
     *
     * @param context         有效的Context对象
     * @param listener        模型初始化监听接口（结果回调）
     * @param usePrepareTask  {@link NetPrepareTask} 或 {@link LivenessFullNet$LocalPrepareTask}
     * @param authCodeAreaTag 授权码区域编号
     */
    public static void prepareNet(
            Context context, NetPreparedListener<LivenessFullNet> listener,
            boolean usePrepareTask, String authCodeAreaTag) {

        // With usePrepareTask false this defers to the three-argument overload, which does its own
        // null checks.
        if (!usePrepareTask) {
            prepareNet(context, listener, authCodeAreaTag);
            return;
        }

        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }
        if (checkIfNativeUnavailable(listener)) {
            return;
        }

        // The task gets the application context, while the factory below builds the net with the
        // caller's context captured from this method.
        NetPrepareTask<LivenessFullNet> task = new NetPrepareTask<>(
                context.getApplicationContext(), listener, new AliNNKitNetFactory<LivenessFullNet>() {

            @Override
            public LivenessFullNet newAliNNKitNet(File rootDirectory) {
                // The factory returns null for a missing file, a failed net or a failed session;
                // in the last case it releases the net first.
                String modelPath = new File(rootDirectory, "lv_00003_1").getPath();
                if (!new File(modelPath).exists()) {
                    return null;
                }
                AliNNNetInstance net = AliNNNetInstance.createFromFile(context, modelPath, authCodeAreaTag);
                if (net == null) {
                    return null;
                }
                AliNNNetInstance.Session session = net.createSession(null);
                if (session == null) {
                    net.release();
                    return null;
                }
                return new LivenessFullNet(net, session);
            }
        });
        // BIZ_NAME is the only argument passed to the task.
        task.execute(BIZ_NAME);
    }

    /**
     * 预测数据
     */
    public synchronized float[] inference(byte[] buffer, int width, int height) {
        if (mNetInstance == null || mSession == null) {
            return null;
        }
        // The input tensor is fetched on the first inference and reused afterwards.
        if (mInputTensor == null) {
            mInputTensor = mSession.getInput(null);
        }
        Config config = new Config();
        config.mean = new float[]{127.5F, 127.5F, 127.5F};
        config.normal = new float[]{0.0078125F, 0.0078125F, 0.0078125F};
        config.source = Format.YUV_NV21;
        config.dest = Format.BGR;
        Matrix matrix = new Matrix();
        // The offsets are computed in int arithmetic before conversion to float. A 640x480 frame
        // gives (640−144)/2 = 248 and (480−144)/2 = 168; a frame smaller than 144 gives negative
        // offsets.
        matrix.postTranslate((width - TargetWidth) / 2, (height - TargetHeight) / 2);

        AliNNImageProcess.convertBuffer(buffer, width, height, mInputTensor, config, matrix);
        float[] data;

        AliNNMonitor.InferenceRecords inferenceInfo = new AliNNMonitor.InferenceRecords();
        mSession.run();
        Tensor output = mSession.getOutput(null);
        data = output.getFloatData();
        // Success needs at least three outputs whose first three sum to at most 1 + 1e-6: 0.1,
        // 0.2, 0.7 passes, while 0.5, 0.5, 0.1 fails. The check only shapes the monitor entry, and
        // data is returned either way.
        final boolean isSucceeded = data != null && data.length >= 3
                && ((data[0] + data[1] + data[2] - 1.0F) <= 1.0e-6);
        // Code "0" with the float pair (1.0, -998.999) marks success; "10001" with the pair
        // swapped marks failure. mModelId and mModelFiles come from the base class.
        inferenceInfo.commit(BIZ_NAME, mModelId, mModelFiles, isSucceeded ? "0" : "10001",
                isSucceeded ? 1.0F : -998.999F, isSucceeded ? -998.999F : 1.0F, false);
        return data;
    }

    @Override
    public synchronized void release() {
        // Only the net instance is released; the session and tensor fields are cleared with it.
        if (mNetInstance != null) {
            mNetInstance.release();
        }
        // The fields are cleared even when the net was already null, so any later inference call
        // returns null.
        mNetInstance = null;
        mSession = null;
        mInputTensor = null;
    }
}
