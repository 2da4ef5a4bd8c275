/*
 * Fills CourseListEditorActivity from the local resource list. It shows the loading view when
 * loading starts. On success it hides the view, replaces the editor's resources in place and
 * refreshes the adapter.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import java.util.List;

class CourseListEditorCallback implements ResourceLoadManager.ResourceListListener {
    final CourseListEditorActivity editor;

    CourseListEditorCallback(CourseListEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onStart() {
        editor.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSucceeded(List<Resource> resource) {
        editor.loadingView.setVisibility(View.GONE);
        editor. resources.clear();
        editor. resources.addAll(resource);
        editor.adapter.notifyDataSetChanged();
        // When the editor flagged a changed order, the flag is cleared and the re-enable-and-leave
        // step is posted to the editor's handler instead of running inline.
        if (editor.orderChanged) {
            editor.orderChanged = false;
            editor.handler.post(new EnableAndBackRunnable(this));
        }
    }
}
