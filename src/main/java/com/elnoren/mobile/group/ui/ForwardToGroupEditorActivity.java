/*
 * Lets the user forward one item (a topic, note, subject, course, cloud-disk file, group or a
 * ready-made attachment list) to one or more groups, adding a title, text, photos and extra
 * attachments. onCreate reads an "args" bundle, resolves the target groups and a group-id-to-uuid
 * map, builds the views, and then loadForwardContent turns the source selected by the "from" value
 * into Attachment objects. Pickers for photos, notes, resources and web tools return through
 * onActivityResult, which either refreshes the image grid or merges new attachments, minus
 * duplicates, into attachmentList through addAttachments. Publishing clones args, adds the edited
 * text, images and attachmentList, and hands the bundle to ForwardTask, whose callback shows the
 * loading view and finishes the screen on success. The image count lives in the static imageCount,
 * which the grid adapter reads and onDestroy resets.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.fanya.common.model.ForwardSetting;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.group.AttGroup;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.group.ForwardFrom;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.SubjectSettings;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.widget.AttachMenu;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.document.SerializedMap;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.RoundedBitmapDisplayer;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发话题
 */
public class ForwardToGroupEditorActivity extends BaseGroupActivity {
	/**
	 * Request codes passed to startActivityForResult or startFragmentForResult and matched again
	 * in onActivityResult, so every value must stay distinct from the others.
	 */
	private final static int REQUEST_CAPTURE = 0xff21;// 拍照
	private final static int REQUEST_ALBUM = 0xff22;// 相册
	private final static int REQUEST_ALBUM_SELECT = 0xff23;// 选择相册图片
	private final static int REQUEST_WEB_PICK = 0xff28;
	private final static int REQUEST_CHAT_ATTACH = 0xEF21;// 选择附件
	public final static int REQUEST_NOTE_SELECT = 0xff25;// 笔记选择
	public final static int REQUEST_WEB_ATTACH = 0xff24;
	public final static int REQUEST_RESOURCE_SELECT = 0xff27;
	View loadingView;
	TopicGridView imageGridView;// 图片显示
	LinearLayout attachmentLayout;
	protected LinearLayout bottomLayout;// 底部操作栏
	private TextView operaPanelButton;// 操作面板

	/**
	 * Static, so it is shared by every instance of this screen. It is raised by one per photo
	 * taken, set to images.size() after an album pick and reset to 0 in onDestroy. The adapter
	 * uses it as the cell count, so it must never exceed images.size() or getView's images.get
	 * would go out of range.
	 */
	static int imageCount = 0;

	private ArrayList<Group> groups;
	protected Bundle args;
	/**
	 * Maps each target group's id to a uuid, and is handed with groups to ForwardTask.forward. It
	 * comes from the "uuids" extra or is built from the single "group"/"uuid" pair.
	 */
	protected SerializedMap uuidMap;
	/**
	 * Picks the branch in loadForwardContent. It is read with getInt, so a missing "from" gives 0,
	 * which falls to the final branch and hides the attachment area.
	 */
	protected int fromType;// 话题来源栏目
	private File captureFile;// 文件
	protected TextView titleView;// 标题
	private String captureFileName;// 文件名
	protected Button rightButton;// 发布按钮
	private Button leftButton;// 返回按钮
	protected EditText titleEdit;// 标题编辑
	protected EditText contentEdit;// 内容编辑
	AttachMenu attachPanel;

	/**
	 * Photos shown in the grid and sent as "imgList". Album results replace this list outright
	 * rather than appending to it.
	 */
	ArrayList<ImageItem> images = new ArrayList<>();
	/**
	 * Attachments derived from the forwarded source. Only the copies merged into attachmentList by
	 * addAttachments are actually sent.
	 */
	protected ArrayList<Attachment> attachments;

	PopupWindow menuWindow;
	View menuContentView;

	private View rootView;

	/**
	 * Feeds the custom TopicGridView from the activity's images list, using a holder stored in
	 * each cell's tag so that recycled cells skip the findViewById lookup.
	 */
	public class TopicImageAdapter implements TopicGridView.Adapter {
		LayoutInflater inflater;

		public TopicImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader2.getInstance();
			initImageOptions();
		}

		private ImageLoader2 imageLoader;
		private ImageDisplayOptions imageOptions;

		/**
		 * Decodes in RGB_565 and caches neither in memory nor on disk, so every refresh reloads
		 * each image from its file or URL.
		 */
		private void initImageOptions() {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			imageOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder().setLoadingImage(0)
					.setDisplayer(new RoundedBitmapDisplayer(30)).setCacheInMemory(false).setCacheOnDisk(
					false).setDecodingOptions(options).build();
		}

		@Override
		public int getCount() {
			// Both branches yield imageCount, so the grid always shows exactly imageCount cells.
			return imageCount == maxImageCount ? maxImageCount : imageCount;
		}

