/*
 * Builds Attachment objects from the app's topics, groups, notes, resources, notices, cloud files,
 * courses and chat data, and opens ForwardActivity with a SourceData, a mode and an optional list
 * of attachments. Most create methods pick a fixed attachment type number, copy the needed fields
 * into the part of the Attachment that matches that type, and return the new Attachment.
 * getAttachmentShareUrl later reads a link back from the part chosen by the same type number. The
 * three launch methods all go through startForwardActivity, which packs everything into one
 * Bundle. All methods are static and the class keeps no fields.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.fanya.common.model.ForwardSetting;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskUtils;
import com.elnoren.mobile.group.AttGroup;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.SubjectSettings;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.opencourse.Att_CourseInfo;
import com.elnoren.mobile.opencourse.CourseInfoBean;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AttachmentFactory {

    /**
     * Starts forwarding with mode 0, no preset attachments and request code 0, so the activity is
     * started without waiting for a result.
     */
    public static void launchForward(Context context, SourceData sourceData) {
        startForwardActivity(context, 0, sourceData, null, 0);
    }

    /**
     * A result is requested only when requestCode is non-zero and context is an Activity;
     * otherwise this behaves like launchForward.
     */
    public static void launchForwardForResult(Context context, SourceData sourceData, int requestCode) {
        startForwardActivity(context, 0, sourceData, null, requestCode);
    }


    /**
     * Passes request code 0, so no result is requested; attachments may be null, and then null is
     * what the Bundle holds under the attachments key.
     */
    public static void launchForwardMode(Context context,
                                         int mode,
                                         SourceData sourceData,
                                         ArrayList<Attachment> attachments) {
        startForwardActivity(context, mode, sourceData, attachments, 0);
    }

    /**
     * The Bundle keys sourceData, forwardMode and attachments are the contract with whatever reads
     * this Intent, so they must stay in step with that reader.
     */
    public static void startForwardActivity(Context context,
                                            int mode,
                                            SourceData sourceData,
                                            ArrayList<Attachment> attachments,
                                            int requestCode) {
        Intent intent = new Intent(context, ForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sourceData", sourceData);
        bundle.putInt("forwardMode", mode);
        bundle.putParcelableArrayList("attachments", attachments);
        intent.putExtras(bundle);
        // A request code of 0 means no result is wanted, and a non-Activity context has no
        // startActivityForResult, so both cases fall back to startActivity. Example: requestCode 5
        // with an Activity waits for a result; requestCode 5 with an application context does not.
        if (requestCode != 0 &&
                Activity.class.isInstance(context)) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Produces a type 1 attachment. When the topic has a topic body, the creator, time, id, title,
     * content and images come from the body, otherwise from the topic itself; the share URL and
     * group always come from the topic.
     */
    public static Attachment createTopicAttachment(Topic topic){
        Attachment attachment=new Attachment();
        attachment.setAttachmentType(1);
        AttTopic attTopic=new AttTopic();
        attTopic.setShareUrl(topic.getShareUrl());
        Group group=topic.getGroup();
        AttGroup attGroup=new AttGroup();
        attGroup.setId(group.getId());
        attGroup.setBbsId(group.getBbsid());
        attGroup.setName(group.getName());
        // The logo image URL wins when non-empty; only if it gives nothing is the whole photo list
        // used. If both are empty, setAvatars is not called and the avatars keep their default.
        List<String> src=new ArrayList<>();
        if(group.getLogo_img()!=null){
            String imgUrl=group.getLogo_img().getImgUrl();
            if(!StringUtils.isEmpty(imgUrl)){
                src.add(imgUrl);
            }
        }
        if(src.isEmpty()){
            List<String> tempStr=group.getPhotoList();
            if(tempStr!=null&&!tempStr.isEmpty()){
                src.addAll(tempStr);
            }
        }
        if(!src.isEmpty()){
            attGroup.setAvatars(src);
        }
        attGroup.setCreatorId(group.getCreaterId());
        attGroup.setCreatorName(group.getCreateRealName());
        attGroup.setCreateTime(group.getCreateTime());
        attTopic.setAtt_group(attGroup);
        // The numeric creator id becomes a String by concatenation, so an id of 42 is stored as
        // "42".
        attTopic.setCreatorId(topic.getTopicBody()==null?(topic.getCreaterId()+""):(topic.getTopicBody().getCreaterId()+""));
        attTopic.setCreatorName(topic.getTopicBody()==null?topic.getCreaterName():topic.getTopicBody().getCreaterName());
        // Avatar and organization are set only when non-empty, and title and content only when not
        // blank, so empty values leave the AttTopic fields untouched instead of storing blanks.
        if(!StringUtils.isEmpty(topic.getTopicBody()==null?topic.getPhoto():topic.getTopicBody().getPhoto())){
            attTopic.setCreatorAvatar(topic.getTopicBody()==null?topic.getPhoto():topic.getTopicBody().getPhoto());
        }
        if(!StringUtils.isEmpty(topic.getTopicBody()==null?topic.getCreaterFacility():topic.getTopicBody().getCreaterFacility())){
            attTopic.setCreatorOrganization(topic.getTopicBody()==null?topic.getCreaterFacility():topic.getTopicBody().getCreaterFacility());
        }
        attTopic.setCreateTime(topic.getTopicBody()==null?topic.getCreate_time():topic.getTopicBody().getCreate_time());
        attTopic.setId(topic.getTopicBody()==null?topic.getId():topic.getTopicBody().getId());
        if(!StringUtils.isBlank(topic.getTopicBody()==null?topic.getTitle():topic.getTopicBody().getTitle())){
            attTopic.setTitle(topic.getTopicBody()==null?topic.getTitle():topic.getTopicBody().getTitle());
        }
        // The body supplies text_content while a topic without a body supplies content; both feed
        // the same content field.
        if(!StringUtils.isBlank(topic.getTopicBody()==null?topic.getContent():topic.getTopicBody().getText_content())){
            attTopic.setContent(topic.getTopicBody()==null?topic.getContent():topic.getTopicBody().getText_content());
        }
        List<String> images=new ArrayList<>();
        // Image URLs are copied in order with no filtering, so a TopicImage with an empty URL
        // still adds an entry; the list is attached only when it ends up non-empty.
        List<TopicImage> topicImages=topic.getTopicBody()==null?topic.getContent_imgs():topic.getTopicBody().getImg_data();
        if(topicImages!=null&&!topicImages.isEmpty()){
            for(TopicImage topicImage:topicImages){
                images.add(topicImage.getImgUrl());
            }
        }
        if(!images.isEmpty()){
            attTopic.setImages(images);
        }
        attachment.setAtt_topic(attTopic);
        return attachment;
    }

    /**
     * Produces a type 7 attachment. The photo list is used as the group logo whenever it is
     * non-null, even if empty; only a null list falls back to a one-element list holding the logo
     * image URL, and that branch needs getLogo_img to be non-null.
     */
    public static Attachment createGroupAttachment(Group group) {
        AttGroupInfo tAttGroup = new AttGroupInfo();
        tAttGroup.setGroupId(group.getId());
        tAttGroup.setGroupName(group.getName());
        tAttGroup.setBbsId(group.getBbsid());
        tAttGroup.setShareUrl(group.getShareUrl());
        if (group.getPhotoList() != null) {
            tAttGroup.setGroupLogo(group.getPhotoList());
        } else {
            List<String> groupLogos = new ArrayList<>();
            groupLogos.add(group.getLogo_img().getImgUrl());
            tAttGroup.setGroupLogo(groupLogos);
        }
        tAttGroup.setCreateTime(group.getCreateTime());
        tAttGroup.setCreatorId(group.getCreaterId());
        tAttGroup.setCreatorLogo(group.getLogo());
        tAttGroup.setCreatorName(group.getCreateRealName());
        tAttGroup.setInviteCode(group.getInviteCode());

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(7);
        attachment.setAtt_group(tAttGroup);
        return attachment;
    }

    /**
     * Passes a NoteInfo through unchanged; any other Note is converted and then stamped with the
     * given user's id, real name and avatar as creator, so userInfo is only read in that branch.
     */
    public static Attachment createNoteAttachmentFromNote(Context ctx, Note note, UserInfo userInfo) {
        if (note instanceof NoteInfo) {
            return createNoteInfoAttachment(ctx, (NoteInfo) note);
        } else {
            NoteInfo noteInfo = NoteInfo.convertFromNote(note);
            noteInfo.setCreaterId(userInfo.getId());
            noteInfo.setCreaterName(userInfo.getRealName());
            noteInfo.setCreaterPic(userInfo.getAvatarUrl());
            return createNoteInfoAttachment(ctx, noteInfo);
        }
    }

    /**
     * Produces a type 2 attachment whose create time is the note's update time. ContentItems
     * parses the stored content once, and both the plain text and the image list come from that
     * parse; images with an empty URL are dropped, and the list is set even when empty.
     */
    public static Attachment createNoteInfoAttachment(Context ctx, NoteInfo noteInfo) {
        AttNote atNote = new AttNote();
        atNote.setShareUrl(noteInfo.getShareUrl());
        atNote.setCreatorId(noteInfo.getCreaterId());
        atNote.setCreatorName(noteInfo.getCreaterName());
        atNote.setCreateTime(noteInfo.getUpdateTime());
        atNote.setCreatorAvatar(noteInfo.getCreaterPic());
        atNote.setCid(noteInfo.getCid());
        atNote.setTitle(noteInfo.getTitle());

        ContentItems items = new ContentItems(ctx);
        items.setContentText(noteInfo.getContent());
        atNote.setContentTxt(items.getTxtContentText());

        ArrayList<String> images = new ArrayList<>();
        for (NoteImage img : items.getAllNoteImages()) {
            if (!StringUtils.isEmpty(img.getImgUrl())) {
                images.add(img.getImgUrl());
            }
        }
        atNote.setImages(images);

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(2);
        attachment.setAtt_note(atNote);
        return attachment;
    }

    /**
     * Produces a type 10 attachment that carries the NoteBook directly, with no separate Att part
     * built from its fields.
     */
    public static Attachment createNotebookAttachment(NoteBook noteBook) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(10);
        attachment.setAtt_notebook(noteBook);
        return attachment;
    }

    // Builds an attachment of the given type from its JSON description; null if it can't be parsed.
    public static Attachment createAttachmentFromJson(String json, int attachmentType) {
        // Types 3, 4, 5 and 6 share one layout: a cataid string, a quoteInfo object and a content
        // object. A missing quoteInfo or content throws inside the try, the exception is caught,
        // and the method ends up returning null.
        if (attachmentType == 3 || attachmentType == 4 || attachmentType == 5 || attachmentType == 6) {
            try {
                JSONObject root = new JSONObject(json);
                final String cataId = root.optString("cataid");
                JSONObject quoteInfo = root.optJSONObject("quoteInfo");
                JSONObject content = root.optJSONObject("content");
                AttSubject subject = new AttSubject();
                subject.setUnifiedCateID(cataId);
                subject.setCategory(quoteInfo.optInt("transferType"));
                subject.setCategoryName(quoteInfo.optString("transferTypeTitle"));
                subject.setTransferKey(quoteInfo.optString("transferKey"));

                // Category 0 fills the subject fields only; category 1 puts title and link on the
                // subject and description, content and description link on the chapter fields. Any
                // other category keeps only the cataid, category, category name, key and settings.
                if (subject.getCategory() == 0) {
                    subject.setSubjectLogo(quoteInfo.optString("transferLogo"));
                    subject.setSubjectTitle(quoteInfo.optString("transferTitle"));
                    subject.setSubjectDescription(quoteInfo.optString("transferDescription"));
                    subject.setSubjectLink(quoteInfo.optString("transferLink"));
                } else if (subject.getCategory() == 1) {
                    subject.setSubjectTitle(quoteInfo.optString("transferTitle"));
                    subject.setSubjectLink(quoteInfo.optString("transferLink"));
                    subject.setChapterLogo(quoteInfo.optString("transferLogo"));
                    subject.setChapterTitle(quoteInfo.optString("transferDescription"));
                    subject.setChapterDescription(quoteInfo.optString("transferContent"));
                    subject.setChapterLink(quoteInfo.optString("transferDescriptionLink"));
                    subject.setTabBarShowFlag(quoteInfo.optString("tabBarShowFlag"));
                }
                // The whole content object is mapped onto SubjectSettings by matching Gson field
                // names.
                subject.setSettings(new Gson().fromJson(content.toString(), SubjectSettings.class));
                //create an attachment
                Attachment attachment = new Attachment();
                attachment.setAttachmentType(attachmentType);
                attachment.setAtt_subject(subject);
                return attachment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (attachmentType == 16) {
            try {
                JSONObject jsonobject = new JSONObject(json);
                JSONObject jsonobjectsub = jsonobject.optJSONObject("content");
                if(jsonobjectsub != null) {
                    Region region = new Gson().fromJson(jsonobjectsub.toString(), Region.class);
                    if(region != null) {
                        //create an attachment
                        Attachment attachment = new Attachment();
                        attachment.setAttachmentType(attachmentType);
                        attachment.setAtt_region(region);
                        return attachment;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (attachmentType == 17) {
            try {
                JSONObject jsonobject = new JSONObject(json);
                AttCourse course = new AttCourse();
                JSONObject jsonobjectsub = jsonobject.optJSONObject("content");
                ForwardSetting forwardSetting = new Gson().fromJson(jsonobjectsub.toString(), ForwardSetting.class);
                course.setforwardCourse(forwardSetting);
                course.setKnowledgeId(jsonobjectsub.optString("chapterid"));
                JSONObject object1 = jsonobject.optJSONObject("quoteInfo");
                course.setKnowledgeLabel(object1.optString("transferDescription"));
                course.setKnowledgeLogo(object1.optString("transferLogo"));
                course.setKnowledgeUrl(object1.optString("transferDescriptionLink"));
                course.setKnowledgeContent(object1.optString("transferContent"));
                course.setCourseName(object1.optString("transferTitle"));
                //create attachment
                Attachment attachment = new Attachment();
                attachment.setAttachmentType(attachmentType);
                attachment.setAtt_course(course);
                return attachment;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached for any type other than 3, 4, 5, 6, 16 and 17, and after any caught parse
        // failure.
        return null;
    }

    /**
     * Chooses the attachment by the resource's cataid. Returns null when the cataid matches none
     * of the five handled values, or when the 100000019 content does not parse to a YunPan.
     */
    public static Attachment createResourceAttachment(Resource resource, UserInfo userInfo) {
        String cataID = resource.getCataid();
        Attachment attachment = null;
        // Both cataids give a category 0 subject built from the parsed AppInfo, with the author as
        // description; 100000001 maps to type 3 and 100000006 to type 6. The cast requires
        // parseContent to return an AppInfo for these ids.
        if ("100000001".equals(cataID) || "100000006".equals(cataID)) {
            AppInfo appInfo = (AppInfo) ResourceUtils.parseContent(resource);
            String logoUrl = appInfo.getLogoUrl();
            AttSubject subject = new AttSubject();
            subject.setCategory(0);
            subject.setSubjectLogo(logoUrl);
            subject.setSubjectTitle(appInfo.getName());
            subject.setSubjectDescription(appInfo.getAuthor());
            subject.setSubjectLink(appInfo.getUrl());
            SubjectSettings settings = new SubjectSettings();
            settings.setUseClientTool(appInfo.getUseClientTool());
            subject.setSettings(settings);
            //create an attachment
            attachment = new Attachment();
            if ("100000001".equals(cataID)) {
                attachment.setAttachmentType(3);
            } else if ("100000006".equals(cataID)) {
                attachment.setAttachmentType(6);
            }
            attachment.setAtt_subject(subject);

        } else if ("100000017".equals(cataID)) {
            // Produces a type 11 attachment carrying the resource's raw content, with its owner as
            // creator.
            AttResource attSticknote = new AttResource();
            attSticknote.setContent(resource.getContent());
            attSticknote.setCreatorId(resource.getOwner());
            if (StringUtils.isEmpty(attSticknote.getCreatorId())) { // creatorId为空时使用当前用户Id
                attSticknote.setCreatorId(userInfo.getId());
            }
            attachment = new Attachment();
            attachment.setAtt_resource(attSticknote);
            attachment.setAttachmentType(11);
        } else if ("100000018".equals(cataID)) {
            // Produces a type 16 attachment holding the parsed Region; the cast requires
            // parseContent to return a Region or null for this cataid.
            Region region = (Region) ResourceUtils.parseContent(resource);
            attachment = new Attachment();
            attachment.setAttachmentType(16);
            attachment.setAtt_region(region);
        } else if ("100000019".equals(cataID)) {
            Object object = ResourceUtils.parseContent(resource);
            if (object instanceof YunPan) {
                YunPan yunPan = (YunPan) object;
                AttCloudDiskFile attachCloudDiskFile = new AttCloudDiskFile();
                attachCloudDiskFile.setIcon(yunPan.getIcon());
                attachCloudDiskFile.setDownPath(yunPan.getDownPath());
                attachCloudDiskFile.setIsfile(yunPan.isfile());
                attachCloudDiskFile.setModtime(yunPan.getModtime());
                // fileSize holds the text produced by CloudDiskUtils.formatSize, while size keeps
                // the raw string; a size that is not a decimal long makes Long.parseLong throw
                // NumberFormatException out of this method.
                attachCloudDiskFile.setFileSize(CloudDiskUtils.formatSize(Long.parseLong(yunPan.getSize())));
                attachCloudDiskFile.setSize(yunPan.getSize());
                attachCloudDiskFile.setSuffix(yunPan.getSuffix());
                attachCloudDiskFile.setName(yunPan.getName());
                attachCloudDiskFile.setFileId(yunPan.getId());
                attachCloudDiskFile.setAuthor(yunPan.getAuthor());
                // Author and uid fall back to the current user's real name and id when the YunPan
                // leaves them empty.
                if (StringUtils.isEmpty(attachCloudDiskFile.getAuthor())) {
                    attachCloudDiskFile.setAuthor(userInfo.getRealName());
                }
                attachCloudDiskFile.setUid(yunPan.getAuthorUID());
                if (StringUtils.isEmpty(attachCloudDiskFile.getUid())) {
                    attachCloudDiskFile.setUid(userInfo.getId());
                }
                attachment = new Attachment();
                attachment.setAtt_clouddisk(attachCloudDiskFile);
                attachment.setAttachmentType(18);
                return attachment;
            }
        }
        return attachment;
    }

    /**
     * Produces a type 8 attachment that wraps the given NoticeInfo itself, so the caller's object
     * is changed: its attachment and attachment list are cleared and its content may be shortened.
     */
    public static Attachment createNoticeAttachment(NoticeInfo noticeInfo) {
        noticeInfo.setList_attachment(null);
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(8);
        noticeInfo.setAttachment(null);
        noticeInfo.setList_attachment(null);
        String title = noticeInfo.getContent();
        // Content longer than 30 characters is cut to its first 28; content of 30 characters or
        // fewer, blank content and null are kept as they are. Example: a 35-character text becomes
        // 28 characters, while a 30-character text stays whole.
        noticeInfo.setContent(!StringUtils.isBlank(title) && title.length() > 30 ? title.substring(0, 28) : title);
        attachment.setAtt_notice(noticeInfo);
        return attachment;
    }

    /**
     * Produces a type 18 attachment like the 100000019 resource path, but author and uid always
     * come from the current user, the file id comes from the ForwardCloudFile, and its content is
     * kept as the info JSON string.
     */
    public static Attachment createCloudFileAttachment(ForwardCloudFile forwardCloudFile, UserInfo userInfo) {
        CloudDiskFile cloudDiskFile = forwardCloudFile.getCloudFile();
        AttCloudDiskFile attachCloudDiskFile = new AttCloudDiskFile();
        attachCloudDiskFile.setSuffix(cloudDiskFile.getSuffix());
        attachCloudDiskFile.setModtime(cloudDiskFile.getModtime());
        attachCloudDiskFile.setIcon(cloudDiskFile.getIcon());
        attachCloudDiskFile.setName(cloudDiskFile.getName());
        attachCloudDiskFile.setDownPath(cloudDiskFile.getDownPath());
        // As in the resource path, the size string must parse as a long, or Long.parseLong throws.
        attachCloudDiskFile.setFileSize(CloudDiskUtils.formatSize(Long.parseLong(cloudDiskFile.getSize())));
        attachCloudDiskFile.setSize(cloudDiskFile.getSize());
        attachCloudDiskFile.setAuthor(userInfo.getRealName());
        attachCloudDiskFile.setUid(userInfo.getId());
        attachCloudDiskFile.setIsfile(cloudDiskFile.isfile());
        attachCloudDiskFile.setFileId(forwardCloudFile.getId());
        attachCloudDiskFile.setInfoJsonStr(forwardCloudFile.getContent());

        Attachment attachment = new Attachment();
        attachment.setAttachmentType(18);
        attachment.setAtt_clouddisk(attachCloudDiskFile);
        return attachment;
    }

    /**
     * Produces a type 24 attachment; getAttachmentShareUrl reads its download URL as the link.
     */
    public static Attachment createAppDownloadAttachment(AppDownLoadObj appDownLoadObj) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(24);
        attachment.setAtt_appdownload(appDownLoadObj);
        return attachment;
    }

    /**
     * Returns null for a null attachment, for types with no link, or when the matching part is absent.
     * Types 1 and 2 expect their part to be non-null.
     */
    public static String getAttachmentShareUrl(Attachment attachment){
        // Dispatches on the type number; types with no branch here, such as 5, 10, 11, 18 or 20,
        // keep null.
        String shareUrl = null;
        if(attachment != null) {
            int attachmentType = attachment.getAttachmentType();
            if(attachmentType == 1){//话题
                shareUrl = attachment.getAtt_topic().getShareUrl();
            }else if(attachmentType == 2){//笔记
                shareUrl = attachment.getAtt_note().getShareUrl();
            }else if(attachmentType == 3
                    || attachmentType == 6
                    || attachmentType == 4) {
                AttSubject attSubject = attachment.getAtt_subject();
                if(attSubject != null) {
                    if(attSubject != null) {
                        // Category 0 subjects use the subject link; every other category,
                        // including 1, uses the chapter link.
                        if (attSubject.getCategory() == 0) {
                            shareUrl = attSubject.getSubjectLink();
                        } else {
                            shareUrl = attSubject.getChapterLink();
                        }
                    }
                }
            }else if(attachmentType == 16){
                Region region = attachment.getAtt_region();
                if(region != null) {
                    shareUrl = region.getAppUrl();
                }
            }else if(attachmentType == 17){
                AttCourse attCourse = attachment.getAtt_course();
                if(attCourse != null) {
                    shareUrl = attCourse.getKnowledgeUrl();
                }
            }else if(attachmentType == 8){//通知
                if(attachment.getAtt_notice() != null) {
                    shareUrl = attachment.getAtt_notice().getShareUrl();
                }
            }else if(attachmentType == 24){//下载应用
                if(attachment.getAtt_appdownload() != null) {
                    shareUrl = attachment.getAtt_appdownload().getDownloadUrl();
                }
            }else if(attachmentType == 7){
                if(attachment.getAtt_group() != null) {
                    shareUrl = attachment.getAtt_group().getShareUrl();
                }
            }
        }
        return shareUrl;
    }

    /**
     * Produces a type 20 attachment holding the user info as given.
     */
    public static Attachment createUserAttachment(UserForwordInfo userForwordInfo) {
        Attachment attachment = new Attachment();
        attachment.setAtt_user(userForwordInfo);
        attachment.setAttachmentType(20);
        return attachment;
    }

    /**
     * Produces a type 21 attachment from the first entry of the bean's attachment list, so that
     * list must hold at least one entry; any further entries are ignored.
     */
    public static Attachment createLessonAttachment(CourseInfoBean courseInfoBean) {
        Attachment attachment = new Attachment();
        Att_CourseInfo att_courseInfo=new Att_CourseInfo();
        CourseInfoBean.AttachmentBean.AttLessonBean attLesson=courseInfoBean.getAttachment().get(0).getAtt_lesson();
        att_courseInfo.setId(attLesson.getId());
        att_courseInfo.setUid(attLesson.getUid());
        att_courseInfo.setImageurl(attLesson.getImageurl());
        att_courseInfo.setLoginname(attLesson.getLoginname());
        att_courseInfo.setName(attLesson.getName());
        att_courseInfo.setSurl(attLesson.getSurl());
        att_courseInfo.setUname(attLesson.getUname());
        attachment.setAtt_lesson(att_courseInfo);
        attachment.setAttachmentType(21);
        return attachment;
    }

    /**
     * Produces a type 23 attachment; createConversationAttachment builds the same type from a
     * conversation.
     */
    public static Attachment createChatGroupAttachment(AttChatGroup chatGroup) {
        Attachment attachment = new Attachment();
        attachment.setAtt_chat_group(chatGroup);
        attachment.setAttachmentType(23);
        return attachment;
    }

    /**
     * Copies the conversation's id, title and picture list into a new AttChatGroup. The pictures
     * go into a new ArrayList, so later changes to the conversation's list do not reach the
     * attachment; getListPic must not return null.
     */
    public static Attachment createConversationAttachment(ConversationInfo conversationInfo) {
        Attachment attachment = new Attachment();
        AttChatGroup attChatGroup = new AttChatGroup();
        attChatGroup.setGroupId(conversationInfo.getId());
        attChatGroup.setGroupName(conversationInfo.getTitle());
        attChatGroup.setListPic(new ArrayList<>(conversationInfo.getListPic()));
        attachment.setAtt_chat_group(attChatGroup);
        attachment.setAttachmentType(23);
        return attachment;
    }

    /**
     * Produces a type 22 attachment holding the study room.
     */
    public static Attachment createStudyRoomAttachment(AttStudyRoom attStudyRoom) {
        Attachment attachment = new Attachment();
        attachment.setAtt_bookroom(attStudyRoom);
        attachment.setAttachmentType(22);
        return attachment;
    }

    /**
     * Produces a type 15 attachment whose chat course has type 4 and toolbar type 2, with a fixed
     * title and logo URL. OperableAttachmentView treats course type 4 inside a type 15 attachment
     * as a live course view.
     */
    public static Attachment createLiveAttachment(String data) {
        AttChatCourse course=new AttChatCourse();
        // Gson parses the JSON object text into a map through HashMapTypeToken; with Object
        // values, JSON numbers arrive as Double, so 3 becomes 3.0.
        HashMap<String,Object> description=new Gson().fromJson(data,new HashMapTypeToken().getType());
        course.setDescription(description);
        course.setTitle("直播");
        course.setType(4);
        course.setToolbarType(2);
        course.setLogo("http://learn.example/front/mobile/common/images/teachingPlan/live.png");
        Attachment attachment=new Attachment();
        attachment.setAtt_chat_course(course);
        attachment.setAttachmentType(15);
        return attachment;
    }
}
