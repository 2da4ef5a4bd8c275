/*
 * Tests TableManager against a real SQLite file opened through Helper. On first open, onCreate
 * registers the two-column "book" table; the tests then insert row 1, register the three-column
 * schema over it, and read the row back through BookMapper. BookTable switches between the two
 * schemas with one flag, so the same table name serves both. readOne fetches the single row with
 * id 1.
 */
package com.elnoren.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.core.dao.BaseRowMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tables built from their schema in a real SQLite database: registering creates a table, or adds
 * the columns a newer schema has while keeping the rows; row mappers read columns by name.
 */
@RunWith(RobolectricTestRunner.class)
public class TableManagerTest {

    /**
     * Both schemas share the table name "book"; the column and type arrays are kept the same
     * length and order, and the three-column one only adds "sort" at the end.
     */
    static class BookTable extends Table {
        private final boolean withSort;

        BookTable(boolean withSort) {
            this.withSort = withSort;
        }

        @Override
        public String getTableName() {
            return "book";
        }

        @Override
        public String[] getColumns() {
            return withSort ? new String[]{"id", "name", "sort"} : new String[]{"id", "name"};
        }

        @Override
        public String[] getColumnTypes() {
            return withSort ? new String[]{" integer", " text", " integer"} : new String[]{" integer", " text"};
        }
    }

    static class Book {
        String name;
        int sort;
    }

    /**
     * Reads by column name, so the same mapper works on both schemas: on the two-column table
     * "sort" is absent and comes back 0, and a NULL "name" comes back null.
     */
    static class BookMapper extends BaseRowMapper<Book> {
        @Override
        public Book mapRow(Cursor cursor) {
            Book book = new Book();
            book.name = getString(cursor, "name");
            book.sort = getInt(cursor, "sort");
            return book;
        }
    }

    /**
     * Version 1, so onUpgrade is never triggered by opening; the tests call BookTable.onUpgrade
     * directly instead.
     */
    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "core_c_test.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            TableManager.register(db, new BookTable(false), "book");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            new BookTable(true).onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Expects a row with id 1 to exist and fails the test otherwise; the cursor is closed in
     * finally even when the assertion throws.
     */
    private static Book readOne(SQLiteDatabase db, RowMapper<Book> mapper) {
        Cursor cursor = db.query("book", null, "id = ?", new String[]{"1"}, null, null, null);
        try {
            assertTrue(cursor.moveToFirst());
            return mapper.mapRow(cursor);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void newSchemaColumnsAreAddedAndRowsKept() {
        // The first getWritableDatabase call runs onCreate, so the two-column table exists before
        // the insert.
        SQLiteDatabase db = new Helper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("name", "读书笔记");
        db.insert("book", null, values);

        BookMapper mapper = new BookMapper();
        Book before = readOne(db, mapper);
        assertEquals("读书笔记", before.name);
        // With no "sort" column yet, the mapper reads 0.
        assertEquals(0, before.sort);

        // Registering the newer schema over an existing table must add "sort" while keeping the
        // row; the new column holds no value and reads as 0.
        TableManager.register(db, new BookTable(true), "book");
        Book after = readOne(db, mapper);
        assertEquals("读书笔记", after.name);
        assertEquals(0, after.sort);

        ContentValues sort = new ContentValues();
        sort.put("sort", 3);
        // The added column must be writable: after setting 3, the mapper reads 3.
        db.update("book", sort, "id = ?", new String[]{"1"});
        assertEquals(3, readOne(db, mapper).sort);
        // On a table that already has every column, onUpgrade from 1 to 2 must return false.
        assertFalse(new BookTable(true).onUpgrade(db, 1, 2));

        // After a drop, register must create the table anew, so it starts with 0 rows.
        TableUtils.dropTable(db, "book");
        TableManager.register(db, new BookTable(true), "book");
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM book", null);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(0));
        cursor.close();
        db.close();
    }

    @Test
    public void missingOrNullColumnsReadAsNullAndZero() {
        SQLiteDatabase db = new Helper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", 1);
        // "name" is stored as SQL NULL, and "sort" does not exist in this schema.
        values.putNull("name");
        db.insert("book", null, values);
        Book book = readOne(db, new BookMapper());
        assertNull(book.name);
        assertEquals(0, book.sort);
        db.close();
    }
}
