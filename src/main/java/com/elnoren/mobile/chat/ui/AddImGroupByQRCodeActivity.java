/*
 * Screen that shows a join-by-QR-code fragment filling the content view, with the intent extras as
 * its arguments.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;

/**群组二维码添加群成员界面
 * */
public class AddImGroupByQRCodeActivity  extends BaseGroupActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment, so adding it again would
		// duplicate it.
		if (savedInstanceState != null) {
			return;
		}
		JoinGroupByQrFragment fragment = new JoinGroupByQrFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(android.R.id.content,fragment).commitAllowingStateLoss();
	}
}
