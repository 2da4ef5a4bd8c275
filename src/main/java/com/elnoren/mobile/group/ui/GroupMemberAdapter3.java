/*
 * Adapts a list of member arrays to list rows, where each row shows up to four member cells with
 * an avatar, a name and a delete badge. getView binds every cell and attaches small listener
 * objects for avatar taps, long presses, delete taps and row taps. The shown listeners read the
 * adapter's package-level deleteMode, readOnly, role and listener fields when a click happens. The
 * setters therefore change click behaviour at once, but badges change only when rows are bound
 * again.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class GroupMemberAdapter3 extends ArrayAdapter<GroupMember[]> {
    /**
     * Row layout that holds four member cells; getView inflates it and it is also passed to the
     * ArrayAdapter constructor.
     */
    private static int ITEM_LAYOUT = R.layout.item_group_user;

    /**
     * Used by loadAvatar to request bitmaps at the configured avatar size and with the configured
     * decoding options.
     */
    private com.fanzhou.image.loader.ImageLoader2 imageLoader = com.fanzhou.image.loader.ImageLoader2.getInstance();
    private com.fanzhou.image.loader.ImageSize imageSize;
    com.fanzhou.image.loader.ImageDisplayOptions displayOptions;

    private LayoutInflater inflater;
    private Context context;

    private int displayMode;

    /**
     * Read at click time by the member listeners. deleteMode also decides whether getView draws
     * delete badges. A long press can request adding a member only when role is 1, readOnly is
     * false and deleteMode is false.
     */
    boolean deleteMode;
    boolean readOnly;
    int role;

    /**
     * Receives add and delete requests from the cell listeners; when it is null, those clicks do
     * nothing.
     */
    OnMemberActionListener listener;

    public GroupMemberAdapter3(Context context, List<GroupMember[]> members) {
        super(context, ITEM_LAYOUT, members);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Avatar dimensions come from integer resources. RGB_565 decoding uses two bytes per pixel
        // instead of four, and images are cached in memory only.
        int width = context.getResources().getInteger(R.integer.avatar_width);
        int height = context.getResources().getInteger(R.integer.avatar_height);
        imageSize = new com.fanzhou.image.loader.ImageSize(width, height);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        displayOptions = new com.fanzhou.image.loader.ImageDisplayOptions.ImageDisplayOptionsBuilder().cacheInMemory(true)
                .cacheOnDisk(false).decodingOptions(op).build();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the ViewHolder stored in its tag. A new row looks up the views of
        // its four cells once and stores them.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(ITEM_LAYOUT, null);
            holder = new ViewHolder();
            holder.rows = new RelativeLayout[4];
            holder.avatars = new CircleImageView[4];
            holder.tags = new CircleImageView[4];
            holder.names = new TextView[4];
            holder.deletes = new ImageView[4];

            holder.rows[0] = (RelativeLayout) convertView.findViewById(R.id.rlUser0);
            holder.avatars[0] = (CircleImageView) convertView.findViewById(R.id.ivAvatar0);
            holder.tags[0] = (CircleImageView) convertView.findViewById(R.id.ivTag0);
            holder.names[0] = (TextView) convertView.findViewById(R.id.tvUserName0);
            holder.deletes[0] = (ImageView) convertView.findViewById(R.id.ivDelete0);

            holder.rows[1] = (RelativeLayout) convertView.findViewById(R.id.rlUser1);
            holder.avatars[1] = (CircleImageView) convertView.findViewById(R.id.ivAvatar1);
            holder.tags[1] = (CircleImageView) convertView.findViewById(R.id.ivTag1);
            holder.names[1] = (TextView) convertView.findViewById(R.id.tvUserName1);
            holder.deletes[1] = (ImageView) convertView.findViewById(R.id.ivDelete1);

            holder.rows[2] = (RelativeLayout) convertView.findViewById(R.id.rlUser2);
            holder.avatars[2] = (CircleImageView) convertView.findViewById(R.id.ivAvatar2);
            holder.tags[2] = (CircleImageView) convertView.findViewById(R.id.ivTag2);
            holder.names[2] = (TextView) convertView.findViewById(R.id.tvUserName2);
            holder.deletes[2] = (ImageView) convertView.findViewById(R.id.ivDelete2);

            holder.rows[3] = (RelativeLayout) convertView.findViewById(R.id.rlUser3);
            holder.avatars[3] = (CircleImageView) convertView.findViewById(R.id.ivAvatar3);
            holder.tags[3] = (CircleImageView) convertView.findViewById(R.id.ivTag3);
            holder.names[3] = (TextView) convertView.findViewById(R.id.tvUserName3);
            holder.deletes[3] = (ImageView) convertView.findViewById(R.id.ivDelete3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every cell is reset first, because a recycled row may still show a member, a name or
        // listeners from its previous position. Cells that stay empty keep their space as
        // invisible placeholders with no row click handler.
        for (int i = 0; i < 4; i++) {
            holder.rows[i].setVisibility(View.VISIBLE);
            holder.avatars[i].setVisibility(View.INVISIBLE);
            holder.avatars[i].setImageResource(R.drawable.icon_user_head_portrait);
            holder.tags[i].setVisibility(View.GONE);
            holder.deletes[i].setVisibility(View.INVISIBLE);
            holder.names[i].setVisibility(View.INVISIBLE);
            holder.names[i].setText("");
            holder.rows[i].setOnClickListener(null);
        }

        // Each item holds up to four members, and index i maps to cell i. A null entry leaves its
        // cell blank, so an item {a, b, null, null} fills only the first two cells.
        GroupMember[] members = getItem(position);
        for (int i = 0; i < members.length; i++) {
            GroupMember m = members[i];
            if (m != null) {
                CircleImageView avatar = holder.avatars[i];
                String name = m.getName();
                // Falls back to the nickname when the name is empty.
                if (StringUtils.isEmpty(name)) {
                    name = m.getNick();
                }
                holder.names[i].setText(name);
                String url = AvatarUrlHelper.getAvatarUrl(context, m.getPic());
                avatar.setTag(url);
                AvatarLoader.displayAvatar(context, avatar, url, R.drawable.icon_user_head_portrait);

                holder.tags[i].setVisibility(View.GONE);
                // In delete mode every member gets a delete badge except the signed-in user, whose
                // badge is hidden when the current user's id equals the member's uid.
                if (deleteMode) {
                    holder.deletes[i].setVisibility(View.VISIBLE);
                    if (AccountManager.getInstance(context).getCurrentUser().getId().equals(m.getUid())) {
                        holder.deletes[i].setVisibility(View.GONE);
                    }
                } else {
                    holder.deletes[i].setVisibility(View.GONE);
                }
                holder.avatars[i].setVisibility(View.VISIBLE);
                holder.names[i].setVisibility(View.VISIBLE);
                // New listener objects are created on each bind, so each one captures this cell's
                // member, the row position and the cell index i.
                holder.avatars[i].setOnClickListener(new MemberClickListener2(this, m));
                holder.avatars[i].setOnLongClickListener(new MemberLongClickListener(this));
                holder.deletes[i].setOnClickListener(new MemberDeleteClickListener(this, m, position, i));
                holder.rows[i].setOnClickListener(new MemberRowClickListener(this));
            }
        }
        return convertView;
    }

    /**
     * Requests the bitmap at the configured size and with the configured options;
     * AvatarImageLoadListener receives the result along with the target view and the tag.
     */
    private void loadAvatar(final ImageView iv, final String avatarUrl, final String tag) {
        imageLoader.loadImage(avatarUrl, imageSize, displayOptions, new AvatarImageLoadListener(this, avatarUrl, iv, tag), null);
    }

    /**
     * Opens the user info screen and passes the numeric id as a string extra named uid, so 42
     * becomes "42".
     */
    protected void openUserInfo(int personId) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", "" + personId);
        context.startActivity(intent);
    }

    /**
     * Badges are drawn only by later getView calls, so the list must be rebound before the visuals
     * change.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setReadOnly(boolean enabled) {
        readOnly = enabled;
    }

    /**
     * Callbacks for actions on member cells: onAddRequested follows an allowed long press, and
     * onDelete receives the member uid, a flat member index and a type, which the delete listener
     * always sets to 1.
     */
    interface OnMemberActionListener {
        void onAddRequested();

        void onDelete(String uid, int position, int type);
    }

    /**
     * Parallel arrays indexed by cell 0 to 3, so index i in each array belongs to the same member
     * cell.
     */
    static class ViewHolder {
        RelativeLayout[] rows;
        CircleImageView[] avatars;
        CircleImageView[] tags;
        TextView[] names;
        ImageView[] deletes;
    }
}
