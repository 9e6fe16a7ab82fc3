/*
 * Post-processes one package entry: writes each info's code into the entry's payload stream,
 * registers infos with the store according to their "from" value, then splits the manifest's
 * combined entry text back into per-module code. It returns the entry's manifest, and the store is
 * notified of each module recovered from that combined text.
 */
package com.alibaba.aliweex.hc.cache;

import android.text.TextUtils;

import com.alibaba.aliweex.plugin.WorkFlow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

class PackageProcessor implements WorkFlow.Action<Package.PackageEntry, Package.Manifest2> {
    /**
     * 单个包的后处理，拿出结果，同时判断是否需要做存储之类的操作
     */
    final PackageStore host;

    PackageProcessor(PackageStore host) {
        this.host = host;
    }


    public Package.Manifest2 call (Package.PackageEntry packageTask) {
        return processPackage(packageTask);
    }

    public Package.Manifest2 processPackage(Package.PackageEntry mtf) {
        // The stream is created only when missing, so later writes always have a target and an
        // existing stream is appended to rather than replaced.
        if (mtf.payload.stream == null) {
            mtf.payload.stream = new ByteArrayOutputStream();
        }

        Package.Manifest2 ret = mtf.manifest;
        List<Package.Info> infos = mtf.infos;
        for (Package.Info info : infos) {
            try {
                // Infos with empty code are skipped entirely; the others are written, and only
                // those marked "zcache" or "avfs" are passed to the store, through different
                // methods.
                if (!TextUtils.isEmpty(info.code)) {
                    mtf.payload.stream.write(info.code.getBytes());
                    if (!TextUtils.isEmpty(info.from)) {
                        if ("zcache".equals(info.from)) {
                            host.addZcache(info);
                        } else if ("avfs".equals(info.from)) {
                            host.addInfo(info);
                        }
                    }
                }
            } catch (IOException e) {
                // A failed write only prints the stack trace, and the loop carries on with the
                // next info.
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(ret.entryName)) {
            String[] sp = ret.entryName.split("/\\*combo\\*/");
            if (sp.length == ret.ids.size()) {
                for (int i = 0; i < sp.length; i++) {
                    int idx = ret.ids.get(i);
                    Package.Info info = infos.get(idx);
                    info.code = sp[i].trim();
                    info.from = "network";
                    try {
                        mtf.payload.stream.write(info.code.getBytes());
                        host.addInfo(info);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    host.notifyUpdate(info);
                }
            } else {
                // When the piece count differs from the number of ids, the whole entry text is
                // written unchanged and no info is updated or notified.
                try {
                    mtf.payload.stream.write(ret.entryName.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mtf.manifest;
    }

}
