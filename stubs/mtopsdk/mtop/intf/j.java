// Stand-in for outside code: the API gateway client's settings under their short names, written from their callers.
package mtopsdk.mtop.intf;

/** {@link MtopSetting} under its short name. */
public class j {
    /** setAppKeyIndex. */
    public static void g(String instanceId, int onlineIndex, int testIndex) {
        MtopSetting.setAppKeyIndex(instanceId, onlineIndex, testIndex);
    }

    /** setAppVersion. */
    public static void eR(String instanceId, String version) {
        MtopSetting.setAppVersion(instanceId, version);
    }
}
