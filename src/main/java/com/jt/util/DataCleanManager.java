/*
 * Empties the app's internal cache directory by deleting its contents depth-first, keeping the
 * directory itself.
 */
package com.jt.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)下的文件, 缓存目录本身保留
	 * 
	 * @param context
	 *            上下文
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 删除目录下的所有内容(递归), 不删除目录本身
	 * 
	 * @param directory
	 *            目录
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a directory that
				// still holds entries.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
