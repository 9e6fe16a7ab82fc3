/*
 * Starts AliWeex and its engine, gets the "asyncRequire" module, and serves two packages from a
 * local HTTP server whose answer for each file declares a variable named after it. Both callbacks
 * feed one queue, so the single polled answer is whichever the module sends, and its result field
 * tells success from failure. The server is stopped before package y is read from PackageStore by
 * the MD5 of its URL, so that content can only come from the store.
 */
package com.alibaba.aliweex.hc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Packages that only the network has: the "asyncRequire" module gets them over HTTP, the store step
 * (PackageProcessor) parts the combo answer back onto each package and keeps each one in the disk cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PackageNetworkStoreTest {
    private final BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<>(4);

    @Test
    public void networkPackagesAreJoinedAndKeptOnDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliWeex.getInstance().initWithConfig(app, new AliWeex.Config.Builder().build());
        AliWXSDKEngine.initSDKEngine();
        WXAsyncRequireModule module = (WXAsyncRequireModule) WXSDKEngine.createModule("asyncRequire", new WXSDKInstance(app));

        // Port 0 lets the system pick a free port on the loopback interface; the port actually
        // bound is read back for base.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The name is the last path segment without its last three characters, the ".js": a
            // request for /123/x.js is answered with "var x = 1;".
            byte[] body = ("var " + path.substring(path.lastIndexOf('/') + 1, path.length() - 3) + " = 1;")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The nanoTime segment makes the URLs, and so their MD5 keys, differ on every run, so the
        // store cannot already hold them from an earlier run.
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/" + System.nanoTime();
        try {
            module.require(JSON.parseObject("{\"pageName\":\"net\",\"packages\":["
                    + "{\"name\":\"x\",\"version\":\"1.0.0\",\"path\":\"" + base + "/x.js\"},"
                    + "{\"name\":\"y\",\"version\":\"1.0.0\",\"path\":\"" + base + "/y.js\"}]}"), into(), into());
            JSONObject answer = answers.poll(30, TimeUnit.SECONDS);
            assertNotNull(answer);
            assertEquals("success", answer.getString("result"));
            // In the joined answer each package's code is followed by a newline, in the order the
            // packages were listed.
            assertEquals("var x = 1;\nvar y = 1;\n", answer.getString("data"));
        } finally {
            server.stop(0);
        }
        // The stored entry holds y's body alone, without the newline added when joining.
        assertEquals("var y = 1;", PackageStore.getInstance().read(Package.md5(base + "/y.js")));
    }

    private JSCallback into() {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add((JSONObject) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
