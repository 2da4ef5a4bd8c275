/*
 * Sends the server the red-packet attachments of a note. run collects each red-packet attachment's
 * id together with a JSON copy of the note's identifying data, then posts all entries in one
 * multipart request. HttpUtils.post returns the reply string, so run waits for the response on
 * whatever thread executes it.
 */
package com.elnoren.mobile.redpaper;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.fanzhou.util.HttpUtils;
import com.orhanobut.logger.Logger;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

//更新附件信息至业务服务器
final class RedPaperAttachUploader implements Runnable {

    final Note note;
    /**
     * Raw list. The list must not be null, and every element must be an Attachment or null,
     * because the iteration and cast in run sit outside any try.
     */
    final List attachments;

    RedPaperAttachUploader(Note note, List attachments) {
        this.note = note;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        // One parameter object describes the note for every entry: sid is the note's cid, name is
        // its title, and stype is the fixed value "3".
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setSid(note.getCid());
        redPaperParam.setName(note.getTitle());
        redPaperParam.setStype("3");

        JSONArray jsonArray = new JSONArray();

        for (Object _attach : attachments) {
            Attachment attachment = (Attachment) _attach;
            if (null == attachment) {
                continue;
            }
            // 19: red packet attachment
            if (attachment.getAttachmentType() == Attachment.TYPE_RED_PACKET&&attachment.getAtt_red_packet()!=null) {
                try {
                    AttRedPacket attRedPacket = attachment.getAtt_red_packet();
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", attRedPacket.getId());
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The note data is stored as a JSON string rather than a nested object, so
                    // each entry carries the same escaped text. An exception here drops only this
                    // entry, and the loop goes on to the next attachment.
                    jsonObj.put("attachs", gson.toJson(redPaperParam));
                    jsonArray.put(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When no attachment qualifies, no request is made.
        if (jsonArray.length() > 0) {
            try {
                String url = ApiUrls.updateAttachsUrl();
                MultipartEntity e = new MultipartEntity();
                // All entries travel as one UTF-8 text part named redpacketAttach. The reply is
                // only logged and failures are only printed, so the caller learns nothing of the
                // outcome.
                e.addPart("redpacketAttach", new StringBody(jsonArray.toString(), Charset.forName("UTF-8")));
                String result = HttpUtils.post(url, e);
                Logger.d(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
