// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.intf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.local.MtopLocalServer;

/** Builds and sends one call; the answer comes back through {@link #onFinished} on the main thread. */
public class MtopBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler main;

    protected Mtop mtopInstance;
    protected MtopRequest request;
    protected String ttid;
    protected MethodEnum method = MethodEnum.GET;
    /** The call's network settings; callers may set its method directly. */
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    protected g listener;
    protected Object reqContext;
    protected int connTimeout;
    protected int socketTimeout;
    protected int retryTimes;
    protected final Map<String, String> requestHeaders = new HashMap<>();
    protected volatile boolean cancelled;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop != null ? mtop : Mtop.instance(null);
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder(Mtop mtop, IMTOPDataObject input, String ttid) {
        this(mtop, toRequest(input), ttid);
    }

    /** API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields set the call; every other field is a data parameter. */
    public static MtopRequest toRequest(Object input) {
        MtopRequest r = new MtopRequest();
        if (input == null) return r;
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                f.setAccessible(true);
                Object v;
                try {
                    v = f.get(input);
                } catch (IllegalAccessException e) {
                    continue;
                }
                String name = f.getName();
                switch (name) {
                    case "API_NAME": r.setApiName(v == null ? null : v.toString()); break;
                    case "VERSION": r.setVersion(v == null ? null : v.toString()); break;
                    case "NEED_ECODE": r.setNeedEcode(Boolean.TRUE.equals(v)); break;
                    case "NEED_SESSION": r.setNeedSession(Boolean.TRUE.equals(v)); break;
                    case "ORIGINALJSON": case "serialVersionUID": break;
                    default:
                        if (v != null && !params.containsKey(name)) {
                            params.put(name, v instanceof String || v instanceof Number || v instanceof Boolean
                                    ? v.toString() : JSON.toJSONString(v));
                        }
                }
            }
        }
        r.dataParams = params;
        r.setData(JSON.toJSONString(params));
        return r;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    public Mtop getMtopInstance() {
        return mtopInstance;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) this.method = mtopProp.method = method;
        return this;
    }

    /**
     * Only stored in this stub: asyncRequest reports through onFinished alone, whereas the real
     * builder hands results to the listener added here.
     */
    public MtopBuilder addListener(g listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        this.reqContext = context;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int ms) {
        this.connTimeout = ms;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int ms) {
        this.socketTimeout = ms;
        return this;
    }

    /**
     * Only stored in this stub, which sends each call once, whereas the real builder uses this
     * count to retry failed calls.
     */
    public MtopBuilder retryTime(int times) {
        this.retryTimes = times;
        return this;
    }

    /**
     * Kept but never sent in this stub, since MtopLocalServer.call takes no headers, whereas the
     * real builder adds them to the call.
     */
    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) requestHeaders.putAll(headers);
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    /** Sends the call on the calling thread. */
    public MtopResponse syncRequest() {
        if (request == null || !request.isLegalRequest()) {
            return new MtopResponse(request == null ? null : request.getApiName(),
                    request == null ? null : request.getVersion(), "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "illegal request");
        }
        // The answer comes from MtopLocalServer, in process or from its set endpoint, not from the
        // gateway servers the real client sends calls to.
        return MtopLocalServer.call(request, mtopProp.method, connTimeout, socketTimeout);
    }

    /** Sends the call in the background; {@link #onFinished} runs on the main thread unless cancelled. */
    public void asyncRequest() {
        cancelled = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) onFinished(response);
                    }
                });
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    public void cancelRequest() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void onFinished(MtopResponse response) {
    }
}
