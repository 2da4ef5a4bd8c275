/*
 * Keeps each topic's body and its reply list on the device as Gson JSON strings in a private
 * SharedPreferences file named "topic_cache", with one key per topic id. Saves use apply, so they
 * are written asynchronously. Reads return null when nothing was stored for that id.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The last loaded body and replies of topics, by topic id, kept on the device. */
public class TopicCache {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public TopicCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_cache", Context.MODE_PRIVATE);
    }

    public void saveTopic(Topic topic) {
        // Only the body is stored, not the whole Topic; for topic id 7 the key is "topic_7", while
        // its replies go under "replies_7".
        prefs.edit().putString("topic_" + topic.getId(), gson.toJson(topic.getTopicBody())).apply();
    }

    public TopicBody getTopicBody(int topicId) {
        String json = prefs.getString("topic_" + topicId, null);
        return json == null ? null : gson.fromJson(json, TopicBody.class);
    }

    public void saveReplies(int topicId, List<TopicReply> replies) {
        prefs.edit().putString("replies_" + topicId, gson.toJson(replies)).apply();
    }

    public List<TopicReply> getReplies(int topicId) {
        String json = prefs.getString("replies_" + topicId, null);
        // The anonymous TypeToken keeps the element type TopicReply at runtime, so Gson builds
        // TopicReply objects rather than generic maps.
        return json == null ? null : gson.<List<TopicReply>>fromJson(json, new TypeToken<List<TopicReply>>() {
        }.getType());
    }
}
