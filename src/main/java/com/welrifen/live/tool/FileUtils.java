/*
 * Returns false when the path does not exist and mkdirs fails, or when a plain file already has
 * that name.
 */
package com.welrifen.live.tool;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 创建目录（含上级目录），已存在或创建成功时返回 true
	 */
	public static boolean createFolder(String path) {
		File folder = new File(path);
		return folder.isDirectory() || folder.mkdirs();
	}
}
