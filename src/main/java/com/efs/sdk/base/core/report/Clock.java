/*
 * Keeps one process-wide offset between device time and server time, and sends report uploads.
 * sync reads the HTTP Date header of an upload answer and stores server time minus device time;
 * each time getter returns device time plus that offset. The report methods join the core
 * controller's upload host with the request's signed query and attach a session header. They then
 * hand either body bytes or a file to the upload manager's uploader, or return a failed result
 * without any network call.
 */
package com.efs.sdk.base.core.report;

import com.efs.sdk.base.core.controller.CoreController;
import com.efs.sdk.base.upload.UploadManager;
import com.efs.sdk.base.upload.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time used in reports: the device clock corrected by the offset to the server's clock,
 * learned from the Date header of upload answers.
 */
public class Clock {
    private static final Clock INSTANCE = new Clock();
    /**
     * Volatile, so an offset set by sync on one thread is seen by readers on others; it starts at
     * 0, which is plain device time.
     */
    private volatile long offsetMillis;

    public static Clock getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    public long getCurrentTime() {
        return currentTimeMillis();
    }

    /** Takes the server time from an answer's Date header, when there is one. */
    public void sync(UploadResult result) {
        if (result == null || result.headers == null) {
            return;
        }
        String date = result.headers.get("Date");
        if (date == null) {
            // The headers map is a plain HashMap with case-sensitive keys, so the lowercase
            // spelling is tried as well.
            date = result.headers.get("date");
        }
        if (date == null) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // If the header parses to 1,000,000 ms while the device reads 999,000, the offset
            // becomes +1,000 and every later reading is one second ahead of the device clock.
            offsetMillis = format.parse(date).getTime() - System.currentTimeMillis();
        } catch (ParseException ignored) {
        }
    }

    /** Uploads a log body; fails without a network call when no upload address is set. */
    public UploadResult report(String sessionId, ReportRequest request, byte[] body, boolean allowed) {
        String url = reportUrl(request);
        if (url == null || !allowed) {
            // The reason goes in data: "no_host" when no upload host is set, otherwise
            // "not_allowed".
            return failed(url == null ? "no_host" : "not_allowed");
        }
        return UploadManager.getInstance().getUploader().uploadBytes(url, headers(sessionId), body);
    }

    public UploadResult report(String sessionId, ReportRequest request, File file, boolean allowed) {
        String url = reportUrl(request);
        if (url == null || !allowed || file == null) {
            return failed(url == null ? "no_host" : "not_allowed");
        }
        return UploadManager.getInstance().getUploader().uploadFile(url, headers(sessionId), file);
    }

    private static String reportUrl(ReportRequest request) {
        String host = CoreController.getInstance().getUploadHost();
        if (host == null || host.isEmpty()) {
            return null;
        }
        // A host "h?x=1" gets "&" before the signed query; a plain host "h" gets "?".
        return host + (host.contains("?") ? "&" : "?") + request.buildSignedUrl();
    }

    private static Map<String, String> headers(String sessionId) {
        Map<String, String> headers = new HashMap<>();
        if (sessionId != null) {
            // The session id travels as the "session" header; with a null id the upload has no
            // headers.
            headers.put("session", sessionId);
        }
        return headers;
    }

    private static UploadResult failed(String reason) {
        UploadResult result = new UploadResult();
        // httpCode stays at its default of -1, which marks that no request was made.
        result.success = false;
        result.data = reason;
        return result;
    }
}
