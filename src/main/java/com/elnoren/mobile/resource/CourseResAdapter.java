/*
 * List adapter that renders each Resource as a course row. getView reuses recycled rows through a
 * ViewHolder and resolves the resource to its payload with ResourceUtils.getResourceObject. It
 * then fills the row with bindClazz or bindCourse, depending on whether the payload is a Clazz or
 * a Course. Each bind first hides the title, content and tag, then shows only what it fills, so a
 * reused row does not keep another item's text or tag.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class CourseResAdapter extends ArrayAdapter<Resource> {

	private Context context;
	private LayoutInflater inflater;

	public CourseResAdapter(Context context, List<Resource> objects) {
		super(context, R.layout.item_res_course, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given. The holder stored as the view's
		// tag saves the findViewById lookups each time the view is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_res_course, parent, false);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Resource res = getItem(position);
		Object o = ResourceUtils.getResourceObject(res);
		// For a payload of any other type, neither bind runs and the returned row keeps whatever
		// it last showed.
		if (o instanceof Clazz) {
			bindClazz(holder, (Clazz) o);
		} else if (o instanceof Course) {
			bindCourse(holder, (Course) o);
		}
		return convertView;
	}

	private void bindClazz(ViewHolder holder, Clazz object) {
		holder.titleView.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.GONE);
		holder.tagView.setVisibility(View.GONE);

		// Requests a 100 by 100 image of the class's own course, with the default drawable passed
		// to loadImage.
		String icon = AvatarLoader.getImageUrl(object.course.imageurl, 100, 100, 1);
		AvatarLoader.loadImage(context, holder.icon, icon, R.drawable.ic_elnoren_default);

		String title = object.course.name;
		holder.titleView.setText(title);
		holder.titleView.setVisibility(View.VISIBLE);
		String content = object.course.teacherfactor;
		// Content appears only when teacherfactor is non-empty, while bindCourse always shows it.
		if (!StringUtils.isEmpty(content)) {
			holder.contentView.setText(content);
			holder.contentView.setVisibility(View.VISIBLE);
		}
	}

	private void bindCourse(ViewHolder holder, Course object) {
		holder.titleView.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.GONE);
		holder.tagView.setVisibility(View.GONE);

		String icon = AvatarLoader.getImageUrl(object.imageurl, 100, 100, 1);
		AvatarLoader.loadImage(context, holder.icon, icon, R.drawable.ic_elnoren_default);

		String title = object.name;
		holder.titleView.setText(title);
		holder.titleView.setVisibility(View.VISIBLE);
		String content = object.teacherfactor;
		holder.contentView.setText(content);
		holder.contentView.setVisibility(View.VISIBLE);

		// The tag is shown only when the current user's uid equals the course's creatorId.
		String uid = FanyaUserHelper.getUid(context);
		if (StringUtils.isEqual(object.creatorId, uid)) {
			holder.tagView.setVisibility(View.VISIBLE);
		}
	}

	static class ViewHolder {
		CircleImageView icon;
		TextView titleView;
		TextView tagView;
		TextView contentView;
	}
}
