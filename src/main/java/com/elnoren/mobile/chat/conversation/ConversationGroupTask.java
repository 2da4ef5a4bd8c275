/*
 * Reacts to a finished group task. On success it reads the group with its members from
 * ChatManager, turns it into a ChatCourseInfo with ConversationListLoader.parseCourseInfo, and
 * hands it to the course callback.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.easemob.chat.EMGroup;
import com.fanzhou.task.TaskCallbackAdapter;

    class ConversationGroupTask extends TaskCallbackAdapter {
        final ConversationListLoader conversationManager;
        final String groupId;
        final ConversationListLoader.CourseInfoCallback courseCallback;

        ConversationGroupTask(ConversationListLoader conversationManager, String groupId,
                             ConversationListLoader.CourseInfoCallback courseCallback) {
            this.conversationManager = conversationManager;
            this.groupId = groupId;
            this.courseCallback = courseCallback;
    }

    @Override public void onPostExecute(Object result) {
            // This is an identity check against the cached Boolean.TRUE, which autoboxed true
            // values share. False, null or a non-Boolean result does nothing.
            if (result == Boolean.TRUE) {
                EMGroup emGroup = ChatManager.getGroupWithMembers(groupId);
                ChatCourseInfo group = ConversationListLoader.parseCourseInfo(conversationManager, emGroup);
                if (group != null && courseCallback != null) {
                courseCallback.onCourseInfo(group);
                }
            }
        }
    }
