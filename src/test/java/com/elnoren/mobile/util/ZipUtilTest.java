/*
 * Builds a real two-entry zip in a temporary folder, unpacks it with ZipUtil, and checks the
 * callback order, the returned files and one nested file's text. It then feeds a broken archive to
 * a second ZipUtil and expects the failure callback. The two runs register their listener through
 * setCallback and setOnUnzipListener respectively, so both registration paths are shown to reach
 * the same ZipCallback methods.
 */
package com.elnoren.mobile.util;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A special's zip is unpacked in the background and each caller hears of it under the callback
 * names it implements; a broken archive ends in the failure callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records each callback in call order, so the test can check that start comes first and that
     * success or failure comes last.
     */
    static class UploadNamedCallback implements ZipUtil.ZipCallback {
        final List<String> events = new ArrayList<String>();
        File[] files;

        @Override
        public void onUploadStart() {
            events.add("start");
        }

        @Override
        public void onUploadSuccess(File[] files) {
            this.files = files;
            events.add("success");
        }

        @Override
        public void onUploadFailed() {
            events.add("failed");
        }
    }

    /**
     * Polls at most 500 times, about five seconds, running pending main-looper work each round so
     * callbacks posted from the background unpack reach the listener. It returns quietly on
     * timeout, and the assertions that follow then fail.
     */
    private void await(UploadNamedCallback callback) throws InterruptedException {
        for (int i = 0; i < 500 && !callback.events.contains("success") && !callback.events.contains("failed"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void unzipsAndReportsThroughEachCallbackName() throws Exception {
        File zip = tmp.newFile("special.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html>专题</html>".getBytes(StandardCharsets.UTF_8));
        // A nested path: the assertion below reads it back, so the unpacker has to create the
        // chapters/1 folders.
        out.putNextEntry(new ZipEntry("chapters/1/course_detail.html"));
        out.write("chapter".getBytes(StandardCharsets.UTF_8));
        out.close();
        File dest = tmp.newFolder("out");

        UploadNamedCallback callback = new UploadNamedCallback();
        ZipUtil zipUtil = new ZipUtil();
        zipUtil.setCallback(callback);
        zipUtil.unzip(zip, dest.getPath(), "ZIP_PASSWORD_PLACEHOLDER", true);
        await(callback);

        assertEquals("start", callback.events.get(0));
        assertEquals("success", callback.events.get(callback.events.size() - 1));
        assertEquals(2, callback.files.length);
        assertEquals("chapter", new String(Files.readAllBytes(new File(dest, "chapters/1/course_detail.html").toPath()),
                StandardCharsets.UTF_8));

        File broken = tmp.newFile("broken.zip");
        // A few bytes that do not form a complete archive, so unpacking must end in
        // onUploadFailed.
        Files.write(broken.toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        UploadNamedCallback failing = new UploadNamedCallback();
        ZipUtil again = new ZipUtil();
        again.setOnUnzipListener(failing);
        again.unzip(broken, tmp.newFolder("out2").getPath(), "ZIP_PASSWORD_PLACEHOLDER", true);
        await(failing);
        assertEquals("failed", failing.events.get(failing.events.size() - 1));
    }
}
