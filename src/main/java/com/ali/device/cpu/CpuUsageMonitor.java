/*
 * Measures CPU use as the change between two samples, so the first getCpuLoad call only sets the
 * baseline and returns -1. Each sample reads the system-wide counters when it can; when it cannot,
 * it falls back to the process's user and system ticks against elapsed uptime. getCpuIdle returns
 * the last sample's value without taking a new one.
 */
package com.ali.device.cpu;

import android.os.Handler;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU load and idle in percent, measured between two reads of the process and system CPU times.
 * System-wide times come from /proc/stat where the system allows it; otherwise the load is the
 * process's share of one interval of wall time, spread over the cores.
 */
public class CpuUsageMonitor {
    private final int pid;
    private final Handler handler;
    /**
     * A value of -1 means no sample has been taken yet. load and idle stay -1 until two samples
     * from the same source exist.
     */
    private long lastSystemTotal = -1;
    private long lastSystemIdle = -1;
    private long lastProcessTime = -1;
    private long lastUptime = -1;
    private float load = -1;
    private float idle = -1;

    public CpuUsageMonitor(int pid, Handler handler) {
        this.pid = pid;
        this.handler = handler;
    }

    private static long[] readSystem() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/stat"))) {
            // The first line of /proc/stat is the aggregate "cpu" line. Field 0 is that label, so
            // the sum starts at index 1.
            String[] p = r.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < p.length; i++) total += Long.parseLong(p[i]);
            // Idle time counts the idle and iowait columns, fields 4 and 5.
            long idle = Long.parseLong(p[4]) + (p.length > 5 ? Long.parseLong(p[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private long readProcess() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = r.readLine();
            // The command name in parentheses may contain spaces, so fields are counted after the
            // last ')'. Skipping ") " makes p[0] the state field, so p[11] and p[12] are utime and
            // stime.
            String[] p = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
            return Long.parseLong(p[11]) + Long.parseLong(p[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private synchronized void sample() {
        long[] sys = readSystem();
        if (sys != null) {
            // Skipped when the counter did not advance, since dTotal would then be zero.
            if (lastSystemTotal >= 0 && sys[0] > lastSystemTotal) {
                float dTotal = sys[0] - lastSystemTotal;
                idle = (sys[1] - lastSystemIdle) * 100f / dTotal;
                load = 100f - idle;
            }
            lastSystemTotal = sys[0];
            lastSystemIdle = sys[1];
            // Returning here leaves the fallback's baselines untouched while /proc/stat can be
            // read.
            return;
        }
        long proc = readProcess();
        long now = SystemClock.uptimeMillis();
        if (proc >= 0 && lastProcessTime >= 0 && now > lastUptime) {
            // Assumes 100 ticks per second. For example, 50 ticks over 1000 ms on 4 cores gives
            // 50*100/(1000*0.1*4) = 12.5% load.
            float ticksPerMs = 100f / 1000f;
            int cores = Runtime.getRuntime().availableProcessors();
            load = Math.min(100f, (proc - lastProcessTime) * 100f / ((now - lastUptime) * ticksPerMs * cores));
            idle = 100f - load;
        }
        // A failed read stores -1, so the next sample has no baseline and skips the calculation.
        lastProcessTime = proc;
        lastUptime = now;
    }

    public float getCpuLoad() {
        sample();
        return load;
    }

    public float getCpuIdle() {
        return idle;
    }
}
