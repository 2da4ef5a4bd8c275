/*
 * Does for unit data what the custom refresh does for custom data. It replaces the unit
 * departments in personDb, then pages through unit users, tags each with category 1 and stores
 * them in cacheDb. The listener is told before the work starts and receives the last page response
 * afterwards.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.AsyncTaskListener;

import java.util.List;

class FullContactSyncTask extends AsyncTask<Void, Void, Object>
{
	final ContactLoader owner;
	final AsyncTaskListener listener;
	
	FullContactSyncTask(ContactLoader owner, AsyncTaskListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		if(listener != null)
			listener.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Void... params)
	{
		return loadInBackground(params);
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
		ResponseList<ContactsDepartmentInfo> unitInfosResponse = 
				new ResponseListParser<ContactsDepartmentInfo>()
				.fetchResponseList(ApiUrls.getUnitRosterUrl(
						owner.context), 
							ContactsDepartmentInfo.class);
		// Unit departments are cleared only once the request succeeds with a non-null list.
		if(unitInfosResponse.isResult())
		{
			List<ContactsDepartmentInfo> unitInfos = unitInfosResponse.getData();
			if(unitInfos != null)
			{
				owner.personDb.clearUnitDepartments();
				owner.personDb.insertDepartments(unitInfos);
			}
		}
		
		ResponseListParser<ContactPersonInfo> responseParser =
				new ResponseListParser<ContactPersonInfo>();
		// Fetches 1000 people per page and stops on a short page; with exactly 2000 users, a third
		// request is still made and ends the loop once it returns fewer than 1000.
		int page = 1;
		int pageSize = 1000;
		ResponseList<ContactPersonInfo> responseList = null;
		while(page > 0)
		{
			String url = ApiUrls.getUnitUsers(
								owner.context, page, pageSize);
			responseList = 
					responseParser.fetchResponseList(
							url, 
							ContactPersonInfo.class);
			// Unit people are cleared only after page 1 arrives, so an early failure keeps the
			// previous list.
			if(!responseList.isResult())
				break;
			
			List<ContactPersonInfo> data = responseList.getData();
			if(data == null)
				break;
			
			// 标记数据分类
			for(ContactPersonInfo person : data)
			{
				person.setCata(1);
			}
			
			// 首页时清空旧数据
			if(page == 1)
				owner.cacheDb.clearUnitPersons();
			// 保存数据到数据库
			owner.cacheDb.insertPersons(data);
			
			if(data.size() != pageSize)
				break;
			page++;
		}
		return responseList;
	}
}
