/*
 * Shows each TeachClass name in a lesson_item row and routes the row's delete and edit taps to one
 * OnActionListener through DeleteClickListener and EditClickListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.common.model.TeachClass;
import com.elnoren.mobile.R;

import java.util.List;

public class TeachClassAdapter extends BaseAdapter {

    private Context context;
    private List<TeachClass> teachClasses;
    /**
     * Package-private so the click listeners read it at click time; while it is null, delete and
     * edit taps do nothing.
     */
    OnActionListener listener;

    public TeachClassAdapter(Context context, List<TeachClass> courseWares) {
        this.context = context;
        this.teachClasses = courseWares;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return teachClasses == null ? 0 : teachClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return teachClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Rows are recycled: a new row is inflated, and its views cached in a ViewHolder tag, only
        // when no old row is passed in.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.lesson_item, null);

            holder = new ViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tvDelete);
            holder.editView = (TextView) convertView.findViewById(R.id.tvEditName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TeachClass teachClass = teachClasses.get(position);

        holder.titleView.setText(teachClass.name);
        // The listeners are replaced on every bind, so a recycled row acts on the class now at
        // this position; the null checks let layouts that lack these views still bind.
        if(holder.deleteView != null){
            holder.deleteView.setOnClickListener(new DeleteClickListener(this, teachClass));
        }

        if(holder.editView != null){
            holder.editView.setOnClickListener(new EditClickListener(this,teachClass));
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView deleteView;
        public TextView editView;
    }

    public void setOnActionListener(OnActionListener listener){
        this.listener = listener;
    }

    public interface OnActionListener{
        void onEdit(TeachClass teachClass);
        void onDelete(TeachClass teachClass);
    }
}
