/*
 * Keeps notebook order consistent using the shared NoteSortComparator. resortIfDuplicate renumbers
 * notebooks whose sort values collide or are 0, and getSortForParent reads the sort of the first
 * child after sorting. saveBooks writes changed notebooks back through NoteBookDao. The static
 * accessors ending in 2 let the comparator read sort, top and update time from either a NoteBook
 * or a Note, with fixed defaults for any other object.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcelable;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.note.db.NoteBookDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 对笔记本/笔记进行排序
 *
 */
public class NoteSorter extends ContextHolder {
	private static Comparator<Object> comparator = new NoteSortComparator();

	public NoteSorter(Context context) {
		super(context);
	}
	
	public void saveBooks(List<? extends Parcelable> books) {
		NoteBookDao dao = NoteBookDao.getInstance(context);
		// Only NoteBook entries are written, and only when the DAO finds them changed. Other
		// entries are passed over.
		for (Object b: books) {
			if (b instanceof NoteBook) {
				dao.updateNoteBookIfChanged((NoteBook) b);
			} else if (b instanceof Note) {
			}
		}
	}

	/* 取子笔记本排序后首位的 sort 值, 没有子节点时为 3 */
	public double getSortForParent(String nbCid) {
		NoteBookDao dao = NoteBookDao.getInstance(context);

		List<NoteBook> list = dao.listChildNoteBooks(nbCid);
		// Sorting the copy leaves the DAO's list in its original order. Because top outranks sort,
		// the first child may be a top notebook rather than the one with the smallest sort.
		List<NoteBook> List2 = new ArrayList<NoteBook>();
		List2.addAll(list);

		double newSort;

		if (List2.isEmpty()) {
			newSort = 3;// 该父节点没有子节点
		} else {
			Collections.sort(List2, comparator);
			Object object = List2.get(0);
			newSort = getSort2(object);
		}

		return newSort;
	}

	public boolean resortIfDuplicate(List<? extends Parcelable> list) {
		boolean resorted = false;
		if(list != null ){
			Collections.sort(list, comparator);
			// Because last starts at 1, a first notebook whose sort is 1 also triggers a renumber.
			// That is consistent with renumbered values, which begin at 2.
			double last = 1;
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				if (isNote(o)==1) {
					continue ;
				}
				double sort = getSort2(o);
				if (sort == 0) {
					// Renumbers at most once per call and returns right away.
					renumberList(list);
					return true;
				}
				if (nearlyEqual(last, sort)) {
					renumberList(list);
					return true;
				}
				last = sort;
			}
		}
		return resorted;
	}

	private void renumberList(List<? extends Parcelable> list) {
		Collections.sort(list, comparator);
		for (int i = 0; i < list.size(); i++) {
			Object b = list.get(i);
			if (b instanceof NoteBook) {
				NoteBook nb = (NoteBook) b;
				nb.setTop(0);
				// The comparator puts notebooks before notes, so notebooks get 2, 3, 4 and so on
				// in their current order. With top reset to 0, the next sort keeps that same
				// order.
				nb.setSort(i + 2);
			} else if (b instanceof Note) {
			}
		}
	}

	public static double getSort2(Object o) {
		if (o instanceof NoteBook) {
			NoteBook nb = (NoteBook) o;
			return nb.getSort();
		} else if (o instanceof Note) {
			Note note = (Note) o;
			return note.getSort();
		}
		return 1;
	}

	public static void setSort2(Object o, double sort) {
		if (o instanceof NoteBook) {
			NoteBook nb = (NoteBook) o;
			nb.setSort(sort);
		} else if (o instanceof Note) {
			Note note = (Note) o;
			note.setSort(sort);
		}
	}

	static int isNote(Object o) {
		if (o instanceof NoteBook) {
			return 0;
		} else if (o instanceof Note) {
			return 1;
		}
		return 0;
	}

	static int getTop2(Object o) {
		if (o instanceof NoteBook) {
			NoteBook nb = (NoteBook) o;
			return nb.getTop();
		} else if (o instanceof Note) {
			Note note = (Note) o;
			return note.getTop();
		}
		return 0;
	}

	static long getUpdateTime2(Object o) {
		if (o instanceof NoteBook) {
			NoteBook nb = (NoteBook) o;
			return nb.getUpdateTime();
		} else if (o instanceof Note) {
			Note note = (Note) o;
			return note.getUpdateTime();
		}
		return 0;
	}
	
	private static boolean nearlyEqual(double a, double b) {
		// Treats sort values within 1e-12 of each other as duplicates.
		final double epsilon = Math.pow(10, -12);
		return Math.abs(b - a) < epsilon;
	}
}
