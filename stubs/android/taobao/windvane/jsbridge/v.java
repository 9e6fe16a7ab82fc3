// Stand-in for outside code: the short-named form of WVResult that some callers use, written from its callers.
package android.taobao.windvane.jsbridge;

/** WVResult under its short name; ns is a shared failure result. */
public class v extends WVResult {
    public static final v ns = new v(RET_FAIL);

    public v() {
        super();
    }

    public v(String ret) {
        super(ret);
    }

    /** addData for a string value. */
    public void s(String key, String value) {
        addData(key, value);
    }

    /** addData for any value. */
    public void e(String key, Object value) {
        addData(key, value);
    }

    /** setResult. */
    public void aP(String ret) {
        setResult(ret);
    }

    /** setSuccess. */
    public void dK() {
        setSuccess();
    }
}