		@Override
		public View getView(View v, int position) {
			ImageViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ImageViewHolder();
				v = inflater.inflate(R.layout.item_topicimg_grid, null);
				viewHolder.imageView = (ImageView) v.findViewById(R.id.item_grid_image);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ImageViewHolder) v.getTag();
				// reloadFirstImage starts true and is cleared here, so the first recycled cell at
				// position 0 is blanked only once in the activity's life, before the loader draws
				// into it.
				if (reloadFirstImage && (position == 0))
				{
					viewHolder.imageView.setImageBitmap(null);
					reloadFirstImage = false;
				}
			}
			ImageItem imageItem = images.get(position);
			String uriPath = "";
			if (imageItem.isFromServer()) {
				uriPath = FileNameUtils.getLocalPath(imageItem.getImagePath());
				if (!EmptyUtils.isEmpty(uriPath)) {
					File image = new File(uriPath);
					if (image.exists()) {
						uriPath = "file://" + uriPath;
					} else {
						uriPath = imageItem.getImagePath();
					}
				}
			} else {
				uriPath = imageItem.getThumbnailPath();
				if (EmptyUtils.isEmpty(uriPath) || !new File(uriPath).exists()) {
					uriPath = imageItem.getImagePath();
				}
				uriPath = "file://" + uriPath;
			}
			imageLoader.displayImage(uriPath, viewHolder.imageView, imageOptions);
			viewHolder.imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
			return v;
		}

		public class ImageViewHolder {
			public ImageView imageView;
		}
	}

	/**
	 * Without an "args" bundle there is nothing to forward, so the screen closes right away.
	 * Groups come from the "groups" list with the "uuids" map, or else from a single "group" plus
	 * "uuid", which are wrapped into a one-entry list and map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward_to_group_editor);
		// The attached content view of this window, used only as the parent argument for the
		// popups below.
		rootView = findViewById(android.R.id.content);
		args = getIntent().getBundleExtra("args");
		if (args == null) {
			finish();
			return;
		}
		groups = args.getParcelableArrayList("groups");
		uuidMap = (SerializedMap<String, String>) args.getSerializable("uuids");
		if (groups == null || groups.isEmpty()) {
			Group group = args.getParcelable("group");
			String uuid = args.getString("uuid");
			if (group != null && uuid != null) {
				groups = new ArrayList<>();
				groups.add(group);
				Map<String, String> map = new HashMap<>();
				map.put(group.getId(), uuid);
				uuidMap = new SerializedMap<String, String>(map);
			}
		}
		// Overridable check run after the fallback above, so a lone group and uuid count as
		// complete arguments.
		if (hasMissingArgs()) {
			finish();
			return;
		}
		fromType = args.getInt("from");

		// The views must exist first, because loadForwardContent writes into titleEdit,
		// contentEdit and attachmentLayout.
		initViews();

		loadForwardContent();
	}

	/**
	 * Hides the bottom bar that initViews makes visible.
	 */
	protected void hideBottomLayout() {
		bottomLayout.setVisibility(View.GONE);
	}

	protected boolean hasMissingArgs() {
		return groups == null || uuidMap == null || groups.isEmpty();
	}

	/**
	 * Every click listener is a helper class given this activity, so the handlers call back into
	 * the package-private methods below, such as showAttachPanel, showImageMenu and startForward.
	 */
	protected void initViews() {
		// 初始化View
		leftButton = (Button) this.findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(new EditorBackClickListener(this));
		titleView = (TextView) this.findViewById(R.id.tvTitle);
		titleView.setText("\u8f6c\u53d1\u8bdd\u9898");
		rightButton = (Button) this.findViewById(R.id.btnRight);
		rightButton.setText("\u53d1\u8868");
		rightButton.setTextColor(Color.parseColor("#FF333333"));
		rightButton.setOnClickListener(new PublishClickListener(this));
		rightButton.setVisibility(View.VISIBLE);
		titleEdit = (EditText) this.findViewById(R.id.etTitle);
		contentEdit = (EditText) this.findViewById(R.id.etContent);
		loadingView = this.findViewById(R.id.viewLoading);
		operaPanelButton = (TextView) this.findViewById(R.id.btnOperaPanel);
		operaPanelButton.setOnClickListener(new OperaPanelClickListener(this));
		imageGridView = (TopicGridView) this.findViewById(R.id.imgGridView);
		TopicImageAdapter adpater = new TopicImageAdapter(this);
		imageGridView.setAdpter(adpater);// 加载适配器
		imageGridView.setOnItemClickListener(new ImageItemClickListener(this));
		imageGridView.setOnItemLongClickListener(new ImageItemLongClickListener(this));
		attachmentLayout = (LinearLayout) this.findViewById(R.id.ll_attachment);
		bottomLayout = (LinearLayout) this.findViewById(R.id.llBottom);
		bottomLayout.setVisibility(View.VISIBLE);
		// These animations are loaded once here and reused by toggleMenu for showing and hiding
		// the attachment menu.
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
	}

	/**
	 * Each branch either builds attachments from the source or takes them ready-made; branches
	 * that find no usable source hide attachmentLayout and return early. The shared tail shows the
	 * layout only when attachments is non-null and non-empty.
	 */
	protected void loadForwardContent() {
		// A topic with no attachments of its own is wrapped as a single type-1 attachment carrying
		// a group card. A topic that has attachments forwards those instead, and its title and
		// text are prefilled as a quote.
		if (fromType == 1) {// 讨论区转发讨论区
			Topic topic = args.getParcelable("topic");
			if (topic.getAttachment() == null || topic.getAttachment().isEmpty()) {
				AttGroup group = new AttGroup();
				Group srcGroup = topic.getGroup();
				group.setId(srcGroup.getId());
				group.setBbsId(srcGroup.getBbsid());
				group.setName(srcGroup.getName());
				List<String> avatars = new ArrayList<>();
				// The group's avatar is its logo URL when one is present; otherwise the whole
				// photo list is used. When neither exists, no avatars are set at all.
				if (srcGroup.getLogo_img() != null) {
					String logo = srcGroup.getLogo_img().getImgUrl();
					if (!StringUtils.isEmpty(logo)) {
						avatars.add(logo);
					}
				}
				if (avatars.isEmpty()) {
					List<String> list = srcGroup.getPhotoList();
					if (list != null && !list.isEmpty()) {
						avatars.addAll(list);
					}
				}
				if (!avatars.isEmpty()) {
					group.setAvatars(avatars);
				}
				group.setCreatorId(srcGroup.getCreaterId());
				group.setCreatorName(srcGroup.getCreateRealName());
				group.setCreateTime(srcGroup.getCreateTime());
				AttTopic attTopic = new AttTopic();
				attTopic.setAtt_group(group);
				attTopic.setCreatorId("" + topic.getTopicBody().getCreaterId());
				attTopic.setCreatorName(topic.getTopicBody().getCreaterName());
				if (!StringUtils.isEmpty(topic.getTopicBody().getPhoto())) {
					attTopic.setCreatorAvatar(topic.getTopicBody().getPhoto());
				}
				if (!StringUtils.isEmpty(topic.getTopicBody().getCreaterFacility())) {
					attTopic.setCreatorOrganization(topic.getTopicBody().getCreaterFacility());
				}
				attTopic.setCreateTime(topic.getTopicBody().getCreate_time());
				attTopic.setId(topic.getTopicBody().getId());
				// The emptiness test uses the topic's own title and content, but the stored values
				// are taken from the topic body.
				if (!StringUtils.isBlank(topic.getTitle())) {
					attTopic.setTitle(topic.getTopicBody().getTitle());
				}
				if (!StringUtils.isBlank(topic.getContent())) {
					attTopic.setContent(topic.getTopicBody().getText_content());
				}
				List<String> imgList = new ArrayList<>();
				List<TopicImage> topicImages = topic.getTopicBody().getImg_data();
				if (topicImages != null && !topicImages.isEmpty()) {
					for (TopicImage topicImage : topicImages) {
						imgList.add(topicImage.getImgUrl());
					}
				}
				if (!imgList.isEmpty()) {
					attTopic.setImages(imgList);
				}
				attachments = new ArrayList<>();
				Attachment attachment = new Attachment();
				attachment.setAttachmentType(1);
				attachment.setAtt_topic(attTopic);
				attachments.add(attachment);
				titleEdit.requestFocus();
			} else {
				attachments = (ArrayList<Attachment>) topic.getAttachment();
				titleEdit.setText(topic.getTitle());
				// With creator name "X" and body text "hi", the content becomes "//X：hi". Putting
				// the cursor at 0 makes the user's own words go in front of the quote.
				String content = "//" + topic.getCreaterName() + "：";
				if (!StringUtils.isEmpty(topic.getTopicBody().getText_content())) {
					content += topic.getTopicBody().getText_content();
				}
				contentEdit.setText(content);
				contentEdit.requestFocus();
				contentEdit.setSelection(0);
			}
		} else if ((fromType == 3) || (fromType == 4)
				|| (fromType == 5) || (fromType == 6)) {
			// Expects JSON holding "cataid", a "quoteInfo" object and a "content" object. Any
			// failure, including a missing object dereferenced as null, is caught by the broad
			// catch, which leaves attachments unset so nothing is shown.
			String distJsonStr = args.getString("subjectForwardInfo");
			if (StringUtils.isEmpty(distJsonStr)) {
				attachmentLayout.setVisibility(View.GONE);
				return;
			}
			try {// 课程或章节
				JSONObject jsonObject = new JSONObject(distJsonStr);
				String cataid = jsonObject.optString("cataid");// 分类id
				JSONObject quoteInfo = jsonObject.optJSONObject("quoteInfo");
				JSONObject content = jsonObject.optJSONObject("content");
				AttSubject attSubject = new AttSubject();
				attSubject.setUnifiedCateID(cataid);
				attSubject.setCategory(quoteInfo.optInt("transferType"));
				attSubject.setCategoryName(quoteInfo.optString("transferTypeTitle"));
				// transferType 0 fills the subject fields and 1 fills the chapter fields. Any
				// other value hides the attachment area and adds nothing.
				if (attSubject.getCategory() == 0) {
					attSubject.setSubjectLogo(quoteInfo.optString("transferLogo"));
					attSubject.setSubjectTitle(quoteInfo.optString("transferTitle"));
					attSubject.setSubjectDescription(quoteInfo.optString("transferDescription"));
					attSubject.setSubjectLink(quoteInfo.optString("transferLink"));
				} else if (attSubject.getCategory() == 1) {
					attSubject.setSubjectTitle(quoteInfo.optString("transferTitle"));
					attSubject.setChapterLogo(quoteInfo.optString("transferLogo"));
					attSubject.setChapterTitle(quoteInfo.optString("transferDescription"));
					attSubject.setChapterDescription(quoteInfo.optString("transferContent"));
					attSubject.setChapterLink(quoteInfo.optString("transferDescriptionLink"));
				} else {
					attachmentLayout.setVisibility(View.GONE);
					return;// 直接返回
				}
				SubjectSettings subjectSettings = new Gson().fromJson(content.toString(), SubjectSettings.class);
				attSubject.setSettings(subjectSettings);
				attachments = new ArrayList<>();
				Attachment attachment = new Attachment();
				// The attachment type is the fromType itself, so it is one of 3 to 6.
				attachment.setAttachmentType(fromType);
				attachment.setAtt_subject(attSubject);
				attachments.add(attachment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (fromType == 2) {// 笔记
			NoteInfo noteInfo = args.getParcelable("noteInfo");
			// A note with a positive type forwards its existing attachments, if any, and is quoted
			// into the text fields the same way as a topic. Otherwise the note itself becomes a
			// single type-2 attachment.
			if (noteInfo.getType() > 0) {
				if (noteInfo.getAttachment() != null && !noteInfo.getAttachment().isEmpty()) {
					attachments = noteInfo.getAttachment();
				}
				titleEdit.setText(noteInfo.getTitle());
				String content = "//" + noteInfo.getCreaterName() + "：";
				if (!StringUtils.isEmpty(noteInfo.getContent())) {
					content += noteInfo.getContent();
				}
				contentEdit.setText(content);
				contentEdit.requestFocus();
				contentEdit.setSelection(0);
			} else {
				AttNote attNote = new AttNote();
				attNote.setCreatorId(noteInfo.getCreaterId());
				attNote.setCreatorName(noteInfo.getCreaterName());
				attNote.setCid(noteInfo.getCid());
				attNote.setTitle(noteInfo.getTitle());
				attNote.setContentTxt(noteInfo.getContent());
				attNote.setCreateTime(noteInfo.getUpdateTime());
				attNote.setCreatorAvatar(noteInfo.getCreaterPic());
				// ContentItems parses the note's raw content. Images with a non-blank litimg
				// become the attachment's image list, and the text-only form from
				// getTxtContentText replaces the raw content set a few lines above.
				ContentItems contentItems = new ContentItems(this);
				contentItems.setContentText(noteInfo.getContent());
				List<NoteImage> noteImages = contentItems.getAllNoteImages();
				ArrayList<String> fileUrls = new ArrayList<>();
				for (int i = 0; i < noteImages.size(); i++) {
					NoteImage noteImage = noteImages.get(i);
					if (!StringUtils.isBlank(noteImage.getLitimg())) {
						fileUrls.add(noteImage.getLitimg());
					}
				}
				if (!fileUrls.isEmpty()) {
					attNote.setImages(fileUrls);
				}
				attNote.setContentTxt(contentItems.getTxtContentText());
				attachments = new ArrayList<Attachment>();
				Attachment attachment = new Attachment();
				attachment.setAttachmentType(2);
				attachment.setAtt_note(attNote);
				attachments.add(attachment);
				titleEdit.requestFocus();
			}
		} else if (fromType == 8
				|| fromType == 9) {
			// Sources 8, 9 and 11 pass a prepared list under "attachmentList". A null list simply
			// skips the display step at the end.
			attachments = args.getParcelableArrayList("attachmentList");
		} else if (fromType == 11) {
			attachments = args.getParcelableArrayList("attachmentList");
		} else if (fromType == 17) {// 知识卡片
			// Course JSON takes the chapter id and the forward settings from "content" and the
			// labels from "quoteInfo". Only JSONException is caught here, unlike the subject
			// branch.
			String distJsonStr = args.getString("course");
			if (StringUtils.isEmpty(distJsonStr)) {
				attachmentLayout.setVisibility(View.GONE);
				return;
			}
			try {// 课程转发
				JSONObject jsonObject = new JSONObject(distJsonStr);
				AttCourse attCourse = new AttCourse();
				JSONObject content = jsonObject.optJSONObject("content");
				attCourse.setforwardCourse(new Gson().fromJson(content.toString(), ForwardSetting.class));
				attCourse.setKnowledgeId(content.optString("chapterid"));
				JSONObject quoteInfo = jsonObject.optJSONObject("quoteInfo");
				attCourse.setKnowledgeLabel(quoteInfo.optString("transferDescription"));
				attCourse.setKnowledgeLogo(quoteInfo.optString("transferLogo"));
				attCourse.setKnowledgeUrl(quoteInfo.optString("transferDescriptionLink"));
				attCourse.setKnowledgeContent(quoteInfo.optString("transferContent"));
				attCourse.setCourseName(quoteInfo.optString("transferTitle"));
				attachments = new ArrayList<>();
				Attachment attachment = new Attachment();
				attachment.setAttachmentType(17);
				attachment.setAtt_course(attCourse);
				attachments.add(attachment);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (fromType == 18) {// 云盘文件
			CloudDiskFile cloudDiskFile = args.getParcelable("cloudDiskFile");
			if (cloudDiskFile == null) {
				attachmentLayout.setVisibility(View.GONE);
				return;
			}
			//云盘相关参数
			String cloudPath = (String) args.get("cloudPath");
			String author = (String) args.get("author");
			String userId = (String) args.get("uid");
			String id = (String) args.get("id");
			String infoJsonStr = (String) args.get("infoJsonStr");
			//所有附件
			attachments = new ArrayList<>();
			// AttachmentBuilder may expand one cloud file into several attachments, and all of
			// them are kept.
			List<Attachment> attachmentList = AttachmentBuilder.attachmentsFromCloudDiskFile(this, cloudDiskFile, cloudPath, author, userId,id,infoJsonStr);
			attachments.addAll(attachmentList);
		} else if (fromType == 7) {
			Group group = args.getParcelable("group");
			if (group == null) {
				attachmentLayout.setVisibility(View.GONE);
				return;
			}
			attachments = new ArrayList<>();
			List<Attachment> attachmentList = AttachmentBuilder.attachmentsFromGroup(group);
			attachments.addAll(attachmentList);
		} else {
			attachmentLayout.setVisibility(View.GONE);
			return;
		}
		// Merging through addAttachments copies these into attachmentList, which is the list
		// publishing actually sends.
		if (attachments != null && !attachments.isEmpty()) {
			attachmentLayout.setVisibility(View.VISIBLE);
			addAttachments(attachments);
		}
	}

	/** 发布 */
	protected void startForward() {
		Bundle bundle = buildForwardBundle();
		if (bundle == null) {
			return;
		}
		ForwardFrom forwardFrom = bundle.getParcelable("forwardFrom");
		forwardFrom.setAttachment(attachmentList);
		ForwardTask task = new ForwardTask(this, bundle);
		task.setForwardCallback(forwardCallback);
		task.forward(groups, uuidMap.getMap());
	}

	protected Bundle buildForwardBundle() {
		// Drops rapid repeated taps so that a single post is not sent twice.
		if (ClickUtils.isFastClick()) {
			return null;
		}
		// Cloning keeps args as it was, so a later publish attempt starts again from the original
		// extras.
		Bundle fbundle = (Bundle) args.clone();
		String title = titleEdit.getText().toString().trim();
		if (fromType == 1) {

		} else if (fromType == 2) {

		} else if (fromType == 3) {

		} else if (fromType == 4) {

		} else if (fromType == 5) {

		} else if (fromType == 6) {

		} else if (fromType == 8) {

		}
		// The trimmed title and text, the current photos and the merged attachmentList are written
		// under the keys ForwardTask reads from this bundle.
		fbundle.putString("title", title);
		fbundle.putString("content", contentEdit.getText().toString().trim());
		fbundle.putParcelableArrayList("imgList", images);
		fbundle.putParcelableArrayList("attachment", attachmentList);
		return fbundle;
	}

	/**
	 * Shows a one-button delete popup above the touched grid cell and passes pos to
	 * RemovePhotoClickListener. The popup is measured unconstrained first so that its size is
	 * known before placement.
	 */
	final void showImageMenu(View v, int pos) {
		View imgPWView = LayoutInflater.from(this).inflate(R.layout.pw_toolbar_1, null);
		LinearLayout layoutItemGroup = (LinearLayout) imgPWView.findViewById(R.id.llItems);
		PopupWindow imgPW = new PopupWindow(imgPWView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		imgPW.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
		imgPW.setOutsideTouchable(true);
		Button imgBtn = (Button) imgPWView.findViewById(R.id.btn);
		imgBtn.setText("\u5220\u9664");
		imgBtn.setOnClickListener(new RemovePhotoClickListener(this, imgPW, pos));
		imgPWView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		int popupWidth = imgPWView.getMeasuredWidth();
		int popupHeight = imgPWView.getMeasuredHeight();
		int width = v.getWidth();
		int h = v.getHeight();
		int[] location = new int[2];
		// Centres the popup when the cell is wider, for example a cell 200 wide and a popup 120
		// wide give an x offset of 40. The y offset of minus (popup height plus cell height) lifts
		// it from below the cell to just above it: a 200-high cell and a 60-high popup give -260.
		location[0] = (width > popupWidth) ? (width - popupWidth) / 2 : 0;
		location[1] = -popupHeight - h;
		imgPW.showAsDropDown(v, location[0], location[1]);
		// Registered with PopupManager so that it can be tracked together with the other open
		// popups.
		PopupManager.getInstance().addPopupWindow(imgPW);
	}

	/** 隐藏键盘 */
	final void hideKeyboard() {
		// Uses the window token of whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	final void showAttachPanel() {
		// Created once on first use and reused afterwards, so its listener is set only one time.
		if (attachPanel == null) {
			attachPanel = new AttachMenu(this);
			attachPanel.setOnAttachClickListener(new AttachSourceListener(this));
		}
		attachPanel.show(rootView);
	}

	final void dismissAttachPanelDelayed() {
		// Runs a DelayedShowTask on the main-thread handler after 210 ms.
		handler.postDelayed(new DelayedShowTask(this), 210);
	}

	/**
	 * Photo cap, passed to the album picker as "imgMaxSize".
	 */
	int maxImageCount = 9;// 最大图片数
	private Handler handler = new Handler();

	/**
	 * Protected so that subclasses can supply another menu, and the menu grid shows the items in
	 * this order.
	 */
	protected List<AttachItem> buildMenuItems() {
		List<AttachItem> menuItemList = new ArrayList<AttachItem>();
		menuItemList.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
		menuItemList.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
		menuItemList.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
		menuItemList.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
		menuItemList.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
		menuItemList.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
		menuItemList.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
		menuItemList.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
		return menuItemList;
	}

	/** 初始化附件菜单弹窗 */
	final void initMenuWindow() {
		menuItems = buildMenuItems();
		menuWindow = new PopupWindow(this);
		menuLayout = getLayoutInflater().inflate(R.layout.note_menu_layout, null);
		menuContentView = menuLayout.findViewById(R.id.rlmenu);
		GridView menuGrid = (GridView) menuLayout.findViewById(R.id.gv_operation);
		menuGrid.setAdapter(new AttachItemAdapter(this, menuItems));
		menuGrid.setOnItemClickListener(new AttachItemClickListener(this));
		((ImageView) menuLayout.findViewById(R.id.ivDis)).setOnClickListener(new MenuDismissClickListener(this));
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setContentView(menuLayout);
	}

	/**
	 * true shows the menu at the bottom of the window and slides it in, but only if it is hidden.
	 * false slides it out only if it is showing and no slide-out is already in progress, and
	 * MenuAnimationListener then takes over when that animation ends.
	 */
	void toggleMenu(boolean animating) {
		if ((animating) && (!menuWindow.isShowing())) {
			menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			PopupManager.getInstance().addPopupWindow(menuWindow);
			menuContentView.startAnimation(slideInAnimation);
		} else if (!animating && menuWindow.isShowing() && (!menuDismissing)) {
			slideOutAnimation.setAnimationListener(new MenuAnimationListener(this));
			menuContentView.startAnimation(slideOutAnimation);
		}
	}

	final void hideMenuDelayed() {
		// Runs a DelayedHideTask on the main-thread handler after 210 ms.
		handler.postDelayed(new DelayedHideTask(this), 210);
	}

	final void openRedPaperPicker() {
		// The member count comes from the first target group, or from the "group" extra when the
		// target list is empty. The returned attachments arrive under REQUEST_CHAT_ATTACH.
		Intent redpacket = new Intent(this, RedPacketFragment.class);
		RedPaperParam param = new RedPaperParam();
		param.setStype("3");
		redpacket.putExtra("attachs", param);
		redpacket.putExtra(CommonConstants.KEY_CHAT_TYPE, CommonConstants.VALUE_CHAT_TYPE);
		Group g = groups != null && !groups.isEmpty() ? groups.get(0) : (Group) args.getParcelable("group");
		redpacket.putExtra("memberCount", g.getMem_count());
		startFragmentForResult(redpacket, REQUEST_CHAT_ATTACH);
	}

	/** The question-and-answer tool of the course web app, whose answer comes back as an attachment. */
	final void openQaWeb() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.preAddQuestion(this, 6));
		params.setMethodType(1);
		params.setPostParas(buildPostParams());
		params.setUseClientTool(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	/**
	 * Opens the attachment web page in WebAppViewerActivity. Its chosen attachments return as
	 * "attachmentList" under REQUEST_WEB_ATTACH.
	 */
	final void openWebAttachment() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getAttachWebUrl(this));
		params.setMethodType(1);
		params.setUseClientTool(1);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	/**
	 * The "group" extra's bbsid is used only when the target list is empty and that bbsid is
	 * non-empty; in every other case the first target group's bbsid builds the URL.
	 */
	final void openGroupWeb() {
		WebViewerParams params = new WebViewerParams();
		Group srcGroup = null;
		if (groups == null || groups.isEmpty()) {
			srcGroup = args.getParcelable("group");
		}
		params.setUrl(srcGroup == null || StringUtils.isEmpty(srcGroup.getBbsid()) ? ApiUrls.getGroupWebUrl(this, 6,
				groups.get(0).getBbsid()) : ApiUrls.getGroupWebUrl(this, 6, srcGroup.getBbsid()));
		params.setMethodType(1);
		params.setUseClientTool(1);
		params.setPostParas(buildPostParams());
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	/**
	 * Topic and subject pickers use REQUEST_WEB_PICK and post the same body as the other web
	 * tools.
	 */
	private void openTopicWeb() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getTopicWebUrl(this, 2));
		params.setMethodType(1);
		params.setUseClientTool(1);
		params.setPostParas(buildPostParams());
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_PICK);
	}

	private void openSubjectWeb() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getSubjectWebUrl(this, 2));
		params.setMethodType(1);
		params.setUseClientTool(1);
		params.setPostParas(buildPostParams());
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_PICK);
	}

	/**
	 * Opens the course web app in FanYaWebAppActivity, and its attachments return under
	 * REQUEST_WEB_ATTACH.
	 */
	final void openFanYaWeb() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(ApiUrls.getFanYaWebUrl(this, 6));
		params.setMethodType(1);
		params.setPostParas(buildPostParams());
		params.setUseClientTool(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_WEB_ATTACH);
	}

	/**
	 * Produces the form body data={"general":0}, and an empty string if the JSON cannot be built.
	 */
	protected String buildPostParams() {
		String postParams = "";
		try {
			JSONObject json = new JSONObject();
			json.put("general", 0);
			postParams = "data=" + json.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return postParams;
	}

	/** 进入本地附件 */
	final void pickLocalResource() {
		// The selector is opened only when an intent is returned, so a null intent makes the tap
		// do nothing.
		Intent intent = ResourceSelectorFragment.getSelectorIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
		if (intent != null) {
			startActivityForResult(intent, REQUEST_RESOURCE_SELECT);
		}
	}

	/**
	 * Opens the note list in choice mode. Selected notes and notebooks return under
	 * REQUEST_NOTE_SELECT.
	 */
	final void pickNote() {
		Intent intent = new Intent(this, NoteListFragment.class);
		intent.putExtra("choiceModel", true);
		startFragmentForResult(intent, REQUEST_NOTE_SELECT);
	}

	/** 拍照 */
	final void captureImage() {
		// Needs mounted external storage and creates the topicimg folder under the app root if it
		// is missing. The camera writes to captureFile, whose path onActivityResult adds to
		// images.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showText(this, R.string.msg_no_sdcard);
		} else {
			File destDir = new File(AppPaths.rootPath + "/topicimg/");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Names follow the yyyyMMdd HHmmss pattern plus .jpg, so two captures within the same
			// second get the same file name.
			SimpleDateFormat simpleformat = new SimpleDateFormat("yyyyMMdd HHmmss");
			captureFileName = simpleformat.format(new Date()) + ".jpg";
			captureFile = new File(destDir, captureFileName);
			Uri uri = Uri.fromFile(captureFile);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, REQUEST_CAPTURE);
		}
	}

	final void pickAlbumImages() {
		Intent albumIntent = new Intent();
		albumIntent.setClass(this, AlbumActivity.class);
		albumIntent.putExtra("selectedBmp", images);
		albumIntent.putExtra("imgMaxSize", maxImageCount);
		startActivityForResult(albumIntent, REQUEST_ALBUM);
	}

	/**
	 * Lets TopicImageAdapter blank the first recycled cell a single time.
	 */
	private boolean reloadFirstImage = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean needRefresh = false;
		if (requestCode == REQUEST_CAPTURE) {// 来源于拍照
			if (resultCode == Activity.RESULT_OK) {
				ImageItem img = new ImageItem();
				// Relies on captureFile set by captureImage before the camera was launched.
				img.setImagePath(captureFile.getPath());
				images.add(img);
				imageCount++;
				needRefresh = true;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				needRefresh = false;
			} else {
				// do nothing
			}
		} else if (requestCode == REQUEST_ALBUM) {// 来源于相册多选
			if (resultCode == Activity.RESULT_OK) {// 相册选择成功
				// The album returns the full selection, which replaces images, and the count is
				// resynced to its size.
				images = (ArrayList<ImageItem>) data.getSerializableExtra("selectedBmp");
				imageCount = images.size();
				needRefresh = true;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				needRefresh = false;
			} else {
			}
		} else if (requestCode == REQUEST_ALBUM_SELECT) {// 来源于选择单个图片
			if (resultCode == Activity.RESULT_OK) {
				images = (ArrayList<ImageItem>) data.getSerializableExtra("selectedBmp");
				imageCount = images.size();
				needRefresh = true;
			}
		} else if (requestCode == REQUEST_NOTE_SELECT) {// 笔记选择
			if (resultCode == Activity.RESULT_OK) {// 选择成功
				ArrayList<Note> selectedNotes = data.getParcelableArrayListExtra("listSelectedNote");
				ArrayList<NoteBook> selectedNoteBooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
				List<Attachment> noteAttachments = new ArrayList<>();
				List<Attachment> noteBookAttachments = new ArrayList<>();
				// Notes and then notebooks are each expanded into attachments and merged
				// separately, so duplicates are checked against everything already added,
				// including the first batch.
				if (selectedNotes != null && !selectedNotes.isEmpty()) {
					noteAttachments = noteAttachments(selectedNotes);
					addAttachments(noteAttachments);
				}
				if (selectedNoteBooks != null && !selectedNoteBooks.isEmpty()) {
					noteBookAttachments = notebookAttachments(selectedNoteBooks);
					addAttachments(noteBookAttachments);
				}
			}
		} else if (requestCode == REQUEST_RESOURCE_SELECT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getBundleExtra("data");
				// A result without the "data" bundle returns at once, which also skips the image
				// refresh step at the end.
				if (bundle == null) {
					return;
				}
				ArrayList<Resource> selectedResources = bundle.getParcelableArrayList("selectedResource");
				if (selectedResources != null && !selectedResources.isEmpty()) {
					List<Attachment> attachmentList = resourceAttachments(selectedResources);
					addAttachments(attachmentList);
				}
			}
		} else if (requestCode == REQUEST_WEB_ATTACH) {// 来自webapp的onActivityResult
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<Attachment> attachmentList = data.getParcelableArrayListExtra("attachmentList");
				if (attachmentList != null) {
					addAttachments(attachmentList);
				}
			}
		} else if (requestCode == REQUEST_CHAT_ATTACH) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<Attachment> attachmentList = data.getParcelableArrayListExtra("attachment");
				if (attachmentList != null) {
					addAttachments(attachmentList);
				}
			}

		}
		// The grid is shown only while there is at least one photo, and is then redrawn from
		// images.
		if (needRefresh) {
			if (imageCount > 0) {
				imageGridView.setVisibility(View.VISIBLE);
			} else {
				imageGridView.setVisibility(View.GONE);
			}
			imageGridView.refresh();// 刷新
		}
	}

	/**
	 * The attachments that are displayed and sent. It grows only through addAttachments, and each
	 * entry is unique by Attachment.compareTo.
	 */
	protected ArrayList<Attachment> attachmentList = new ArrayList<>();

	/**
	 * Rebuilds every row from scratch, hiding the delete buttons and the bottom bars of course
	 * cards. Each row gets an AttachmentOptionListener bound to its attachment and view.
	 */
	private void refreshAttachmentViews() {
		attachmentLayout.removeAllViews();
		for (int i = 0; i < attachmentList.size(); i++) {
			final Attachment att = attachmentList.get(i);
			AttachmentItemView view = new AttachmentItemView(this);
			attachmentLayout.addView(view);
			view.setAttachment(att, false);
			view.deleteButton.setVisibility(View.GONE);
			if (view.attachmentView.contentView instanceof ChatCourseAttachmentView) {
				((ChatCourseAttachmentView) view.attachmentView.contentView).hideBottomBar();
			}
			view.setOnOptionListener(new AttachmentOptionListener(this, att, view));
		}
	}

	/**
	 * Each of these helpers expands every source item into zero or more attachments and joins them
	 * in input order.
	 */
	private List<Attachment> noteAttachments(List<Note> notes) {
		List<Attachment> attachments = new ArrayList<>();
		for (Note note : notes) {
			List<Attachment> list = AttachmentBuilder.attachmentsFromNoteForced(this, note, true);
			attachments.addAll(list);
		}
		return attachments;
	}

	private List<Attachment> notebookAttachments(List<NoteBook> notebooks) {
		List<Attachment> attachments = new ArrayList<>();
		for (NoteBook notebook : notebooks) {
			List<Attachment> list = AttachmentBuilder.attachmentsFromNoteBook(this, notebook);
			attachments.addAll(list);
		}
		return attachments;
	}

	private List<Attachment> resourceAttachments(List<Resource> resources) {
		List<Attachment> attachments = new ArrayList<Attachment>();
		for (Resource resource : resources) {
			List<Attachment> list = AttachmentBuilder.attachmentsFromResource(this, resource);
			attachments.addAll(list);
		}
		return attachments;
	}

	/**
	 * Also syncs the image grid's visibility to imageCount. The caller's list must support
	 * removal, because matches are removed from it in place.
	 */
	public void addAttachments(List<Attachment> newAttachments) {
		if (imageCount == 0) {
			imageGridView.setVisibility(View.GONE);
		} else {
			imageGridView.setVisibility(View.VISIBLE);
		}
		// 去掉已添加过的附件
		for (Iterator<Attachment> iterator = newAttachments.iterator(); iterator.hasNext();) {
			Attachment newAttachment = iterator.next();
			for (Attachment oldAttachment : attachmentList) {
				if (oldAttachment.compareTo(newAttachment)) {
					iterator.remove();
					break;
				}
			}
		}
		attachmentList.addAll(newAttachments);
		refreshAttachmentViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCount = 0;
		images.clear();
	}

	/**
	 * Shows the loading view around the forward, then hides the keyboard and closes the screen
	 * once the forward succeeds.
	 */
	protected ForwardTask.ForwardCallback forwardCallback = new ForwardTask.ForwardCallback() {
		@Override
		public void onBeforeForward() {
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAfterForward() {
			loadingView.setVisibility(View.GONE);
		}

		@Override
		public void onForwardSuccess() {
			hideKeyboard();
			finish();
		}
	};

	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private View menuLayout;
	List<AttachItem> menuItems;
	/**
	 * Checked by toggleMenu to skip a second slide-out while one is still running.
	 */
	boolean menuDismissing = false;
}
