/*
 * Tells MyTopicListActivity which topics to keep: those whose content or title contains "@"
 * followed by the current user's real name.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.login.AccountManager;

/** The topics in my groups that mention me ("@" and my name). */
public class AtMeActivity extends MyTopicListActivity {

    @Override
    boolean matches(Topic topic) {
        String name = AccountManager.getInstance(this).getCurrentUser().getRealName();
        String mention = "@" + (name == null ? "" : name);
        // A null or empty name matches nothing; otherwise a bare "@" would match every mention.
        return name != null && !name.isEmpty()
                && ((topic.getContent() != null && topic.getContent().contains(mention))
                || (topic.getTitle() != null && topic.getTitle().contains(mention)));
    }
}
