/*
 * Builds forwarding payloads: each static method turns one kind of content (note, topic, subject
 * or course JSON, region, notice, resource, notebook, cloud disk file, group) into a list of
 * Attachment, normally with one element whose integer type code says which att_* field carries the
 * data. The methods keep no state and can be called in any order. Null or blank input yields null
 * in most builders, while the region builder returns an empty list instead. Forced variants build
 * a fresh attachment even when the source already stores an attachment list, and unforced ones
 * return that stored list.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.fanya.common.model.ForwardSetting;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskUtils;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物种内容转化成包含详情数据的Attachment的数据转化工具类
 **/ 
public class AttachmentBuilder {
	
	/**
	 * Delegates with isForced false, so a non-empty stored attachment list is reused rather than
	 * rebuilt.
	 */
	public static List<Attachment> attachmentsFromNote(Context context, Note note) {
		return attachmentsFromNoteForced(context, note, false);
	}
	
	public static List<Attachment> attachmentsFromNoteForced(Context context, Note note, boolean isForced) {
		List<Attachment> attachments = null;
		// A NoteInfo always takes the unforced path, so isForced matters only for plain notes; a
		// NoteInfo that stores attachments gets them back as is.
		if (note instanceof NoteInfo) {
			NoteInfo noteInfo = ((NoteInfo)note);
			attachments = AttachmentBuilder.attachmentsFromNoteInfo(context, noteInfo);
		} else {
			// 普通Note先转换为NoteInfo，并补充当前用户信息
			NoteInfo noteInfo = NoteInfo.convertFromNote(note);
			// A plain Note brings no creator fields, so the signed-in account is taken as the
			// creator.
			UserInfo user = AccountManager.getInstance(context).getCurrentUser();
			noteInfo.setCreaterId(user.getId());
			noteInfo.setCreaterName(user.getRealName());
			noteInfo.setCreaterPic(user.getAvatarUrl());
			attachments = AttachmentBuilder.attachmentsFromNoteInfoForced(context, noteInfo, isForced);
		}
		return attachments;
	}
	
	public static List<Attachment> attachmentsFromNoteInfo(Context context, NoteInfo note) {
		return attachmentsFromNoteInfoForced(context, note, false);
	}
	
	public static List<Attachment> attachmentsFromNoteInfoForced(Context context, NoteInfo note, boolean isForced) {
		List<Attachment> attachments = null;
		if (null == note) {
			return attachments;
		}
		// An empty stored list counts as absent and triggers a rebuild, just as forcing does.
		if (!isForced && note.getAttachment() != null && !note.getAttachment().isEmpty()) {
			attachments = note.getAttachment();
		} else {
			AttNote attNote = new AttNote();
			attNote.setCreatorId(note.getCreaterId());
			attNote.setCreatorName(note.getCreaterName());
			attNote.setCid(note.getCid());
			attNote.setTitle(note.getTitle());
			attNote.setContentTxt(note.getContent());
			// The note's update time becomes the attachment's create time; noteInfoFromAttachment
			// maps it back the same way.
			attNote.setCreateTime(note.getUpdateTime());
			attNote.setCreatorAvatar(note.getCreaterPic());
			
			// ContentItems parses the raw note content so that its images and its plain text can
			// be taken apart.
			ContentItems contentItems = new ContentItems(context);
			contentItems.setContentText(note.getContent());
			
			// 设置图片
			List<NoteImage> noteImages = contentItems.getAllNoteImages();
			// Every non-blank thumbnail is collected in order. With none, the images stay unset.
			ArrayList<String> images = new ArrayList<String>();
			for (NoteImage noteImage : noteImages) {
				if (!StringUtils.isBlank(noteImage.getLitimg())) {
					images.add(noteImage.getLitimg());
				}
			}
			if (!images.isEmpty()) {
				attNote.setImages(images);
			}
			// Overwrites the raw content set above with the text-only version produced by
			// ContentItems.
			attNote.setContentTxt(contentItems.getTxtContentText());
			attachments = new ArrayList<Attachment>();
			Attachment attachment = new Attachment();
			// Type code 2 marks a note attachment, and noteInfoFromAttachment accepts only this
			// code.
			attachment.setAttachmentType(2);
			attachment.setAtt_note(attNote);
			attachments.add(attachment);
		}
		return attachments;
	}
	
