package com.fanzhou.common;

public class FileNameUtils {
}
