package com.fanzhou.file;

/**
 * The same url-to-cache-file rules as {@link com.fanzhou.cache.FileNameUtils}, under the name this
 * package's callers use.
 */
public class FileNameUtils extends com.fanzhou.cache.FileNameUtils {
}
