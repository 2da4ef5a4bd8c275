/*
 * Attachment view for a shared notice. It builds a card with an image, a title, content, a source
 * line and a fallback tag, and fills them from the attachment's NoticeInfo. showAttachment hides
 * the card for anything that is not a notice attachment, and wires click and long-click handlers
 * only in edit mode. setData decides which parts are visible. resizeImageUrl rewrites the first
 * image's URL to a 68dp-wide size before AvatarLoader loads it.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicAttachmentView extends ViewAttachment {

	protected Context context;
	protected LayoutInflater inflater;

	protected ImageView imageView;
	protected TextView titleView;
	protected TextView contentView;
	private TextView groupView;
	
	private TextView tagView;
	
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();

	public TopicAttachmentView(Context context) {
		super(context);
		initView(context);
	}

	public TopicAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	protected void initView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// itemView comes from ViewAttachment; it gets a 70dp minimum height and spans the full
		// width.
		itemView = inflater.inflate(R.layout.view_attachment_topic, null);
		itemView.setMinimumHeight(DensityUtils.dp2px(this.context, 70));
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(itemView, lparams);

		bindViews(itemView);
	}

	protected void bindViews(View v) {
		imageView = (ImageView) v.findViewById(R.id.ivImage);
		titleView = (TextView) v.findViewById(R.id.tvTitle);
		contentView = (TextView) v.findViewById(R.id.tvContent);
		groupView = (TextView) v.findViewById(R.id.tvGroup);
		// This is looked up from this rather than v, which works because initView adds v before
		// calling bindViews.
		tagView = (TextView) findViewById(R.id.tv_tag);
	}

	@Override
	public void showAttachment(Attachment att, boolean isEdit) {
		// A non-notice attachment, or one without notice data, hides the card and also clears any
		// handlers left from an earlier notice.
		if (att == null || att.getAttachmentType() != Attachment.TYPE_NOTICE
				|| att.getAtt_notice() == null) {
			itemView.setVisibility(View.GONE);
			itemView.setOnClickListener(null);
			itemView.setOnLongClickListener(null);
			if (groupView != null) {
				groupView.setOnClickListener(null);
				groupView.setOnLongClickListener(null);
			}
		} else {
			NoticeInfo noticeTopic = att.getAtt_notice();
			itemView.setVisibility(View.VISIBLE);
			setData(noticeTopic);
			// Click opens the notice and long-click goes to TopicLongClickListener, but only when
			// isEdit is true; otherwise both are cleared.
			if (isEdit) {
				itemView.setOnClickListener(new NoticeClickListener(this, noticeTopic));
				itemView.setOnLongClickListener(new TopicLongClickListener(this));
			} else {
				itemView.setOnClickListener(null);
				itemView.setOnLongClickListener(null);
			}
		}
	}
	
	/**
	 * The tag picks the label: topicDiscuss gives 话题, homework gives 作业, and any other tag,
	 * including null, gives 通知.
	 */
	public String getTypeLabel(NoticeInfo noticeTopic){
		String noticeLabel = "通知";
		if("topicDiscuss".equals(noticeTopic.getTag())){
			noticeLabel = "话题";
		}else if("homework".equals(noticeTopic.getTag())){
			noticeLabel = "作业";
		}
		return noticeLabel;
	}

	protected void setData(NoticeInfo noticeTopic) {
		String imgUrl = null;
		if (noticeTopic.getImgs() != null && !noticeTopic.getImgs().isEmpty()) {
			// Only the first image is shown, at a size rewritten for a 68dp display.
			imgUrl = resizeImageUrl(noticeTopic.getImgs().get(0).getImgUrl());
		}

		if (StringUtils.isEmpty(imgUrl)) {
			imageView.setVisibility(View.GONE);
		} else {
			AvatarLoader.load(context, imageView, imgUrl, android.R.color.transparent, R.drawable.ic_default_image);
			imageView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(noticeTopic.getTitle())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(noticeTopic.getTitle());
			titleView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(noticeTopic.getContent())) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(noticeTopic.getContent());
			contentView.setVisibility(View.VISIBLE);
		}

		// A notice with images but no title or content shows 图片 as its title, which also keeps the
		// fallback tag below hidden.
		if (noticeTopic.getImgs() != null && !noticeTopic.getImgs().isEmpty() 
				&& StringUtils.isEmpty(noticeTopic.getTitle()) && StringUtils.isEmpty(noticeTopic.getContent())) {
			titleView.setText("图片");
			titleView.setVisibility(View.VISIBLE);
		}
		
		groupView.setVisibility(View.VISIBLE);
		// The prefix and the type label get separate colours, grey and blue. The split falls at
		// the prefix length, so 来自-话题 splits at index 3.
		String noticeGroupStr = "来自-" + getTypeLabel(noticeTopic);
		SpannableString spannableString = new SpannableString(noticeGroupStr);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自-".length(), noticeGroupStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		groupView.setText(spannableString);
		
		// The 通知 tag appears only when the image, the title and the content are all hidden.
		if (imageView.getVisibility() == View.GONE
				&& titleView.getVisibility() == View.GONE
				&& contentView.getVisibility() == View.GONE) {
			tagView.setText("通知");
			tagView.setVisibility(View.VISIBLE);
		} else {
			tagView.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回按展示大小改写宽高后的图片url
	 * 
	 * @param originUrl
	 *            原小图的url
	 * @return 改写后的url
	 */
	private String resizeImageUrl(String originUrl) {
		String resizeImageUrl = originUrl;
		int resizeStandard = DensityUtils.dp2px(context, 68);// 展开视图的时候要参与展示的大小
		int resizeHeight = resizeStandard;
		int w = 0;
		int h = 0;
		// The rw and rh query values give the source size. A missing value leaves that side 0, and
		// a parse failure leaves any side not yet read at 0. Either zero skips the height scaling
		// below.
		try {
			if (!StringUtils.isEmpty(originUrl)) {
				String strW = HttpUtils.getUrlParam(originUrl, "rw");
				w = StringUtils.isEmpty(strW) ? 0 : Integer.parseInt(strW);
				String strH = HttpUtils.getUrlParam(originUrl, "rh");
				h = StringUtils.isEmpty(strH) ? 0 : Integer.parseInt(strH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (w != 0 && h != 0) {
			// The height keeps the source aspect ratio. The division is on integers, so Math.round
			// gets a value that is already truncated. For example, rw=400, rh=300 and a 136px
			// standard give 300*136/400 = 102.
			resizeHeight = Math.round((h * resizeStandard) / w);
		}

		if (!StringUtils.isEmpty(resizeImageUrl)) {
			// In a URL containing origin, that word is replaced with width_heightQ50, such as
			// 136_102Q50. A star3 URL instead has its first size token, like 200_150 with any
			// trailing c, f, Q, 5 or 0 characters, replaced. Any other URL is returned unchanged.
			if(originUrl.contains("origin")){
				resizeImageUrl = originUrl.replace("origin", resizeStandard + "" + "_"+  resizeHeight + "" + "Q50");
			}else if(originUrl.contains("star3")){
				Pattern p = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*");
				Matcher matcher = p.matcher(originUrl);
				resizeImageUrl = matcher.replaceFirst(resizeStandard + ""
						+ "_"
						+ resizeHeight + "" + "Q50");
			}
			
		}

		return resizeImageUrl;
	}

}
