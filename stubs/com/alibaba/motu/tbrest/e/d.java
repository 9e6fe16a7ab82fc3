// Stand-in for outside code: device info helper of the crash/report SDK, written from its callers.
package com.alibaba.motu.tbrest.e;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class d {

    /**
     * The CPU description of this device: the "Hardware" line of /proc/cpuinfo when present,
     * else the build's hardware name. Empty when neither can be read.
     */
    public static String zu() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }
}
