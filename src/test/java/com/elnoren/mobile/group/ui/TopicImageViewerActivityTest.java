/*
 * Builds two real PNG files, opens the image viewer on them with an offset of 1, and checks that
 * the pager starts on the second page with a "2/2" indicator. Loading through Glide is skipped:
 * the page's bitmap is set by handing an ImageLoadTarget a bitmap directly. A long press and the
 * save entry must then show the confirmation toast and leave at least one file in the public
 * pictures directory.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The images of a topic or reply open in TopicImageViewerActivity ("imageUrlList" and
 * "offset" in "args", as launch gives them) at the tapped one; a long press offers saving, and the
 * image is saved to the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicImageViewerActivityTest {

    /**
     * Fills a 40x30 bitmap with one color, writes it as a PNG under the app's cache directory with
     * the given name, and returns its file URI as a string. The two calls pass different colors,
     * so the two files differ.
     */
    private static String image(Application app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void opensAtTheTappedImageAndSavesIt() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        ArrayList<String> urls = new ArrayList<>();
        urls.add(image(app, "first.png", Color.RED));
        urls.add(image(app, "second.png", Color.BLUE));
        Bundle args = new Bundle();
        args.putStringArrayList("imageUrlList", urls);
        // Offset 1 is the index of the second URL, so the pager must open on that page; the
        // assertions below check the current item is 1 and the indicator reads "2/2".
        args.putInt("offset", 1);
        Intent intent = new Intent(app, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        TopicImageViewerActivity activity = Robolectric.buildActivity(TopicImageViewerActivity.class, intent).setup().get();
        ImageViewPager pager = (ImageViewPager) activity.findViewById(R.id.vpImage);
        assertEquals(1, pager.getCurrentItem());
        // The cast assumes the pager's adapter is a support FragmentPagerAdapter and that item 1
        // is an ImageViewerFragment whose view has been created.
        final ImageViewerFragment page = (ImageViewerFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals("2/2", ((TextView) page.getView().findViewById(R.id.tvIndicator)).getText().toString());
        // The image as Glide hands it to the page's target once loaded (this JVM cannot open files
        // through Glide's file descriptors).
        Bitmap loaded = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The size 40 by 30 matches the bitmap. The assertSame checks that the page keeps this
        // exact instance in its bitmap field, not a copy.
        new ImageLoadTarget(page, page.photoView, null, 40, 30).setResource(loaded);
        assertSame(loaded, page.bitmap);

        page.photoView.performLongClick();
        GroupTestSupport.clickInPopup("保存图片");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving is checked only by the toast and by the pictures directory holding at least one
        // file, not by which file. listFiles returns null when the directory does not exist, hence
        // the null check.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved != null && saved.length > 0);
    }
}
