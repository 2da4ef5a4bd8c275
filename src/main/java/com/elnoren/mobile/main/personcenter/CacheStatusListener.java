/*
 * Turns ClearCacheService callbacks into UI on the fragment. It writes the formatted cache size
 * into the cache row and shows the shared wait overlay while a clear runs. When the clear finishes
 * it hides the overlay and shows a toast. Calculation progress is ignored.
 */
package com.elnoren.mobile.main.personcenter;

import android.view.View;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.FileSizeUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.settings.ClearCacheService;
import com.fanzhou.util.ToastUtils;

class CacheStatusListener implements ClearCacheService.CacheClearListener {

	final PersonCenterFragment fragment;

	CacheStatusListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCacheCalculating() {
	}

	@Override
	public void onCacheProgress(int progress) {
	}

	@Override
	public void showCacheSize(long size) {
		// The size comes from the calculateCacheSize request made in ClearCacheServiceConnection
		// and is formatted by FileSizeUtil.
		fragment.cacheSizeView.setText("" + FileSizeUtil.formatFileSize(size));
	}

	@Override
	public void onCacheClearStart() {
		// Reuses the shared overlay's own label, so the overlay shows the cleaning text instead of
		// whatever loadQrCode last left there.
		TextView waitHint = (TextView) fragment.waitView.findViewById(R.id.tvLoading);
		waitHint.setText(R.string.personcenter_clean);
		fragment.waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCacheCleared() {
		fragment.waitView.setVisibility(View.GONE);
		ToastUtils.show(fragment.activity, "清理完成");
	}

}
