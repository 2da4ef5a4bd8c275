/*
 * Drag rules for a swipe-to-reveal row: a front content view slides left over a back menu view,
 * and whichever one is dragged, the other moves by the same horizontal delta so the two stay
 * joined. Capture is allowed only while the row's canSlide flag is set. After each move the row
 * runs updateStatus and invalidate, and on release it snaps open or closed.
 */
package com.elnoren.mobile.group.ui;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class FolderDragCallback extends ViewDragHelper.Callback {

    final TopicFolderListItem folderItem;

    FolderDragCallback(TopicFolderListItem folderItem) {
        this.folderItem = folderItem;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return folderItem.canSlide;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return folderItem.menuWidth;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // 内容视图只能左移菜单宽度，菜单视图在其收起和展开位置之间移动
        if (child == folderItem.frontView) {
            if (left < -folderItem.menuWidth) {
                left = -folderItem.menuWidth;
            } else if (left > 0) {
                left = 0;
            }
        } else if (child == folderItem.backView) {
            // With itemWidth 500 and menuWidth 150, the menu's left edge stays between 350, fully
            // shown, and 500, just past the right edge.
            if (left < folderItem.itemWidth - folderItem.menuWidth) {
                left = folderItem.itemWidth - folderItem.menuWidth;
            } else if (left > folderItem.itemWidth) {
                left = folderItem.itemWidth;
            }
        }
        return left;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        if (changedView == folderItem.frontView) {
            // Moving the front view shifts the menu by the same dx through a full layout, so the
            // menu edge tracks the content edge.
            folderItem.backView.layout(folderItem.backView.getLeft() + dx,
                    folderItem.backView.getTop(),
                    folderItem.backView.getRight() + dx,
                    folderItem.backView.getBottom());
        } else if (changedView == folderItem.backView) {
            folderItem.frontView.offsetLeftAndRight(dx);
        }
        folderItem.updateStatus();
        folderItem.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // 左滑超过菜单宽度一半或向左甩动时展开，否则收起
        if (xvel == 0 && folderItem.frontView.getLeft() < -folderItem.menuWidth * 0.5f) {
            folderItem.open();
        } else if (xvel < 0) {
            folderItem.open();
        } else {
            folderItem.close();
        }
    }

    @Override
    public void onViewDragStateChanged(int state) {

    }

}
