/*
 * Loads a page of DynamicDataInfo through DataListLoader. Still on the background thread, it
 * stores the images of each entry's note in NoteImageDao before the result is delivered.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.db.NoteImageDao;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

import java.util.List;

/**
 * 动态列表加载器，缓存动态中笔记的图片
 */
public class DynamicNoteLoader extends DataListLoader<DynamicDataInfo> {

	private NoteImageDao imageCache;

	public DynamicNoteLoader(Context context, Bundle args) {
		super(context, args, DynamicDataInfo.class, false);
		imageCache = NoteImageDao.getInstance(context);
	}

	@Override
	public TDataList<DynamicDataInfo> loadInBackground() {
		TDataList<DynamicDataInfo> result = super.loadInBackground();
		// Images are cached only when the result code is 1. Dynamics without a note, and notes
		// without images, are skipped.
		if (result.getResult() == 1) {
			TList<DynamicDataInfo> list = result.getData();
			if (list.getList() != null) {
				for (DynamicDataInfo dyn: list.getList()) {
					NoteInfo note = dyn.getNote();
					if (note != null) {
						List<NoteImage> images = note.getImgs();
						if (images != null) {
							for (NoteImage image : images) {
								imageCache.saveNoteImage(image);
							}
						}
					}
				}
			}
		}
		return result;
	}
}
