// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.local;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The replacement for the API servers. By default the calls are answered in process by the handler
 * registered for the API name; {@link #setEndpoint} points the client at a replacement server on
 * this machine instead (HTTP POST of the JSON data to endpoint/api/version).
 */
public final class MtopLocalServer {
    /** Computes the data part of an answer from the request. */
    public interface Handler {
        Object handle(MtopRequest request, JSONObject params) throws ApiError;
    }

    /** Thrown by a handler to answer with an error code and message. */
    public static class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static volatile String endpoint = System.getProperty("mtop.endpoint");
    private static OkHttpClient client;

    static {
        // The replacement's handlers (stubs/mtopsdk/mtop/local/server) register themselves here.
        mtopsdk.mtop.local.server.ServerRegistry.registerAll();
    }

    private MtopLocalServer() {
    }

    public static void register(String apiName, Handler handler) {
        HANDLERS.put(apiName.toLowerCase(), handler);
    }

    public static void unregister(String apiName) {
        HANDLERS.remove(apiName.toLowerCase());
    }

    /** null or empty: in process; else e.g. "http://127.0.0.1:8080/mtop". */
    public static void setEndpoint(String url) {
        endpoint = url;
    }

    public static String getEndpoint() {
        return endpoint;
    }

    /** Answers one call; never returns null. */
    public static MtopResponse call(MtopRequest request, MethodEnum method, int connectTimeoutMs, int readTimeoutMs) {
        MtopResponse response;
        String url = endpoint;
        if (url == null || url.isEmpty()) {
            response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
            response.setBytedata(answerInProcess(request).getBytes(StandardCharsets.UTF_8));
            response.setResponseCode(200);
        } else {
            response = callHttp(url, request, method, connectTimeoutMs, readTimeoutMs);
        }
        response.parseJsonByte();
        return response;
    }

    private static String envelope(MtopRequest request, String code, String msg, Object data) {
        JSONObject body = new JSONObject();
        body.put("api", request.getApiName());
        body.put("v", request.getVersion());
        JSONArray ret = new JSONArray();
        ret.add(code + "::" + msg);
        body.put("ret", ret);
        body.put("data", data == null ? new JSONObject() : JSON.toJSON(data));
        return body.toJSONString();
    }

    public static String answerInProcess(MtopRequest request) {
        String api = request.getApiName();
        Handler handler = api == null ? null : HANDLERS.get(api.toLowerCase());
        if (handler == null) {
            return envelope(request, MtopResponse.ERRCODE_API_NOT_FOUND, "API not found", null);
        }
        JSONObject params;
        try {
            String data = request.getData();
            params = data == null || data.isEmpty() ? new JSONObject() : JSON.parseObject(data);
        } catch (RuntimeException e) {
            return envelope(request, "FAIL_SYS_PARAMINVALID_ERROR", "bad request data", null);
        }
        try {
            return envelope(request, MtopResponse.SUCCESS, "call succeeded", handler.handle(request, params));
        } catch (ApiError e) {
            return envelope(request, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            return envelope(request, "FAIL_SYS_SERVICE_INNER_FAULT", String.valueOf(e.getMessage()), null);
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static MtopResponse callHttp(String url, MtopRequest request, MethodEnum method, int connectTimeoutMs, int readTimeoutMs) {
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        String target = url + "/" + request.getApiName() + "/" + request.getVersion();
        OkHttpClient c = client().newBuilder()
                .connectTimeout(connectTimeoutMs > 0 ? connectTimeoutMs : 10000, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs > 0 ? readTimeoutMs : 15000, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder b = new Request.Builder().url(target).header("x-method", method == null ? "POST" : method.getMethod());
        String data = request.getData() == null ? "{}" : request.getData();
        b.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), data));
        try (Response r = c.newCall(b.build()).execute()) {
            response.setResponseCode(r.code());
            Map<String, List<String>> headers = new java.util.HashMap<>(r.headers().toMultimap());
            response.setHeaderFields(headers);
            response.setBytedata(r.body() == null ? new byte[0] : r.body().bytes());
            if (!r.isSuccessful()) {
                response.setRetCode("ANDROID_SYS_NETWORK_ERROR");
                response.setRetMsg("HTTP " + r.code());
            }
        } catch (java.io.IOException e) {
            response.setRetCode(MtopResponse.ERRCODE_NETWORK_ERROR);
            response.setRetMsg(String.valueOf(e.getMessage()));
        }
        return response;
    }

    static List<String> names() {
        return new ArrayList<>(HANDLERS.keySet());
    }
}
