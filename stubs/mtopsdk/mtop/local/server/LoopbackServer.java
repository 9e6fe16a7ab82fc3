// Stand-in for outside servers: the local API replacement over HTTP on this machine's loopback
// address. Answers POST <path>/<api>/<version> with the handlers' JSON, GET /files/<name> with
// the media files, GET /cdn/<path> with the CDN host's page descriptions (TNodePages) and POST
// /upload (body = file) with the stored file's URL, and PUT /<bucket>/<key> (the object store that the
// credentials API hands out keys for) by keeping the object. Runs only when the
// endpoint setting (mtop.endpoint) names a loopback address, when the setting mtop.local.http names
// a port (0 = any), or when started by hand: java mtopsdk.mtop.local.server.LoopbackServer [port].
package mtopsdk.mtop.local.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.local.MtopLocalServer;

public final class LoopbackServer {
    private static volatile String baseUrl;
    private static ServerSocket socket;

    private LoopbackServer() {
    }

    /** "http://<loopback address>:port" while the server runs, else null. */
    public static String baseUrl() {
        return baseUrl;
    }

    /** Starts the server when the endpoint is an http URL on a loopback host with a port. */
    static void startIfAsked(String endpoint) {
        if (endpoint == null || endpoint.isEmpty()) return;
        try {
            URI uri = URI.create(endpoint);
            String host = uri.getHost();
            if (!"http".equals(uri.getScheme()) || host == null || uri.getPort() <= 0) return;
            if (!InetAddress.getByName(host).isLoopbackAddress()) return;
            start(uri.getPort());
        } catch (IOException | IllegalArgumentException e) {
            // Something else answers on that port, or the setting is no URL: calls go there as set.
        }
    }

    /**
     * With the setting mtop.local.http = a port (0 = any free one), the server runs for the media
     * files while the calls stay in process, so that HTTP-only downloaders can fetch them.
     */
    static void startForFiles(String port) {
        if (port == null || port.trim().isEmpty()) return;
        try {
            start(Integer.parseInt(port.trim()));
        } catch (IOException | NumberFormatException e) {
            // Port taken or no number: media stay file: URLs.
        }
    }

    public static synchronized void start(int port) throws IOException {
        if (socket != null) return;
        ServerSocket s = new ServerSocket();
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        socket = s;
        String host = s.getInetAddress().getHostAddress();
        baseUrl = "http://" + (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + s.getLocalPort();
        Thread t = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket c = s.accept();
                    Thread w = new Thread(() -> serve(c), "mtop-local-conn");
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "mtop-local-server");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stop() {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        baseUrl = null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void serve(Socket c) {
        try (Socket conn = c; InputStream in = new BufferedInputStream(conn.getInputStream());
             OutputStream out = conn.getOutputStream()) {
            String line = readLine(in);
            if (line == null) return;
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                reply(out, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int length = 0;
            String fileName = null;
            String fileId = null;
            String authorization = null;
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon <= 0) continue;
                String name = h.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                if (name.equals("content-length")) length = Integer.parseInt(h.substring(colon + 1).trim());
                if (name.equals("x-file-name")) fileName = h.substring(colon + 1).trim();
                if (name.equals("x-file-id")) fileId = h.substring(colon + 1).trim();
                if (name.equals("authorization")) authorization = h.substring(colon + 1).trim();
            }
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) break;
                read += n;
            }
            String path = URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8");
            if (path.startsWith("/files/")) {
                File f = Media.file(path.substring("/files/".length()));
                if (f == null || !f.isFile()) {
                    reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(out, 200, type(f.getName()), Media.read(f));
                }
                return;
            }
            if (path.startsWith("/cdn/")) {
                byte[] page = TNodePages.page(path.substring("/cdn/".length()));
                if (page == null) {
                    reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(out, 200, "application/json;charset=UTF-8", page);
                }
                return;
            }
            if ("PUT".equals(parts[0])) {
                // the object store: PUT /<bucket>/<key>, signed with the keys of the credentials API
                if (authorization == null || !authorization.startsWith("OSS ")) {
                    reply(out, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(out, 200, "text/plain", putObject(path, body).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.equals("/upload") || path.endsWith("/upload")) {
                reply(out, 200, "text/plain", upload(fileName, fileId, body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // <any prefix>/<api>/<version>
            String[] seg = path.split("/");
            if (seg.length < 3) {
                reply(out, 404, "text/plain", "no api".getBytes(StandardCharsets.UTF_8));
                return;
            }
            MtopRequest request = new MtopRequest();
            request.setApiName(seg[seg.length - 2]);
            request.setVersion(seg[seg.length - 1]);
            request.setData(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8));
            reply(out, 200, "application/json;charset=UTF-8",
                    MtopLocalServer.answerInProcess(request).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /** Keeps an uploaded file and answers its URL; the upload is listed under its file id (the uploader's, if sent). */
    static String upload(String fileName, String fileId, byte[] body) {
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        String id = fileId != null && fileId.matches("[A-Za-z0-9_-]{1,64}") ? fileId : Store.newId("up");
        String url = Media.keep(id + ext, body);
        com.alibaba.fastjson.JSONObject entry = new com.alibaba.fastjson.JSONObject();
        entry.put("fileId", id);
        entry.put("url", url);
        entry.put("name", fileName);
        entry.put("size", body.length);
        synchronized (Store.class) {
            Store.map("uploads", "all").put(id, entry);
            Store.save();
        }
        return url;
    }

    /** Keeps an object put to the store under its bucket and key; answers its URL. */
    static String putObject(String path, byte[] body) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        String bucket = slash > 0 ? p.substring(0, slash) : p;
        String key = slash > 0 ? p.substring(slash + 1) : "";
        String url = Media.keep("oss_" + p.replaceAll("[^A-Za-z0-9._-]", "_"), body);
        com.alibaba.fastjson.JSONObject entry = new com.alibaba.fastjson.JSONObject();
        entry.put("bucket", bucket);
        entry.put("key", key);
        entry.put("url", url);
        entry.put("size", body.length);
        synchronized (Store.class) {
            Store.map("objects", bucket).put(key, entry);
            Store.save();
        }
        return url;
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServerRegistry.registerAll();
        start(port);
        System.out.println("API replacement at " + baseUrl + "/mtop, files in " + Media.dir());
        Thread.currentThread().join();
    }
}
