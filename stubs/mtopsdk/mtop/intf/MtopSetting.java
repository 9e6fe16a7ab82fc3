// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-instance settings made before Mtop.instance(id, ...) is used. */
public final class MtopSetting {
    private static final Map<String, int[]> APP_KEY_INDEX = new ConcurrentHashMap<>();
    private static final Map<String, String> APP_VERSION = new ConcurrentHashMap<>();

    private MtopSetting() {
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int testIndex) {
        APP_KEY_INDEX.put(instanceId, new int[]{onlineIndex, testIndex});
    }

    public static void setAppVersion(String instanceId, String version) {
        if (version != null) APP_VERSION.put(instanceId, version);
    }

    public static String getAppVersion(String instanceId) {
        return APP_VERSION.get(instanceId);
    }

    public static int[] getAppKeyIndex(String instanceId) {
        return APP_KEY_INDEX.get(instanceId);
    }
}
