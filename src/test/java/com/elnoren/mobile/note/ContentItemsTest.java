package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnoren.mobile.note.db.NoteImageDao;
import com.elnoren.mobile.note.widget.ContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An image added in the editor lands in the note's content as its marker, between text
 * items, and keeps its local file through the image table, where a sync finds it again; the
 * plain text of a note leaves the markers out.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentItemsTest {

    @Test
    public void imageInsertedAtTheCursorBecomesAnImageItem() throws Exception {
        Application app = NoteTestSupport.signedIn();
        ContentView contentView = new ContentView(app);
        ContentItems items = new ContentItems(app);
        items.setContentText("开头");
        contentView.setContentItems(items);
        contentView.setIsEdit(true);

        NoteImage image = new NoteImage();
        image.setCode("pic1.jpg");
        image.setLocalPath("/sdcard/pic1.jpg");
        image.setLitimg("http://notes.example/img/pic1.jpg");
        // As the editor does for a picked photo: the image is stored, then its marker inserted.
        NoteImageDao.getInstance(app).insertNoteImage(image);
        contentView.insertImagesAtCursor(image);

        ContentItems edited = contentView.getContentItems();
        assertEquals("开头[img]pic1.jpg[/img]", edited.getContentText());
        assertEquals(3, edited.size());
        assertEquals(ContentItems.TYPE_IMAGE, edited.getContentType(1));
        assertEquals("开头", edited.getTxtContentText());

        ContentItems reread = new ContentItems(app);
        reread.setContentText(edited.getContentText());
        assertEquals("/sdcard/pic1.jpg", reread.getNoteImages().get(0).getLocalPath());
    }
}
