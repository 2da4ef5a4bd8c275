/*
 * Declares the note_imgs table's columns and SQL types as two parallel arrays; unlike the other
 * tables, it has no upgrade handling.
 */
package com.elnoren.mobile.note.db;

import com.elnoren.core.db.Table;

public class NoteImgTable extends Table {

    public static final String TABLE_NAME = "note_imgs";
    public static final String ID="id";
    public static final String IMG_URL="img_url";
    public static final String LITIMG="litimg";
    public static final String WIDTH="width";
    public static final String HEIGHT="height";
    public static final String LIT_HEIGHT = "lit_height";
    public static final String LIT_WIDTH = "lit_width";
    public static final String LOCAL_PATH = "local_path";
    
    public static final String[] COLUMNS={
        ID,
        IMG_URL,
        LITIMG,
        WIDTH,
        HEIGHT,
        LIT_HEIGHT,
        LIT_WIDTH,
        LOCAL_PATH
    };
    
    /**
     * Matches COLUMNS one for one: ID, IMG_URL, LITIMG and LOCAL_PATH are text, and the four width
     * and height columns are integer.
     */
    public static final String[] COLUMN_TYPES={
        " text",
        " text",
        " text",
        " integer",
        " integer",
        " integer",
        " integer",
        " text"
    };

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

}
