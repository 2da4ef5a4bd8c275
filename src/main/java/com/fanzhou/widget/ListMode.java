package com.fanzhou.widget;

/**
 * Whether a list's rows can be swiped open to their actions.
 */
public enum ListMode {
    NORMAL, SWIPE
}
