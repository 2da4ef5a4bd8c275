/*
 * Loads a page of NoteInfo through DataListLoader. Still on the background thread, it saves each
 * image of each returned note in NoteImageDao, so the images are cached before the list is
 * delivered.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;

import com.elnoren.mobile.note.db.NoteImageDao;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

import java.util.List;

/**
 * NoteList加载器
 */
public class NoteListLoader extends DataListLoader<NoteInfo> {

	private NoteImageDao imageCache;

	public NoteListLoader(Context context, Bundle args) {
		super(context, args, NoteInfo.class, false);
		imageCache = NoteImageDao.getInstance(context);
	}

	@Override
	public TDataList<NoteInfo> loadInBackground() {
		TDataList<NoteInfo> result = super.loadInBackground();
		// Caching happens only for result code 1, and notes without an image list are skipped.
		if (result.getResult() == 1) {
			TList<NoteInfo> notes = result.getData();
			if (notes.getList() != null) {
				for (NoteInfo note: notes.getList()) {
					List<NoteImage> images = note.getImgs();
					if (images != null) {
						for (NoteImage image : images) {
							imageCache.saveNoteImage(image);
						}
					}
				}
			}
		}
		return result;
	}
}
