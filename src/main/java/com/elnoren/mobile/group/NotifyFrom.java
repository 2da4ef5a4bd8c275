package com.elnoren.mobile.group;

/** The screen a change of a group or topic was made on, so that it does not react to its own. */
public enum NotifyFrom {
    TOPICLIST, TOPICBODY, GROUPINFO
}
