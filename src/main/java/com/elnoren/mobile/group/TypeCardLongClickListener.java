package com.elnoren.mobile.group;

/**
 * A long press on the card of a type (a notice, a cloud-disk file, a course, ...) goes to the long-click
 * listeners of the view that shows it, as one on its title card does.
 */
class TypeCardLongClickListener implements ViewAttachment.OnAttachmentLongClickListener {
    final ViewAttachment view;

    TypeCardLongClickListener(ViewAttachment view) {
        this.view = view;
    }

    @Override
    public void onLongClick() {
        view.onLongClick(view);
    }
}
