/*
 * Weex component that shows the upload progress of one video and reports the outcome to
 * JavaScript. Setting the taskKey prop stores the key and registers the component with the hosting
 * UploadProgressHost. The host then calls progress, which passes to update only those tasks whose
 * local video path equals taskKey. update refreshes the percent text and the bar, switches between
 * the uploading and retry layouts, and invokes the callback stored by uploadCallBack. The retry
 * button sends a local reupload broadcast carrying taskKey and shows the uploading layout again.
 */
package com.taobao.taopai.business.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TaopaiWeexUploadProgressView extends WXComponent<View> implements UploadProgressClient {
    public static transient volatile IpChange $ipChange;

    /**
     * Taken from the Weex instance's context at construction; that context must implement
     * UploadProgressHost, or the constructor throws ClassCastException.
     */
    private final UploadProgressHost host;
    private View root;
    private ProgressBar progressBar;
    private View retry;
    private TextView percent;
    private TextView status;
    /**
     * Compared against TaskModel.video.mLocalVideoPath, so it holds the local file path of the
     * video being tracked.
     */
    String taskKey;
    View llUploadingRoot;
    View llRetryRoot;
    /**
     * Stays null until uploadCallBack runs; until then, failures and completions only change the
     * views.
     */
    private JSCallback callback;

    public TaopaiWeexUploadProgressView(WXSDKInstance instance, WXVContainer container, BasicComponentData data) {
        super(instance, container, data);
        this.host = (UploadProgressHost) instance.getContext();
    }

    /**
     * Static accessors that RetryClickListener uses to read taskKey and the two layout roots.
     */
    public static String access$000(TaopaiWeexUploadProgressView view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("43a75d89", new Object[]{view});
        }
        return view.taskKey;
    }

    public static View access$100(TaopaiWeexUploadProgressView view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("6a455dba", new Object[]{view});
        }
        return view.llRetryRoot;
    }

    public static View access$200(TaopaiWeexUploadProgressView view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("d8cc6efb", new Object[]{view});
        }
        return view.llUploadingRoot;
    }

    /**
     * Statuses 3 and 4 show the retry layout and hide the uploading one; any other value,
     * including the initial 1, shows the uploading layout.
     */
    private void doUpdateViewState(int state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (state == 3 || state == 4) {
                this.llRetryRoot.setVisibility(View.VISIBLE);
                this.llUploadingRoot.setVisibility(View.GONE);
                return;
            }
            this.llRetryRoot.setVisibility(View.GONE);
            this.llUploadingRoot.setVisibility(View.VISIBLE);
            return;
        }
        ipChange.ipc$dispatch("42e9b844", new Object[]{this, Integer.valueOf(state)});
    }

    public static Object ipc$super(TaopaiWeexUploadProgressView view, String methodName, Object... args)
            throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/taopai/business/weex/TaopaiWeexUploadProgressView"));
    }

    /**
     * Must run before update, progress or a retry click, because it assigns every view those
     * methods touch. The root is inflated without a parent, and the component starts in the
     * uploading state.
     */
    @Override
    public View initComponentHostView(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("1d4db689", new Object[]{this, context});
        }
        this.root = LayoutInflater.from(context).inflate(R.layout.taopai_weex_upload_progress, null);
        this.llUploadingRoot = root.findViewById(R.id.ll_uploading_root);
        this.llRetryRoot = root.findViewById(R.id.ll_retry);
        retry = root.findViewById(R.id.tv_retry);
        progressBar = root.findViewById(R.id.pb);
        percent = root.findViewById(R.id.tv_percent);
        status = root.findViewById(R.id.tv_status);
        doUpdateViewState(1);
        retry.setOnClickListener(new RetryClickListener(this, context));
        return this.root;
    }

    @Override
    public void progress(TaskModel taskModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Drops tasks that have no video data or whose local video path differs from taskKey;
            // TextUtils.equals treats two nulls as equal, so a null taskKey matches only a null
            // path.
            if (taskModel != null && taskModel.video != null && TextUtils.equals(this.taskKey, taskModel.video.mLocalVideoPath)) {
                update(taskModel);
            }
        } else {
            ipChange.ipc$dispatch("500e8017", new Object[]{this, taskModel});
        }
    }

    @WXComponentProp(name = "taskKey")
    public void setTaskKey(String taskKey) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.taskKey = taskKey;
            // Registration happens here rather than at construction, so no progress reaches the
            // component before its key is known.
            this.host.addVideoProgressListener(this);
            return;
        }
        ipChange.ipc$dispatch("1d7d1869", new Object[]{this, taskKey});
    }

    /**
     * Status 3 shows the retry layout and, if a callback is set, reports
     * {"status":"0","videoId":...}; status 4 only shows the retry layout. Any other status shows
     * the uploading text while progress is below 100. At 100 or above, the whole root is hidden
     * and {"status":"1","videoId":...} is reported.
     */
    public void update(TaskModel taskModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // For progress 42, the label reads "42%" and the bar is set to 42.
            this.percent.setText(taskModel.progress + "%");
            this.progressBar.setProgress(taskModel.progress);
            doUpdateViewState(taskModel.status);
            if (taskModel.status == 3) {
                if (this.callback == null) {
                    return;
                }
                HashMap failedResult = new HashMap();
                failedResult.put("status", "0");
                // Reads taskModel.video, which progress has already checked for null on its path
                // to this call.
                failedResult.put("videoId", taskModel.video.videoId);
                this.callback.invoke(failedResult);
            } else if (taskModel.status == 4) {
            } else {
                this.status.setTextColor(this.status.getResources().getColor(R.color.taopai_gray_9));
                if (taskModel.progress == 0 || taskModel.progress < 100) {
                    this.status.setText(R.string.tp_uploading);
                    return;
                }
                // The component disappears once progress reaches 100, before the success result is
                // sent.
                this.root.setVisibility(View.GONE);
                if (this.callback == null) {
                    return;
                }
                HashMap doneResult = new HashMap();
                doneResult.put("status", "1");
                doneResult.put("videoId", taskModel.video.videoId);
                this.callback.invoke(doneResult);
            }
        } else {
            ipChange.ipc$dispatch("9a2969b3", new Object[]{this, taskModel});
        }
    }

    /**
     * Keeps a single callback, and a later call replaces it; runs off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void uploadCallBack(JSCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.callback = callback;
        } else {
            ipChange.ipc$dispatch("5493665b", new Object[]{this, callback});
        }
    }

    /**
     * Holds the component and the context passed to initComponentHostView, so that a click can
     * reach both.
     */
    private static class RetryClickListener implements View.OnClickListener {
        public static transient volatile IpChange $ipChange;
        public final TaopaiWeexUploadProgressView progressView;
        public final Context context;

        public RetryClickListener(TaopaiWeexUploadProgressView progressView, Context context) {
            this.progressView = progressView;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // ask the uploader to retry this task, then show the uploading state again
                Intent intent = new Intent("com.taobao.android.taopai.broadcast.reupload");
                intent.putExtra("taskKey", TaopaiWeexUploadProgressView.access$000(progressView));
                // LocalBroadcastManager delivers this only to receivers registered within the same
                // process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // Shows the uploading layout at once, before any new progress arrives; a later
                // update with status 3 or 4 switches back to the retry layout.
                TaopaiWeexUploadProgressView.access$100(progressView).setVisibility(View.GONE);
                TaopaiWeexUploadProgressView.access$200(progressView).setVisibility(View.VISIBLE);
                return;
            }
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
        }
    }
}
