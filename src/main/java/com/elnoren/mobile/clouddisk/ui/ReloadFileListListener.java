/*
 * Dialog button listener that builds a cloud file API URL for the activity's current file and
 * user. It then restarts the activity's loader with id 1 so that URL is requested.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;

import java.net.URLEncoder;

class ReloadFileListListener implements DialogInterface.OnClickListener {

	final CloudFileDetailActivity activity;

	ReloadFileListListener(CloudFileDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		try 
		{
			// URLEncoder encodes the slash too, so the name is appended as one encoded segment
			// after the unencoded currentPath.
			String path = activity.currentPath+URLEncoder.encode("/" + activity.cloudFile.getName());
			String apiUrl = ApiUrls.cloudDeleteFileUrl(activity.userId, path);
			
			// Destroying first makes initLoader build a new loader with this bundle instead of
			// reusing the old one and its old arguments.
			activity.loaderManager.destroyLoader(1);
			Bundle bundle = new Bundle();
			bundle.putString("apiUrl", apiUrl);
			activity.loaderManager.initLoader(1, bundle, activity.new FileLoaderCallbacks());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
