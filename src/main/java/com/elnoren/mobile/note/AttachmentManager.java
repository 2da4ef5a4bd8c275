/*
 * Tracks the attachments shown in an editor and redraws them as rows in a container. Callers pass
 * source objects with an AttachmentProvider that maps each object to its attachments, and every
 * attachment is stored with the object that produced it. setAttachments replaces everything from
 * the provider's item class, while addAttachments only merges. Neither updates the container, so
 * refreshViews must follow. Delete buttons remove an item and re-render from the same list.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.notify.widget.AttachmentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对Attachment的对象管理器
 */
public class AttachmentManager extends ContextHolder {
	public interface AttachmentProvider<T> {
		Class<T> getItemClass();
		List<Attachment> getAttachments(T data);
	}
	
	/**
	 * STATE_OUTDATE is a temporary mark inside setAttachments: items still marked at the end of
	 * that call are dropped.
	 */
	public class AttachmentItem<T> {
		public static final int STATE_DEFAULT = 0;
		public static final int STATE_OUTDATE = 1;
		
		public T data;
		public Attachment attachment;
		public int state = STATE_DEFAULT;
	}
	
	/**
	 * Package-visible so AttachmentRemoveListener can delete from it directly.
	 */
	ArrayList<AttachmentItem> items = new ArrayList<AttachmentItem>();
	private LinearLayout container;

	public AttachmentManager(Context context) {
		super(context);
	}
	
	public void setContainer(LinearLayout container) {
		this.container = container;
	}
	
	public <T extends Parcelable> void setAttachments(List<T> apps, AttachmentProvider<T> provider) {
		// A null list leaves all items untouched, unlike an empty list, which removes every item
		// of this provider's class.
		if (apps == null)
			return;
		
		// Marks every item owned by this provider's class as outdated, and the loop below clears
		// the mark on those that come back. The class match is exact, so items holding a subclass
		// instance are kept.
		for (AttachmentItem<T> a : items) {
			if (a.data != null && a.data.getClass() == provider.getItemClass()) {
				a.state = AttachmentItem.STATE_OUTDATE;
			}
		}
		
		for (T t : apps) {
			List<Attachment> list = provider.getAttachments(t);
			if (list == null)
				continue;
			
			for (Attachment a : list) {
				AttachmentItem existing = findItem(a);
				if (existing == null) {
					existing = new AttachmentItem<T>();
					existing.attachment = a;
					existing.data = t;
					items.add(existing);
				} else {
					existing.attachment = a;
					existing.data = t;
					existing.state = AttachmentItem.STATE_DEFAULT;
				}
			}
		}
		
		// Walks backwards so that removing index i does not shift items not yet checked.
		for (int i = items.size() - 1; i >= 0; i--) {
			AttachmentItem item = items.get(i);
			if (item.state == AttachmentItem.STATE_OUTDATE)
				items.remove(i);
		}
	}
	
	public <T extends Parcelable> void addAttachment(T t, AttachmentProvider<T> provider) {
		if (t != null) {
			List<T> list = new ArrayList<T>();
			list.add(t);
			addAttachments(list, provider);
		}
	}

	public <T extends Parcelable> void addAttachments(List<T> apps, AttachmentProvider<T> provider) {
		if (apps == null)
			return;
		
		for (T t : apps) {
			List<Attachment> list = provider.getAttachments(t);
			if (list == null)
				continue;
			
			for (Attachment a : list) {
				AttachmentItem existing = findItem(a);
				if (existing == null) {
					existing = new AttachmentItem<T>();
					existing.attachment = a;
					existing.data = t;
					items.add(existing);
				} else {
					existing.attachment = a;
					existing.data = t;
					existing.state = AttachmentItem.STATE_DEFAULT;
				}
			}
		}
	}
	
	/**
	 * Matches on both attachment type and id. An attachment with an empty id never matches, so
	 * each such attachment becomes a new item, even if it repeats.
	 */
	private <T extends Parcelable> AttachmentItem findItem(Attachment a) {
		String attId = a.getId();
		if (TextUtils.isEmpty(attId))
			return null;
		
		for (int i = 0; i < items.size(); i++) {
			AttachmentItem item = items.get(i);
			if (item.attachment.getAttachmentType() == a.getAttachmentType() && attId.equals(item.attachment.getId()))
				return item;
		}
		
		return null;
	}
	
	public <T extends Parcelable> ArrayList<T> getAttachmentsOfType(Class<T> clazz, int type) {
		ArrayList<T> ret = new ArrayList<T>();
		for (AttachmentItem item : items) {
			// Both the data's exact class and the attachment type must agree, and the class test
			// is what makes the unchecked cast hold.
			if (item.data != null && item.data.getClass() == clazz && item.attachment.getAttachmentType() == type)
				ret.add((T) item.data);
		}
		return ret;
	}
	
	public void refreshViews() {
		if (container != null) {
			// Rebuilds every row from scratch, and does nothing until setContainer has supplied a
			// container.
			container.removeAllViews();
			for (AttachmentItem item : items) {
				container.addView(createItemView(item));
			}
		}
	}
	
	private AttachmentItemView createItemView(AttachmentItem item) {
		AttachmentItemView view = new AttachmentItemView(context);
		view.bindAttachment(item.attachment, false, true);
		view.deleteButton.setOnClickListener(new AttachmentRemoveListener(this, item));
		return view;
	}
	
	public ArrayList<Attachment> getAttachmentList() {
		ArrayList<Attachment> list = null;
		// Returns null, not an empty list, when there are no items.
		if (!items.isEmpty()) {
			list = new ArrayList<Attachment>();
			for (AttachmentItem i : items) {
				list.add(i.attachment);
			}
		}
		return list;
	}
	
	public boolean isEmpty() {
		
		return items.isEmpty();
	}
}
