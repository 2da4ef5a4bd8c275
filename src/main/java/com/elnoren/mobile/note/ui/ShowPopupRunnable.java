package com.elnoren.mobile.note.ui;

import android.view.Gravity;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;

/**
 * Shows the image preview popup above the footer panel and registers it with the popup manager.
 */
class ShowPopupRunnable implements Runnable {
    final CreateNoteFragment owner;

    ShowPopupRunnable(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Height of the footer panel in pixels, read when the runnable runs.
        int bottomBarHeight = owner.findView(R.id.fl_footer_panel).getHeight();
        int offset = DensityUtils.dp2px(owner.context, 50.0f);
        // Anchored bottom right, 12 dp in from the right edge, raised by the footer height plus 50
        // dp: a 120 px footer plus 150 px gives 270 px.
        owner.imagePreviewPopup.showAtLocation(owner.contentView, Gravity.BOTTOM | Gravity.RIGHT,
                DensityUtils.dp2px(owner.context, 12.0f), bottomBarHeight + offset);
        PopupManager.getInstance().addPopup(owner.imagePreviewPopup);
    }
}
