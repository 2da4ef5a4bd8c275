/*
 * Wraps one transparent EditText that both shows and edits a NoteText. Edits are written back into
 * the NoteText as they are typed and reported to the listener with the old and new text. Edit mode
 * starts off and controls focusability and the cursor, so outside it the field can't be typed into
 * and taps go to the listener instead. The container sets the position so callbacks can name the
 * item; focus does nothing until edit mode is on.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.NoteText;

/**
 * One text item of a note's content. In edit mode its text is typed into; otherwise a tap reports
 * onTextAction and a long press canEditText to the listener.
 */
public class NoteTextView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
		TextWatcher {

	private final EditText editText;
	private NoteText noteText;
	private NoteListener contentItemListener;
	/**
	 * Starts false, so the constructor's applyEditMode leaves the field read-only until
	 * setEditMode(true).
	 */
	private boolean editMode = false;
	private int position;

	public NoteTextView(Context context) {
		super(context);
		editText = new EditText(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		editText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		editText.setOnClickListener(this);
		editText.setOnLongClickListener(this);
		editText.addTextChangedListener(this);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		applyEditMode();
	}

	/**
	 * noteText is assigned before setText, so the afterTextChanged echo compares the text with
	 * itself and reports nothing; a null text is shown as empty, which also matches.
	 */
	public void setNoteText(NoteText noteText) {
		this.noteText = noteText;
		editText.setText(noteText.getText() == null ? "" : noteText.getText());
	}

	public String getText() {
		return editText.getText().toString();
	}

	public EditText getEditText() {
		return editText;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setMinHeight(int minHeight) {
		editText.setMinHeight(minHeight);
	}

	public void setEditMode(boolean editMode) {
		if (this.editMode != editMode) {
			this.editMode = editMode;
			applyEditMode();
		}
	}

	private void applyEditMode() {
		editText.setFocusable(editMode);
		editText.setFocusableInTouchMode(editMode);
		editText.setCursorVisible(editMode);
		// Leaving edit mode drops focus, so a field that was focused for typing doesn't keep the
		// cursor.
		if (!editMode) {
			editText.clearFocus();
		}
	}

	public void setContentItemListener(NoteListener contentItemListener) {
		this.contentItemListener = contentItemListener;
	}

	/**
	 * Reports the inner EditText's focus, since that is where focus sits.
	 */
	@Override
	public boolean isFocused() {
		return editText.isFocused();
	}

	/**
	 * Puts the cursor at the end of the text; requestFocus also raises the keyboard.
	 */
	public void focus(boolean scrollY, boolean requestFocus) {
		// Outside edit mode the field isn't focusable, so there is nothing to focus.
		if (!editMode) {
			return;
		}
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
		if (scrollY) {
			// Naming the EditText as the parent's focused child lets a scrolling ancestor bring it
			// into view.
			editText.getParent().requestChildFocus(editText, editText);
		}
		if (requestFocus) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!editMode && contentItemListener != null) {
			contentItemListener.onTextAction(noteText, position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns true, consuming the long press, only when the listener agrees; otherwise the
		// EditText keeps its own long-press handling.
		return !editMode && contentItemListener != null
				&& contentItemListener.canEditText(noteText, position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text typed before any NoteText is attached isn't stored anywhere.
		if (noteText == null) {
			return;
		}
		String oldText = noteText.getText();
		String newText = s.toString();
		// A null old text counts as empty, so an empty field over a null text reports no change;
		// the listener still gets the raw old value, which may be null.
		if (!newText.equals(oldText == null ? "" : oldText)) {
			noteText.setText(newText);
			if (contentItemListener != null) {
				contentItemListener.onTextChanged(oldText, newText);
			}
		}
	}
}
