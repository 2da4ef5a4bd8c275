/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): one event handed to the
 * registered EMEventListeners. The data is an EMMessage, or a List<EMMessage> for offline messages.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
