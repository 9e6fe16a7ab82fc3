// Stand-in for outside code: the API gateway client's account-site binding under its short name, written from its callers.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Which account site each client instance signs its calls for. */
public class f {
    private static final Map<String, String> SITES = new ConcurrentHashMap<>();

    /** Binds the instance to the account site. */
    public static void eQ(String instanceId, String site) {
        if (instanceId != null && site != null) {
            SITES.put(instanceId, site);
        }
    }

    public static String getSite(String instanceId) {
        return instanceId == null ? null : SITES.get(instanceId);
    }
}
