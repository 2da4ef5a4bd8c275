/*
 * Recursively deletes a file or directory tree and reports whether the path is gone afterwards.
 */
package com.elnoren.mobile.util;

import java.io.File;

/**
 * 文件工具。
 */
public class FileUtils {

    /**
     * 删除文件；目录连同其中的内容一起删除。返回删除后是否已不存在。
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children are deleted first because File.delete cannot remove a non-empty directory; the
        // children's results are ignored, and the final delete decides the return value.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
