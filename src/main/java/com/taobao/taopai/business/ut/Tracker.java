/*
 * Provides the shared analytics and error-reporting layer for Taopai screens: each instance is
 * bound to a page name and an spm value and builds user-tracking hits (control clicks, exposures,
 * custom events) that it sends through the default UT tracker. Error paths package a throwable or
 * message into a business error record and pass it to the crash-reporting service, wrapping every
 * public send in a catch-all so reporting failures never reach the caller. The many sendMessage
 * overloads funnel into one four-argument overload, which calls the guarded sender. Subclasses
 * override the hit-building hooks to add properties.
 */
package com.taobao.taopai.business.ut;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.CT;
import com.taobao.taopai.logging.Log;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Set;
import java.util.concurrent.Callable;

public abstract class Tracker {

    private static final String TAG = "";

    protected static final String KEY_DURATION_MILLIS = "duration_ms";

    protected static final String EVENT_ID_EXPOSURE = "2201";

    protected static final String KEY_SPM_CNT = "spm-cnt";

    protected static final String KEY_BIZ_SCENE = "biz_scene";
    protected static final String KEY_ERROR_CODE = "errorCode";
    protected static final String KEY_ERROR_DESCRIPTION = "errorDescription";
    protected static final String KEY_SPM_URL = "spm-url";

    /**
     * Mutable and static, so one value is shared by every tracker instance and is read each time a
     * control hit is built; changing it affects all later control hits.
     */
    public static String biz_scene = "";

    protected final String spm;

    protected final String page;

    protected final UTTracker tracker;

    private final static String MODULE_MONITOR_PAGE = "Page_TaoPai";

    /**
     * Null when the error reporter could not be obtained at construction; message reporting is
     * then skipped.
     */
    @Nullable
    private final BizErrorReporter reporter;

    /**
     * Resolves the default UT tracker and the error reporter once, so every send from this
     * instance reuses them.
     */
    public Tracker(String page, String spm) {
        this.page = page;
        this.spm = spm;
        this.tracker = UTAnalytics.getInstance().getDefaultTracker();
        this.reporter = getReporterInstanceSafe();
    }

    /**
     * Copies each query parameter of a URI string into hit properties; for example, "x?a=1&b=2"
     * sets a=1 and b=2. A null string adds nothing.
     */
    protected static void addQueryParameters(UTHitBuilders.UTHitBuilder builder, String data) {
        if (data == null) {
            return;
        }

        Uri uri = Uri.parse(data);
        if (uri == null) {
            return;
        }

        // For a key that repeats in the query, getQueryParameter returns only its first value, so
        // later values are dropped.
        Set<String> params = uri.getQueryParameterNames();
        for (String key : params) {
            builder.setProperty(key, uri.getQueryParameter(key));
        }
    }

    protected final static String BIZ_ERROR_TYPE_TAOPAI = "TAOPAI_ERROR";

    /**
     * Any Throwable, including a linkage error from an absent library, is turned into null so
     * construction still succeeds.
     */
    @Nullable
    private static BizErrorReporter getReporterInstanceSafe() {
        try {
            return BizErrorReporter.getInstance();
        } catch (Throwable tr) {
            return null;
        }
    }

    private void guardedSendActionBegin(String actionName) {

    }

    private void guardedSendActionEnd(String actionName) {

    }

    private void guardedSendActionEnd(String actionName, Throwable th) {

    }

