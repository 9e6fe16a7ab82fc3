/*
 * Holds an HTTP message's headers in a case-insensitive map and its body as a stream with a
 * separately kept length. The body can also be given as text, which is encoded to UTF-8 and also
 * fills in the stream and length. close releases the stream and forgets it.
 */
package com.alibaba.sdk.android.oss.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** Headers and body of an HTTP request or response. Header names are matched without case. */
public abstract class HttpMessage {
    /**
     * Keys differ only by case, so "Content-Type" and "content-type" are one header and the later
     * put replaces the earlier value.
     */
    private Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private InputStream content;
    private long contentLength;
    private String stringBody;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Copying into a fresh case-insensitive map keeps lookups case-blind whatever map the
        // caller passes; null leaves the message with no headers.
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getStringBody() {
        return stringBody;
    }

    /** Sets the body as UTF-8 text; content and length follow it. */
    public void setStringBody(String body) {
        this.stringBody = body;
        // A null body clears only the text and leaves any earlier stream and length in place.
        if (body != null) {
            // The length counts bytes, not characters: "é" gives a length of 2.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            this.content = new ByteArrayInputStream(bytes);
            this.contentLength = bytes.length;
        }
    }

    /** Closes the body stream, if any. */
    public void close() throws IOException {
        if (content != null) {
            content.close();
            // Clearing the field makes a second close do nothing.
            content = null;
        }
    }
}
