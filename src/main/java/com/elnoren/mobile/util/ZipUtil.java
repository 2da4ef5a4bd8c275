/*
 * Extracts a zip file on a new background thread and reports its lifecycle on the main thread.
 * unzip posts START, then starts an UnzipRunnable that calls unzipNow. unzipNow posts PROGRESS
 * after each file entry, and the runnable ends with SUCCESS (with the extracted files) or FAIL.
 * Every report is a CallbackRunnable posted through a main-looper Handler, which reads the
 * callback field when it runs. So the callback that receives a report is the one set at delivery
 * time, and a null callback silently drops it.
 */
package com.elnoren.mobile.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 在后台线程解压专题包，开始、进度（百分比）、成功（解出的文件）、失败在主线程回调。
 * 读取普通（未加密）的 zip；带密码加密的条目读不出，按失败回调。
 */
public class ZipUtil {

    /**
     * 解压回调。三组方法名（onStart/onProgress/onSucceeded/onFailed、onSuccess/onError、
     * onUpload...）是同一回调的不同叫法，实现其中一组即可。
     */
    public interface ZipCallback {
        /**
         * The defaults form chains: onStart→onUploadStart, onProgress→onUploadProgress,
         * onSucceeded→onSuccess→onUploadSuccess, onFailed→onError→onUploadFailed. Overriding any
         * method in a chain intercepts everything below it.
         */
        default void onStart() {
            onUploadStart();
        }

        default void onProgress(int progress) {
            onUploadProgress(progress);
        }

        default void onSucceeded(File[] files) {
            onSuccess(files);
        }

        default void onSuccess(File[] files) {
            onUploadSuccess(files);
        }

        default void onFailed() {
            onError();
        }

        default void onError() {
            onUploadFailed();
        }

        default void onUploadStart() {
        }

        default void onUploadProgress(int progress) {
        }

        default void onUploadSuccess(File[] files) {
        }

        default void onUploadFailed() {
        }
    }

    private ZipCallback callback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though extraction runs on a
     * worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setCallback(ZipCallback callback) {
        this.callback = callback;
    }

    public void setOnUnzipListener(ZipCallback callback) {
        setCallback(callback);
    }

    public void setZipCallback(ZipCallback callback) {
        setCallback(callback);
    }

    /**
     * 把 zipFile 解压到 destDir；overwrite 为 false 时已存在的文件保留不动。
     */
    public void unzip(final File zipFile, final String destDir, final String password, final boolean overwrite) {
        // START is queued before the thread starts, so it reaches the callback before any PROGRESS
        // from the worker.
        post(new CallbackRunnable(CallbackRunnable.START, 0, null));
        new Thread(new UnzipRunnable(this, zipFile, destDir, overwrite)).start();
    }

    /**
     * 同步解压，返回解出的文件（一个条目也没有的不是专题包，按失败处理）；progress 每解出一个条目按已读字节占 zip 大小的百分比回调。
     */
    List<File> unzipNow(File zipFile, String destDir, boolean overwrite) throws IOException {
        List<File> files = new ArrayList<File>();
        // The compressed file size is the denominator, with a minimum of 1 so that an empty or
        // missing file cannot cause a division by zero.
        long total = Math.max(1, zipFile.length());
        File dir = new File(destDir);
        dir.mkdirs();
        CountingInputStream counter = new CountingInputStream(new FileInputStream(zipFile));
        ZipInputStream zin = new ZipInputStream(counter);
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String path = out.getCanonicalPath();
                // Each entry's canonical path must be the destination itself or lie under it plus
                // a separator. With destination /data/out, "../x" and a path /data/out2/x are both
                // rejected, and that stops the whole extraction.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("entry outside destination: " + entry.getName());
                }
                // Directory entries are created but not added to the result list.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for files whose directory entries are absent or come
                // later in the archive.
                out.getParentFile().mkdirs();
                // With overwrite false, an existing file is kept as it is, but it is still listed
                // in the result as if extracted.
                if (overwrite || !out.exists()) {
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        // zin.read returns -1 at the end of the current entry, so each loop copies
                        // exactly one entry.
                        while ((n = zin.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
                files.add(out);
                // Progress is compressed bytes read so far over the file size. For a 200000-byte
                // zip with 50000 bytes read, it posts 25. Read-ahead can push the ratio past 100,
                // so it is capped.
                post(new CallbackRunnable(CallbackRunnable.PROGRESS, (int) Math.min(100, counter.count * 100 / total), null));
            }
        } finally {
            zin.close();
        }
        // An archive with no file entries, including input that is not a zip, is reported as a
        // failure.
        if (files.isEmpty()) {
            throw new IOException("not a zip archive: " + zipFile);
        }
        return files;
    }

    void post(Runnable r) {
        handler.post(r);
    }

    static class UnzipRunnable implements Runnable {
        final ZipUtil owner;
        final File zipFile;
        final String destDir;
        final boolean overwrite;

        UnzipRunnable(ZipUtil owner, File zipFile, String destDir, boolean overwrite) {
            this.owner = owner;
            this.zipFile = zipFile;
            this.destDir = destDir;
            this.overwrite = overwrite;
        }

        @Override
        public void run() {
            // Any IOException from unzipNow, including the path check and the empty-archive case,
            // becomes a single FAIL report with no files.
            try {
                List<File> files = owner.unzipNow(zipFile, destDir, overwrite);
                owner.post(owner.new CallbackRunnable(CallbackRunnable.SUCCESS, 100, files.toArray(new File[files.size()])));
            } catch (IOException e) {
                owner.post(owner.new CallbackRunnable(CallbackRunnable.FAIL, 0, null));
            }
        }
    }

    /**
     * An inner class, so run() reads the owner's current callback field on the main thread; `what`
     * selects which callback method is called.
     */
    class CallbackRunnable implements Runnable {
        static final int START = 0;
        static final int PROGRESS = 1;
        static final int SUCCESS = 2;
        static final int FAIL = 3;

        final int what;
        final int progress;
        final File[] files;

        CallbackRunnable(int what, int progress, File[] files) {
            this.what = what;
            this.progress = progress;
            this.files = files;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            if (what == START) {
                callback.onStart();
            } else if (what == PROGRESS) {
                callback.onProgress(progress);
            } else if (what == SUCCESS) {
                callback.onSucceeded(files);
            } else {
                callback.onFailed();
            }
        }
    }

    /**
     * Counts the bytes that ZipInputStream pulls from the file, which is the numerator for the
     * progress percentage.
     */
    static class CountingInputStream extends java.io.FilterInputStream {
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // End of stream (-1) is not counted, so count never decreases.
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
