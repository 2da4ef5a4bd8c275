/*
 * Orders notebooks and notes: notebooks before notes, then higher top first. Notebooks then go by
 * ascending sort, with 0 placed last, and finally everything goes by newest updateTime first.
 * Objects of any other type are ranked as notebooks.
 */
package com.elnoren.mobile.note;

import java.util.Comparator;

final class NoteSortComparator implements Comparator<Object> {
	@Override
	public int compare(Object lhs, Object rhs) {
		int bResult = -1;

		/* 先比较note的所属关系 */
		int ln = NoteSorter.isNote(lhs);
		int rn = NoteSorter.isNote(rhs);
		if (ln != rn) {
			bResult = ln - rn;
		} else {
			/* 优先级其次, 考查是否是top */
			int ltop = NoteSorter.getTop2(lhs);
			int rtop = NoteSorter.getTop2(rhs);
			if (ltop != rtop) {
				bResult = rtop - ltop;
			} else {
				if (ln == 0) {
					/* 笔记本 按 sort 排序 */
					final double ls = NoteSorter.getSort2(lhs);
					final double rs = NoteSorter.getSort2(rhs);
					if (ls != rs) {
						// Example: sorts 0 and 2 put the 2 first, and sorts 2 and 5 keep the 2
						// first. Equal sorts fall through to the updateTime comparison.
						if (ls == 0) {
							bResult = 1;
						} else {
							if(rs == 0 || ls < rs){
								bResult = -1;
							}else{
								bResult = 1;
							}
						}
						return bResult;
					}
				}

				/* note/笔记本 都按 updateTime 排序 */
				long lt = NoteSorter.getUpdateTime2(lhs);
				long rt = NoteSorter.getUpdateTime2(rhs);
				if (lt != rt) {
					bResult = lt > rt ? -1 : 1;
				} else {
					bResult = 0;
				}
			}
		}

		return bResult;
	}
}
