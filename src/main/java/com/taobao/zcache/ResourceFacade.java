/*
 * Deprecated synchronous resource lookup behind a lazily created singleton. requestResource wraps
 * the input and headers in a ResourceRequest, fetches through ZCacheGlobals.getResource and turns
 * the ResourceResponse into a ZCacheResponse with status, success flag, headers and info; the
 * other methods delegate to it or to ZCacheGlobals.
 */
package com.taobao.zcache;

import androidx.annotation.Nullable;

import com.taobao.zcache.model.ZCacheResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceFacade {

    private static ResourceFacade instance;

    private ResourceFacade() {
    }

    public static ResourceFacade getInstance() {
        // The second null check inside the lock keeps two racing first callers from each creating
        // an instance.
        if (instance == null) {
            synchronized (ResourceFacade.class) {
                if (instance == null) {
                    instance = new ResourceFacade();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public ZCacheResponse requestResource(String input, @Nullable Map<String, String> headerArgs) {
        ResourceRequest request = new ResourceRequest(input, headerArgs);
        ResourceResponse response = ZCacheGlobals.getResource(request);

        ZCacheResponse forwardResponse = new ZCacheResponse();
        // Status 0 means no response at all, 1 an error response and 2 success with data.
        if (response == null) {
            forwardResponse.isSuccess = false;
            forwardResponse.status = 0;
            forwardResponse.zcacheInfo = "NO_RESPONSE";
        } else {
            forwardResponse.headers = response.getHeader();
            // Info comes from the X-ZCache-Info header, or NO_HEADER when headers are null or lack
            // that key, for error responses too.
            forwardResponse.zcacheInfo = forwardResponse.headers != null &&
                forwardResponse.headers.containsKey("X-ZCache-Info") ? forwardResponse.headers.get(
                "X-ZCache-Info") : "NO_HEADER";
            if (response.getError() == null) {
                byte[] data = response.getData();
                // The body is exposed as a stream over the response's byte array.
                forwardResponse.inputStream = new ByteArrayInputStream(data);
                forwardResponse.isSuccess = true;
                forwardResponse.status = 2;
            } else {
                forwardResponse.isSuccess = false;
                forwardResponse.status = 1;
            }
        }
        return forwardResponse;
    }

    @Deprecated
    public ZCacheResponse requestResourceDefault(String input) {
        // Passes an empty header map rather than null.
        return requestResource(input, new HashMap<String, String>());
    }

    @Deprecated
    public void installPreload(String url) {
        ZCacheGlobals.installPreload(url);
    }

}
