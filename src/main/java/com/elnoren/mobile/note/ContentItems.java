package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.note.db.NoteImageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A note's content split into items: NoteText runs (type 1) and NoteImage markers (type 2). After
 * setContentText or updateItems a text item stands before, between and after the images, so the
 * editor always has a place for the cursor. Images are filled from the ones already held, then
 * from the local image table, by code.
 */
public class ContentItems {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();

    public ContentItems(Context context) {
        this.context = context;
    }

    public void setContentText(String content) {
        parse(content, new HashMap<String, NoteImage>());
    }

    /**
     * Joins the items back into content text, image markers included.
     */
    public String getContentText() {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (item instanceof NoteText) {
                String text = ((NoteText) item).getText();
                sb.append(text == null ? "" : text);
            } else if (item instanceof NoteImage) {
                sb.append(((NoteImage) item).getString());
            }
        }
        return sb.toString();
    }

    /**
     * The text alone, without image markers.
     */
    public String getTxtContentText() {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (item instanceof NoteText && ((NoteText) item).getText() != null) {
                sb.append(((NoteText) item).getText());
            }
        }
        return sb.toString();
    }

    /**
     * The image items in content order, each with its index as position.
     */
    public List<NoteImage> getNoteImages() {
        List<NoteImage> images = new ArrayList<NoteImage>();
        for (Object item : items) {
            if (item instanceof NoteImage) {
                NoteImage image = (NoteImage) item;
                image.setPosition(images.size());
                images.add(image);
            }
        }
        return images;
    }

    public List<NoteImage> getAllNoteImages() {
        return getNoteImages();
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int getContentType(int index) {
        Object item = items.get(index);
        if (item instanceof NoteImage) {
            return TYPE_IMAGE;
        }
        return TYPE_TEXT;
    }

    public void remove(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public void remove(NoteImage image) {
        items.remove(image);
    }

    /**
     * Parses the joined content again: markers typed into a text run become image items, and
     * neighbouring text runs merge. Images keep what this object knew of them.
     */
    public void updateItems() {
        Map<String, NoteImage> known = new HashMap<String, NoteImage>();
        for (Object item : items) {
            if (item instanceof NoteImage) {
                NoteImage image = (NoteImage) item;
                known.put(image.getCode(), image);
            }
        }
        parse(getContentText(), known);
    }

    /**
     * Stores every image item in the local image table, so a later sync finds its local file.
     */
    public void updateNoteImgDb() {
        NoteImageDao dao = NoteImageDao.getInstance(context);
        for (NoteImage image : getNoteImages()) {
            dao.saveNoteImage(image);
        }
    }

    private void parse(String content, Map<String, NoteImage> known) {
        items.clear();
        if (content == null) {
            content = "";
        }
        StringBuilder text = new StringBuilder();
        int from = 0;
        while (true) {
            int start = content.indexOf(NoteImage.MARK_START, from);
            int end = start < 0 ? -1 : content.indexOf(NoteImage.MARK_END, start);
            if (start < 0 || end < 0) {
                text.append(content.substring(from));
                break;
            }
            text.append(content, from, start);
            String code = content.substring(start + NoteImage.MARK_START.length(), end);
            items.add(new NoteText(text.toString()));
            text.setLength(0);
            items.add(findImage(code, known));
            from = end + NoteImage.MARK_END.length();
        }
        items.add(new NoteText(text.toString()));
    }

    private NoteImage findImage(String code, Map<String, NoteImage> known) {
        NoteImage image = known.get(code);
        if (image == null && context != null) {
            image = NoteImageDao.getInstance(context).getNoteImageByCode(code);
        }
        if (image == null) {
            image = new NoteImage();
            image.setCode(code);
        }
        return image;
    }
}
