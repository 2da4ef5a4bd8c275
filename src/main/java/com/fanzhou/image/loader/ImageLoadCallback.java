package com.fanzhou.image.loader;

public class ImageLoadCallback {
}
