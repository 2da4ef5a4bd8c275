/*
 * Requests a resource list from the URL given as the first execute argument, fills a TMsgList
 * through ResourceParser, and hands it to the callback in onPostExecute. A parse status of 1 gives
 * result 1 with the resources as msg. Any other status gives result 0 with an error message taken
 * from the body's "errorMsg".
 */
package com.elnoren.mobile.resource;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源列表请求Task
 * 
 */
public class ResourceListTask extends MyAsyncTask {
	private TaskCallback callback;
	
    @Override
	protected Object doInBackground(Object[] params) {
		return parseResourceList((String) params[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((TMsgList<Resource>) result);
	}
	
	protected TMsgList<Resource> parseResourceList(String... params) {
		if(params==null) {
			throw new NullPointerException("params is null ... ");
		}
		String url = params[0];
		ArrayList<Resource> resources = new ArrayList<Resource>();
		TMsgList<Resource> list = new TMsgList<Resource>();
		String resultData = HttpUtils.request(url, true);
        int status = ResourceParser.parseResourceList(resultData, resources, null);
        if(status==1) {
            list.setResult(1);
            list.setMsg(resources);
        } else {
            list.setResult(0);
            list.setErrorMsg(parseErrorMessage(resultData));
        }
        return list;

	}
	
	/**
	 * Runs the parent's onPostExecute before the callback, then drops the callback so it hears
	 * this task only once.
	 */
	protected void deliverResult(TMsgList<Resource> result) {
		super.onPostExecute(result);
		if(callback!=null) {
			callback.onPostExecute(result);
		}
		callback = null;
	}
	
    @Override
    public TaskCallback getCallback() {
        return callback;
    }

	/**
	 * Falls back to the default text when the body is empty or not JSON. A JSON body without
	 * "errorMsg" yields an empty string, since optString defaults to "".
	 */
	private String parseErrorMessage(String data) {
	    String result = "数据加载失败了噢";
	    if(StringUtils.isEmpty(data)) {
	        return result;
	    } else {
	        try {
                JSONObject json = new JSONObject(data);
                result = json.optString("errorMsg");
            } catch(JSONException e) {
                return result;
            }
	    }
	    return result;
	}
}
