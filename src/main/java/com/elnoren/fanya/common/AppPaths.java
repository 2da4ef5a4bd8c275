package com.elnoren.fanya.common;

import java.io.File;

/**
 * 泛雅课程的本地目录
 */
public class AppPaths {
	/** 章节附件的下载目录 */
	public static File attachmentDir = new File(com.elnoren.util.AppPaths.rootDir, "attachment");
}
