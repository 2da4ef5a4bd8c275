/*
 * Parses the delete reply on the loader's background thread and, on success, removes each selected
 * resource from the local database before the UI callback runs.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteResultListener implements DataLoader.OnCompleteListener {
	
	final ResourceEditFragment fragment;
	
	DeleteResultListener(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCompleteInBackground(int id, Result result) {
		String rawData = result.getRawData();
		// An empty body leaves the Result exactly as the loader produced it.
		if (!StringUtils.isEmpty(rawData)) {
			try {
				JSONObject json = new JSONObject(rawData);
				int resultValue = json.optInt("result");
				// Only result == 1 counts as success, and a missing key reads as 0; status 1 is
				// what SortLoaderCallbacks.onSortFinished checks before pruning the list.
				if (resultValue == 1) {
					result.setStatus(1);
					result.setMessage(json.optString("msg"));
					for (Resource r : fragment.selectedResources) {
						ResourceDao.getInstance(fragment.context).removeByKey(r.getOwner(), r.getUnitId(), r.getKey(), r.getCataid());
					}
				} else {
					// Failure keeps whatever status the Result already had and only swaps in the
					// server's errorMsg.
					result.setMessage(json.optString("errorMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparseable JSON forces status 0, so the UI side treats it as a failure and
				// shows the fixed message.
				result.setStatus(0);
				result.setMessage("无法解析的服务端数据");
			}
		}
	}
}
