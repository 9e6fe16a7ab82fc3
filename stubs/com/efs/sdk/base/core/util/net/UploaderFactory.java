// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.net;

import com.efs.sdk.base.upload.UploadResult;
import com.efs.sdk.base.upload.Uploader;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Makes the uploader: plain HTTP POST/PUT/GET with okhttp. */
public class UploaderFactory {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public static Uploader create() {
        return new Uploader() {
            private final OkHttpClient client = new OkHttpClient();

            private UploadResult call(Request.Builder builder, Map<String, String> headers) {
                UploadResult result = new UploadResult();
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        builder.header(h.getKey(), h.getValue());
                    }
                }
                try (Response response = client.newCall(builder.build()).execute()) {
                    result.setHttpCode(response.code());
                    result.success = response.isSuccessful();
                    for (String name : response.headers().names()) {
                        result.headers.put(name, response.header(name));
                    }
                    result.data = response.body() == null ? null : response.body().string();
                } catch (IOException | IllegalArgumentException e) {
                    result.success = false;
                    result.data = e.getMessage();
                }
                return result;
            }

            @Override
            public UploadResult uploadFile(String url, Map<String, String> headers, File file) {
                return call(new Request.Builder().url(url).post(RequestBody.create(OCTET, file)), headers);
            }

            @Override
            public UploadResult uploadBytes(String url, Map<String, String> headers, byte[] data) {
                return call(new Request.Builder().url(url).post(RequestBody.create(OCTET, data == null ? new byte[0] : data)), headers);
            }

            @Override
            public UploadResult putBytes(String url, Map<String, String> headers, byte[] data) {
                return call(new Request.Builder().url(url).put(RequestBody.create(OCTET, data == null ? new byte[0] : data)), headers);
            }

            @Override
            public UploadResult sendRequest(String url, Map<String, String> headers) {
                return call(new Request.Builder().url(url).get(), headers);
            }
        };
    }
}
