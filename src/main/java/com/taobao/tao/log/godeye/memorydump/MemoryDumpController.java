/*
 * Handles a remote heap-dump command. handleInstruction keeps the first TraceTask it receives. If
 * the task's start type is "background", it resets the done flag, acknowledges the command, saves
 * the command JSON and registers a background joint point. Each time that joint point fires,
 * tryDumpHprof runs a series of checks and may dump the heap on an AsyncTask. A successful dump
 * sets the done flag and uploads the file, and the upload callbacks delete the file and report
 * back. The traceTask, maxMemory and allocMemory fields are shared across these steps, so every
 * report uses the figures from the last threshold check.
 */
package com.taobao.tao.log.godeye.memorydump;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.android.tlog.protocol.model.joint.point.BackgroundJointPoint;
import com.taobao.tao.log.godeye.api.command.InstructionHandler;
import com.taobao.tao.log.godeye.api.command.ResponseData;
import com.taobao.tao.log.godeye.api.command.TraceTask;
import com.taobao.tao.log.godeye.api.control.AbsCommandController;
import com.taobao.tao.log.godeye.api.control.IGodeyeJointPointCenter;
import com.taobao.tao.log.godeye.api.file.FileUploadListener;
import com.taobao.tao.log.godeye.memorydump.dump.MemoryDump;
import com.taobao.tao.log.godeye.memorydump.dump.MemoryFileZip;

import java.io.File;

/**
 * One object plays every role: command controller, instruction handler, upload listener and dump
 * callback. Because it is passed as the identity in every response and upload, getUploadId and
 * getRequestId come from the same traceTask.
 */
public class MemoryDumpController extends AbsCommandController implements InstructionHandler,FileUploadListener, MemoryDump.MemoryDumpCallBack {

    public static final String SPGROUPNAME = "memory_dump_sdk";
    /**
     * This SharedPreferences value is set to "0" when a background command arrives and to "1"
     * after a successful dump. While it is "1", tryDumpHprof returns at once.
     */
    private static final String KEY_SP_HAS_DUMP_Flag = "MemoryDumpflag";
    /**
     * The active command. It is set by handleInstruction or reloaded in isOverThreshold and is
     * never cleared here, so once it is non-null, later instructions are ignored.
     */
    private TraceTask traceTask;
    private long maxMemory;
    private long allocMemory;
    private final static String opCode = "RDWP_HEAP_DUMP";
    private final static String defaultSequence = "gated_dump";
    private LocalCommandSyncUtil mLocalCommandSyncUtil;

    private static final String KEY_ALLOC_MEMORY_LEVEL = "allocMemoryLevel";
    private static final String KEY_THRESHOLD = "threshold";

    /**
     * Stops installJointPoints from registering the callbacks twice on the same instance.
     */
    private boolean hasRegister = false;
    private Context context;

    public MemoryDumpController(Context context) {
        super(opCode);
        mLocalCommandSyncUtil = new LocalCommandSyncUtil(context,SPGROUPNAME);
        this.context = context;
    }

    /**
     * Samples heap usage into the fields first, so they are refreshed even when no task is found.
     * Example: with maxMemory 536870912 and allocMemory 419430400 the ratio is 0.78125. A
     * threshold of 0.7 then gives true even if allocMemoryLevel, compared in bytes, is higher.
     */
    private boolean isOverThreshold() {
        maxMemory  = Runtime.getRuntime().maxMemory()  ; //获取系统分配的最大内存
        long totalMemory = Runtime.getRuntime().totalMemory(); //系统已经分配的内存
        long freeMemory = Runtime.getRuntime().freeMemory();  //系统分配的内存中还有多少没有使用
        allocMemory = totalMemory - freeMemory; //已使用内存

        // After a process restart traceTask is null, so the command saved by handleInstruction is
        // parsed back here. If parsing fails, the error is logged, the task stays null and the
        // method returns false.
        if(traceTask == null){
            String commandString = mLocalCommandSyncUtil.getRawCommandString(this);
            try {
                traceTask = JSON.parseObject(commandString, TraceTask.class);
            }catch (Throwable e){
                Log.e("god_eye_memorydump", "parseObject error", e);
            }
        }

        if(traceTask == null){
            return false;
        }
        return allocMemory > traceTask.allocMemoryLevel || (double) allocMemory/maxMemory > traceTask.threshold;
    }

    /**
     * Called on the AsyncTask worker thread. It writes to "<external files
     * dir>/<millis>_android_heap.hprof" and brackets MemoryDump.dumpHprof with start and end
     * responses. It then calls removeLocalCommand, the counterpart of the save in
     * handleInstruction.
     */
    public void dumpHprof(){
        if (context == null){
            return;
        }
        StringBuilder mPath = new StringBuilder(64);
        mPath.append(context.getExternalFilesDir(null)).append(File.separator).append(System.currentTimeMillis()).append("_android_heap.hprof");

        MemoryDumpInitializer.mGodeye.response(this, new ResponseData(0,"start-dump-hproffile"+allocMemory,null));
        MemoryDump.dumpHprof(mPath.toString(), this);
        MemoryDumpInitializer.mGodeye.response(this, new ResponseData(0,"end-dump-hproffile",null));
        mLocalCommandSyncUtil.removeLocalCommand(this);
    }

    @Override
    public void dumpSuccess(String path) {
        if (path == null){
            return;
        }
        // The dump is marked done before the upload starts, so later background events skip
        // dumping even if the upload fails.
        SharedPreferences settings = context.getSharedPreferences(SPGROUPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_SP_HAS_DUMP_Flag, "1");
        editor.apply();

        MemoryDumpInitializer.mGodeye.response(this, new ResponseData(0,"start-upload-file",null));
        MemoryDumpInitializer.mGodeye.upload(this,path,this);

    }

