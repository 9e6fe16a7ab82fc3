/*
 * Turns a downloaded M3U8 playlist into per-segment download tasks and a rewritten playlist that
 * names local files. parser() reads the source line by line, drops #EXT-X-DISCONTINUITY lines and
 * copies other non-segment lines. Each segment line becomes a DownloadTask for id/<n>.tmp, with
 * <n>.ts written in its place, numbering from 1. Relative segment addresses are resolved against
 * rootUrl by getAbsUrl(), and writeFileContext() writes the collected lines to desPath.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class M3U8Parser {
    public static transient volatile IpChange $ipChange;
    /**
     * A line counts as a segment when it is non-empty and either starts with "http" or contains
     * ".ts" anywhere; lines without those pass through unchanged.
     */
    private static boolean isTsLine(String line) {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Boolean) change.ipc$dispatch("c32353b2", new Object[]{line})).booleanValue();
        }

        return TextUtils.isEmpty(line) ? false : line.startsWith("http") || line.contains(".ts") ? true : false;
    }
    /**
     * Resolves relUrl by java.net.URL rules, so "seg1.ts" against a base ending in "/a/list.m3u8"
     * gives the same address ending in "/a/seg1.ts", and a leading "/" starts from the host; a
     * malformed base yields an empty string.
     */
    private static String getAbsUrl(String baseUrl, String relUrl) {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("374d88b2", new Object[]{baseUrl, relUrl});
        }
        try {
            URL base = new URL(baseUrl);
            URL item = new URL(base, relUrl);
            return item.toString();
        } catch (MalformedURLException e) {
            // 无法解析的地址返回空字符串
        }
        return "";
    }
    public static void parser(String id,String sourcePath, String desPath, String rootUrl, List<DownloadTask> downloadTasks) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("721843f", new Object[]{id,sourcePath, desPath, rootUrl, downloadTasks});
            return;
        }
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(desPath) || downloadTasks == null) {
            return;
        }
        FileInputStream in = null;
        List<String> newLines = new ArrayList<>();
        BufferedReader bufferedReader = null;
        // Marks where this call's tasks begin, so a failure removes only those and keeps entries
        // the caller already had.
        int firstTask = downloadTasks.size();
        try {
            in = new FileInputStream(sourcePath);
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String temp = null;
            int index = 0;
            while ((temp = bufferedReader.readLine()) != null) {
                System.out.println(temp);
                if (TextUtils.equals("#EXT-X-DISCONTINUITY", temp)) {
                    continue;
                }
                if (!isTsLine(temp)) {
                    newLines.add(temp);
                    continue;
                }
                index += 1;
                String localName = index + ".tmp";
                String desName = index + ".ts";
                // Lines already starting with "http" are used as they are; an address that cannot
                // be resolved becomes an empty URL.
                if (!temp.startsWith("http")) {
                    temp = getAbsUrl(rootUrl, temp);
                }
                DownloadTask task = new DownloadTask(temp, id+"/"+localName);
                downloadTasks.add(task);
                newLines.add(desName);
            }
            in.close();
            bufferedReader.close();
            // The rewritten playlist is written only after the whole source has been read. Any
            // exception ends parsing, tasks added by this call are removed from the list and no
            // playlist is left at desPath.
            writeFileContext(newLines, desPath);
        }catch (Exception e){
            e.printStackTrace();
            downloadTasks.subList(firstTask, downloadTasks.size()).clear();
            new File(desPath).delete();
        }finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Overwrites desPath with one line per entry, each ended by "\r\n"; any failure is rethrown as
     * a RuntimeException, which parser() catches to remove its tasks and delete the file.
     */
    public static void writeFileContext(List<String> txtList, String desPath) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("68724b76", new Object[]{txtList, desPath});
            return;
        }
        File file = new File(desPath);
        BufferedWriter bufferedWriter = null;
        try {
            // Creates the file when no regular file exists at the path; the FileWriter then
            // replaces any existing content.
            if (!file.isFile()) {
                file.createNewFile();
            }
            bufferedWriter = new BufferedWriter(new FileWriter(desPath));
            for (String content : txtList) {
                bufferedWriter.write(content + "\r\n");
            }
            bufferedWriter.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
