/*
 * Hosts a ReceiverSelectorFragment that receives the launching intent's extras as its arguments.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

public class SelGroupReceiverActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notify_member);
		Bundle bundle = getIntent().getExtras();
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is added only on first creation. After recreation the FragmentManager
		// restores the existing one, which would otherwise be shown twice.
		if (savedInstanceState == null) {
			ReceiverSelectorFragment rsf = new ReceiverSelectorFragment();
			rsf.setArguments(bundle);
			fm.beginTransaction()
					.add(R.id.ll_parent, rsf).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