    @Override
    public void dumpError() {
        // Leaves the done flag unchanged, so a later background event can try again if the other
        // checks pass.
        MemoryDumpInitializer.mGodeye.response(this, new ResponseData(0,"hprof-file-dumpError"+allocMemory,null));
    }

    @Override
    public void onError(String fileName, String filePath, String reason) {
        // Deletes the local file by name on failure as well as on success, then reports status 7
        // with the upload's reason.
        MemoryFileZip.deleteFile(fileName);
        MemoryDumpInitializer.mGodeye.response(this, new ResponseData(7,reason,null));
        Log.e("god_eye_memorydump", "FileUploadListener error");
    }
    @Override
    public void onSucess(String fileName, String filePath) {
        MemoryFileZip.deleteFile(fileName);
        JSONObject extraData = new JSONObject();
        extraData.put("fileName",fileName);
        extraData.put("tfsPath",filePath);
        try{
            StringBuilder buider = new StringBuilder();
            // Builds "max|alloc|lastPage" from the last threshold check, for example
            // "536870912|419430400|" followed by the page name. A failure here only leaves out the
            // data field.
            buider.append(maxMemory).append("|").append(allocMemory).append("|").append(MemoryDumpInitializer.mGodeye.defaultGodeyeJointPointCenter().getLastVisitedPage());
            extraData.put("data",buider.toString());
        }catch (Throwable e){
            Log.e("god_eye_memorydump", "FileUploadListener error", e);
        }
        // Status 5 marks a finished upload, and the file name and remote path travel in extraData.
        MemoryDumpInitializer.mGodeye.response(this, new ResponseData(5,"hprof-file-upload-success-"+allocMemory,extraData));
    }

    @Override
    public String getUploadId() {
        return traceTask != null ? traceTask.uploadId : null;
    }

    @Override
    public String getRequestId() {
        return traceTask != null ? traceTask.requestId : null;
    }

    /**
     * The checks run in order: Wi-Fi, then the done flag, then memory use, then
     * DumpCheckUtil.isLimitDump. Any check that fails ends the attempt. isOverThreshold also
     * refreshes the memory figures used in later reports. Throwables are caught so that nothing
     * reaches the joint point center.
     */
    private void tryDumpHprof(){
        try {
            // 当前是wifi 状态
            if (!DumpCheckUtil.isWifi(context)){
                return;
            }

            // 检测是否需要dump hprof文件 ( 已经dump过了，就不需要了 )
            SharedPreferences settings = context.getSharedPreferences(SPGROUPNAME, Context.MODE_PRIVATE);
            String memoryDumpFlag = settings.getString(KEY_SP_HAS_DUMP_Flag, null);
            if ("1".equals(memoryDumpFlag)){
                return;
            }
            //内存是否满足阈值条件
            if (!isOverThreshold()){
                return;
            }
            //是否限制dump
            if (DumpCheckUtil.isLimitDump()){
                return;
            }
            // dump 行为需要交给子线程处理
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        dumpHprof();
                    }catch (Throwable e){
                        Log.e("god_eye_memorydump", "tryDumpHprof error", e);
                    }
                    return null;
                }
            };
            task.execute();
        }catch (Throwable e){
            Log.e("god_eye_memorydump", "doCallback error", e);
        }
    }

    /**
     * The first callback pair runs tryDumpHprof on the background event, and the second pair does
     * nothing. Both report isDisposable false, so they stay registered for every later event.
     */
    public void installJointPoints(){
        // 进入后台时尝试dump
        BackgroundJointPoint guideJointPoint = new BackgroundJointPoint();
        if (hasRegister){
            return;
        }else {
            MemoryDumpInitializer.mGodeye.defaultGodeyeJointPointCenter().installJointPoints(guideJointPoint, new IGodeyeJointPointCenter.GodeyeJointPointCallback() {
                @Override
                public void doCallback() {
                    tryDumpHprof();
                }

                @Override
                public boolean isDisposable() {
                    return false;
                }
            }, guideJointPoint, new IGodeyeJointPointCenter.GodeyeJointPointCallback() {
                @Override
                public void doCallback() {
                }

                @Override
                public boolean isDisposable() {
                    return false;
                }
            },false);
            hasRegister = true;
        }
    }

    /**
     * traceTask is assigned before the start checks. A task with a missing start or type is
     * therefore kept and blocks any later instruction, even though it triggers nothing.
     */
    @Override
    public void handleInstruction(TraceTask task, boolean isHighResponser) {
        try {
            if (traceTask != null) {
                return;
            }
            if (task == null) {
                return;
            }
            traceTask = task;
            if (traceTask.start == null) {
                return;
            }
            String start = traceTask.start.type;
            if (start == null) {
                return;
            }
            Boolean isStartImmediate = traceTask.allowForeground;
            // Only the "background" start type is acted on, and any other type returns with the
            // task stored.
            if (start.equals("background")) {
                SharedPreferences settings = context.getSharedPreferences(SPGROUPNAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(KEY_SP_HAS_DUMP_Flag, "0");
                editor.apply();
                MemoryDumpInitializer.mGodeye.response(this, new ResponseData(2,"receive-new-dump-command",null));
                // Saves the task as JSON so that isOverThreshold can restore it in a later
                // process.
                mLocalCommandSyncUtil.saveRawCommandString(this, JSONObject.toJSONString(task, SerializerFeature.WriteClassName));
                installJointPoints();
            }
        }catch (Throwable e){
            Log.e("god_eye_memorydump", "handleInstruction error", e);
        }

    }

    @Override
    public InstructionHandler getInstructionHandler() {
        return this;
    }
}
