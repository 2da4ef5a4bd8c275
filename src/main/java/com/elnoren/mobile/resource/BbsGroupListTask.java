/*
 * Looks up the current user's stored bbs ids, posts them as one comma-joined "bbsids" form field
 * to the circles URL for that user, and on a result of 1 parses data.list into Group objects,
 * saves them through GroupDao and returns them. The request runs in doInBackground; onPostExecute
 * passes the return value to the callback given to setResultCallback. That value is null when
 * there are no ids, when the response is empty, when the result code is not 1, or when parsing
 * throws.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupDao;
import com.elnoren.mobile.group.GroupJsonParser;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 群组列表查询
 * 
 */
public class BbsGroupListTask extends MyAsyncTask<Void, Void, Object> {
	private Context context;
	private TaskCallback callback;
	
	public BbsGroupListTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		return queryJoinedGroups(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(callback!=null) {
			callback.onPostExecute(result);
		}
	}

	protected Object queryJoinedGroups(Void... params) {
		UserInfo user = AccountManager.getInstance(context).getCurrentUser();
		ResourceDao dao = ResourceDao.getInstance(context);
		// Ids are read per user id and unit id together, so another unit of the same user gives a
		// different list.
		List<String> bbsIdList = dao.getBbsIds(user.getId(), user.getUnitId());
		if(bbsIdList!=null&&!bbsIdList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			int size = bbsIdList.size();
			// Joins the ids without a trailing separator: ids a, b and c become "a,b,c".
			for(int i=0;i<size;i++) {
				String bbsid = bbsIdList.get(i);
				sb.append(bbsid);
				if(i<size-1) {
					sb.append(",");
				}
			}
			String url = ApiUrls.getCircles(user.getId());
	        List<NameValuePair> params_list = new ArrayList<NameValuePair>();
	        params_list.add(new BasicNameValuePair("bbsids", sb.toString()));
	        String responseJason = HttpUtils.request(url, params_list);
	        
	        if(!EmptyUtils.isEmpty(responseJason)) {
				try {
					JSONObject jsonObj = new JSONObject(responseJason);
					int resultType = jsonObj.getInt("result");
					// Any other code ends in null. A body lacking "result" makes getInt throw, and
					// the catch below also turns that into null.
					if (resultType == 1) {
						JSONObject dataObj = jsonObj.getJSONObject("data");
						List<Group> groupList = GroupJsonParser.parseList(dataObj.getString("list"), Group.class);
						GroupDao groupDao = GroupDao.getInstance(context);
						// The parsed groups are saved locally before they are returned, so the
						// database holds the same list the callback receives.
						groupDao.saveGroups(groupList);
						return groupList;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}
		return null;
	}
	
	public void setResultCallback(TaskCallback callback) {
		this.callback = callback;
	}
}
