package com.fanzhou.cache;

public class FileNameUtils {
}
