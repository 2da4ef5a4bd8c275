package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;

/** A topic opened from a resource: the topic screen of TopicBodyFragment. */
public class TopicDetailFragment extends TopicBodyFragment {

    public static Intent createTopicIntent(Activity activity, String circleId, String bbsid, String circleName, int topicId) {
        return createTopicBodyIntent(activity, circleId, bbsid, circleName, topicId);
    }
}
