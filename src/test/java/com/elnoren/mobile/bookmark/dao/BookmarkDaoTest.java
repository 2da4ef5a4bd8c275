/*
 * Saves two bookmarks with the same id through BookmarkDao, then reads and deletes by that id.
 */
package com.elnoren.mobile.bookmark.dao;

import android.content.Context;

import com.elnoren.mobile.bookmark.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A chapter bookmarked again replaces the earlier bookmark; removing it leaves none.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    @Test
    public void bookmarkIsSavedReplacedAndRemovedById() {
        Context context = RuntimeEnvironment.getApplication();
        BookmarkDao dao = new BookmarkDao(context);
        Bookmark first = Bookmark.create();
        first.setId("c1ch2");
        first.setChapterName("第一章");
        first.setType(3);
        dao.save(first);
        Bookmark again = Bookmark.create();
        again.setId("c1ch2");
        again.setChapterName("第一章（修订）");
        again.setType(4);
        // Same id c1ch2 as before, so this save replaces the first bookmark rather than adding a
        // second one.
        dao.save(again);

        Bookmark stored = dao.query("c1ch2");
        assertEquals("第一章（修订）", stored.getChapterName());
        // Both the type and the name come from the second save, so the whole record was replaced,
        // not merged.
        assertEquals(4, stored.getType());
        dao.delete("c1ch2");
        // After delete, query returns null instead of throwing.
        assertNull(dao.query("c1ch2"));
    }
}
