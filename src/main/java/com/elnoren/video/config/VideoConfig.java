package com.elnoren.video.config;

import android.app.Application;

import com.elnoren.util.AppPaths;

import java.io.File;

/**
 * 视频目录：videoDir 放视频，downloadDir 放缓存（下载完成）的视频。init 在应用启动时建目录。
 */
public class VideoConfig {
	public static String videoDir = new File(AppPaths.rootDir, "video").getAbsolutePath();
	public static String downloadDir = new File(AppPaths.rootDir, "video/download").getAbsolutePath();

	public static void init(Application application) {
		new File(videoDir).mkdirs();
		new File(downloadDir).mkdirs();
	}
}
