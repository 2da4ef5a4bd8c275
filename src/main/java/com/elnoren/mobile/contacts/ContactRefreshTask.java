/*
 * Refreshes the custom departments and their members in the background, then reports the last page
 * response to an optional listener. Departments go to the owner's personDb. People are tagged with
 * category 4 and go to its cacheDb, fetched page by page.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.AsyncTaskListener;

import java.util.List;

class ContactRefreshTask extends AsyncTask<Void, Void, Object>
{
	final ContactLoader owner;
	final AsyncTaskListener listener;
	
	ContactRefreshTask(ContactLoader owner, AsyncTaskListener listener)
	{
		super();
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	protected Object doInBackground(Void... params)
	{
		return loadInBackground(params);
	}
	
	@Override
	protected void onPreExecute()
	{
		if(listener != null)
			listener.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		System.gc();
		System.runFinalization();
		
		if(listener != null)
			listener.onPostExecute(result);
	}
	protected Object loadInBackground(Void... params)
	{
		// 自定义部门
		ResponseList<ContactsDepartmentInfo> customUnitInfosResponse = 
				new ResponseListParser<ContactsDepartmentInfo>()
					.fetchResponseList(ApiUrls.getCustomRosterUrl(
							owner.context), 
								ContactsDepartmentInfo.class);
		// Old custom departments are cleared only when the request succeeds with data, so a failed
		// call keeps the stored ones.
		if(customUnitInfosResponse.isResult())
		{
			List<ContactsDepartmentInfo> unitInfos = customUnitInfosResponse.getData();
			if(unitInfos != null)
			{
				owner.personDb.clearCustomDepartments();
				owner.personDb.insertDepartments(unitInfos);
			}
		}
		
		// 自定义部门成员
		ResponseListParser<ContactPersonInfo> responseParser =
				new ResponseListParser<ContactPersonInfo>();
		
		// Pages of 1000 are fetched until one comes back short, fails or has no data; e.g. pages
		// of 1000 then 250 store 1250 people and stop after page 2.
		int page = 1;
		int pageSize = 1000;
		ResponseList<ContactPersonInfo> responseList = null;
		while(page > 0)
		{
			String url = ApiUrls.getUsersByUid(
								owner.context, page, pageSize);
			responseList = 
					responseParser.fetchResponseList(
							url, 
							ContactPersonInfo.class);
			// A failure on page 1 breaks before the stored custom people are cleared, so they
			// survive; a failure later leaves the earlier pages saved.
			if(!responseList.isResult())
				break;
			
			List<ContactPersonInfo> data = responseList.getData();
			if(data == null)
				break;
			
			// 标记数据分类
			for(ContactPersonInfo person : data)
			{
				person.setCata(4);
			}
			
			// 首页时清空旧数据
			if(page == 1)
				owner.cacheDb.clearCustomPersons();
			// 保存数据到数据库
			owner.cacheDb.insertPersons(data);
			
			if(data.size() != pageSize)
				break;
			page++;
		}
		
		// This is the last fetched page's response, which may be a failed one.
		return responseList;
	}
}
