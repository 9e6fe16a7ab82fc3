// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

/** One client instance per id; holds the ttid, the environment and the session. */
public class Mtop {
    public static final String DEFAULT_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private Context context;
    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String sid;
    private volatile String userId;

    private Mtop(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context;
        this.ttid = ttid;
    }

    public static Mtop instance(Context context) {
        return instance(DEFAULT_ID, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(DEFAULT_ID, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null ? DEFAULT_ID : instanceId;
        synchronized (INSTANCES) {
            Mtop m = INSTANCES.get(id);
            if (m == null) {
                m = new Mtop(id, context == null ? null : context.getApplicationContext(), ttid);
                INSTANCES.put(id, m);
            } else {
                if (m.context == null && context != null) m.context = context.getApplicationContext();
                if (ttid != null) m.ttid = ttid;
            }
            return m;
        }
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    /**
     * Only recorded in this stub: nothing here reads the mode to choose where calls go, whereas
     * the real client switches the gateway environment its calls are sent to.
     */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) this.envMode = envMode;
        return this;
    }

    /** registerTtid under its short name. */
    public Mtop Hn(String ttid) {
        return registerTtid(ttid);
    }

    /** switchEnvMode under its short name. */
    public Mtop b(EnvModeEnum envMode) {
        return switchEnvMode(envMode);
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        sid = null;
        userId = null;
        return this;
    }

    /** The registered session, else the login SDK's valid session (as the SDK's login module hands it over). */
    public String getSid() {
        if (sid != null) return sid;
        return loginSession() ? com.taobao.login4android.Login.getSid() : null;
    }

    public String getUserId() {
        if (userId != null) return userId;
        return loginSession() ? com.taobao.login4android.Login.getUserId() : null;
    }

    private static boolean loginSession() {
        try {
            return com.taobao.login4android.Login.checkSessionValid();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }
}
