/*
 * Trims oversized request headers for the "api" scene when the server asks for it, acting as a
 * before/after filter gated by a global switch. After a response, doAfter parses the
 * "x-m-slim-cfg" header and replaces the cached config when it is missing, expired or older. Under
 * the "failover" policy it also whitelists the request key for an error code the config lists,
 * sets headSlimState to 2 and restarts the chain. On the resent request, doBefore sees state 2 and
 * the whitelisted key and calls slimRequest, which strips headers and cookies absent from the
 * config lists. Config changes go into HeadSlimConfigManager at once and are persisted by
 * HeadSlimUpdateTask on an executor.
 */
package mtopsdk.fc.callback;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.config.HeadSlimConfigManager;
import mtopsdk.framework.domain.RequestContext;
import mtopsdk.framework.filter.BaseTask;
import mtopsdk.framework.filter.Named;
import mtopsdk.framework.filter.before.RequestRestartFilter;
import mtopsdk.framework.manager.FilterManager;
import mtopsdk.mtop.cache.domain.HeadSlimConfigDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SignContext;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopExecutors;
import mtopsdk.network.cookie.CookieManager;
import mtopsdk.network.domain.Request2;

/**
 * mtop long-header-slim optimize filter
 */
public class HeadSlimDuplexFilter implements BaseTask, Named {

    @Override
    public String doAfter(RequestContext requestContext) {
        if (!SwitchConfig.getInstance().isLongHeadSlimOptEnable()) {
            return "CONTINUE";
        }
        // Only business requests not yet marked for slimming are examined, so the resent failover
        // request (state 2) does not trigger another restart.
        if (requestContext.mtopBuilder instanceof MtopBusiness && requestContext.stats.headSlimState <= 0) {
            MtopResponse mtopResponse = requestContext.mtopResponse;
            MtopRequest mtopRequest = requestContext.mtopRequest;
            int responseCode = mtopResponse.getResponseCode();
            String headSlimConf = HeaderHandlerUtil.getSingleHeaderFieldByKey(requestContext.mtopResponse.getHeaderFields(), "x-m-slim-cfg");
            if (StringUtils.isBlank(headSlimConf)) {
                return "CONTINUE";
            }
            try {
                String[] slimConfPairs;
                // Pairs are ";"-separated "key=value" items, e.g. "scene=api; v=3; ttl=600" gives
                // {scene=api, v=3, ttl=600}. Keys are lowercased, values are trimmed, and an item
                // without "=" maps to "".
                slimConfPairs = headSlimConf.split(";");
                HashMap<String, String> slimConfMap = new HashMap<>();
                for (String slimConfPair : slimConfPairs) {
                    if (StringUtils.isNotBlank(slimConfPair)) {
                        // The limit of 2 keeps any further "=" inside the value.
                        String[] pairs = slimConfPair.split("=", 2);
                        String key = pairs[0].trim();
                        String value = pairs.length > 1 ? pairs[1].trim() : "";
                        slimConfMap.put(key.toLowerCase(), value);
                    }
                }

                String scene = slimConfMap.get("scene");
                if (!"api".equalsIgnoreCase(scene)) {
                    return "CONTINUE";
                }
                // A missing or non-numeric "v" throws NumberFormatException. The catch below logs
                // it, and nothing is stored because the put happens later.
                long newVersion = Long.parseLong(slimConfMap.get("v"));
                HeadSlimConfigDo headSlimConfigDo = HeadSlimConfigManager.getInstance().getHeadSlimConfig(scene.toLowerCase(Locale.US));
                boolean needUpdate = false;
                // replace a missing, expired or older config
                if (headSlimConfigDo == null || headSlimConfigDo.isExpired() || newVersion > headSlimConfigDo.v) {
                    headSlimConfigDo = new HeadSlimConfigDo("api");
                    String policy = slimConfMap.get("policy");
                    // Any other policy value leaves the field as the constructor set it.
                    if ("disable".equals(policy) || "failover".equals(policy)) {
                        headSlimConfigDo.policy = policy;
                    }
                    headSlimConfigDo.v = newVersion;
                    headSlimConfigDo.ttl = Long.parseLong(slimConfMap.get("ttl"));
                    // "header", "errcode" and "cookie" must all be present. A missing one throws
                    // before the config is stored, abandoning this update.
                    headSlimConfigDo.headers = Arrays.asList(slimConfMap.get("header").split(","));
                    headSlimConfigDo.errCode = Arrays.asList(slimConfMap.get("errcode").split(","));
                    headSlimConfigDo.cookie = Arrays.asList(slimConfMap.get("cookie").split(","));
                    needUpdate = true;
                    TBSdkLog.e(TAG, requestContext.seqNo, "newHeadSlimConfigDo=" + headSlimConfigDo.toString());
                }
                boolean failover = false;
                if ("failover".equals(headSlimConfigDo.policy)) {
                    // Codes are matched as strings, so response code 420 matches an "420" entry.
                    if (headSlimConfigDo.errCode.contains(String.valueOf(responseCode))) {
                        Boolean exist = headSlimConfigDo.whiteHitLruCache.get(mtopRequest.getKey());
                        // Persisting is requested only when the key is newly whitelisted, so
                        // repeated failures of the same API do not rewrite storage.
                        if (exist != Boolean.TRUE) {
                            headSlimConfigDo.whiteHitLruCache.put(mtopRequest.getKey(), Boolean.TRUE);
                            needUpdate = true;
                        }
                        // 2 marks a failover request
                        requestContext.stats.headSlimState = 2;
                        failover = true;
                    }
                }
                // store the config and persist it asynchronously
                if (needUpdate) {
                    // The in-memory put makes the config visible to the next doBefore before the
                    // asynchronous save completes.
                    HeadSlimConfigManager.getInstance().putHeadSlimConfig(headSlimConfigDo);
                    updateConfigAsync(requestContext, headSlimConfigDo);
                }
                // restart the filter chain to send the request again
                if (failover) {
                    FilterManager listener = requestContext.mtopInstance.getMtopConfig().filterManager;
                    if (listener != null) {
                        // Restarting from RequestRestartFilter resends the request, and "STOP"
                        // keeps this failed response from flowing on. Without a filter manager the
                        // code falls through to "CONTINUE" with state already 2.
                        listener.start(new RequestRestartFilter(null).getName(), requestContext);
                        return "STOP";
                    }
                }
            } catch (Exception e) {
                // Any parse or lookup failure is only logged, and the response continues
                // unchanged.
                TBSdkLog.e(TAG, requestContext.seqNo, "head slim process doAfter exception", e);
            }
        }
        return "CONTINUE";
    }

