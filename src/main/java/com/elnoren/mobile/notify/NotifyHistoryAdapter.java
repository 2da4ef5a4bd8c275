/*
 * Renders each NotifyHistory as a list row showing its target's avatar, name and a type label.
 * getView reuses recycled rows through a ViewHolder. For each item it first fills in the target
 * object from the item's JSON if that object is not set yet, and only then binds the avatar, title
 * and tag, which read the object without parsing it. Target types 1 to 4 decide which object is
 * parsed and how each view is set.
 */
package com.elnoren.mobile.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.google.gson.Gson;

import java.util.List;

/**
 * 消息记录适配器
 */
public class NotifyHistoryAdapter extends ArrayAdapter<NotifyHistory> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static so that the same row layout is passed to the superclass constructor and inflated in
     * getView.
     */
    private static int layoutRes = R.layout.item_notify_history;

    public NotifyHistoryAdapter(Context context, List<NotifyHistory> objects) {
        super(context, layoutRes, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list offers no view to recycle. Its child views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, null);
            holder = new ViewHolder();
            holder.noteIcon = (ImageView) convertView.findViewById(R.id.ivNote);
            holder.iconLayout = (ViewGroup)convertView.findViewById(R.id.flIcon);
            holder.groupAvatar = (GroupAvatar) convertView.findViewById(R.id.ivGroup);
            holder.historyText = (TextView) convertView.findViewById(R.id.tvHistory);
            holder.tagText = (TextView) convertView.findViewById(R.id.tvTag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NotifyHistory history = getItem(position);

        // Must run before the bind calls, which dereference the parsed target object without
        // parsing it themselves.
        parseTargetObjects(history);

        bindAvatar(holder, history);

        bindTitle(holder, history);

        bindTag(holder, history);

        return convertView;
    }


    // 目标类型：1 小组，2 部门，3 个人，4 课程
    private void parseTargetObjects(NotifyHistory history) {
        // Each branch parses getJson() only when the cached object is null, and stores the result
        // back. Later getView calls for the same item therefore skip Gson. If parsing yields null,
        // the next call parses again.
        int type = history.getTargetType();

        if (type == 1) {
            Group group = history.getGroup();
            if (group == null) {
                group = new Gson().fromJson(history.getJson(), Group.class);
            }
            history.setGroup(group);
        } else if (type == 2) {
            ContactsDepartmentInfo department = history.getContactsDepartmentInfo();
            if (department == null) {
                department = new Gson().fromJson(history.getJson(), ContactsDepartmentInfo.class);
            }
            history.setContactsDepartmentInfo(department);
        } else if (type == 3) {
            ContactPersonInfo personInfo = history.getContactPersonInfo();
            if (personInfo == null) {
                personInfo = new Gson().fromJson(history.getJson(), ContactPersonInfo.class);
            }
            history.setContactPersonInfo(personInfo);
        } else if (type == 4) {
            Clazz clazz = history.getClazz();
            if (clazz == null) {
                clazz = new Gson().fromJson(history.getJson(), Clazz.class);
            }
            history.setClazz(clazz);
        }
    }

    private void bindAvatar(ViewHolder holder, NotifyHistory history) {
        int type = history.getTargetType();
        // Visibility is reset on every call because a recycled row keeps whatever state the
        // previous item left. The note icon is always hidden.
        holder.iconLayout.setVisibility(View.VISIBLE);
        holder.noteIcon.setVisibility(View.GONE);
        holder.groupAvatar.setVisibility(View.VISIBLE);
        if (type == 1) {
            Group group = history.getGroup();
            // A group without a logo shows its photo list; otherwise it shows the image from
            // getLogo_img().getLitimg().
            if (group.getLogo_img() == null) {
                holder.groupAvatar.setImage(group.getPhotoList());
            } else {
                holder.groupAvatar.setImage(group.getLogo_img().getLitimg());
            }
            holder.groupAvatar.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // Department rows, and course rows below, hide the whole icon area.
            holder.iconLayout.setVisibility(View.GONE);

        } else if (type == 3) {
            ContactPersonInfo personInfo = history.getContactPersonInfo();
            // With no person object, no image is set here.
            if (personInfo != null) {
                String pic = personInfo.getPic();
                holder.groupAvatar.setImage(pic);
            }
        } else if (type == 4) {
            holder.iconLayout.setVisibility(View.GONE);
        }
    }

    private void bindTitle(ViewHolder holder, NotifyHistory history) {
        int type = history.getTargetType();
        // Reads the name from the object that parseTargetObjects prepared. A course exposes its
        // name as a field rather than through a getter.
        if (type == 1) {
            holder.historyText.setText(history.getGroup().getName());
        } else if (type == 2) {
            holder.historyText.setText(history.getContactsDepartmentInfo().getName());
        } else if (type == 3) {
            holder.historyText.setText(history.getContactPersonInfo().getName());
        } else if (type == 4) {
            holder.historyText.setText(history.getClazz().name);
        }
    }

    private void bindTag(ViewHolder holder, NotifyHistory history) {
        int type = history.getTargetType();
        // Labels are fixed strings per target type, in the same 1 to 4 order as
        // parseTargetObjects.
        if (type == 1) {
            holder.tagText.setText("小组");
        } else if (type == 2) {
            holder.tagText.setText("部门");
        } else if (type == 3) {
            holder.tagText.setText("个人");
        } else if (type == 4) {
            holder.tagText.setText("课程");
        }
    }

    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView noteIcon;
        ViewGroup iconLayout;
        GroupAvatar groupAvatar;
        TextView historyText;
        TextView tagText;
    }
}
