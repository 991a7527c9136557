package ctrip.base.logical.util;

import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.FileUtil;

import java.io.File;

/**
 * 该类专用于异步检测清理文件夹 - 专门用于扫描文件目录文件进行删除操作，请勿用于其它用途！
 *
 */
public class AsyncCheckCacheUtil {
	/**
	 * Each call starts a new thread, so overlapping calls scan the same folders at the same time.
	 */
	public static void checkDelUnusedCache() {
		new Thread() {
			@Override
			public void run() {
				// Nice value 16 lies between background (10) and lowest (19), so the scan yields
				// to UI work.
				android.os.Process.setThreadPriority(16);
				// The time is read once, so both folders are judged against the same moment.
				long curTime = System.currentTimeMillis();

				File cacheDirectory = new File(FileUtil.CACHE_FOLDER);
				// The gaps below are int products: 259,200,000 and 604,800,000 ms fit, but a
				// 30-day gap would overflow int without an L suffix.
				File downloadDirectory = new File(FileDownloaderManager.getInstance().getSavePath());

				// 清除超过3天未使用内容
				deleteFilesOlderThan(cacheDirectory, curTime, 72 * 3600 * 1000);
				// task of clean more than one week not used content
				deleteFilesOlderThan(downloadDirectory, curTime, 7 * 24 * 3600 * 1000);
			}
		}.start();
	}

	/**
	 * Convenient helper function which deletes the files of a directory that
	 * were last modified longer ago than the given gap
	 * 
	 * @param directory
	 *            directory to scan
	 * @param curTime
	 *            current time in milliseconds
	 * @param targetGap
	 *            maximum age in milliseconds
	 */
	private static void deleteFilesOlderThan(File directory, long curTime, long targetGap) {
		if (directory == null || !directory.exists())
			return;

		// This is null when the path is not a directory or cannot be read.
		File[] files = directory.listFiles();
		if (files == null)
			return;

		// Only direct children are checked. A non-empty subdirectory is not removed, because
		// File.delete fails on it.
		for (File file : files) {
			long lastModify = file.lastModified();
			// A file whose time cannot be read reports 0, so it counts as old.
			if (curTime - lastModify > targetGap) {
				file.delete();
			}
		}
	}
}
