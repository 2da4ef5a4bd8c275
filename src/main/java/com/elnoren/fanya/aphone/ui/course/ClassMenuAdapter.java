/*
 * Supplies the rows of the class-picker popup, one text row per Clazz. The row whose id equals the
 * static CourseDetailFragment2.clazzId gets the selected colours. The highlight therefore follows
 * that shared field, and this adapter keeps no selection state of its own.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Clazz;

import java.util.ArrayList;

public class ClassMenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Clazz> clazzes;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getClazz(position);
    }

    public ClassMenuAdapter(Context context, ArrayList<Clazz> clazzes) {
        this.context = context;
        this.clazzes = clazzes;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null check here.
        return clazzes.size();
    }

    public Clazz getClazz(int position) {
        return clazzes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Class ids are parsed as numbers, so a non-numeric id throws NumberFormatException.
        return Long.valueOf(clazzes.get(position).id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_menu, null);
        }
        // No holder is used, so the text view is looked up again on each bind.
        TextView tvClass = (TextView) convertView.findViewById(R.id.tv_menu_item);
        tvClass.setText(clazzes.get(position).name);
        // Both colours are set in each branch, so a recycled row never keeps an earlier highlight.
        // Each class id must be non-null for equals.
        if (clazzes.get(position).id.equals(CourseDetailFragment2.clazzId)) {
            tvClass.setBackgroundColor(context.getResources().getColor(R.color.bg_select));
            tvClass.setTextColor(context.getResources().getColor(R.color.bg_select_tv));
        } else {
            tvClass.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvClass.setTextColor(context.getResources().getColor(R.color.bg_tv));
        }
        return convertView;
    }

}
