/*
 * Binds SubjectData rows to the subject item layout and recycles row views through a ViewHolder
 * stored as the view's tag. Each row shows a cover, a name, a save count and a short creation
 * date. When the adapter is built with isSelfView true, each row also gets a button whose icon and
 * handler depend on whether the subject is already stored locally for the current user. Those
 * handlers report clicks through actionListener.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.SubjectData;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubjectListAdapter extends BaseAdapter
{

	private Context context;
	private List<SubjectData> subjects;
	/**
	 * SubjectListFragment passes !isSelf here, so true means the list is not the viewer's own and
	 * the add/remove button is bound.
	 */
	private boolean isSelfView;
	private ImageLoader2 imageLoader;
	/**
	 * Stays null until setActionListener is called; the row button handlers read it on each click.
	 */
	SubjectActionListener actionListener;
	
	public SubjectListAdapter(Context context, List<SubjectData> subjects, boolean isSelfView)
	{
		this.context = context;
		this.subjects = subjects;
		this.isSelfView = isSelfView;
		this.imageLoader = ImageLoader2.getInstance();
	}
	
	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the ListView never asks getItem or getView for one.
		return subjects == null ? 0 : subjects.size();
	}

	@Override
	public Object getItem(int position)
	{
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// Child views are looked up only for a newly inflated row; recycled rows take the holder
		// from their tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myandhis_subject_item, null);
			holder.logo = (CircleImageView) convertView.findViewById(R.id.ivLogo);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.subCount = (TextView) convertView.findViewById(R.id.tvSubCount);
			holder.createDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
			holder.subscribeButton = (ImageView) convertView.findViewById(R.id.ibtnSubscri);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final SubjectData subject = subjects.get(position);
		loadCover(holder.logo, subject.getCover());
		holder.title.setText(subject.getName());
		holder.subCount.setText("收藏量:" + subject.getSubCount());
		String date = formatDate(subject.getCreatetime());
		holder.createDate.setText(date);
		
		if (isSelfView)
		{
			bindSubscribeButton(subject, holder.subscribeButton);
		}
		
		return convertView;
	}

	private void loadCover(CircleImageView logo, String cover)
	{
		AvatarLoader.display(context,logo,cover,R.drawable.ic_elnoren_default);
	}
	
	private void bindSubscribeButton(final SubjectData subject, ImageView button)
	{
		button.setVisibility(View.VISIBLE);
		UserInfo userInfo = getCurrentUser();
		// The lookup keys on the current user's id and unit, the subject's course id and the
		// catalog id "100000001", the same values SubjectListFragment.toResource builds. Because
		// of this, a notifyDataSetChanged after an insert or a delete re-runs the check and flips
		// the button.
		boolean result = ResourceDao.getInstance(context).exists(userInfo.getId(), userInfo.getUnitId(), 
				subject.getMooc_courseId(), "100000001");
		if (result)
		{
			button.setImageResource(R.drawable.channel_btn_unadd);
			button.setOnClickListener(new SubjectUnsubscribeClickListener(this, subject));
		} else
		{
			button.setImageResource(R.drawable.channel_btn_add);
			button.setOnClickListener(new SubjectSubscribeClickListener(this, subject));
		}
	}

	private String formatDate(long datetime)
	{
		// Non-positive timestamps print as an empty string.
		if (datetime <= 0) return "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date(datetime)).toString();
		// A date in the current year drops its year: if the full yyyy-MM-dd text starts with the
		// current year, it is reformatted as MM-dd.
		if (date.startsWith("" + Calendar.getInstance().get(Calendar.YEAR)))
		{
			format = new SimpleDateFormat("MM-dd");
			date = format.format(new Date(datetime)).toString();
		}
		return date;
	}

	private UserInfo getCurrentUser()
	{
		return AccountManager.getInstance(context).getCurrentUser();
	}
	
	class ViewHolder
	{
		public CircleImageView logo;
		public TextView title;
		public TextView subCount;
		public TextView createDate;
		public ImageView subscribeButton;
	}

	public void setActionListener(SubjectActionListener listener)
	{
		this.actionListener = listener;
	}
	
	public interface SubjectActionListener
	{
		void onSubscribe(SubjectData subject);
		void onUnsubscribe(SubjectData subject);
	}
	
}
