/*
 * Holds the open-course data posted from a web page: a list of attachments, each wrapping one
 * lesson. The lesson carries the same seven string fields as Att_CourseInfo, but these classes are
 * Serializable rather than Parcelable. The nesting follows the JSON shape given in the class
 * comment.
 */
package com.elnoren.mobile.opencourse;

import java.io.Serializable;
import java.util.List;

/**
 * 网页转发过来的公开课信息（JSON：{"attachment":[{"att_lesson":{...}}]}）。
 */
public class CourseInfoBean implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; a JSON payload without an "attachment" key leaves it that way, so callers
     * must check before iterating.
     */
    private List<AttachmentBean> attachment;

    public List<AttachmentBean> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<AttachmentBean> attachment) {
        this.attachment = attachment;
    }

    /**
     * One list entry; its only content is the lesson under the "att_lesson" key.
     */
    public static class AttachmentBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private AttLessonBean att_lesson;

        public AttLessonBean getAtt_lesson() {
            return att_lesson;
        }

        public void setAtt_lesson(AttLessonBean att_lesson) {
            this.att_lesson = att_lesson;
        }

        /**
         * The lesson itself. It has the same fields as Att_CourseInfo, so any move from one type
         * to the other has to copy each field by hand.
         */
        public static class AttLessonBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String uid;
            private String uname;
            private String loginname;
            private String name;
            private String imageurl;
            private String surl;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getLoginname() {
                return loginname;
            }

            public void setLoginname(String loginname) {
                this.loginname = loginname;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }

            public String getSurl() {
                return surl;
            }

            public void setSurl(String surl) {
                this.surl = surl;
            }
        }
    }
}
