/*
 * Rebuilds a ShareNoteItemImageLayout's children from its own noteImages, skipping null entries
 * and stopping once maxImageCount images have been added; a null list leaves the layout empty.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.util.DensityUtils;

class NoteImageRefresher implements Runnable {
    final ShareNoteItemImageLayout layout;

    NoteImageRefresher(ShareNoteItemImageLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Clearing first keeps a second run from stacking duplicate images.
        this.layout.removeAllViews();
        // The square cell size is computed only on the first run: a third of the width after 18dp
        // is removed, so 1098px with 18dp = 54px gives (1098 - 54) / 3 = 348.
        if (this.layout.itemWidth == 0) {
            this.layout.itemWidth = (this.layout.getWidth() - DensityUtils.dp2px(this.layout.getContext(), 18.0F)) / 3;
            this.layout.itemHeight = this.layout.itemWidth;
        }
        if (this.layout.noteImages != null) {
            int count = 0;
            for (NoteImage noteImage : this.layout.noteImages) {
                if (noteImage == null) continue;
                this.layout.addNoteImage(noteImage);
                // count starts at 1 after the first add, so a maxImageCount of 0 or less never
                // matches and every image is added.
                if (++count != this.layout.maxImageCount) continue;
                break;
            }
        }
    }
}
