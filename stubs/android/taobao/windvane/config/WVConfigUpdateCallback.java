// Stand-in for outside code: the web container's remote config, written from its callers.
package android.taobao.windvane.config;

/** Told whether a config update was taken. */
public interface WVConfigUpdateCallback {
    void updateSuccess(String bizId, int count);

    void updateError(String bizId, String message);
}
