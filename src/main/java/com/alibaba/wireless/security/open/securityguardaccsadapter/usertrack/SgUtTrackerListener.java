/*
 * Forwards tracker events to an IUserTrackPluginNew plugin. Each begin, end, update and page-name
 * update is turned into a JSON string by buildUTEvent and passed to the matching plugin method.
 * These calls run on a single-thread executor owned by this instance, so the plugin sees them off
 * the caller's thread and in arrival order. The listener name comes from the plugin, or from a
 * fixed name when there is no plugin.
 */
package com.alibaba.wireless.security.open.securityguardaccsadapter.usertrack;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTEvent;
import com.ut.mini.module.trackerlistener.UTTrackerListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Keep
public class SgUtTrackerListener extends UTTrackerListener {
    /**
     * May be null; every callback still queues a task, but that task then does nothing.
     */
    final IUserTrackPluginNew mUserTrackPlugin;
    private static final String UT_TRACKER_LISTENER_NAME = "SgUtTrackerListener";

    /**
     * One thread per listener instance keeps plugin calls in the order the tracker delivered the
     * events.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public SgUtTrackerListener(IUserTrackPluginNew userTrackPlugin) {
        mUserTrackPlugin = userTrackPlugin;
    }


    /**
     * A null event yields "{}"; otherwise the event's fields are copied under fixed keys, with its
     * properties stored under "args".
     */
    final String buildUTEvent(UTEvent event) {
        JSONObject utEvent = new JSONObject();
        if (event != null) {
            utEvent.put("key", event.getKey());
            utEvent.put("eventId", event.getEventId());
            utEvent.put("scene", event.getScene());
            utEvent.put("bizId", event.getBizId());
            utEvent.put("arg1", event.getArg1());
            utEvent.put("arg2", event.getArg2());
            utEvent.put("arg3", event.getArg3());
            utEvent.put("args", event.getProperties());
            utEvent.put("beginTime", event.getBeginTime());
            utEvent.put("pageName", event.getPageName());
            utEvent.put("toLog", event.getToLog());
            utEvent.put("toTrigger", event.getToTrigger());
            Object context = event.getContext();
            int contextHash = 0;
            // contextHash is written as 0 first, so the key is present even when the context is
            // null or its hashCode throws; a non-null context replaces it with its hashCode.
            utEvent.put("contextHash", contextHash);
            if (context != null) {
                try {
                    contextHash = context.hashCode();
                    utEvent.put("contextHash", contextHash);

                } catch (Exception e) {
                }
            }
        }

        return utEvent.toJSONString();
    }

    @Override
    public void beginEvent(UTEvent utEvent) {
        // The event is serialized inside the task, so its fields are read when the task runs, not
        // when beginEvent was called.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (mUserTrackPlugin != null) {
                    mUserTrackPlugin.beginEvent(buildUTEvent(utEvent));
                }
            }
        });
    }

    @Override
    public void endEvent(UTEvent utEvent) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (mUserTrackPlugin != null) {
                    mUserTrackPlugin.endEvent(buildUTEvent(utEvent));
                }
            }
        });

    }

    @Override
    public String trackerListenerName() {
        // The plugin's own name is preferred; "SgUtTrackerListener" is used only when there is no
        // plugin.
        if (mUserTrackPlugin != null) {
            return mUserTrackPlugin.trackerListenerName();
        } else {
            return UT_TRACKER_LISTENER_NAME;
        }
    }

    @Override
    public void updateEvent(UTEvent utEvent) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (mUserTrackPlugin != null) {
                    mUserTrackPlugin.updateEvent(buildUTEvent(utEvent));
                }
            }
        });

    }

    @Override
    public void updateEventPageName(UTEvent utEvent) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (mUserTrackPlugin != null) {
                    mUserTrackPlugin.updateEventPageName(buildUTEvent(utEvent));
                }
            }
        });

    }
}
