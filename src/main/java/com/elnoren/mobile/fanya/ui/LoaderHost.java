package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

/**
 * A page that restarts its load with its saved bundle when a result comes (see LoaderListener).
 */
abstract class LoaderHost {
	LoaderManager loaderManager;
	Bundle loaderBundle;

	abstract void startLoad(String result, Bundle bundle);
}
