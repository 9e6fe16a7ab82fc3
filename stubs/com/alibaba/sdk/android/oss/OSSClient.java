// Stand-in for outside code: the object storage client, written from its callers (uploads with plain HTTP PUT).
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads files with an HTTP PUT to https://bucket.endpoint/key, signed with the temporary
 * credentials the provider gives (header signature: PUT, content type, date, security token,
 * resource).
 */
public class OSSClient implements OSS {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final OkHttpClient http = new OkHttpClient();

    /**
     * The context argument is ignored in this stub, and no ClientConfiguration can be passed, so
     * every upload goes through one plain OkHttp client. The public OSSClient keeps the
     * application context and accepts a ClientConfiguration for timeouts, retries and connection
     * limits.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public Future<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                 final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return EXECUTOR.submit(new Callable<PutObjectResult>() {
            @Override
            public PutObjectResult call() {
                try {
                    // Each upload is tried exactly once here. The public client retries failed
                    // requests up to the retry count set in its ClientConfiguration.
                    PutObjectResult result = putObject(request);
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                    return result;
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                }
                return null;
            }
        });
    }

    PutObjectResult putObject(final PutObjectRequest request) throws ClientException, ServiceException {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new ClientException("no endpoint");
        }
        final File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("file not found: " + file);
        }
        OSSFederationToken token;
        try {
            token = credentialProvider.getValidFederationToken();
        } catch (Exception e) {
            throw new ClientException("no credentials", e);
        }
        if (token == null) {
            throw new ClientException("no credentials");
        }
        String host = endpoint.replaceFirst("^https?://", "");
        String url = "https://" + request.getBucketName() + "." + host + "/" + request.getObjectKey();
        if (host.matches("[0-9.]+(:[0-9]+)?|\\[[0-9a-fA-F:]+\\](:[0-9]+)?")) {
            // An address endpoint (such as this machine's store) takes the bucket in the path, over http.
            url = "http://" + host + "/" + request.getBucketName() + "/" + request.getObjectKey();
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String contentType = "application/octet-stream";
        String toSign = "PUT\n\n" + contentType + "\n" + date + "\n"
                + "x-oss-security-token:" + token.getSecurityToken() + "\n"
                + "/" + request.getBucketName() + "/" + request.getObjectKey();
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token.getTempSK().getBytes("UTF-8"), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException("cannot sign request", e);
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                long total = file.length();
                long sent = 0;
                byte[] buffer = new byte[64 * 1024];
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        if (progress != null) {
                            progress.onProgress(request, sent, total);
                        }
                    }
                }
            }
        };
        Request httpRequest = new Request.Builder().url(url).put(body)
                .header("Date", date)
                .header("Content-Type", contentType)
                .header("x-oss-security-token", token.getSecurityToken())
                .header("Authorization", "OSS " + token.getTempAK() + ":" + signature)
                .build();
        try (Response response = http.newCall(httpRequest).execute()) {
            String requestId = response.header("x-oss-request-id");
            if (!response.isSuccessful()) {
                String raw = response.body() == null ? "" : response.body().string();
                throw new ServiceException(response.code(), response.message(), tagValue(raw, "Code"), requestId,
                        tagValue(raw, "HostId"), raw);
            }
            return new PutObjectResult(response.code(), response.header("ETag"), requestId);
        } catch (IOException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
    }

    private static String tagValue(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        return start >= 0 && end > start ? xml.substring(start + tag.length() + 2, end) : null;
    }
}
