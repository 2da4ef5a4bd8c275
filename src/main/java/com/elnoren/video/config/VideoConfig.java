package com.elnoren.video.config;

import android.app.Application;

import com.elnoren.util.AppPaths;

import java.io.File;

/**
 * 视频目录：缓存（下载完成）的视频放在这里，videoDir 和 downloadDir 是同一个目录的两个名字
 * （下载写入 downloadDir，清除缓存从 videoDir 删除）。init 在应用启动时建目录。
 */
public class VideoConfig {
	public static String videoDir = new File(AppPaths.rootDir, "video").getAbsolutePath();
	public static String downloadDir = videoDir;

	public static void init(Application application) {
		new File(videoDir).mkdirs();
	}
}
