// Stand-in for outside code: the web container's bridge call result, written from its callers.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of a JS bridge call: a status string ("ret") plus data fields, sent to the page as JSON. */
public class WVResult {
    public static final String RET_SUCCESS = "HY_SUCCESS";
    public static final String RET_FAIL = "HY_FAILED";
    public static final String RET_PARAM_ERR = "HY_PARAM_ERR";
    public static final String RET_NO_HANDLER = "HY_NO_HANDLER";

    private String ret;
    private JSONObject data = new JSONObject();

    public WVResult() {
        this(RET_FAIL);
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void setSuccess() {
        ret = RET_SUCCESS;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void addData(String key, String value) {
        put(key, value);
    }

    public void addData(String key, Object value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            data.put(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            try {
                data.put(key, String.valueOf(value));
            } catch (JSONException ignored) {
            }
        }
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject(data.toString());
            json.put("ret", ret);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + ret + "\"}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
