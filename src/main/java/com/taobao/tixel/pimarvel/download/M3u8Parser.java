/*
 * Rewrites an HLS playlist for local playback. Segment lines become numbered download tasks and
 * numbered local .ts names, and other lines are copied as they are. parsePlaylist reads the whole
 * file into memory, resolves relative segment addresses with resolveUrl, then writes the new
 * playlist with writePlaylist. A failure anywhere undoes the tasks it added and deletes the output
 * file.
 */
package com.taobao.tixel.pimarvel.download;

import android.text.TextUtils;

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

/**
 * M3u8解析类
 */
public class M3u8Parser {
    private static boolean isSegmentUrl(String originLine) {
        if (TextUtils.isEmpty(originLine)) {
            return false;
        }
        // A line counts as a segment when it begins with http or contains .ts anywhere; tag lines
        // that match neither are kept verbatim.
        if (originLine.startsWith("http") || originLine.contains(".ts")) {
            return true;
        }
        return false;
    }

    /*
     * 解析m3u8文件，返回下载任务列表
     * 将playlistPath中的ts片段地址按数字命名(1.tmp, 2.tmp ...)加入下载任务，下载到destDir目录下，
     * 并且生成一个新的m3u8文件保存到savePath，其中片段地址被替换为本地相对文件名(1.ts, 2.ts ...)
     * 非http开头的片段地址以baseUrl为基准解析，#EXT-X-DISCONTINUITY行被丢弃
     */
    public static void parsePlaylist(String destDir, String playlistPath, String savePath, String baseUrl, List<DownloadTask> tasks) {
        if (TextUtils.isEmpty(playlistPath) || TextUtils.isEmpty(savePath) || tasks == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        FileInputStream fileInputStream = null;
        // Tasks already in the list before this call are kept; on failure only the entries from
        // index firstTask onward are removed.
        int firstTask = tasks.size();
        try {
            fileInputStream = new FileInputStream(playlistPath);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String originLine = null;
            int count = 0;
            while ((originLine = reader.readLine()) != null) {
                System.out.println(originLine);
                if (TextUtils.equals("#EXT-X-DISCONTINUITY", originLine)) {
                    continue;
                }
                if (!isSegmentUrl(originLine)) {
                    lines.add(originLine);
                    continue;
                }
                // Numbering starts at 1: the third segment is downloaded as destDir/3.tmp and
                // listed as 3.ts in the new playlist.
                String newLine = (++count) + ".tmp";
                String realName = count + ".ts";
                if (!originLine.startsWith("http")) {
                    // Relative lines are resolved against baseUrl the way java.net.URL does, so a
                    // bare file name replaces the last path component of the playlist address.
                    originLine = resolveUrl(baseUrl, originLine);
                }
                tasks.add(new DownloadTask(originLine, destDir + "/" + newLine));
                lines.add(realName);
            }
            fileInputStream.close();
            reader.close();
            // The playlist is written only after the whole file has been read. An exception ends
            // parsing, tasks added by this call are removed from the list and no playlist is left
            // at savePath.
            writePlaylist(lines, savePath);
        } catch (Exception e) {
            e.printStackTrace();
            tasks.subList(firstTask, tasks.size()).clear();
            new File(savePath).delete();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String resolveUrl(String baseUrl, String line) {
        try {
            URL url = new URL(baseUrl);
            URL newURL = new URL(url, line);
            return newURL.toString();
        } catch (MalformedURLException e) {
        }
        return "";
    }

    public static void writePlaylist(List<String> lines, String path) {
        File f = new File(path);
        BufferedWriter writer = null;
        try {
            // If path names a directory, FileWriter fails and the error comes out as a
            // RuntimeException, which parsePlaylist catches to roll back.
            if (!f.isFile()) {
                f.createNewFile();
            }
            // FileWriter without append truncates any existing file. Every line is ended with
            // CRLF, and write errors are thrown to the caller.
            writer = new BufferedWriter(new FileWriter(path));
            for (String t : lines) {
                writer.write(t + "\r\n");
            }
            writer.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
