/*
 * Callbacks for loading the RSS favorite list. onPreExecute marks the activity as loading and
 * resets pendingItems. Each progress update adds one favorite. onPostExecute refreshes the list
 * and clears the loading state.
 */
package com.elnoren.mobile.settings;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rss.FavoriteResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

class RssFavoriteTask extends TaskCallback {

	final RssFavoriteActivity activity;

	RssFavoriteTask(RssFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.isLoading = true;
		activity.listFooter.showLoading();
		activity.pendingItems = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		activity.notifyDataChanged();
		FavoriteResult favoriteResult = (FavoriteResult)result;
		// With A meaning the list is empty, the test is (A or B) and A and C, which reduces to A
		// and C. So the empty view and toast appear only when both the list and the result have no
		// items.
		if ((activity.favorites.size() <= 0 || favoriteResult.getPageCount() <= activity.currentPage)
				&& activity.favorites.size() <= 0 && favoriteResult.getItemCount() <= 0) {
			activity.findViewById(R.id.view_no_content).setVisibility(View.VISIBLE);
			ToastUtils.show(activity, R.string.message_no_favorite);
		}
		activity.loadingView.setVisibility(View.GONE);
		activity.isLoading = false;
	}

	@Override
	public void onUpdateProgress(Object progress) {

		activity.addFavorite(progress);
		activity.loadingView.setVisibility(View.GONE);
	}
}
