package com.fanzhou.widget;

/**
 * The modes of a pull list: which of its two pulls is offered. Pulling down refreshes; pulling up
 * loads more.
 */
public final class PullDownView {

    /** Pull-down refresh shown, pull-up hidden. */
    public static final int MODE_VISIBLE_PULLDOWN_HIDDEN_PULLUP = 1;
    /** Pull-up shown, pull-down refresh hidden. */
    public static final int MODE_VISIBLE_PULLUP_HIDDEN_PULLDOWN = 2;

    private PullDownView() {
    }
}
