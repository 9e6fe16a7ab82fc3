/*
 * Collects per-day statistics about TLog output and reports them later as UT custom events, with
 * sampling and settings read from Orange config. init loads the config, draws a per-process random
 * number and installs a listener, so each tracked log line reaches recordLog. recordLog folds the
 * line into the in-memory DayData → ModuleData → TagData tree kept in dayHashMap. On event 1,
 * saveRecordToFile appends each day's tree as one JSON line to a per-day record file and empties
 * the map. trackToUt then merges each earlier day's lines, sends the sum and deletes the file. All
 * of these tasks run in order on one worker thread.
 */
package com.taobao.tlog.adapter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.listener.ListenerRegistry;
import com.taobao.listener.Subscriber;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.y;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.OnTrackTLogListener;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TLogAnalysis {

    /**
     * Also used as the Orange namespace, the UT event name, the worker thread name and the Android
     * log tag.
     */
    private static final String TAG = "tlog_analysis";
    /**
     * Gives the day key in dayHashMap and the prefix of record file names; being fixed-width
     * digits, two such strings can also be compared as integers in trackToUt.
     */
    private static final String FORMAT= "yyyyMMdd";
    /**
     * Replaced in init by the process name from TLogInitializer; it goes into every
     * DayData.process and every record file name.
     */
    static String processName = "com.example.app";
    /**
     * Stays empty until init sets it to the TLog file directory plus "/record".
     */
    static String recordDir = "";
    /**
     * Maps a yyyyMMdd day to that day's counts since the last flush; it is only read or changed
     * inside tasks run on threadPool, which has a single thread.
     */
    static HashMap<String,DayData> dayHashMap = new HashMap<>();
    /**
     * One core and one max thread with an unbounded queue, so submitted tasks never run at the
     * same time and run in the order they were queued.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable,"tlog_analysis");
        }
    });
    /**
     * Set from the Orange "status" key; while false, no recording, saving or uploading happens.
     */
    private static AtomicBoolean openStatus = new AtomicBoolean(false);
    /**
     * The sampling threshold out of 10000 compared against randomInt; 0, the default, turns
     * sampling off.
     */
    private static AtomicInteger sampleRate = new AtomicInteger(0);
    /**
     * -1 means not drawn yet; init replaces it once per process with a value meant to fall in
     * 0..9999.
     */
    private static AtomicInteger randomInt = new AtomicInteger(-1);
    /**
     * Threshold used by compareLevel; 4 is both the initial value and the value restored when the
     * "level" key is empty.
     */
    private static AtomicInteger trackLogLevel = new AtomicInteger(4);
    /**
     * When true, recordLog also keeps per-tag counts under each module.
     */
    static AtomicBoolean needTags = new AtomicBoolean(false);
    static AtomicBoolean trackBigToEmas = new AtomicBoolean(false);
    /**
     * Record files more than this many days older than today are deleted by trackToUt without
     * being sent.
     */
    static AtomicInteger trackDaysBefore = new AtomicInteger(7) ;
    /**
     * Message length in characters above which, if trackBigToEmas is on, a line is reported to
     * BizErrorReporter.
     */
    static AtomicInteger trackBigLength = new AtomicInteger(3000);

    static boolean compareLevel(LogLevel paramLogLevel) {
        if(trackLogLevel.get() == 0) //表示所有等级都需要统计上报
            return true;
        else if(trackLogLevel.get() == 1)
            return paramLogLevel != LogLevel.ALL && paramLogLevel != LogLevel.V ? true : false;
        else if(trackLogLevel.get() == 2)
            return  paramLogLevel != LogLevel.ALL && paramLogLevel != LogLevel.V && paramLogLevel != LogLevel.D ? true : false;
        else if(trackLogLevel.get() == 3)
            return  paramLogLevel != LogLevel.ALL && paramLogLevel != LogLevel.V && paramLogLevel != LogLevel.D&& paramLogLevel != LogLevel.I ? true : false;
        else if(trackLogLevel.get() == 4)
            return  paramLogLevel != LogLevel.ALL && paramLogLevel != LogLevel.V && paramLogLevel != LogLevel.D&& paramLogLevel != LogLevel.I&& paramLogLevel != LogLevel.W ? true : false;
        else if(trackLogLevel.get() == 5)
            return  paramLogLevel != LogLevel.ALL && paramLogLevel != LogLevel.V && paramLogLevel != LogLevel.D&& paramLogLevel != LogLevel.I&& paramLogLevel != LogLevel.W&& paramLogLevel != LogLevel.E ? true : false;
        else if(trackLogLevel.get() > 5)
            return false;
        return false;
    }

    /**
     * Must run before any tracking; if any step throws, the catch skips the remaining steps, so
     * recordDir, processName or the listeners may stay unset.
     */
    public static void init() {
        try {
            // The number is drawn only once per process, so a given run either samples every line
            // or none; with sampleRate 500, randomInt values 0..499 pass, roughly 5% of runs.
            if (randomInt.get() < 0) {
                Random random = new Random();
                randomInt.set(Math.abs(random.nextInt()) % 10000);
                TLog.logd(TAG,"","randomInt = " + randomInt.get());
            }
            // The config is read once now and again from the registered callback, whose
            // onConfigUpdate re-runs updateOrangeConfig when the TAG namespace changes.
            updateOrangeConfig();
            OrangeConfig.getInstance().registerListener(new String[] { TAG }, new y() {
                @Override
                public void onConfigUpdate(String s) {
                    updateOrangeConfig();
                }
            });
            recordDir = TLogInitializer.getInstance().getFileDir() + "/record";
            processName = TLogInitializer.getInstance().getProcessName();
            // From here on, every log line TLogInitializer reports reaches recordLog through this
            // listener.
            TLogInitializer.getInstance().setOnTrackTLogListener(new MyOnTrackTLogListener());
            ListenerRegistry.addListener(new Subscriber() {
                @Override
                public void onEvent(int event) {
                    // Both tasks are queued on the single worker thread, so the save finishes
                    // before the upload reads the directory; today's file is written but skipped
                    // by trackToUt until a later day.
                    if(event == 1) {
                        saveRecordToFile();
                        trackToUt();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts the TLog callback to recordLog, using the message's character count as its size.
     */
    public static class MyOnTrackTLogListener implements OnTrackTLogListener {
        @Override
        public void onTrackTLog(LogLevel logLevel, String module, String tag, String msg) {
            recordLog(logLevel,module, tag, msg, msg==null?0:msg.length());
        }
    }

    /**
     * Tracking runs only when the config switch is on and this process's random draw falls below
     * the sample rate.
     */
    private static boolean isWork() {
        if(!openStatus.get())
            return false;
        return randomInt.get() < sampleRate.get();
    }

    /**
     * The sampling check happens on the caller's thread; all counting happens later on the worker
     * thread, so the day used is the one current when the task runs, not when the line was logged.
     */
    public static void recordLog(final LogLevel logLevel, final String module, final String tag, final String msg, final int length) {
        if(!isWork())
            return;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new SimpleDateFormat is built per task.
                    SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
                    String nowDate = sdf.format(new Date());
                    DayData dayData;
                    if(dayHashMap.containsKey(nowDate)){
                        dayData = dayHashMap.get(nowDate);
                    }else{
                        dayData = new DayData();
                        dayData.date = nowDate;
                        dayData.process = processName;
                    }
                    // The day totals count every line that passes sampling, including lines whose
                    // level compareLevel filters out or that match no bucket below.
                    dayData.totalCount++;
                    dayData.totalSize = dayData.totalSize + length;
                    ModuleData moduleData = null;
                    // Picks the bucket map for the level and takes the existing ModuleData for the
                    // module or a fresh one; a level not filtered in, or not among E, W, I, D, V,
                    // leaves moduleData null and only the day totals change.
                    if(logLevel == LogLevel.E && compareLevel(logLevel)){//表示error
                        if (!dayData.error.containsKey(module)) {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        } else {
                            moduleData = dayData.error.get(module);
                        }
                    } else if(logLevel == LogLevel.W && compareLevel(logLevel)){//表示warn
                        if (!dayData.warn.containsKey(module)) {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        } else {
                            moduleData = dayData.warn.get(module);
                        }
                    } else if(logLevel ==LogLevel.I && compareLevel(logLevel)){//表示info
                        if (!dayData.info.containsKey(module)) {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        } else {
                            moduleData = dayData.info.get(module);
                        }
                    } else if(logLevel ==LogLevel.D && compareLevel(logLevel)){//表示debug
                        if (!dayData.debug.containsKey(module)) {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        } else {
                            moduleData = dayData.debug.get(module);
                        }
                    } else if(logLevel ==LogLevel.V && compareLevel(logLevel)){//表示verbose
                        if (!dayData.verbose.containsKey(module)) {
                            moduleData = new ModuleData();
                            moduleData.name = module;
                        } else {
                            moduleData = dayData.verbose.get(module);
                        }
                    }
                    // Example: a 120-character E line with the default level 4 adds 1 and 120 to
                    // the day totals, to the module's entry in error and, if needTags is on, to
                    // the tag's entry under that module.
                    if(moduleData != null) {
                        moduleData.totalCount++;
                        moduleData.totalSize = moduleData.totalSize + length;
                        if(needTags.get()) {
                            TagData tagData;
                            if(moduleData.tags.containsKey(tag)) {
                                tagData = moduleData.tags.get(tag);
                            }else{
                                tagData = new TagData();
                                tagData.name = tag;
                            }
                            tagData.totalCount++;
                            tagData.totalSize += length;
                            // The put is what adds a freshly created TagData to the map; for an
                            // existing one it just replaces it with itself.
                            moduleData.tags.put(tag, tagData);
                        }
                        // The same level test as above is repeated so a newly created ModuleData
                        // gets stored in its bucket.
                        if(logLevel == LogLevel.E && compareLevel(logLevel))//表示error
                            dayData.error.put(module, moduleData);
                        else if(logLevel == LogLevel.W && compareLevel(logLevel))//表示warn
                            dayData.warn.put(module, moduleData);
                        else if(logLevel ==LogLevel.D && compareLevel(logLevel))//表示debug
                            dayData.debug.put(module, moduleData);
                        else if(logLevel ==LogLevel.I && compareLevel(logLevel))//表示info
                            dayData.info.put(module, moduleData);
                        else if(logLevel ==LogLevel.V && compareLevel(logLevel))//表示verbose
                            dayData.verbose.put(module, moduleData);
                    }
                    //每次添加完都需要重新更新一下value map
                    dayHashMap.put(nowDate, dayData);
                    // Lines whose level is filtered out stop here, after the day totals were
                    // updated, so they never reach the large-message report or TLogFlowAnalysis.
                    if(!compareLevel(logLevel))
                        return;
                    // Length here is the message's character count; with the default 3000 a
                    // 3001-character message qualifies when trackBigToEmas is on.
                    if(trackBigToEmas.get() && length > trackBigLength.get()) {
                        Log.e(TAG,"track big to emas," + module + "." + tag);
                        BizErrorModule exception = new BizErrorModule();
                        exception.aggregationType = AggregationType.CONTENT;
                        exception.businessType = "TLOG_MONITOR";
                        exception.exceptionCode = module + ":" + tag + ":" + logLevel.getName() + " is too big";
                        exception.exceptionId = "too big" + ": " + module + "." + tag + ".level=" + logLevel.getName();
                        exception.exceptionDetail = msg;
                        exception.exceptionVersion = "1.0.0.0";
                        // Without a context the report is skipped silently.
                        if (TLogInitializer.getInstance().getContext() != null)
                            BizErrorReporter.getInstance().send(TLogInitializer.getInstance().getContext(), exception);
                    }
                    // Always true at this point, since filtered levels returned above; the level
                    // name and module go to TLogFlowAnalysis.trackLog.
                    if(compareLevel(logLevel)) {
                        TLogFlowAnalysis.trackLog(logLevel.getName(), module);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flushes the in-memory counts to disk as one JSON line per day and then empties dayHashMap,
     * so each later flush writes only counts gathered since this one.
     */
    static void saveRecordToFile() {
        if(!isWork())
            return;
        // Running on the same thread as recordLog tasks means no counting task can change
        // dayHashMap while it is being written out.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(recordDir);
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }
                    Iterator<String> iterator = dayHashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String content = dayHashMap.get(key).toString();
                        // The file name is day, underscore, process name, then "_tlog.record";
                        // trackToUt relies on the text before the first underscore being the day.
                        File file = new File(recordDir + "/" + key + "_" + processName + "_tlog.record");
                        if(!file.exists()) {
                            try {
                                file.createNewFile();
                            }catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileWriter fileWriter = null;
                        BufferedWriter bufferedWriter = null;
                        try {
                            // Opened in append mode, so a day flushed several times collects
                            // several lines, which trackToUt later adds together.
                            fileWriter = new FileWriter(file, true);
                            bufferedWriter = new BufferedWriter(fileWriter);
                            bufferedWriter.write(content + "\n");
                            Log.d(TAG, "save to file = " + file.getAbsolutePath() + "\nsave = " + content);
                        }catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }catch (IOException e) {
                            e.printStackTrace();
                        }finally {
                            // Closing bufferedWriter first pushes its buffered text into
                            // fileWriter before fileWriter is closed.
                            if(bufferedWriter != null) {
                                try {
                                    bufferedWriter.close();
                                }catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if(fileWriter != null) {
                                try {
                                    fileWriter.close();
                                }catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }

                    // The map is cleared after the loop, once every day has been handled.
                    dayHashMap.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one UT custom event named TAG with the day in "date" and the merged DayData JSON in
     * "value".
     */
    static void track(String fileDate, String content) {
        Log.d(TAG,"track date = " + fileDate);
        Log.d(TAG,"track value = " + content);
        UTHitBuilders.UTCustomHitBuilder customHitBuilder = new UTHitBuilders.UTCustomHitBuilder(TAG);
        customHitBuilder.setProperty("date",fileDate);
        customHitBuilder.setProperty("value",content);
        UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
    }

    /**
     * Parsing both yyyyMMdd strings as dates gives calendar days: across a month end the integers
     * for the 31st and the next month's 1st differ by 70, but this returns 1.
     */
    private static long daysBetween(SimpleDateFormat sdf, String from, String to) {
        try {
            long diff = sdf.parse(to).getTime() - sdf.parse(from).getTime();
            // Rounding absorbs days that are an hour shorter or longer, such as daylight-saving
            // changes, so such a pair still counts as 1.
            return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            // If either string cannot be parsed as a date, the plain integer difference is used
            // instead.
            return Integer.valueOf(to) - Integer.valueOf(from);
        }
    }

    /**
     * Uploads and deletes every record file from days before today, whichever process wrote it,
     * and deletes those older than trackDaysBefore without sending them.
     */
    static void trackToUt() {
        if(!isWork())
            return;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
                String nowDate = sdf.format(new Date());
                File f = new File(recordDir);
                // listFiles returns null when recordDir is missing or not a directory, which ends
                // the task early.
                File[] files = f.listFiles();
                if(files == null || files.length <= 0)
                    return;
                for (File file : files) {
                    if (!file.exists()) {
                        Log.d(TAG,"file is not exists");
                        continue;
                    }
                    String fileName = file.getName();
                    if (!fileName.endsWith(".record"))
                        continue;
                    // Takes the day from the text before the first underscore, as written by
                    // saveRecordToFile.
                    String fileDate = fileName.substring(0, fileName.indexOf("_"));
                    Log.d(TAG,"parse file date is " + fileDate);
                    // Today's file, and any dated later, is left for a later run because it may
                    // still be appended to.
                    if(Integer.valueOf(fileDate) >= Integer.valueOf(nowDate))
                        continue;
                    // The yyyyMMdd strings are parsed as dates, so the difference is the number
                    // of calendar days.
                    if(daysBetween(sdf, fileDate, nowDate) > trackDaysBefore.get()){//如果超过了指定的天数，则直接删除该文件
                        file.delete();
                        continue;
                    }
                    FileReader fileReader = null;
                    BufferedReader bufferedReader = null;
                    DayData dayData = null;
                    try {
                        fileReader = new FileReader(file);
                        bufferedReader = new BufferedReader(fileReader);
                        String read = null;
                        // Each line is one flush of the same day and process, so the first line
                        // becomes the base and every later line is summed into it with
                        // DayData.add.
                        while ((read = bufferedReader.readLine()) != null) {
                            Log.d(TAG, "read = " + read);
                            if(dayData==null) {
                                dayData = new DayData(read);
                            }else {
                                dayData.add(new DayData(read));
                            }
                        }
                        // An empty file leaves dayData null, so this call throws, the catch below
                        // logs it and the file is kept.
                        track(fileDate, dayData.toString());
                        // The file is deleted only after track returns without throwing, so a
                        // failed read or parse keeps it for the next run.
                        file.delete();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if(bufferedReader != null) {
                            try{
                                bufferedReader.close();
                            }catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if(fileReader != null) {
                            try{
                                fileReader.close();
                            }catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each key is read in its own try block, so one bad value leaves that setting at its previous
     * value without blocking the others.
     */
    static void updateOrangeConfig() {
        try {
            String status = OrangeConfig.getInstance().getConfig(TAG, "status", "");
            // An empty "status" turns tracking off; Boolean.parseBoolean makes only "true", in any
            // case, turn it on.
            if (TextUtils.isEmpty(status)) {
                openStatus.set(false);
            }else{
                openStatus.set(Boolean.parseBoolean(status));
            }
            TLog.loge(TAG,"","get orange config is " + openStatus.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String level = OrangeConfig.getInstance().getConfig(TAG, "level", "");
            // An empty "level" restores 4; a value that is not an integer throws and keeps the
            // previous level.
            if (TextUtils.isEmpty(level)) {
                trackLogLevel.set(4);
            }else{
                trackLogLevel.set(Integer.parseInt(level));
            }
            TLog.loge(TAG,"","get orange config, level is " + trackLogLevel.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String tags = OrangeConfig.getInstance().getConfig(TAG, "need_tags", "");
            if (TextUtils.isEmpty(tags)) {
                needTags.set(false);
            }else{
                needTags.set(Boolean.parseBoolean(tags));
            }
            TLog.loge(TAG,"","get orange config, needTags is " + needTags.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String rate = OrangeConfig.getInstance().getConfig(TAG, "sample_rate", "");
            // Unlike status, level and need_tags, an empty sample_rate, track_big_to_emas,
            // track_days_before or track_big_length keeps whatever value was set before.
            if (!TextUtils.isEmpty(rate)) {
                sampleRate.set(Integer.valueOf(rate));
            }
            TLog.loge(TAG,"","get orange config, sampleRate is " + sampleRate.get() + ", and randomInt is " + randomInt.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String trackBigEmas = OrangeConfig.getInstance().getConfig(TAG, "track_big_to_emas", "");
            if (!TextUtils.isEmpty(trackBigEmas)) {
                trackBigToEmas.set(Boolean.valueOf(trackBigEmas));
            }
            TLog.loge(TAG,"","get orange config, trackBigToEmas is " + trackBigToEmas.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String trackDaysBeforeText = OrangeConfig.getInstance().getConfig(TAG, "track_days_before", "");
            if (!TextUtils.isEmpty(trackDaysBeforeText)) {
                trackDaysBefore.set(Integer.valueOf(trackDaysBeforeText));
            }
            TLog.loge(TAG,"","get orange config, trackDaysBefore is " + trackDaysBefore.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String trackBigLen = OrangeConfig.getInstance().getConfig(TAG, "track_big_length", "");
            if (!TextUtils.isEmpty(trackBigLen)) {
                trackBigLength.set(Integer.valueOf(trackBigLen));
            }
            TLog.loge(TAG,"","get orange config, trackBigLength is " + trackBigLength.get());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The flow analysis reads its own settings after these.
        TLogFlowAnalysis.updateOrangeConfig();
    }

    /**
     * Holds one day's counts for one process: day totals plus five maps, one per level, from
     * module name to ModuleData; toString and the JSON constructor form the line format used in
     * record files and in the uploaded value.
     */
    @Keep
    public static class DayData {
        String date;
        String process;
        /**
         * Filled only for levels that passed compareLevel when recorded.
         */
        HashMap<String,ModuleData> error = new HashMap<>();
        HashMap<String,ModuleData> warn = new HashMap<>();
        HashMap<String,ModuleData> info = new HashMap<>();
        HashMap<String,ModuleData> debug = new HashMap<>();
        HashMap<String,ModuleData> verbose = new HashMap<>();
        /**
         * Total characters and number of lines for the day, counted before level filtering.
         */
        int totalSize;
        int totalCount;

        DayData(){}

        /**
         * Rebuilds a DayData from a toString line; all four scalar keys and all five level objects
         * must be present, because unboxing a missing integer or calling keySet on a missing
         * object throws.
         */
        DayData(String json) {
            JSONObject jsonObject = JSON.parseObject(json);
            date = jsonObject.getString("date");
            process = jsonObject.getString("process");
            totalCount = jsonObject.getInteger("totalCount");
            totalSize = jsonObject.getInteger("totalSize");
            {
                // Each module value is taken back as a JSON string and parsed again by the
                // ModuleData constructor.
                JSONObject object = jsonObject.getJSONObject("error");
                Set<String> keys = object.keySet();
                for (String key : keys) {
                    String value = object.getString(key);
                    ModuleData moduleData = new ModuleData(value);
                    error.put(key, moduleData);
                }
            }
            {
                JSONObject object = jsonObject.getJSONObject("warn");
                Set<String> keys = object.keySet();
                for (String key : keys) {
                    String value = object.getString(key);
                    ModuleData moduleData = new ModuleData(value);
                    warn.put(key, moduleData);
                }
            }
            {
                JSONObject object = jsonObject.getJSONObject("info");
                Set<String> keys = object.keySet();
                for (String key : keys) {
                    String value = object.getString(key);
                    ModuleData moduleData = new ModuleData(value);
                    info.put(key, moduleData);
                }
            }
            {
                JSONObject object = jsonObject.getJSONObject("debug");
                Set<String> keys = object.keySet();
                for (String key : keys) {
                    String value = object.getString(key);
                    ModuleData moduleData = new ModuleData(value);
                    debug.put(key, moduleData);
                }
            }
            {
                JSONObject object = jsonObject.getJSONObject("verbose");
                Set<String> keys = object.keySet();
                for (String key : keys) {
                    String value = object.getString(key);
                    ModuleData moduleData = new ModuleData(value);
                    verbose.put(key, moduleData);
                }
            }
        }

        /**
         * Sums another record into this one only when both date and process match; otherwise the
         * call changes nothing.
         */
        void add(DayData dayData) {
            if(!date.equals(dayData.date) || !process.equals(dayData.process))
                return;
            this.totalSize = this.totalSize + dayData.totalSize;
            this.totalCount = this.totalCount + dayData.totalCount;
            if(dayData.error != null && dayData.error.size() >0) {
                if(this.error == null) {
                    this.error = new HashMap<>();
                }
                Set<String> keys = dayData.error.keySet();
                for(String key : keys) {
                    ModuleData moduleData = dayData.error.get(key);
                    // A module present on both sides is summed through ModuleData.add; a module
                    // only in the other record is inserted as that same object, not a copy.
                    if(moduleData != null && this.error.containsKey(key)) {
                        ModuleData old1 = this.error.get(key);
                        old1.add(moduleData);
                        this.error.put(key, old1);
                    }else{
                        this.error.put(key, moduleData);
                    }
                }
            }
            if(dayData.warn != null && dayData.warn.size() > 0) {
                if(this.warn == null) {
                    this.warn = new HashMap<>();
                }
                Set<String> keys = dayData.warn.keySet();
                for(String key : keys) {
                    ModuleData moduleData = dayData.warn.get(key);
                    if(this.warn.containsKey(key)) {
                        ModuleData old1 = this.warn.get(key);
                        old1.add(moduleData);
                        this.warn.put(key, old1);
                    }else{
                        this.warn.put(key, moduleData);
                    }
                }
            }
            if(dayData.info != null && dayData.info.size()>0) {
                if(this.info == null) {
                    this.info = new HashMap<>();
                }
                Set<String> keys = dayData.info.keySet();
                for(String key : keys) {
                    ModuleData moduleData = dayData.info.get(key);
                    if(this.info.containsKey(key)) {
                        ModuleData old1 = this.info.get(key);
                        old1.add(moduleData);
                        this.info.put(key, old1);
                    }else{
                        this.info.put(key, moduleData);
                    }
                }
            }
            if(dayData.debug != null && dayData.debug.size()>0) {
                if(this.debug == null) {
                    this.debug = new HashMap<>();
                }
                Set<String> keys = dayData.debug.keySet();
                for(String key : keys) {
                    ModuleData moduleData = dayData.debug.get(key);
                    if(this.debug.containsKey(key)) {
                        ModuleData old1 = this.debug.get(key);
                        old1.add(moduleData);
                        this.debug.put(key, old1);
                    }else{
                        this.debug.put(key, moduleData);
                    }
                }
            }
            if(dayData.verbose != null && dayData.verbose.size()>0) {
                if(this.verbose == null) {
                    this.verbose = new HashMap<>();
                }
                Set<String> keys = dayData.verbose.keySet();
                for(String key : keys) {
                    ModuleData moduleData = dayData.verbose.get(key);
                    if(this.verbose.containsKey(key)) {
                        ModuleData old1 = this.verbose.get(key);
                        old1.add(moduleData);
                        this.verbose.put(key, old1);
                    }else{
                        this.verbose.put(key, moduleData);
                    }
                }
            }
        }

        @Override
        public String toString(){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", date);
            jsonObject.put("process", process);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("totalCount", totalCount);
            {
                JSONObject object = new JSONObject();
                Set<String> keys = error.keySet();
                for (String key : keys) {
                    ModuleData moduleData = error.get(key);
                    object.put(key, moduleData.toJSONObject());
                }
                jsonObject.put("error", object);
            }
            {
                JSONObject object = new JSONObject();
                Set<String> keys = warn.keySet();
                for (String key : keys) {
                    ModuleData moduleData = warn.get(key);
                    object.put(key, moduleData.toJSONObject());
                }
                jsonObject.put("warn", object);
            }
            {
                JSONObject object = new JSONObject();
                Set<String> keys = info.keySet();
                for (String key : keys) {
                    ModuleData moduleData = info.get(key);
                    object.put(key, moduleData.toJSONObject());
                }
                jsonObject.put("info", object);
            }
            {
                JSONObject object = new JSONObject();
                Set<String> keys = debug.keySet();
                for (String key : keys) {
                    ModuleData moduleData = debug.get(key);
                    object.put(key, moduleData.toJSONObject());
                }
                jsonObject.put("debug", object);
            }
            {
                JSONObject object = new JSONObject();
                Set<String> keys = verbose.keySet();
                for (String key : keys) {
                    ModuleData moduleData = verbose.get(key);
                    object.put(key, moduleData.toJSONObject());
                }
                jsonObject.put("verbose", object);
            }
            return jsonObject.toString();
        }
    }

    /**
     * Counts for one module within one level of one day, with optional per-tag counts.
     */
    @Keep
    public static class ModuleData {
        String name;
        int totalSize;
        int totalCount;
        /**
         * Stays empty unless needTags was on when lines were recorded.
         */
        HashMap<String, TagData> tags = new HashMap<>();

        ModuleData(){

        }

        /**
         * Mirrors toJSONObject; the "tags" object must be present, even when empty, or keySet
         * throws.
         */
        ModuleData(String json){
            JSONObject jsonObject = JSON.parseObject(json);
            name = jsonObject.getString("name");
            totalSize = jsonObject.getInteger("totalSize");
            totalCount = jsonObject.getInteger("totalCount");
            JSONObject object = jsonObject.getJSONObject("tags");
            Set<String> keys =object.keySet();
            for(String key : keys) {
                String value = object.getString(key);
                TagData tagData = new TagData(value);
                tags.put(key, tagData);
            }
        }

        /**
         * Merges another module's counts only if the names match; tag entries are summed by name
         * and new ones inserted as the same object.
         */
        void add(ModuleData moduleData) {
            if(!name.equals(moduleData.name))
                return;
            totalSize = totalSize + moduleData.totalSize;
            totalCount = totalCount + moduleData.totalCount;
            // With no tags on the other side, only the totals change.
            if(moduleData.tags == null || moduleData.tags.size() <= 0)
                return;
            if(tags == null){
                tags = new HashMap<>();
            }
            Set<String> keys = moduleData.tags.keySet();
            for(String key : keys) {
                TagData tagData = moduleData.tags.get(key);
                if(tagData != null && tags.containsKey(key)){
                    TagData old = tags.get(key);
                    old.add(tagData);
                    tags.put(key, old);
                }else{
                    tags.put(key, tagData);
                }
            }
        }

        /**
         * Gives the nested form written by DayData.toString, with tags as an object keyed by tag
         * name.
         */
        JSONObject toJSONObject(){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("totalSize",totalSize);
            jsonObject.put("totalCount", totalCount);
            JSONObject object = new JSONObject();
            Set<String> keys = tags.keySet();
            for(String key : keys){
                TagData data = tags.get(key);
                object.put(key, data.toJSNOObject());
            }
            jsonObject.put("tags",object);
            return jsonObject;
        }
    }

    /**
     * Leaf counts, lines and characters, for one tag under one module.
     */
    @Keep
    public static class TagData {
        String name;
        int totalSize;
        int totalCount;

        TagData(){

        }

        /**
         * Reads the keys toJSNOObject writes; a missing totalSize or totalCount throws when
         * unboxed.
         */
        TagData(String json) {
            JSONObject jsonObject = JSON.parseObject(json);
            name = jsonObject.getString("name");
            totalSize = jsonObject.getInteger("totalSize");
            totalCount = jsonObject.getInteger("totalCount");
        }

        /**
         * Adds the other tag's counts only when the names are equal.
         */
        void add(TagData tagData) {
            if(!name.equals(tagData.name))
                return;
            totalSize = totalSize + tagData.totalSize;
            totalCount = totalCount + tagData.totalCount;
        }

        /**
         * Returns the object form of the tag that ModuleData.toJSONObject nests under "tags".
         */
        JSONObject toJSNOObject() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("totalSize",totalSize);
            jsonObject.put("totalCount", totalCount);
            return jsonObject;
        }
    }
}
