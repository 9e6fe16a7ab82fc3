// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/** Builders of analytics events; build() gives the event as a map of fields. */
public class UTHitBuilders {
    public static final String FIELD_PAGE = "PAGE";
    public static final String FIELD_EVENT_ID = "EVENTID";
    public static final String FIELD_ARG1 = "ARG1";
    public static final String FIELD_ARG2 = "ARG2";
    public static final String FIELD_ARG3 = "ARG3";

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                fields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }

        public UTHitBuilder setEventPage(String pageName) {
            return setProperty(FIELD_PAGE, pageName);
        }

        public String getProperty(String key) {
            return fields.get(key);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** A click on a control of a page (event 2101). */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            this(null, controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            setProperty(FIELD_PAGE, pageName);
            setProperty(FIELD_EVENT_ID, "2101");
            setProperty(FIELD_ARG1, pageName == null ? controlName : pageName + "_" + controlName);
        }
    }

    /** A custom event (event 19999) named by its label. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            setProperty(FIELD_EVENT_ID, "19999");
            setProperty(FIELD_ARG1, eventLabel);
        }

        @Override
        public UTCustomHitBuilder setEventPage(String pageName) {
            setProperty(FIELD_PAGE, pageName);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long durationMs) {
            setProperty(FIELD_ARG3, String.valueOf(durationMs));
            return this;
        }
    }
}
