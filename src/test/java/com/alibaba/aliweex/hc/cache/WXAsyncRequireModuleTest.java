/*
 * Starts AliWeex and its engine, writes two script files to a temporary folder, and asks the
 * "asyncRequire" module for them by file URI three times. The first answer joins both in order.
 * After b.js is deleted the same request must still return b's code, which can then only come from
 * what the first request stored. A third request naming a file that never existed must fail. Each
 * request waits for one answer in the shared queue.
 */
package com.alibaba.aliweex.hc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page asks the "asyncRequire" module for its packages: their code comes back joined in order, is served
 * from the cache once its file is gone, and a package found nowhere fails the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WXAsyncRequireModuleTest {
    private final BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<>(4);

    @Test
    public void packagesAreJoinedCachedAndMissingOnesFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliWeex.getInstance().initWithConfig(app, new AliWeex.Config.Builder().build());
        AliWXSDKEngine.initSDKEngine();
        WXAsyncRequireModule module = (WXAsyncRequireModule) WXSDKEngine.createModule("asyncRequire", new WXSDKInstance(app));
        assertNotNull(module);

        File dir = Files.createTempDirectory("pkgs").toFile();
        File a = new File(dir, "a.js");
        File b = new File(dir, "b.js");
        Files.write(a.toPath(), "var a = 1;".getBytes());
        Files.write(b.toPath(), "var b = a + 1;".getBytes());
        JSONObject answer = require(module, a, b);
        assertEquals("success", answer.getString("result"));
        assertEquals("var a = 1;\nvar b = a + 1;\n", answer.getString("data"));

        // Only b is removed; a may still be read from its file or from the cache, and the test
        // does not tell these apart.
        b.delete();
        assertEquals("var a = 1;\nvar b = a + 1;\n", require(module, a, b).getString("data"));

        answer = require(module, a, new File(dir, "missing.js"));
        assertEquals("fail", answer.getString("result"));
        assertTrue(answer.getString("message").contains("failed"));
    }

    /**
     * Builds one package entry per file, with the file name as the package name, its file: URI as
     * the path, and a comma only between entries; it then polls one answer for up to 30 seconds.
     */
    private JSONObject require(WXAsyncRequireModule module, File... files) throws Exception {
        StringBuilder packages = new StringBuilder();
        for (File f : files) {
            packages.append(packages.length() == 0 ? "" : ",")
                    .append("{\"name\":\"").append(f.getName()).append("\",\"version\":\"1.0.0\",\"path\":\"")
                    .append(f.toURI()).append("\"}");
        }
        module.require(JSON.parseObject("{\"pageName\":\"home\",\"packages\":[" + packages + "]}"), into(), into());
        // poll returns null on timeout, which assertNotNull turns into a failure instead of a
        // hang.
        JSONObject answer = answers.poll(30, TimeUnit.SECONDS);
        assertNotNull(answer);
        return answer;
    }

    private JSCallback into() {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                // add throws IllegalStateException if the four-slot queue is full; each request
                // takes its answer out before the next one is sent.
                answers.add((JSONObject) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