    /**
     * Builds a custom hit with a null event id, places the given eventId in the page slot and tags
     * it with the exposure event id 2201.
     */
    private void guardedSendEvent(String eventId, String... properties) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null)
                .setEventPage(eventId).setProperty("_field_event_id", Tracker.EVENT_ID_EXPOSURE);

        // Reads the varargs as consecutive key/value pairs; for example, ("a","1","b","2") sets
        // a=1 and b=2.
        for (int i = 0; i < properties.length; i += 2) {
            builder.setProperty(properties[i], properties[i + 1]);
        }

        tracker.send(builder.build());
    }

    /**
     * Reports a message-style business error. errorId fills the exception code, and errorCode
     * fills the exception id.
     */
    private void guardedSendMessage(
            @NonNull String errorId,
            @Nullable String errorCode,
            @Nullable Throwable th,
            @Nullable String stackTrace) {
        // skip if disabled
        if (reporter == null) {
            return;
        }

        BizErrorModule bizError = new BizErrorModule();
        // CONTENT aggregation groups reports by their text, whereas sendError uses STACK
        // aggregation to group them by stack trace.
        bizError.aggregationType = AggregationType.CONTENT;
        bizError.businessType = BIZ_ERROR_TYPE_TAOPAI;
        bizError.exceptionCode = errorId;
        bizError.exceptionId = errorCode;
        bizError.exceptionDetail = stackTrace;
        bizError.thread = Thread.currentThread();
        bizError.throwable = th;

        // The context comes from the REST send service singleton, not from this object.
        Context applicationContext = SendService.getInstance().context;
        reporter.send(applicationContext, bizError);
    }

    /**
     * Reports a throwable as a business error aggregated by stack. The integer code is stored as a
     * string, so 0 becomes "0".
     */
    private void guardedSendThrowable(int errorCode, @NonNull Throwable th, @Nullable String errorId, @Nullable String stackTrace) {
        BizErrorModule bizError = new BizErrorModule();
        bizError.aggregationType = AggregationType.STACK;
        bizError.businessType = BIZ_ERROR_TYPE_TAOPAI;
        bizError.exceptionCode = errorId;
        bizError.exceptionId = "" + errorCode;
        bizError.exceptionDetail = stackTrace;
        bizError.thread = Thread.currentThread();
        bizError.throwable = th;
        bizError.exceptionArg1 = null;

        Context applicationContext = SendService.getInstance().context;
        reporter.send(applicationContext, bizError);
    }

    /**
     * Uses elapsed realtime, a monotonic clock, so durations do not jump when the wall clock is
     * changed.
     */
    protected static long now() {
        return SystemClock.elapsedRealtime();
    }

    protected UTHitBuilders.UTHitBuilder onButtonHit(String trackingId) {
        return onControlHit(CT.Button, trackingId);
    }

    /**
     * Sends a button hit named "Button-" + trackingId.
     */
    protected final void sendButton(String trackingId) {
        tracker.send(onButtonHit(trackingId).build());
    }

    /**
     * Prefixes the control name with the CT constant name; for example, CT.Button with "save"
     * gives "Button-save". Both spm and the shared biz_scene are attached.
     */
    protected UTHitBuilders.UTHitBuilder onControlHit(CT controlType, String controlName) {
        return new UTHitBuilders.UTControlHitBuilder(page, controlType.name() + "-" + controlName)
                .setProperty(KEY_SPM_CNT, spm)
                .setProperty(KEY_BIZ_SCENE, biz_scene);
    }

    /**
     * Uses the control name as given, with no CT prefix.
     */
    protected final UTHitBuilders.UTHitBuilder onControlHit(String controlName) {
        return new UTHitBuilders.UTControlHitBuilder(page, controlName)
                .setProperty(KEY_SPM_CNT, spm)
                .setProperty(KEY_BIZ_SCENE, biz_scene);
    }

    /**
     * The eventId passed here becomes the hit's event id and the page becomes the event page, the
     * reverse of guardedSendEvent.
     */
    protected UTHitBuilders.UTHitBuilder onExposure(String eventId) {
        return new UTHitBuilders.UTCustomHitBuilder(eventId)
                .setEventPage(page)
                .setProperty("_field_event_id", Tracker.EVENT_ID_EXPOSURE)
                .setProperty(KEY_SPM_CNT, spm);
    }

    public final void sendActionBegin(String actionName) {
        try {
            guardedSendActionBegin(actionName);
        } catch (Throwable th) {
            // ignored
        }
    }

    public final void sendActionEnd(String actionName) {
        try {
            guardedSendActionEnd(actionName);
        } catch (Throwable th) {
            // ignored
        }
    }

    public final void sendActionEnd(String actionName, Throwable th) {
        try {
            guardedSendActionEnd(actionName, th);
        } catch (Throwable th2) {
            // ignored
        }
    }

    /**
     * Both convenience overloads pass null errorId and stackTrace; the single-argument form also
     * uses errorCode 0.
     */
    public final void sendError(int errorCode, @NonNull Throwable th) {
        sendError(errorCode, th, null, null);
    }

    public final void sendError(int errorCode, @NonNull Throwable th, @Nullable String errorId, @Nullable String stackTrace) {
        try {
            guardedSendThrowable(errorCode, th, errorId, stackTrace);
        } catch (Throwable th2) {
            // ignored
        }
    }

    public final void sendError(@NonNull Throwable th) {
        sendError(0, th, null, null);
    }

    /**
     * Any failure while building or sending, such as an odd number of property strings, is
     * swallowed here.
     */
    public final void sendEvent(String eventId, String... properties) {
        try {
            guardedSendEvent(eventId, properties);
        } catch (Throwable th) {
            // ignored
        }
    }

    /**
     * 发送业务成功率监控失败账单
     */
    protected void sendFailureAlarm(String monitorPoint, String arg, String errorCode, String errorMsg) {
        // Records a failed commit for the monitor point under the fixed Page_TaoPai module.
        AppMonitor.Alarm.commitFail(MODULE_MONITOR_PAGE, monitorPoint, arg, errorCode, errorMsg);
    }

    /**
     * The (String) cast selects the four-argument overload with a stackTrace, not the
     * format-string overload.
     */
    public final void sendMessage(@NonNull @ErrorCode String errorId) {
        sendMessage(errorId, null, null, (String) null);
    }

    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable String stackTrace) {
        sendMessage(errorId, errorCode, null, stackTrace);
    }

    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @NonNull String errorDetailFormat, Object... formatArgs) {
        sendMessage(errorId, errorCode, null, errorDetailFormat, formatArgs);
    }

    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable th) {
        sendMessage(errorId, errorCode, th, (String) null);
    }

    /**
     * Every other sendMessage overload ends here; exceptions from the reporter are discarded.
     */
    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable th, @Nullable String stackTrace) {
        try {
            guardedSendMessage(errorId, errorCode, th, stackTrace);
        } catch (Throwable th2) {
            // ignored
        }
    }

    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable t, @NonNull String errorDetailFormat, Object... formatArgs) {
        // This placeholder stays as the detail if formatting throws.
        String errorDetail = "ERROR_DETAIL_GEN";
        try {
            errorDetail = String.format(errorDetailFormat, formatArgs);
        } catch (Throwable th) {
            // A formatting failure replaces the caller's throwable, so the report carries the
            // formatting exception instead.
            t = th;
        }
        // String.format does not return null, but this guard still keeps the detail non-null
        // before it is logged and sent.
        if (null == errorDetail) {
            errorDetail = "";
        }

        Log.e(TAG, errorDetail, t);
        sendMessage(errorId, errorCode, t, errorDetail);
    }

    /**
     * Behaves like the format-string variant, except that the detail comes from the Callable,
     * which is invoked right away on the calling thread; if it throws, its exception becomes the
     * reported throwable.
     */
    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @Nullable Throwable t, @NonNull Callable<String> errorDetailProvider) {
        String errorDetail = "ERROR_DETAIL_GEN";
        try {
            errorDetail = errorDetailProvider.call();
        } catch (Throwable th) {
            t = th;
        }
        if (null == errorDetail) {
            errorDetail = "";
        }

        Log.e(TAG, errorDetail, t);
        sendMessage(errorId, errorCode, t, errorDetail);
    }

    public final void sendMessage(@NonNull @ErrorCode String errorId, @Nullable String errorCode, @NonNull Callable<String> errorDetailProvider) {
        sendMessage(errorId, errorCode, null, errorDetailProvider);
    }

}
