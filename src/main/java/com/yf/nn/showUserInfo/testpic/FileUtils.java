/*
 * Keeps the temporary image folder path under the app's external cache and provides file-existence
 * and folder-clearing helpers.
 */
package com.yf.nn.showUserInfo.testpic;

import com.yf.nn.application.BaseApplication;

import java.io.File;

/**
 * 发布动态用的临时图片目录
 */
public class FileUtils {
	public static String SDPATH = BaseApplication.getInstance() == null ? ""
			: BaseApplication.getInstance().getExternalCacheDir() + "/formats/";

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	public static void deleteDir() {
		// listFiles returns null for a missing folder, so nothing happens; only direct entries are
		// deleted, and non-empty subfolders stay.
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
