package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The reply and topic editors open AlbumActivity with "selectedBmp" and "imgMaxSize"; it
 * lists the device's photos, keeps to the limit it was given, and returns the photos picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class AlbumActivityTest {

    @Test
    public void picksPhotosUpToTheLimit() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        GroupTestSupport.photo(app, "b.png", 20, 20, 1000L);
        Intent intent = new Intent(app, AlbumActivity.class);
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>());
        intent.putExtra("imgMaxSize", 1);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gvAlbum);
        GroupTestSupport.settle(() -> grid.getAdapter().getCount() >= 2);
        assertEquals(2, grid.getAdapter().getCount());

        String first = ((ImageItem) grid.getAdapter().getItem(0)).getImagePath();
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, 0)).getChildAt(1));
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, 1)).getChildAt(1));
        assertEquals("你最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        GroupTestSupport.tap(activity.findViewById(R.id.btnRight));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ImageItem> picked = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("selectedBmp");
        assertEquals(1, picked.size());
        assertEquals(first, picked.get(0).getImagePath());

        // opened again with that pick, the album shows it ticked and lets it go
        intent.putExtra("selectedBmp", picked);
        AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class, handedOver(intent)).setup().get();
        GridView shown = (GridView) again.findViewById(R.id.gvAlbum);
        GroupTestSupport.settle(() -> shown.getAdapter().getCount() >= 2);
        CheckBox box = (CheckBox) ((ViewGroup) GroupTestSupport.row(shown, 0)).getChildAt(1);
        assertTrue(box.isChecked());
        GroupTestSupport.tap(box);
        assertEquals("完成(0)", ((TextView) again.findViewById(R.id.btnRight)).getText().toString());
    }

    /** In an editor's gallery, back on a zoomed image leaves the zoom; back again leaves the gallery. */
    @Test
    public void backOnAZoomedImageOnlyLeavesTheZoom() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        ImageItem image = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal());
        image.setImagePath(app.getCacheDir() + "/a.png");
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent(app, AlbumGalleryActivity.class);
        intent.putExtra("selectedBmp", images);
        intent.putExtra("position", 0);
        AlbumGalleryActivity gallery = Robolectric.buildActivity(AlbumGalleryActivity.class, intent).setup().get();
        doubleTap(gallery);
        GalleryPage page = (GalleryPage) gallery.viewPager.getChildAt(0);
        assertEquals(2f, page.imageView.getScaleX(), 0f);

        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        assertEquals(1f, page.imageView.getScaleX(), 0f);
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(1, ((ArrayList<?>) shadowOf(gallery).getResultIntent().getSerializableExtra("selectedBmp")).size());
    }

    /** Two quick taps in the middle of the screen, as a finger zooms an image. */
    private static void doubleTap(Activity activity) {
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (long t : new long[]{now, now + 100}) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Shown another folder, then the 所有图片 album at the top of the list: all photos show again. */
    @Test
    public void allAlbumShowsEveryPhotoAgain() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "b.png");
        shot.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Shots/");
        shot.put(MediaStore.Images.Media.BUCKET_ID, "shots");
        shot.put(MediaStore.Images.Media.DATE_TAKEN, 1000L);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        AlbumActivity first = Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)).setup().get();
        assertEquals(1, showFolder(first, 2).getCount());
        GroupTestSupport.tap(first.findViewById(R.id.btnLeft));

        // opened again, the album shows every photo and the folder the last one showed can be picked
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)).setup().get();
        assertEquals(1, showFolder(activity, 2).getCount());
        assertEquals(2, showFolder(activity, 0).getCount());
    }

    /** The album's grid after the folder at the position was picked from its folder list. */
    static android.widget.ListAdapter showFolder(AlbumActivity album, int position) throws Exception {
        GridView grid = (GridView) album.findViewById(R.id.gvAlbum);
        GroupTestSupport.settle(() -> grid.getAdapter().getCount() > 0);
        GroupTestSupport.tap(album.findViewById(R.id.btnShowFoler));
        ListView folders = (ListView) shadowOf(album.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fileListView);
        GroupTestSupport.tapItem(folders, position);
        return grid.getAdapter();
    }

    /** Leaving the album before its photos have loaded closes it quietly. */
    @Test
    public void leavingWhileLoadingCloses() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)).create().start().stop().destroy();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 完成 in the preview of a photo returns the photo the preview picked. */
    @Test
    public void previewDoneReturnsItsChoice() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class)).setup().get();
        AlbumPreviewActivity preview = preview(album, 0);
        GroupTestSupport.tap(preview.checkBox);
        GroupTestSupport.click(preview.getWindow().getDecorView(), "完成");
        answer(album, preview);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(1, ((ArrayList<?>) shadowOf(album).getResultIntent().getSerializableExtra("selectedBmp")).size());
    }

    /** A photo unticked in its preview, then ticked again in the grid, is picked once. */
    @Test
    public void previewUntickShowsInTheGrid() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        Intent intent = new Intent(app, AlbumActivity.class);
        intent.putExtra("imgMaxSize", 9);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gvAlbum);
        GroupTestSupport.settle(() -> grid.getAdapter().getCount() > 0);
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, 0)).getChildAt(1));
        AlbumPreviewActivity preview = preview(album, 0);
        GroupTestSupport.tap(preview.checkBox);
        doubleTap(preview);
        preview.onBackPressed(); // only leaves the zoom
        assertFalse(preview.isFinishing());
        preview.onBackPressed();
        answer(album, preview);
        CheckBox box = (CheckBox) ((ViewGroup) GroupTestSupport.row(grid, 0)).getChildAt(1);
        assertFalse(box.isChecked());
        GroupTestSupport.tap(box);
        assertEquals("完成(1)", ((TextView) album.findViewById(R.id.btnRight)).getText().toString());
    }

    /** A photo taken in the album comes in picked, up to the limit; its box lets it go. */
    @Test
    public void photoTakenInTheAlbumIsPicked() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, AlbumActivity.class);
        intent.putExtra("userCamera", true);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gvAlbum);
        TextView done = (TextView) album.findViewById(R.id.btnRight);
        takePhoto(album, grid);
        assertEquals("完成(1)", done.getText().toString());
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, 1)).getChildAt(1));
        assertEquals("完成", done.getText().toString());

        // with the one photo allowed picked, the next photo taken is listed but not picked
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, 0)).getChildAt(1));
        takePhoto(album, grid);
        assertEquals("完成(1)", done.getText().toString());
        assertEquals("你最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the album's camera cell, last in the grid, and answers with a photo taken. */
    static void takePhoto(AlbumActivity album, GridView grid) throws Exception {
        GroupTestSupport.settle(() -> grid.getAdapter().getCount() >= 2);
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, grid.getAdapter().getCount() - 1)).getChildAt(0));
        Intent started = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        shadowOf(album).receiveResult(started, Activity.RESULT_OK, new Intent());
    }

    /** Taps the photo at the position in the album's grid: the preview it opens. */
    static AlbumPreviewActivity preview(AlbumActivity album, int position) throws Exception {
        GridView grid = (GridView) album.findViewById(R.id.gvAlbum);
        GroupTestSupport.settle(() -> grid.getAdapter().getCount() > position);
        GroupTestSupport.tap(((ViewGroup) GroupTestSupport.row(grid, position)).getChildAt(0));
        Intent started = shadowOf(album).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AlbumPreviewActivity.class, handedOver(started)).setup().get();
    }

    /** The intent as another activity gets it: through a Parcel, its photos copied. */
    static Intent handedOver(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        copy.setExtrasClassLoader(ImageItem.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    /** Hands the answer of an activity the album started back to the album, as Android does. */
    static void answer(AlbumActivity album, Activity started) {
        shadowOf(album).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), handedOver(shadowOf(started).getResultIntent()));
    }
}
