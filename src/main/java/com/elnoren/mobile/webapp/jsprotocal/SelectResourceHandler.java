/*
 * Opens the resource selector for a CLIENT_SELECT_RES request and returns the chosen resources to
 * the page as JSON. handleRequest builds the selector intent: unrestricted for empty params, or
 * limited to the listed catalogue ids plus "100000017". It also records in skipSpecialCata whether
 * that id was requested. onActivityResult reads the field to decide whether resources under
 * "100000017" are dropped before Gson serialises the list.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:打开资源选择器
 */
public class SelectResourceHandler extends BaseJsProtocol {

    public static final int REQUEST_SELECT_RESOURCE = 65382;
	/**
	 * Shared between a request and its result; once set to true, it stays true for later requests
	 * on this handler.
	 */
	private boolean skipSpecialCata = false;

    public SelectResourceHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        protocolName = "CLIENT_SELECT_RES";
    }

    @Override
    public void handleRequest(String params) {

    	Intent intent = null;
		try {
			if(StringUtils.isEmpty(params)) {
				skipSpecialCata = true;
				intent = ResourceSelectorFragment.createIntent(hostActivity, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
			} else {
				List<String> cataids = new ArrayList<>();
				JSONObject obj = new JSONObject(params);
				JSONArray cataidList = obj.optJSONArray("cataidList");
				for (int i = 0; cataidList != null && i < cataidList.length(); i++) {
					JSONObject cataidItem = cataidList.optJSONObject(i);
					String cataid = cataidItem.optString("cataid");
					if (StringUtils.isEqual(cataid, "100000017")) {
						skipSpecialCata = true;
					}
					cataids.add(cataid);
				}
				// The id is added whether or not the page listed it; if the page did not list it,
				// the flag stays false and resources under it are removed on return.
				cataids.add("100000017");
				intent = ResourceSelectorFragment.createIntentWithSupports(hostActivity, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(), cataids);
			}
			hostActivity.startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_RESOURCE && resultCode == Activity.RESULT_OK && data != null) {
            Bundle args = data.getBundleExtra("data");
            ArrayList<Resource> selectedResources = args.getParcelableArrayList("selectedResource");
			ArrayList<Resource> keptResources = new ArrayList<>();
			// For example, if the page asked for ids 1 and 2, any picked resource whose cataid is
			// 100000017 is left out here.
			if(!skipSpecialCata && selectedResources != null){
				for (Resource resource : selectedResources) {
					if (!StringUtils.isEqual(resource.getCataid(), "100000017")) {
						keptResources.add(resource);
					}
				}
			} else if (selectedResources != null) {
				keptResources.addAll(selectedResources);
			}
			String json = new Gson().toJson(keptResources);
            JSONObject out = new JSONObject();
            try {
                // The Gson output is stored as a string value, so the page receives selectInfo as
                // escaped JSON text rather than a nested array.
                out.put("selectInfo", json);
	            callbackToJs("CLIENT_SELECT_RES", out.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
