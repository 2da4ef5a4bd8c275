/*
 * Exercises ImageLoader2 on real pixels. The NATIVE graphics mode gives Robolectric working bitmap
 * encode and decode, so a PNG written to disk can be read back by URI at full size and by path at
 * a smaller size. The listener's failure path is checked on its own, without the loader.
 */
package com.fanzhou.image.loader;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Avatars and pictures: a saved file loads through the image loader, a local file decodes shrunk
 * to the size asked, and a failed load reaches the avatar callbacks as "no bitmap", on which they
 * fall back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoader2Test {

    /**
     * Writes a solid-colour ARGB_8888 bitmap to a PNG temp file; PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    static File savePng(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void loadsFileUriAndLocalFileAtSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader2 loader = ImageLoader2.getInstance();
        loader.init(app);
        File file = savePng(400, 200);

        // Both caches are off, so the load below reads the file rather than a cached copy.
        ImageDisplayOptions options = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                .cacheInMemory(false).cacheOnDisk(false).build();
        Bitmap loaded = loader.loadImageSync(Uri.fromFile(file).toString(), options);
        assertEquals(400, loaded.getWidth());

        // 400×200 asked at 100×50 keeps the 2:1 ratio, so both sides come out exact; a missing
        // path gives null instead of throwing.
        Bitmap small = loader.loadLocalBitmap(file.getAbsolutePath(), new ImageSize(100, 50));
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
        assertNull(loader.loadLocalBitmap(file.getAbsolutePath() + ".missing", new ImageSize(100, 50)));
    }

    @Test
    public void failedLoadCompletesWithoutBitmap() {
        final List<Bitmap> completed = new ArrayList<Bitmap>();
        SimpleImageLoadListener listener = new SimpleImageLoadListener() {
            @Override
            public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                completed.add(loadedImage);
            }
        };
        // SimpleImageLoadListener turns a failure into onComplete with a null bitmap, so callers
        // handle success and failure in one method.
        listener.onLoadingFailed("file:///none.png", null,
                new FailReason(FailReason.FailType.IO_ERROR, new java.io.IOException("gone")));
        assertEquals(1, completed.size());
        assertNull(completed.get(0));
    }
}
