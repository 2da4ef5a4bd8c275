package com.elnoren.mobile.live;

/**
 * Gives the last known status of a live stream, for list rows that show live cards.
 */
public interface LiveStatusChecker {
    int queryStatus(String streamName);
}
