/*
 * A thin subclass of ProgressMultipartEntity that passes the multipart mode and progress listener
 * straight to it. Its ProgressListener adds no methods of its own.
 */
package com.elnoren.mobile.widget;

import com.elnoren.mobile.util.ProgressMultipartEntity;

import org.apache.http.entity.mime.HttpMultipartMode;

/**
 * 上传头像等文件用的 multipart 请求体，报告上传进度（即 ProgressMultipartEntity）。
 */
public class MultipartBuilder extends ProgressMultipartEntity {

    public interface ProgressListener extends ProgressMultipartEntity.ProgressListener {
    }

    public MultipartBuilder(HttpMultipartMode mode, ProgressListener listener) {
        super(mode, listener);
    }
}
