/*
 * Shows expression images by reusing row views: a row is inflated only when no recycled view is
 * given, and its image is set from the item's resource id.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;

import java.util.List;

public class SmileAdapter extends ArrayAdapter<SmileUtils.Smile> {
	 

    public SmileAdapter(Context context, int textViewResourceId, List<SmileUtils.Smile> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.row_expression, null);

        // A recycled row still holds its previous image, so the resource is set on every call.
        ImageView iv = ((ImageView) convertView.findViewById(R.id.iv_expression));

        // 显示图片
                iv.setImageResource(getItem(position).resourceId);

        return convertView;
    }
}
