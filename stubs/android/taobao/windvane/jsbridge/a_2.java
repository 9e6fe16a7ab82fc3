// Stand-in for outside code: the short-named form of WVApiPlugin that some callers extend, written from its callers.
package android.taobao.windvane.jsbridge;

/** WVApiPlugin whose subclasses take calls with the short-named context. */
public abstract class a_2 extends WVApiPlugin {

    /** A call whose params cannot be read as JSON counts as not handled. */
    @Override
    public final boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            return execute(action, params, h.of(callback));
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    protected abstract boolean execute(String action, String params, h callback) throws org.json.JSONException;
}
