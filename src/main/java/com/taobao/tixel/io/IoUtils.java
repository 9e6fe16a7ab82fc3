package com.taobao.tixel.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class IoUtils {
    /**
     * Closes c, ignoring null and any failure to close.
     */
    public static void safeClose(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }


    /**
     * 流的拷贝，不负责关闭流
     * @param from 拷贝源
     * @param to 拷贝目的
     * @throws IOException 读IO 或者写IO 异常
     */
    public static void copy(InputStream from, OutputStream to) throws IOException {
        // Copies in 4096-byte chunks until read returns -1; neither stream is closed, so the
        // caller owns both.
        byte[] buf = new byte[4096];
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            // Only the r bytes actually read are written, which may be fewer than the buffer
            // holds.
            to.write(buf, 0, r);
        }
    }

    /**
     * 将文件数据全部读取到内存中（ByteBuffer），然后获取数据对应的byte数组
     * @param file 文件
     * @return 文件数据的byte数组
     * @throws IOException 读取异常
     */
    public static byte[] toByteArray(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        try {
            FileChannel channel = stream.getChannel();
            try {
                // The returned array is the whole backing array, so its length equals the file
                // size when the channel was sized.
                ByteBuffer buf = ByteBuffer.allocate((int) channel.size());
                channel.read(buf);
                return buf.array();
            } finally {
                channel.close();
            }
        } finally {
            stream.close();
        }
    }

    /**
     * 将流中的全部数据拷贝到ByteArrayOutputStream中，然后获取byte数组
     * @param inputStream 数据流
     * @return 数据流数据的byte数组
     * @throws IOException 读取异常
     */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        IoUtils.copy(inputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * 将文件中的数据全部读取于字符串中
     * @param file 文件
     * @return 文件的内容
     * @throws IOException 读IO 异常
     */
    public static String toString(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        try {
            // Decoded as UTF-8 by the overload below; the stream is closed here even if decoding
            // throws.
            return toString(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * 将流中的数据全部读取到一个连续的字符串中
     * @param inputStream 数据流
     * @return 数据流的内容
     * @throws IOException 读IO 异常
     */
    public static String toString(InputStream inputStream) throws IOException {
        // Always UTF-8, whatever the platform default charset; the caller still owns and must
        // close the stream.
        return toString(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    /**
     * 将字符流中的数据全部读取到一个连续的字符串中
     * @param reader 字符流
     * @return 字符流的内容
     * @throws IOException 读IO 异常
     */
    public static String toString(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        // An empty reader yields an empty string.
        final char[] buf = new char[4096];
        while (true) {
            int r = reader.read(buf);
            if (r < 0) {
                break;
            }
            writer.write(buf, 0, r);
        }
        return writer.toString();
    }
}
