/*
 * Links a ResultSource to a LoaderHost: each result starts a load with the host's bundle, and a
 * reset destroys loader 65519.
 */
package com.elnoren.mobile.fanya.ui;

class LoaderListener implements ResultSource.ResultListener {
	LoaderHost host;
	LoaderListener(LoaderHost host){
		this.host = host;
	}
	@Override
	public void onResult(String result) {
		host.startLoad(result,host.loaderBundle);
	}

	@Override
	public void onReset() {
		host.loaderManager.destroyLoader(65519);
	}
}
