/*
 * Focus listener that reports regained focus to the topic editor through refreshSubmit; it uses
 * the fragment's focusInitialized flag to skip the first change, whether gain or loss.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class TopicFocusChangeListener implements View.OnFocusChangeListener {

    final TopicEditorFragment fragment;

    TopicFocusChangeListener(TopicEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 首次焦点变化只做标记，之后获得焦点时刷新
        if (fragment.focusInitialized) {
            if (hasFocus) {
                TopicEditorFragment.refreshSubmit(fragment, false);
            }
        } else {
            fragment.focusInitialized = true;
        }
    }
}
