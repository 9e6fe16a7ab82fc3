/*
 * Checks a file against an expected MD5 by streaming it through a MessageDigest in 100 KB chunks
 * and comparing the lowercase hex digest with the lowercased expected string. A null or empty
 * expected hash counts as a match, while a null path, any exception or a mismatch returns false.
 */
package com.taobao.update.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Utils {

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Assumes a 16-byte MD5 digest: each byte becomes two hex digits, high nibble first, so 0x3F
	 * gives "3f".
	 */
	private static final String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(
				32);
		for (int i = 0; i < 16; i++) {
			sb.append(HEX_DIGITS[(b[i] >>> 4) & 0x0f]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static boolean checkFileMd5(String apkMd5, String apkPath) {
		if (TextUtils.isEmpty(apkMd5)) {
			return true;
		}
		apkMd5 = apkMd5.toLowerCase();

		if (apkPath == null) {
			return false;
		}
		FileInputStream fis = null;
		FileChannel ch = null;
		try {
			// 缓存的大小.
			int cache = 100 * 1024;
			int nread;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(apkPath);
			ch = fis.getChannel();
			ByteBuffer buffer = ByteBuffer.allocate(cache); // 取100K做缓存。
			while ((nread = ch.read(buffer)) != -1) {
				md5.update(buffer.array(), 0, nread);
				// The buffer is never flipped, so its limit stays at capacity, and rewinding to
				// position 0 lets the next read refill it from the start.
				buffer.position(0);
				// Pauses 1 ms after every chunk, so a large file takes at least 1 ms per 100 KB
				// read.
				Thread.sleep(1);
			}
			String fileMd5 = toHexString(md5.digest());
			return fileMd5.equals(apkMd5);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ch != null) {
				try {
					ch.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
