/*
 * Links red packets to a topic reply. attachRedPaper builds the source description from the topic
 * and the reply, then starts a thread whose run method posts each red-packet attachment's id with
 * that description to the update-attachments URL.
 */
package com.elnoren.mobile.redpaper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Ties the red packets sent with a topic reply to that reply on the reward server, off the main
 * thread. The packets get the topic as source (stype "3", as when the packet was opened) and the
 * reply as second level.
 */
public final class RedPaperHelper implements Runnable {

    final RedPaperParam param;
    final List<Attachment> attachments;

    /**
     * Package-private: instances are made only by attachRedPaper, which fills param first.
     */
    RedPaperHelper(RedPaperParam param, List<Attachment> attachments) {
        this.param = param;
        this.attachments = attachments;
    }

    /**
     * Returns at once; the upload runs on a new thread and its outcome is not reported to the
     * caller.
     */
    public static void attachRedPaper(Group group, Topic topic, TopicReply reply, List<Attachment> attachments) {
        RedPaperParam param = new RedPaperParam();
        param.setStype("3");
        param.setSid("" + topic.getId());
        param.setName(topic.getTitle());
        param.setSid3("" + reply.getId());
        param.setName3(reply.getContent());
        new Thread(new RedPaperHelper(param, attachments)).start();
    }

    @Override
    public void run() {
        // Any failure, including a network error, is printed and dropped; nothing is retried.
        try {
            JSONArray array = new JSONArray();
            for (Attachment attachment : attachments) {
                AttRedPacket packet = attachment == null ? null : attachment.getAtt_red_packet();
                // Only red-packet attachments that carry packet data are sent. For a list of one
                // image and one red packet, the array gets one entry.
                if (attachment != null && attachment.getAttachmentType() == Attachment.TYPE_RED_PACKET && packet != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", packet.getId());
                    // Every entry carries the same param, serialized by Gson into a JSON string
                    // nested inside the object.
                    obj.put("attachs", new Gson().toJson(param));
                    array.put(obj);
                }
            }
            // When no attachment qualifies, no request is made.
            if (array.length() > 0) {
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("redpacketAttach", new StringBody(array.toString(), Charset.forName("UTF-8")));
                HttpUtils.post(ApiUrls.updateAttachsUrl(), entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
