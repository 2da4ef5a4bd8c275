/*
 * Lists the people, departments and groups held in a SelPersonInfo for a selection screen. Each
 * row has a delete view that passes its item to OnItemRemovedListener. The constructor and
 * notifyDataSetChanged both call updateData(true) and then take a fresh list from getPersonList,
 * so a refresh replaces the rows from the SelPersonInfo rather than editing them. Avatars come
 * from the local cache, or else are loaded with AvatarLoadCallback, which uses the view's tag to
 * check that the row still shows the same URL.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.Group;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

/**
 * 选择人适配器
 */
public class SelPersonAdapter extends BaseAdapter {

    private Context context;
    private SelPersonInfo selPersonInfo;
    private List<ContactPersonInfo> persons;
    private ImageSize imageSize;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Package-private so DeleteItemClickListener can read it; while it is null, delete clicks do
     * nothing.
     */
    OnItemRemovedListener listener;

    public SelPersonAdapter(Context context, SelPersonInfo selPersonInfo) {
        this.context = context;
        this.selPersonInfo = selPersonInfo;

        // The avatar width and height come from integer resources and are used both for cache
        // reads and for downloads.
        int width = context.getResources().getInteger(R.integer.avatar_width);
        int height = context.getResources().getInteger(R.integer.avatar_height);
        imageSize = new ImageSize(width, height);

        selPersonInfo.updateData(true);
        reloadData();
    }

    private void reloadData() {
        // persons is replaced, not changed in place, so it matches the SelPersonInfo only after
        // this runs.
        persons = selPersonInfo.getPersonList(3, 2);
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow an item when rows move.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when none is given, and the holder is
        // stored in its tag.
        PersonViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member, null);
            holder = new PersonViewHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_member);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_member);
            holder.contactTypeIcon = (ImageView) convertView.findViewById(R.id.iv_phone_email);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tvDelete);
            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }
        Object info = getItem(pos);
        CircleImageView avatarView = holder.avatarView;
        if (info instanceof ContactPersonInfo) {
            ContactPersonInfo person = (ContactPersonInfo) info;
            // Type 2 rows show the name with the phone number and a phone icon, and type 3 rows
            // the name with the email and an email icon; both hide the avatar. Any other type
            // shows the avatar.
            if (person.getType() == 2) {
                avatarView.setVisibility(View.GONE);
                holder.nameView.setText(person.getName() + "  " + person.getPhone());
                holder.contactTypeIcon.setImageResource(R.drawable.btn_tel);
                holder.contactTypeIcon.setVisibility(View.VISIBLE);
            } else if (person.getType() == 3) {
                avatarView.setVisibility(View.GONE);
                holder.nameView.setText(person.getName() + "  " + person.getEmail());
                holder.contactTypeIcon.setImageResource(R.drawable.btn_email);
                holder.contactTypeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.contactTypeIcon.setVisibility(View.GONE);
                holder.nameView.setText(person.getName());
                avatarView.setVisibility(View.VISIBLE);
                String url = person.getPic();
                if (!StringUtils.isEmpty(url)) {
                    url = AvatarUrlHelper.getAvatarUrl(context, url);
                    // The tag is set to this URL before loading so a late AvatarLoadCallback only
                    // draws on a view that still belongs to this picture.
                    avatarView.setTag(url);
                    String filePath = FileNameUtils.getCachePath(url);
                    Bitmap bmp = imageLoader.getLocalBitmap(filePath, imageSize);
                    if (bmp != null) {
                        avatarView.setImageBitmap(bmp);
                    } else {
                        avatarView.setImageResource(R.drawable.icon_user_head_portrait);
                        // Shows the placeholder at once and loads in the background; the bmp
                        // passed here is always null because this branch runs only on a cache
                        // miss.
                        imageLoader.loadImage(url, imageSize, null, new AvatarLoadCallback(this, avatarView, bmp, filePath), null);
                    }
                } else {
                    // Clearing the tag keeps a pending download for a previous URL from drawing on
                    // this recycled view.
                    avatarView.setTag(null);
                    avatarView.setImageResource(R.drawable.icon_user_head_portrait);
                }
            }
        } else if (info instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo departmentInfo = (ContactsDepartmentInfo) info;
            avatarView.setVisibility(View.GONE);
            holder.contactTypeIcon.setVisibility(View.GONE);
            holder.nameView.setText(departmentInfo.getName() + "（部门）");
        } else if (info instanceof Group) {
            Group group = (Group) info;
            avatarView.setVisibility(View.GONE);
            holder.contactTypeIcon.setVisibility(View.GONE);
            holder.nameView.setText(group.getName() + "（小组）");
        }
        if (holder.deleteView != null) {
            // A new listener on each bind captures this row's current item, so a recycled view
            // deletes the item it now shows.
            holder.deleteView.setOnClickListener(new DeleteItemClickListener(this, info));
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Pulls the data again before the base notify so the list redraws from the current
        // SelPersonInfo.
        selPersonInfo.updateData(true);
        reloadData();
        super.notifyDataSetChanged();
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        this.listener = listener;
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(Object person);
    }


    private class PersonViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        ImageView contactTypeIcon;
        TextView deleteView;
    }
}
