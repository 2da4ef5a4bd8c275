/*
 * Wraps a universal-image-loader FailReason as a checked exception that keeps the failure's type
 * and cause, and maps the type to a message for the user.
 */
package com.fanzhou.image.loader;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Why an image did not load, with a message to show the user.
 */
public class LoadingException extends Exception {

    private final FailReason.FailType type;

    public LoadingException(FailReason reason) {
        // A null reason gives no cause and the UNKNOWN type, so getType and getErrorMessage still
        // have a value to work with.
        super(reason == null ? null : reason.getCause());
        type = reason == null ? FailReason.FailType.UNKNOWN : reason.getType();
    }

    public FailReason.FailType getType() {
        return type;
    }

    public String getErrorMessage() {
        switch (type) {
            case IO_ERROR:
                return "网络异常，图片加载失败";
            case DECODING_ERROR:
                return "图片无法解码";
            case NETWORK_DENIED:
                return "网络不可用，图片加载失败";
            case OUT_OF_MEMORY:
                return "内存不足，图片加载失败";
            default:
                return "图片加载失败";
        }
    }
}
