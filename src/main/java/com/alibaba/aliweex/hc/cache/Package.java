/*
 * Data holders for a cached package: an entry groups its Info records, index lists, a Manifest2
 * and a Payload being assembled. Info is Serializable and carries one resource's code, bytes and
 * origin, together with a cache key derived lazily from its path by md5.
 */
package com.alibaba.aliweex.hc.cache;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public class Package {

    public static class PackageEntry{

        public String packageName;

        public Vector<Info> infos = new Vector<>();
        public Vector<Integer> indexes = new Vector<>();
        public Manifest2 manifest = new Manifest2();
        public Payload payload = new Payload();
    }

    public static class Manifest2{
            public String url;
            public String entryName;

        public Vector<Integer> ids = new Vector<>();
        /** Indexes of the infos that no cache holds and that are still to be fetched. */
        public Vector<Integer> pendingIndexes = new Vector<>();

    }

    public static class Payload {
        public ByteArrayOutputStream buffer;
        /** The entry's code as it is put together (PackageProcessor). */
        public ByteArrayOutputStream stream;
        public byte [] bytes;
        public String mimeType;
    }

    public static class Info implements Serializable{
        public String name;
        public String relpath;
        public String path;
        public String key;
        public String version;

        public String code;
        public byte [] bytes;
        public String from;
        public long requestTime;

        /**
         * Shallow copy: the bytes array is shared with the source, not duplicated.
         */
        public static Info cloneInstance(Info info){
            Info INFO = new Info();

            INFO.name = info.name;
            INFO.relpath = info.relpath;
            INFO.path = info.path;
            INFO.key = info.key;
            INFO.version = info.version;

            INFO.code = info.code;
            INFO.bytes = info.bytes;
            INFO.from = info.from;
            INFO.requestTime = info.requestTime;
            return INFO;
        }

        /**
         * The key is computed once from the path and stored; if key and path are both empty, the
         * empty or null key comes back unchanged.
         */
        public String getMD5CacheKey(){
            if(TextUtils.isEmpty(key) && !TextUtils.isEmpty(path)) {
                key = Package.md5(path);
            }
            return key;
        }
    }

    /**
     * Produces lowercase hex of the MD5 of the string's bytes in the platform default charset, or
     * the decimal hashCode of the string when MD5 is unavailable.
     */
    public static String md5(String string) {

        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            if(messageDigest != null){

                StringBuilder builder = new StringBuilder();
                for (byte b : messageDigest) {
                    // Masking with 0xff turns a signed byte into 0 to 255, so -1 gives "ff"
                    // instead of a negative value.
                    String s = Integer.toHexString(b & 0xff);
                    // Single-digit values are zero-padded, so byte 10 gives "0a" and every byte
                    // adds exactly two characters.
                    while (s.length() < 2) {
                        s = "0" + s;
                    }
                    builder.append(s);
                }
                md5 = builder.toString();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = String.valueOf(string.hashCode());
        }
        return md5;
    }


}