	/**
	 * Reverse of the note builder: it returns null unless att is a type 2 attachment carrying an
	 * att_note, and the creator id and images are not copied back.
	 */
	public static NoteInfo noteInfoFromAttachment(Attachment att) {
		NoteInfo result = null;
		if (null == att || att.getAttachmentType() != 2 || att.getAtt_note() == null) {
			return result;
		}
		
		result = new NoteInfo();
		AttNote attNote = att.getAtt_note();
		result.setCid(attNote.getCid());
		result.setCreaterName(attNote.getCreatorName());
		result.setCid(attNote.getCid());
		result.setTitle(attNote.getTitle());
		result.setContent(attNote.getContentTxt());
		result.setUpdateTime(attNote.getCreateTime());
		result.setCreaterPic(attNote.getCreatorAvatar());
		
		return result;
	}
	
	/**
	 * 构建转发话题的信息体的Attachment
	 */
	public static List<Attachment> attachmentsFromTopic(Topic topic) {
		List<Attachment> attachments = null;
		if (null == topic) {
			return attachments;
		}
		
		// 话题已带有Attachment时直接使用
		if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
			attachments = (ArrayList<Attachment>) topic.getAttachment();
		} else {
			AttGroup attGroup = new AttGroup();
			// The forwarded topic carries a summary of its group: id, bbs id, name, avatars and
			// creator.
			Group group = topic.getGroup();
			attGroup.setId(group.getId());
			attGroup.setBbsId(group.getBbsid());
			attGroup.setName(group.getName());
			
			List<String> avatars = new ArrayList<String>();
			// The avatar is the logo image URL if it is non-empty, otherwise the whole photo list;
			// with neither, avatars stay unset. For example, an empty logo URL and photos [a, b]
			// give avatars [a, b].
			if (group.getLogo_img() != null) {
				String avatar = group.getLogo_img().getImgUrl();
				if (!StringUtils.isEmpty(avatar)) {
					avatars.add(avatar);
				}
			}
			if (avatars.isEmpty()) {
				List<String> topAvatars = group.getPhotoList();
				if (topAvatars != null && !topAvatars.isEmpty()) {
					avatars.addAll(topAvatars);
				}
			}
			if (!avatars.isEmpty()) {
				attGroup.setAvatars(avatars);
			}
			
			attGroup.setCreatorId(group.getCreaterId());
			attGroup.setCreatorName(group.getCreateRealName());
			attGroup.setCreateTime(group.getCreateTime());
			
			AttTopic attTopic = new AttTopic();
			attTopic.setAtt_group(attGroup);
			// The numeric creator id is turned into a String by concatenating an empty string.
			attTopic.setCreatorId(topic.getTopicBody().getCreaterId() + "");
			attTopic.setCreatorName(topic.getTopicBody().getCreaterName());
			if (!StringUtils.isEmpty(topic.getTopicBody().getPhoto())) {
				attTopic.setCreatorAvatar(topic.getTopicBody().getPhoto());
			}
			if (!StringUtils.isEmpty(topic.getTopicBody().getCreaterFacility())) {
				attTopic.setCreatorOrganization(topic.getTopicBody().getCreaterFacility());
			}
			attTopic.setCreateTime(topic.getTopicBody().getCreate_time());
			attTopic.setId(topic.getTopicBody().getId());
			// Title and content come from the topic body, but only when the topic's own title or
			// content is non-blank.
			if (!StringUtils.isBlank(topic.getTitle())) {
				attTopic.setTitle(topic.getTopicBody().getTitle());
			}
			if (!StringUtils.isBlank(topic.getContent())) {
				attTopic.setContent(topic.getTopicBody().getText_content());
			}
			
			// Every image URL is copied in order with no blank check, unlike the note builder.
			List<String> images = new ArrayList<String>();
			List<TopicImage> topicImages = topic.getTopicBody().getImg_data();
			if (topicImages != null && !topicImages.isEmpty()) {
				for (TopicImage topicImage : topicImages) {
					images.add(topicImage.getImgUrl());
				}
			}
			if (!images.isEmpty()) {
				attTopic.setImages(images);
			}
			attachments = new ArrayList<Attachment>();
			Attachment attachment = new Attachment();
			// Type code 1 marks a topic attachment.
			attachment.setAttachmentType(1);
			attachment.setAtt_topic(attTopic);
			attachments.add(attachment);
		}
		
