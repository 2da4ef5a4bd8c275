package com.fanzhou.widget;

/**
 * Whether a list's rows can be edited (swiped to their actions) or only read.
 */
public enum ItemMode {
    READ_ONLY, EDITABLE
}
