/*
 * Fixes the download center's directories under the app root, each ending in a separator so file
 * names can be appended, and picks a task's directory by its type.
 */
package com.elnoren.mobile.downloadcenter.download;

import com.elnoren.util.AppPaths;

import java.io.File;

/**
 * 下载中心的目录和任务类型。
 */
public class DownloadConfig {
	public static final String TYPE_CHAPTER = "chapter";
	public static final String TYPE_COURSE = "course";
	/** 下载文件的根目录（以 / 结尾） */
	public static final String BASE_DIR = new File(AppPaths.rootDir, "download").getAbsolutePath() + File.separator;
	/** 专题章节的压缩包目录 */
	public static String chapterDownloadDir = BASE_DIR + "chapters" + File.separator;
	/** 专题课程的压缩包目录 */
	public static String courseDownloadDir = BASE_DIR + "courses" + File.separator;
	/** 压缩包解压目录 */
	public static final String UNZIP_DIR = BASE_DIR + "unzip" + File.separator;

	/**
	 * Only "chapter" selects the chapter directory; any other type, null included, gets the course
	 * directory.
	 */
	static String dirOf(String type) {
		return TYPE_CHAPTER.equals(type) ? chapterDownloadDir : courseDownloadDir;
	}
}
