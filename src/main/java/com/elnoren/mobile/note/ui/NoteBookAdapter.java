/*
 * NoteListAdapter variant for the notebook-management list. After the parent builds a row, any
 * NoteBookItem has its count or arrow and its tag view hidden; other rows are returned unchanged.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.note.widget.NoteBookItem;

public class NoteBookAdapter extends NoteListAdapter {

    public NoteBookAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rs = super.getView(position, view, viewGroup);
        if(rs instanceof NoteBookItem){ // 笔记管理中,文件夹没有小箭头和图片
            NoteBookItem item = (NoteBookItem)rs;
            item.setCountOrArrowVisible(false);
            item.tagView.setVisibility(View.GONE);
        }
        return rs;
    }
}
