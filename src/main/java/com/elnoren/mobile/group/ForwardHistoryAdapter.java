/*
 * Renders forward-history entries as list rows, each showing an avatar, a title and a tag chosen
 * by the entry's target type. For each row, getView reuses or inflates the row view with its
 * ViewHolder. It then runs fillTarget, which decodes the entry's stored JSON into a typed object
 * and caches it on the entry. After that, fillAvatar, fillTitle and fillTag read that cached
 * object. Those three methods dereference it without null checks, so fillTarget must run first for
 * the same entry. The avatar ViewFlipper holds three forms: child 0 a plain image, child 1 a
 * circular loaded image and child 2 a group avatar.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.List;

public class ForwardHistoryAdapter extends ArrayAdapter<ForwardHistory> {
    /**
     * Row layout shared by every row, passed to the ArrayAdapter superclass and inflated for each
     * new row view.
     */
    private static int itemLayout = R.layout.item_forward_history;
    private Context context;
    private LayoutInflater inflater;

    public ForwardHistoryAdapter(Context context, List<ForwardHistory> objects) {
        super(context, itemLayout, objects);

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, inflate the row and store its child views in a holder set as the
        // view's tag; recycled views get the holder back, so findViewById runs once per row view.
        if (convertView == null) {
            // With a null parent, the layout parameters declared on the layout's root are not
            // applied.
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.flipper = (ViewFlipper) convertView.findViewById(R.id.vf_avatar);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.circleAvatar = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            holder.groupAvatar = (GroupAvatar) convertView.findViewById(R.id.ga_avatar);
            holder.historyText = (TextView) convertView.findViewById(R.id.tvHistory);
            holder.tagText = (TextView) convertView.findViewById(R.id.tvTag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ForwardHistory forwardHistory = getItem(position);
        // Must come before the fill calls below, which read the object this decodes.
        fillTarget(forwardHistory);
        fillAvatar(holder, forwardHistory);
        fillTitle(holder, forwardHistory);
        fillTag(holder, forwardHistory);
        return convertView;
    }

    // Target types: 1 group, 2 notebook, 3 conversation, 4 bookroom folder
    private void fillTarget(ForwardHistory forwardHistory) {
        // Each branch parses the JSON only while the typed field is still null, so repeated
        // getView calls for the same entry parse once and then reuse the stored object; a type
        // outside 1 to 4 leaves every field unset.
        int targetType = forwardHistory.getTargetType();
        if (targetType == 1) {
            if (forwardHistory.getGroup() == null) {
                forwardHistory.setGroup(new Gson().fromJson(forwardHistory.getJson(), Group.class));
            }
        } else if (targetType == 2) {
            if (forwardHistory.getNoteBook() == null) {
                forwardHistory.setNoteBook(new Gson().fromJson(forwardHistory.getJson(), NoteBook.class));
            }
        } else if (targetType == 3) {
            if (forwardHistory.getConversationInfo() == null) {
                // Conversations go through ConversationInfo's own parser instead of Gson.
                forwardHistory.setConversationInfo(ConversationInfo.fromJsonStr(forwardHistory.getJson()));
            }
        } else if (targetType == 4) {
            if (forwardHistory.getFolder() == null) {
                forwardHistory.setFolder(new Gson().fromJson(forwardHistory.getJson(), Resource.class));
            }
        }
    }

    private void fillAvatar(ViewHolder holder, ForwardHistory forwardHistory) {
        // Reset first, because a recycled row may still hold type 1 from a conversation that had a
        // list picture.
        holder.groupAvatar.setAvatarType(0);
        int targetType = forwardHistory.getTargetType();
        if (targetType == 1) {
            Group group = forwardHistory.getGroup();
            // A group without a logo image shows its photo list; otherwise it shows the logo's
            // small image.
            if (group.getLogo_img() == null) {
                holder.groupAvatar.setImage(group.getPhotoList());
            } else {
                holder.groupAvatar.setImage(group.getLogo_img().getLitimg());
            }
            holder.flipper.setDisplayedChild(2);
        } else if (targetType == 2) {
            NoteBook noteBook = forwardHistory.getNoteBook();
            // Opened state 1 and 2 each get their own shared-folder icon; any other state, e.g. 0,
            // gets the private-folder icon.
            if (noteBook.getOpenedState() == 1) {
                holder.avatarImage.setImageResource(R.drawable.ic_folder_share);
            } else if (noteBook.getOpenedState() == 2) {
                holder.avatarImage.setImageResource(R.drawable.ic_folder_share_to);
            } else {
                holder.avatarImage.setImageResource(R.drawable.ic_note_folder_private);
            }
            holder.flipper.setDisplayedChild(0);
        } else if (targetType == 3) {
            ConversationInfo conversation = forwardHistory.getConversationInfo();
            // Conversation avatar order: a list picture goes to the group avatar with type 1
            // (child 2); else a non-empty picture URL is loaded into the circular view with the
            // default head icon as fallback (child 1); else the default head icon is shown on
            // child 0.
            if (conversation.getListPic() != null) {
                holder.groupAvatar.setImage(conversation.getListPic());
                holder.groupAvatar.setAvatarType(1);
                holder.flipper.setDisplayedChild(2);
            } else if (!TextUtils.isEmpty(conversation.getPic())) {
                AvatarLoader.loadImage(context,
                        holder.circleAvatar,
                        conversation.getPic(),
                        R.drawable.icon_user_head_portrait);
                holder.flipper.setDisplayedChild(1);
            } else {
                holder.avatarImage.setImageResource(R.drawable.icon_user_head_portrait);
                holder.flipper.setDisplayedChild(0);
            }
        } else if (targetType == 4) {
            holder.avatarImage.setImageResource(R.drawable.ic_folder_share);
            holder.flipper.setDisplayedChild(0);
        } else {
            holder.avatarImage.setImageResource(R.drawable.icon_user_head_portrait);
            holder.flipper.setDisplayedChild(0);
        }
    }
    
    private void fillTitle(ViewHolder holder, ForwardHistory forwardHistory) {
        int targetType = forwardHistory.getTargetType();
        if (targetType == 1) {
            holder.historyText.setText(forwardHistory.getGroup().getName());
        } else if (targetType == 2) {
            holder.historyText.setText(forwardHistory.getNoteBook().getName());
        } else if (targetType == 3) {
            String title = forwardHistory.getConversationInfo().getTitle();
            holder.historyText.setText(title);
        } else if (targetType == 4) {
            // Folders keep a Resource, so the name comes from the FolderInfo that ResourceUtils
            // derives from it.
            FolderInfo fi = ResourceUtils.getFolderInfo(forwardHistory.getFolder());
            holder.historyText.setText(fi.getFolderName());
        }
    }

    private void fillTag(ViewHolder holder, ForwardHistory forwardHistory) {
        int targetType = forwardHistory.getTargetType();
        if (targetType == 1) {
            holder.tagText.setText("小组");
        } else if (targetType == 2) {
            holder.tagText.setText("笔记");
        } else if (targetType == 3) {
            // Conversations first get the default label from resources, then group-chat and course
            // conversations override it; other conversation types keep the default.
            holder.tagText.setText(context.getResources().getString(R.string.message_communication));
            ConversationInfo conversation = forwardHistory.getConversationInfo();
            if (conversation.getType() == ConversationInfo.TYPE_CHAT_GOURP) {
                holder.tagText.setText("群聊");
            } else if (conversation.getType() == ConversationInfo.TYPE_CHAT_COURSE) {
                holder.tagText.setText("课程");
            }
        } else if (targetType == 4) {
            holder.tagText.setText("书房");
        }
    }

    /**
     * Holds a row's child views so a recycled row skips the lookups.
     */
    static class ViewHolder {
        ViewFlipper flipper;
        ImageView avatarImage;
        CircleImageView circleAvatar;
        GroupAvatar groupAvatar;
        TextView historyText;
        TextView tagText;
    }
}
