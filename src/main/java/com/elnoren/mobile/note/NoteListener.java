/*
 * Base listener for note and dynamic-list events in which every method does nothing, so a subclass
 * overrides only the callbacks it needs. Every query method returns false, which makes the default
 * read-only: no editing of the note, its texts or its images, and no image deletion.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.DynamicDataInfo;

public class NoteListener {

	/**
	 * Each of these permission checks defaults to false on its own, so enabling editing means
	 * overriding each one that applies.
	 */
	public boolean isEditable() {
		return false;
	}
	
	public boolean canEditText(NoteText t, int position) {
		return false;
	}

	public boolean canEditImage(NoteImage t, int position) {
		return false;
	}

	public boolean canDeleteImage(NoteImage t, int position) {
		return false;
	}

	public void onImageAdded(NoteImage image) {
	}

	public void onImageLongAction(NoteImage t, int position) {
	}
	
	public void onImageAction(NoteImage t, int position) {
	}
	
	public void onTextChanged(String oldText, String newText) {
	}
	
	public void onTextAction(NoteText t, int position) {
	}
	
	public void onNoteDeleted(NoteInfo note) {
	}

	public void onNoteSelected(NoteInfo note) {
	}

	public void onDynamicSelected(DynamicDataInfo dyn) {
	}
	
	public void onDynamicDeleted(DynamicDataInfo dyn) {
	}
	
	public void onDynamicShared(DynamicDataInfo dyn) {
	}
	
	public void onDynamicLiked(DynamicDataInfo dyn) {
	}
	
	public void onDynamicCommented(DynamicDataInfo dyn) {
	}
	
	public void onDynamicTop(DynamicDataInfo dyn) {
	}
	
	public void onDynamicHidden(DynamicDataInfo dyn) {
	}
	
	public void onDynamicReported(DynamicDataInfo dyn) {
	}
	
	public void onRefresh() {
	}
	
	public void onStart() {
	}
	
	public void onEnd() {
	}
	
	public void onIndexChanged(int index) {
	}

}
