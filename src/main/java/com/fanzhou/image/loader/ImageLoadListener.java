package com.fanzhou.image.loader;

public class ImageLoadListener {
}
