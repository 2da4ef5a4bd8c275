/*
 * Rebuilds a ShareNoteItemImageLayout's children from a topic image list given at construction.
 * Null entries are skipped, and it stops once maxImageCount images are in; a null list leaves the
 * layout empty.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.group.TopicImage;
import com.fanzhou.util.DensityUtils;

import java.util.List;

class TopicImageRefresher implements Runnable {
    final ShareNoteItemImageLayout layout;
    /**
     * A raw List, cast to List<TopicImage> only while iterating, so an element of any other type
     * throws ClassCastException there.
     */
    final List topicImages;

    TopicImageRefresher(ShareNoteItemImageLayout layout, List topicImages)
    {
        this.layout = layout;
        this.topicImages = topicImages;
    }

    @Override
    public void run() {
        this.layout.removeAllViews();
        // As with note images, the square cell size is set once, as a third of the width after
        // 18dp is removed.
        if (this.layout.itemWidth == 0) {
            this.layout.itemWidth = (this.layout.getWidth() - DensityUtils.dp2px(this.layout.getContext(), 18.0F)) / 3;
            this.layout.itemHeight = this.layout.itemWidth;
        }
        if (this.topicImages != null) {
            int count = 0;
            for (TopicImage topicImage : (List<TopicImage>) this.topicImages) {
                if (topicImage == null) continue;
                this.layout.addTopicImage(topicImage);
                // count is incremented before the comparison, so a maxImageCount of 0 or less
                // never matches and every image is added.
                if (++count != this.layout.maxImageCount) continue;
                break;
            }
        }
    }
}
