/*
 * Multipart request body that counts the bytes written during writeTo and reports the running
 * total to a listener. writeTo wraps the target stream in a CountingOutputStream, so every write
 * that MultipartEntity makes passes through the counter. Each writeTo call starts counting again
 * from zero.
 */
package com.elnoren.mobile.util;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 上传时报告进度的 multipart 请求体：每写出一段，把已写出的字节数告诉 ProgressListener。
 */
public class ProgressMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void onProgress(long transferred);
    }

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        this(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
    }

    public ProgressMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
        // UTF-8 is fixed as the charset for text parts; no boundary is given, leaving
        // MultipartEntity to pick its own.
        super(mode, null, Charset.forName("UTF-8"));
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counter per call means a second writeTo reports from 0 again instead of continuing
        // the earlier total.
        super.writeTo(new CountingOutputStream(out, listener));
    }

    static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Cumulative byte count for one writeTo; the listener receives this total, not the size of
         * the latest chunk.
         */
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // This override passes the whole block to the underlying stream at once, because the
            // FilterOutputStream default would write it one byte at a time. The progress report
            // comes after the bytes are handed on.
            out.write(b, off, len);
            transferred += len;
            if (listener != null) {
                listener.onProgress(transferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            // Single-byte writes are counted too, so the total matches every byte written.
            out.write(b);
            transferred++;
            if (listener != null) {
                listener.onProgress(transferred);
            }
        }
    }
}
