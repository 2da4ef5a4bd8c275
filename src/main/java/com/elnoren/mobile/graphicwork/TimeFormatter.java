package com.elnoren.mobile.graphicwork;

/**
 * Length of a recording as minutes and seconds, e.g. 75 gives "01:15".
 */
class TimeFormatter {

    static String format(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
