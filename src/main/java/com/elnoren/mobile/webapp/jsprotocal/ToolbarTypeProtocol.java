/*
 * Lets the page switch the viewer fragment's client toolbar mode by sending a toolbarType number.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class ToolbarTypeProtocol extends BaseJsProtocol {
	
	private WebAppViewerFragment toolbarFragment;
	
	
	public ToolbarTypeProtocol(Activity activity,WebAppViewerFragment fragment,WebClient client) {
		super(activity,client);
		this.protocolName = "CLIENT_TOOLBAR_TYPE";
		this.toolbarFragment = fragment;
	}
	
	@Override
	public void handle(String jsonObject) {
		if(!StringUtils.isBlank(jsonObject)){
			try {
				JSONObject json = new JSONObject(jsonObject);
				// -1 marks a missing field. The mode is applied only while the fragment is
				// attached, and parse errors are printed and ignored.
				int toolbarType = json.optInt("toolbarType", -1);
				if(toolbarType!=-1 && toolbarFragment!=null && toolbarFragment.isAdded()){
					toolbarFragment.setClientToolMode(toolbarType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
