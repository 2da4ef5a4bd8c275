package com.fanzhou.file;

public class FileNameUtils {
}
