// Stand-in for outside code: the push connection SDK's JSON helper, written from its callers.
package com.taobao.accs.utl;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers. */
public class JsonUtility {

    /** Builds a JSON object key by key; null values are left out. */
    public static class JsonObjectBuilder {
        private final JSONObject object = new JSONObject();

        public JsonObjectBuilder put(String key, String value) {
            return putValue(key, value);
        }

        public JsonObjectBuilder put(String key, Integer value) {
            return putValue(key, value);
        }

        public JsonObjectBuilder put(String key, Long value) {
            return putValue(key, value);
        }

        private JsonObjectBuilder putValue(String key, Object value) {
            if (key != null && value != null) {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    // org.json refuses only a null key or a non-finite number; neither comes here.
                }
            }
            return this;
        }

        public JSONObject build() {
            return object;
        }
    }
}
