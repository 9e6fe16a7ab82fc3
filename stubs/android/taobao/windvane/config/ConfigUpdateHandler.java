// Stand-in for outside code: the web container's remote config, written from its callers.
package android.taobao.windvane.config;

/** Takes the updates of one config; getConfigData gives the current config text. */
public abstract class ConfigUpdateHandler {
    private String configData;

    public abstract void onConfigUpdate(String bizId, WVConfigUpdateCallback callback);

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String data) {
        configData = data;
    }
}
