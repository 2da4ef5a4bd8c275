package com.fanzhou.storage;

public class FileNameUtils {
}
