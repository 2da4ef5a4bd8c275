/*
 * Loads a note through the inherited loader, then caches it locally on the worker thread. A note
 * whose creator is the current user is handed to SaveNoteRunnable through a handler post. Every
 * attached image is upserted into the image table. The loaded data is returned unchanged.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.mobile.MobileApi;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.db.NoteImageDao;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import java.util.List;

public class NoteInfoLoader extends DepDataLoader<NoteInfo> {

    private NoteDao noteDao;
    private NoteImageDao imageDao;
    private String currentUserId;

    /**
     * The DAO singletons and user id are read once here; a loader built before the account changes
     * keeps comparing against the old user id.
     */
    public NoteInfoLoader(Context context, Bundle args, Class dataType, boolean includeClass) {
        super(context, args, dataType, includeClass);
        noteDao = NoteDao.getInstance(context);
        imageDao = NoteImageDao.getInstance(context);
        currentUserId = MobileApi.getUserId(context);
    }

    /**
     * Field initializers run inside the constructor, so this Handler binds to the constructing
     * thread's looper and posted runnables run there, not on the background loader thread.
     */
    private Handler handler = new Handler();

    @Override
    public TData<NoteInfo> loadInBackground() {
        TData<NoteInfo> data = super.loadInBackground();
        // Only result code 1 with a non-null payload is treated as a loaded note; any other result
        // goes back to the caller without touching the database.
        if(data != null && data.getResult() == 1 && data.getData() != null) {
            NoteInfo note = data.getData();
            if(currentUserId.equals(note.getCreaterId())) {
                handler.post(new SaveNoteRunnable(this, note));
            }
            List<NoteImage> imgs = note.getImgs();
            if(imgs != null) {
                for(NoteImage image : imgs) {
                    imageDao.saveNoteImage(image);
                }
            }
        }
        return data;
    }

}
