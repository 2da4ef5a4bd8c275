package com.elnoren.mobile.note.widget;

/**
 * After an item is removed, focuses the text item that took its place, or the one before it.
 */
class RemoveItemScrollTask implements Runnable {
    final ContentView owner;
    final int index;

    RemoveItemScrollTask(ContentView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        int position = index;
        if (position >= owner.getChildCount()) {
            position = owner.getChildCount() - 1;
        }
        if (position > 0 && !(owner.getChildAt(position) instanceof NoteTextView)) {
            position--;
        }
        owner.focusItemWithOptions(position, true, true);
    }
}
