/*
 * Reloads the fragment's topics once login succeeds.
 */
package com.elnoren.mobile.group.ui;

class LoginCallbackListener implements LoginHelper.Callback {
	final TopicListFragment topicFragment;
	
	LoginCallbackListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onLoginSuccess() {
		topicFragment.reloadTopics();
	}
}
