/*
 * Shows group members in a list where each item is an array of up to four GroupMember slots laid
 * out as one row. getView binds each slot: a null slot stays blank, a member with an empty uid
 * becomes the add button, and any other member gets a name, avatar, delete icon and click
 * handlers. Avatars come from a local file when one exists and from the picture URL otherwise.
 * AvatarLoadCallback and AvatarSaveCallback check the view's tag before drawing. The listener
 * classes read the package fields editable and actionListener when tapped, so setEditable and
 * setActionListener affect later taps.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.util.List;

public class GroupMemberAdapter extends ArrayAdapter<GroupMember[]> {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * One loader instance, from ImageLoader2.getInstance, serves every avatar request of this
	 * adapter.
	 */
	private ImageLoader2 imageLoader= ImageLoader2.getInstance();
	private ImageSize imageSize;
	/**
	 * Package-visible; every avatar request from this adapter uses these options.
	 */
	ImageDisplayOptions displayOptions;
	private static int itemLayout = R.layout.item_group_user;
	/**
	 * The listener classes read this flag at click time, but delete icons read it at bind time. So
	 * a change shows fully only after the rows are bound again.
	 */
	boolean editable;
	private FriendListManager friendChecker;
	/**
	 * May be null; every listener class that calls it checks for null first.
	 */
	GroupMemberActionListener actionListener;

	public GroupMemberAdapter(Context context, List<GroupMember[]> objects) {
		super(context, itemLayout, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Avatar width and height come from integer resources and size every image request.
		int avatorWidth = context.getResources().getInteger(R.integer.avatar_width);
		int avatorHeight = context.getResources().getInteger(R.integer.avatar_height);
		imageSize = new ImageSize(avatorWidth, avatorHeight);
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving avatar memory
		// at the cost of transparency.
		decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;  
		// Avatars are cached in memory only. Persistence on disk is done by AvatarSaveCallback
		// writing to the path from FileNameUtils.
		displayOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.decodingOptions(decodingOptions).build();
		// Tells whether a uid is already a friend, which decides if slot 0 shows its add-friend
		// view.
		friendChecker = new FriendListManager(context);
	}
	
	
	
	/**
	 * Caches the views of the four slots of one row so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		RelativeLayout[] rowLayouts;
		CircleImageView[] avatars;
		TextView[] nameViews;
		ImageView[] deleteIcons;
		ImageView[] tagIcons;
		/**
		 * Only slot 0 has an add-friend view. Entries 1 to 3 stay null, so code may use index 0
		 * only.
		 */
		TextView[] addFriendViews;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.rowLayouts = new RelativeLayout[4];
			holder.avatars = new CircleImageView[4];
			holder.nameViews = new TextView[4];
			holder.deleteIcons = new ImageView[4];
			holder.tagIcons = new ImageView[4];
			holder.addFriendViews = new TextView[4];

			holder.rowLayouts[0] = (RelativeLayout) convertView.findViewById(R.id.rlUser0);
			holder.avatars[0] = (CircleImageView) convertView.findViewById(R.id.ivAvatar0);
			holder.nameViews[0] = (TextView) convertView.findViewById(R.id.tvUserName0);
			holder.deleteIcons[0] = (ImageView) convertView.findViewById(R.id.ivDelete0);
			holder.tagIcons[0] = (ImageView) convertView.findViewById(R.id.ivTag0);
			holder.addFriendViews[0] = (TextView) convertView.findViewById(R.id.tv_add_friend0);

			holder.rowLayouts[1] = (RelativeLayout) convertView.findViewById(R.id.rlUser1);
			holder.avatars[1] = (CircleImageView) convertView.findViewById(R.id.ivAvatar1);
			holder.nameViews[1] = (TextView) convertView.findViewById(R.id.tvUserName1);
			holder.deleteIcons[1] = (ImageView) convertView.findViewById(R.id.ivDelete1);
			holder.tagIcons[1] = (ImageView) convertView.findViewById(R.id.ivTag1);

			holder.rowLayouts[2] = (RelativeLayout) convertView.findViewById(R.id.rlUser2);
			holder.avatars[2] = (CircleImageView) convertView.findViewById(R.id.ivAvatar2);
			holder.nameViews[2] = (TextView) convertView.findViewById(R.id.tvUserName2);
			holder.deleteIcons[2] = (ImageView) convertView.findViewById(R.id.ivDelete2);
			holder.tagIcons[2] = (ImageView) convertView.findViewById(R.id.ivTag2);

			holder.rowLayouts[3] = (RelativeLayout) convertView.findViewById(R.id.rlUser3);
			holder.avatars[3] = (CircleImageView) convertView.findViewById(R.id.ivAvatar3);
			holder.nameViews[3] = (TextView) convertView.findViewById(R.id.tvUserName3);
			holder.deleteIcons[3] = (ImageView) convertView.findViewById(R.id.ivDelete3);
			holder.tagIcons[3] = (ImageView) convertView.findViewById(R.id.ivTag3);

			// The holder is stored in the view's tag, which is how a recycled convertView finds it
			// again below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row still shows the previous row's slots, so all four are reset to hidden and
		// empty before binding. Slots with no member keep this state.
		for (int i = 0; i < 4; i++) {
			holder.rowLayouts[i].setVisibility(View.VISIBLE);
			holder.avatars[i].setVisibility(View.INVISIBLE);
			holder.avatars[i].setImageResource(R.drawable.icon_user_head_portrait);
			holder.deleteIcons[i].setVisibility(View.INVISIBLE);
			holder.nameViews[i].setVisibility(View.INVISIBLE);
			holder.nameViews[i].setText("");
			holder.rowLayouts[i].setOnClickListener(null);
			holder.tagIcons[i].setVisibility(View.GONE);
		}
		holder.addFriendViews[0].setVisibility(View.GONE);
		holder.addFriendViews[0].setOnClickListener(null);

		// The array must hold at most four entries, since the holder arrays have four. Shorter
		// arrays and null entries leave the extra slots blank.
		GroupMember[] members = getItem(position);
		for (int i = 0; i < members.length; i++) {
			GroupMember member = members[i];
			if (member == null) {
				continue;
			}
			// A manager value of 5 shows the ic_creater icon. Other values keep the icon hidden by
			// the reset above.
			if(member.getManager()==5){
				holder.tagIcons[i].setVisibility(View.VISIBLE);
				holder.tagIcons[i].setImageResource(R.drawable.ic_creater);
			}
			String uid = member.getUid();
			CircleImageView avatar = holder.avatars[i];
			// An empty uid marks the add slot: it shows topic_img_add, gets no name, and requests
			// add-member on tap.
			if (StringUtils.isEmpty(uid)) {
				avatar.setImageResource(R.drawable.topic_img_add);
				avatar.setVisibility(View.VISIBLE);
				avatar.setOnClickListener(new AddMemberClickListener(this));
			} else {
				// If the name is empty, the nick is shown instead.
				String name = member.getName();
				if (StringUtils.isEmpty(name)) {
					name = member.getNick();
				}
				holder.nameViews[i].setText(name);
				// The tag is set before loading starts, so the callbacks can tell whether this
				// view still shows the same member when the image arrives.
				avatar.setTag(member.getPic());
				// With no picture URL, the default head portrait set by the reset stays.
				if (!StringUtils.isEmpty(member.getPic())) {
					// A cached file for the URL is shown from its file URI. If that file fails to
					// decode, AvatarLoadCallback fetches the URL again.
					String avatarFile = FileNameUtils.getLocalPath(member.getPic());
					if((new File(avatarFile)).exists()){
                        imageLoader.displayImage(Uri.fromFile(new File(avatarFile)).toString(),
							 imageSize, displayOptions
							 ,new AvatarLoadCallback(this, member, avatar, avatarFile), null);
					}else{
						loadAvatar(avatar, member.getPic(), avatarFile);
					}
				}
				// In editable mode, the delete icon shows on every member except the logged-in
				// user; otherwise it is hidden.
				if (editable) {
					holder.deleteIcons[i].setVisibility(View.VISIBLE);
					//用户本人时隐藏删除图标
					if(AccountManager.getInstance(context).getCurrentUser().getId().equals(member.getUid())){
						holder.deleteIcons[i].setVisibility(View.GONE);
					}
				} else {
					holder.deleteIcons[i].setVisibility(View.GONE);
				}
				holder.avatars[i].setVisibility(View.VISIBLE);
				holder.nameViews[i].setVisibility(View.VISIBLE);
				// New listeners are created on each bind so they capture this row's member and
				// position.
				holder.avatars[i].setOnClickListener(new MemberClickListener(this, member));
				holder.avatars[i].setOnLongClickListener(new MemberLongClickListener(this));
				// The row position and slot index let RemoveMemberClickListener compute the
				// member's flat index.
				holder.deleteIcons[i].setOnClickListener(new RemoveMemberClickListener(this, member, position, i));
				holder.rowLayouts[i].setOnClickListener(new AddHeaderClickListener(this));
				
				// The add-friend view is shown only when friendChecker does not list the member as
				// a friend.
				if(0 == i){
					holder.addFriendViews[i].setOnClickListener(new AddFriendClickListener2(this, member));
					if(!friendChecker.isFriend(member.getUid())){
						holder.addFriendViews[i].setVisibility(View.VISIBLE);
					}else {
						holder.addFriendViews[i].setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Fetches the URL and, through AvatarSaveCallback, draws the result if the view's tag still
	 * matches. It also stores the bitmap at filePath for the next bind.
	 */
	final void loadAvatar(ImageView imageView, String url, String filePath){
		imageLoader.displayImage(url, imageSize, displayOptions, new AvatarSaveCallback(this, url, imageView, filePath), null);
	}
	
	/**
	 * The numeric uid is passed on as a string extra named uid.
	 */
	protected void openUserInfo(int uid){
		Intent intent = new Intent(context, LoginInfoActivity.class);
    	intent.putExtra("uid", "" + uid);
    	context.startActivity(intent);
	}
	
	protected void onReset(){
		
	}
	
	/**
	 * Only stores the flag; rows already on screen keep their delete icons until they are bound
	 * again.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public void setActionListener(GroupMemberActionListener actionListener) {
		this.actionListener = actionListener;
	}



	public void setCount(int count) {
		this.count = count;
	}



	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}



	public void setShowAdd(boolean showAdd) {
		this.showAdd = showAdd;
	}



	/**
	 * Swipe actions on a member row of the group chat details: remove the member, or make or
	 * unmake them an admin.
	 */
	interface MemberActionListener {
		void onContactPicked(ContactPersonInfo contact);
		void onAdminGranted(ContactPersonInfo contact);
		void onAdminRevoked(ContactPersonInfo contact);
	}

	/**
	 * Events raised by taps in the rows. onRemove receives the uid, the flat index computed as row
	 * times four plus slot, and a member argument that RemoveMemberClickListener always passes as
	 * 1.
	 */
	interface GroupMemberActionListener {
		void onAddMember();
		void onRemove(String uid, int position, int member);
		void onAddHeader();
		void onAddFriend(String uid);
	}

	private int count;
	private int spacing;
	private boolean showAdd;

}
