/*
 * Sends Taopai tracking data to the UT analytics tracker and the HA business error reporter.
 * Device reports, events and custom events become UT custom hits, and error messages and
 * throwables become BizErrorModule records. Messages are aggregated by content and throwables by
 * stack. Both client singletons are fetched in an instance initializer when the tracker is
 * constructed.
 */
package com.taobao.taopai.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.RestService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

public final class DefaultTracker extends Tracker {
    private static final String PAGE_TIXEL2 = "Tixel2";

    private static final String EVENT_ID_EXPOSURE = "2201"; //默认曝光事件ID
    private static final String EVENT_NAME_DEVICE_REPORT = "DeviceReport"; //默认上报事件
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String TAG = "TRACKER";
    protected static final String BIZ_ERROR_TYPE_TAOPAI = "TAOPAI_ERROR";

    private final BizErrorReporter reporter;
    private final UTTracker tracker;
    private static final String KEY_TYPE = "type";
    private static final String KEY_CONTENT = "content";

    {
        // Runs on every construction before the constructor body; both clients are obtained
        // through their getInstance singletons.
        reporter = BizErrorReporter.getInstance();
        tracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    @Override
    protected void guardedSendDeviceReport(String type, String content) {
        // Device reports are custom hits named DeviceReport on page Tixel2, carrying the exposure
        // event id, the type, the content and a fixed sdk_version property.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(EVENT_NAME_DEVICE_REPORT);
        builder.setEventPage(PAGE_TIXEL2);
        builder.setProperty("_field_event_id", EVENT_ID_EXPOSURE);
        builder.setProperty(KEY_TYPE, type);
        builder.setProperty(KEY_SDK_VERSION, "6.16.3.80-qp");
        builder.setProperty(KEY_CONTENT, content);
        Map<String, String> map = builder.build();
        tracker.send(map);
    }

    @Override
    protected void guardedSendEvent(String page, String... params) {
        // The hit gets no event name; only the page and the properties come from the arguments.
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null);
        builder.setEventPage(page);
        builder.setProperty("_field_event_id", EVENT_ID_EXPOSURE);
        // params must alternate key and value with an even count, since params[i + 1] is read each
        // step; for example ("data", json) sets property data to json.
        for (int i = 0; i < params.length; i += 2) {
            String key = params[i];
            String value = params[i + 1];
            builder.setProperty(key, value);
        }
        tracker.send(builder.build());
    }

    @Override
    protected void guardedSendMessage(@NonNull String msg,
                                                @Nullable String arg1,
                                                @Nullable Throwable e,
                                                @Nullable String arg2){
        BizErrorModule module = new BizErrorModule();
        // CONTENT aggregation groups these reports by message content; msg becomes the exception
        // code, arg1 the id and arg2 the detail.
        module.aggregationType = AggregationType.CONTENT;
        module.businessType = BIZ_ERROR_TYPE_TAOPAI;
        module.exceptionCode = msg;
        module.exceptionId = arg1;
        module.exceptionDetail = arg2;
        module.thread = Thread.currentThread();
        module.throwable = e;
        // The reporter's context comes from the RestService singleton, not from the caller.
        Context context = RestService.getInstance().context;
        reporter.send(context, module);
    }

    @Override
    protected void guardedSendThrowable(int code,
                                                  @NonNull Throwable throwable,
                                                  @Nullable String msg,
                                                  @Nullable String exceptionArg2) {
        BizErrorModule module = new BizErrorModule();
        // STACK aggregation groups by stack trace; the numeric code becomes the exception id
        // string, so code 42 gives "42".
        module.aggregationType = AggregationType.STACK;
        module.businessType = BIZ_ERROR_TYPE_TAOPAI;
        module.exceptionCode = msg;
        module.exceptionId = code + "";
        module.exceptionDetail = exceptionArg2;
        module.thread = Thread.currentThread();
        module.throwable = throwable;
        module.exceptionArg1 = null;

        Context context = RestService.getInstance().context;
        reporter.send(context, module);
    }

    @Override
    public void sendCustomEvent(String page, String arg2, String key, String value) {
        // page is passed to the builder's constructor rather than to setEventPage. arg2 is stored
        // as _field_arg2, and one extra key/value pair is added.
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(page);

        builder.setProperty("_field_arg2", arg2);
        builder.setProperty(key, value);

        tracker.send(builder.build());
    }

}
