package com.alibaba.aliweex.hc.cache;

import android.text.TextUtils;

import com.alibaba.aliweex.plugin.WorkFlow;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the packages (JS modules) a page asks for and joins their code into one script, in a background
 * flow: parse the request, look the packages up (PackageRepository), compose. The options name the page and
 * its packages: {"pageName":..., "packages":[{"name":..., "version":..., "path":...}]}.
 */
public class PackageRequester {
    private static final PackageRequester INSTANCE = new PackageRequester();

    public interface PageLoadCallback {
        void onSuccess(String result);

        void onFailure();
    }

    interface DependencyParser {
        ArrayList<Package.PackageEntry> parse(String content);
    }

    interface PackageComposer {
        String compose(ArrayList<Package.PackageEntry> packages);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "weex-package-loader");
        t.setDaemon(true);
        return t;
    });

    public static PackageRequester getInstance() {
        return INSTANCE;
    }

    public void requirePackages(final String pageName, final String options, final PageLoadCallback callback) {
        final long startTime = System.currentTimeMillis();
        final PerfMonitor stats = PerfMonitor.getInstance();
        executor.execute(() -> WorkFlow.Flows.make()
                .next(new DependencyParseStep(this, PackageRequester::parseRequest))
                .next(new EmptyPackageListCheck(this))
                .next(new PackageQueryStep(this, stats))
                .onEnd(new PackageComposeFinisher(this, PackageRequester::compose, startTime, callback))
                .onCancel(new PageLoadCancelListener(this, pageName, stats, callback))
                .start(options));
    }

    /** The page's packages as one entry; null when the request names none that can be loaded. */
    static ArrayList<Package.PackageEntry> parseRequest(String content) {
        JSONObject options = JSON.parseObject(content);
        JSONArray packages = options == null ? null : options.getJSONArray("packages");
        if (packages == null) {
            return null;
        }
        Package.PackageEntry entry = new Package.PackageEntry();
        entry.packageName = options.getString("pageName");
        for (int i = 0; i < packages.size(); i++) {
            JSONObject item = packages.getJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.getString("path"))) {
                return null;
            }
            Package.Info info = new Package.Info();
            info.name = item.getString("name");
            info.version = item.getString("version");
            info.path = item.getString("path");
            info.relpath = info.path;
            entry.infos.add(info);
        }
        ArrayList<Package.PackageEntry> entries = new ArrayList<>();
        entries.add(entry);
        return entries;
    }

    /** The packages' code in the order they were asked for, one after the other. */
    static String compose(ArrayList<Package.PackageEntry> packages) {
        StringBuilder script = new StringBuilder();
        for (Package.PackageEntry entry : packages) {
            for (Package.Info info : entry.infos) {
                script.append(info.code).append('\n');
            }
        }
        return script.toString();
    }
}