    private void updateConfigAsync(RequestContext requestContext, HeadSlimConfigDo headSlimConfigDo) {
        SignContext signContext = requestContext.mtopInstance.getMtopConfig();
        MtopExecutors.submit(new HeadSlimUpdateTask(this, signContext, headSlimConfigDo, requestContext));
    }

    /**
     * Rebuilds the outgoing request's headers from an allow-list. Headers whose lowercased name is
     * absent from the config list are dropped, and cookies whose name is absent from the cookie
     * list are dropped. An "x-m-slim" header is added only if something was actually removed.
     */
    private void slimRequest(RequestContext requestContext, HeadSlimConfigDo headSlimConfigDo) {
        Request2 request = requestContext.networkRequest;
        if (request == null) {
            return;
        }
        // work on a copy of the headers, then swap them in
        Map<String, String> headers = request.getHeaders();
        Map<String, String> newHeaders = new HashMap<>();
        StringBuilder slimBuffer = new StringBuilder(32);
        int rmHeadLen = 0;
        int rmCookieLen = 0;
        boolean needUpdate = false;

        slimBuffer.append("rm heads= ");
        if (headers != null && !headers.isEmpty()) {
            newHeaders.putAll(headers);
            if (headSlimConfigDo.isHeadsValid()) {
                // Iterates the original map while removing from the copy, so the loop never
                // modifies the map it walks.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    if (StringUtils.isBlank(key)) {
                        continue;
                    }
                    // Names are compared lowercased, e.g. a list entry "x-sign" keeps both
                    // "X-Sign" and "x-sign".
                    if (headSlimConfigDo.headers.contains(key.toLowerCase(Locale.US))) {
                        continue;
                    }
                    newHeaders.remove(key);
                    // Counts name plus value characters, e.g. removing "x-t" with value "12345"
                    // adds 8.
                    rmHeadLen += (key.length() + entry.getValue().length());
                    slimBuffer.append(key).append(" ");
                    needUpdate = true;
                }
            }
        }
        List<String> slimCookies = headSlimConfigDo.cookie;
        String url = request.url;
        if (StringUtils.isNotBlank(url) && headSlimConfigDo.isCookiesValid()) {
            String sessionCookie = CookieManager.getCookie(url);
            if (sessionCookie != null && !sessionCookie.isEmpty()) {
                String[] cookiePairs = sessionCookie.split(";");
                slimBuffer.append("rawCookLen=").append(sessionCookie.length()).append(", rm cookies= ");
                StringBuilder sb = null;
                for (String cookie : cookiePairs) {
                    // Cookie names are compared as written, without lowercasing, unlike header
                    // names.
                    String key = cookie.split("=")[0].trim();
                    if (slimCookies.contains(key)) {
                        if (sb == null) {
                            sb = new StringBuilder(256);
                            sb.append(cookie);
                        } else {
                            sb.append(";").append(cookie);
                        }
                    } else {
                        slimBuffer.append(cookie);
                        rmCookieLen += cookie.length();
                    }
                }
                // If no cookie name matches, sb stays null and any existing cookie header is left
                // as copied. The cookie header is replaced only when the kept part is shorter than
                // the original.
                if (sb != null && sb.length() < sessionCookie.length()) {
                    // Both the context and the network request are flagged so the explicitly set
                    // cookie header is marked as custom.
                    requestContext.customCookie = true;
                    newHeaders.put("cookie", sb.toString());
                    slimBuffer.append(", add cookie=").append(sb.toString());

                    if (requestContext.networkRequest != null) {
                        requestContext.networkRequest.customCookie = requestContext.customCookie;
                    }
                    needUpdate = true;
                }
            }
        }
        if (needUpdate) {
            // The request's own map is cleared and refilled in place rather than replaced.
            request.headers.clear();
            request.headers.putAll(newHeaders);
            request.headers.put("x-m-slim", headSlimConfigDo.getRequestXMSlimHead());
            requestContext.stats.headSlimRemovedLength = rmHeadLen + rmCookieLen;
            if (requestContext.stats.headSlimState == 0) {
                // State 1 is set only from 0, so a failover state of 2 is kept.
                requestContext.stats.headSlimState = 1;//success
            }
            TBSdkLog.e(TAG, requestContext.seqNo,
                "rmHeadLen=" + rmHeadLen + ",rmCookieLen=" + rmCookieLen + ",slimInfo=" + slimBuffer.toString());
        }
    }

    @Override
    public String doBefore(RequestContext requestContext) {
        if (!SwitchConfig.getInstance().isLongHeadSlimOptEnable()) {
            return "CONTINUE";
        }
        MtopRequest mtopRequest = requestContext.mtopRequest;
        try {
            // Slimming applies only to requests already marked by doAfter. Fresh requests (state 0
            // or below) pass straight through.
            if (requestContext.stats.headSlimState <= 0) {
                return "CONTINUE";
            }

            HeadSlimConfigDo headSlimConfigDo = HeadSlimConfigManager.getInstance().getHeadSlimConfig("api");
            if (headSlimConfigDo != null) {
                // An invalid config is evicted so later requests stop consulting it until a
                // response supplies a new one.
                if (!headSlimConfigDo.isValid()) {
                    TBSdkLog.e(TAG, requestContext.seqNo, "headSlimConfig remove");
                    HeadSlimConfigManager.getInstance().removeHeadSlimConfig("api");
                    return "CONTINUE";
                }
                if (requestContext.stats.headSlimState == 2) {
                    // Only API keys whitelisted by a failover in doAfter are slimmed.
                    Boolean whiteLabel = headSlimConfigDo.whiteHitLruCache.get(mtopRequest.getKey());
                    if (Boolean.TRUE == whiteLabel) {
                        slimRequest(requestContext, headSlimConfigDo);
                    }
                }
            }
        } catch (Exception e) {
            // Failures degrade to sending the request unmodified.
            TBSdkLog.e(TAG, requestContext.seqNo, "head slim process degrade.", e);
        }
        return "CONTINUE";

    }

    @Override
    public String getName() {
        // The same TAG serves as this filter's name and as its log tag.
        return TAG;
    }

    private static final String TAG = "mtopsdk.HeadSlimDuplexFilter";
}
