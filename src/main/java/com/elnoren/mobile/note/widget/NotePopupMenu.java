/*
 * Builds three variants of a small popup menu: full, note-only and folder-only. They share one
 * adapter and differ in their label list and click handler. Each create method stores its labels
 * in the shared menuItems field, and the adapter reads that field whenever it draws. The chosen
 * click listener maps row positions to MenuActionListener callbacks and dismisses the window.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class NotePopupMenu {
    /**
     * Shared by every popup this instance creates. Building another menu replaces the labels that
     * the adapters of earlier popups read.
     */
    private String[] menuItems;
    
    public PopupWindow createFullMenu(Context context) {
    	View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
    	Resources r = context.getResources();
    	// Two labels: position 0 creates a folder and position 1 a note, matching
    	// FullMenuItemClickListener.
    	menuItems = new String[]{
    			r.getString(R.string.pcenter_notes_my_createfolder),
    			r.getString(R.string.pcenter_notes_my_note)
    	};
    	PopupWindow pw = new PopupWindow(view, 
    			DensityUtils.dp2px(context, 112), 
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	ListView listView = (ListView) view.findViewById(R.id.listView);
    	listView.setAdapter(new MenuAdapter());
    	listView.setOnItemClickListener(new FullMenuItemClickListener(this, pw));
    	// Same window setup as the other variants: 112 dp wide, content height, and closed by a
    	// tap outside.
    	pw.setBackgroundDrawable(new BitmapDrawable());
    	pw.setOutsideTouchable(true);
    	pw.setFocusable(true);
    	return pw;
    }
    
    

	public PopupWindow createNoteMenu(Context context) {
    	View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
    	Resources r = context.getResources();
    	// A single label at position 0, which NoteMenuItemClickListener maps to onCreateNote.
    	menuItems = new String[]{
    			r.getString(R.string.pcenter_notes_my_note)
    	};
    	PopupWindow pw = new PopupWindow(view, 
    			DensityUtils.dp2px(context, 112), 
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	ListView listView = (ListView) view.findViewById(R.id.listView);
    	listView.setAdapter(new MenuAdapter());
    	listView.setOnItemClickListener(new NoteMenuItemClickListener(this, pw));
    	pw.setBackgroundDrawable(new BitmapDrawable());
    	pw.setOutsideTouchable(true);
    	pw.setFocusable(true);
    	return pw;
    }
	

    public PopupWindow createFolderMenu(Context context) {
    	View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
    	Resources r = context.getResources();
    	// A single label at position 0, which FolderMenuItemClickListener maps to onCreateFolder.
    	menuItems = new String[] {
    			r.getString(R.string.pcenter_notes_my_createfolder)
    	};
    	PopupWindow pw = new PopupWindow(view, 
    			DensityUtils.dp2px(context, 112), 
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	ListView listView = (ListView) view.findViewById(R.id.listView);
    	listView.setAdapter(new MenuAdapter());
    	listView.setOnItemClickListener(new FolderMenuItemClickListener(this, pw));
    	pw.setBackgroundDrawable(new BitmapDrawable());
    	pw.setOutsideTouchable(true);
    	pw.setFocusable(true);
    	return pw;
    }
    
    private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads menuItems on every call, so the row count follows the latest create method. A
			// create method must run first, because the array starts out null.
			return menuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_popupwindow_item, null);
			}
			TextView tv = (TextView) v.findViewById(R.id.tv_item);
			tv.setText(menuItems[position]);
			
			return v;
		}
    	
    }
    
    public interface MenuActionListener {
    	void onCreateNote();
    	void onCreateFolder();
    	void onCreateOther();
    }
    
    /**
     * Package-private so the three click listeners can read it. While it is null, taps neither
     * trigger an action nor close the popup.
     */
    MenuActionListener listener;
    public void setListener(MenuActionListener listener) {
    	this.listener = listener;
    }
}
