/*
 * Runs on its own thread and writes the fragment's current slide bitmap to the target's cache
 * path.
 */
package com.elnoren.mobile.fanya.ui;

import com.fanzhou.util.AvatarLoader;

class CacheWriteTask implements Runnable {

	final PptImageTarget target;

	CacheWriteTask(PptImageTarget target) {
		this.target = target;
	}

	@Override
	public void run() {
		AvatarLoader.saveBitmap(target.fragment.bitmap, target.cachePath);
	}
}