		return attachments;
	}
	
	/**
	 * 构建转发来自学科、章节【链接类型】的信息体的Attachment
	 */
	public static List<Attachment> attachmentsFromSubjectJson(int attachmentType, String quoteInfo){
		List<Attachment> attachments = null;
		if(StringUtils.isEmpty(quoteInfo)){
			return attachments;
		}
		try {
			// Expects an object holding cataid, a quoteInfo object and a content object, and
			// content is later mapped to SubjectSettings by Gson.
			JSONObject obj = new JSONObject(quoteInfo); 
			String cataid = obj.optString("cataid");
			JSONObject quote = obj.optJSONObject("quoteInfo");
			JSONObject content = obj.optJSONObject("content");
			AttSubject attSubject = new AttSubject();
			attSubject.setUnifiedCateID(cataid);
			attSubject.setCategory(quote.optInt("transferType"));
			attSubject.setCategoryName(quote.optString("transferTypeTitle"));
			// transferType picks the mapping. 0 fills only subject fields. 1 keeps transferTitle
			// and transferLink for the subject and moves the logo and description keys to the
			// chapter fields. Any other value sets no display fields.
			if(attSubject.getCategory()==0){
				// 学科
				attSubject.setSubjectLogo(quote.optString("transferLogo"));
				attSubject.setSubjectTitle(quote.optString("transferTitle"));
				attSubject.setSubjectDescription(quote.optString("transferDescription"));
				attSubject.setSubjectLink(quote.optString("transferLink"));
			}else if(attSubject.getCategory()==1){
				// 章节
				attSubject.setSubjectTitle(quote.optString("transferTitle"));
				attSubject.setSubjectLink(quote.optString("transferLink"));
				attSubject.setChapterLogo(quote.optString("transferLogo"));
				attSubject.setChapterTitle(quote.optString("transferDescription"));
				attSubject.setChapterDescription(quote.optString("transferContent"));
				attSubject.setChapterLink(quote.optString("transferDescriptionLink"));//url
				attSubject.setTabBarShowFlag(quote.optString("tabBarShowFlag"));
			}
			Gson gson=new Gson();
			SubjectSettings setting =gson.fromJson(content.toString(), SubjectSettings.class);
			attSubject.setSettings(setting);
			attachments = new ArrayList<Attachment>();
			Attachment attachment = new Attachment();
			// The caller's attachmentType is used unchanged, so one AttSubject shape serves
			// several type codes.
			attachment.setAttachmentType(attachmentType);
			attachment.setAtt_subject(attSubject);
			attachments.add(attachment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachments;
	}
	/**
	 * 根据JSON中的content构建Region类型的Attachment
	 */
	public static List<Attachment> attachmentsFromRegionJson(int attachmentType, String quoteInfo){
		// Returns an empty list, never null, for blank input, a missing content object, a null
		// mapping result or a failed parse.
		List<Attachment> attachments = new ArrayList<Attachment>();
		if(StringUtils.isEmpty(quoteInfo)){
			return attachments;
		}
		try {
			JSONObject obj = new JSONObject(quoteInfo);
			JSONObject content = obj.optJSONObject("content");
			if(null==content){
				return attachments;
			}
			Gson gson=new Gson();
			// The whole content object is mapped to Region by Gson, with the caller's type code
			// attached unchanged.
			Region region =gson.fromJson(content.toString(), Region.class);
			if(null==region){
				return attachments;
			}
			Attachment attachment = new Attachment();
			attachment.setAttachmentType(attachmentType);
			attachment.setAtt_region(region);
			attachments.add(attachment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachments;
	}
	
	public static List<Attachment> attachmentsFromNotice(Context context, NoticeInfo notice) {
		return attachmentsFromNoticeForced(context, notice, false);
	}
	
	/**
	 * 构建通知内容的转发Attachment
	 */
	public static List<Attachment> attachmentsFromNoticeForced(Context context, NoticeInfo notice, boolean isForced) {
		List<Attachment> attachments = null;
		if (null == notice) {
			return attachments;
		}
		
		// Same reuse rule as for notes: a stored non-empty list is returned unless forced.
		if (!isForced && notice.getList_attachment() != null && !notice.getList_attachment().isEmpty()) {
			attachments = notice.getList_attachment();
		} else {
			attachments = new ArrayList<Attachment>();
			Attachment attachment = new Attachment();
			// Type code 8, with the notice object itself embedded as the payload.
			attachment.setAttachmentType(8);
			attachment.setAtt_notice(notice);
			// Clears the stored list on the caller's own notice object, so the embedded notice
			// carries no nested attachments; a later unforced call on the same notice therefore
			// rebuilds.
			notice.setList_attachment(null);
			attachments.add(attachment);
		}
		return attachments;
	}
	
	public static List<Attachment> attachmentsFromResource(Context context, Resource resource) {
		List<Attachment> attachments = null;
		if (null == resource) {
			return attachments;
		}
		// Any {WIDTH} and {HEIGHT} placeholders in an app logo URL are filled with this pixel
		// size; for example, a 120px dimension turns w={WIDTH}&h={HEIGHT} into w=120&h=120.
		int imgSize = context.getResources().getDimensionPixelSize(R.dimen.resource_image_size_width);
		String cataId = resource.getCataid();
		attachments = new ArrayList<Attachment>();
		Attachment attachment = new Attachment();
		// These two catalog ids share the app-style subject mapping and differ only in type code,
		// 3 or 6.
		if ("100000001".equals(cataId) || "100000006".equals(cataId)) {
			AppInfo appInfo = (AppInfo) ResourceUtils.getResourceObject(resource);
			if (null == appInfo) {
				// Returns null here, dropping the list created above, when no AppInfo can be
				// obtained from the resource.
				return null;
			}
			
			AttSubject attSubject = new AttSubject();
			
			String logoUrl = appInfo.getLogoUrl();
			logoUrl = logoUrl.replace("{WIDTH}", imgSize + "");
			logoUrl = logoUrl.replace("{HEIGHT}", imgSize + "");
			attSubject.setSubjectLogo(logoUrl);
			attSubject.setSubjectTitle(appInfo.getName());
			attSubject.setSubjectDescription(appInfo.getAuthor());
			attSubject.setSubjectLink(appInfo.getUrl());
			
			SubjectSettings settings = new SubjectSettings();
			settings.setUseClientTool(appInfo.getUseClientTool());
			attSubject.setSettings(settings);
			
			if ("100000001".equals(cataId)) {
				attachment.setAttachmentType(3);
			} else {
				attachment.setAttachmentType(6);
			}
			attachment.setAtt_subject(attSubject);
		} else if("100000017".equals(cataId)) {
			// For this catalog id the raw content and owner are copied, with type code 11.
			AttResource attResource = new AttResource();
			attResource.setContent(resource.getContent());
			attResource.setCreatorId(resource.getOwner());
			attachment.setAtt_resource(attResource);
			attachment.setAttachmentType(11);
		} else if("100000019".equals(cataId)) {
			// Mapped only when the resource object is a YunPan. Its size string is parsed as a
			// long for the formatted size, and author and uid fall back to the current account
			// when empty.
			Object object = ResourceUtils.getResourceObject(resource);
			if (object instanceof YunPan) {
				YunPan yunPan = (YunPan) object;
				AttCloudDiskFile cloudDiskFile = new AttCloudDiskFile();
				cloudDiskFile.setIcon(yunPan.getIcon());
				cloudDiskFile.setDownPath(yunPan.getDownPath());
				cloudDiskFile.setIsfile(yunPan.isfile());
				cloudDiskFile.setModtime(yunPan.getModtime());
				cloudDiskFile.setFileSize(CloudDiskUtils.formatFileSize(Long.parseLong(yunPan.getSize())));
				cloudDiskFile.setSize(yunPan.getSize());
				cloudDiskFile.setSuffix(yunPan.getSuffix());
				cloudDiskFile.setName(yunPan.getName());
				cloudDiskFile.setFileId(yunPan.getId());
				if(StringUtils.isEmpty(yunPan.getAuthor())){
					cloudDiskFile.setAuthor(AccountManager.getInstance(context).getCurrentUser().getRealName());
				}else{
					cloudDiskFile.setAuthor(yunPan.getAuthor());
				}
				if(StringUtils.isEmpty(yunPan.getAuthorUID())){
					cloudDiskFile.setUid(AccountManager.getInstance(context).getCurrentUser().getId());
				}else{
					cloudDiskFile.setUid(yunPan.getAuthorUID());
				}
				attachment.setAtt_clouddisk(cloudDiskFile);
				attachment.setAttachmentType(18);
			}
		}
		// Reached in every case except the null AppInfo return, so other catalog ids, or a
		// non-YunPan object, add an Attachment with no type or payload set.
		attachments.add(attachment);
		return attachments;
	}
	
	public static List<Attachment> attachmentsFromNoteBook(Context context, NoteBook noteBook) {
		List<Attachment> attachments = null;
		if (null == noteBook) {
			return attachments;
		}

		attachments = new ArrayList<Attachment>();
		Attachment attachment = new Attachment();
		// Type code 10, with the notebook embedded directly.
		attachment.setAttachmentType(10);
		attachment.setAtt_notebook(noteBook);
		attachments.add(attachment);
		
		return attachments;
	}
	
	/**
	 * 构建转发来自知识卡片JSON数据的Attachment
	 */
	public static List<Attachment> attachmentsFromCourseJson(String quoteInfo){
		List<Attachment> attachments = null;
		if(StringUtils.isEmpty(quoteInfo)){
			return attachments;
		}
		// The list exists before parsing, so a failed parse returns an empty list rather than
		// null.
		attachments = new ArrayList<Attachment>();
		try {
			JSONObject obj = new JSONObject(quoteInfo);
			AttCourse attCourse = new AttCourse();
			//先转换知识卡片定制对象
			JSONObject quoteContent = obj.optJSONObject("content");
			Gson gson=new Gson();
			ForwardSetting  forwardCourse =gson.fromJson(quoteContent.toString(), ForwardSetting.class);
			attCourse.setforwardCourse(forwardCourse);
			attCourse.setKnowledgeId(quoteContent.optString("chapterid"));
			
			//再转换转发相关内容
			JSONObject quoteInfos = obj.optJSONObject("quoteInfo");
			attCourse.setKnowledgeLabel(quoteInfos.optString("transferDescription"));
			attCourse.setKnowledgeLogo(quoteInfos.optString("transferLogo"));
			attCourse.setKnowledgeUrl(quoteInfos.optString("transferDescriptionLink"));
			attCourse.setKnowledgeContent(quoteInfos.optString("transferContent"));
			attCourse.setCourseName(quoteInfos.optString("transferTitle"));
			Attachment attachment = new Attachment();
			// Type code 17 is fixed here, whereas the subject builder takes its code from the
			// caller.
			attachment.setAttachmentType(17);
			attachment.setAtt_course(attCourse);
			attachments.add(attachment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachments;
	}
	
	public static List<Attachment> attachmentsFromCloudDiskFile(Context context, CloudDiskFile file , String patentPath , String author, String uid, String fileId, String infoJsonStr) {
		List<Attachment> attachments = null;
		if (null == file) {
			return attachments;
		}
		
		// Only non-empty values from file and the extra arguments are copied, so empty ones leave
		// the target's defaults; type code 18 matches the cloud-disk branch of the resource
		// builder.
		attachments = new ArrayList<Attachment>();
		AttCloudDiskFile cloudDiskFile = new AttCloudDiskFile();
		if(!StringUtils.isEmpty(file.getSuffix())){
			cloudDiskFile.setSuffix(file.getSuffix());
		}
		if(!StringUtils.isEmpty(file.getModtime())){
			cloudDiskFile.setModtime(file.getModtime());
		}
		if(!StringUtils.isEmpty(file.getIcon())){
			cloudDiskFile.setIcon(file.getIcon());
		}
		
		if(!StringUtils.isEmpty(file.getName())){
			cloudDiskFile.setName(file.getName());
		}
		if(!StringUtils.isEmpty(file.getDownPath())){
			cloudDiskFile.setDownPath(file.getDownPath());
		}
		// The size string has to parse as a long, and it fills both the formatted size and the raw
		// size.
		if(!StringUtils.isEmpty(file.getSize())){
			cloudDiskFile.setFileSize(CloudDiskUtils.formatFileSize(Long.parseLong(file.getSize())));
			cloudDiskFile.setSize(file.getSize());
		}
		
		if(!StringUtils.isEmpty(author)){
			cloudDiskFile.setAuthor(author);
		}
		
		if(!StringUtils.isEmpty(patentPath)){
			cloudDiskFile.setPatentPath(patentPath);
		}
		
		if(!StringUtils.isEmpty(uid)){
			cloudDiskFile.setUid(uid);
		}
		if(!StringUtils.isEmpty(fileId)){
			cloudDiskFile.setFileId(fileId);
		}
		if(!StringUtils.isEmpty(infoJsonStr)){
			cloudDiskFile.setInfoJsonStr(infoJsonStr);
		}
		
		// isfile is copied with no emptiness check, unlike the string fields.
		cloudDiskFile.setIsfile(file.isfile());
		
		Attachment attachment = new Attachment();
		attachment.setAttachmentType(18);
		attachment.setAtt_clouddisk(cloudDiskFile);
		attachments.add(attachment);
		return attachments;
	}
	
	public static List<Attachment> attachmentsFromGroup(Group group) {
		List<Attachment> attachments = null;
		if (null == group) {
			return attachments;
		}
		
		attachments = new ArrayList<Attachment>();
		AttGroupInfo attGroupInfo = new AttGroupInfo();
		attGroupInfo.setGroupId(group.getId());
		attGroupInfo.setGroupName(group.getName());
		attGroupInfo.setBbsId(group.getBbsid());
		// The share URL is set to null on purpose.
		attGroupInfo.setShareUrl(null);
		
		// Only a null photo list falls back to the logo thumbnail; an empty but non-null list is
		// passed through unchanged.
		if (group.getPhotoList() == null) {
			List<String> groupLogos = new ArrayList<String>();
			groupLogos.add(group.getLogo_img().getLitimg());
			attGroupInfo.setGroupLogo(groupLogos);
		} else {
			attGroupInfo.setGroupLogo(group.getPhotoList());
		}
		attGroupInfo.setCreateTime(group.getCreateTime());
		attGroupInfo.setCreatorId(group.getCreaterId());
		attGroupInfo.setCreatorLogo(group.getLogo());
		attGroupInfo.setCreatorName(group.getCreateRealName());
		attGroupInfo.setInviteCode(group.getInviteCode());
		
		Attachment attachment = new Attachment();
		// Type code 7 marks a group-info attachment.
		attachment.setAttachmentType(7);
		attachment.setAtt_group(attGroupInfo);
		attachments.add(attachment);
		return attachments;
	}
}
