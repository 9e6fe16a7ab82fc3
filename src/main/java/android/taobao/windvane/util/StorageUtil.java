/*
 * Reports whether external storage is in the plain mounted state.
 */
package android.taobao.windvane.util;

import android.os.Environment;

/**
 * 文件相关的util
 *
 */
public class StorageUtil {

	/**
	 * 判断外部存储是否已挂载
	 * 
	 */
	public static boolean isExternalStorageMounted() {
		boolean flag = false;
		// Any exception counts as not mounted, and a read-only mount also returns false.
		try {
			String state = Environment.getExternalStorageState();
			if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
				flag = true;
			}
		} catch (Exception e) {

		}

		return flag;
	}

}
