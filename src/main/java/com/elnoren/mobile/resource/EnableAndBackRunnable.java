/*
 * Runs after a reload that followed an order change: re-enables the editor's submit button, then
 * leaves the screen through onBackPressed.
 */
package com.elnoren.mobile.resource;

class EnableAndBackRunnable implements Runnable {
    final CourseListEditorCallback listener;

    EnableAndBackRunnable(CourseListEditorCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.editor.submitButton.setEnabled(true);
        listener.editor.onBackPressed();
    }
}
