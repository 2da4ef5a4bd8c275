/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): the chat settings the app
 * makes. Notifications are the app's own (MessageNotifier), so they are only kept here.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

    private boolean requireDeliveryAck;
    private boolean requireAck;
    private boolean showNotificationInBackground;
    private int numberOfMessagesLoaded;
    private List<String> groupsOfNotificationDisabled = new ArrayList<String>();
    private List<String> usersOfNotificationDisabled = new ArrayList<String>();

    EMChatOptions() {
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setShowNotificationInBackgroud(boolean show) {
        this.showNotificationInBackground = show;
    }

    public void setNumberOfMessagesLoaded(int number) {
        this.numberOfMessagesLoaded = number;
    }

    public void setGroupsOfNotificationDisabled(List<String> groups) {
        this.groupsOfNotificationDisabled = groups;
    }

    public void setUsersOfNotificationDisabled(List<String> users) {
        this.usersOfNotificationDisabled = users;
    }
}
