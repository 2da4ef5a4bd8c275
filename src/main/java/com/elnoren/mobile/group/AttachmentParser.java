package com.elnoren.mobile.group;

import java.util.List;

/** Reads the attachments a forwarded special, region or course is given as (see AttachmentBuilder). */
public class AttachmentParser {

    public static List<Attachment> parseSubjectAttachments(int sourceType, String json) {
        return AttachmentBuilder.attachmentsFromSubjectJson(sourceType, json);
    }

    public static List<Attachment> parseRegionAttachments(int sourceType, String json) {
        return AttachmentBuilder.attachmentsFromRegionJson(sourceType, json);
    }

    public static List<Attachment> parseCourseAttachments(String json) {
        return AttachmentBuilder.attachmentsFromCourseJson(json);
    }
}
